/** Stand-in for Brigadier's CommandSyntaxException: only what Blacksmithcraft and the stand-ins call. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack-trace recording is switched off here, so these exceptions carry no stack trace,
        // unlike Brigadier, which records stack traces by default.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A syntax error at the reader's cursor. */
    public static CommandSyntaxException create(StringReader reader, String message) {
        return new CommandSyntaxException(null, new LiteralMessage(message), reader.getString(), reader.getCursor());
    }

    public static CommandSyntaxException create(String message) {
        return new CommandSyntaxException(null, new LiteralMessage(message));
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input != null && cursor >= 0) {
            int at = Math.min(input.length(), cursor);
            text += " at position " + cursor + ": " + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
        }
        return text;
    }

    public CommandExceptionType getType() { return type; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
