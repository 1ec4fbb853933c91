package com.zaltenia.blacksmithcraft.steam;

/** A block entity with a lava tank; {@link LavaFlow} shares lava between
 *  neighbouring holders by fill level. */
public interface LavaHolder {
    /**
     * The tank that LavaFlow compares by fill and drains.
     */
    SimpleTank lavaTank();
}
