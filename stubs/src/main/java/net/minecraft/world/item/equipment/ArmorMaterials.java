/** Stand-in for Minecraft's ArmorMaterials: only what Blacksmithcraft calls. */
package net.minecraft.world.item.equipment;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

public interface ArmorMaterials {
    ArmorMaterial LEATHER = of(5, 1, 2, 3, 1, 15, SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F, "leather", EquipmentAssets.LEATHER);
    ArmorMaterial IRON = of(15, 2, 5, 6, 2, 9, SoundEvents.ARMOR_EQUIP_IRON, 0.0F, "iron", EquipmentAssets.IRON);

    private static ArmorMaterial of(int durability, int boots, int leggings, int chestplate, int helmet, int enchantment,
                                    Holder<SoundEvent> sound, float toughness, String repair,
                                    net.minecraft.resources.ResourceKey<EquipmentAsset> asset) {
        // BODY copies the chestplate defense here, while Minecraft sets it separately, so IRON's
        // BODY is 6 in this stub but 5 in the game; for LEATHER both are 3.
        return new ArmorMaterial(durability,
                Map.of(ArmorType.BOOTS, boots, ArmorType.LEGGINGS, leggings, ArmorType.CHESTPLATE, chestplate,
                        ArmorType.HELMET, helmet, ArmorType.BODY, chestplate),
                enchantment, sound, toughness, 0.0F,
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_" + repair + "_armor")), asset);
    }
}
