package com.zaltenia.blacksmithcraft.player;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One player's skills: {@code points} counts the levels spent on each skill, {@code firsts}
 * holds keys seen for the first time, and {@code recent} is a rolling window of recent keys.
 */
public record PlayerSkills(Map<Skill, Integer> points, Set<String> firsts, List<String> recent) {

    /**
     * Every skill starts with zero spent points, so get() returns only base().
     */
    public static final PlayerSkills EMPTY = new PlayerSkills(Map.of(), Set.of(), List.of());

    public static final Codec<PlayerSkills> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Codec.unboundedMap(Skill.CODEC, Codec.INT)
                            .optionalFieldOf("points", Map.of()).forGetter(PlayerSkills::points),
                    Codec.STRING.listOf().xmap(Set::copyOf, List::copyOf)
                            .optionalFieldOf("firsts", Set.of()).forGetter(PlayerSkills::firsts),
                    Codec.STRING.listOf()
                            .optionalFieldOf("recent", List.of()).forGetter(PlayerSkills::recent))
            .apply(instance, PlayerSkills::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerSkills> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public PlayerSkills {
        // All three fields are copied into immutable collections, so callers can pass mutable
        // ones; the copies reject null keys and elements.
        points = points.isEmpty() ? Map.of() : Map.copyOf(points);
        firsts = Set.copyOf(firsts);
        recent = List.copyOf(recent);
    }

    /** Current points: base + spent. */
    public int get(Skill skill) {
        // For example, a base of 10 and 3 spent gives 13.
        return base() + spent(skill);
    }

    public int spent(Skill skill) {
        return points.getOrDefault(skill, 0);
    }

    /** Starting value every skill begins at. */
    public static int base() {
        // Falls back to 10 while no player settings are available.
        return PlayerData.settings().map(s -> s.skills().basePoints()).orElse(10);
    }

    /** Derived level: the sum of all spent points — not stored. */
    public int level() {
        // For example, 2 in strength and 3 in vitality give level 5. SkillShop prices the next
        // point from this total.
        return points.values().stream().mapToInt(Integer::intValue).sum();
    }

    public PlayerSkills with(Skill skill, int spent) {
        Map<Skill, Integer> next = new EnumMap<>(Skill.class);
        next.putAll(points);
        // Negative values are clamped to 0. The skill keeps a zero entry, which adds nothing to
        // level().
        next.put(skill, Math.max(0, spent));
        return new PlayerSkills(next, firsts, recent);
    }

    public PlayerSkills withFirst(String key) {
        var next = new HashSet<>(firsts);
        next.add(key);
        return new PlayerSkills(points, next, recent);
    }

    /** Appends to the rolling window of the last {@code window} keys. */
    public PlayerSkills withRecent(String key, int window) {
        var next = new ArrayList<>(recent);
        next.add(key);
        while (next.size() > window) next.removeFirst();
        return new PlayerSkills(points, firsts, next);
    }

    /** How often `key` appears in the window. */
    public int repeats(String key) {
        // Counts only keys still inside the window, not the full history.
        return (int) recent.stream().filter(key::equals).count();
    }
}
