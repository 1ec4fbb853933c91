@NullMarked
package com.zaltenia.blacksmithcraft.world.early;

import org.jspecify.annotations.NullMarked;
