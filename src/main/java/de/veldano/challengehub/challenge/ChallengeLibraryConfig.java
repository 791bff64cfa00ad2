/*
 * Keeps all mod settings and the list of finished runs in one in-memory Data object that mirrors
 * config/challenge-hub.json. load replaces that object from the file, and data() loads it lazily.
 * Every setter changes one field and then rewrites the whole file through save. Challenge
 * selections are stored as id strings and turned back into EnumSets on read: unknown ids are
 * skipped, and an empty selection is read or written as NONE alone. The class lock guards loading,
 * saving, the best-times list and the reset; the plain getters and setters take it only inside
 * data() and save().
 */
package de.veldano.challengehub.challenge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every setting of the mod and the best times, in config/challenge-hub.json. Each setter writes the
 * file; the getters load it on first use if load() was never called.
 */
public final class ChallengeLibraryConfig {
    /**
     * Pretty printing writes the file indented, one field per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "challenge-hub.json";
    /**
     * Null until the first load; every read goes through data(), so it is filled on first use.
     */
    private static Data data;

    private ChallengeLibraryConfig() {
    }

    /**
     * One finished run: its time in seconds, its deaths, the ids of its challenges and the moment
     * it was recorded, as ISO-8601 text.
     */
    public record BestTimeEntry(long seconds, int deaths, List<String> challengeIds, String createdAtIso) {
    }

    /**
     * The initialisers are the defaults; gson keeps them for fields missing from the file.
     */
    private static final class Data {
        int findItemOrDieMinutes = 10;
        int randomFindItemSearchRadius = 30;
        boolean findItemTargetBlockOutline;
        int dontStopMovingSeconds = 3;
        int changingGravitySeconds = 30;
        int ultraFogRenderDistanceChunks = 2;
        int blockCooldownSeconds = 60;
        int higherLevelBiggerBorderIncrease = 1;

        boolean timerEnabled = true;
        String timerColorHex = "#FFD700";
        String timerFormat = "MM_SS";
        int timerScalePercent = 100;
        float timerPosX = -1f;
        float timerPosY = -1f;
        boolean timerAtTop = true;

        boolean autoStartOnWorldJoin;
        boolean showExtraInfoMessages;
        boolean allowInGameChallengeMenu = true;
        boolean allowIncompatibleChallenges;
        boolean sharedDeathEnabled;
        boolean perChallengeChatColors;
        boolean persistDataAcrossRestart;

        /**
         * A stored selection is never empty; NONE's id stands for no challenge.
         */
        List<String> selectedChallenges = List.of(ChallengeType.NONE.id());
        List<String> lastManualSelectedChallenges = List.of(ChallengeType.NONE.id());
        /**
         * By default the random pool holds every challenge except NONE and NETHER_START.
         */
        List<String> randomChallengesPool = toIds(EnumSet.complementOf(EnumSet.of(ChallengeType.NONE, ChallengeType.NETHER_START)));
        int randomChallengesIntervalMinutes = 5;
        boolean randomChallengesActive;

        /**
         * Only addBestTime appends to this list, and resetAllSettings carries it over.
         */
        List<BestTimeEntry> bestTimesHistory = new ArrayList<>();
    }

