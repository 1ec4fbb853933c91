/*
 * Implements a gun whose use alternates between loading and firing. use either fires a loaded
 * stack on the server or starts a long use. During that use, onUseTick advances a RELOAD bar value
 * and, once the reload time has passed, takes one cartridge and sets LOADED. releaseUsing and
 * inventoryTick clear the bar value when loading stops. Firing traces a ray to the first block and
 * damages up to a gem-set number of living entities along it, then alerts monsters and either
 * wears the gun or, at crude quality, may burst it.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.gem.GemEffects;
import com.zaltenia.blacksmithcraft.gem.LootBonus;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Firearm: hold to load (consumes a cartridge after the reload time), use again
 *  to fire. Firing while wet can misfire; crude guns can burst. */
public class FirearmItem extends Item {
    /**
     * onUseTick computes elapsed ticks as this value minus the remaining use ticks, so it has to
     * equal what getUseDuration returns.
     */
    private static final int USE_DURATION = 72000;
    /**
     * Width scale of the item bar while reloading; the RELOAD component holds a step from 0 up to
     * this value.
     */
    private static final int BAR_STEPS = 13;
    /**
     * RGB colour of the item bar while it shows reload progress instead of durability.
     */
    private static final int RELOAD_BAR = 0xFFB52E;

    public FirearmItem(Properties properties) {
        super(properties);
    }

    /**
     * The GUN component picks the configured entry, defaulting to "pistol"; callers treat a null
     * result as no usable gun and do nothing.
     */
    private static EquipmentSettings.Firearms.Gun gun(ItemStack stack, EquipmentSettings settings) {
        return settings.firearms().guns().get(stack.getOrDefault(ModComponents.GUN, "pistol"));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A loaded gun fires instead of reloading; both sides return SUCCESS, but only the server
        // runs fire.
        if (stack.has(ModComponents.LOADED)) {
            if (level instanceof ServerLevel server) fire(server, player, hand, stack);
            return InteractionResult.SUCCESS;
        }
        // Creative players (instabuild) may start loading without any cartridge; anyone else
        // without one gets FAIL and no use begins.
        if (findCartridge(player).isEmpty() && !player.getAbilities().instabuild) return InteractionResult.FAIL;
        // Nothing is loaded yet; loading completes in onUseTick once enough ticks of this use have
        // passed.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.CROSSBOW;
    }

