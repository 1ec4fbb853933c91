/*
 * Draws one player status panel in place of several vanilla HUD elements. register puts extract in
 * the health bar's slot and removes the food, air, experience level and effect elements. It keeps
 * the vanilla info bar only while the player rides something. extract applies the configured
 * offset and scale once, so panel and below share one local coordinate space: the panel sits at
 * the origin, and effect rows and the weapon edge bar stack beneath it. Every bar goes through
 * bar, which clamps its fill fraction.
 */
package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.combat.Edge;
import com.zaltenia.blacksmithcraft.combat.WeaponStats;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.player.PlayerAttachments;
import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerSettings;
import com.zaltenia.blacksmithcraft.player.Stamina;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/**
 * Player info panel replacing the vanilla health, food, air, experience
 * and effect displays with one compact wood-and-bronze panel. Stamina
 * shows under health, active potion effects sit in a strip below,
 * followed by the held weapon's edge bar when it has one. Position and
 * scale come from the config.
 */
public final class PlayerHud {

    private static final int WIDTH = 156;
    private static final int HEIGHT = 52;
    private static final int PORTRAIT = 32;
    private static final int PORTRAIT_Y = 7;
    private static final int BAR_X = 41;
    private static final int BAR_W = 110;
    private static final int WOOD = 0xE02A1C12;
    private static final int WOOD_GRAIN = 0x30000000;
    private static final int BRONZE = 0xFFB07A3A;
    private static final int BRONZE_DARK = 0xFF5E3E1C;
    private static final int TRACK = 0xFF140D08;
    private static final int HEALTH = 0xFFC8302A;
    private static final int HEALTH_LOW = 0xFFFF1A1A;
    private static final int HEALTH_HIT = 0xFFFFE0E0;
    private static final int ABSORB = 0xFFE8C040;
    private static final int STAMINA = 0xFF5FC85F;
    private static final int TIRED = 0xFF9A9A50;
    private static final int FOOD = 0xFFC88A3A;
    private static final int AIR = 0xFF4A9AE0;
    private static final int XP = 0xFF8CE040;
    private static final int TEXT = 0xFFF0E2C8;
    private static final int TEXT_DIM = 0xFFB8A48A;
    /**
     * Health and stamina switch to their warning colors below 30% of their maximum.
     */
    private static final float LOW_FRACTION = 0.30f;

    private PlayerHud() {}

    public static void register() {
        HudElementRegistry.replaceElement(VanillaHudElements.HEALTH_BAR,
                vanilla -> PlayerHud::extract);
        HudElementRegistry.removeElement(VanillaHudElements.FOOD_BAR);
        HudElementRegistry.removeElement(VanillaHudElements.AIR_BAR);
        HudElementRegistry.removeElement(VanillaHudElements.EXPERIENCE_LEVEL);
        HudElementRegistry.removeElement(VanillaHudElements.MOB_EFFECTS);
        HudElementRegistry.replaceElement(VanillaHudElements.INFO_BAR,
                vanilla -> (graphics, delta) -> {
                    LocalPlayer player = Minecraft.getInstance().player;
                    if (player != null && player.isPassenger())
                        vanilla.extractRenderState(graphics, delta);
                });
    }

