/*
 * Runs on every player death through the ALLOW_DEATH event. Unless a held totem may still save the
 * player, it lowers each skill and advances the persistent death counter. It then strips and wears
 * the inventory unless keepInventory is on, and stores the items and lowered skills in a satchel
 * block near the body. The counter value becomes the satchel's tag. The spot search starts from
 * the last safe position when the death happened in lava or outside the height range.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.combat.Edge;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRules;

/** On death, removes skill points and places the player's inventory in a satchel block. */
public final class DeathSatchel {
    private static final int SEARCH_UP = 8;

    private DeathSatchel() {
    }

    public static void register() {
        // Returning true never cancels the death; the listener only performs side effects.
        ServerPlayerEvents.ALLOW_DEATH.register((player, source, amount) -> {
            onDeath(player, source);
            return true;
        });
    }

    private static void onDeath(ServerPlayer player, DamageSource source) {
        // A held totem that can apply to this damage skips everything, including the skill-point loss.
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && (player.getMainHandItem().is(Items.TOTEM_OF_UNDYING)
                || player.getOffhandItem().is(Items.TOTEM_OF_UNDYING))) {
            return; // a held totem will save the player
        }
        ServerLevel level = player.level();
        BlacksmithcraftConfig.Death config = ConfigManager.get().death();
        // May be null; only the item wear step depends on it.
        PlayerSettings settings = PlayerData.settings().orElse(null);

        // Skill points are taken even when nothing else depends on the settings.
        PlayerSkills skills = PlayerAttachments.skills(player);
        List<Skill> lost = new ArrayList<>();
        for (Skill skill : Skill.values()) {
            int points = skills.spent(skill);
            // With a loss of 2 and a floor of 0: 5 points become 3, 1 becomes 0, and 0 stays 0 and
            // is not recorded as lost. Skills already below the floor are not raised.
            int after = Math.max(config.skillPointFloor(), points - config.skillPointsLost());
            if (after < points) {
                skills = skills.with(skill, after);
                lost.add(skill);
            }
        }
        PlayerAttachments.setSkills(player, skills);

        // The counter starts at 0, so the first death yields id 1; it advances even when no
        // satchel ends up placed.
        int deathId = player.getAttachedOrElse(PlayerAttachments.LAST_DEATH, 0) + 1;
        player.setAttached(PlayerAttachments.LAST_DEATH, deathId);

        // With keepInventory the items stay with the player.
        boolean keepInventory = level.getGameRules().get(GameRules.KEEP_INVENTORY);
        List<SatchelBlockEntity.SlotStack> items = keepInventory ? List.of() : takeInventory(player, settings);

        // With nothing taken and no skill lowered, no block is placed and no message is sent.
        if (items.isEmpty() && lost.isEmpty()) {
            return;
        }

        BlockPos pos = findSpot(level, player);
        // UPDATE_ALL updates neighbours and notifies clients. If no free spot was found, the
        // satchel replaces the block at the start position.
        level.setBlock(pos, ModBlocks.SATCHEL.defaultBlockState(), Block.UPDATE_ALL);
        // Items are stored and the message is sent only if the placed block's entity is a satchel.
        if (level.getBlockEntity(pos) instanceof SatchelBlockEntity satchel) {
            satchel.fill(player, deathId, items, lost);
            player.sendSystemMessage(Component.translatable("message.blacksmithcraft.satchel_left",
                    pos.getX(), pos.getY(), pos.getZ()));
        }
    }

    private static List<SatchelBlockEntity.SlotStack> takeInventory(ServerPlayer player, PlayerSettings settings) {
        Inventory inventory = player.getInventory();
        List<SatchelBlockEntity.SlotStack> items = new ArrayList<>();
        // Each stack is copied together with its slot index so it can go back to the same slot.
        // The slot is then emptied so the item leaves the inventory.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                items.add(new SatchelBlockEntity.SlotStack(slot, wear(stack.copy(), settings)));
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }
        return items;
    }

    /** The satchel is not free. The trip eats some of an item's life and edge. */
    private static ItemStack wear(ItemStack stack, PlayerSettings settings) {
        // Without loaded settings, items go into the satchel unworn.
        if (settings == null) {
            return stack;
        }
        if (stack.isDamageableItem()) {
            // Wear is a fraction of max durability, capped one short of breaking. With max 250 and
            // wear 0.1, 25 is added, so 240 damage becomes 249 rather than 265.
            int extra = Math.round(stack.getMaxDamage() * settings.satchel().durabilityWear());
            stack.setDamageValue(Math.min(stack.getMaxDamage() - 1, stack.getDamageValue() + extra));
        }
        Edge edge = stack.get(ModComponents.EDGE);
        if (edge != null && edge.points() > 0) {
            // Edge points drop by edgeWear but not below zero, and the second Edge value is reset
            // to 0. The stats are refreshed to match the new edge.
            stack.set(ModComponents.EDGE, new Edge(
                    Math.max(0, edge.points() - settings.satchel().edgeWear()), 0));
            WeaponStatsApplier.refresh(stack);
        }
        return stack;
    }

    private static BlockPos findSpot(ServerLevel level, ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        boolean unsafe = player.isInLava() || pos.getY() < level.getMinY() || pos.getY() > level.getMaxY();
        if (unsafe) {
            pos = PlayerStats.lastSafe(player);
        }
        // Checks the start position and up to seven blocks above it, taking the first replaceable
        // block with no fluid.
        for (int i = 0; i < SEARCH_UP; i++) {
            BlockPos candidate = pos.above(i);
            if (level.getBlockState(candidate).canBeReplaced() && level.getFluidState(candidate).isEmpty()) {
                return candidate;
            }
        }
        return pos;
    }
}
