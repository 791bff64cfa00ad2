// Stand-in for Brigadier: one completion.
package com.mojang.brigadier.suggestion;

public record Suggestion(String getText) {
}
