/*
 * Sets up what only the client needs. Each mod menu type is bound to its screen constructor, mold
 * blocks get a tint source, and special item model renderers plus the heat tint source are made
 * decodable by id. The anvil, forge and machine blocks get block-entity renderers, and worn metal
 * armor is drawn through a provider stored on MetalArmorItem that builds one renderer on demand.
 * HUD overlays, the skills key, sync-payload receivers and three tooltip hooks finish the setup;
 * the hooks add socket, machine-tier and purity lines to stacks that qualify.
 */
package com.zaltenia.blacksmithcraft.client;

import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoArmorRenderer;
import com.zaltenia.blacksmithcraft.client.render.FirearmRenderer;
import com.zaltenia.blacksmithcraft.client.render.IngotMoldTintSource;
import com.zaltenia.blacksmithcraft.client.render.MetalHeatTint;
import com.zaltenia.blacksmithcraft.client.render.PlayerHud;
import com.zaltenia.blacksmithcraft.client.render.ShapeItemRenderer;
import com.zaltenia.blacksmithcraft.client.render.StatusHud;
import com.zaltenia.blacksmithcraft.client.render.TopItemsRenderer;
import com.zaltenia.blacksmithcraft.client.render.armor.ArmorIconRenderer;
import com.zaltenia.blacksmithcraft.client.render.armor.MetalArmorRenderer;
import com.zaltenia.blacksmithcraft.client.render.machine.MachineRenderers;
import com.zaltenia.blacksmithcraft.client.screen.AnvilForgingScreen;
import com.zaltenia.blacksmithcraft.client.screen.BoilerScreen;
import com.zaltenia.blacksmithcraft.client.screen.CuttingScreen;
import com.zaltenia.blacksmithcraft.client.screen.DrawingTableScreen;
import com.zaltenia.blacksmithcraft.client.screen.ForgeScreen;
import com.zaltenia.blacksmithcraft.client.screen.GridShapingScreen;
import com.zaltenia.blacksmithcraft.client.screen.MachineControlScreen;
import com.zaltenia.blacksmithcraft.client.screen.PrimitiveFurnaceScreen;
import com.zaltenia.blacksmithcraft.client.screen.ScrapingScreen;
import com.zaltenia.blacksmithcraft.client.screen.SharpeningScreen;
import com.zaltenia.blacksmithcraft.client.screen.SocketingScreen;
import com.zaltenia.blacksmithcraft.client.screen.TripHammerScreen;
import com.zaltenia.blacksmithcraft.combat.MetalArmorItem;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.gem.SocketTooltips;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Client-only entry point: screens, block-entity renderers, tint sources, HUD hooks and keys.
 */
public class BlacksmithcraftClient implements ClientModInitializer {

    /**
     * Invoked only on the client, never on a dedicated server, so everything here may use
     * client-only types.
     */
    @Override
    public void onInitializeClient() {
        // Container screens.
        MenuScreens.register(ModMenus.PRIMITIVE_FURNACE, PrimitiveFurnaceScreen::new);
        MenuScreens.register(ModMenus.DRAWING_TABLE, DrawingTableScreen::new);
        MenuScreens.register(ModMenus.ANVIL_FORGING, AnvilForgingScreen::new);
        MenuScreens.register(ModMenus.SHARPENING, SharpeningScreen::new);
        MenuScreens.register(ModMenus.MACHINE_CONTROL, MachineControlScreen::new);
        MenuScreens.register(ModMenus.FORGE, ForgeScreen::new);
        MenuScreens.register(ModMenus.BOILER, BoilerScreen::new);
        MenuScreens.register(ModMenus.TRIP_HAMMER, TripHammerScreen::new);
        MenuScreens.register(ModMenus.SCRAPING, ScrapingScreen::new);
        MenuScreens.register(ModMenus.CUTTING, CuttingScreen::new);
        // A menu type left out of this list has no screen factory, so opening that menu on the
        // client would show nothing.
        MenuScreens.register(ModMenus.GRID_SHAPING, GridShapingScreen::new);
        MenuScreens.register(ModMenus.SOCKETING, SocketingScreen::new);

        // Mold block tinting.
        BlockColorRegistry.register(List.of(new IngotMoldTintSource()),
                ModBlocks.molds().toArray(Block[]::new));

        // Special item model renderers.
        SpecialModelRenderers.ID_MAPPER.put(ShapeItemRenderer.ID, ShapeItemRenderer.Unbaked.MAP_CODEC);
        // Each entry maps a renderer id to its codec, so item model definitions naming that id can
        // be decoded.
        SpecialModelRenderers.ID_MAPPER.put(FirearmRenderer.ID, FirearmRenderer.Unbaked.MAP_CODEC);
        SpecialModelRenderers.ID_MAPPER.put(ArmorIconRenderer.ID, ArmorIconRenderer.Unbaked.MAP_CODEC);

        // Block-entity renderers.
        BlockEntityRendererRegistry.register(ModBlockEntities.SMITHING_ANVIL, TopItemsRenderer.anvil());
        // The anvil and the forge both use TopItemsRenderer, each through its own factory variant;
        // the remaining machine renderers are registered inside MachineRenderers.
        BlockEntityRendererRegistry.register(ModBlockEntities.COAL_FORGE, TopItemsRenderer.forge());
        MachineRenderers.register();

        // The worn-gear GeckoLib renderer, created lazily on first use.
        MetalArmorItem.renderProvider = new GeoRenderProvider() {
            // Kept inside this provider instance, so once created, one renderer serves every stack
            // and slot.
            private MetalArmorRenderer renderer;

            @Override
            public GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack stack, EquipmentSlot slot) {
                // Built only on the first call, which defers construction until armor is actually
                // rendered.
                if (renderer == null) {
                    renderer = new MetalArmorRenderer();
                }
                return renderer;
            }
        };

        // Item tint source for metal heat.
        ItemTintSources.ID_MAPPER.put(MetalHeatTint.ID, MetalHeatTint.MAP_CODEC);

        // HUD overlays.
        StatusHud.register();
        PlayerHud.register();

        // Keys and networking receivers.
        ClientKeys.register();
        // Registers handlers for the server's sync payloads; see ClientNetworking.
        ClientNetworking.register();

        // Tooltips: sockets and machine tiers.
        ItemTooltipCallback.EVENT.register((stack, ctx, type, lines) -> SocketTooltips.append(stack, lines));
        // Adds tier and limit lines for machine block items; all other stacks add nothing here.
        ItemTooltipCallback.EVENT.register((stack, ctx, type, lines) -> MachineTooltips.append(stack, lines));
        // Metal purity, except on workpieces and forged pieces.
        ItemTooltipCallback.EVENT.register((stack, ctx, type, lines) -> {
            // Null when the stack has no purity component, so only stacks carrying one get a line.
            Float purity = stack.get(ModComponents.PURITY);
            // Workpieces and forged pieces are skipped even when they carry purity.
            if (purity != null && !(stack.getItem() instanceof WorkpieceItem)
                    && !(stack.getItem() instanceof ForgedPieceItem)) {
                // The stored value is multiplied by 100 and rounded to a whole number, e.g. 0.873
                // becomes 87.
                lines.add(Component.translatable("tooltip.blacksmithcraft.purity",
                        Math.round(purity * 100))
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
            }
        });
    }
}
