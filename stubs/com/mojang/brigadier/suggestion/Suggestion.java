// Stand-in for Brigadier (not served here): one completion text.
package com.mojang.brigadier.suggestion;

public record Suggestion(String text) {
    public String getText() { return text; }
}
