/** Stand-in for Patchouli's PatchouliAPI: only what Blacksmithcraft calls. */
package vazkii.patchouli.api;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PatchouliAPI {
    /** Patchouli's book item id; a plain book stands in when no such item is registered. */
    public static final Identifier GUIDE_BOOK = Identifier.fromNamespaceAndPath("patchouli", "guide_book");
    private static final IPatchouliAPI INSTANCE = new Impl();

    private PatchouliAPI() {
    }

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    /** The API surface Blacksmithcraft uses. */
    public interface IPatchouliAPI {
        ItemStack getBookStack(Identifier book);
    }

    private static final class Impl implements IPatchouliAPI {
        @Override
        public ItemStack getBookStack(Identifier book) {
            Item item = BuiltInRegistries.ITEM.getOptional(GUIDE_BOOK).orElse(Items.BOOK);
            return new ItemStack(item);
        }
    }
}
