/** Stand-in for Brigadier's CommandExceptionType: only what the stand-ins call. */
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
