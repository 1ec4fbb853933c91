/** Stand-in for Minecraft's GameRules: only what Blacksmithcraft calls. */
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** A level's game rule values; unset rules give their defaults. */
public class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", Boolean.class, false);
    public static final GameRule<Boolean> BLOCK_DROPS = new GameRule<>("block_drops", Boolean.class, true);
    public static final GameRule<Boolean> ENTITY_DROPS = new GameRule<>("entity_drops", Boolean.class, true);
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mob_griefing", Boolean.class, true);
    public static final GameRule<Boolean> NATURAL_HEALTH_REGENERATION =
            new GameRule<>("natural_health_regeneration", Boolean.class, true);
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES =
            new GameRule<>("show_death_messages", Boolean.class, true);
    public static final GameRule<Boolean> ADVANCE_TIME = new GameRule<>("advance_time", Boolean.class, true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = new GameRule<>("advance_weather", Boolean.class, true);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("random_tick_speed", Integer.class, 3);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    public <T> T get(GameRule<T> rule) {
        Object value = values.get(rule);
        return value == null ? rule.defaultValue() : rule.type().cast(value);
    }

    /**
     * The server argument is ignored here. In Minecraft it is passed on so the server is notified
     * of the change.
     */
    public <T> void set(GameRule<T> rule, T value, net.minecraft.server.MinecraftServer server) {
        values.put(rule, value);
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }
}
