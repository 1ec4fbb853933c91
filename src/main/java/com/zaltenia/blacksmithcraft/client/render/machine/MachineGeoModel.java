package com.zaltenia.blacksmithcraft.client.render.machine;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.steam.MachineBlock;

import java.util.function.UnaryOperator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Memilih model, texture, dan animasi GeckoLib untuk satu BlockState.
 *
 * @param <T> tipe entitas yang dirender.
 */
public class MachineGeoModel<T extends BlockEntity & GeoAnimatable> extends GeoModel<T> {
    /** Akhiran penanda varian uap pada nama blok. */
    public static final String STEAM_SUFFIX = "@steam";

    /**
     * Carries the block name, with the steam suffix, into the render state, because the model and
     * texture lookups only receive the render state.
     */
    private static final DataTicket<String> BLOCK =
            DataTicket.create("blacksmithcraft_machine_block", String.class);

    private final UnaryOperator<String> model;

    private final UnaryOperator<String> texture;

    /**
     * @param model   blok → nama model (dan animasi), relatif terhadap
     *                {@code block/}.
     * @param texture blok → nama texture, relatif terhadap
     *                {@code textures/block/machine/}.
     */
    public MachineGeoModel(UnaryOperator<String> model, UnaryOperator<String> texture) {
        this.model = model;
        this.texture = texture;
    }

    /** Satu nama model dan texture untuk setiap varian mesin. */
    public static <T extends BlockEntity & GeoAnimatable> MachineGeoModel<T> single(String name) {
        return new MachineGeoModel<>(block -> name, block -> name);
    }

    @Override
    public void addAdditionalStateData(T animatable, Object relatedObject, GeoRenderState renderState) {
        super.addAdditionalStateData(animatable, relatedObject, renderState);
        renderState.addGeckolibData(BLOCK, blockName(animatable));
    }

    @Override
    public Identifier getModelResource(GeoRenderState renderState) {
        // With no stored name, the model function gets "" as its input.
        return Blacksmithcraft.id("block/" + model.apply(renderState.getOrDefaultGeckolibData(BLOCK, "")));
    }

    @Override
    public Identifier getTextureResource(GeoRenderState renderState) {
        return Blacksmithcraft.id("textures/block/machine/" + texture.apply(renderState.getOrDefaultGeckolibData(BLOCK, ""))
                + ".png");
    }

    @Override
    public Identifier getAnimationResource(T animatable) {
        // Animation lookup gets the entity itself, so the name is built here; it uses the same
        // model function, so model and animation share a name.
        return Blacksmithcraft.id("block/" + model.apply(blockName(animatable)));
    }

    /** Nama blok sekaligus selektor varian uap bila blok memilikinya. */
    private static String blockName(BlockEntity blockEntity) {
        BlockState state = blockEntity.getBlockState();
        String name = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Blocks without the STEAM property never get the suffix.
        return state.hasProperty(MachineBlock.STEAM) && state.getValue(MachineBlock.STEAM)
                ? name + STEAM_SUFFIX : name;
    }

    /** Apakah [name] adalah varian uap. */
    public static boolean steam(String name) {
        return name.endsWith(STEAM_SUFFIX);
    }

    /** Bila [name] adalah varian uap, buang akhiran selektornya. */
    public static String base(String name) {
        // e.g. "crusher@steam" becomes "crusher"; names without the suffix come back unchanged.
        return steam(name) ? name.substring(0, name.length() - STEAM_SUFFIX.length()) : name;
    }
}
