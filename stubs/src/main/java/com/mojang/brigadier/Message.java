/** Stand-in for Brigadier's Message: only what the stand-ins call. */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
