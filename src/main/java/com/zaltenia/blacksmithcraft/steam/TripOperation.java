package com.zaltenia.blacksmithcraft.steam;

/**
 * Which form a trip hammer is shaping.
 */
public enum TripOperation {
	PLATE("plate"),
	BILLET("billet"),
	ROD("rod"),
	REHAMMER("rehammer");

	private final String id;

	TripOperation(String id) {
		this.id = id;
	}

	public String id() {
		return id;
	}

	/** Lookup that wraps out-of-range ordinals around the value list. */
	public static TripOperation byOrdinal(int ordinal) {
		TripOperation[] values = values();
		// floorMod keeps negatives in range: -1 gives REHAMMER and 4 gives PLATE.
		return values[Math.floorMod(ordinal, values.length)];
	}
}
