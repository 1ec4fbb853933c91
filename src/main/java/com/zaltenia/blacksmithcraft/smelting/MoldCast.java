package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.secret.SecretMetals;

import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntSupplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * A mold that can be poured with molten metal.
 *
 * @param capacityMb capacity in millibuckets, read each time it is asked for
 * @param result     mapping from a metal to its cast output, empty when the metal
 *                   is not castable in this mold
 * @param maxTier    highest smelting tier this mold can cast
 * @param material   the fired material this mold is made of ("clay" / "obsidian" /
 *                   "purpur"). Any metal {@link SecretMetals#mold pinned} to a
 *                   material can only be cast in a mold of that material
 */
public record MoldCast(IntSupplier capacityMb, Function<Identifier, Optional<ItemStack>> result,
		int maxTier, String material) {

	/** Default highest tier for clay molds. */
	public static final int CLAY_TIER = 2;

	/** Special fired materials whose molds only cast the metals pinned to them. */
	public static final Set<String> SPECIAL_MATERIALS = Set.of("obsidian", "purpur");

	/** A plain clay mold limited to {@link #CLAY_TIER}. */
	public MoldCast(IntSupplier capacityMb, Function<Identifier, Optional<ItemStack>> result) {
		// A clay mold at the default tier, so it casts any unpinned metal up to tier 2 that has a
		// result.
		this(capacityMb, result, CLAY_TIER, "clay");
	}

	/** A clay mold with a custom tier limit. */
	public MoldCast(IntSupplier capacityMb, Function<Identifier, Optional<ItemStack>> result,
			int maxTier) {
		this(capacityMb, result, maxTier, "clay");
	}

	/** A clay mold with its capacity expressed in ingots (144 mB each). */
	public static MoldCast ofIngots(IntSupplier ingots,
			Function<Identifier, Optional<ItemStack>> result) {
		return ofIngots(ingots, result, CLAY_TIER);
	}

	/** A clay mold with its capacity expressed in ingots (144 mB each). */
	public static MoldCast ofIngots(IntSupplier ingots,
			Function<Identifier, Optional<ItemStack>> result, int maxTier) {
		// The supplier is read on each call, so a changing ingot count changes capacity. For
		// example, 2 ingots gives 288 mB.
		return new MoldCast(() -> ingots.getAsInt() * MetalUnits.INGOT_MB, result, maxTier, "clay");
	}

	/** A mold of the given material with its capacity expressed in ingots (144 mB each). */
	public static MoldCast ofIngots(IntSupplier ingots,
			Function<Identifier, Optional<ItemStack>> result, int maxTier, String material) {
		return new MoldCast(() -> ingots.getAsInt() * MetalUnits.INGOT_MB, result, maxTier, material);
	}

	/**
	 * Reads the supplier on every call rather than caching, so capacity tracks whatever the
	 * supplier currently returns.
	 */
	public int capacity() {
		return capacityMb.getAsInt();
	}

	/**
	 * Plain metals pour by tier against {@link #maxTier()}. Secret metals only pour in
	 * a mold of the material they are pinned to, regardless of tier.
	 */
	public boolean accepts(Identifier metal) {
		// The pin check comes first. A pinned metal skips the tier limit entirely, and a mold of
		// any other material rejects it even when a result exists.
		Optional<String> required = SecretMetals.mold(metal);
		if (required.isPresent()) {
			return required.get().equals(material) && result.apply(metal).isPresent();
		}
		if (SPECIAL_MATERIALS.contains(material)) {
			return false; // Special molds serve only their pinned metals, nothing else.
		}
		// A metal with no definition gets tier Integer.MAX_VALUE, so it fails unless maxTier is
		// Integer.MAX_VALUE too.
		int tier = Metals.get(metal).map(MetalDefinition::smeltingTier).orElse(Integer.MAX_VALUE);
		return tier <= maxTier && result.apply(metal).isPresent();
	}
}
