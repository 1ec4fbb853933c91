package com.zaltenia.blacksmithcraft.steam.power;

import com.zaltenia.blacksmithcraft.steam.ShaftBlock;
import com.zaltenia.blacksmithcraft.steam.ShaftBlockEntity;
import com.zaltenia.blacksmithcraft.steam.SteamBlockEntity;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jspecify.annotations.Nullable;

/**
 * Builds power networks. Starting from a member, the traversal flood-fills outward across connected
 * kinetic faces, shaft belt partners and attached power consumers; it sums supply and demand, tracks
 * each member's rotation ratio and reports a jam when sources spin in different directions.
 *
 * <p>Engagement is face-based (see {@link KineticBlock}): both neighbours must connect on the shared
 * face, and the ratio is carried through with each block's per-face ratio. A second path to an
 * already-visited member must agree with its known ratio; contradictory ratios jam the network.
 *
 * <p>Networks are cached per member until they grow stale or are invalidated; a rebuild may break
 * an overloaded shaft, which invalidates again.
 */
public final class PowerNetworks {
    /** Upper bound on traversed members. */
    private static final int MAX_MEMBERS = 4096;
    /** Relative tolerance when reconciling two propagations of the same gear's ratio. */
    private static final float EPSILON = 1.0e-3F;
    /**
     * Weak keys let a level's cache be dropped once the level itself is no longer referenced. Each
     * inner map points every member position at one shared network object.
     */
    private static final Map<Level, Map<BlockPos, PowerNetwork>> CACHE = new WeakHashMap<>();

    private PowerNetworks() {
    }

    /** The network containing {@code pos}, computing it if not cached or stale. */
    public static PowerNetwork at(final Level level, final BlockPos pos) {
        final Map<BlockPos, PowerNetwork> byLevel = CACHE.computeIfAbsent(level, key -> new HashMap<>());
        // Networks older than the refresh interval are rebuilt on the next query; with no settings
        // loaded the interval is 20 ticks. For example, a network computed at tick 100 is reused
        // through tick 119.
        final int refresh = MechanicsSettings.get().map(MechanicsSettings::refreshTicks).orElse(20);
        final PowerNetwork cached = byLevel.get(pos);
        if (cached != null && level.getGameTime() - cached.computedAt() < refresh) {
            return cached;
        }
        final PowerNetwork computed = compute(level, pos);
        // Every member is mapped to this result, so a later query from any member within the
        // window reuses this one traversal.
        for (final BlockPos member : computed.members()) {
            byLevel.put(member.immutable(), computed);
        }
        return computed;
    }

    /** Drops the cached networks at and around {@code pos}. */
    public static void invalidate(final Level level, final BlockPos pos) {
        final Map<BlockPos, PowerNetwork> byLevel = CACHE.get(level);
        if (byLevel == null) return;
        // Neighbouring networks are dropped too, because a change at pos can join, split or detach
        // the networks next to it.
        forget(byLevel, pos);
        for (final Direction direction : Direction.values()) {
            forget(byLevel, pos.relative(direction));
        }
    }

    private static void forget(final Map<BlockPos, PowerNetwork> byLevel, final BlockPos pos) {
        final PowerNetwork stale = byLevel.get(pos);
        // The whole network is removed, not only pos, so no other member keeps pointing at the
        // stale object.
        if (stale != null) stale.members().forEach(byLevel::remove);
    }

    private static boolean isKinetic(final BlockState state) {
        return state.getBlock() instanceof KineticBlock;
    }

