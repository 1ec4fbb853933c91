/*
 * Holds what a player left behind at death: each item with its inventory slot, the owner's UUID
 * and name, a death number and the skills lost. fill records all of this. mayOpen checks the taker
 * against the owner and the configured satchel access. open hands back the items and, for the
 * owner's latest death, some skill points, then replaces the block with air. saveAdditional and
 * loadAdditional write and read the same five fields, so a satchel keeps its contents across a
 * reload.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.config.SatchelAccess;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The satchel left at a death spot: keeps the inventory (slot + item), the owner, the death ID
 * and the skills that were lost, and can be opened according to the access policy.
 */
public class SatchelBlockEntity extends BlockEntity {

    /** An item stack together with the inventory slot it came from. */
    public record SlotStack(int slot, ItemStack stack) {
        /**
         * Both fields are required, so a saved entry missing either the slot or the stack fails to
         * decode.
         */
        public static final Codec<SlotStack> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.INT.fieldOf("slot").forGetter(SlotStack::slot),
                        ItemStack.CODEC.fieldOf("stack").forGetter(SlotStack::stack))
                .apply(i, SlotStack::new));
    }

    /**
     * Stays null until fill runs or a save with an owner is loaded; while null, mayOpen lets
     * anyone open and saveAdditional writes no owner key.
     */
    private UUID owner;
    private String ownerName = "";
    /**
     * Compared in open with the owner's LAST_DEATH attachment, so only the satchel from their most
     * recent death gives skill points back.
     */
    private int deathId;
    private List<SlotStack> items = new ArrayList<>();
    private List<Skill> lostSkills = new ArrayList<>();

    public SatchelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SATCHEL, pos, state);
    }

    /** Stores the dead player's identity, items and lost skills. */
    public void fill(ServerPlayer player, int deathId, List<SlotStack> items,
                     List<Skill> lostSkills) {
        this.owner = player.getUUID();
        this.ownerName = player.getName().getString();
        this.deathId = deathId;
        // The lists are copied into ArrayLists owned by the satchel, because open clears them
        // later.
        this.items = new ArrayList<>(items);
        this.lostSkills = new ArrayList<>(lostSkills);
        // Marks the block entity as changed so the new contents get saved.
        setChanged();
    }

    /** Whether the player may open the satchel, per the configured access policy. */
    public boolean mayOpen(ServerPlayer player) {
        // The owner always passes, and a satchel with no recorded owner is open to everyone.
        if (owner == null || owner.equals(player.getUUID())) return true;
        var access = ConfigManager.get().death().satchelAccess();
        if (access == SatchelAccess.ANYONE) return true;
        if (access == SatchelAccess.OWNER_AND_TEAM
                && player.level().getServer() != null) {
            // The team check needs the owner in the server's player list; if the owner is not
            // found there, access is refused.
            var owner = player.level().getServer().getPlayerList().getPlayer(this.owner);
            return owner != null && owner.isAlliedTo(player);
        }
        // Every other policy, or the case with no server, refuses a player who is not the owner.
        return false;
    }

    /** Hands the contents over to the taker: items back into their slots (stacks without room
     *  are dropped), a random recovery of lost skill points when the owner opens the satchel of
     *  their latest death, and the satchel is removed. */
    public void open(ServerPlayer player) {
        var inventory = player.getInventory();
        for (var entry : items) {
            // Each stack is copied before it is placed or dropped. It returns to its original slot
            // only if that slot exists and is empty. Otherwise it goes anywhere it fits, and if it
            // still has no room it drops at the player.
            var stack = entry.stack().copy();
            if (entry.slot() >= 0 && entry.slot() < inventory.getContainerSize()
                    && inventory.getItem(entry.slot()).isEmpty()) {
                inventory.setItem(entry.slot(), stack);
            } else if (!inventory.add(stack)) {
                player.drop(stack, false);
            }
        }
        // Clearing the list stops a second open call from handing out the items again.
        items.clear();

        boolean ownersLatestDeath = player.getUUID().equals(owner)
                && deathId == player.getAttachedOrElse(PlayerAttachments.LAST_DEATH, 0);
        var settings = PlayerData.settings().orElse(null);
        if (ownersLatestDeath && settings != null && !lostSkills.isEmpty()) {
            var pool = new ArrayList<>(lostSkills);
            var recovered = Component.empty();
            var skills = PlayerAttachments.skills(player);
            // Each pick removes a skill from the pool, so the loop runs at most
            // min(recoveredPoints, lostSkills.size()) times. With lost [STRENGTH, STRENGTH,
            // TEMPER] and 2 recovered points, STRENGTH can come back +2.
            for (int i = 0; i < settings.satchel().recoveredPoints() && !pool.isEmpty(); i++) {
                var skill = pool.remove(player.getRandom().nextInt(pool.size()));
                skills = skills.with(skill, skills.spent(skill) + 1);
                // The separator goes before every entry except the first, which gives "Strength +1
                // · Temper +1".
                if (i > 0) recovered.append(" · ");
                recovered.append(skill.displayName()).append(" +1");
            }
            // Skills are written back once, after every pick is done.
            PlayerAttachments.setSkills(player, skills);
            var message = Component.translatable("message.blacksmithcraft.satchel_recovered", recovered)
                    .withStyle(ChatFormatting.GOLD);
            player.sendSystemMessage(message);
            player.sendOverlayMessage(message);
        }
        // Lost skills are discarded even when nothing was recovered, for example when someone
        // other than the owner opens the satchel.
        lostSkills.clear();
        player.level().playSound(null, worldPosition, SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        player.level().setBlock(worldPosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public Optional<UUID> owner() {
        return Optional.ofNullable(owner);
    }

    public String ownerName() {
        return ownerName;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The owner key is left out when there is no owner, and loadAdditional then reads it back
        // as null.
        if (owner != null) output.store("owner", UUIDUtil.CODEC, owner);
        output.putString("owner_name", ownerName);
        output.putInt("death_id", deathId);
        output.store("items", SlotStack.CODEC.listOf(), items);
        output.store("lost_skills", Skill.CODEC.listOf(), lostSkills);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
        ownerName = input.getStringOr("owner_name", "");
        deathId = input.getIntOr("death_id", 0);
        // Missing keys fall back to the same empty defaults as the fields. The result is wrapped
        // in an ArrayList so that open can clear it.
        items = new ArrayList<>(input.read("items", SlotStack.CODEC.listOf()).orElse(List.of()));
        lostSkills = new ArrayList<>(input.read("lost_skills", Skill.CODEC.listOf()).orElse(List.of()));
    }
}
