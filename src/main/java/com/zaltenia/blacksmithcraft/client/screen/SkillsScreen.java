/*
 * Draws a centred panel with one row per Skill, showing its name, effect text and current level,
 * plus a "+" button that sends a BuySkillPayload naming that skill. The panel's position comes
 * from left() and top(), and both init and extractRenderState use them, so the buttons line up
 * with the text rows drawn each frame. Levels, character level and point cost are read fresh from
 * the client player on every frame. The buttons only send requests and change nothing locally.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.network.BuySkillPayload;
import com.zaltenia.blacksmithcraft.player.PlayerAttachments;
import com.zaltenia.blacksmithcraft.player.PlayerSkills;
import com.zaltenia.blacksmithcraft.player.Skill;
import com.zaltenia.blacksmithcraft.player.SkillShop;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The skill shop: every skill with its current level and a button to buy the next point.
 */
public class SkillsScreen extends Screen {
    /**
     * WIDTH is the panel width in pixels, and each skill row is ROW pixels tall.
     */
    private static final int WIDTH = 220;
    private static final int ROW = 24;
    private static final int BACKGROUND = 0xE0101014;
    private static final int BORDER = 0xFF6A4A2A;

    public SkillsScreen() {
        super(Component.translatable("gui.blacksmithcraft.skills"));
    }

    private int left() {
        // Centres the panel horizontally, so a 480-pixel-wide screen gives (480 - 220) / 2 = 130.
        return (this.width - WIDTH) / 2;
    }

    private int top() {
        // The panel height is one ROW per skill plus 60 pixels for the header and cost line. For
        // example, four skills give 4 * 24 + 60 = 156, which is then centred vertically.
        return (this.height - (Skill.values().length * ROW + 60)) / 2;
    }

    @Override
    protected void init() {
        Skill[] skills = Skill.values();
        for (int i = 0; i < skills.length; i++) {
            Skill skill = skills[i];
            // Each lambda captures its own skill. Buttons sit 30 pixels in from the panel's right
            // edge, at the same y as row i's text.
            this.addRenderableWidget(Button.builder(Component.literal("+"),
                            button -> ClientPlayNetworking.send(new BuySkillPayload(skill)))
                    .bounds(left() + WIDTH - 30, top() + 36 + i * ROW, 20, 20)
                    .build());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int px = left();
        int py = top();
        int h = Skill.values().length * ROW + 60;
        // The border fill is one pixel larger than the background fill on every side, leaving a
        // one-pixel frame.
        graphics.fill(px - 1, py - 1, px + WIDTH + 1, py + h + 1, BORDER);
        graphics.fill(px, py, px + WIDTH, py + h, BACKGROUND);

        // The widgets are drawn after the panel fills, so the buttons appear on top of the
        // background.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Without a client player there are no skills to read, so only the panel and buttons are
        // drawn.
        if (this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        PlayerSkills skills = PlayerAttachments.skills(this.minecraft.player);
        graphics.centeredText(this.font, this.title, px + WIDTH / 2, py + 8, 0xFFF0C080);

        graphics.text(this.font, Component.translatable("gui.blacksmithcraft.character_level",
                        skills.level(), this.minecraft.player.experienceLevel),
                px + 10, py + 20, 0xFFE0E0E0, false);

        Skill[] values = Skill.values();
        for (int i = 0; i < values.length; i++) {
            Skill skill = values[i];
            int row = py + 36 + i * ROW;
            graphics.text(this.font, skill.displayName(), px + 10, row + 2, 0xFFFFFFFF, false);
            graphics.text(this.font, Component.translatable("skill.blacksmithcraft."
                            + skill.getSerializedName() + ".effect"),
                    px + 10, row + 12, 0xFF909090, false);
            // The level number sits at WIDTH - 50, just left of the button at WIDTH - 30.
            graphics.text(this.font, String.valueOf(skills.get(skill)),
                    px + WIDTH - 50, row + 6, 0xFFF0C080, false);
        }

        int cost = SkillShop.nextCost(this.minecraft.player);
        int needed = SkillShop.nextCostPoints(this.minecraft.player);
        // Green when the points carried cover the next cost, red otherwise.
        int color = SkillShop.carriedPoints(this.minecraft.player) >= needed ? 0xFF80E080 : 0xFFE08080;
        // Drawn 14 pixels above the panel's bottom, inside the 60 reserved pixels.
        graphics.text(this.font, Component.translatable("gui.blacksmithcraft.point_cost",
                        cost, needed),
                px + 10, py + h - 14, color, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the shop is open.
        return false;
    }
}
