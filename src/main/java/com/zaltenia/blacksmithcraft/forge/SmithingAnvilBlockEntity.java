/*
 * Holds the three stacks that sit on a smithing anvil: the piece, an optional blueprint and a
 * mounted clamp. Placing methods move one item off the player's stack with split(1), and taking
 * methods hand the stored stack back through give. Every mutation ends in changed(), which marks
 * the entity dirty and, on the server, pushes a block update so clients redraw the slots. Each
 * stack is saved under its own key only when non-empty, and the same custom data is sent to
 * clients as the update tag.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.smelting.HotMetal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Yunque de herrero: guarda la pieza, un blueprint opcional y una abrazadera montada.
 */
public class SmithingAnvilBlockEntity extends BlockEntity implements StatusProvider {

    /**
     * Holds either a workpiece or placed equipment; hasWorkpiece tells them apart by item class,
     * and replacePiece or setPiece can put any stack here.
     */
    private ItemStack piece = ItemStack.EMPTY;
    private ItemStack blueprint = ItemStack.EMPTY;
    /** Abrazadera montada en el yunque. */
    private ItemStack clamp = ItemStack.EMPTY;

    public SmithingAnvilBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SMITHING_ANVIL, pos, state);
    }

    public ItemStack piece() {
        return piece;
    }

    public ItemStack blueprint() {
        return blueprint;
    }

    /**
     * Empty both when no blueprint is placed and when the placed stack lacks the blueprint
     * component.
     */
    public Optional<Blueprint> blueprintData() {
        return Optional.ofNullable(blueprint.get(ModComponents.BLUEPRINT));
    }

    public Optional<Workpiece> workpiece() {
        return Optional.ofNullable(piece.get(ModComponents.WORKPIECE));
    }

    /**
     * This is the metal of the piece on top, not of the anvil block; the block's own metal and
     * hardness come from SmithingAnvilBlock.
     */
    public Optional<Identifier> metal() {
        return Optional.ofNullable(piece.get(ModComponents.METAL));
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();
        if (getBlockState().getBlock() instanceof SmithingAnvilBlock anvil) {
            lines.add(Component.translatable("status.blacksmithcraft.hardness", anvil.hardness()));
        }
        if (piece.isEmpty()) {
            lines.add(Component.translatable("status.blacksmithcraft.anvil_empty"));
        } else {
            // Before a level is attached, the piece temperature is evaluated at game time 0.
            long now = level == null ? 0L : level.getGameTime();
            lines.add(Component.translatable("status.blacksmithcraft.piece_heat",
                    piece.getHoverName(), Math.round(WorkpieceItem.temperature(piece, now))));
        }
        if (!blueprint.isEmpty()) {
            lines.add(blueprint.getHoverName());
        }
        return lines;
    }

    /** Abrazadera montada (vacía si no hay). */
    public ItemStack clamp() {
        return clamp;
    }

    public boolean hasClamp() {
        return !clamp.isEmpty();
    }

    /** Monta una abrazadera si no hay otra; devuelve si se montó. */
    public boolean mountClamp(ItemStack stack) {
        // A second clamp is refused rather than swapped in, so mountClamp never drops or
        // overwrites a mounted clamp.
        if (hasClamp() || !isClamp(stack)) {
            return false;
        }
        clamp = stack.split(1);
        changed();
        return true;
    }

    /** Pieza forjada fría de tipo abrazadera, de un metal al menos tan duro como el hierro. */
    public static boolean isClamp(ItemStack stack) {
        // Needs a forged piece with no HEAT component, a METAL component, weapon type clamp, and
        // metal hardness at least that of iron; a piece of a softer metal returns false.
        var metal = stack.get(ModComponents.METAL);
        return stack.getItem() instanceof ForgedPieceItem
                && !stack.has(ModComponents.HEAT)
                && metal != null
                && Blacksmithcraft.id("clamp").equals(stack.get(ModComponents.WEAPON_TYPE))
                && ForgingRules.hardness(metal) >= ForgingRules.hardness(Blacksmithcraft.id("iron"));
    }

    /** Devuelve la abrazadera al jugador. */
    public void takeClamp(Player player) {
        if (clamp.isEmpty()) {
            return;
        }
        // The stack is handed over before the slot is cleared; give drops it at the player's feet
        // if the inventory cannot hold it.
        give(player, clamp);
        clamp = ItemStack.EMPTY;
        changed();
    }

    /** ¿Hay una pieza de trabajo en el yunque? */
    public boolean hasWorkpiece() {
        // Equipment set by placeEquipment shares the piece slot but is not a WorkpieceItem, so it
        // reports false here and the hammer does not open forging for it.
        return piece.getItem() instanceof WorkpieceItem;
    }

    /** Coloca una pieza de trabajo si el yunque está vacío. */
    public boolean placePiece(ItemStack stack) {
        if (!piece.isEmpty() || !(stack.getItem() instanceof WorkpieceItem)) {
            return false;
        }
        piece = stack.split(1);
        changed();
        return true;
    }

    /** Coloca equipo si el yunque está vacío y el equipo no está caliente. */
    public boolean placeEquipment(ItemStack stack) {
        if (!piece.isEmpty()) {
            return false;
        }
        // The item type is not checked here, only emptiness and heat, and the heat check is
        // skipped while level is null.
        if (level != null && WorkpieceItem.isHot(stack, level)) {
            return false;
        }
        piece = stack.split(1);
        changed();
        return true;
    }

    /** Sustituye la pieza actual. */
    public void replacePiece(ItemStack stack) {
        // Unlike the place methods, the stack is stored as given, with no split and no check that
        // the slot is empty, so any previous piece is discarded.
        piece = stack;
        changed();
    }

    /** Coloca un blueprint si no hay otro. */
    public boolean placeBlueprint(ItemStack stack) {
        if (!blueprint.isEmpty() || !stack.has(ModComponents.BLUEPRINT)) {
            return false;
        }
        blueprint = stack.split(1);
        changed();
        return true;
    }

    /** Devuelve la pieza al jugador; si está caliente, el jugador se quema (HotMetal). */
    public void takePiece(Player player, ServerLevel level) {
        if (piece.isEmpty()) {
            return;
        }
        // The slot is cleared first, so the piece is not still on the anvil while the burn is
        // handled and the stack is given.
        ItemStack taken = piece;
        piece = ItemStack.EMPTY;
        // Only hot workpieces and hot forged pieces burn; other equipment taken from the anvil
        // never does.
        if ((taken.getItem() instanceof WorkpieceItem && WorkpieceItem.isHot(taken, level))
                || (taken.is(ModItems.FORGED_PIECE) && WorkpieceItem.isHot(taken, level))) {
            HotMetal.handle(player);
        }
        give(player, taken);
        changed();
    }

    public void takeBlueprint(Player player) {
        if (blueprint.isEmpty()) {
            return;
        }
        give(player, blueprint);
        blueprint = ItemStack.EMPTY;
        changed();
    }

    public void setPiece(ItemStack stack) {
        piece = stack;
        changed();
    }

    private static void give(Player player, ItemStack stack) {
        // Inventory.add shrinks the stack by what it stores, so a partly added stack leaves only
        // the remainder to drop.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private void changed() {
        setChanged();
        // Only the server pushes updates. UPDATE_ALL both updates neighbours and notifies clients, so
        // the client sees the slots.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    /**
     * Drops all three slots at the block position so nothing is lost when the anvil is removed.
     */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), piece);
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), blueprint);
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), clamp);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Empty slots write no key; loadAdditional reads a missing key back as EMPTY.
        if (!piece.isEmpty()) {
            output.store("piece", ItemStack.CODEC, piece);
        }
        if (!blueprint.isEmpty()) {
            output.store("blueprint", ItemStack.CODEC, blueprint);
        }
        if (!clamp.isEmpty()) {
            output.store("clamp", ItemStack.CODEC, clamp);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Each slot is reset even when its key is absent, so a client update with a removed clamp
        // or blueprint clears the stale stack.
        this.piece = input.read("piece", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        this.blueprint = input.read("blueprint", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        this.clamp = input.read("clamp", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends only the custom keys written by saveAdditional, and the data packet built below
        // carries them to clients after each sendBlockUpdated.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
