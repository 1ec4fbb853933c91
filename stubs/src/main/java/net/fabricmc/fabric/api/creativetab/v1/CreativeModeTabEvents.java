/** Stand-in for Fabric API's CreativeModeTabEvents. */
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class CreativeModeTabEvents {
    private CreativeModeTabEvents() {}

    public static final Event<ModifyOutputAll> MODIFY_OUTPUT_ALL = EventFactory.createArrayBacked(ModifyOutputAll.class,
            listeners -> (tab, output) -> { for (ModifyOutputAll l : listeners) l.modifyOutput(tab, output); });

    /** Host side: called when a tab's contents were built; the lists are edited in place. */
    public static void modifyOutput(CreativeModeTab tab, List<ItemStack> displayStacks, List<ItemStack> searchTabStacks) {
        MODIFY_OUTPUT_ALL.invoker().modifyOutput(tab, new FabricCreativeModeTabOutput(displayStacks, searchTabStacks));
    }

    @FunctionalInterface
    public interface ModifyOutputAll {
        void modifyOutput(CreativeModeTab tab, FabricCreativeModeTabOutput output);
    }
}
