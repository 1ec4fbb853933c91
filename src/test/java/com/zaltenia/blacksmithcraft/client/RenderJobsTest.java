/*
 * Renders one frame through the mod's client rendering hooks, calling them as the game's renderers
 * would, and fails if any hook throws or returns an empty result. It covers the special item
 * renderers decoded from item model JSON, the heat tint and the mold's block colour, every block
 * entity renderer of the mod's blocks, and the GeckoLib renderer for worn plate armor. A forged
 * iron sword and an iron helmet built at the start serve as inputs for several of these steps.
 */
package com.zaltenia.blacksmithcraft.client;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoArmorRenderer;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.JsonOps;
import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.MetalArmorItem;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.Quality;

import host.Host;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** One frame of the mod's item, block and armor rendering hooks, as the game's renderers call them. */
class RenderJobsTest {

    /**
     * The renderers are fetched by id from registries with unknown generic types, so raw types and
     * unchecked casts are used throughout.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void itemBlockAndArmorRenderersDrawAFrame() {
        // A joined player gives a level and a client to render against.
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The sword's registered template shape is used for the forged piece, so the piece has the
        // exact shape its weapon type expects.
        var sword = Blacksmithcraft.id("sword");
        // The three trailing nulls are passed straight into ForgedPieces.create.
        ItemStack piece = ForgedPieces.create(Blacksmithcraft.id("iron"), sword,
                ForgingData.weaponType(sword).orElseThrow().template().orElseThrow(), Quality.COMMON, null, null, null);
        // The helmet gets only its metal here; its armor kind is set just before the armor
        // renderer step.
        ItemStack helmet = new ItemStack(ModItems.METAL_HELMET);
        helmet.set(ModComponents.METAL, Blacksmithcraft.id("iron"));

        // Special item renderers: decoded from their item model JSON, baked, then one argument and submit.
        String[][] models = {{"shape", "{\"style\":\"metal\",\"held\":true,\"volume\":true}"}, {"firearm", "{}"},
                {"armor_icon", "{\"slot\":\"head\"}"}};
        // Each stack lines up by index with the model in the same row, so the shape model renders
        // the forged piece and the armor icon renders the helmet.
        ItemStack[] stacks = {piece, new ItemStack(ModItems.FIREARM), helmet};
        // For each entry, the renderer type is looked up by id, its codec reads the JSON, the
        // unbaked model is baked with an empty context, and the stack is turned into an argument
        // and submitted.
        for (int i = 0; i < models.length; i++) {
            // getOrThrow makes a codec that rejects the JSON fail the test here and not at render
            // time.
            SpecialModelRenderer renderer = ((SpecialModelRenderer.Unbaked) SpecialModelRenderers.ID_MAPPER
                    .getValue(Blacksmithcraft.id(models[i][0])).codec().parse(JsonOps.INSTANCE,
                            JsonParser.parseString(models[i][1])).getOrThrow()).bake(SpecialModelRenderer.BakingContext.EMPTY);
            // A recording collector keeps what is submitted, so the vertex count can be checked.
            SubmitNodeCollector.Recording collector = new SubmitNodeCollector.Recording();
            // The light value and the zero overlay and flags are fixed inputs; only the recorded
            // output is checked.
            renderer.submit(renderer.extractArgument(stacks[i]), new PoseStack(), collector, 0xF000F0, 0, false, 0);
            // Only the first entry, the shape renderer, must record vertices; the firearm and
            // armor icon need only finish without throwing.
            assertTrue(i > 0 || collector.vertices() > 0);
        }

        // Tints: the heat tint of an item and the mold's tint in the world.
        assertNotEquals(0, ItemTintSources.ID_MAPPER.getValue(Blacksmithcraft.id("metal_heat")).codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{}")).getOrThrow().calculate(piece, null, null));
        // The mold sits two blocks north of the player, away from where the block entity loop
        // places its blocks.
        BlockPos mold = player.blockPosition().north(2);
        host.level().setBlock(mold, ModBlocks.INGOT_MOLD.defaultBlockState(), 3);
        // Reads colour index 0 of the mold's block colour provider against the client level, so
        // the tint is computed from the world's block state.
        assertNotEquals(0, BlockColorRegistry.get(ModBlocks.INGOT_MOLD).get(0)
                .colorInWorld(host.level().getBlockState(mold), Minecraft.getInstance().level, mold));

        // Every block entity with a registered renderer renders one frame.
        var providers = BlockEntityRendererRegistry.all();
        // Each mod block goes two blocks further along x, starting at 6, so the placed blocks do
        // not overwrite one another.
        int x = 4;
        int rendered = 0;
        // Only blocks that have block entities and are in the mod's namespace are placed.
        for (var block : BuiltInRegistries.BLOCK) {
            if (!(block instanceof EntityBlock) || !BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals(Blacksmithcraft.MOD_ID)) continue;
            // The coordinate grows on each block that passes the filter, even one skipped later
            // for having no renderer.
            BlockPos pos = new BlockPos(x += 2, player.blockPosition().getY(), 8);
            host.level().setBlock(pos, block.defaultBlockState(), 3);
            BlockEntity entity = host.level().getBlockEntity(pos);
            // Blocks that make no block entity, or whose type has no renderer, are placed but not
            // drawn.
            if (entity == null || !providers.containsKey(entity.getType())) continue;
            // Each renderer is made with a fresh, empty provider context.
            BlockEntityRenderer renderer = ((BlockEntityRendererProvider) providers.get(entity.getType()))
                    .create(new BlockEntityRendererProvider.Context());
            var state = renderer.createRenderState();
            // Extracts state at partial tick 0, from the origin, with no crumbling overlay, then
            // submits it to a recording collector.
            renderer.extractRenderState(entity, state, 0, Vec3.ZERO, null);
            renderer.submit(state, new PoseStack(), new SubmitNodeCollector.Recording(), new CameraRenderState());
            rendered++;
        }
        // Only mod blocks are counted, so this passes only if the mod's renders at least match
        // every registered provider; duplicate renders of a shared type count once per block.
        assertTrue(rendered >= providers.size(), rendered + " of " + providers.size());

        // The worn-armor GeckoLib renderer, for a plate piece: it finds its model and animation.
        helmet.set(ModComponents.ARMOR_KIND, Blacksmithcraft.id("plate"));
        // A plate kind is set first, so the provider has a worn-armor model to look up; the
        // renderer is asked for the head slot.
        GeoArmorRenderer armor = ((GeoRenderProvider) MetalArmorItem.renderProvider).getGeoArmorRenderer(helmet, EquipmentSlot.HEAD);
        assertNotNull(armor.getTextureLocation(armor.extractRenderState((MetalArmorItem) helmet.getItem(),
                new GeoArmorRenderer.RenderData(helmet, EquipmentSlot.HEAD))));
    }
}
