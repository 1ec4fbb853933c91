/** Stand-in for Minecraft's LivingEntity: only what Blacksmithcraft calls. */
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private float lastHurt;
    public int invulnerableTime;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    protected boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private boolean usingItem;
    private @Nullable LivingEntity lastHurtByMob;
    private @Nullable Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(this::onAttributeUpdated);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
            lastEquipment.put(slot, ItemStack.EMPTY);
        }
        defineAttributes();
        this.health = getMaxHealth();
    }

    /** Base values of this kind of entity's attributes (the stand-in of the default attribute suppliers). */
    protected void defineAttributes() {
    }

    protected void setBaseAttribute(Holder<Attribute> attribute, double value) {
        getAttribute(attribute).setBaseValue(value);
    }

    protected void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute().value() == Attributes.MAX_HEALTH.value() && health > getMaxHealth()) {
            health = getMaxHealth();
        }
    }

    // Attributes

    public AttributeMap getAttributes() {
        return attributes;
    }

    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    // Health

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        float current = getHealth();
        if (current > 0.0F) {
            setHealth(current + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public @Nullable LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public @Nullable Player getLastHurtByPlayer() {
        return lastHurtByPlayer;
    }

    // Effects

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!canBeAffected(instance)) {
            return false;
        }
        MobEffectInstance existing = findEffect(instance.getEffect());
        if (existing == null) {
            MobEffectInstance added = new MobEffectInstance(instance);
            activeEffects.put(instance.getEffect(), added);
            added.getEffect().value().addAttributeModifiers(this, added.getAmplifier());
            added.getEffect().value().onEffectAdded(this, added.getAmplifier());
            added.getEffect().value().onEffectStarted(this, added.getAmplifier());
            return true;
        }
        if (existing.update(instance)) {
            existing.getEffect().value().addAttributeModifiers(this, existing.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        // Always true in this stub; in Minecraft some entity type tags make a type immune to given
        // effects, such as undead to poison and regeneration.
        return true;
    }

    private @Nullable MobEffectInstance findEffect(Holder<MobEffect> effect) {
        MobEffectInstance found = activeEffects.get(effect);
        if (found != null) {
            return found;
        }
        for (MobEffectInstance instance : activeEffects.values()) {
            if (instance.is(effect)) {
                return instance;
            }
        }
        return null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return findEffect(effect) != null;
    }

    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return findEffect(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return List.copyOf(activeEffects.values());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = findEffect(effect);
        if (removed == null) {
            return false;
        }
        activeEffects.values().remove(removed);
        removed.getEffect().value().removeAttributeModifiers(this);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) {
            return false;
        }
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            removeEffect(instance.getEffect());
        }
        return true;
    }

    protected void tickEffects() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (!activeEffects.containsValue(instance)) {
                continue;
            }
            if (!instance.tickServer(serverLevel, this)) {
                removeEffect(instance.getEffect());
            }
            if (isRemoved()) {
                return;
            }
        }
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(slotOf(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(slotOf(hand), stack);
    }

    public static EquipmentSlot slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {
        if (isUsingItem() && useItem.isEmpty()) {
            stopUsingItem();
        }
    }

    public boolean hasInfiniteMaterials() {
        return false;
    }

    @Override
    public ItemStack getWeaponItem() {
        return getMainHandItem();
    }

    /** Applies the attribute modifiers of equipment that changed since the last check, as the game does each tick. */
    public void collectEquipmentChanges() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack previous = lastEquipment.get(slot);
            ItemStack current = getItemBySlot(slot);
            if (ItemStack.matches(previous, current)) {
                continue;
            }
            if (!previous.isEmpty()) {
                previous.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                        .forEach(slot, (attribute, modifier) -> {
                            AttributeInstance instance = getAttribute(attribute);
                            if (instance != null) {
                                instance.removeModifier(modifier.id());
                            }
                        });
            }
            if (!current.isEmpty()) {
                current.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                        .forEach(slot, (attribute, modifier) -> {
                            AttributeInstance instance = getAttribute(attribute);
                            if (instance != null) {
                                instance.removeModifier(modifier.id());
                                instance.addTransientModifier(modifier);
                            }
                        });
            }
            lastEquipment.put(slot, current.copy());
        }
    }

    // Using items (the hold cycle)

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
        usingItem = true;
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        usingItem = false;
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        ItemStack held = getItemInHand(usedHand);
        // Compares stack identity, so any new stack object in the hand stops use, while Minecraft
        // keeps going when the hand holds the same item and adopts that stack.
        if (held != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (!isUsingItem()) {
            return;
        }
        if (--useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        InteractionHand hand = usedHand;
        ItemStack result = useItem.finishUsingItem(level(), this);
        stopUsingItem();
        if (result != getItemInHand(hand)) {
            setItemInHand(hand, result);
        }
    }

    // Ticking

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) {
            lastHurtByPlayer = null;
        }
        if (!level().isClientSide()) {
            collectEquipmentChanges();
            tickEffects();
        }
        updatingUsingItem();
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    // Damage

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerable() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /**
     * Unlike Minecraft, a hit here applies no knockback from the attacker, plays no hurt sound and
     * sends no hurt animation to clients.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isRemoved() || isDeadOrDying()) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        if (amount < 0.0F) {
            amount = 0.0F;
        }
        float blocked = applyItemBlocking(level, source, amount);
        amount -= blocked;
        if (blocked > 0.0F && amount <= 0.0F) {
            return false;
        }
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) {
            // Kept until another living attacker hits; Minecraft drops the last attacker once it
            // dies or after 100 ticks.
            lastHurtByMob = living;
        }
        if (attacker instanceof Player player && attacker != this) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        if (isDeadOrDying()) {
            if (!allowDeath(source, amount)) {
                if (getHealth() <= 0.0F) {
                    health = 1.0F;
                }
            } else if (!checkTotemDeathProtection(source)) {
                die(source);
            }
        }
        return true;
    }

    /** The held item raised to block (its blocking delay over), or null. */
    public @Nullable ItemStack getItemBlockingWith() {
        if (!isUsingItem() || useItem.isEmpty()) {
            return null;
        }
        BlocksAttacks blocks = useItem.get(DataComponents.BLOCKS_ATTACKS);
        if (blocks == null || getTicksUsingItem() < blocks.blockDelaySeconds() * 20.0F) {
            return null;
        }
        return useItem;
    }

    /** How much of the hit the raised blocking item stops (and the wear it takes for it). */
    protected float applyItemBlocking(ServerLevel level, DamageSource source, float amount) {
        ItemStack shield = getItemBlockingWith();
        if (amount <= 0.0F || shield == null) {
            return 0.0F;
        }
        BlocksAttacks blocks = shield.get(DataComponents.BLOCKS_ATTACKS);
        if (blocks.bypassedBy().map(source::is).orElse(false)) {
            return 0.0F;
        }
        double angle = 0.0;
        net.minecraft.world.phys.Vec3 from = source.getSourcePosition();
        if (from != null) {
            net.minecraft.world.phys.Vec3 look = getLookAngle();
            double lx = look.x;
            double lz = look.z;
            double dx = from.x - getX();
            double dz = from.z - getZ();
            double lookLength = Math.sqrt(lx * lx + lz * lz);
            double toLength = Math.sqrt(dx * dx + dz * dz);
            if (lookLength > 1.0E-7 && toLength > 1.0E-7) {
                double cos = (lx * dx + lz * dz) / (lookLength * toLength);
                angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
            }
        }
        float result = blocks.resolveBlockedDamage(source, amount, angle);
        if (result > 0.0F) {
            int wear = blocks.itemDamage().apply(result);
            if (wear > 0) {
                shield.hurtAndBreak(wear, this, slotOf(getUsedItemHand()));
            }
        }
        return result;
    }

    /** Fabric's death veto, asked when the damage would kill. */
    protected boolean allowDeath(DamageSource source, float amount) {
        return ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount);
    }

    protected boolean checkTotemDeathProtection(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            // Only the totem item counts and only Regeneration II is given; in Minecraft any item
            // with the death-protection component saves, and the totem also gives Absorption II
            // and Fire Resistance.
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                stack.shrink(1);
                health = 1.0F;
                removeAllEffects();
                addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
                return true;
            }
        }
        return false;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) {
            return;
        }
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        amount -= absorbed;
        if (amount != 0.0F) {
            setHealth(getHealth() - amount);
        }
    }

    /**
     * Same curve as Minecraft's, but the worn armor takes no durability loss and weapon
     * enchantments don't change how much armor counts.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            return amount;
        }
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
        return amount * (1.0F - effective / 25.0F);
    }

    /**
     * Only Resistance is applied; Minecraft then also reduces the damage by protection
     * enchantments, unless the source bypasses them.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int level = (resistance.getAmplifier() + 1) * 5;
            amount = Math.max(amount * (25 - level) / 25.0F, 0.0F);
        }
        return amount;
    }

    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) {
            return;
        }
        double length = Math.sqrt(dx * dx + dz * dz);
        // A near-zero direction gives no push in this stub, while Minecraft swaps in a small
        // random direction and still pushes.
        if (length < 1.0E-5) {
            return;
        }
        double kx = dx / length * strength;
        double kz = dz / length * strength;
        var motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - kx, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - kz);
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
        }
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    /**
     * Loot drops here regardless of game rules; Minecraft skips loot-table and custom drops when
     * the mob-loot rule is off or the entity shouldn't drop loot.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean playerKill = lastHurtByPlayerTime > 0;
        dropFromLootTable(level, source, playerKill);
        dropCustomDeathLoot(level, source, playerKill);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    protected void dropEquipment(ServerLevel level) {
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean playerKill) {
    }

    protected void dropExperience(ServerLevel level, @Nullable Entity killer) {
        // Minecraft requires a recent player hit plus the mob-loot rule, or an always-dropping
        // entity; this stub also pays out when the killer is a player and ignores the rule.
        if (lastHurtByPlayerTime > 0 || killer instanceof Player) {
            int xp = getExperienceReward(level, killer);
            if (xp > 0) {
                ExperienceOrb.award(level, position(), xp);
            }
        }
    }

    /**
     * The killer is ignored in this stub; Minecraft lets the killer's enchantments change the
     * experience.
     */
    public final int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return getBaseExperienceReward(level);
    }

    protected int getBaseExperienceReward(ServerLevel level) {
        return 0;
    }

    public Optional<ResourceKey<LootTable>> getLootTable() {
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        if (type == null) {
            return Optional.empty();
        }
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath(type.getNamespace(), "entities/" + type.getPath())));
    }

    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
        Optional<ResourceKey<LootTable>> key = getLootTable();
        if (key.isEmpty()) {
            return;
        }
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key.get());
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity());
        if (playerKill && lastHurtByPlayer != null) {
            params = params.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer);
        }
        for (ItemStack stack : table.getRandomItems(params.create(LootContextParamSets.ENTITY))) {
            spawnAtLocation(level, stack);
        }
    }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + 0.5, getZ(), stack.copy());
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }
}
