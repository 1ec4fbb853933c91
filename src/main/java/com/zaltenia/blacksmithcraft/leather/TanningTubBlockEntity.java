/*
 * Runs a batch tanning process. Players add water, then agent items of one kind, then scraped
 * hides, whose qualities are kept in a list. serverTick advances progress only while every
 * requirement holds and drops it to zero otherwise. At completion it turns the expected leather
 * from HideQuality into a whole count with a random remainder, uses up agent, and empties the
 * hides and the water. Each change refreshes the block's CONTENT property and syncs fields to the
 * client for the status readout. Removing the block drops the leather, the hides and the leftover
 * agent.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.player.WorkXp;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Concia a lotti: acqua, poi una sostanza (corteccia/sale) per piu' pelli, poi le pelli. Il
 *  timer avanza solo con acqua, ≥ 1 pelle e abbastanza sostanza; a fine concia si consumano
 *  {@code agentPerHide} dosi per pelle secondo il metodo. */
public class TanningTubBlockEntity extends BlockEntity implements StatusProvider {

    private boolean water;
    private TanningTubBlock.Agent agent = TanningTubBlock.Agent.NONE;
    /**
     * Number of agent items added. agent stays NONE until the first one arrives, and after that
     * only that kind is accepted until it runs out.
     */
    private int agentCount;
    /** Qualità di ogni pelle nella vasca. */
    private final java.util.List<Float> hides = new java.util.ArrayList<>();
    private int progress;
    /** Cuoio pronto, da ritirare. */
    private int leather;

