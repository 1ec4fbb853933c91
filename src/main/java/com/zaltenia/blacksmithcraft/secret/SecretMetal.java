package com.zaltenia.blacksmithcraft.secret;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/** A secret metal's rules, loaded from the `secret_metals` data category. */
public record SecretMetal(
        Optional<String> mold,
        Optional<Melting> melting,
        boolean poursUpward,
        Optional<Forging> forging,
        List<SecretWeld> secretWelds
) {
    /**
     * mold, melting and forging may be absent; pours_upward defaults to false and secret_welds to
     * an empty list.
     */
    public static final Codec<SecretMetal> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("mold").forGetter(SecretMetal::mold),
            Melting.CODEC.optionalFieldOf("melting").forGetter(SecretMetal::melting),
            Codec.BOOL.optionalFieldOf("pours_upward", false).forGetter(SecretMetal::poursUpward),
            Forging.CODEC.optionalFieldOf("forging").forGetter(SecretMetal::forging),
            SecretWeld.CODEC.listOf().optionalFieldOf("secret_welds", List.of())
                    .forGetter(SecretMetal::secretWelds)
    ).apply(instance, SecretMetal::new));

    /** Melting rules for this secret metal. */
    public record Melting(
            Optional<Identifier> fluid,
            int fluidPerTick,
            Optional<Identifier> catalyst,
            int catalystInterval,
            Optional<String> hint
    ) {
        /**
         * fluid_per_tick defaults to 0 and may not be negative. catalyst_interval defaults to 200
         * and must be positive.
         */
        public static final Codec<Melting> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.optionalFieldOf("fluid").forGetter(Melting::fluid),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("fluid_per_tick", 0)
                        .forGetter(Melting::fluidPerTick),
                Identifier.CODEC.optionalFieldOf("catalyst").forGetter(Melting::catalyst),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("catalyst_interval", 200)
                        .forGetter(Melting::catalystInterval),
                Codec.STRING.optionalFieldOf("hint").forGetter(Melting::hint)
        ).apply(instance, Melting::new));
    }

    /** Forging rules for this secret metal on a smithing anvil. */
    public record Forging(
            Optional<Identifier> forge,
            /** Minimum strength skill needed to strike it. */
            int strength,
            /** Minimum dexterity skill needed to strike it. */
            int dexterity,
            float staminaPerStrike,
            Optional<Identifier> tongs,
            /** Striking it unclamped floats it off the anvil instead of deforming it. */
            boolean clamp,
            /** Only a light hammer can strike it. */
            boolean lightHammer,
            Optional<Integer> floatTemperature,
            int floatLoss,
            Optional<Integer> strikeWindow
    ) {
        /**
         * With no limits set, strength and dexterity of 0 let any skill level strike.
         * stamina_per_strike has no range check, and canStrike treats zero or a negative value as
         * no cost. float_temperature and strike_window accept any int or may be absent. float_loss
         * may not be negative.
         */
        public static final Codec<Forging> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.optionalFieldOf("forge").forGetter(Forging::forge),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("strength", 0).forGetter(Forging::strength),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("dexterity", 0).forGetter(Forging::dexterity),
                Codec.FLOAT.optionalFieldOf("stamina_per_strike", 0F).forGetter(Forging::staminaPerStrike),
                Identifier.CODEC.optionalFieldOf("tongs").forGetter(Forging::tongs),
                Codec.BOOL.optionalFieldOf("clamp", false).forGetter(Forging::clamp),
                Codec.BOOL.optionalFieldOf("light_hammer", false).forGetter(Forging::lightHammer),
                Codec.INT.optionalFieldOf("float_temperature").forGetter(Forging::floatTemperature),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("float_loss", 0).forGetter(Forging::floatLoss),
                Codec.INT.optionalFieldOf("strike_window").forGetter(Forging::strikeWindow)
        ).apply(instance, Forging::new));
    }

    /** A weld with another metal, allowed when both pieces were heated in the given forge
    * and are worked on an anvil of the given metal. */
    public record SecretWeld(Identifier with, Identifier forge, Identifier anvil) {
        /**
         * All three fields are required, so a weld entry missing any of them fails to decode.
         * Either metal of the pair may declare the weld.
         */
        public static final Codec<SecretWeld> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("with").forGetter(SecretWeld::with),
                Identifier.CODEC.fieldOf("forge").forGetter(SecretWeld::forge),
                Identifier.CODEC.fieldOf("anvil").forGetter(SecretWeld::anvil)
        ).apply(instance, SecretWeld::new));
    }
}
