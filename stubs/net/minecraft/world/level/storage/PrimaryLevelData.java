// Stand-in for Minecraft: world data. It implements the mod's accessor itself,
// as the stand-in applies no mixins.
package net.minecraft.world.level.storage;

import de.veldano.challengehub.mixin.PrimaryLevelDataAccessor;
import net.minecraft.world.level.LevelSettings;

public class PrimaryLevelData implements PrimaryLevelDataAccessor {
    private final long seed;
    private LevelSettings settings;

    public PrimaryLevelData(LevelSettings settings, long seed) {
        this.settings = settings;
        this.seed = seed;
    }

    public LevelSettings getLevelSettings() {
        return settings;
    }

    public boolean isHardcore() {
        return settings.hardcore();
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public void challengeLibrary$setSettings(LevelSettings settings) {
        this.settings = settings;
    }
}
