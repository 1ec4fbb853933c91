/*
 * Gives static access to secret metal records loaded from JSON. register() creates the loader,
 * get() does the lookup, and the other helpers each pull one part of the record from get().
 */
package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** The registry of secret metals, keyed by metal id; a metal without a record is not secret. */
public final class SecretMetals {
    private static JsonDataLoader<SecretMetal> metals;

    private SecretMetals() {
    }

    public static void register() {
        metals = JsonDataLoader.register(SecretMetal.CODEC, "secret_metals");
    }

    public static Optional<SecretMetal> get(Identifier metal) {
        // A null metal or a loader that isn't registered yet gives empty, so every helper below
        // accepts null and falls back to empty or false.
        return metals == null || metal == null ? Optional.empty() : metals.get(metal);
    }

    public static Optional<SecretMetal.Melting> melting(Identifier metal) {
        return get(metal).flatMap(SecretMetal::melting);
    }

    public static Optional<SecretMetal.Forging> forging(Identifier metal) {
        return get(metal).flatMap(SecretMetal::forging);
    }

    public static boolean poursUpward(Identifier metal) {
        // A metal with no record, or a record that leaves the flag unset, pours normally.
        return get(metal).map(SecretMetal::poursUpward).orElse(false);
    }

    public static Optional<String> mold(Identifier metal) {
        return get(metal).flatMap(SecretMetal::mold);
    }
}