    public TanningTubBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TANNING_TUB, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TanningTubBlockEntity tub) {
        LeatherSettings settings = LeatherData.settings().orElse(null);
        LeatherSettings.Tanning method = tub.method(settings);
        // Any missing requirement resets progress to zero instead of pausing it, so the batch
        // restarts from scratch. For example, 3 hides with agentPerHide 2 need at least 6 agent
        // items.
        if (method == null || !tub.water || tub.hides.isEmpty()
                || tub.agentCount < tub.hides.size() * method.agentPerHide()) {
            if (tub.progress != 0) {
                tub.progress = 0;
                tub.setChanged();
            }
            return;
        }
        tub.progress++;
        if (tub.progress >= method.ticks()) {
            float expected = HideQuality.leather(tub.hides, settings, method);
            // The fractional part becomes a chance of one extra piece. An expected 2.3 always
            // yields 2 leather, plus one more with probability 0.3.
            int whole = (int) expected;
            tub.leather += whole + (level.getRandom().nextFloat() < expected - whole ? 1 : 0);
            // Agent beyond what the batch needed carries over to the next batch. Once the count
            // reaches zero, the agent kind is cleared so another kind can be used.
            tub.agentCount -= tub.hides.size() * method.agentPerHide();
            if (tub.agentCount <= 0) {
                tub.agent = TanningTubBlock.Agent.NONE;
                tub.agentCount = 0;
            }
            tub.hides.clear();
            // The water is used up too, so the next batch needs a new bucket.
            tub.water = false;
            tub.progress = 0;
        }
        tub.setChanged();
        tub.updateState();
        // While tanning, the client readout refreshes only every 40 game ticks. Player actions
        // call sync right away.
        if (level.getGameTime() % 40 == 0) tub.sync();
    }

    /** Sync al client per il readout. */
    private void sync() {
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public java.util.List<Component> statusLines() {
        return java.util.List.of(status());
    }

    @Override
    public CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) {
        // The client receives the same custom fields that are saved to disk.
        return saveCustomOnly(registries);
    }

    @Override
    public net.minecraft.network.protocol.@org.jspecify.annotations.Nullable Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Returns null when there are no settings or no agent. serverTick treats that as unable to
     * tan, and status shows 0%.
     */
    private LeatherSettings.Tanning method(LeatherSettings settings) {
        if (settings == null) return null;
        return switch (agent) {
            case BARK -> settings.bark();
            case SALT -> settings.salt();
            case NONE -> null;
        };
    }

    /** Click destro in mano, in ordine: acqua, agente, pelle scarnata. */
    public boolean use(Player player, InteractionHand hand, ItemStack stack) {
        LeatherSettings settings = LeatherData.settings().orElse(null);
        if (settings == null) return false;
        // Checks run in order. A water bucket is accepted only when the tub has no water, and
        // creative players keep their bucket. Agent is accepted whenever the kind is unset or
        // matches, even without water. A hide needs water, room below maxHides, and no progress
        // under way.
        if (stack.is(Items.WATER_BUCKET) && !water) {
            water = true;
            if (!player.hasInfiniteMaterials()) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        } else if (agentFor(stack) != TanningTubBlock.Agent.NONE
                && (agent == TanningTubBlock.Agent.NONE || agent == agentFor(stack))) {
            agent = agentFor(stack);
            agentCount++;
            stack.consume(1, player);
        } else if (stack.is(ModItems.SCRAPED_HIDE) && water
                && hides.size() < settings.maxHides() && progress == 0) {
            // A hide without a quality component enters the batch at 1.0.
            hides.add(stack.getOrDefault(ModComponents.HIDE_QUALITY, 1.0F));
            stack.consume(1, player);
        } else {
            return false;
        }
        setChanged();
        updateState();
        sync();
        return true;
    }

    private static TanningTubBlock.Agent agentFor(ItemStack stack) {
        if (stack.is(ModItems.OAK_BARK)) return TanningTubBlock.Agent.BARK;
        if (stack.is(ModItems.SALT)) return TanningTubBlock.Agent.SALT;
        return TanningTubBlock.Agent.NONE;
    }

    /** Ritira il cuoio pronto; {@code false} se non ce n'è. */
    public boolean takeLeather(Player player) {
        // Gives all finished leather as one stack, with XP scaled by its count. If the inventory
        // can't take the stack, it is dropped at the player.
        if (leather <= 0) return false;
        ItemStack stack = new ItemStack(Items.LEATHER, leather);
        if (player instanceof ServerPlayer serverPlayer) {
            int count = leather;
            WorkXp.award(serverPlayer, "tan", xp -> xp.tanLeather() * count);
        }
        leather = 0;
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        setChanged();
        updateState();
        sync();
        return true;
    }

    public Component status() {
        LeatherSettings settings = LeatherData.settings().orElse(null);
        LeatherSettings.Tanning method = method(settings);
        // Integer division: 150 ticks of progress out of 600 shows 25.
        int percent = method == null ? 0 : progress * 100 / method.ticks();
        return Component.translatable("message.blacksmithcraft.tub_status",
                Component.translatable(water ? "gui.blacksmithcraft.yes" : "gui.blacksmithcraft.no"),
                Component.translatable("tanning_agent.blacksmithcraft." + agent.getSerializedName()),
                agentCount, hides.size(), settings == null ? 0 : settings.maxHides(), percent);
    }

    private void updateState() {
        if (level == null || level.isClientSide()) return;
        // Priority: DONE while leather is waiting, else TANNING if hides are in, else WATER or
        // EMPTY. The block is rewritten only when the value actually changes, which avoids
        // needless block updates every tick.
        TanningTubBlock.Content content = leather > 0 ? TanningTubBlock.Content.DONE
                : !hides.isEmpty() ? TanningTubBlock.Content.TANNING
                : water ? TanningTubBlock.Content.WATER : TanningTubBlock.Content.EMPTY;
        BlockState state = getBlockState();
        if (state.getValue(TanningTubBlock.CONTENT) != content) {
            level.setBlock(worldPosition, state.setValue(TanningTubBlock.CONTENT, content), Block.UPDATE_ALL);
        }
    }

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (!(level instanceof ServerLevel)) return;
        // Drops happen only on the server. Agent comes out as one stack of agentCount items, or as
        // an empty stack when the agent is NONE.
        if (leather > 0) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(),
                new ItemStack(Items.LEATHER, leather));
        for (float quality : hides) {
            ItemStack hide = new ItemStack(ModItems.SCRAPED_HIDE);
            hide.set(ModComponents.HIDE_QUALITY, quality);
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), hide);
        }
        ItemStack agentItem = switch (agent) {
            case BARK -> new ItemStack(ModItems.OAK_BARK, agentCount);
            case SALT -> new ItemStack(ModItems.SALT, agentCount);
            case NONE -> ItemStack.EMPTY;
        };
        Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), agentItem);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("water", water);
        output.store("agent", TanningTubBlock.Agent.CODEC, agent);
        output.putInt("agent_count", agentCount);
        // The mutable list is copied into an immutable list for the codec.
        output.store("hides", com.mojang.serialization.Codec.FLOAT.listOf(), java.util.List.copyOf(hides));
        output.putInt("progress", progress);
        output.putInt("leather", leather);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        water = input.getBooleanOr("water", false);
        // Missing keys fall back to an empty tub with no agent.
        agent = input.read("agent", TanningTubBlock.Agent.CODEC).orElse(TanningTubBlock.Agent.NONE);
        agentCount = input.getIntOr("agent_count", 0);
        hides.clear();
        hides.addAll(input.read("hides", com.mojang.serialization.Codec.FLOAT.listOf()).orElse(java.util.List.of()));
        progress = input.getIntOr("progress", 0);
        leather = input.getIntOr("leather", 0);
    }
}
