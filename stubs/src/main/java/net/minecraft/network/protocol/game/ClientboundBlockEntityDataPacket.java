/** Stand-in for Minecraft's ClientboundBlockEntityDataPacket: only what Blacksmithcraft calls. Holds the block entity whose update it carries. */
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntity blockEntity;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntity blockEntity) {
        this.pos = pos;
        this.blockEntity = blockEntity;
    }

    /**
     * This stub's packet holds the live block entity and its position. The game's packet instead
     * copies the entity's type and update tag when it is created, so later changes to the entity
     * do not reach a packet already built.
     */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity);
    }

    public BlockEntity getBlockEntity() { return blockEntity; }
}
