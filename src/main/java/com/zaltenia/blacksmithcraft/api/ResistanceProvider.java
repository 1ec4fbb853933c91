/*
 * Declares an empty interface in the API package; it defines no methods.
 */
package com.zaltenia.blacksmithcraft.api;

public interface ResistanceProvider {
}
