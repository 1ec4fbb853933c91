/** Stand-in for Fabric API's BlockApiLookup: finds an API (e.g. a fluid storage) on a block entity by its type. */
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockApiLookup<A, C> {
    private final Identifier id;
    private final Map<BlockEntityType<?>, BlockEntityApiProvider<A, C, ?>> providers = new ConcurrentHashMap<>();
    /**
     * Nothing here adds to this list, so it stays empty in this stub, while Fabric API fills it
     * through registerFallback.
     */
    private final List<BlockEntityApiProvider<A, C, BlockEntity>> fallbacks = new ArrayList<>();

    private BlockApiLookup(Identifier id) {
        this.id = id;
    }

    /**
     * Fabric API returns the one shared lookup for an id and rejects a mismatched API or context
     * class, but this stub ignores both classes and makes a new, separate lookup on every call.
     */
    public static <A, C> BlockApiLookup<A, C> get(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        return new BlockApiLookup<>(id);
    }

    public Identifier getId() {
        return id;
    }

    public <T extends BlockEntity> void registerForBlockEntity(BlockEntityApiProvider<A, C, T> provider, BlockEntityType<T> type) {
        if (providers.putIfAbsent(type, provider) != null) {
            throw new IllegalArgumentException("Duplicate provider for block entity type " + type + " in " + id);
        }
    }

    public void registerForBlockEntities(BlockEntityApiProvider<A, C, BlockEntity> provider, BlockEntityType<?>... types) {
        for (BlockEntityType<?> type : types) {
            if (providers.putIfAbsent(type, provider) != null) {
                throw new IllegalArgumentException("Duplicate provider for block entity type " + type + " in " + id);
            }
        }
    }

    /** The API of the block entity at pos, or null when there is none or no provider gives one. */
    public @Nullable A find(Level level, BlockPos pos, C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity == null ? null : find(blockEntity, context);
    }

    @SuppressWarnings("unchecked")
    public @Nullable A find(BlockEntity blockEntity, C context) {
        BlockEntityApiProvider<A, C, BlockEntity> provider =
                (BlockEntityApiProvider<A, C, BlockEntity>) providers.get(blockEntity.getType());
        if (provider != null) {
            A api = provider.find(blockEntity, context);
            if (api != null) return api;
        }
        for (BlockEntityApiProvider<A, C, BlockEntity> fallback : fallbacks) {
            A api = fallback.find(blockEntity, context);
            if (api != null) return api;
        }
        return null;
    }

    @FunctionalInterface
    public interface BlockEntityApiProvider<A, C, T extends BlockEntity> {
        @Nullable A find(T blockEntity, C context);
    }
}
