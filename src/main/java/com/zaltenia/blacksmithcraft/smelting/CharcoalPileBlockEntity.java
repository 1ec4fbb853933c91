/*
 * Tracks a pile of logs that is filled by hand, lit, and after a timed burn turns its logs into
 * charcoal. insert and take are the player actions, light starts the burn, and serverTick counts
 * it down. After a grace period, serverTick also checks whether the pile is enclosed and burns
 * logs away while it is not. Every state change goes through changed, which marks the entity dirty
 * and keeps the block's LIT property equal to isBurning. The four counters are saved and loaded by
 * name, and statusLines reports them.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModTags;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Charcoal pile combustion data: "the pile was left open" is detected by
 * checking that all 5 non-bottom neighbours are cover blocks or other
 * charcoal piles. While exposed, logs are lost (flame particles + loss
 * per check).
 */
public class CharcoalPileBlockEntity extends SyncedBlockEntity implements StatusProvider {
    /**
     * Logs inserted and not yet converted; set to 0 when the burn finishes, so it is never nonzero
     * at the same time as charcoal.
     */
    private int logs;
    /**
     * Finished charcoal waiting to be taken; while it is above zero, insert refuses more logs.
     */
    private int charcoal;
    /**
     * Remaining burn ticks; above zero means lit, and serverTick lowers it by one each lit tick.
     */
    private int burning;
    /**
     * Ticks left before exposure checks start; it counts down alongside burning, not instead of
     * it.
     */
    private int grace;

    public CharcoalPileBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHARCOAL_PILE, pos, state);
    }

    private static ProcessingSettings.CharcoalPile settings() {
        return ProcessingSettings.get().charcoalPile();
    }

    public boolean isBurning() {
        return burning > 0;
    }

    public boolean canLight() {
        return !isBurning() && logs > 0;
    }

    /**
     * Adds exactly one log per call, and only while the pile is unlit, holds no charcoal and is
     * below the configured maximum; otherwise the stack is left untouched.
     */
    public void insert(Player player, ItemStack stack) {
        if (isBurning() || charcoal > 0 || logs >= settings().maxLogs()) {
            return;
        }

        stack.consume(1, player);
        logs++;
        changed();
    }

    public void take(Player player) {
        if (isBurning() || charcoal == 0 || level == null) {
            return;
        }

        // Hands over all the charcoal in one stack and then removes the pile block. Charcoal is
        // zeroed first, so if preRemoveSideEffects runs on this removal it finds charcoal and logs
        // both at 0 and drops no second copy.
        ItemStack out = new ItemStack(Items.CHARCOAL, charcoal);
        charcoal = 0;

        if (!player.getInventory().add(out)) {
            player.drop(out, false);
        }

        level.removeBlock(worldPosition, false);
    }

    /**
     * Checks nothing itself; canLight holds the condition of being unlit with at least one log.
     */
    public void light() {
        burning = settings().burnTicks();
        grace = settings().lightGraceTicks();
        changed();
    }

    private boolean covered(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (direction == Direction.DOWN) {
                continue;
            }

            BlockState side = level.getBlockState(pos.relative(direction));

            if (!side.is(ModTags.CHARCOAL_PILE_COVERS) && !side.is(ModBlocks.CHARCOAL_PILE)) {
                return false;
            }
        }

        return true;
    }

    public void serverTick(ServerLevel level, BlockPos pos) {
        if (burning <= 0) {
            return;
        }

        var settings = settings();

        // wisps while lit
        if (level.getGameTime() % 10 == 0) {
            level.sendParticles(
                ParticleTypes.CAMPFIRE_COSY_SMOKE,
                pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                1, 0.3, 0.0, 0.3, 0.01
            );
        }

        // grace period after lighting before exposure is checked
        if (grace > 0) {
            // While grace runs, no exposure check happens even if the pile is open.
            grace--;
        } else if (level.getGameTime() % settings.checkInterval() == 0) {
            if (!covered(level, pos)) {
                // Clamped at zero so a loss larger than the remaining logs cannot make the count
                // negative; e.g. 3 logs with exposedLoss 4 gives 0.
                logs = Math.max(0, logs - settings.exposedLoss());
                level.sendParticles(
                    ParticleTypes.FLAME,
                    pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
                    6, 0.3, 0.2, 0.3, 0.01
                );
                level.playSound(
                    null, pos, SoundEvents.FIRE_AMBIENT,
                    SoundSource.BLOCKS, 0.8F, 1.0F
                );

                // An open pile that loses its last log is burnt out. Burning is cleared before the
                // block is replaced with air, so no charcoal is produced and the tick ends here.
                if (logs == 0) {
                    burning = 0;
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                    return;
                }

                changed();
            }
        }

        // The countdown runs on every lit tick, grace or not; only when it reaches zero does the
        // conversion below run.
        if (--burning > 0) {
            return;
        }

        // Converts the surviving logs with rounding, e.g. 8 logs at charcoalPerLog 0.75 give 6
        // charcoal; logs lost to exposure no longer count.
        charcoal = Math.round(logs * settings.charcoalPerLog());
        logs = 0;
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.6F, 1.0F);
        changed();
    }

    /**
     * Keeps the block's LIT property in step with burning. UPDATE_ALL notifies neighbours and clients,
     * and it is only sent when the property actually changes.
     */
    private void changed() {
        setChanged();

        if (level != null) {
            BlockState state = getBlockState();
            BlockState next = state.setValue(CharcoalPileBlock.LIT, isBurning());

            if (next != state) {
                level.setBlock(worldPosition, next, Block.UPDATE_ALL);
            }
        }
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();

        if (charcoal > 0) {
            lines.add(Component.translatable("status.blacksmithcraft.charcoal_pile_done", charcoal));
            return lines;
        }

        lines.add(Component.translatable("status.blacksmithcraft.charcoal_pile_logs", logs, settings().maxLogs()));

        if (isBurning()) {
            // Percentage of burn time elapsed: with burnTicks 1200 and 300 ticks left, this gives
            // 100 - 25 = 75.
            lines.add(Component.translatable(
                "status.blacksmithcraft.progress",
                100 - Math.round(burning * 100f / settings().burnTicks())
            ));

            // The open warning needs a ServerLevel for covered, so it only appears when the status
            // is built on the server.
            if (level instanceof ServerLevel serverLevel && !covered(serverLevel, worldPosition)) {
                lines.add(Component.translatable("status.blacksmithcraft.charcoal_pile_open"));
            }
        }

        return lines;
    }

    /**
     * A burning pile drops nothing when removed. Otherwise charcoal is dropped if present, else
     * logs; since the two are never both nonzero, only one kind can appear.
     */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level == null || isBurning()) {
            return;
        }

        if (charcoal > 0) {
            Containers.dropItemStack(
                level, pos.getX(), pos.getY(), pos.getZ(), new ItemStack(Items.CHARCOAL, charcoal)
            );
        } else if (logs > 0) {
            // Logs are always returned as oak logs.
            Containers.dropItemStack(
                level, pos.getX(), pos.getY(), pos.getZ(), new ItemStack(Items.OAK_LOG, logs)
            );
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);

        output.putInt("logs", logs);
        output.putInt("charcoal", charcoal);
        output.putInt("burning", burning);
        output.putInt("grace", grace);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);

        // Missing keys fall back to 0, which leaves the pile unlit and empty.
        logs = input.getIntOr("logs", 0);
        charcoal = input.getIntOr("charcoal", 0);
        burning = input.getIntOr("burning", 0);
        grace = input.getIntOr("grace", 0);
    }
}
