/** Stand-in for Minecraft's LootTable: only what Blacksmithcraft calls. */
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** A loot table: pools rolled in order; the Fabric MODIFY_DROPS listeners see the final drops. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    /** Decodes the data-pack JSON form (pools of item / loot_table / empty / alternatives entries). */
    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<LootTable, T>> decode(DynamicOps<T> ops, T input) {
            try {
                JsonElement json = LootJson.toJson(ops, input);
                return DataResult.success(Pair.of(LootJson.table(json), input));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Bad loot table: " + e.getMessage());
            }
        }

        @Override
        public <T> DataResult<T> encode(LootTable input, DynamicOps<T> ops, T prefix) {
            // Encoding always fails in this stub, while Minecraft's codec can write a loot table
            // back out.
            return DataResult.error(() -> "Loot tables are not encoded by the stand-in");
        }
    };
    public static final Codec<LootTable> CODEC = DIRECT_CODEC;

    private final List<LootPool> pools;
    private ResourceKey<LootTable> key;

    LootTable(List<LootPool> pools) {
        this.pools = List.copyOf(pools);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public List<LootPool> pools() {
        return pools;
    }

    /** The key this table was loaded under, if the host knows it. */
    public Optional<ResourceKey<LootTable>> key() {
        return Optional.ofNullable(key);
    }

    public LootTable withKey(ResourceKey<LootTable> key) {
        this.key = key;
        return this;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.pools.addAll(pools);
        return builder;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, (RandomSource) null);
    }

    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(params, RandomSource.create(seed));
    }

    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        LootContext context = new LootContext.Builder(params).withOptionalRandomSource(random).create(Optional.empty());
        return getRandomItems(context);
    }

    public List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> drops = new ArrayList<>();
        getRandomItemsRaw(context, drops::add);
        List<ItemStack> split = new ArrayList<>();
        for (ItemStack stack : drops) {
            while (stack.getCount() > stack.getMaxStackSize()) {
                split.add(stack.split(stack.getMaxStackSize()));
            }
            if (!stack.isEmpty()) {
                split.add(stack);
            }
        }
        LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(holder(context), context, split);
        return split;
    }

    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        for (LootPool pool : pools) {
            pool.addRandomItems(output, context);
        }
    }

    /** Rolls the table loaded under the key (nothing if it is not loaded, or already being rolled). */
    public static void rollReference(ResourceKey<LootTable> key, LootContext context, Consumer<ItemStack> output) {
        ServerLevel level = context.getLevel();
        MinecraftServer server = level == null ? null : level.getServer();
        if (server == null || !context.pushVisitedTable(key)) {
            return;
        }
        try {
            LootTable table = server.reloadableRegistries().getLootTable(key);
            if (table != null) {
                table.getRandomItemsRaw(context, output);
            }
        } finally {
            context.popVisitedTable(key);
        }
    }

    private Holder<LootTable> holder(LootContext context) {
        if (key == null) {
            ServerLevel level = context.getLevel();
            MinecraftServer server = level == null ? null : level.getServer();
            if (server != null) {
                for (Map.Entry<ResourceKey<LootTable>, LootTable> entry
                        : server.reloadableRegistries().lootTables().entrySet()) {
                    if (entry.getValue() == this) {
                        key = entry.getKey();
                        break;
                    }
                }
            }
        }
        return new KeyedHolder(this, key);
    }

    private record KeyedHolder(LootTable value, ResourceKey<LootTable> key) implements Holder<LootTable> {
        @Override
        public boolean isBound() {
            return true;
        }

        @Override
        public boolean is(Identifier id) {
            return key != null && key.identifier().equals(id);
        }

        @Override
        public boolean is(ResourceKey<LootTable> other) {
            return key != null && key.equals(other);
        }

        @Override
        public boolean is(TagKey<LootTable> tag) {
            return false;
        }

        @Override
        public Stream<TagKey<LootTable>> tags() {
            return Stream.empty();
        }

        @Override
        public Optional<ResourceKey<LootTable>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public Kind kind() {
            return key == null ? Kind.DIRECT : Kind.REFERENCE;
        }
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder pool(LootPool pool) {
            pools.add(pool);
            return this;
        }

        public Builder pools(List<LootPool> more) {
            pools.addAll(more);
            return this;
        }

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
