/** Stand-in for Minecraft's CauldronInteraction: only what Blacksmithcraft calls. */
package net.minecraft.core.cauldron;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface CauldronInteraction {
    Dispatcher EMPTY = new Dispatcher();
    Dispatcher WATER = new Dispatcher();
    Dispatcher LAVA = new Dispatcher();
    Dispatcher POWDER_SNOW = new Dispatcher();

    InteractionResult interact(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                               ItemStack stack);

    /** The vanilla bucket interactions of the empty, water and lava cauldrons (added on first use). */
    static void bootstrap() {
        if (Dispatcher.bootstrapped) {
            return;
        }
        Dispatcher.bootstrapped = true;
        // Only the bucket interactions are added here, while the game's bootstrap also adds powder
        // snow buckets, glass bottles, potions and the washing of dyed items, banners and shulker
        // boxes, so POWDER_SNOW gets no entries and those items fall through to
        // TRY_WITH_EMPTY_HAND.
        CauldronInteraction fillWater = (state, level, pos, player, hand, stack) -> emptyBucket(level, pos, player,
                hand, stack, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3),
                SoundEvents.BUCKET_EMPTY);
        CauldronInteraction fillLava = (state, level, pos, player, hand, stack) -> emptyBucket(level, pos, player,
                hand, stack, Blocks.LAVA_CAULDRON.defaultBlockState(), SoundEvents.BUCKET_EMPTY_LAVA);
        EMPTY.put(Items.WATER_BUCKET, fillWater);
        EMPTY.put(Items.LAVA_BUCKET, fillLava);
        WATER.put(Items.WATER_BUCKET, fillWater);
        WATER.put(Items.LAVA_BUCKET, fillLava);
        WATER.put(Items.BUCKET, (state, level, pos, player, hand, stack) -> fillBucket(state, level, pos, player,
                hand, stack, new ItemStack(Items.WATER_BUCKET),
                s -> s.getValue(LayeredCauldronBlock.LEVEL) == 3, SoundEvents.BUCKET_FILL));
        LAVA.put(Items.WATER_BUCKET, fillWater);
        LAVA.put(Items.LAVA_BUCKET, fillLava);
        LAVA.put(Items.BUCKET, (state, level, pos, player, hand, stack) -> fillBucket(state, level, pos, player,
                hand, stack, new ItemStack(Items.LAVA_BUCKET), s -> true, SoundEvents.BUCKET_FILL_LAVA));
    }

    /** Takes the cauldron's content into the held (empty) item: the cauldron becomes empty. */
    static InteractionResult fillBucket(BlockState state, Level level, BlockPos pos, Player player,
                                        InteractionHand hand, ItemStack emptyStack, ItemStack filledStack,
                                        Predicate<BlockState> canFill, SoundEvent sound) {
        if (!canFill.test(state)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The game also awards the cauldron-use and item-used statistics and emits a fluid-pickup
        // game event here; this stub only swaps the items, empties the cauldron and plays the
        // sound.
        if (!level.isClientSide()) {
            exchange(player, hand, emptyStack, filledStack);
            level.setBlockAndUpdate(pos, Blocks.CAULDRON.defaultBlockState());
            level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }

    /** Pours the held bucket into the cauldron: the cauldron becomes newState, the player gets an empty bucket. */
    static InteractionResult emptyBucket(Level level, BlockPos pos, Player player, InteractionHand hand,
                                         ItemStack filledStack, BlockState newState, SoundEvent sound) {
        // The game also awards the fill-cauldron and item-used statistics and emits a fluid-place
        // game event here; this stub does neither.
        if (!level.isClientSide()) {
            exchange(player, hand, filledStack, new ItemStack(Items.BUCKET));
            level.setBlockAndUpdate(pos, newState);
            level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }

    private static void exchange(Player player, InteractionHand hand, ItemStack held, ItemStack result) {
        if (player.hasInfiniteMaterials()) {
            if (!player.getInventory().contains(result)) {
                player.getInventory().add(result);
            }
            return;
        }
        held.shrink(1);
        if (held.isEmpty()) {
            player.setItemInHand(hand, result);
        } else if (!player.getInventory().add(result)) {
            player.drop(result, false);
        }
    }

    /** What a cauldron does with each held item: by item first, then by item tag, else nothing. */
    final class Dispatcher {
        static boolean bootstrapped;

        private final Map<Item, CauldronInteraction> byItem = new HashMap<>();
        private final Map<TagKey<Item>, CauldronInteraction> byTag = new HashMap<>();

        public Dispatcher() {
        }

        public void put(Item item, CauldronInteraction interaction) {
            byItem.put(item, interaction);
        }

        public void put(TagKey<Item> tag, CauldronInteraction interaction) {
            byTag.put(tag, interaction);
        }

        public Map<Item, CauldronInteraction> map() {
            return byItem;
        }

        public CauldronInteraction get(ItemStack stack) {
            bootstrap();
            CauldronInteraction direct = byItem.get(stack.getItem());
            if (direct != null) {
                return direct;
            }
            for (Map.Entry<TagKey<Item>, CauldronInteraction> entry : byTag.entrySet()) {
                if (stack.is(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return (state, level, pos, player, hand, held) -> InteractionResult.TRY_WITH_EMPTY_HAND;
        }
    }
}
