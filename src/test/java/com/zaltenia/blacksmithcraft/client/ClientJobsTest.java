/*
 * Drives the client side of the mod the way a player would, through the Ui helper and the test
 * host: a key opens the skills screen, the config screen saves typed values, the HUD and tooltips
 * are read back as text, and the sync payloads refill the shared tables. Each test starts its own
 * host and joins a player before touching the client. The config test writes the real config file
 * and puts the earlier config back in a finally block, so later tests see the old values.
 */
package com.zaltenia.blacksmithcraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltenia.blacksmithcraft.client.config.ConfigScreen;
import com.zaltenia.blacksmithcraft.client.screen.SkillsScreen;
import com.zaltenia.blacksmithcraft.compat.jei.AssemblyCategory;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingData;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.network.SyncEarlyDataPayload;
import com.zaltenia.blacksmithcraft.network.SyncForgingDataPayload;
import com.zaltenia.blacksmithcraft.player.PlayerAttachments;
import com.zaltenia.blacksmithcraft.player.Skill;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import host.CompatHosts;
import host.Host;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client's own jobs: the skills key, the config screen, the HUD, tooltips and the sync receivers. */
class ClientJobsTest {

    /**
     * The shop button is found by the skill's position in the enum, so this relies on the screen
     * adding one button per skill in enum order before any other button.
     */
    @Test
    void theSkillsKeyOpensTheShopAndItsButtonBuysAPoint() {
        // The player is joined before the key press, so the client has a player when the screen
        // opens.
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Sixty levels are enough to pay for one point; the last check only needs the level to
        // drop below 60.
        player.giveExperienceLevels(60);
        Ui.key(GLFW.GLFW_KEY_K);
        // The key press alone does not open the screen; the screen is checked only after one tick.
        host.tick(1);
        assertInstanceOf(SkillsScreen.class, Minecraft.getInstance().screen);

        // The click goes through the client screen, but the check reads the server player's
        // attachment, so the purchase must reach the server.
        Ui.click(Ui.widgets(Button.class).get(Skill.STRENGTH.ordinal()));
        assertEquals(1, PlayerAttachments.skills(player).spent(Skill.STRENGTH));
        assertTrue(player.experienceLevel < 60);
    }

    /**
     * One save carries a valid value and an invalid one, so the test shows the invalid field is
     * dropped while the valid field is still kept.
     */
    @Test
    void theModMenuConfigScreenSavesAValidValueAndRefusesAnOutOfRangeOne() throws Exception {
        Host host = Host.start();
        host.joinPlayer();
        // The config in force before the test, written back in the finally block.
        BlacksmithcraftConfig before = ConfigManager.get();
        try {
            // The config screen comes from the first screen factory the compat host collected; it
            // must be a ConfigScreen or the test fails here.
            Minecraft.getInstance().setScreen(assertInstanceOf(ConfigScreen.class, CompatHosts.configScreens().get(0)));
            Ui.type((EditBox) Ui.widget("base_health"), "150");
            // A divisor of 0 is out of range; the saved file must keep the default instead.
            Ui.type((EditBox) Ui.widget("skill_point_early_divisor"), "0");
            Ui.click(Ui.widget("Save"));

            // A successful save closes the screen, leaving no screen open.
            assertNull(Minecraft.getInstance().screen);
            JsonObject saved = JsonParser.parseString(Files.readString(
                    FabricLoader.getInstance().getConfigDir().resolve("blacksmithcraft.json"))).getAsJsonObject();
            assertEquals(150, saved.getAsJsonObject("player").get("base_health").getAsInt());
            // The refused value falls back to the default and is not left at 0.
            assertEquals(BlacksmithcraftConfig.Player.DEFAULT.skillPointEarlyDivisor(),
                    saved.getAsJsonObject("player").get("skill_point_early_divisor").getAsInt());
            assertEquals(150, ConfigManager.get().player().baseHealth());
        } finally {
            // Restores the file and the in-memory config even when an assertion fails.
            ConfigManager.save(before);
        }
    }

