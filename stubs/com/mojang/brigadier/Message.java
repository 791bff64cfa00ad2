// Stand-in for Brigadier: an error text.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
