/*
 * Carries the forging-related data tables in one payload, as ten identifier-keyed maps covering
 * metals, forging settings, weapon types, combat, leather, player, steam, equipment, gems and gem
 * settings. current() gathers them from their data holders, and STREAM_CODEC writes them in
 * component order through the buffer's registry access. apply() hands each decoded map back to its
 * holder's applySynced method. The ten maps feed eight applySynced calls, because ForgingData
 * takes settings with weapon types and GemData takes gems with gem settings. A new table has to be
 * added to the record, the codec, current() and apply() in matching positions.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.CombatData;
import com.zaltenia.blacksmithcraft.combat.CombatSettings;
import com.zaltenia.blacksmithcraft.combat.EquipmentData;
import com.zaltenia.blacksmithcraft.combat.EquipmentSettings;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.gem.GemData;
import com.zaltenia.blacksmithcraft.gem.GemDefinition;
import com.zaltenia.blacksmithcraft.gem.GemSettings;
import com.zaltenia.blacksmithcraft.leather.LeatherData;
import com.zaltenia.blacksmithcraft.leather.LeatherSettings;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerSettings;
import com.zaltenia.blacksmithcraft.steam.SteamData;
import com.zaltenia.blacksmithcraft.steam.SteamSettings;
import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SyncForgingDataPayload(Map<Identifier, MetalDefinition> metals,
                                     Map<Identifier, ForgingSettings> settings,
                                     Map<Identifier, WeaponType> weaponTypes,
                                     Map<Identifier, CombatSettings> combat,
                                     Map<Identifier, LeatherSettings> leather,
                                     Map<Identifier, PlayerSettings> player,
                                     Map<Identifier, SteamSettings> steam,
                                     Map<Identifier, EquipmentSettings> equipment,
                                     Map<Identifier, GemDefinition> gems,
                                     Map<Identifier, GemSettings> gemSettings
                                     ) implements CustomPacketPayload {

    public static final Type<SyncForgingDataPayload> TYPE = new Type<>(Blacksmithcraft.id("sync_forging_data"));

    /**
     * Each pair is a map codec and the accessor it encodes from. The pairs are written and read in
     * this order and passed to the constructor by position, so both ends decode with this same
     * sequence, and reordering it changes the byte layout and the constructor argument order
     * together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncForgingDataPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, MetalDefinition.CODEC)),
            SyncForgingDataPayload::metals,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, ForgingSettings.CODEC)),
            SyncForgingDataPayload::settings,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, WeaponType.CODEC)),
            SyncForgingDataPayload::weaponTypes,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, CombatSettings.CODEC)),
            SyncForgingDataPayload::combat,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, LeatherSettings.CODEC)),
            SyncForgingDataPayload::leather,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, PlayerSettings.CODEC)),
            SyncForgingDataPayload::player,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, SteamSettings.CODEC)),
            SyncForgingDataPayload::steam,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, EquipmentSettings.CODEC)),
            SyncForgingDataPayload::equipment,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, GemDefinition.CODEC)),
            SyncForgingDataPayload::gems,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, GemSettings.CODEC)),
            SyncForgingDataPayload::gemSettings,
            SyncForgingDataPayload::new
    );

    /**
     * The arguments follow the record components. ForgingData supplies both settings and
     * weaponTypes, GemData supplies both gems and gem settings, and each other holder supplies one
     * map.
     */
    public static SyncForgingDataPayload current() {
        return new SyncForgingDataPayload(Metals.all(), ForgingData.allSettings(), ForgingData.weaponTypes(),
                CombatData.all(), LeatherData.all(), PlayerData.all(), SteamData.all(),
                EquipmentData.all(), GemData.gems(), GemData.allSettings());
    }

    /**
     * Each holder receives only its own maps, in the order metals, forging, combat, leather,
     * player, steam, equipment, gems. ForgingData and GemData each get their two maps in one call,
     * so each pair is applied together.
     */
    public void apply() {
        Metals.applySynced(metals);
        ForgingData.applySynced(settings, weaponTypes);
        CombatData.applySynced(combat);
        LeatherData.applySynced(leather);
        PlayerData.applySynced(player);
        SteamData.applySynced(steam);
        EquipmentData.applySynced(equipment);
        GemData.applySynced(gems, gemSettings);
    }

    /**
     * Returns the shared TYPE constant, which is how this payload is matched to its registered
     * codec.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