    private static void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Nothing is drawn while the GUI is hidden, or for creative and spectator players.
        if (player == null || minecraft.options.hideGui
                || player.isCreative() || player.isSpectator()) return;
        BlacksmithcraftConfig.Hud config = ConfigManager.get().hud();
        // Paired with the pop at the end, so the config offset and scale apply only to this panel.
        graphics.pose().pushMatrix();
        graphics.pose().translate(config.x(), config.y());
        graphics.pose().scale(config.scale(), config.scale());
        panel(graphics, minecraft, player);
        below(graphics, minecraft.font, player);
        graphics.pose().popMatrix();
    }

    private static void panel(GuiGraphicsExtractor graphics, Minecraft minecraft, LocalPlayer player) {
        Font font = minecraft.font;
        // Wood body with bronze trim, a dark lower-right edge, and a
        // faint grain.
        graphics.fill(0, 0, WIDTH, HEIGHT, BRONZE_DARK);
        // Bronze stops one pixel short on the right and bottom, so the dark fill below shows there
        // as the shaded edge.
        graphics.fill(0, 0, WIDTH - 1, HEIGHT - 1, BRONZE);
        graphics.fill(1, 1, WIDTH - 1, HEIGHT - 1, WOOD);
        // One-pixel grain lines at y = 4, 9, ..., 49.
        for (int y = 4; y < HEIGHT - 2; y += 5)
            graphics.fill(2, y, WIDTH - 2, y + 1, WOOD_GRAIN);
        // Player portrait in a bronze frame.
        graphics.fill(3, PORTRAIT_Y - 1, 3 + PORTRAIT + 2, PORTRAIT_Y + PORTRAIT + 1, BRONZE);
        graphics.fill(4, PORTRAIT_Y, 4 + PORTRAIT, PORTRAIT_Y + PORTRAIT, TRACK);
        PlayerFaceExtractor.extractRenderState(graphics, player.getSkin(), 4, PORTRAIT_Y, PORTRAIT);
        // Skill level, right-aligned 5 px in from the panel's right edge.
        String level = Integer.toString(PlayerAttachments.skills(player).level());
        graphics.text(font, level, WIDTH - 5 - font.width(level), 3, BRONZE, true);
        // Health bar turns to the low color below the threshold and
        // flashes when hurt.
        float health = player.getHealth();
        float max = player.getMaxHealth();
        // A max of zero or less gives an empty bar instead of a division by zero.
        float fraction = max <= 0 ? 0 : Math.clamp(health / max, 0f, 1f);
        boolean low = fraction < LOW_FRACTION;
        // While hurt, hurtTime values with remainder 0 or 1 mod 4 show the pale color, so the bar
        // alternates every two ticks.
        boolean hit = player.hurtTime > 0 && player.hurtTime % 4 < 2;
        int healthColor = hit ? HEALTH_HIT : low ? HEALTH_LOW : HEALTH;
        bar(graphics, BAR_X, 13, BAR_W, 9, fraction, healthColor);
        // Absorption is a one-pixel strip along the top of the health bar, measured against max
        // health and capped at full width: 4 absorption with 20 max health gives 22 px.
        if (player.getAbsorptionAmount() > 0)
            graphics.fill(BAR_X, 13, BAR_X + Math.round(BAR_W * Math.min(1f, player.getAbsorptionAmount() / max)), 14, ABSORB);
        String numbers = Math.round(health) + " / " + Math.round(max);
        graphics.text(font, numbers, BAR_X + (BAR_W - font.width(numbers)) / 2, 14, TEXT, true);
        // Stamina uses the tired color when low or exhausted.
        PlayerSettings settings = PlayerData.settings().orElse(null);
        if (settings != null) {
            float staminaMax = Stamina.max(player, settings);
            float stamina = staminaMax <= 0 ? 0 : Math.clamp(Stamina.current(player, settings) / staminaMax, 0f, 1f);
            bar(graphics, BAR_X, 24, BAR_W, 4, stamina,
                    stamina < LOW_FRACTION || Stamina.exhausted(player) ? TIRED : STAMINA);
        }
        // Food level over 20, the vanilla full hunger value.
        bar(graphics, BAR_X, 30, BAR_W, 4, player.getFoodData().getFoodLevel() / 20f, FOOD);
        int air = player.getAirSupply();
        int maxAir = player.getMaxAirSupply();
        // The air bar shows only while air is below its maximum; negative air counts as empty.
        if (air < maxAir && maxAir > 0)
            bar(graphics, BAR_X, 36, BAR_W, 3, Math.max(0, air) / (float) maxAir, AIR);
        // Experience level under the portrait, progress on its own bar.
        String xpLevel = Integer.toString(player.experienceLevel);
        // The level number is centered under the 32 px portrait.
        graphics.text(font, xpLevel, 4 + (PORTRAIT - font.width(xpLevel)) / 2, 42, XP, true);
        bar(graphics, BAR_X, 44, BAR_W, 4, player.experienceProgress, XP);
    }

    private static void below(GuiGraphicsExtractor graphics, Font font, LocalPlayer player) {
        // Effect rows start two pixels below the panel.
        int y = HEIGHT + 2;
        List<MobEffectInstance> effects = new ArrayList<>(player.getActiveEffects());
        for (MobEffectInstance effect : effects) {
            // Each effect row is 11 px tall on a 12 px step, so rows have a one-pixel gap.
            graphics.fill(0, y, WIDTH, y + 11, 0x90100A06);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                    Gui.getMobEffectSprite(effect.getEffect()), 1, y + 1, 9, 9);
            if (effect.getAmplifier() > 0)
                graphics.text(font, Integer.toString(effect.getAmplifier() + 1), 12, y + 2,
                        effect.getEffect().value().isBeneficial() ? TEXT : 0xFFFF8080, false);
            // Effects with infinite duration show the infinity sign instead of a time.
            String time = effect.isInfiniteDuration() ? "\u221e" : formatTime(effect.getDuration());
            graphics.text(font, time, WIDTH - 2 - font.width(time), y + 2, TEXT_DIM, false);
            y += 12;
        }
        ItemStack held = player.getMainHandItem();
        WeaponStats stats = held.isEmpty() ? null : WeaponStatsApplier.stats(held).orElse(null);
        // The edge bar shows only for held items whose weapon stats have a positive maximum edge;
        // empty hands and items without stats skip it.
        if (stats != null && stats.maxEdge() > 0) {
            // Stacks without an edge component use the points of Edge.DULL.
            int edge = held.getOrDefault(ModComponents.EDGE, Edge.DULL).points();
            graphics.fill(0, y, WIDTH, y + 11, 0x90100A06);
            bar(graphics, 3, y + 4, WIDTH - 7, 3, edge / (float) stats.maxEdge(), 0xFFC0C8D0);
        }
    }

    private static void bar(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                            float fraction, int color) {
        // A one-pixel dark border, then the track, then the fill. The fraction is clamped, so
        // out-of-range values still fit: width 110 at 0.5 fills 55 px.
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, BRONZE_DARK);
        graphics.fill(x, y, x + width, y + height, TRACK);
        graphics.fill(x, y, x + Math.round(width * Math.clamp(fraction, 0f, 1f)), y + height, color);
    }

    private static String formatTime(int ticks) {
        // Converts ticks to whole seconds at 20 per second, rounding down: 1250 ticks is 62 s,
        // shown as 1:02.
        int seconds = ticks / 20;
        return seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
    }
}
