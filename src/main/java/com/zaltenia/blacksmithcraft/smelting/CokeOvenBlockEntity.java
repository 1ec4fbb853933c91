/*
 * Turns stored coal into coke while lit, one coal per configured number of ticks. insert and take
 * move coal in and coke out, and light sets the lit flag. serverTick does the burning: it first
 * puts the oven out when the coal is gone or coke has reached MAX_COKE, then advances progress and
 * converts one coal when progress reaches ticksPerCoal. A fractional carry in partial lets
 * non-whole coke yields add up across several coals. changed marks the entity dirty and mirrors
 * lit onto the block's LIT property.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.core.SyncedBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The coke oven turns coal into coke over time (timing and ratio in
 * {@link ProcessingSettings.CokeOven}). It goes out on its own once the
 * coal runs out or the coke store is full.
 */
public class CokeOvenBlockEntity extends SyncedBlockEntity implements StatusProvider {
    private static final int MAX_COKE = 64;

    private int coal;
    private int coke;
    /**
     * Fraction of a coke item carried between conversions; it is saved so the fraction survives
     * reloads.
     */
    private float partial;
    /**
     * Ticks counted toward the current coal; reset to 0 after each conversion and when the oven
     * goes out.
     */
    private int progress;
    private boolean lit;

    public CokeOvenBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COKE_OVEN, pos, state);
    }

    private static ProcessingSettings.CokeOven settings() {
        return ProcessingSettings.get().cokeOven();
    }

    public boolean canLight() {
        return !lit && coal > 0;
    }

    /**
     * Moves as many coal items as fit under maxCoal, e.g. room for 10 with a stack of 16 moves 10
     * and leaves 6. The stack's item is not checked here, and insertion also works while lit.
     */
    public void insert(Player player, ItemStack stack) {
        int room = settings().maxCoal() - coal;

        if (room <= 0) {
            return;
        }

        int moved = Math.min(room, stack.getCount());
        stack.consume(moved, player);
        coal += moved;
        changed();
    }

    /**
     * Gives out all the coke in one stack, dropping it at the player when the inventory has no
     * room; the oven block stays in place.
     */
    public void take(Player player) {
        if (coke <= 0) {
            return;
        }

        ItemStack out = new ItemStack(ModItems.COKE, coke);
        coke = 0;

        if (!player.getInventory().add(out)) {
            player.drop(out, false);
        }

        changed();
    }

    public void light() {
        lit = true;
        changed();
    }

    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!lit) {
            return;
        }

        // Running dry or filling the coke store puts the oven out and discards the ticks counted
        // toward the current coal; partial itself is kept.
        if (coal <= 0 || coke >= MAX_COKE) {
            lit = false;
            progress = 0;
            changed();
            return;
        }

        if (level.getGameTime() % 8 == 0) {
            // Offsetting 0.52 along the facing places the flame just past the front face, since
            // the face sits 0.5 from the block centre.
            Direction facing = state.getValue(CokeOvenBlock.FACING);

            // smoke from the top
            level.sendParticles(
                ParticleTypes.LARGE_SMOKE,
                pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                1, 0.1, 0.0, 0.1, 0.01
            );

            // fire at the front face
            level.sendParticles(
                ParticleTypes.SMALL_FLAME,
                pos.getX() + 0.5 + facing.getStepX() * 0.52, pos.getY() + 0.3,
                pos.getZ() + 0.5 + facing.getStepZ() * 0.52,
                1, 0.1, 0.05, 0.1, 0.0
            );
        }

        // Because of the pre-increment, a coal converts on the ticksPerCoal-th lit tick after the
        // previous conversion.
        if (++progress < settings().ticksPerCoal()) {
            return;
        }

        progress = 0;
        coal--;
        // Example with cokePerCoal 1.5: the first coal gives partial 1.5, whole 1 and a carry of
        // 0.5; the next gives 2.0, whole 2 and a carry of 0, so two coal yield three coke.
        partial += settings().cokePerCoal();
        int whole = (int) partial;
        // Clamped to MAX_COKE; anything past it is not stored, and the next tick puts the oven
        // out.
        coke = Math.min(MAX_COKE, coke + whole);
        partial -= whole;
        level.playSound(null, pos, SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS, 0.5F, 0.8F);
        changed();
    }

    private void changed() {
        setChanged();

        if (level != null) {
            BlockState state = getBlockState();
            BlockState next = state.setValue(CokeOvenBlock.LIT, lit);

            if (next != state) {
                level.setBlock(worldPosition, next, Block.UPDATE_ALL);
            }
        }
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(
            "status.blacksmithcraft.coke_oven_coal", coal, settings().maxCoal()
        ));
        lines.add(Component.translatable("status.blacksmithcraft.coke_oven_coke", coke));

        // Progress toward the next coal, e.g. 150 of 200 ticks shows 75.
        if (lit) {
            lines.add(Component.translatable(
                "status.blacksmithcraft.progress",
                Math.round(progress * 100f / settings().ticksPerCoal())
            ));
        }

        return lines;
    }

    /**
     * Drops the stored coal and coke where the block stood; any partial fraction is not dropped.
     */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level == null) {
            return;
        }

        if (coal > 0) {
            Containers.dropItemStack(
                level, pos.getX(), pos.getY(), pos.getZ(), new ItemStack(Items.COAL, coal)
            );
        }

        if (coke > 0) {
            Containers.dropItemStack(
                level, pos.getX(), pos.getY(), pos.getZ(), new ItemStack(ModItems.COKE, coke)
            );
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("coal", coal);
        output.putInt("coke", coke);
        output.putFloat("partial", partial);
        output.putInt("progress", progress);
        output.putBoolean("lit", lit);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Absent keys default to an empty, unlit oven.
        coal = input.getIntOr("coal", 0);
        coke = input.getIntOr("coke", 0);
        partial = input.getFloatOr("partial", 0.0F);
        progress = input.getIntOr("progress", 0);
        lit = input.getBooleanOr("lit", false);
    }
}
