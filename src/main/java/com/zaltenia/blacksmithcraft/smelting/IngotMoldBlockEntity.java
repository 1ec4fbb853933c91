package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.combat.ArrowheadItem;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModFluids;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.player.WorkXp;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Holds molten {@link MetalUnits fluid units} up to the cast's capacity. The melt turns solid
 * once cooled past {@link CastingSettings#solidifyFraction()} of the required cooling; then
 * using the mold gives the player the finished solid.
 *
 * <p>As an inventory the mold is automatable: hoppers can extract (but not insert)
 * finished solids, once the mold is full, solid and fully cooled. A single-use mold
 * crumbles right after its solid is taken.
 */
public class IngotMoldBlockEntity extends BlockEntity implements StatusProvider, WorldlyContainer {
    /**
     * White is used whenever the contents have no known metal.
     */
    private static final int DEFAULT_COLOR = 0xFFFFFF;

    /**
     * Holds one metal variant at a time, up to the cast's capacity in droplets.
     */
    private final SingleVariantStorage<FluidVariant> storage = new SingleVariantStorage<>() {
        @Override
        protected FluidVariant getBlankVariant() {
            return FluidVariant.blank();
        }

        @Override
        protected long getCapacity(FluidVariant variant) {
            return MetalUnits.toDroplets(cast().capacity());
        }

        @Override
        protected boolean canInsert(FluidVariant variant) {
            // Refuses metals the cast does not accept, and any variant other than the one already
            // held, so melts never mix.
            return ModFluids.metalOf(variant).map(metal -> cast().accepts(metal)).orElse(false)
                    && (isResourceBlank() || variant.equals(this.variant));
        }

        @Override
        protected boolean canExtract(FluidVariant variant) {
            // Solid contents never leave through fluid transfer; only take or removeItem empties
            // them.
            return isMolten();
        }

        @Override
        protected void onFinalCommit() {
            // Runs once the outer transaction commits. Every committed change restarts cooling and
            // marks the contents molten again.
            IngotMoldBlockEntity.this.onContentsChanged();
        }
    };

    /** Cooling in solidification-rate ticks. */
    private float cooling;
    /** 0xRRGGBB tint of the contents. */
    private int color = DEFAULT_COLOR;
    /** Purity of the poured metal, stamped onto the finished item when below 1. */
    private float purity = 1f;
    /** A single-use mold crumbles shortly after its solid is extracted by automation. */
    private boolean pendingCrumble;

    public IngotMoldBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INGOT_MOLD, pos, state);
    }

    private MoldCast cast() {
        return ((IngotMoldBlock) getBlockState().getBlock()).cast();
    }

    private long capacity() {
        // The floor of 1 keeps the fill division and the "full" checks defined when the cast
        // capacity converts to 0 droplets.
        return Math.max(1, MetalUnits.toDroplets(cast().capacity()));
    }

    @Override
    public List<Component> statusLines() {
        Identifier current = metal().orElse(null);
        if (current == null) {
            return List.of(Component.translatable("status.blacksmithcraft.mold_empty", cast().capacity()));
        }
        return List.of(
                Component.translatable("status.blacksmithcraft.mold_metal", CrucibleItem.metalName(current),
                        MetalUnits.toMb(storage.amount), cast().capacity()),
                Component.translatable(isMolten() ? "status.blacksmithcraft.molten" : "status.blacksmithcraft.solid"));
    }

    public SingleVariantStorage<FluidVariant> storage(@Nullable Direction side) {
        return storage;
    }

    public Optional<Identifier> metal() {
        return ModFluids.metalOf(storage.variant);
    }

    public boolean isMolten() {
        return getBlockState().getValue(IngotMoldBlock.MOLTEN);
    }

    /** 0xRRGGBB tint for rendering the contents. */
    public int color() {
        return color;
    }

    /** Pours cast-ready metal; returns the millibuckets accepted (0 if wrong metal). */
    public int pour(Identifier metal, int mb) {
        return pour(metal, mb, 1f);
    }

    /** Pours cast-ready metal of the given {@code purity} in [0,1]. */
    public int pour(Identifier metal, int mb, float metalPurity) {
        try (Transaction tx = Transaction.openOuter()) {
            long accepted = storage.insert(ModFluids.moltenMetal(metal), MetalUnits.toDroplets(mb), tx);
            // Commits even when nothing was accepted. The storage's commit hook fires only if the
            // amount changed.
            tx.commit();
            if (accepted > 0) {
                purity = Math.min(purity, metalPurity); // the melt is only as pure as its worst pour
                setChanged();
            }
            // Reported in whole millibuckets, truncated from the accepted droplets.
            return MetalUnits.toMb(accepted);
        }
    }

    /** Gives the solid contents to the player, unless the melt is still molten. */
    public void take(Player player) {
        if (isMolten()) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.mold_still_liquid"));
            return;
        }

        ItemStack result = solidResult();
        if (result.getItem() instanceof ArrowheadItem && level != null && metal().isPresent()) {
            // Cast red-hot: the head goes in at its metal's forging maximum, ready to shape.
            ForgingData.settings().ifPresent(forging -> result.set(ModComponents.HEAT,
                    new Heat(ForgingRules.forgingMax(metal().get(), forging), level.getGameTime())));
        }

        // Solid but not yet fully cooled: HotMetal reacts to the player, and the take still goes
        // ahead.
        if (isHot()) HotMetal.handle(player);

        // Smelting XP only when the melt fills the mold (not per nugget scooped), scaled by
        // the ingots poured.
        if (player instanceof ServerPlayer serverPlayer && storage.amount >= capacity()) {
            Identifier cast = metal().orElse(null);
            // For example, a full 576 mb mold gives 4 ingots. The max(1, …) still awards XP for
            // casts smaller than an ingot.
            int ingots = MetalUnits.toMb(storage.amount) / MetalUnits.INGOT_MB;
            WorkXp.award(serverPlayer, "smelt:" + cast, xp -> xp.smeltIngot() * Math.max(1, ingots));
            WorkXp.first(serverPlayer, "smelt:" + cast, "smelt_metal");
        }

        // If the inventory is full, the casting is dropped at the player.
        if (!result.isEmpty() && !player.getInventory().add(result)) player.drop(result, false);
        // Emptied before crumbling so the block-removal drop finds nothing left to drop. A fill
        // below one nugget yields no item but is still emptied.
        clear();
        crumbleIfSingleUse();
    }

    /** Single-use moulds fall apart once their one casting is taken. */
    private void crumbleIfSingleUse() {
        if (level != null && !level.isClientSide()
                && getBlockState().getBlock() instanceof IngotMoldBlock imb && imb.singleUse()) {
            // Destroyed without drops; the mold itself is consumed.
            level.destroyBlock(worldPosition, false);
        }
    }

    // --- automation: hoppers extract finished solids, never insert ---

    @Override
    public int[] getSlotsForFace(Direction side) {
        // A single virtual slot, exposed on every face.
        return new int[] {0};
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return false; // the mold is poured over, not fed from feeders
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // No face is refused. Whether anything comes out is decided by getItem and removeItem
        // through castReady.
        return true;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return storage.amount == 0;
    }

    @Override
    public ItemStack getItem(int slot) {
        // Hoppers see an empty slot until the mold is full, solid and fully cooled.
        return castReady() ? solidResult() : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Ignores the requested amount and hands over the whole casting.
        if (!castReady()) return ItemStack.EMPTY;
        ItemStack out = solidResult(); // the exact casting, purity and all
        clear();
        // Crumbling is deferred to the next server tick and happens only if the mold is still
        // empty then.
        pendingCrumble = true;
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Goes through removeItem, so it empties the mold and schedules the crumble as well.
        return removeItem(slot, 1);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // A cast stack put into an empty mold becomes a full, already cooled fill of the
        // matching metal.
        if (stack.isEmpty() || !isEmpty()) return;
        // The first metal in Metals.all() order whose casting is the same item wins. Stacks that
        // match no metal are ignored.
        for (Identifier metal : Metals.all().keySet()) {
            if (cast().accepts(metal) && cast().result().apply(metal)
                    .map(casting -> ItemStack.isSameItem(casting, stack)).orElse(false)) {
                storage.variant = ModFluids.moltenMetal(metal);
                storage.amount = capacity();
                // onContentsChanged resets cooling to 0 and marks the block molten, so both are
                // overridden right after it.
                onContentsChanged();
                // MAX_VALUE makes isHot false and makes serverTick return early, because cooling
                // already meets any requirement.
                cooling = Float.MAX_VALUE;
                pendingCrumble = false;
                if (level != null) level.setBlock(worldPosition,
                        getBlockState().setValue(IngotMoldBlock.MOLTEN, false), Block.UPDATE_ALL);
                return;
            }
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        clear();
    }

    private boolean castReady() {
        // Castings of more than one item are never offered to automation.
        return storage.amount >= capacity() && !isMolten() && !isHot() && solidResult().getCount() == 1;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, IngotMoldBlockEntity mold) {
        if (mold.pendingCrumble) {
            mold.pendingCrumble = false;
            // If the mold was refilled before this tick, it stays intact.
            if (mold.isEmpty()) { // fall apart only once the casting was actually taken
                mold.crumbleIfSingleUse();
                return;
            }
        }
        if (mold.isEmpty()) return;
        CastingSettings settings = SmeltingData.casting().orElse(null);
        if (settings == null) return; // smelting data not loaded yet

        float required = mold.requiredCooling(settings);
        // Fully cooled: only a MOLTEN flag left behind by a cooling boost still needs clearing.
        if (mold.cooling >= required) {
            if (state.getValue(IngotMoldBlock.MOLTEN)) {
                level.setBlock(pos, state.setValue(IngotMoldBlock.MOLTEN, false), Block.UPDATE_ALL);
            }
            return;
        }

        // A mold next to ice cools faster.
        mold.cooling += mold.touchesIce() ? settings.iceCoolingMultiplier() : 1f;
        // Solid from required × solidifyFraction onward but hot until the full required value. For
        // example, with 400 required and a fraction of 0.5, the melt solidifies at 200 and cools
        // at 400.
        boolean molten = mold.cooling < required * settings.solidifyFraction();
        if (molten != state.getValue(IngotMoldBlock.MOLTEN)) {
            level.setBlock(pos, state.setValue(IngotMoldBlock.MOLTEN, molten), Block.UPDATE_ALL);
        }
        // Saved every tick while cooling, so progress survives a reload.
        mold.setChanged();
    }

    /** Cools the melt faster (cooling blocks). */
    public void boostCooling(float amount) {
        // Has no effect on an empty mold. The MOLTEN flag catches up on the next server tick.
        if (!isEmpty()) {
            cooling += amount;
            setChanged();
        }
    }

    /** Still hot until the full required cooling has passed. */
    private boolean isHot() {
        // Without loaded casting settings, metal is never treated as hot.
        return SmeltingData.casting().map(settings -> cooling < requiredCooling(settings)).orElse(false);
    }

    /** Cooling needed to solidify the current amount: a solidify-seconds value wins, then the ingot figure. */
    private float requiredCooling(CastingSettings settings) {
        // Dividing by solidifyFraction makes solidification itself take solidifySeconds per ingot.
        // For example, 10 s at 0.5 gives 400 ticks per ingot, solid after 200.
        float perIngot = metal().flatMap(Metals::get)
                .flatMap(MetalDefinition::working)
                .flatMap(MetalDefinition.Working::solidifySeconds)
                .map(seconds -> seconds * 20f / settings.solidifyFraction())
                .orElse((float) settings.coolingTicksPerIngot());
        // Scales with the amount held: 18000 droplets (2 ingots) needs twice the per-ingot figure.
        return perIngot * storage.amount
                / (float) MetalUnits.toDroplets(MetalUnits.INGOT_MB);
    }

    private boolean touchesIce() {
        for (Direction d : Direction.values()) {
            // Checks all six neighbours, above and below included. Reached only from serverTick,
            // where level is set.
            if (level.getBlockState(worldPosition.relative(d)).is(BlockTags.ICE)) return true;
        }
        return false;
    }

    /**
     * The finished solid, sized by the fill: a full mold casts its cast's item;
     * a partial one gives the whole nuggets it holds, if any.
     */
    private ItemStack solidResult() {
        Identifier metal = metal().orElse(null);
        if (metal == null) return ItemStack.EMPTY;
        // A full mold gives the cast's item, which is empty if the cast has none for this metal.
        // Purity is stamped only when below 1.
        if (storage.amount >= capacity()) {
            ItemStack result = cast().result().apply(metal).orElse(ItemStack.EMPTY);
            if (purity < 1f && !result.isEmpty()) {
                result.set(ModComponents.PURITY, purity);
            }
            return result;
        }
        // Partial fills round down to whole nuggets. For example, 100 mb gives 6 nuggets, and the
        // other 4 mb are discarded on take.
        int nuggets = MetalUnits.toMb(storage.amount) / MetalUnits.NUGGET_MB;
        if (nuggets == 0) return ItemStack.EMPTY; // not even a nugget's worth yet
        return ModItems.metalItem(metal, MetalForm.NUGGET)
                .map(item -> new ItemStack(item, nuggets)).orElse(ItemStack.EMPTY);
    }

    private void clear() {
        storage.variant = FluidVariant.blank();
        storage.amount = 0;
        purity = 1f;
        onContentsChanged();
    }

    private void onContentsChanged() {
        cooling = 0;
        color = metal().flatMap(Metals::get).map(MetalDefinition::color).orElse(DEFAULT_COLOR);
        if (level != null && !level.isClientSide()) {
            // fill = ceil(amount × 9 / capacity), capped at 9. For example, 1000 of 9000 droplets
            // gives 1, so any non-zero amount shows at least one step.
            int fill = (int) Math.min(IngotMoldBlock.MAX_FILL,
                    Math.ceil(storage.amount * (double) IngotMoldBlock.MAX_FILL / capacity()));
            BlockState state = getBlockState().setValue(IngotMoldBlock.FILL, fill)
                    .setValue(IngotMoldBlock.MOLTEN, storage.amount > 0);
            level.setBlock(worldPosition, state, Block.UPDATE_ALL);
            // Push the change to clients right away.
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
        setChanged();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Only solid contents drop, partial fills as nuggets. Molten metal is lost with the block.
        if (level != null && !isEmpty() && !isMolten()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), solidResult());
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Cooling is saved with the contents, so a reload resumes cooling where it stopped.
        SingleVariantStorage.writeValue(storage, FluidVariant.CODEC, output);
        output.putFloat("cooling", cooling);
        output.putInt("color", color);
        output.putFloat("purity", purity);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        SingleVariantStorage.readValue(storage, FluidVariant.CODEC, FluidVariant::blank, input);
        cooling = input.getFloatOr("cooling", 0f);
        color = input.getIntOr("color", DEFAULT_COLOR);
        // Missing values fall back to an unpoured state: no cooling, white, full purity.
        purity = input.getFloatOr("purity", 1f);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same fields as a save, which rendering and status lines read.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
