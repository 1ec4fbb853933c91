/*
 * Turns a pot's water into salt, one level at a time, while the block beneath is in
 * POT_HEAT_SOURCES and is either lit or has no LIT property. The water level and a SALT flag live
 * in the block state. The tick counter and the stored salt count live in this entity, are saved
 * under their own keys, and are sent to clients in the update tag so statusLines can show them.
 * serverTick advances the work, takeSalt empties the store for a player, and preRemoveSideEffects
 * drops whatever is left. Timing comes from boilTicks in the loaded leather settings, and without
 * settings nothing boils.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.core.StatusProvider;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** Boils its water down into salt while heated from below ({@code boil_ticks} per level).
 *
 *  The salt is taken out by hand.*/
public class EvaporatingPotBlockEntity extends BlockEntity implements StatusProvider {

    /**
     * Heated ticks counted toward the next salt unit; when heat or water is lost the count pauses
     * and is not reset.
     */
    private int progress;
    /**
     * Salt units held until they are taken by hand or dropped on removal; this number becomes the
     * item count of the salt stack.
     */
    private int salt;

    public EvaporatingPotBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.EVAPORATING_POT, pos, state);
    }

    public static void serverTick(
            Level level, BlockPos pos, BlockState state, EvaporatingPotBlockEntity pot) {
        int water = state.getValue(EvaporatingPotBlock.LEVEL);
        LeatherSettings settings = LeatherData.settings().orElse(null);
        // Returning here leaves progress untouched, so a pot that cools keeps its partial count
        // and resumes from it.
        if (settings == null || water <= 0 || !isHeated(level, pos.below())) {
            return;
        }
        pot.progress++;
        // With boilTicks 200 and water level 3, every 200 heated ticks removes one level and adds
        // one salt, so there are three salt after 600 ticks; the water check then stops further
        // work.
        if (pot.progress >= settings.boilTicks()) {
            pot.progress = 0;
            pot.salt++;
            level.setBlock(pos,
                    state.setValue(EvaporatingPotBlock.LEVEL, water - 1)
                            .setValue(EvaporatingPotBlock.SALT, true),
                    Block.UPDATE_ALL);
        }
        pot.setChanged();
        // Clients get fresh progress only every 40 game ticks, which keeps the status readout
        // roughly current without sending a packet each tick.
        if (level.getGameTime() % 40L == 0L) {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends only the custom saved data, progress and salt, which statusLines reads on the
        // client.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private static boolean isHeated(Level level, BlockPos below) {
        BlockState state = level.getBlockState(below);
        if (!state.is(ModTags.POT_HEAT_SOURCES)) {
            return false;
        }
        // Heat sources without a LIT property always count.
        return !state.hasProperty(BlockStateProperties.LIT)
                || state.getValue(BlockStateProperties.LIT);
    }

    @Override
    public List<Component> statusLines() {
        int water = getBlockState().getValue(EvaporatingPotBlock.LEVEL);
        int waterMax = 3;
        // Integer division: progress 150 of boilTicks 200 gives 75. Missing settings give 0, and
        // the codec keeps boilTicks above zero, so the division cannot be by zero.
        int percent = LeatherData.settings()
                .map(settings -> progress * 100 / settings.boilTicks())
                .orElse(0);
        return List.of(
                Component.translatable("status.blacksmithcraft.pot_water", water, waterMax),
                Component.translatable(
                        isBoiling() ? "status.blacksmithcraft.boiling"
                                : "status.blacksmithcraft.not_boiling", percent),
                Component.translatable("status.blacksmithcraft.salt", salt));
    }

    /** Whether the pot holds water and the block below is heated. */
    public boolean isBoiling() {
        return level != null
                && getBlockState().getValue(EvaporatingPotBlock.LEVEL) > 0
                && isHeated(level, worldPosition.below());
    }

    /** Moves the accumulated salt into the player's inventory (or drops it). */
    public boolean takeSalt(Player player) {
        if (salt <= 0) {
            return false;
        }
        // The count is cleared right after the stack is built; if the inventory cannot take the
        // stack, the stack is dropped instead.
        ItemStack stack = new ItemStack(ModItems.SALT, salt);
        salt = 0;
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
        if (level != null) {
            // Clears the SALT flag in the block state, then pushes the new data to clients.
            level.setBlock(worldPosition,
                    getBlockState().setValue(EvaporatingPotBlock.SALT, false), Block.UPDATE_ALL);
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
        setChanged();
        return true;
    }

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Drops the stored salt when the pot is removed.
        if (level != null && salt > 0) {
            // Drops the whole stored amount as one stack at the block's corner coordinates.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(),
                    new ItemStack(ModItems.SALT, salt));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("progress", progress);
        output.putInt("salt", salt);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys, as in a freshly placed pot, load as zero.
        progress = input.getIntOr("progress", 0);
        salt = input.getIntOr("salt", 0);
    }
}
