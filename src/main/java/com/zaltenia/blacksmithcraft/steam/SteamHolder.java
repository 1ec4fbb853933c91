package com.zaltenia.blacksmithcraft.steam;

/**
 * Implemented by block entities that hold steam in a {@link SimpleTank}.
 */
public interface SteamHolder {
    SimpleTank steamTank();

    /** Whether this holder takes in steam. */
    default boolean acceptsSteam() {
        // Holders take steam unless they override this.
        return true;
    }
}