    /** Reload time in ticks; reload gems shorten it, down to a tenth. */
    private static int reloadTicks(ItemStack stack, EquipmentSettings.Firearms.Gun gun) {
        // Example: a 40-tick gun with a reload fraction of 0.25 takes round(40 * 0.75) = 30 ticks;
        // a fraction of 0.95 is clamped to a factor of 0.1, giving 4; the result is never below 1.
        float gems = GemEffects.fraction(stack, "reload");
        return Math.max(1, Math.round(gun.reloadTicks() * Math.max(0.1f, 1.0f - gems)));
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        // Loading runs on the server only, only for players, and stops once the stack is loaded,
        // so holding use after loading does nothing more.
        if (level.isClientSide() || !(user instanceof Player player) || stack.has(ModComponents.LOADED)) return;
        EquipmentSettings settings = EquipmentData.settings().orElse(null);
        EquipmentSettings.Firearms.Gun gun = settings == null ? null : gun(stack, settings);
        if (gun == null) return;

        int reload = reloadTicks(stack, gun);
        // Example: with 30 reload ticks, elapsed 15 gives display step 15 * 13 / 30 = 6 (integer
        // division); the component is written only when the step changes.
        int elapsed = USE_DURATION - remainingUseTicks;
        if (elapsed < reload) {
            int display = Math.min(BAR_STEPS, elapsed * BAR_STEPS / reload);
            if (stack.getOrDefault(ModComponents.RELOAD, -1) != display) stack.set(ModComponents.RELOAD, display);
            return;
        }

        // The cartridge is looked up again because the inventory may have changed since use began;
        // if none is left, loading is abandoned and the bar cleared.
        ItemStack cartridge = findCartridge(player);
        if (cartridge.isEmpty() && !player.getAbilities().instabuild) {
            stack.remove(ModComponents.RELOAD);
            player.stopUsingItem();
            return;
        }
        // Shrinks the live inventory stack returned by findCartridge; creative players keep their
        // cartridge.
        if (!player.getAbilities().instabuild) cartridge.shrink(1);
        stack.remove(ModComponents.RELOAD);
        // Setting LOADED makes the guard at the top return on later ticks and makes the next use
        // fire.
        stack.set(ModComponents.LOADED, Unit.INSTANCE);
        level.playSound(null, player.blockPosition(), SoundEvents.CROSSBOW_LOADING_END.value(), SoundSource.PLAYERS, 1.0f, 0.6f);
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseTicks) {
        // Letting go before loading finishes clears the bar; no cartridge has been spent at that
        // point.
        stack.remove(ModComponents.RELOAD);
        return false;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        // Clears a stale reload bar when this stack is not the item its holder is currently using,
        // for example after changing slots mid-reload.
        if (stack.has(ModComponents.RELOAD)
                && (!(entity instanceof LivingEntity living && living.getUseItem() == stack))) {
            stack.remove(ModComponents.RELOAD);
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // While reloading, the bar shows the RELOAD step in RELOAD_BAR colour; otherwise it falls
        // back to the normal durability bar.
        return stack.has(ModComponents.RELOAD) || super.isBarVisible(stack);
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        Integer reload = stack.get(ModComponents.RELOAD);
        return reload == null ? super.getBarWidth(stack) : reload;
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return stack.has(ModComponents.RELOAD) ? RELOAD_BAR : super.getBarColor(stack);
    }

    /**
     * Scans inventory slots in index order and returns the first cartridge stack itself, not a
     * copy, so shrinking it changes the inventory.
     */
    private static ItemStack findCartridge(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack candidate = player.getInventory().getItem(i);
            if (candidate.is(ModItems.CARTRIDGE)) return candidate;
        }
        return ItemStack.EMPTY;
    }

