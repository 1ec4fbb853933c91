package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.combat.ToolRules;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.gem.GemCategory;
import com.zaltenia.blacksmithcraft.gem.Socketing;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Yunque de herrero, uno por metal. Con la mano vacía se recoge lo que hay encima;
 * el martillo sobre una pieza de trabajo abre el martilleo.
 */
public class SmithingAnvilBlock extends BaseEntityBlock {

    /**
     * FACING is always horizontal, and the shape only uses its axis. NORTH and SOUTH share one
     * shape, and EAST and WEST share the other.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    // Base ancha y baja + cuello + fuste + cuerno, orientado según el eje de FACING.
    private static final VoxelShape BASE = Block.box(2, 0, 2, 14, 4, 14);
    /**
     * This is the shape used when FACING lies on the X axis. The horn spans the full block width,
     * 0 to 16, along X. Z_AXIS is the same outline turned a quarter turn.
     */
    private static final VoxelShape X_AXIS = Shapes.or(BASE,
            Block.box(3, 4, 4, 13, 5, 12),       // cuello
            Block.box(4, 5, 6, 12, 10, 10),      // fuste
            Block.box(0, 10, 3, 16, 16, 13));    // cuerno (eje X)
    private static final VoxelShape Z_AXIS = Shapes.or(BASE,
            Block.box(4, 4, 3, 12, 5, 13),
            Block.box(6, 5, 4, 10, 10, 12),
            Block.box(3, 10, 0, 13, 16, 16));    // cuerno (eje Z)

    private final Identifier metal;
    private final MapCodec<SmithingAnvilBlock> codec;

