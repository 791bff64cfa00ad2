/*
 * Adds a generated setter for the settings field of PrimaryLevelData, so callers can replace its
 * LevelSettings at runtime.
 */
package de.veldano.challengehub.mixin;

import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PrimaryLevelData.class)
public interface PrimaryLevelDataAccessor {
    @Accessor("settings")
    void challengeLibrary$setSettings(LevelSettings settings);
}
