/**
 * Stand-in for GeckoLib's GeoBlockRenderer: runs the model's data hooks and controllers and finds its animation and
 * model files; draws nothing.
 */
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable, R extends BlockEntityRenderState>
        implements BlockEntityRenderer<T, R> {
    /** The facing the model is turned to, kept in the render state. */
    public static final DataTicket<Direction> BLOCK_FACING = DataTicket.create("block_facing", Direction.class);

    private final BlockEntityRendererProvider.Context context;
    private final GeoModel<T> model;

    public GeoBlockRenderer(BlockEntityRendererProvider.Context context, GeoModel<T> model) {
        this.context = context;
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public BlockEntityRendererProvider.Context context() {
        return context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public R createRenderState() {
        return (R) new BlockEntityRenderState();
    }

    @Override
    public void extractRenderState(T blockEntity, R state, float partialTick, Vec3 cameraPosition,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, breakProgress);
        model.addAdditionalStateData(blockEntity, null, state);
        model.getBakedAnimations(model.getAnimationResource(blockEntity));
        for (AnimationController<T> controller
                : blockEntity.getAnimatableInstanceCache().<T>getManagerForId(0).getAnimationControllers().values()) {
            controller.process(blockEntity);
        }
        state.addGeckolibData(BLOCK_FACING, getBlockStateDirection(blockEntity));
    }

    protected Direction getBlockStateDirection(T blockEntity) {
        // This stub always gives north, while GeckoLib reads the facing property of the block
        // state and falls back to north.
        return Direction.NORTH;
    }

    @Override
    public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        model.getBakedModel(model.getModelResource(state));
        model.getTextureResource(state);
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return false;
    }
}
