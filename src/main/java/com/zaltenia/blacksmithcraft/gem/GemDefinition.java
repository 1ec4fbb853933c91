/*
 * A gem definition decoded from JSON: a display colour, the item ids of the normal and large raw
 * forms, and effects keyed by gem category key. Each effect has a name and one to three value
 * ranges, one per quality level.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/** 宝石の定義（JSON＝アセット）。効果はカテゴリ別、効力値は品質Lvごとの範囲（最大3段階）。 */
public record GemDefinition(
    int color, Identifier raw, Identifier large, Map<String, Effect> effects) {

  /**
   * The colour is read as an RGB string, and all four fields are required.
   */
  public static final Codec<GemDefinition> CODEC = RecordCodecBuilder.create(instance -> instance
      .group(
          ExtraCodecs.STRING_RGB_COLOR.fieldOf("color").forGetter(GemDefinition::color),
          Identifier.CODEC.fieldOf("raw").forGetter(GemDefinition::raw),
          Identifier.CODEC.fieldOf("large").forGetter(GemDefinition::large),
          Codec.unboundedMap(Codec.STRING, Effect.CODEC)
              .fieldOf("effects")
              .forGetter(GemDefinition::effects))
      .apply(instance, GemDefinition::new));

  public Optional<Effect> effect(GemCategory category) {
    // A category whose key is missing from the effects map gives an empty result.
    return Optional.ofNullable(effects.get(category.key()));
  }

  public record Effect(String effect, List<Range> levels) {
    public static final Codec<Effect> CODEC = RecordCodecBuilder.create(instance -> instance
        .group(
            Codec.STRING.fieldOf("effect").forGetter(Effect::effect),
            Range.CODEC.listOf(1, 3).fieldOf("levels").forGetter(Effect::levels))
        .apply(instance, Effect::new));

    public Range range(int level) {
      // For example, with two defined levels, level 3 uses index 1 and level 0 uses index 0.
      return levels.get(Math.clamp(level, 1, levels.size()) - 1);
    }
  }

  public record Range(float min, float max) {
    /**
     * Each range is written as a two-element float array, min first and then max.
     */
    public static final Codec<Range> CODEC = Codec.FLOAT.listOf(2, 2).xmap(
        list -> new Range(list.get(0), list.get(1)),
        r -> List.of(r.min, r.max));
  }
}
