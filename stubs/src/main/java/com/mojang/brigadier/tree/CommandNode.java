/** Stand-in for Brigadier's CommandNode: only what the stand-ins call. A node of the command tree with its children. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public abstract class CommandNode<S> implements Comparable<CommandNode<S>> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    /**
     * Brigadier's CommandNode also sets a redirect target, redirect modifier and fork flag here;
     * this stub keeps only the command and the requirement.
     */
    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() { return command; }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    public Predicate<S> getRequirement() { return requirement; }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child; a child of the same name is merged into (its command replaced, its children added). */
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) throw new UnsupportedOperationException("Cannot add a RootCommandNode as a child to any other CommandNode");
        CommandNode<S> existing = children.get(node.getName());
        if (existing != null) {
            if (node.getCommand() != null) existing.command = node.getCommand();
            for (CommandNode<S> grandChild : node.getChildren()) existing.addChild(grandChild);
            return;
        }
        children.put(node.getName(), node);
        if (node instanceof LiteralCommandNode<S> literal) literals.put(node.getName(), literal);
        else if (node instanceof ArgumentCommandNode<S, ?> argument) arguments.put(node.getName(), argument);
    }

    /** The children that may match at the reader: the literal named by the next word, else the arguments. */
    public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input) {
        if (!literals.isEmpty()) {
            int cursor = input.getCursor();
            while (input.canRead() && input.peek() != ' ') input.skip();
            String text = input.getString().substring(cursor, input.getCursor());
            input.setCursor(cursor);
            LiteralCommandNode<S> literal = literals.get(text);
            if (literal != null) return List.of(literal);
        }
        return arguments.values();
    }

    public abstract String getName();

    public abstract String getUsageText();

    public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;

    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException;

    protected abstract String getSortedKey();

    @Override
    public int compareTo(CommandNode<S> other) {
        if (this instanceof LiteralCommandNode == other instanceof LiteralCommandNode) {
            return getSortedKey().compareTo(other.getSortedKey());
        }
        return other instanceof LiteralCommandNode ? 1 : -1;
    }
}
