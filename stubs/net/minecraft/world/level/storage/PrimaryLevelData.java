// Stand-in for Minecraft (a host no registry serves): the world's saved settings. It implements the
// mod's accessor because the stand-in applies no mixins: this is what the accessor mixin would add.
package net.minecraft.world.level.storage;

import de.veldano.challengehub.mixin.PrimaryLevelDataAccessor;

import net.minecraft.world.level.LevelSettings;

public class PrimaryLevelData implements PrimaryLevelDataAccessor {
    private LevelSettings settings;
    private final long seed;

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
