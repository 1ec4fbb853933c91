/** Stand-in for Minecraft's ClientLevel: shows the server level it is made from (single player, one process). */
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in for Minecraft's ClientLevel. Client and server share one process (as in single player), so the client
 * level shows the server level it is made from: block, block-entity, entity and time reads go to that level.
 */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final Level source;

    public ClientLevel(Level source) {
        super(true, source.dimension());
        this.source = source;
    }

    /** The server level this client level shows. */
    public Level source() {
        return source;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return source.getFluidState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return source.getBlockEntity(pos);
    }

    @Override
    public Collection<BlockEntity> blockEntities() {
        return source.blockEntities();
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public long getDayTime() {
        return source.getDayTime();
    }

    @Override
    public boolean isRaining() {
        return source.isRaining();
    }

    @Override
    public boolean isThundering() {
        return source.isThundering();
    }

    @Override
    public RegistryAccess registryAccess() {
        return source.registryAccess();
    }

    @Override
    public List<Entity> getAllEntities() {
        return source.getAllEntities();
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return source.getEntitiesOfClass(type, area, filter);
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        return source.getEntities(except, area, filter);
    }

    @Override
    public List<? extends Player> players() {
        return source.players();
    }
}
