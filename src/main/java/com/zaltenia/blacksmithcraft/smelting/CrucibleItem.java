/*
 * Handles a carried crucible item that settles mixed or poisonous molten contents and pours one
 * molten metal into ingot moulds while the use key is held. The contents live in a data component
 * on the stack, and each step reads it, builds new contents and writes them back with stack.set.
 * use() resolves any pending alloying first and only starts the hold when the contents are molten
 * and hold one metal. onUseTick then pours a capped amount each tick into the block the player
 * aims at, and stops when the metal cools or mixes, a raw mould shatters, or the mould takes
 * nothing.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModEffects;
import com.zaltenia.blacksmithcraft.core.ModItems;

import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Carried crucible. Hold use to pour molten metal into moulds. */
public class CrucibleItem extends Item {

    /**
     * At 20 ticks per second this is one hour, so a pour in practice ends on release or on a
     * stopUsingItem call in onUseTick, not by timing out.
     */
    private static final int USE_DURATION = 72_000; // effectively until released

    private final int tier;

    public CrucibleItem(int tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    /**
     * Resolves a mixed or poisonous crucible held by a player: alloys the
     * contents, hands the slag to the player and applies arsenic poisoning
     * when the mix gives off fumes.
     */
    public static void resolve(ItemStack stack, Player player) {
        // Runs on the server only, so the random alloy roll and the inventory changes happen once
        // and not again in client prediction.
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!(stack.getItem() instanceof CrucibleItem)) return;

        // Without loaded foundry settings nothing is resolved, and the contents stay as they are.
        FoundrySettings foundry = SmeltingData.foundry().orElse(null);
        CrucibleContents contents = contents(stack);
        if (foundry == null || contents.isEmpty()) return;

        // A single metal still needs resolving when its id is in the poisonous list, so this is
        // checked apart from the metal count.
        boolean poisonous = contents.metals().keySet().stream()
                .anyMatch(foundry.poisonousMetals()::contains);
        boolean multiMetal = contents.metals().size() > 1;
        if (!multiMetal && !poisonous) return; // a single safe metal needs no resolving

        // The level's random is passed as a supplier of doubles, so the alloy roll is decided
        // inside Alloying.
        Alloying.Result result = Alloying.resolve(contents, SmeltingData.alloys(),
                foundry, level.getRandom()::nextDouble);

        CrucibleContents next = result.contents();
        // Slag is turned into slag items and stripped from the contents; if the inventory cannot
        // take the stack, it drops at the player.
        if (next.slag() > 0) {
            ItemStack slag = new ItemStack(ModItems.SLAG, next.slag());
            if (!player.getInventory().add(slag)) player.drop(slag, false);
            next = next.withoutSlag();
        }
        // Written even when there is no slag, because alloying may have changed the metals.
        stack.set(ModComponents.CRUCIBLE_CONTENTS, next);

        if (result.poisonous()) {
            player.addEffect(new MobEffectInstance(ModEffects.ARSENIC_POISONING,
                    foundry.arsenic().durationTicks()));
            level.playSound(null, player.blockPosition(),
                    SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.6f, 0.6f);
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.arsenic_fumes"));
        }
    }

    /**
     * A stack without the component reads as EMPTY, so callers get a value rather than null.
     */
    public static CrucibleContents contents(ItemStack stack) {
        return stack.getOrDefault(ModComponents.CRUCIBLE_CONTENTS, CrucibleContents.EMPTY);
    }

    /** Whether the stack is a crucible whose contents are molten right now. */
    public static boolean isHot(ItemStack stack, Level level) {
        return stack.getItem() instanceof CrucibleItem
                && contents(stack).isMolten(level.getGameTime());
    }

