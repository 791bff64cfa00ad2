// Stand-in for Brigadier (not served here): a text that a command error carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
