/** Stand-in for Minecraft's Level: only what Blacksmithcraft calls. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A world held in memory: block states by position (air where unset), block entities created by
 * their blocks, entities, a random source, game and day time.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");

    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<ExplosionRecord> explosions = new ArrayList<>();
    private final List<GameEventRecord> gameEvents = new ArrayList<>();
    private final List<BiConsumer<BlockPos, BlockState>> blockUpdateListeners = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    protected RandomSource random = RandomSource.create();
    private Holder<Biome> biome;
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private int seaLevel = 63;
    private FuelValues fuelValues;
    private DamageSources damageSources;

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.clientSide = clientSide;
        this.dimension = dimension;
    }

    protected Level(boolean clientSide) {
        this(clientSide, OVERWORLD);
    }

    // ---- identity -------------------------------------------------------------------------

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** The stand-in world has no spawn protection or world border, so every block may be used. */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return true;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    /**
     * Minecraft's level holds its own registry access, but this stub borrows the server's and
     * throws when there is no server.
     */
    public RegistryAccess registryAccess() {
        MinecraftServer server = getServer();
        if (server == null) {
            throw new IllegalStateException("No registries on a level without a server");
        }
        return server.registryAccess();
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    public FuelValues fuelValues() {
        if (fuelValues == null) {
            fuelValues = FuelValues.vanillaBurnTimes();
        }
        return fuelValues;
    }

    public void setFuelValues(FuelValues fuelValues) {
        this.fuelValues = fuelValues;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    // ---- time and weather -----------------------------------------------------------------

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    @Override
    public long dayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public long getOverworldClockTime() {
        return dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    /**
     * No setter for thundering exists in this stub, so this always gives false. Minecraft derives
     * thunder from the level's thunder strength instead.
     */
    public boolean isThundering() {
        return raining && thundering;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /**
     * This checks only the raining flag and open sky. Minecraft also checks the heightmap and
     * whether the biome there has rain rather than snow or nothing.
     */
    public boolean isRainingAt(BlockPos pos) {
        return raining && canSeeSky(pos);
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    /** Advances game and day time by one tick. */
    protected void advanceTime() {
        gameTime++;
        dayTime++;
    }

    // ---- biome and height -----------------------------------------------------------------

    /** The one biome of this level (plains unless set): the biome registry's entry when there is one. */
    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        if (biome == null) {
            biome = biomeHolder(Biomes.PLAINS);
        }
        return biome;
    }

    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    public void setBiome(ResourceKey<Biome> key) {
        this.biome = biomeHolder(key);
    }

    private Holder<Biome> biomeHolder(ResourceKey<Biome> key) {
        if (getServer() != null) {
            RegistryAccess registries = getServer().registryAccess();
            Biomes.bootstrap(registries);
            var registry = registries.lookupOrThrow(Registries.BIOME);
            var holder = registry.get(key.identifier());
            if (holder.isPresent()) {
                return holder.get();
            }
        }
        return Holder.direct(new Biome(true, 0.8F, 0.4F));
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = getMaxY();
        int bottom = getMinY();
        for (int y = top; y >= bottom; y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (type.isOpaque().test(state)) {
                return y + 1;
            }
        }
        return bottom;
    }

    /**
     * Every chunk counts as loaded here, whereas Minecraft answers from the chunks actually
     * loaded.
     */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public boolean hasChunkAt(int x, int z) {
        return true;
    }

    // ---- blocks ---------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.VOID_AIR.defaultBlockState();
        }
        BlockState state = blocks.get(pos.asLong());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * The recursion budget is ignored and the call goes to the three-argument form, whereas
     * Minecraft uses it to bound chains of neighbour shape updates.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return setBlock(pos, state, flags);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos at = pos.immutable();
        long key = at.asLong();
        BlockState old = getBlockState(at);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        boolean movedByPiston = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        BlockEntity existing = blockEntities.get(key);
        if (existing != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            existing.preRemoveSideEffects(at, old);
            blockEntities.remove(key);
            existing.setRemoved();
            existing = null;
        }
        if (!clientSide && old.getBlock() != state.getBlock() && this instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, at, movedByPiston);
        }
        if (state.hasBlockEntity()) {
            if (existing == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        if (!clientSide) {
            state.onPlace(this, at, old, movedByPiston);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(at, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(at, state.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            updateNeighbourShapes(at, state);
        }
        return true;
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighbor = getBlockState(neighborPos);
            if (neighbor.isAir()) {
                continue;
            }
            BlockState updated = neighbor.updateShape(this, this, neighborPos, direction.getOpposite(), pos, state,
                    random);
            if (updated != neighbor) {
                setBlock(neighborPos, updated, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.relative(direction), block, pos);
        }
    }

    /**
     * The fromPos argument is ignored and the block is told of the change with no orientation.
     */
    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos fromPos) {
        BlockState state = getBlockState(pos);
        if (!state.isAir() && !clientSide) {
            state.handleNeighborChanged(this, pos, neighborBlock, (Orientation) null, false);
        }
    }

    /**
     * Minecraft notifies only comparator-like blocks on the horizontal sides, but this stub sends
     * an ordinary neighbour update to all six sides.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        BlockState air = getFluidState(pos).createLegacyBlock();
        return setBlock(pos, air, Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /**
     * Unlike Minecraft, this plays no break effect and records no block-destroy game event. It
     * only drops resources when asked and replaces the block with its fluid's block.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** The host's copy of a block change sent to clients; listeners (the client view) may follow it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        for (BiConsumer<BlockPos, BlockState> listener : List.copyOf(blockUpdateListeners)) {
            listener.accept(pos, newState);
        }
    }

    /**
     * This does nothing here, while Minecraft marks the containing chunk as needing a save.
     */
    public void blockEntityChanged(BlockPos pos) {
    }

    /** Every non-air block set in this level, by position. */
    public Map<BlockPos, BlockState> blocksView() {
        Map<BlockPos, BlockState> view = new LinkedHashMap<>();
        blocks.forEach((key, state) -> view.put(BlockPos.of(key), state));
        return view;
    }

    // ---- block entities -------------------------------------------------------------------

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        BlockState state = getBlockState(pos);
        if (!state.hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos.asLong(), blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
    }

    public Collection<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /** Runs each block entity's ticker, as the block gives it for the block entity's current state. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntity.isRemoved() || blockEntities.get(blockEntity.getBlockPos().asLong()) != blockEntity) {
                continue;
            }
            BlockState state = getBlockState(blockEntity.getBlockPos());
            BlockEntityTicker ticker = state.getTicker(this, blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    // ---- scheduled ticks ------------------------------------------------------------------

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Minecraft drops a second tick for the same block at the same position while one is
        // pending. Here every call adds another entry, so each one runs.
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    protected void runScheduledTicks() {
        if (!(this instanceof ServerLevel serverLevel)) {
            return;
        }
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.at() <= gameTime) {
                due.add(tick);
                it.remove();
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) {
                state.tick(serverLevel, tick.pos(), random);
            }
        }
    }

    /** Random ticks: each randomly ticking block gets one with the chance a chunk section gives it per tick. */
    protected void runRandomTicks() {
        if (!(this instanceof ServerLevel serverLevel)) {
            return;
        }
        int speed = gameRules.get(GameRules.RANDOM_TICK_SPEED);
        if (speed <= 0) {
            return;
        }
        for (Map.Entry<Long, BlockState> entry : List.copyOf(blocks.entrySet())) {
            BlockState state = entry.getValue();
            if (state.isRandomlyTicking() && random.nextInt(4096) < speed) {
                BlockPos pos = BlockPos.of(entry.getKey());
                if (getBlockState(pos) == state) {
                    state.randomTick(serverLevel, pos, random);
                }
            }
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, long at) {
    }

    // ---- entities -------------------------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        // This always reports success and fires no join events. Minecraft can refuse an entity,
        // for example one whose UUID is already present.
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Every entity in this level that has not been removed. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, entity -> true);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    // ---- effects (host work: recorded or ignored) ------------------------------------------

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume,
                          float pitch) {
    }

    /**
     * Every sound, local sound, particle and level event method in this stub ignores its arguments
     * and does nothing.
     */
    public void playSound(Entity source, BlockPos pos, Holder<SoundEvent> sound, SoundSource category,
                          float volume, float pitch) {
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
    }

    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound,
                          SoundSource category, float volume, float pitch) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch,
                               boolean distanceDelay) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource category, float volume,
                               float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy,
                            double dz) {
    }

    public void levelEvent(Player player, int type, BlockPos pos, int data) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    /**
     * Game events are only appended to a list for later reading through gameEvents(); no listener
     * in the level hears them, unlike in Minecraft.
     */
    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
        gameEvents.add(new GameEventRecord(entity, event, pos == null ? null : pos.immutable()));
    }

    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {
        gameEvents.add(new GameEventRecord(entity, event, BlockPos.containing(pos.x, pos.y, pos.z)));
    }

    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
        gameEvents.add(new GameEventRecord(context == null ? null : context.sourceEntity(), event, pos.immutable()));
    }

    public List<GameEventRecord> gameEvents() {
        return List.copyOf(gameEvents);
    }

    public record GameEventRecord(Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    // ---- explosions -----------------------------------------------------------------------

    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, x, y, z, radius, false, interaction);
    }

    /** Records the explosion and, unless it is harmless to blocks, clears the blocks within its radius. */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire,
                        ExplosionInteraction interaction) {
        explosions.add(new ExplosionRecord(source, new Vec3(x, y, z), radius, fire, interaction));
        if (clientSide || interaction == ExplosionInteraction.NONE || interaction == ExplosionInteraction.TRIGGER) {
            return;
        }
        // Unlike Minecraft's ray-cast explosion, this stub harms no entity, drops nothing and
        // places no fire. It removes every breakable block in the sphere whose explosion
        // resistance is below radius × 100; for radius 4 that limit is 400.
        int r = (int) Math.ceil(radius);
        BlockPos center = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    BlockPos at = center.offset(dx, dy, dz);
                    BlockState state = getBlockState(at);
                    if (!state.isAir() && state.getBlock().getExplosionResistance() < radius * 100.0F
                            && state.getBlock().defaultDestroyTime() >= 0.0F) {
                        setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    public List<ExplosionRecord> explosions() {
        return List.copyOf(explosions);
    }

    public record ExplosionRecord(Entity source, Vec3 center, float radius, boolean fire,
                                  ExplosionInteraction interaction) {
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    @Override
    public void close() {
    }
}
