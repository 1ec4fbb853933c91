/*
 * Armor item bound to one equipment slot, whose name and tooltip come from data components on the
 * stack. The armor kind and metal together name it, and quality adds a tooltip line. The kind's
 * resistances, looked up in the loaded equipment settings, add one coloured line per damage kind.
 * It also serves as a GeckoLib animatable with its own instance cache and no animation
 * controllers, and returns a render provider held in a static field that client code fills.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A piece of forged, metal plate armor. The metal and kind determine everything about it. */
public class MetalArmorItem extends Item implements GeoItem {

    /**
     * Picks the slot-specific translation key in getName.
     */
    private final EquipmentSlot slot;
    /**
     * Created per item instance and handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /** The GeckoLib render provider, set from the client side. */
    public static Object renderProvider;

    public MetalArmorItem(EquipmentSlot slot, Properties properties) {
        super(properties);
        this.slot = slot;
    }

    public EquipmentSlot slot() {
        return slot;
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier kind = stack.get(ModComponents.ARMOR_KIND);
        Identifier metal = stack.get(ModComponents.METAL);
        if (kind == null || metal == null) {
            // Both kind and metal are needed; otherwise the registered name is shown.
            return super.getName(stack);
        }
        // The slot name ends the key; the arguments are the kind's name under the armor_kind key
        // prefix and the metal's name.
        return Component.translatable("item.blacksmithcraft.metal_armor." + EquipmentStats.slotName(slot),
                Component.translatable(kind.toLanguageKey("armor_kind")), CrucibleItem.metalName(metal));
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag advanced) {
        Quality quality = stack.get(ModComponents.QUALITY);
        if (quality != null) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.quality", quality.displayName())
                    .withStyle(ChatFormatting.GRAY));
        }
        Identifier kind = stack.get(ModComponents.ARMOR_KIND);
        EquipmentSettings.ArmorKind values = kind == null ? null
                : EquipmentData.settings().map(s -> s.armor().get(kind)).orElse(null);
        // Without settings or a known kind the tooltip ends after quality.
        if (values == null) {
            return;
        }
        // One line per damage kind the armor resists or is weak to.
        for (DamageKind damageKind : DamageKind.values()) {
            // Zero shares are skipped; a share of -0.25 shows as -25 in red, a positive one in
            // dark green.
            float share = values.resist().getOrDefault(damageKind, 0f);
            if (share != 0f) {
                builder.accept(Component.translatable("tooltip.blacksmithcraft.resist",
                        Component.translatable("damage_kind.blacksmithcraft." + damageKind.getSerializedName()),
                        Math.round(share * 100))
                        .withStyle(share > 0 ? ChatFormatting.DARK_GREEN
                                : ChatFormatting.RED));
            }
        }
    }

    /**
     * Shared by all instances and null until client code assigns it.
     */
    public Object getRenderProvider() {
        return renderProvider;
    }

    /**
     * No controllers are registered, so no animations play.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }

}
