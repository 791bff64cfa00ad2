// Stand-in for Brigadier (not served here): the error a command or parse step throws.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private final transient Message message;

    public CommandSyntaxException(Message message) { this.message = message; }

    public Message getRawMessage() { return message; }
    @Override public String getMessage() { return message.getString(); }
}
