package com.zaltenia.blacksmithcraft.metal;

/**
 * The item forms a metal can take, each with its item-id suffix and
 * {@code c:<tagFolder>/<metal>} tag folder.
 */
public enum MetalForm {
    /**
     * The item id is <metal>_<suffix> and the tag is c:<tagFolder>/<metal>. For iron, NUGGET gives
     * iron_nugget and c:nuggets/iron.
     */
    NUGGET("nugget", "nuggets"),
    INGOT("ingot", "ingots"),
    DUST("dust", "dusts"),
    PLATE("plate", "plates"),
    ROD("rod", "rods"),
    WIRE("wire", "wires");

    private final String suffix;
    private final String tagFolder;

    MetalForm(String suffix, String tagFolder) {
        this.suffix = suffix;
        this.tagFolder = tagFolder;
    }

    /** The item-id suffix: {@code <metal>_<suffix>}. */
    public String suffix() {
        return suffix;
    }

    /** The common tag folder, e.g. {@code c:nuggets/iron}. */
    public String tagFolder() {
        return tagFolder;
    }
}
