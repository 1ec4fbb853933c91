package com.zaltenia.blacksmithcraft.core;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Something that can describe its current state as lines of text.
 */
public interface StatusProvider {
    /**
     * Each returned component is one line describing the current state.
     */
    List<Component> statusLines();
}
