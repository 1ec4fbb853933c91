/** Stand-in for Minecraft's GameEvent: only what Blacksmithcraft calls. */
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** A vibration-style world event; the stand-in level records each one it is given. */
public record GameEvent(String name, int notificationRadius) {
    public static final Holder<GameEvent> BLOCK_ACTIVATE = register("block_activate");
    public static final Holder<GameEvent> BLOCK_ATTACH = register("block_attach");
    public static final Holder<GameEvent> BLOCK_CHANGE = register("block_change");
    public static final Holder<GameEvent> BLOCK_CLOSE = register("block_close");
    public static final Holder<GameEvent> BLOCK_DESTROY = register("block_destroy");
    public static final Holder<GameEvent> BLOCK_OPEN = register("block_open");
    public static final Holder<GameEvent> BLOCK_PLACE = register("block_place");
    public static final Holder<GameEvent> CONTAINER_OPEN = register("container_open");
    public static final Holder<GameEvent> CONTAINER_CLOSE = register("container_close");
    public static final Holder<GameEvent> EAT = register("eat");
    public static final Holder<GameEvent> ENTITY_PLACE = register("entity_place");
    public static final Holder<GameEvent> EXPLODE = register("explode");
    public static final Holder<GameEvent> FLUID_PICKUP = register("fluid_pickup");
    public static final Holder<GameEvent> FLUID_PLACE = register("fluid_place");
    public static final Holder<GameEvent> ITEM_INTERACT_FINISH = register("item_interact_finish");
    public static final Holder<GameEvent> SHEAR = register("shear");

    /**
     * Uses Holder.direct with no registry entry. Minecraft registers each event and returns a
     * reference holder, with 16 as the default notification radius.
     */
    private static Holder<GameEvent> register(String name) {
        return Holder.direct(new GameEvent(name, 16));
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity entity) {
            return new Context(entity, null);
        }

        public static Context of(BlockState state) {
            return new Context(null, state);
        }

        public static Context of(Entity entity, BlockState state) {
            return new Context(entity, state);
        }
    }
}
