/*
 * Access levels for the death config's satchel_access key, each serialized by its lowercase name;
 * fromEnum builds the codec from these names.
 */
package com.zaltenia.blacksmithcraft.config;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum SatchelAccess implements StringRepresentable {
    OWNER("owner"),
    OWNER_AND_TEAM("owner_and_team"),
    ANYONE("anyone");

    public static final Codec<SatchelAccess> CODEC = StringRepresentable.fromEnum(SatchelAccess::values);
    private final String name;

    SatchelAccess(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }
}