    private static void fire(ServerLevel level, Player player, InteractionHand hand, ItemStack stack) {
        EquipmentSettings settings = EquipmentData.settings().orElse(null);
        EquipmentSettings.Firearms.Gun gun = settings == null ? null : gun(stack, settings);
        // Without settings or a matching gun the method returns before LOADED is removed, so the
        // round is kept.
        if (gun == null) return;
        EquipmentSettings.Firearms firearms = settings.firearms();
        // The round is spent before the misfire roll, so a misfire still unloads the gun.
        stack.remove(ModComponents.LOADED);

        // Water or rain at the player's block counts as wet unless a rainproof gem is present.
        boolean wet = (player.isInWater() || level.isRainingAt(player.blockPosition()))
                && !GemEffects.has(stack, "rainproof");
        if (wet && level.getRandom().nextFloat() < firearms.wetMisfireChance()) {
            level.playSound(null, player.blockPosition(), SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 1.0f, 1.2f);
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.misfire"));
            return;
        }

        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0f).scale(gun.range()));
        BlockHitResult wall = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // The shot is cut short at the first block collider hit; fluids do not stop it.
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();

        // Pierce gems let the round pass through extra targets.
        int targets = 1 + Math.round(GemEffects.value(stack, "pierce_targets"));
        Set<Entity> hitAlready = new HashSet<>();
        Vec3 from = eye;
        for (int i = 0; i < targets; i++) {
            // Each trace searches a box around the remaining segment, grown by one block, and
            // skips the shooter, non-living or non-pickable entities and anything already hit; the
            // last argument is the squared range.
            EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, from, end, new AABB(from, end).inflate(1.0),
                    entity -> entity instanceof LivingEntity && entity != player && entity.isPickable()
                            && !hitAlready.contains(entity),
                    gun.range() * gun.range());
            // Stops early once no further target lies on the path.
            if (hit == null) break;
            hitAlready.add(hit.getEntity());
            // Each hit uses the registered pierce damage type with the player as both direct and
            // causing entity; getOrThrow throws if that type is not registered.
            DamageSource source = new DamageSource(level.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(DamageKind.PIERCE.damageType()), player, player);
            hit.getEntity().hurtServer(level, source, gun.damage());
            if (hit.getEntity() instanceof LivingEntity victim) gemsOnHit(stack, victim, player);
            from = hit.getLocation(); // the next trace starts at the last hit
        }

        // Sound, smoke one block in front of the eyes and the monster alert happen whether or not
        // anything was hit.
        level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.2f, 1.6f);
        Vec3 muzzle = eye.add(player.getViewVector(1.0f));
        level.sendParticles(ParticleTypes.LARGE_SMOKE, muzzle.x, muzzle.y, muzzle.z, 6, 0.1, 0.1, 0.1, 0.02);
        alertMonsters(level, player, firearms.noiseRadius());

        // Example: a burst chance of 0.1 with a durability fraction of 0.3 becomes 0.1 * 0.7 =
        // 0.07; a fraction of 1 or more removes the risk.
        float burstChance = firearms.burstChance()
                * Math.max(0.0f, 1.0f - GemEffects.fraction(stack, "durability"));
        // Only crude guns can burst; a stack with no quality counts as common.
        if (stack.getOrDefault(ModComponents.QUALITY, Quality.COMMON) == Quality.CRUDE
                && level.getRandom().nextFloat() < burstChance) {
            player.hurtServer(level, level.damageSources().explosion(player, player), firearms.burstDamage());
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.barrel_burst"));
            // A burst deals explosion damage to the shooter and destroys the gun outright instead
            // of costing durability.
            stack.shrink(1);
        } else {
            // Otherwise the gun loses one durability in the slot matching the hand that fired.
            stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
    }

    /** Gem effects on a hit: stun knocks back and slows hard, slow slows, loot marks the victim for bonus loot. */
    private static void gemsOnHit(ItemStack gun, LivingEntity victim, Player shooter) {
        // Gem values are in seconds and are turned into ticks by multiplying by 20; stun gives
        // Slowness amplifier 3, slow gives amplifier 1, and the knockback pushes the victim away
        // from the shooter.
        float stun = GemEffects.value(gun, "stun");
        if (stun > 0) {
            victim.knockback(0.6, shooter.getX() - victim.getX(), shooter.getZ() - victim.getZ());
            victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, Math.round(stun * 20), 3));
        }
        float slow = GemEffects.value(gun, "slow");
        if (slow > 0) victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, Math.round(slow * 20), 1));
        // Runs on every hit, passing whatever loot fraction the gun has, including zero.
        LootBonus.mark(victim, GemEffects.fraction(gun, "loot"));
    }

    /** Gunfire draws every idle monster within the radius to the shooter. */
    private static void alertMonsters(ServerLevel level, Player player, int radius) {
        // The search box is the player's bounding box grown by the radius on every side, so it is
        // a cube; monsters that already have a target keep it.
        for (Monster monster : level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius))) {
            if (monster.getTarget() == null) monster.setTarget(player);
        }
    }

    @Override
    public Component getName(ItemStack stack) {
        // Only stacks with a METAL component get the per-gun translated name with the metal's name
        // as argument.
        Identifier metal = stack.get(ModComponents.METAL);
        String gun = stack.getOrDefault(ModComponents.GUN, "pistol");
        return metal == null ? super.getName(stack)
                : Component.translatable("item.blacksmithcraft.firearm." + gun,
                CrucibleItem.metalName(metal));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag flag) {
        // The quality line appears only when a quality is set; the loaded or unloaded line is
        // always added.
        Quality quality = stack.get(ModComponents.QUALITY);
        if (quality != null) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.quality", quality.displayName())
                    .withStyle(ChatFormatting.GRAY));
        }
        builder.accept(Component.translatable(stack.has(ModComponents.LOADED)
                ? "tooltip.blacksmithcraft.loaded" : "tooltip.blacksmithcraft.unloaded")
                .withStyle(ChatFormatting.GRAY));
    }
}
