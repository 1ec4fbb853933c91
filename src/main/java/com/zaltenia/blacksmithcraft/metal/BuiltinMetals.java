package com.zaltenia.blacksmithcraft.metal;

import java.util.List;

/**
 * Stable string ids of the built-in metals, plus the subsets used elsewhere.
 */
public final class BuiltinMetals {
    /** The three vanilla metals. */
    public static final String COPPER = "copper";
    public static final String IRON = "iron";
    public static final String GOLD = "gold";
    /**
     * These constants are shared with ALL and TOOL_METALS, so renaming one changes every list that
     * uses it.
     */
    public static final List<String> VANILLA = List.of(COPPER, IRON, GOLD);

    /**
     * Every built-in id appears here once; VANILLA, HIDDEN and TOOL_METALS each hold only ids
     * taken from this list.
     */
    public static final List<String> ALL = List.of(
        "copper", "gold", "silver", "electrum", "brass", "bronze",
        "iron", "star_iron", "glacierite", "orichalcum", "steel",
        "voidite", "ignisteel", "ignarite", "adamantite", "adamantine_steel",
        "tin", "zinc", "lead");

    /** Metals kept hidden. */
    public static final List<String> HIDDEN = List.of(
        "voidite", "ignisteel", "ignarite", "adamantite", "adamantine_steel");

    /** Metals that can be a tool. */
    public static final List<String> TOOL_METALS = List.of(
        COPPER, "bronze", IRON, "steel", "adamantite");

    private BuiltinMetals() {}
}