    /**
     * The HUD is read back as plain text, so the checks match exact strings such as the health
     * line and the temperature line.
     */
    @Test
    void theHudShowsThePlayerPanelAndTheTargetedBlocksStatus() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The forge goes one block under the player's feet so that looking down targets it.
        BlockPos below = player.blockPosition().below();
        host.level().setBlock(below, ModBlocks.COAL_FORGE.defaultBlockState(), 3);
        // Coal lights the forge.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COAL, 4));
        host.actions().rightClickBlock(below, Direction.UP);
        // A pitch of 90 looks straight down, at the forge.
        player.setXRot(90);
        // Ten points of damage leave health below the maximum, so the health line shows two
        // different numbers.
        player.hurtServer(host.level(), host.level().damageSources().generic(), 10);
        // 300 ticks give the lit forge time to reach the temperature the last check reads.
        host.tick(300);

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(480, 270);
        HudElementRegistry.extractAll(graphics, DeltaTracker.ONE);
        // The HUD rounds both values; for example, health 10.4 and maximum 20 give "10 / 20".
        String health = Math.round(player.getHealth()) + " / " + Math.round(player.getMaxHealth());
        assertTrue(graphics.texts().contains(health));
        assertTrue(graphics.texts().contains(ModBlocks.COAL_FORGE.getName().getString()));
        // The lit forge's status line reads in English with its temperature.
        assertTrue(graphics.texts().contains("Temperature: 1200°C"), graphics.texts().toString());
    }

    /**
     * Tooltip lines are compared as plain strings, so the wording and rounding are part of what is
     * tested.
     */
    @Test
    void tooltipsShowSocketsMachineTiersAndPurity() {
        Host host = Host.start();
        host.joinPlayer();
        assertTrue(tooltip(new ItemStack(ModItems.STONE_HAMMER)).contains("Sockets: 0/2"));
        assertTrue(tooltip(new ItemStack(ModBlocks.TRIP_HAMMER.asItem())).contains("Needs at least 8 RPM"));
        ItemStack ingot = new ItemStack(Items.IRON_INGOT);
        // A purity of 0.875 is 87.5 percent and shows as "Purity: 88%", so the tooltip rounds the
        // half upward.
        ingot.set(ModComponents.PURITY, 0.875F);
        assertTrue(tooltip(ingot).contains("Purity: 88%"));
        ItemStack workpiece = new ItemStack(ModItems.WORKPIECE);
        workpiece.set(ModComponents.PURITY, 0.875F);
        // The workpiece shows its own purity line, and the callback adds no second one.
        assertEquals(1, tooltip(workpiece).stream().filter(line -> line.startsWith("Purity: ")).count());
    }

    /**
     * Builds the tooltip as the client player sees it, with an empty context and the normal
     * (non-advanced) flag, and turns each line into its plain string.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    /**
     * Empties the client-side tables and then sends the server's current snapshots back through
     * the network, to show that the receivers alone refill them.
     */
    @Test
    void theSyncPayloadsFillTheClientsTables() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        SyncForgingDataPayload forging = SyncForgingDataPayload.current();
        SyncEarlyDataPayload early = SyncEarlyDataPayload.current();
        // The JEI assembly count taken before the resync; it must not grow when the payloads are
        // applied again.
        int assemblies = CompatHosts.jei().recipes(AssemblyCategory.TYPE).size();
        // As a client not yet synced: the shared tables are emptied, then the server's snapshots arrive.
        Metals.applySynced(Map.of());
        // Forging and shaping data each take two maps, and both maps are emptied.
        ForgingData.applySynced(Map.of(), Map.of());
        ShapingData.applySynced(Map.of(), Map.of());
        // The asserts right after these sends show that the host delivers each payload to the
        // client receiver before the send returns.
        ServerPlayNetworking.send(player, forging);
        ServerPlayNetworking.send(player, early);
        // Equality against the payload's own maps shows the receiver installed exactly what was
        // sent.
        assertEquals(forging.metals(), Metals.all());
        assertEquals(forging.weaponTypes(), ForgingData.weaponTypes());
        assertEquals(early.recipes(), ShapingData.recipes());
        assertFalse(ShapingData.recipes().isEmpty());
        // The JEI bridge adds the assemblies only once.
        assertEquals(assemblies, CompatHosts.jei().recipes(AssemblyCategory.TYPE).size());
    }
}
