/** Stand-in for Minecraft's LootContext: only what Blacksmithcraft calls. */
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

/** One loot roll in progress: its parameters, random source, and the tables visited (against loops). */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private final Set<ResourceKey<LootTable>> visited = new HashSet<>();

    LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getLuck() {
        return params.getLuck();
    }

    public LootParams params() {
        return params;
    }

    public boolean hasParameter(ContextKey<?> key) {
        return params.hasParameter(key);
    }

    public <T> T getParameter(ContextKey<T> key) {
        return params.getParameter(key);
    }

    public <T> T getOptionalParameter(ContextKey<T> key) {
        return params.getOptionalParameter(key);
    }

    boolean pushVisitedTable(ResourceKey<LootTable> key) {
        return visited.add(key);
    }

    void popVisitedTable(ResourceKey<LootTable> key) {
        visited.remove(key);
    }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) {
            this.params = params;
        }

        public Builder withOptionalRandomSource(RandomSource random) {
            this.random = random;
            return this;
        }

        /**
         * The sequence argument is ignored here, and with no level a fresh RandomSource is used.
         * Minecraft's builder draws from the level's named random sequence when one is given.
         */
        public LootContext create(java.util.Optional<?> sequence) {
            RandomSource source = random != null ? random
                    : params.getLevel() != null ? params.getLevel().getRandom() : RandomSource.create();
            return new LootContext(params, source);
        }
    }
}
