/** Stand-in for Brigadier's ParsedCommandNode: only what the stand-ins call. */
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, StringRange range) {
    public CommandNode<S> getNode() { return node; }
    public StringRange getRange() { return range; }
}
