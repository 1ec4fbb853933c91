package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.zaltenia.blacksmithcraft.core.ModBlocks;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Meteorite strikes. Once per overworld night a roll at a random moment between
 * {@code NIGHT_START} and {@code NIGHT_END} decides whether a meteorite lands within
 * {@code min..max} blocks of a random player; it blasts a crater, scatters meteorite ore,
 * and announces the strike to nearby players.
 */
public final class Meteorites {
	/**
	 * Ticks of the 24000-tick day; the night window is 13000..23000 with both ends included.
	 */
	private static final long DAY_TICKS = 24000L;
	private static final long NIGHT_START = 13000L;
	private static final long NIGHT_END = 23000L;
	private static final int CHECK_INTERVAL = 200; // ticks between nightly-roll checks

	private static JsonDataLoader<MeteoriteSettings> settings;
	/** Last night-cycle ({@code overworldClockTime / DAY_TICKS}) rolled on, per level. */
	private static final Map<ServerLevel, Long> ROLLED = new WeakHashMap<>();

	private Meteorites() {}

	public static void register() {
		settings = JsonDataLoader.register(MeteoriteSettings.CODEC, "meteorites");
		ServerTickEvents.END_LEVEL_TICK.register(Meteorites::tick);
	}

	private static void tick(ServerLevel level) {
		// Only the overworld rolls, and only on every CHECK_INTERVAL-th game tick.
		if (level.dimension() != Level.OVERWORLD || level.getGameTime() % CHECK_INTERVAL != 0) {
			return;
		}
		MeteoriteSettings s = settings.get(Blacksmithcraft.id("settings")).orElse(null);
		long time = level.getOverworldClockTime();
		// floorMod keeps timeOfDay in 0..23999 even if the clock value is negative.
		long timeOfDay = Math.floorMod(time, DAY_TICKS);
		if (s == null || timeOfDay < NIGHT_START || timeOfDay > NIGHT_END) {
			return;
		}
		// floorDiv gives each night one cycle number, with negative clock values included.
		long cycle = Math.floorDiv(time, DAY_TICKS);
		// One roll per night: once it has resolved, later checks stay silent.
		if (ROLLED.getOrDefault(level, -1L) == cycle) return;
		List<ServerPlayer> players = level.players();
		if (players.isEmpty()) return;
		// Spread the roll evenly across the remaining night hours so it starts at a random moment
		// rather than the first check after dusk: pick with prob 1/intervals for the whole night.
		long intervals = Math.max(1, (NIGHT_END - timeOfDay) / CHECK_INTERVAL);
		RandomSource rand = level.getRandom();
		// At 13000, intervals is 50 and the chance is 1/50. Below 200 ticks before NIGHT_END,
		// intervals is 1 and the night always resolves.
		if (rand.nextFloat() >= 1.0F / intervals) return;
		// The night is resolved either way, so don't roll again this cycle.
		ROLLED.put(level, cycle);
		// This is the actual strike chance, separate from the timing draw above.
		if (rand.nextFloat() < s.chancePerNight()) {
			fall(level, players.get(rand.nextInt(players.size())), s, rand);
		}
	}

	/**
	 * Lands a meteorite within {@code min..max} blocks of {@code nearPlayer}: an explosion,
	 * scattered meteorite ore, flame particles, and a message to nearby players.
	 */
	public static void fall(ServerLevel level, ServerPlayer nearPlayer, MeteoriteSettings s, RandomSource rand) {
		double angle = rand.nextDouble() * Math.PI * 2;
		// With min 20 and max 40 this is 20 + nextInt(21), so 20..40 inclusive. If max is below
		// min the bound is 1 and dist is min.
		int dist = s.minDistance() + rand.nextInt(Math.max(1, s.maxDistance() - s.minDistance() + 1));
		int x = nearPlayer.getBlockX() + (int) Math.round(Math.cos(angle) * dist);
		int z = nearPlayer.getBlockZ() + (int) Math.round(Math.sin(angle) * dist);
		// >> 4 turns block coordinates into chunk coordinates, rounding down for negatives too.
		if (!level.hasChunk(x >> 4, z >> 4)) return; // skip rather than force-generate terrain
		// Surface height before the blast; centre also sets the announce range.
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos centre = new BlockPos(x, y, z);

		// Real block-clearing blast.
		level.explode(null, x + 0.5D, y, z + 0.5D, s.explosionPower(), true,
				Level.ExplosionInteraction.TNT);

		// Scatter meteorite ore around the crater, using the surface height after the blast.
		int oreCount = s.minOre() + rand.nextInt(Math.max(1, s.maxOre() - s.minOre() + 1));
		// Read again because the explosion has lowered the surface.
		int landY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos crater = new BlockPos(x, landY, z);
		for (int i = 0; i < oreCount; i++) {
			BlockPos oreAt = crater.offset(
					rand.nextInt(3) - 1, // x: -1..1
					-rand.nextInt(2), // y: 0 or -1
					rand.nextInt(3) - 1); // z: -1..1
			// Bedrock is never overwritten; that ore placement is dropped, not retried.
			if (!level.getBlockState(oreAt).is(Blocks.BEDROCK)) {
				level.setBlockAndUpdate(oreAt, ModBlocks.METEORITE.defaultBlockState());
			}
		}

		level.sendParticles(ParticleTypes.FLAME, x + 0.5D, y + 1.0D, z + 0.5D, 40, 1.5D, 1.0D, 1.5D, 0.05D);

		int announceRadius = s.announceRadius();
		for (ServerPlayer p : level.players()) {
			// closerThan is a strict distance check, so a player exactly at the radius gets no
			// message.
			if (p.blockPosition().closerThan(centre, announceRadius)) {
				p.sendSystemMessage(Component.translatable("message.blacksmithcraft.meteorite"));
			}
		}
	}

}
