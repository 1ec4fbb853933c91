/** Stand-in for Brigadier's Suggestion: only what the stand-ins call. A text to put over a range of the input. */
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text) implements Comparable<Suggestion> {
    public StringRange getRange() { return range; }
    public String getText() { return text; }

    public String apply(String input) {
        return input.substring(0, range.getStart()) + text + input.substring(Math.min(range.getEnd(), input.length()));
    }

    /** The same suggestion widened to cover another range of the command. */
    public Suggestion expand(String command, StringRange wider) {
        if (wider.equals(range)) return this;
        String before = command.substring(wider.getStart(), range.getStart());
        String after = command.substring(range.getEnd(), Math.min(wider.getEnd(), command.length()));
        return new Suggestion(wider, before + text + after);
    }

    @Override public int compareTo(Suggestion other) { return text.compareTo(other.text); }
}