    private static PowerNetwork compute(final Level level, final BlockPos origin) {
        final long now = level.getGameTime();
        BlockPos start = origin;
        if (!isKinetic(level.getBlockState(origin))) {
            // Non-kinetic origin (e.g. a consumer): start from a connected kinetic neighbour.
            start = null;
            for (final Direction dir : Direction.values()) {
                final BlockPos neighbour = origin.relative(dir);
                final BlockState state = level.getBlockState(neighbour);
                // A neighbour qualifies only if it connects back on the shared face and, when the
                // origin is a consumer, only on a face the consumer takes power from. The first
                // match in Direction order becomes the start.
                if (state.getBlock() instanceof KineticBlock kinetic
                        && kinetic.connects(level, neighbour, state, dir.getOpposite())
                        && !(level.getBlockEntity(origin) instanceof PowerConsumer consumer && !consumer.takesPowerFrom(level.getBlockState(origin), dir))) {
                    start = neighbour;
                    break;
                }
            }
            // With no engaged neighbour, the origin gets an empty network of its own.
            if (start == null) return PowerNetwork.empty(origin.immutable(), now);
        }

        final MechanicsSettings settings = MechanicsSettings.get().orElse(null);
        final Map<BlockPos, Float> ratios = new HashMap<>();
        final Set<BlockPos> members = new HashSet<>();
        final Set<BlockPos> consumers = new HashSet<>();
        final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The start member defines ratio 1, and every other ratio is relative to it.
        ratios.put(start.immutable(), 1.0f);
        members.add(start.immutable());
        queue.add(start.immutable());
        boolean jammed = false;
        float supply = 0.0f;
        float demand = 0.0f;
        float referenceRpm = 0.0f;
        int sourceDirection = 0;

        // Traversal stops once MAX_MEMBERS positions are gathered; queued positions still left are
        // never expanded or counted.
        while (!queue.isEmpty() && members.size() < MAX_MEMBERS) {
            final BlockPos pos = queue.poll();
            final BlockState state = level.getBlockState(pos);
            // Queued positions that are not kinetic blocks, such as a belt partner, add nothing
            // and are not expanded.
            if (!(state.getBlock() instanceof KineticBlock kinetic)) continue;
            final float ratio = ratios.get(pos);
            final BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof PowerSource source && source.sourceForce() > 0.0f) {
                // Sources with zero force are skipped, and two producing sources with different
                // directions jam the network.
                if (sourceDirection != 0 && sourceDirection != source.sourceDirection()) jammed = true;
                sourceDirection = source.sourceDirection();
                // Supply scales with the member's ratio. referenceRpm keeps the fastest source
                // converted to the start's ratio, so 60 RPM at ratio 2 counts as 30.
                supply += source.sourceForce() * ratio;
                referenceRpm = Math.max(referenceRpm, source.sourceRpm() / ratio);
            }
            for (final Direction face : Direction.values()) {
                if (!kinetic.connects(level, pos, state, face)) continue;
                final BlockPos next = pos.relative(face).immutable();
                // For example, ratio 2 through a face ratio of 0.5 transmits 1.
                final float transmitted = ratio * kinetic.faceRatio(state, face);
                final BlockState nextState = level.getBlockState(next);
                if (nextState.getBlock() instanceof KineticBlock neighbour) {
                    if (!neighbour.connects(level, next, nextState, face.getOpposite())) continue;
                    // Implied rate seen from the neighbour's side; visited members reconcile.
                    final float implied = transmitted / neighbour.faceRatio(nextState, face.getOpposite());
                    // The neighbour's implied ratio is transmitted divided by its own face ratio,
                    // so 1 / 0.25 gives 4.
                    jammed |= link(next, implied, ratios, members, queue);
                } else if (level.getBlockEntity(next) instanceof PowerConsumer consumer
                        && consumer.takesPowerFrom(nextState, face.getOpposite()) && consumers.add(next)) {
                    members.add(next);
                    ratios.put(next, transmitted);
                    // Only consumers that want power count, and steam machines must also be
                    // enabled. A consumer key missing from the settings adds 0 demand.
                    if (consumer.wantsPower() && settings != null && !(consumer instanceof SteamBlockEntity machine && !machine.isEnabled())) {
                        demand += settings.consumer(consumer.consumerKey()).map(MechanicsSettings.Consumer::force).orElse(0f) * transmitted;
                    }
                }
            }
            if (be instanceof ShaftBlockEntity shaft) {
                final BlockPos partner = shaft.beltPartner(level);
                // A belt partner runs at the same ratio as its shaft and is reconciled like a face
                // link.
                if (partner != null) jammed |= link(partner.immutable(), ratio, ratios, members, queue);
            }
        }

        // The result gets its own copies of the collections, so the traversal's working sets are
        // not shared with the cache.
        final PowerNetwork network = new PowerNetwork(Set.copyOf(members), Map.copyOf(ratios),
                referenceRpm, supply, demand, jammed, now);

        // Server-side: break the first shaft over its force or length limit.
        if (settings != null && level instanceof ServerLevel server && !jammed && supply > 0.0f) {
            final BlockPos broken = overloaded(server, network, settings);
            if (broken != null) {
                server.destroyBlock(broken, true);
                invalidate(level, broken);
                // Rebuild without the broken shaft so the caller caches the network that remains.
                return compute(level, origin);
            }
        }
        return network;
    }

    /**
     * Records a propagated rate {@code implied} for {@code pos}; a repeat visit reconciles against the
     * first rate and reports a contradiction as a jam.
     */
    private static boolean link(final BlockPos pos, final float implied, final Map<BlockPos, Float> ratios,
                                final Set<BlockPos> members, final ArrayDeque<BlockPos> queue) {
        final Float known = ratios.get(pos);
        if (known != null) {
            // Below ratio 1 the tolerance is absolute 1e-3; above 1 it is relative, so a known
            // ratio of 10 accepts 9.99 to 10.01.
            return Math.abs(known - implied) > EPSILON * Math.max(1.0f, known);
        }
        ratios.put(pos, implied);
        members.add(pos);
        queue.add(pos);
        return false;
    }

    /** Returns the first shaft block over its force/length limit, or {@code null} if all are within limits. */
    private static @Nullable BlockPos overloaded(final ServerLevel level, final PowerNetwork network, final MechanicsSettings settings) {
        for (final BlockPos pos : network.members()) {
            final BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof ShaftBlock)) continue;
            final MechanicsSettings.ShaftLimit limit = settings.shafts().get(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
            // Shaft blocks without a configured limit are never broken.
            if (limit == null) continue;
            if (network.forceAt(pos) > limit.maxForce()
                    || run(level, pos, state.getValue(BlockStateProperties.AXIS)) > limit.maxLength()) {
                return pos;
            }
        }
        return null;
    }

    /** Length of the same-axis shaft run through {@code pos}, capped at 256. */
    private static int run(final Level level, final BlockPos pos, final Direction.Axis axis) {
        // The run counts pos plus the shafts on both sides along the axis. The 256 cap is shared
        // by both directions.
        int length = 1;
        for (final Direction.AxisDirection side : Direction.AxisDirection.values()) {
            final Direction direction = Direction.fromAxisAndDirection(axis, side);
            BlockPos cursor = pos.relative(direction);
            while (length < 256) {
                final BlockState state = level.getBlockState(cursor);
                if (!(state.getBlock() instanceof ShaftBlock) || state.getValue(BlockStateProperties.AXIS) != axis) break;
                length++;
                cursor = cursor.relative(direction);
            }
        }
        return length;
    }
}
