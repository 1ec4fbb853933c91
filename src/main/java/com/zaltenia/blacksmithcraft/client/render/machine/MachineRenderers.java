/*
 * Registers a GeckoLib block-entity renderer with Fabric for each machine block-entity type. Each
 * renderer gets a MachineGeoModel whose two functions map the block name to a model name and a
 * texture name; on steam variants that name carries a steam suffix. The water wheel and shaft use
 * anonymous renderers that keep drawing off screen. The shaft renderer also submits its belt
 * before its own model.
 */
package com.zaltenia.blacksmithcraft.client.render.machine;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.GeoBlockRenderer;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.steam.ShaftBlockEntity;
import com.zaltenia.blacksmithcraft.steam.WaterWheelBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Mendaftarkan renderer GeckoLib ke Fabric untuk setiap BlockEntity animasi.
 */
public final class MachineRenderers {
    private MachineRenderers() {
    }

    /** Bellows logam yang punya texture sendiri; lainnya memakai texture bellows biasa. */
    private static final Set<String> METAL_BELLOWS =
            Set.of("bronze_bellows", "brass_bellows", "iron_bellows", "steel_bellows", "adamantite_bellows");

    public static void register() {
        // Every auto-forge block uses the trip_hammer model. The texture is the block name with
        // the steam suffix stripped, so steam and plain variants share one texture.
        register(ModBlockEntities.AUTO_FORGE, new MachineGeoModel<>(block -> "trip_hammer", MachineGeoModel::base));
        register(ModBlockEntities.POWERED_BELLOWS, new MachineGeoModel<>(
                block -> "bellows", block -> {
                    String base = MachineGeoModel.base(block);
                    return METAL_BELLOWS.contains(base) ? base : "bellows";
                }));
        register(ModBlockEntities.BELLOWS, MachineGeoModel.single("bellows"));
        BlockEntityRendererRegistry.register(ModBlockEntities.WATER_WHEEL, context ->
                new GeoBlockRenderer<WaterWheelBlockEntity, BlockEntityRenderState>(context, MachineGeoModel.single("water_wheel")) {
                    @Override
                    public boolean shouldRenderOffScreen() {
                        // Returning true keeps the wheel from being culled when its block position
                        // is off screen.
                        return true;
                    }
                });
        // Renderer poros juga menggambar sabuk ke poros pasangannya.
        BlockEntityRendererRegistry.register(ModBlockEntities.SHAFT, context ->
                new GeoBlockRenderer<ShaftBlockEntity, BlockEntityRenderState>(context,
                        new MachineGeoModel<>(block -> "shaft", block -> block)) {
                    @Override
                    protected Direction getBlockStateDirection(ShaftBlockEntity shaft) {
                        // Turns the pillar axis into the facing GeckoLib uses to orient the model.
                        // The switch covers all three axes, so it needs no default.
                        return switch (shaft.getBlockState().getValue(RotatedPillarBlock.AXIS)) {
                            case X -> Direction.EAST;
                            case Y -> Direction.UP;
                            case Z -> Direction.NORTH;
                        };
                    }

                    @Override
                    public void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector submit, CameraRenderState camera) {
                        // The belt goes into the same collector with the same pose, ahead of the
                        // shaft model. BeltRenderer itself skips unpaired shafts and one shaft of
                        // each pair.
                        BeltRenderer.submit(state.blockPos, state.lightCoords, poseStack, submit);
                        super.submit(state, poseStack, submit, camera);
                    }

                    @Override
                    public boolean shouldRenderOffScreen() {
                        // Kept true so a belt reaching a distant partner is still drawn while this
                        // shaft's own block is off screen.
                        return true;
                    }
                });
        register(ModBlockEntities.GEAR, MachineGeoModel.single("gear"));
        register(ModBlockEntities.WIRE_DRAWER, new MachineGeoModel<>(
                block -> "wire_drawer", MachineGeoModel::base));
        register(ModBlockEntities.CRUSHER, new MachineGeoModel<>(
                block -> "crusher", MachineGeoModel::base));
        register(ModBlockEntities.STEAM_GRINDER, new MachineGeoModel<>(
                block -> "steam_grinder_hydraulic", MachineGeoModel::base));
    }

    private static <T extends BlockEntity & GeoAnimatable> void register(BlockEntityType<T> type, MachineGeoModel<T> model) {
        // One model instance is shared by every renderer this factory creates.
        BlockEntityRendererRegistry.register(type, context -> new GeoBlockRenderer<>(context, model));
    }
}