    public SmithingAnvilBlock(Identifier metal, BlockBehaviour.Properties properties) {
        super(properties);
        this.metal = metal;
        // The metal is not part of the block properties, so the codec captures it. A block rebuilt
        // from this codec then keeps the same metal.
        this.codec = simpleCodec(p -> new SmithingAnvilBlock(metal, p));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * Sneaking with an item in hand skips a block's use, so folding (sneaking, flux in hand) reaches
     * useItemOn through this callback.
     */
    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            BlockState state = level.getBlockState(hit.getBlockPos());
            ItemStack stack = player.getItemInHand(hand);
            if (player.isSpectator() || !player.isSecondaryUseActive() || !stack.is(ModTags.WELDING_FLUX)
                    || !(state.getBlock() instanceof SmithingAnvilBlock anvil)) {
                return InteractionResult.PASS;
            }
            return anvil.useItemOn(stack, state, level, hit.getBlockPos(), player, hand, hit);
        });
    }

    /** Metal de este yunque. */
    public Identifier metal() {
        return metal;
    }

    /** Dureza del metal del yunque; 0 si el metal no está registrado. */
    public int hardness() {
        // An unregistered metal gives hardness 0. Any piece that requires hardness above 0 is then
        // refused in openForging.
        return Metals.get(metal).map(MetalDefinition::hardness).orElse(0);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Cuerno perpendicular a la dirección en que mira el jugador al colocarlo.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getClockWise());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation for the current facing, so mirroring goes through
        // rotate() above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? X_AXIS : Z_AXIS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SmithingAnvilBlockEntity(pos, state);
    }

    /**
     * The checks run in order and the first match wins, so reordering changes behaviour. The
     * equipment, grip-warning and ingot branches require an empty anvil. Equipment placement
     * excludes hammers, tongs and workpieces so those reach their own branches. A sneaking player
     * holding a clamp skips the clamp and grip-warning branches.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof SmithingAnvilBlockEntity anvil)) {
            return InteractionResult.PASS;
        }
        // Sin agacharse, una abrazadera se monta en el yunque.
        if (!player.isSecondaryUseActive() && SmithingAnvilBlockEntity.isClamp(stack)) {
            // The client still returns SUCCESS, but only the server mounts the clamp. The sound
            // plays only if a clamp was actually mounted.
            if (!level.isClientSide() && anvil.mountClamp(stack)) {
                level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.4F, 1.8F);
            }
            return InteractionResult.SUCCESS;
        }
        // Buril con mango sobre una pieza con categoría de gema: abre el engarce.
        if (ToolRules.is(stack, "burin") && stack.has(ModComponents.GRIP)
                && GemCategory.of(anvil.piece()).isPresent()) {
            // Socketing only opens for a server-side player. The client just reports SUCCESS.
            if (player instanceof ServerPlayer serverPlayer) {
                Socketing.open(serverPlayer, pos);
            }
            return InteractionResult.SUCCESS;
        }

        // Equipo con categoría de gema sobre el yunque vacío: se coloca.
        if (anvil.piece().isEmpty() && !(stack.getItem() instanceof HammerItem)
                && !Tongs.is(stack) && !(stack.getItem() instanceof WorkpieceItem)
                && GemCategory.of(stack).isPresent()) {
            if (!level.isClientSide() && anvil.placeEquipment(stack)) {
                level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.3F, 1.6F);
            }
            return InteractionResult.SUCCESS;
        }

        // Pieza forjada fría y sin mango sobre el yunque vacío: avisa que necesita mango.
        if (anvil.piece().isEmpty() && stack.getItem() instanceof ForgedPieceItem
                && !ForgedPieceItem.isPart(stack)
                && !stack.has(ModComponents.GRIP) && !stack.has(ModComponents.HEAT)
                && !Tongs.is(stack) && !SmithingAnvilBlockEntity.isClamp(stack)) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(
                        Component.translatable("message.blacksmithcraft.anvil_needs_grip"));
            }
            return InteractionResult.SUCCESS;
        }

        // Martillo: abre el martilleo si hay pieza de trabajo; si no, pasa.
        if (stack.getItem() instanceof HammerItem hammer) {
            // With no workpiece the hammer gives PASS, not SUCCESS. Equipment or a bare piece on
            // the anvil is never hammered.
            if (!anvil.hasWorkpiece()) {
                return InteractionResult.PASS;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                openForging(serverPlayer, anvil, hammer, pos);
            }
            return InteractionResult.SUCCESS;
        }

        // Reparación de la pieza colocada con el material en mano.
        if (!anvil.hasWorkpiece() && AnvilRepair.canRepair(anvil.piece(), stack)) {
            if (level instanceof ServerLevel sl) {
                AnvilRepair.repair(sl, player, anvil, stack);
            }
            return InteractionResult.SUCCESS;
        }

        // Lima con mango sobre una pieza de trabajo.
        if (ToolRules.is(stack, "file") && stack.has(ModComponents.GRIP)
                && anvil.hasWorkpiece()) {
            if (level instanceof ServerLevel sl) {
                AnvilForging.file(sl, player, anvil, stack);
            }
            return InteractionResult.SUCCESS;
        }

        // Pieza de trabajo: con fundente a mano se suelda a la que ya hay; si no, se coloca.
        if (stack.getItem() instanceof WorkpieceItem) {
            if (level instanceof ServerLevel sl) {
                // Welding needs a workpiece already on the anvil and flux in hand. Otherwise
                // placePiece runs, and it does nothing if the slot is occupied, yet SUCCESS is
                // still returned.
                if (anvil.hasWorkpiece() && AnvilWelding.holdsFlux(player)) {
                    AnvilWelding.weld(sl, player, anvil, stack);
                } else if (anvil.placePiece(stack)) {
                    level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.3F, 1.6F);
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Agachado con fundente sobre una pieza soldada: se dobla.
        if (stack.is(ModTags.WELDING_FLUX) && player.isSecondaryUseActive()
                && anvil.piece().has(ModComponents.WELD)) {
            if (level instanceof ServerLevel sl) {
                AnvilWelding.fold(sl, player, anvil, stack);
            }
            return InteractionResult.SUCCESS;
        }

        // Lingote sobre el yunque vacío: se convierte en una pieza de trabajo de su metal.
        if (anvil.piece().isEmpty() && ForgingRules.ingotMetal(stack).isPresent()) {
            if (!level.isClientSide()) {
                Identifier ingotMetal = ForgingRules.ingotMetal(stack).get();
                // If no forging settings are present, nothing happens and the ingot is not
                // consumed, but SUCCESS is still returned.
                ForgingData.settings().ifPresent(settings -> {
                    ItemStack pieza = WorkpieceItem.create(ingotMetal,
                            Workpiece.fromIngot(settings.cellsPerIngot()));
                    // La pieza hereda la pureza del lingote.
                    Float purity = stack.get(ModComponents.PURITY);
                    // Purity is copied only when the ingot carries it. Otherwise the new piece has
                    // none.
                    if (purity != null) {
                        pieza.set(ModComponents.PURITY, purity);
                    }
                    // Exactly one ingot becomes one workpiece whose size is cellsPerIngot cells.
                    // The piece is placed on an anvil already checked to be empty.
                    stack.shrink(1); // lingote consumido
                    anvil.placePiece(pieza);
                    level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.3F, 1.6F);
                });
            }
            return InteractionResult.SUCCESS;
        }

        // Colocar blueprint.
        if (stack.has(ModComponents.BLUEPRINT)) {
            if (!level.isClientSide()) {
                // The return value is ignored. If a blueprint is already there, the held stack is
                // left untouched.
                anvil.placeBlueprint(stack);
            }
            return InteractionResult.SUCCESS;
        }

        // Tenazas: recogen como la mano vacía.
        if (Tongs.is(stack)) {
            // Tongs take items the same way as the empty hand, including the client-side result.
            return take(level, player, anvil);
        }
        // Cualquier otro ítem: se trata como mano vacía.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Mano vacía: recoge lo que hay sobre el yunque.
        if (level.getBlockEntity(pos) instanceof SmithingAnvilBlockEntity anvil) {
            return take(level, player, anvil);
        }
        return InteractionResult.PASS;
    }

    /** Recoge del yunque: la abrazadera si no hay pieza ni blueprint; si no, agachado o sin
     pieza se recoge el blueprint, y la pieza en otro caso. */
    private static InteractionResult take(Level level, Player player,
                                          SmithingAnvilBlockEntity anvil) {
        // The clamp is taken only when both piece and blueprint are empty. While either is
        // present, the clamp stays mounted.
        if (anvil.piece().isEmpty() && anvil.blueprint().isEmpty() && anvil.hasClamp()) {
            if (!level.isClientSide()) {
                anvil.takeClamp(player);
            }
            return InteractionResult.SUCCESS;
        }
        // When takesBlueprint is true the blueprint is taken, otherwise the piece. For example,
        // sneaking over a piece with no blueprint gives PASS and the piece stays put.
        boolean takesBlueprint = player.isSecondaryUseActive() || anvil.piece().isEmpty();
        if (takesBlueprint ? anvil.blueprint().isEmpty() : anvil.piece().isEmpty()) {
            return InteractionResult.PASS;
        }
        // The client returns SUCCESS without changing anything. Slots change only on the server.
        if (level instanceof ServerLevel sl) {
            if (takesBlueprint) {
                anvil.takeBlueprint(player);
            } else {
                anvil.takePiece(player, sl);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof SmithingAnvilBlockEntity anvil)) {
            return;
        }
        // Each animation tick there is a 35% chance of smoke, drawn only while the piece is hot.
        // The smoke starts just above the block top, in the central 0.4 to 0.6 band on X and Z.
        if (!anvil.piece().isEmpty() && WorkpieceItem.isHot(anvil.piece(), level) && random.nextFloat() < 0.35F) {
            double x = pos.getX() + 0.4 + random.nextDouble() * 0.2;
            double y = pos.getY() + 1.05;
            double z = pos.getZ() + 0.4 + random.nextDouble() * 0.2;
            level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0, 0.02, 0.0);
            // Flame appears on 20% of the smoking ticks, about 7% of hot ticks overall.
            if (random.nextFloat() < 0.2F) {
                level.addParticle(ParticleTypes.SMALL_FLAME, pos.getX() + 0.5, pos.getY() + 1.05,
                        pos.getZ() + 0.5, 0.0, 0.01, 0.0);
            }
        }
    }

    /** Abre el martilleo si el yunque y el martillo alcanzan la dureza que exige la pieza. */
    private void openForging(ServerPlayer player, SmithingAnvilBlockEntity anvil,
                             HammerItem hammer, BlockPos pos) {
        // pieceMetal comes from the piece on the anvil, not from the anvil's own metal.
        Identifier pieceMetal = anvil.metal().orElse(null);
        if (pieceMetal == null) {
            return; // pieza sin metal: no hay martilleo
        }
        int required = ForgingRules.requiredHardness(anvil.piece());
        // Both the anvil and the hammer must reach the required hardness, and the anvil is checked
        // first. With required 3 and anvil 2, the anvil message shows even when the hammer is hard
        // enough.
        if (hardness() < required) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.anvil_too_soft"));
            return;
        }
        if (hammer.hardness() < required) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.hammer_too_soft"));
            return;
        }
        // Si la preparación falla, no se abre el menú.
        if (ForgingData.settings()
                .map(settings -> !AnvilForging.prepare(player, anvil, settings))
                .orElse(false)) {
            return;
        }
        // The block position is sent as screen-opening data so the client-side menu can find the
        // same anvil.
        player.openMenu(new ExtendedMenuProvider<BlockPos>() {
            @Override
            public BlockPos getScreenOpeningData(ServerPlayer player) {
                return pos;
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("container.blacksmithcraft.smithing_anvil");
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                return new AnvilForgingMenu(containerId, inventory, pos);
            }
        });
    }
}
