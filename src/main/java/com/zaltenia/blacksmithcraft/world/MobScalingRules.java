/*
 * Classifies non-player living entities into scaling kinds and tags each one once with a
 * `MobState`. The state holds the average level of nearby players, the kind, and whether a spawner
 * made it. On entity load, `scale` stores that state, then multiplies max health, then hands
 * tagged mobs to the equipment generator. Kind lookup checks the runtime overrides first, then the
 * entity-type tags, then the monster category or the `Enemy`/`NeutralMob` interfaces, and falls
 * back to passive. The health and damage multipliers come from `ScalingMath` with the current
 * config.
 */
package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.api.MobScaling;
import com.zaltenia.blacksmithcraft.api.PlayerLevelProvider;
import com.zaltenia.blacksmithcraft.api.RandomEquipmentGenerator;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModTags;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * The scaling engine: classifies mobs, owns the kind overrides, applies the health modifier,
 * and exposes the multipliers to combat code. Living mobs are caught at
 * {@code ServerEntityEvents.ENTITY_LOAD} (server side, so nearby players are readable) and
 * spawner-made mobs are recognised by a flag attachment.
 */
public final class MobScalingRules implements MobScaling {
	/**
	 * Id of the max-health modifier; `scale` checks for it so the modifier is never added twice.
	 */
	public static final Identifier HEALTH_ID = Blacksmithcraft.id("level_scaling");
	public static final MobScalingRules INSTANCE = new MobScalingRules();

	/**
	 * Overrides set through `setKind` win over every tag and category rule in `kind`.
	 */
	private final Map<EntityType<?>, Kind> overrides = new HashMap<>();

	private MobScalingRules() {
	}

	/** Registers the attachments, installs this engine into the {@link MobScaling} holder and hooks entity loading. */
	public static void register() {
		// initialize the attachment holders
		Objects.requireNonNull(MobState.ATTACHMENT);
		// These calls force the attachment holders to load before any entity is scaled.
		Objects.requireNonNull(MobState.SPAWNER_MARK);
		MobScaling.Holder.set(INSTANCE);
		// Every non-player living entity goes through `scale` on load; entities that already carry
		// a `MobState` return at once.
		ServerEntityEvents.ENTITY_LOAD.register((e, level) -> {
			if (e instanceof LivingEntity living && !(e instanceof Player)) {
				INSTANCE.scale(living);
			}
		});
	}

	@Override
	public Kind kind(LivingEntity e) {
		EntityType<?> type = e.getType();
		Kind override = overrides.get(type);
		if (override != null) return override;
		// The tags are checked in order, so an entity type in both the unscaled and the creeper
		// tags gets NONE.
		net.minecraft.core.Holder<EntityType<?>> holder = BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(type);
		if (holder.is(ModTags.UNSCALED_MOBS)) return Kind.NONE;
		if (holder.is(ModTags.CREEPER_SCALED_MOBS)) return Kind.CREEPER;
		if (holder.is(ModTags.PASSIVE_SCALED_MOBS)) return Kind.PASSIVE;
		if (type.getCategory() == MobCategory.MONSTER || e instanceof Enemy
				|| e instanceof NeutralMob) {
			return Kind.HOSTILE;
		}
		return Kind.PASSIVE;
	}

	@Override
	public void setKind(EntityType<?> type, Kind kind) {
		overrides.put(type, kind);
	}

	@Override
	public float healthMultiplier(Kind kind, double level) {
		return ScalingMath.health(kind, level, ConfigManager.get().mobScaling());
	}

	@Override
	public float damageMultiplier(Kind kind, double level) {
		return ScalingMath.damage(kind, level, ConfigManager.get().mobScaling());
	}

	@Override
	public double scaledLevel(LivingEntity e) {
		MobState state = e.getAttached(MobState.ATTACHMENT);
		// -1 marks an entity that has not been scaled yet.
		return state == null ? -1 : state.level();
	}

	@Override
	public void scale(LivingEntity e) {
		if (e.hasAttached(MobState.ATTACHMENT)) return;
		if (!(e.level() instanceof ServerLevel level)) return;
		BlacksmithcraftConfig.MobScaling config = ConfigManager.get().mobScaling();
		Kind kind = kind(e);
		// Only hostile and creeper kinds read nearby player levels; passive and NONE mobs store
		// level 0.
		double avg = (kind == Kind.HOSTILE || kind == Kind.CREEPER)
				? PlayerLevelProvider.get().averageLevel(level, e.position(), config.levelRadius()) : 0;
		// `removeAttached` takes the spawner flag off the entity, and its value lives on only
		// inside `MobState`.
		boolean spawnerMade = Boolean.TRUE.equals(e.removeAttached(MobState.SPAWNER_MARK));
		// The state is attached even for NONE, so later loads skip this entity.
		e.setAttached(MobState.ATTACHMENT, new MobState((float) avg, kind, spawnerMade));
		if (kind == Kind.NONE) return;

		AttributeInstance health = e.getAttribute(Attributes.MAX_HEALTH);
		if (health != null && !health.hasModifier(HEALTH_ID)) {
			float mult = healthMultiplier(kind, avg);
			// ADD_MULTIPLIED_TOTAL with mult - 1 scales the final max health by mult. For example,
			// mult 1.5 adds 0.5 and turns 20 health into 30.
			health.addPermanentModifier(new AttributeModifier(HEALTH_ID, mult - 1.0,
					AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
			// Healing to the new maximum keeps a freshly scaled mob from starting below full
			// health.
			e.setHealth(e.getMaxHealth());
		}
		if (e instanceof Mob mob && BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(mob.getType())
				.is(ModTags.RANDOM_EQUIPMENT_MOBS)) {
			// The equipment generator receives the same average level, so passive mobs in the tag
			// are equipped at level 0.
			RandomEquipmentGenerator.get().equip(mob, avg);
		}
	}

	/** True if the mob has been scaled with a kind other than {@code NONE}. */
	public static boolean isScaled(LivingEntity e) {
		MobState state = e.getAttached(MobState.ATTACHMENT);
		return state != null && state.kind() != Kind.NONE;
	}

	/**
	 * The damage factor a scaled attacker deals. Players and unscaled mobs deal 1.
	 * {@code againstPlayer} divides the factor by the configured base multiplier.
	 */
	public static float damageFactor(Entity attacker, boolean againstPlayer) {
		if (!(attacker instanceof LivingEntity living) || attacker instanceof Player) return 1.0F;
		MobState state = living.getAttached(MobState.ATTACHMENT);
		if (state == null || state.kind() == Kind.NONE) return 1.0F;
		float factor = INSTANCE.damageMultiplier(state.kind(), state.level());
		// Against players the factor is divided by the base multiplier. For example, factor 3 with
		// base 1.5 gives 2.
		return againstPlayer ? factor / ConfigManager.get().mobScaling().baseMultiplier() : factor;
	}
}
