/** Stand-in for Minecraft's LootParams: only what Blacksmithcraft calls. */
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

/** The parameters a loot roll is given (origin, entity, tool, block state...). */
public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    private final ContextKeySet paramSet;
    private final float luck;

    LootParams(ServerLevel level, Map<ContextKey<?>, Object> params, ContextKeySet paramSet, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.paramSet = paramSet;
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public float getLuck() {
        return luck;
    }

    public ContextKeySet paramSet() {
        return paramSet;
    }

    public boolean hasParameter(ContextKey<?> key) {
        return params.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(ContextKey<T> key) {
        Object value = params.get(key);
        if (value == null) {
            throw new IllegalArgumentException("No parameter " + key);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
        /**
         * No method in this stub ever sets luck, so every LootParams it builds has luck 0, and
         * bonus rolls and entry quality have no effect; Minecraft's builder has withLuck to set
         * it.
         */
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
            return this;
        }

        public <T> T getParameter(ContextKey<T> key) {
            @SuppressWarnings("unchecked")
            T value = (T) params.get(key);
            if (value == null) {
                throw new IllegalArgumentException("No parameter " + key);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(ContextKey<T> key) {
            return (T) params.get(key);
        }

        /**
         * Only missing required keys are rejected here, while Minecraft's builder also throws when
         * a parameter is given that the set does not allow.
         */
        public LootParams create(ContextKeySet paramSet) {
            for (ContextKey<?> required : paramSet.required()) {
                if (!params.containsKey(required)) {
                    throw new IllegalArgumentException("Missing required parameters: " + required);
                }
            }
            return new LootParams(level, params, paramSet, luck);
        }
    }
}
