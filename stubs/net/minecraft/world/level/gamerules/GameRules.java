// Stand-in for Minecraft: boolean game rules.
package net.minecraft.world.level.gamerules;

import java.util.*;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final String RULE_NATURALREGENERATION = "naturalRegeneration";
    public static final String RULE_KEEPINVENTORY = "keepInventory";

    private final Map<String, Boolean> values = new HashMap<>(Map.of(RULE_NATURALREGENERATION, true, RULE_KEEPINVENTORY, false));

    public boolean getBoolean(String rule) {
        return values.get(rule);
    }

    /**
     * The server argument is unused here; Minecraft notifies it of changes.
     */
    public void set(String rule, boolean value, MinecraftServer server) {
        values.put(rule, value);
    }
}
