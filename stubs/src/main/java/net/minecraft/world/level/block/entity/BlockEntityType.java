/** Stand-in for Minecraft's BlockEntityType: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<SpawnerBlockEntity> MOB_SPAWNER = net.minecraft.core.Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, net.minecraft.resources.Identifier.withDefaultNamespace("mob_spawner"),
            new BlockEntityType<>(SpawnerBlockEntity::new, net.minecraft.world.level.block.Blocks.SPAWNER));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.copyOf(validBlocks);
    }

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
        this(factory, Set.of(validBlocks));
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    @SuppressWarnings("unchecked")
    public T getBlockEntity(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity != null && blockEntity.getType() == this ? (T) blockEntity : null;
    }

    @SuppressWarnings("unchecked")
    public T cast(BlockEntity blockEntity) {
        return (T) blockEntity;
    }

    public Holder<BlockEntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        Object key = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(this);
        return "BlockEntityType{" + (key == null ? "unregistered" : key) + "}";
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
