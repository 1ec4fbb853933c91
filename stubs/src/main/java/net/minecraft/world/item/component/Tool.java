/** Stand-in for Minecraft's Tool component: only what Blacksmithcraft calls. */
package net.minecraft.world.item.component;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    /**
     * Minecraft refuses a negative damage_per_block; this codec takes any integer.
     */
    public static final Codec<Tool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rule.CODEC.listOf().fieldOf("rules").forGetter(Tool::rules),
            Codec.FLOAT.optionalFieldOf("default_mining_speed", 1.0F).forGetter(Tool::defaultMiningSpeed),
            Codec.INT.optionalFieldOf("damage_per_block", 1).forGetter(Tool::damagePerBlock),
            Codec.BOOL.optionalFieldOf("can_destroy_blocks_in_creative", true).forGetter(Tool::canDestroyBlocksInCreative)
    ).apply(i, Tool::new));

    /** Speed of the first rule with a speed that holds the block, else the default speed. */
    public float getMiningSpeed(BlockState state) {
        Holder<Block> block = BuiltInRegistries.BLOCK.wrapAsHolder(state.getBlock());
        for (Rule rule : rules) {
            if (rule.speed().isPresent() && rule.blocks().contains(block)) {
                return rule.speed().get();
            }
        }
        return defaultMiningSpeed;
    }

    /** Answer of the first rule with a drop verdict that holds the block, else false. */
    public boolean isCorrectForDrops(BlockState state) {
        Holder<Block> block = BuiltInRegistries.BLOCK.wrapAsHolder(state.getBlock());
        for (Rule rule : rules) {
            if (rule.correctForDrops().isPresent() && rule.blocks().contains(block)) {
                return rule.correctForDrops().get();
            }
        }
        return false;
    }

    public record Rule(HolderSet<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static final Codec<Rule> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockSets.CODEC.fieldOf("blocks").forGetter(Rule::blocks),
                Codec.FLOAT.optionalFieldOf("speed").forGetter(Rule::speed),
                Codec.BOOL.optionalFieldOf("correct_for_drops").forGetter(Rule::correctForDrops)
        ).apply(i, Rule::new));

        public static Rule minesAndDrops(HolderSet<Block> blocks, float speed) {
            return new Rule(blocks, Optional.of(speed), Optional.of(true));
        }

        public static Rule deniesDrops(HolderSet<Block> blocks) {
            return new Rule(blocks, Optional.empty(), Optional.of(false));
        }

    }

    /** Block sets in JSON: "#tag" or a list of block ids. */
    private static final class BlockSets {
        static final Codec<HolderSet<Block>> TAG = Codec.STRING.comapFlatMap(
                text -> text.startsWith("#")
                        ? DataResult.success(BuiltInRegistries.BLOCK.getOrThrow(
                                TagKey.create(Registries.BLOCK, Identifier.parse(text.substring(1)))))
                        : DataResult.error(() -> "Not a tag: " + text),
                set -> "#" + set.unwrapKey().orElseThrow().location());

        static final Codec<HolderSet<Block>> LIST = BuiltInRegistries.BLOCK.holderByNameCodec().listOf().xmap(
                holders -> HolderSet.direct(holders),
                set -> set.stream().toList());

        /**
         * Unlike Minecraft, which also takes a single block id, this stub decodes only a "#tag"
         * string or a list.
         */
        static final Codec<HolderSet<Block>> CODEC = Codec.either(TAG, LIST).xmap(
                either -> either.map(tag -> tag, list -> list),
                set -> set.unwrapKey().isPresent()
                        ? Either.left(set)
                        : Either.right(set));

        private BlockSets() {
        }
    }
}
