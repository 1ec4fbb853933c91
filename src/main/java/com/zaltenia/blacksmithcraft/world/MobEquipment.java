/*
 * Builds forged gear for a mob from its scaled level. `generate` finds the highest tier the level
 * reaches, then may draw a main-hand weapon (melee only), then rolls each armour slot on its own,
 * then may draw an off-hand shield (melee only, and only without a two-handed weapon). Every piece
 * gets a skewed quality roll and random gem sockets. `equip` wraps `generate` for a live mob and
 * writes every humanoid slot. `register` must run first, because it fills the `settings` field
 * that both paths read.
 */
package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.api.RandomEquipmentGenerator;
import com.zaltenia.blacksmithcraft.combat.EquipmentStats;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.gem.GemCategory;
import com.zaltenia.blacksmithcraft.gem.GemData;
import com.zaltenia.blacksmithcraft.gem.GemDefinition;
import com.zaltenia.blacksmithcraft.gem.GemRules;
import com.zaltenia.blacksmithcraft.gem.GemSettings;
import com.zaltenia.blacksmithcraft.gem.GemStats;
import com.zaltenia.blacksmithcraft.gem.Socket;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Generates tier-gated forged weapons, armour, shields and gems for scaled mobs.
 * Installed as the {@link RandomEquipmentGenerator} implementation.
 */
public final class MobEquipment implements RandomEquipmentGenerator {
	private static final Identifier SETTINGS = Blacksmithcraft.id("settings");
	private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
	private static final EquipmentSlot[] HUMANOID_SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

	/**
	 * Null until `register()` runs; `settings()` dereferences it, so nothing in this class may be
	 * called before registration.
	 */
	private static JsonDataLoader<MobEquipmentSettings> settings;

	private MobEquipment() {
	}

	/** Registers the data loader and installs this generator into the API holder. */
	public static void register() {
		settings = JsonDataLoader.register(MobEquipmentSettings.CODEC, "mob_equipment");
		RandomEquipmentGenerator.Holder.set(new MobEquipment());
	}

	/** The active equipment settings (from datapack), if they've loaded. */
	public static Optional<MobEquipmentSettings> settings() {
		return settings.get(SETTINGS);
	}

	@Override
	public Map<EquipmentSlot, ItemStack> generate(double level, RandomSource random, boolean melee) {
		Map<EquipmentSlot, ItemStack> drawn = new EnumMap<>(EquipmentSlot.class);
		MobEquipmentSettings s = settings().orElse(null);
		MobEquipmentSettings.Tier tier = s == null ? null : s.tier(level).orElse(null);
		// An empty map makes `equip` write empty stacks into every slot it handles.
		if (tier == null) return drawn; // no settings or below every tier: no equipment

		boolean twoHanded = false;
		if (melee && random.nextFloat() < s.weaponChance() && !s.weapons().isEmpty()) {
			Identifier weapon = pick(s.weapons(), random);
			WeaponType type = ForgingData.weaponType(weapon).orElse(null);
			Shape shape = type == null ? null : type.template().orElse(null);
			// A weapon id with no weapon type or template gives no main hand; `twoHanded` then
			// stays false, so a shield can still be drawn.
			if (shape != null) {
				ItemStack stack = ForgedPieces.create(pick(tier.metals(), random), weapon, shape,
						quality(tier, s, random), null, null, null);
				addGems(stack, level, tier, s, random);
				drawn.put(EquipmentSlot.MAINHAND, stack);
				twoHanded = shape.size() > Shape.NORMAL; // shapes larger than the normal grid count as two-handed
			}
		}

		for (EquipmentSlot slot : ARMOR_SLOTS) {
			// Each slot is rolled on its own at a chance that grows with level. For example, base
			// 0.1, per-level 0.02 and max 0.6 give min(0.6, 0.1 + 0.02 × 10) = 0.3 at level 10.
			if (s.armorKinds().isEmpty() || random.nextFloat() >= s.armorChance().at(level)) continue;
			// Kind and metal are drawn per slot, so one mob's armour can mix metals. An empty
			// result leaves that slot out of the map.
			EquipmentStats.armor(armorItem(slot), slot, pick(s.armorKinds(), random),
					pick(tier.metals(), random), quality(tier, s, random))
					.ifPresent(stack -> {
						addGems(stack, level, tier, s, random);
						drawn.put(slot, stack);
					});
		}

		if (melee && !twoHanded && !s.shields().isEmpty() && random.nextFloat() < s.shieldChance()) {
			EquipmentStats.shield(ModItems.METAL_SHIELD, pick(s.shields(), random),
					pick(tier.metals(), random), quality(tier, s, random))
					.ifPresent(stack -> {
						addGems(stack, level, tier, s, random);
						drawn.put(EquipmentSlot.OFFHAND, stack);
					});
		}
		return drawn;
	}

