// Stand-in for Brigadier: completions.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<Suggestion> getList) {
    /**
     * Copies the list, which Brigadier stores as given.
     */
    public Suggestions {
        getList = List.copyOf(getList);
    }
}
