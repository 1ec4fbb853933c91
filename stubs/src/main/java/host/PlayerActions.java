/** Stand-in host part: the player acting as the game does (right click, use, break, attack, respawn, commands), events first. */
package host;

import org.jspecify.annotations.Nullable;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class PlayerActions {
    private final Host host;

    PlayerActions(Host host) {
        this.host = host;
    }

    private ServerPlayer player() {
        ServerPlayer player = host.player();
        if (player == null) throw new IllegalStateException("No player has joined");
        return player;
    }

    private ServerLevel level() {
        return (ServerLevel) player().level();
    }

    /** A hit on the face of the block at pos, at the face's centre. */
    public static BlockHitResult hit(BlockPos pos, Direction face) {
        Vec3 centre = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5,
                pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        return new BlockHitResult(centre, face, pos, false);
    }

    /** A right click on a block as the client does it: each hand in turn, the block use, then the item use. */
    public InteractionResult rightClickBlock(BlockPos pos, Direction face) {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult onBlock = useItemOn(hand, hit(pos, face));
            if (onBlock.consumesAction()) return onBlock;
            if (onBlock instanceof InteractionResult.Fail) return onBlock;
            InteractionResult inAir = useItem(hand);
            if (inAir.consumesAction()) return inAir;
        }
        return InteractionResult.PASS;
    }

    /** The server's use of an item on a block: UseBlockCallback, then the block with the item, the block alone, the item. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerPlayer player = player();
        ServerLevel level = level();
        InteractionResult event = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (!(event instanceof InteractionResult.Pass)) return event;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = player.getItemInHand(hand);
        boolean haveItems = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean suppressBlock = player.isSecondaryUseActive() && haveItems;
        if (!suppressBlock) {
            InteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
            if (withItem.consumesAction()) return withItem;
            if (withItem instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult without = state.useWithoutItem(level, player, hit);
                if (without.consumesAction()) return without;
            }
        }
        if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack)) {
            return stack.useOn(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }

    /** Using the held item (in the air): UseItemCallback, then the item's use; a transformed held item replaces it. */
    public InteractionResult useItem(InteractionHand hand) {
        ServerPlayer player = player();
        ServerLevel level = level();
        InteractionResult event = UseItemCallback.EVENT.invoker().interact(player, level, hand);
        if (!(event instanceof InteractionResult.Pass)) return event;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        InteractionResult result = stack.use(level, player, hand);
        if (result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null
                && success.heldItemTransformedTo() != stack) {
            player.setItemInHand(hand, success.heldItemTransformedTo());
        }
        return result;
    }

    /**
     * Uses the item and holds use for up to ticks server ticks (the item's onUseTick each tick, finishUsingItem when
     * its duration ends), then lets go (releaseUsing) if still using. Returns the first use's result.
     */
    public InteractionResult holdUse(InteractionHand hand, int ticks) {
        InteractionResult result = useItem(hand);
        ServerPlayer player = player();
        for (int i = 0; i < ticks && player.isUsingItem(); i++) host.tick(1);
        if (player.isUsingItem()) player.releaseUsingItem();
        return result;
    }

    /** Breaking a block in survival: BEFORE event, the block's removal, drops through its loot table, AFTER event. */
    public boolean breakBlock(BlockPos pos) {
        ServerPlayer player = player();
        ServerLevel level = level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        // Survival mining adds getDestroyProgress each tick: a block that gains none (player break speed 0,
        // or an unbreakable block) is never broken.
        if (!player.isCreative() && state.getDestroyProgress(player, level, pos) <= 0.0F) return false;
        @Nullable BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(level, player, pos, state, blockEntity);
            return false;
        }
        Block block = state.getBlock();
        BlockState destroyed = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed) block.destroy(level, pos, destroyed);
        if (!player.isCreative()) {
            ItemStack toolBefore = player.getMainHandItem().copy();
            boolean canHarvest = player.hasCorrectToolForDrops(destroyed);
            player.getMainHandItem().mineBlock(level, destroyed, pos, player);
            if (removed && canHarvest) block.playerDestroy(level, player, pos, destroyed, blockEntity, toolBefore);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }

    /** A left click on an entity: AttackEntityCallback, then the player's attack. */
    public InteractionResult attack(Entity target) {
        ServerPlayer player = player();
        InteractionResult event = AttackEntityCallback.EVENT.invoker().interact(player, level(), InteractionHand.MAIN_HAND,
                target, new EntityHitResult(target));
        if (!(event instanceof InteractionResult.Pass)) return event;
        player.attack(target);
        return InteractionResult.SUCCESS;
    }

    /**
     * Respawn after death: a new server player in the level, the copy-on-death attachments and COPY_FROM listeners,
     * then AFTER_RESPAWN. The new player replaces the old one everywhere.
     */
    public ServerPlayer respawn() {
        ServerPlayer oldPlayer = player();
        ServerLevel level = level();
        ServerPlayer newPlayer = new ServerPlayer(level);
        newPlayer.setPos(oldPlayer.getX(), oldPlayer.getY(), oldPlayer.getZ());
        // As the game's respawn: same UUID, kept inventory/xp under keepInventory, copyOnDeath attachments.
        newPlayer.restoreFrom(oldPlayer, false);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, newPlayer, false);
        level.removeEntity(oldPlayer);
        level.addNewPlayer(newPlayer);
        host.server().getPlayerList().replace(oldPlayer, newPlayer);
        host.replacePlayer(newPlayer);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
        return newPlayer;
    }

    /**
     * Leaving and joining again: the player is saved and loaded, so the same UUID, position and inventory come back
     * with the persistent attachments (through their codecs); the other attachments are gone.
     */
    public ServerPlayer relog() {
        ServerPlayer oldPlayer = player();
        host.leavePlayer();
        ServerPlayer newPlayer = new ServerPlayer(host.level());
        newPlayer.setUUID(oldPlayer.getUUID());
        newPlayer.setPos(oldPlayer.getX(), oldPlayer.getY(), oldPlayer.getZ());
        newPlayer.getInventory().replaceWith(oldPlayer.getInventory());
        java.util.List<String> failed = AttachmentTarget.Store.copyPersistent(oldPlayer, newPlayer);
        if (!failed.isEmpty()) host.log("attachments that failed to save and load: " + failed);
        return host.joinPlayer(newPlayer);
    }

    /** Runs a command line as the player, with operator permission (single player with cheats). */
    public int command(String line) {
        return command(line, 4);
    }

    public int command(String line, int permissionLevel) {
        ServerPlayer player = player();
        return ServerCommands.run(new CommandSourceStack(host.server(), level(), player, permissionLevel), line);
    }
}