	@Override
	public void equip(Mob mob, double level) {
		MobEquipmentSettings s = settings().orElse(null);
		if (s == null) return;
		// A mob holding a ranged weapon keeps it (with its enchantments cleared) and gets
		// no melee weapon or shield; the other slots are still filled.
		ItemStack held = mob.getMainHandItem();
		// Bows, crossbows and tridents count as ranged.
		boolean ranged = held.getItem() instanceof BowItem || held.getItem() instanceof CrossbowItem
				|| held.getItem() instanceof TridentItem;
		if (ranged) {
			held.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
		}
		// Passing `!ranged` as `melee` means a ranged mob draws no weapon or shield; only armour
		// can come back.
		Map<EquipmentSlot, ItemStack> drawn = generate(level, mob.getRandom(), !ranged);
		for (EquipmentSlot slot : HUMANOID_SLOTS) {
			// Skipping the main hand keeps the ranged weapon that was already held.
			if (ranged && slot == EquipmentSlot.MAINHAND) continue;
			ItemStack stack = drawn.getOrDefault(slot, ItemStack.EMPTY);
			mob.setItemSlot(slot, stack);
			// Empty slots get drop chance 0; filled slots get the configured chance.
			mob.setDropChance(slot, stack.isEmpty() ? 0.0F : s.dropChance());
		}
	}

	private static Item armorItem(EquipmentSlot slot) {
		return switch (slot) {
			case HEAD -> ModItems.METAL_HELMET;
			case CHEST -> ModItems.METAL_CHESTPLATE;
			case LEGS -> ModItems.METAL_LEGGINGS;
			default -> ModItems.METAL_BOOTS;
		};
	}

	/**
	 * Quality for one piece: {@code u^skew} (lower skew = better gear), clamped to the
	 * tier ceiling and the global {@link Quality#MASTER} cap.
	 */
	static Quality quality(MobEquipmentSettings.Tier tier, MobEquipmentSettings s, RandomSource random) {
		// The ceiling is the tier's maxQuality, lowered to MASTER if it lies above it.
		Quality max = tier.maxQuality().compareTo(Quality.MASTER) > 0 ? Quality.MASTER : tier.maxQuality();
		// u^skew lies in [0, 1), so the index lies in 0..max.ordinal(). For example, with
		// max.ordinal() = 3 and u = 0.5, skew 2 gives floor(0.25 × 4) = 1, while skew 0.5 gives
		// floor(0.707 × 4) = 2.
		int idx = (int) Math.floor(Math.pow(random.nextFloat(), s.qualitySkew()) * (max.ordinal() + 1));
		// The min keeps the index at or below the ceiling's ordinal.
		return Quality.values()[Math.min(idx, max.ordinal())];
	}

	private static void addGems(ItemStack stack, double level, MobEquipmentSettings.Tier tier,
								MobEquipmentSettings s, RandomSource random) {
		GemSettings gemSettings = GemData.settings().orElse(null);
		GemCategory category = GemCategory.of(stack).orElse(null);
		Map<Identifier, GemDefinition> gems = GemData.gems();
		// Missing gem settings, a stack with no gem category, or an empty gem list means no
		// sockets at all.
		if (gemSettings == null || category == null || gems.isEmpty()) return;
		// A stack without a quality component is treated as COMMON for capacity and bias.
		Quality quality = stack.getOrDefault(ModComponents.QUALITY, Quality.COMMON);
		int capacity = GemRules.capacity(category, quality, gemSettings);
		List<Identifier> ids = new ArrayList<>(gems.keySet());
		List<Socket> sockets = new ArrayList<>();
		// Each of the capacity slots is rolled on its own, so a piece can end up with fewer gems
		// than its capacity, or none.
		for (int i = 0; i < capacity; i++) {
			if (random.nextFloat() >= s.gemChance().at(level)) continue;
			Identifier gemId = pick(ids, random);
			GemDefinition.Effect effect = gems.get(gemId).effect(category).orElse(null);
			// A roll is spent and skipped when the gem has no effect for this category or GemRules
			// rejects it against the gems already chosen.
			if (effect == null || !GemRules.canAdd(sockets, gemId, gemSettings)) continue;
			// nextInt(maxGemLevel) gives 0..max-1, so the level spans 1..maxGemLevel. For example,
			// max 3 gives 1..3.
			int gemLevel = 1 + random.nextInt(tier.maxGemLevel());
			// Qualities without a configured bias fall back to Bias(0, 1).
			GemSettings.Bias bias = gemSettings.rollBias().getOrDefault(quality, new GemSettings.Bias(0, 1));
			float base = GemRules.roll(effect.range(gemLevel), bias, random::nextDouble);
			sockets.add(new Socket(gemId, gemLevel, base));
		}
		if (!sockets.isEmpty()) {
			stack.set(ModComponents.SOCKETS, new Socket.Sockets(sockets, sockets.size()));
			// Stats are refreshed after the sockets are set, so the refresh sees the new gems.
			GemStats.refresh(stack);
		}
	}

	private static <T> T pick(List<T> list, RandomSource random) {
		// The list must be non-empty, because nextInt(0) throws. Callers check the weapon, armour
		// and shield pools first, and the tier codec requires at least one metal.
		return list.get(random.nextInt(list.size()));
	}
}
