/*
 * Draws the items lying on top of a smithing anvil or a coal forge, flat and turned with the
 * block. Each factory supplies a function that reads its block entity into a Contents record.
 * extractRenderState applies that function every frame, resolves each stack into an item render
 * state and stores placement and heat in State. submit then chooses a layout from which slots are
 * filled, and lying places each item with a fixed sequence of pose transforms.
 */
package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlock;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Function;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/** The work visible on top of a block - blueprint and clamp beside the piece on
 *  the anvil, two pieces on the coal forge - using each item's own model,
 *  laid flat. A single renderer serves both blocks. */
public final class TopItemsRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, TopItemsRenderer.State> {

    /**
     * Packed light used in place of the block's own light when a piece is hot, so it does not
     * darken with its surroundings.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private final ItemModelResolver itemModelResolver;
    /**
     * Reads one block entity into the four stacks, top height and facing; the anvil() and forge()
     * factories each supply their own.
     */
    private final Function<T, Contents> contents;

    private TopItemsRenderer(BlockEntityRendererProvider.Context context,
                             Function<T, Contents> contents) {
        this.itemModelResolver = context.itemModelResolver();
        this.contents = contents;
    }

    /** The anvil's blueprint, clamp and piece. */
    public static BlockEntityRendererProvider<SmithingAnvilBlockEntity, State> anvil() {
        return context -> new TopItemsRenderer<>(context, anvil -> {
            // The anvil's facing turns the whole layout, so the blueprint and clamp stay on the
            // same side of the piece when the block is rotated.
            Direction facing = anvil.getBlockState().getValue(SmithingAnvilBlock.FACING);
            return new Contents(anvil.piece(), ItemStack.EMPTY, anvil.blueprint(),
                    anvil.clamp(), 1f, facing);
        });
    }

    /** The two pieces a forge can hold at once. */
    public static BlockEntityRendererProvider<CoalForgeBlockEntity, State> forge() {
        // A forge has no blueprint or clamp and no facing, so those slots are empty and the layout
        // is always turned as if facing north.
        return context -> new TopItemsRenderer<>(context,
                forge -> new Contents(forge.piece(), forge.secondPiece(), ItemStack.EMPTY,
                        ItemStack.EMPTY, 1f, Direction.NORTH));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T blockEntity, State state, float partialTick, Vec3 cameraPosition,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, breakProgress);
        // Contents is rebuilt from the block entity on every extraction, so the drawn items follow
        // changes without any cached copy.
        Contents current = this.contents.apply(blockEntity);
        // The packed block position is cut to an int and offset by 0 to 3 below, giving each of
        // the four slots its own seed.
        int seed = (int) blockEntity.getBlockPos().asLong();
        this.itemModelResolver.updateForTopItem(state.piece, current.piece,
                ItemDisplayContext.FIXED, blockEntity.getLevel(), null, seed);
        this.itemModelResolver.updateForTopItem(state.blueprint, current.blueprint,
                ItemDisplayContext.FIXED, blockEntity.getLevel(), null, seed + 1);
        this.itemModelResolver.updateForTopItem(state.clamp, current.clamp,
                ItemDisplayContext.FIXED, blockEntity.getLevel(), null, seed + 2);
        this.itemModelResolver.updateForTopItem(state.second, current.second,
                ItemDisplayContext.FIXED, blockEntity.getLevel(), null, seed + 3);
        state.top = current.top;
        state.facing = current.facing;
        // Heat is decided here, where the level is reachable; submit only sees these flags.
        state.hot = isHot(current.piece, blockEntity);
        state.secondHot = isHot(current.second, blockEntity);
    }

    /** A hot piece is drawn at full brightness. */
    private static boolean isHot(ItemStack stack, BlockEntity blockEntity) {
        // With no level there is no heat check, so the piece is drawn with normal light.
        return blockEntity.getLevel() != null && !stack.isEmpty()
                && WorkpieceItem.isHot(stack, blockEntity.getLevel());
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Each slot is drawn only when its item state is not empty. The lifts (blueprint 0, piece
        // 0.004, second 0.006, clamp 0.008) stack the items in a fixed order where they overlap.
        if (!state.blueprint.isEmpty()) {
            lying(state, poseStack, collector, state.blueprint, -0.20f, 0f, 0.45f, state.lightCoords);
        }
        if (!state.clamp.isEmpty()) {
            lying(state, poseStack, collector, state.clamp, -0.30f, 0.008f, 0.40f, state.lightCoords);
        }
        // Two pieces sit side by side at -0.17 and +0.17, both at scale 0.45.
        if (!state.second.isEmpty()) {
            if (!state.piece.isEmpty()) {
                lying(state, poseStack, collector, state.piece, -0.17f, 0.004f, 0.45f,
                        state.hot ? FULL_BRIGHT : state.lightCoords);
            }
            lying(state, poseStack, collector, state.second, 0.17f, 0.006f, 0.45f,
                    state.secondHot ? FULL_BRIGHT : state.lightCoords);
        } else if (!state.piece.isEmpty()) {
            // A lone piece is drawn larger, at 0.60. It moves 0.12 along the facing axis when a
            // blueprint lies at -0.20, and stays centred otherwise.
            float offset = state.blueprint.isEmpty() ? 0f : 0.12f;
            lying(state, poseStack, collector, state.piece, offset, 0.004f, 0.60f,
                    state.hot ? FULL_BRIGHT : state.lightCoords);
        }
    }

    /**
     * Places one item flat on the top face. The order matters: turning by the facing before the
     * offset makes the offset run along the block's own axis, and the 90° tilt about X lays the
     * item flat.
     */
    private static void lying(State state, PoseStack poseStack, SubmitNodeCollector collector,
                              ItemStackRenderState item, float offset, float lift, float scale, int light) {
        poseStack.pushPose();
        // Block centre, 0.01 above the top face plus the item's lift.
        poseStack.translate(0.5f, state.top + 0.01f + lift, 0.5f);
        poseStack.mulPose(Axis.YP.rotationDegrees(-state.facing.toYRot()));
        poseStack.translate(offset, 0f, 0f);
        poseStack.mulPose(Axis.XP.rotationDegrees(90f));
        poseStack.scale(scale, scale, scale);
        item.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    /**
     * The forge leaves blueprint and clamp as ItemStack.EMPTY, and the anvil does the same for
     * second.
     */
    private record Contents(ItemStack piece, ItemStack second, ItemStack blueprint, ItemStack clamp,
                            float top, Direction facing) {}

    /**
     * Filled by extractRenderState and read only by submit and lying.
     */
    public static final class State extends BlockEntityRenderState {
        final ItemStackRenderState piece = new ItemStackRenderState();
        final ItemStackRenderState blueprint = new ItemStackRenderState();
        final ItemStackRenderState clamp = new ItemStackRenderState();
        final ItemStackRenderState second = new ItemStackRenderState();
        /**
         * Defaults to 1, the top face of a full block.
         */
        float top = 1f;
        Direction facing = Direction.NORTH;
        boolean hot;
        boolean secondHot;
    }
}
