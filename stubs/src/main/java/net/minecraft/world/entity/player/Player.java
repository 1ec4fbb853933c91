/** Stand-in for Minecraft's Player: only what Blacksmithcraft calls. */
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected int containerCounter;
    private int attackStrengthTicker;

    protected Player(Level level) {
        this(level, "Player");
    }

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        setOnGround(true);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 1.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override
    public float getEyeHeight() {
        return isShiftKeyDown() ? 1.27F : 1.62F;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /**
     * Minecraft reads creative mode from the player's game mode; this stub uses the instabuild
     * ability flag.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    /** Whether the player may build here; the adventure-mode placing rules are not modelled. */
    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) {
        return abilities.mayBuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable && !level().isClientSide()) {
            foodData.addExhaustion(amount);
        }
    }

    // Equipment lives in the inventory

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getEquipment(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setEquipment(slot, stack);
    }

    // Ticking

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        if (!level().isClientSide()) {
            inventory.tick();
            touchNearbyEntities();
            if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
                closeContainer();
                containerMenu = inventoryMenu;
            }
        }
    }

    /** Picks up items, orbs and stuck arrows the player touches. */
    protected void touchNearbyEntities() {
        if (!isAlive()) {
            return;
        }
        for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) {
            if (entity instanceof ItemEntity item) {
                item.playerTouch(this);
            } else if (entity instanceof net.minecraft.world.entity.ExperienceOrb orb) {
                // Minecraft touches only one randomly chosen orb per tick; this stub touches every
                // orb in range.
                orb.playerTouch(this);
            } else if (entity instanceof net.minecraft.world.entity.projectile.arrow.AbstractArrow arrow) {
                arrow.playerTouch(this);
            }
        }
    }

    /** The ammunition a projectile weapon would use: the held one first, then the first in the inventory. */
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof net.minecraft.world.item.ProjectileWeaponItem projectileWeapon)) {
            return ItemStack.EMPTY;
        }
        java.util.function.Predicate<ItemStack> held = projectileWeapon.getSupportedHeldProjectiles();
        if (held.test(getOffhandItem())) {
            return getOffhandItem();
        }
        if (held.test(getMainHandItem())) {
            return getMainHandItem();
        }
        java.util.function.Predicate<ItemStack> all = projectileWeapon.getAllSupportedProjectiles();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && all.test(stack)) {
                return stack;
            }
        }
        return hasInfiniteMaterials() ? new ItemStack(net.minecraft.world.item.Items.ARROW) : ItemStack.EMPTY;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public boolean canDropItems() {
        return true;
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    // Attacking and mining

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /** A melee hit as the game deals it: attribute damage scaled by the attack charge, the weapon's damage source and hooks. */
    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel serverLevel) || target == this || !target.isAlive()) {
            return;
        }
        collectEquipmentChanges();
        ItemStack weapon = getWeaponItem();
        DamageSource source = weapon.isEmpty() ? null : weapon.getItem().getItemDamageSource(this);
        if (source == null) {
            source = level().damageSources().playerAttack(this);
        }
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        float strength = getAttackStrengthScale(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        resetAttackStrengthTicker();
        // Minecraft's critical check also excludes climbing, blindness and riding, and its attack
        // adds enchantment damage, sweeping hits and the attack knockback attribute; none of that
        // happens here.
        boolean critical = strength > 0.9F && fallDistance > 0.0 && !onGround() && !isInWater() && !isSprinting();
        if (critical) {
            damage *= 1.5F;
        }
        if (target.hurtServer(serverLevel, source, damage)) {
            if (target instanceof LivingEntity living) {
                if (strength > 0.9F && isSprinting()) {
                    double yaw = Math.toRadians(getYRot());
                    living.knockback(0.5, Math.sin(yaw), -Math.cos(yaw));
                }
                ItemStack used = weapon.copy();
                weapon.hurtEnemy(living, this);
                weapon.postHurtEnemy(living, this);
                if (weapon.isEmpty() && !used.isEmpty() && weapon == getMainHandItem()) {
                    setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                }
            }
            causeFoodExhaustion(0.1F);
        }
    }

    public float getDestroySpeed(BlockState state) {
        float speed = inventory.getSelectedItem().getDestroySpeed(state);
        if (speed > 1.0F) {
            speed += (float) getAttributeValue(Attributes.MINING_EFFICIENCY);
        }
        // Minecraft also counts Conduit Power here, using the higher of its amplifier and Haste's;
        // this stub reads Haste alone.
        MobEffectInstance haste = getEffect(MobEffects.HASTE);
        if (haste != null) {
            speed *= 1.0F + (haste.getAmplifier() + 1) * 0.2F;
        }
        MobEffectInstance fatigue = getEffect(MobEffects.MINING_FATIGUE);
        if (fatigue != null) {
            speed *= switch (fatigue.getAmplifier()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        speed *= (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        // Minecraft applies this only when the player's eyes are under water, not whenever the
        // body is in water.
        if (isInWater()) {
            speed *= (float) getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
        }
        if (!onGround()) {
            speed /= 5.0F;
        }
        return speed;
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.getSelectedItem().isCorrectToolForDrops(state);
    }

    // Experience

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int amount) {
        // Minecraft also adds the amount to the player's score; this stub keeps no score.
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, (long) totalExperience + amount));
        while (experienceProgress < 0.0F) {
            float points = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + points / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // Minecraft also plays a level-up sound when a gain lands on a multiple of five levels;
        // this stub makes no sound.
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        return keepInventory(level) || isSpectator() ? 0 : Math.min(experienceLevel * 7, 100);
    }

    @Override
    protected void dropExperience(ServerLevel level, @Nullable Entity killer) {
        int xp = getExperienceReward(level, killer);
        if (xp > 0) {
            net.minecraft.world.entity.ExperienceOrb.award(level, position(), xp);
        }
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Minecraft also spares the player drowning, fall, fire or freezing damage when the
        // matching game rule turns it off; this stub ignores those rules.
        return super.isInvulnerableTo(level, source)
                || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        super.actuallyHurt(level, source, amount);
        causeFoodExhaustion(source.getFoodExhaustion());
    }

    // Death

    @Override
    protected void dropEquipment(ServerLevel level) {
        // Minecraft first destroys items with the vanishing curse so they never drop; this stub
        // drops all of them.
        if (!keepInventory(level)) {
            inventory.dropAll();
        }
    }

    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
    }

    private static boolean keepInventory(ServerLevel level) {
        return level.getGameRules().get(GameRules.KEEP_INVENTORY);
    }

    // Items leaving the player

    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        return drop(stack, throwRandomly, false);
    }

    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrower) {
        if (stack.isEmpty() || level().isClientSide()) {
            return null;
        }
        // The includeThrower flag is ignored; Minecraft records the player as thrower when it is
        // true and adds a small random spread to a forward throw, which this stub leaves out.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float power = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        level().addFreshEntity(item);
        return item;
    }

    // Menus and messages

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }
}