    private static Path file() {
        // Resolved on each call from the loader's config directory.
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    public static synchronized void load() {
        Data loaded = null;
        try {
            // readString fails with an IOException when the file is missing, and fromJson returns
            // null for an empty file; both cases end in fresh defaults below.
            loaded = GSON.fromJson(Files.readString(file(), StandardCharsets.UTF_8), Data.class);
        } catch (IOException | JsonParseException exception) {
            // A missing or broken file gives the defaults.
        }
        // Nothing is written back here; the file first appears on the next setter call.
        data = loaded == null ? new Data() : loaded;
    }

    private static synchronized Data data() {
        // Loads lazily for getters that are used before the entrypoint ran load().
        if (data == null) {
            load();
        }
        return data;
    }

    private static synchronized void save() {
        try {
            Path path = file();
            // createDirectories also succeeds when the folder already exists, so the first save
            // creates the config folder if needed.
            Files.createDirectories(path.getParent());
            // The whole object is written each time, so changing one setting rewrites every value.
            Files.writeString(path, GSON.toJson(data()), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // The values stay in memory and apply until the game closes.
        }
    }

    private static List<String> toIds(Set<ChallengeType> challenges) {
        // The EnumSet's iteration order, which is the enum order, becomes the stored order.
        return challenges.stream().map(ChallengeType::id).toList();
    }

    /**
     * Unknown ids are skipped, so a file from another version still loads.
     */
    private static EnumSet<ChallengeType> toSet(List<String> ids) {
        EnumSet<ChallengeType> set = EnumSet.noneOf(ChallengeType.class);
        for (String id : ids) {
            ChallengeType type = ChallengeType.fromId(id);
            if (type != null) {
                set.add(type);
            }
        }
        return set;
    }

    private static List<String> selectionIds(Set<ChallengeType> challenges) {
        // An empty selection is stored as a list holding only NONE's id.
        return challenges.isEmpty() ? List.of(ChallengeType.NONE.id()) : toIds(challenges);
    }

    private static EnumSet<ChallengeType> selectionSet(List<String> ids) {
        EnumSet<ChallengeType> set = toSet(ids);
        // Falls back to NONE when no stored id is known, for example for an empty list or one with
        // only unknown ids.
        return set.isEmpty() ? EnumSet.of(ChallengeType.NONE) : set;
    }

    public static synchronized List<BestTimeEntry> getBestTimesHistory() {
        // Callers get an unmodifiable snapshot: later additions don't show up in it, and it can't
        // change the stored list.
        return List.copyOf(data().bestTimesHistory);
    }

    /**
     * The fastest run, or -1 when there is none.
     */
    public static synchronized long getBestTimeSeconds() {
        // Example: entries of 900, 720 and 1500 seconds give 720.
        return data().bestTimesHistory.stream().mapToLong(BestTimeEntry::seconds).min().orElse(-1L);
    }

    public static synchronized void addBestTime(long seconds, int deaths, List<String> challengeIds) {
        // The current time with its offset, truncated to whole seconds, as ISO-8601 text.
        String now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
        // The ids are copied, so the caller's list can change afterwards without touching the
        // history.
        data().bestTimesHistory.add(new BestTimeEntry(seconds, deaths, List.copyOf(challengeIds), now));
        save();
    }

    public static EnumSet<ChallengeType> getSelectedChallenges() {
        // Builds a new set on each call, never empty.
        return selectionSet(data().selectedChallenges);
    }

    /**
     * Also remembers the selection as the last manual one.
     */
    public static void setSelectedChallenges(Set<ChallengeType> challenges) {
        data().selectedChallenges = selectionIds(challenges);
        // Both lists get the same ids; this manual copy is kept when the method below changes only
        // the current selection.
        data().lastManualSelectedChallenges = selectionIds(challenges);
        save();
    }

    public static void setSelectedChallengesWithoutUpdatingManual(Set<ChallengeType> challenges) {
        // Leaves lastManualSelectedChallenges as it was.
        data().selectedChallenges = selectionIds(challenges);
        save();
    }

    public static EnumSet<ChallengeType> getLastManualSelectedChallenges() {
        return selectionSet(data().lastManualSelectedChallenges);
    }

    public static EnumSet<ChallengeType> getRandomChallengesPool() {
        // Unlike the selections, the pool can come back empty; there is no NONE fallback.
        return toSet(data().randomChallengesPool);
    }

    public static void setRandomChallengesPool(Set<ChallengeType> pool) {
        data().randomChallengesPool = toIds(pool);
        save();
    }

    public static int getRandomChallengesIntervalMinutes() {
        return data().randomChallengesIntervalMinutes;
    }

    public static void setRandomChallengesIntervalMinutes(int minutes) {
        // The session turns this into ticks at 1200 per minute when it draws the next random
        // challenge.
        data().randomChallengesIntervalMinutes = minutes;
        save();
    }

    public static boolean isRandomChallengesActive() {
        return data().randomChallengesActive;
    }

    public static void setRandomChallengesActive(boolean active) {
        data().randomChallengesActive = active;
        save();
    }

    public static boolean isTimerEnabled() {
        return data().timerEnabled;
    }

    public static void setTimerEnabled(boolean enabled) {
        data().timerEnabled = enabled;
        save();
    }

    public static String getTimerColorHex() {
        return data().timerColorHex;
    }

    /**
     * Expects "#RRGGBB".
     */
    public static void setTimerColorHex(String colorHex) {
        data().timerColorHex = colorHex;
        save();
    }

    public static String getTimerFormat() {
        return data().timerFormat;
    }

    public static void setTimerFormat(String format) {
        data().timerFormat = format;
        save();
    }

    public static int getTimerScalePercent() {
        return data().timerScalePercent;
    }

    public static void setTimerScalePercent(int percent) {
        data().timerScalePercent = percent;
        save();
    }

    public static float getTimerPosX() {
        return data().timerPosX;
    }

    public static void setTimerPosX(float x) {
        data().timerPosX = x;
        save();
    }

    public static float getTimerPosY() {
        return data().timerPosY;
    }

    public static void setTimerPosY(float y) {
        data().timerPosY = y;
        save();
    }

    public static boolean isTimerAtTop() {
        return data().timerAtTop;
    }

    public static int getFindItemOrDieMinutes() {
        // The session turns these minutes into a deadline in ticks: 10 gives 12000.
        return data().findItemOrDieMinutes;
    }

    public static void setFindItemOrDieMinutes(int minutes) {
        data().findItemOrDieMinutes = minutes;
        save();
    }

    public static int getRandomFindItemSearchRadius() {
        // Half the edge of the block cube the session scans around the player: 30 covers 61 × 61 ×
        // 61 positions.
        return data().randomFindItemSearchRadius;
    }

    public static void setRandomFindItemSearchRadius(int radius) {
        data().randomFindItemSearchRadius = radius;
        save();
    }

    public static boolean isFindItemTargetBlockOutline() {
        return data().findItemTargetBlockOutline;
    }

    public static void setFindItemTargetBlockOutline(boolean outline) {
        data().findItemTargetBlockOutline = outline;
        save();
    }

    public static int getDontStopMovingSeconds() {
        // How long a player may stay on one block before the session kills them; 3 gives 60 ticks.
        return data().dontStopMovingSeconds;
    }

    public static void setDontStopMovingSeconds(int seconds) {
        data().dontStopMovingSeconds = seconds;
        save();
    }

    public static int getChangingGravitySeconds() {
        // Time between gravity changes; the session multiplies it by 20 ticks.
        return data().changingGravitySeconds;
    }

    public static void setChangingGravitySeconds(int seconds) {
        data().changingGravitySeconds = seconds;
        save();
    }

    public static int getUltraFogRenderDistanceChunks() {
        // View distance in chunks that the server uses while Ultra Fog runs.
        return data().ultraFogRenderDistanceChunks;
    }

    public static void setUltraFogRenderDistanceChunks(int chunks) {
        data().ultraFogRenderDistanceChunks = chunks;
        save();
    }

    public static int getBlockCooldownSeconds() {
        // Wait after each allowed block break or placement; 60 gives 1200 ticks.
        return data().blockCooldownSeconds;
    }

    public static void setBlockCooldownSeconds(int seconds) {
        data().blockCooldownSeconds = seconds;
        save();
    }

    public static int getHigherLevelBiggerBorderIncrease() {
        // Border size per level: the border becomes 1 + highest level × this value, in blocks.
        return data().higherLevelBiggerBorderIncrease;
    }

    public static void setHigherLevelBiggerBorderIncrease(int increase) {
        data().higherLevelBiggerBorderIncrease = increase;
        save();
    }

    public static boolean isAutoStartOnWorldJoin() {
        // Read when a player joins; it only starts a session that has no run clock.
        return data().autoStartOnWorldJoin;
    }

    public static void setAutoStartOnWorldJoin(boolean value) {
        data().autoStartOnWorldJoin = value;
        save();
    }

    public static boolean isShowExtraInfoMessages() {
        // When on, every chat announcement gets the death count appended.
        return data().showExtraInfoMessages;
    }

    public static void setShowExtraInfoMessages(boolean value) {
        data().showExtraInfoMessages = value;
        save();
    }

    public static boolean isAllowInGameChallengeMenu() {
        // The client is told the menu is allowed only when this is on and the player also has the
        // rights.
        return data().allowInGameChallengeMenu;
    }

    public static void setAllowInGameChallengeMenu(boolean value) {
        data().allowInGameChallengeMenu = value;
        save();
    }

    public static boolean isAllowIncompatibleChallenges() {
        // When false, conflicting selections sent by the client are refused.
        return data().allowIncompatibleChallenges;
    }

    public static void setAllowIncompatibleChallenges(boolean value) {
        data().allowIncompatibleChallenges = value;
        save();
    }

    public static boolean isSharedDeathEnabled() {
        // Read at each player death while a run is going.
        return data().sharedDeathEnabled;
    }

    public static void setSharedDeathEnabled(boolean value) {
        data().sharedDeathEnabled = value;
        save();
    }

    public static boolean isPerChallengeChatColors() {
        // When on, challenge names in chat take each challenge's own color.
        return data().perChallengeChatColors;
    }

    public static void setPerChallengeChatColors(boolean value) {
        data().perChallengeChatColors = value;
        save();
    }

    public static boolean isPersistDataAcrossRestart() {
        // Decides whether the session reads and writes its file in the world folder.
        return data().persistDataAcrossRestart;
    }

    public static void setPersistDataAcrossRestart(boolean value) {
        data().persistDataAcrossRestart = value;
        save();
    }

    /**
     * Restores every default; the best-times history is kept.
     */
    public static synchronized void resetAllSettings() {
        // A new Data gets every field initialiser's default.
        Data fresh = new Data();
        // The same list object moves over, so no recorded run is lost.
        fresh.bestTimesHistory = data().bestTimesHistory;
        data = fresh;
        save();
    }
}
