/**
 * Types in this package are non-null unless annotated as nullable.
 */
@NullMarked
package com.zaltenia.blacksmithcraft.forge.shaping;

import org.jspecify.annotations.NullMarked;
