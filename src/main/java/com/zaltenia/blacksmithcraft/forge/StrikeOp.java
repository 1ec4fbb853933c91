package com.zaltenia.blacksmithcraft.forge;

/** Operación de un golpe de martillo. */
public enum StrikeOp {
    DRAW,                    // estirar
    FLATTEN,                 // aplanar
    BEND_CLOCKWISE,
    BEND_COUNTERCLOCKWISE,
    CUT;

    /**
     * This caches values() so each lookup avoids a fresh array.
     */
    private static final StrikeOp[] VALUES = values();

    /** Operación por índice; DRAW si el índice está fuera de rango. */
    public static StrikeOp byId(int id) {
        // The declaration order is the id, so reordering the constants changes what stored ids
        // mean.
        return id >= 0 && id < VALUES.length ? VALUES[id] : DRAW;
    }
}