    /**
     * Server-side resolution for a crucible with no player at hand. Same rules
     * as {@link #resolve}, but slag drops at {@code pos} and poisonous fumes
     * only show as smoke.
     */
    public static void resolveUnattended(ItemStack stack, ServerLevel level, BlockPos pos) {
        // Takes a ServerLevel, so no client check is needed, and slag has no inventory to go to.
        FoundrySettings foundry = SmeltingData.foundry().orElse(null);
        CrucibleContents contents = contents(stack);
        if (foundry == null || contents.isEmpty()) return;

        boolean poisonous = contents.metals().keySet().stream()
                .anyMatch(foundry.poisonousMetals()::contains);
        // Same rule as resolve: more than one metal, or any poisonous one.
        if (contents.metals().size() <= 1 && !poisonous) return;

        Alloying.Result result = Alloying.resolve(contents, SmeltingData.alloys(),
                foundry, level.getRandom()::nextDouble);

        CrucibleContents next = result.contents();
        if (next.slag() > 0) {
            // The slag drops at the centre of the block rather than at its corner.
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    new ItemStack(ModItems.SLAG, next.slag()));
            next = next.withoutSlag();
        }
        if (result.poisonous()) {
            // Ten large smoke particles rise one block above the block centre, in place of the
            // effect a player would get.
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                    10, 0.2, 0.3, 0.2, 0.02);
        }
        stack.set(ModComponents.CRUCIBLE_CONTENTS, next);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Resolve any pending alloy before checking what can be poured.
        resolve(player.getItemInHand(hand), player);

        // Read again because resolve may have replaced the component on the same stack.
        CrucibleContents contents = contents(player.getItemInHand(hand));
        if (contents.isEmpty()) return InteractionResult.PASS;

        // Overlay messages go out from the server only, and FAIL stops the hold from starting.
        if (!contents.isMolten(level.getGameTime())) {
            message(level, player, "message.blacksmithcraft.crucible_solid");
            return InteractionResult.FAIL;
        }
        if (contents.singleMetal().isEmpty()) {
            // More than one metal in the crucible: nothing can be poured.
            message(level, player, "message.blacksmithcraft.crucible_mixture");
            return InteractionResult.FAIL;
        }

        // From here onUseTick runs every tick until release or stopUsingItem.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // With no player there is no gaze to aim the pour, so the click is passed on.
        if (player == null) return InteractionResult.PASS;
        // Clicking a block acts the same as using the item in the air; the target is found again
        // by the ray in onUseTick.
        return use(context.getLevel(), player, context.getHand());
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // Non-consumable, no animation — keeps the item from eating/drinking.
        return ItemUseAnimation.NONE;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int ticksRemaining) {
        // Only players are handled, since the pour target comes from the player's view.
        if (!(level instanceof ServerLevel server) || !(entity instanceof Player player)) return;

        CastingSettings casting = SmeltingData.casting().orElse(null);
        CrucibleContents contents = contents(stack);
        Optional<Identifier> metal = contents.singleMetal();
        // Checked again every tick, because the metal may cool while the key is held.
        if (casting == null || metal.isEmpty() || !contents.isMolten(level.getGameTime())) {
            player.stopUsingItem(); // crucible cooled (or went mixed) mid-pour
            return;
        }

        // The pour lands where the player looks, not where they stand.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        // Aiming at air keeps the hold going without pouring, so the player can sweep onto a
        // mould.
        if (hit.getType() != HitResult.Type.BLOCK) return;
        BlockPos pos = hit.getBlockPos();

        int available = contents.metals().get(metal.get());
        // Capped by what is left; for example, a pourRate of 10 with 6 units left pours 6.
        int amount = Math.min(casting.pourRate(), available);

        if (level.getBlockState(pos).getBlock() instanceof RawMoldBlock) {
            // Pouring into an unfired mould shatters it; the poured metal is lost.
            RawMoldBlock.shatter(server, pos);
            // The metal is taken out of the crucible even though it never reaches the shattered
            // mould.
            stack.set(ModComponents.CRUCIBLE_CONTENTS, contents.remove(metal.get(), amount));
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.raw_mold_shattered"));
            player.stopUsingItem();
            return;
        }

        // Other blocks pour nothing but keep the hold alive.
        if (!(level.getBlockEntity(pos) instanceof IngotMoldBlockEntity mold)) return;

        // pour returns how much the mould accepted, and the crucible loses only that; for example,
        // 10 offered and 4 taken leaves 6 in the crucible.
        int poured = mold.pour(metal.get(), amount, contents.purity());
        if (poured <= 0) {
            player.stopUsingItem(); // mould full (or conflicting) — stop, don't spin
            return;
        }
        stack.set(ModComponents.CRUCIBLE_CONTENTS, contents.remove(metal.get(), poured));

        // ticksRemaining counts down from USE_DURATION, so the sound plays on every fourth tick,
        // five times a second.
        if (ticksRemaining % 4 == 0) {
            level.playSound(null, pos, SoundEvents.LAVA_POP, SoundSource.BLOCKS, 0.4f, 1.2f);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        CrucibleContents contents = contents(stack);
        // An empty crucible shows a single grey line and no purity.
        if (contents.isEmpty()) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.crucible_empty")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // One gold line per metal with its amount, followed by the reagents under
        // reagent.<namespace>.<path> keys.
        for (var entry : contents.metals().entrySet()) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.crucible_metal",
                    metalName(entry.getKey()), entry.getValue()).withStyle(ChatFormatting.GOLD));
        }
        for (var entry : contents.reagents().entrySet()) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.crucible_reagent",
                    Component.translatable("reagent." + entry.getKey().getNamespace()
                            + "." + entry.getKey().getPath()),
                    entry.getValue()).withStyle(ChatFormatting.GRAY));
        }
        // Shown only below full purity, as a rounded percentage; for example, 0.873 shows as 87.
        if (contents.purity() < 1f) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.purity",
                    Math.round(contents.purity() * 100)).withStyle(ChatFormatting.GRAY));
        }
    }

    /** Translated display name for a metal id ({@code metal.<namespace>.<path>}). */
    public static Component metalName(Identifier metal) {
        return Component.translatable("metal." + metal.getNamespace() + "." + metal.getPath());
    }

    private static void message(Level level, Player player, String key) {
        // use runs on both sides, so sending only from the server shows the message once.
        if (!level.isClientSide()) {
            player.sendOverlayMessage(Component.translatable(key));
        }
    }
}
