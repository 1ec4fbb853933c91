package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.combat.WeaponCombat;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A weapon type a smith can forge, or a tool kind.
 * <p>
 * A type with {@link #combat} numbers fights; a type with a {@link #tool} spec works as a tool.
 * The two can combine on one type.
 * <ul>
 *   <li>{@code sizes} — the blueprint sizes the type forges to, one or two entries.</li>
 *   <li>{@code template} — the target shape, given as 16 or 32 rows of {@code #} and {@code .};
 *       optional.</li>
 *   <li>{@code combat} — the fight numbers ({@link WeaponCombat}); absent on a type that does not
 *       fight.</li>
 *   <li>{@code tool} — the tool numbers ({@link ToolSpec}); absent on a type that is no tool.</li>
 *   <li>{@code part} — the type is a part of a larger piece.</li>
 *   <li>{@code rehammer} — the type may be hammered again.</li>
 *   <li>{@code editable} — the type's blueprint may be edited.</li>
 *   <li>{@code hafted} — the type takes a haft even without a tool spec.</li>
 * </ul>
 */
public record WeaponType(
        List<Integer> sizes,
        Optional<Shape> template,
        Optional<WeaponCombat> combat,
        Optional<ToolSpec> tool,
        boolean part,
        boolean rehammer,
        boolean editable,
        boolean hafted
) {
    /**
     * Sizes take one or two entries. Template rows take any count from 16 to 32, so validate must
     * still reject a count that Shape does not accept.
     */
    public static final Codec<WeaponType> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.listOf(1, 2).fieldOf("sizes").forGetter(WeaponType::sizes),
            Codec.STRING.listOf(Shape.NORMAL, Shape.LARGE).xmap(Shape::fromRows, WeaponType::toRows)
                    .optionalFieldOf("template").forGetter(WeaponType::template),
            WeaponCombat.CODEC.optionalFieldOf("combat").forGetter(WeaponType::combat),
            ToolSpec.CODEC.optionalFieldOf("tool").forGetter(WeaponType::tool),
            Codec.BOOL.optionalFieldOf("part", false).forGetter(WeaponType::part),
            Codec.BOOL.optionalFieldOf("rehammer", false).forGetter(WeaponType::rehammer),
            Codec.BOOL.optionalFieldOf("editable", false).forGetter(WeaponType::editable),
            Codec.BOOL.optionalFieldOf("hafted", false).forGetter(WeaponType::hafted)
    ).apply(i, WeaponType::new)).validate(WeaponType::validate);

    /**
     * Tool numbers: {@code kind} names the tool, {@code speed} defaults to 1, and {@code haft} is the
     * haft column ({@code -1} for none).
     */
    public record ToolSpec(String kind, float speed, int haft) {
        /**
         * Haft is bounded to -1..15, with -1 meaning no haft column, so a pinned column always
         * lies inside a 16-wide grid.
         */
        public static final Codec<ToolSpec> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("kind").forGetter(ToolSpec::kind),
                Codec.FLOAT.optionalFieldOf("speed", 1f).forGetter(ToolSpec::speed),
                Codec.intRange(-1, 15).optionalFieldOf("haft", -1).forGetter(ToolSpec::haft)
        ).apply(i, ToolSpec::new));

        /** A tool spec with no haft column. */
        public ToolSpec(String kind, float speed) {
            this(kind, speed, -1);
        }

        /**
         * Exact, case-sensitive match on the kind string.
         */
        public boolean is(String k) {
            return kind.equals(k);
        }
    }

    /** The haft column of a hafted type whose tool spec pins none. */
    public static final int AUTO_HAFT = 1000;

    /** A type with no tool spec: not a part, no rehammer, editable, not hafted. */
    public WeaponType(List<Integer> sizes, Optional<Shape> template, Optional<WeaponCombat> combat) {
        // Editable defaults to true here, unlike the codec, where an omitted editable field reads
        // as false.
        this(sizes, template, combat, Optional.empty(), false, false, true, false);
    }

    /** Tools and hafted types take a haft. */
    public boolean takesHaft() {
        // A tool is always a haft-taker, whatever its hafted flag says.
        return tool.isPresent() || hafted;
    }

    /**
     * The haft column: the tool spec's {@code haft} when it sets one, {@link #AUTO_HAFT} for a hafted
     * type otherwise, and {@code -1} for none.
     */
    public int haftColumn() {
        // A pinned tool column wins over the hafted flag. A tool with no pinned column that is not
        // hafted gets -1, even though takesHaft is true.
        if (tool.isPresent() && tool.get().haft() >= 0) return tool.get().haft();
        // AUTO_HAFT is 1000, outside the 0..15 codec range, so it can never be mistaken for a
        // pinned column.
        return hafted ? AUTO_HAFT : -1;
    }

    public boolean allowsSize(int size) {
        return sizes.contains(size);
    }

    /** Whether the type forges at the small (16) size. */
    public boolean handForgeable() {
        // A type listing only 32 is not hand-forgeable.
        return allowsSize(Shape.NORMAL);
    }

    private static List<String> toRows(Shape shape) {
        List<String> rows = new ArrayList<>();
        for (int z = 0; z < shape.size(); z++) {
            StringBuilder row = new StringBuilder();
            // Row z becomes a string read along x: '#' for a filled cell, '.' for an empty one.
            for (int x = 0; x < shape.size(); x++) row.append(shape.get(x, z) ? '#' : '.');
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Runs after decoding, so a type built through a constructor in code skips these checks.
     */
    private static DataResult<WeaponType> validate(WeaponType type) {
        for (int size : type.sizes)
            if (!Shape.isValidSize(size))
                return DataResult.error(() -> "Unsupported blueprint size " + size);
        // Filters to a template of unsupported size; an absent template always passes.
        if (type.template.filter(t -> !Shape.isValidSize(t.size())).isPresent())
            return DataResult.error(() -> "A template must be 16 or 32 rows");
        return DataResult.success(type);
    }
}
