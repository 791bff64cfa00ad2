/*
 * Draws the challenge timer on the HUD and provides the duration formatting and hex colour parsing
 * that the settings screen's preview also uses. render runs a chain of guards, works out elapsed
 * seconds from the level's game time and a start tick held in ChallengeClientState, and draws the
 * scaled text. It places the text either at a stored screen fraction or at a default top or bottom
 * spot. topHudOffset lets other top-of-screen overlays move below the timer.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class ChallengeTimerHudOverlay {
    private ChallengeTimerHudOverlay() {
    }

    /**
     * Reserves 20 pixels at the top when the timer is drawn there; the find-item overlay adds this
     * to its own y position.
     */
    public static int topHudOffset() {
        return ChallengeLibraryConfig.isTimerAtTop() ? 20 : 0;
    }

    public static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gui.hud.isHidden() || minecraft.level == null) {
            return;
        }
        if (!ChallengeLibraryConfig.isTimerEnabled()) {
            return;
        }
        if (!ChallengeClientState.isChallengeLibraryAvailableInCurrentWorld()) {
            return;
        }
        if (!ChallengeClientState.hasActiveChallengeSelection() && !ChallengeClientState.isManualTimerRunning()
                && !isTimerOnlyWorldMode()) {
            return;
        }
        // Game time advances 20 ticks per second, so 1200 ticks after the start tick shows as 60
        // seconds.
        long worldTick = minecraft.level.getGameTime();
        long startTick = ChallengeClientState.getStartWorldTick();
        long elapsedSeconds;
        // Priority: a started challenge with a recorded start tick, then a running manual timer,
        // else the level's total game time. Math.max clamps a start tick ahead of the current tick
        // to zero.
        if (ChallengeClientState.isStarted() && startTick > 0L) {
            elapsedSeconds = Math.max(0L, (worldTick - startTick) / 20L);
        } else if (ChallengeClientState.isManualTimerRunning()) {
            elapsedSeconds = Math.max(0L, (worldTick - ChallengeClientState.getManualTimerStartWorldTick()) / 20L);
        } else {
            elapsedSeconds = Math.max(0L, worldTick / 20L);
        }

        String timerText = formatForDisplay(elapsedSeconds, ChallengeLibraryConfig.getTimerFormat());
        int color = parseHexColor(ChallengeLibraryConfig.getTimerColorHex(), 0xFFD700) | 0xFF000000;
        float scale = ChallengeLibraryConfig.getTimerScalePercent() / 100f;
        float px = ChallengeLibraryConfig.getTimerPosX();
        float py = ChallengeLibraryConfig.getTimerPosY();

        int textWidth = minecraft.font.width(timerText);
        int x;
        int y;
        // Both fractions must be non-negative; -1 on either axis selects the default placement.
        // With guiWidth 400, px 0.5, text width 40 and scale 1.5, x = 200 - 30 = 170.
        if (px >= 0f && py >= 0f) {
            // Custom position is a relative screen fraction marking the text center
            x = (int) (guiGraphics.guiWidth() * px - (textWidth * scale) / 2f);
            y = (int) (guiGraphics.guiHeight() * py - (minecraft.font.lineHeight * scale) / 2f);
        } else {
            // Default placement is 6 pixels from the top or 70 above the bottom, horizontally
            // centered using the scaled text width.
            int baseY = ChallengeLibraryConfig.isTimerAtTop() ? 6 : guiGraphics.guiHeight() - 70;
            x = (int) ((guiGraphics.guiWidth() - textWidth * scale) / 2f);
            y = baseY;
        }

        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(x, y);
        guiGraphics.pose().scale(scale, scale);
        guiGraphics.text(minecraft.font, Component.literal(timerText), 0, 0, color, true);
        guiGraphics.pose().popMatrix();
    }

    private static boolean isTimerOnlyWorldMode() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.level == null) {
            return false;
        }
        return !ChallengeClientState.hasActiveChallengeSelection();
    }

    /**
     * Example 45296 seconds: HH_MM_SS gives 12:34:56, WORDS gives 12h, 34min, 56s, and any other
     * format gives 754:56, because its minutes are not wrapped at 60. Below one hour, WORDS shows
     * total minutes and seconds.
     */
    public static String formatForDisplay(long totalSeconds, String format) {
        long seconds = totalSeconds % 60L;
        long minutes = (totalSeconds / 60L) % 60L;
        long hours = totalSeconds / 3600L;
        if ("HH_MM_SS".equals(format)) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        if ("WORDS".equals(format)) {
            if (hours > 0) {
                return String.format("%dh, %dmin, %02ds", hours, minutes, seconds);
            }
            return String.format("%dmin, %02ds", totalSeconds / 60L, seconds);
        }
        return String.format("%02d:%02d", totalSeconds / 60L, seconds);
    }

    /**
     * Strips one leading '#' and parses the rest as base-16, so "#FF8800" yields 0xFF8800. Null or
     * any parse failure returns the fallback.
     */
    public static int parseHexColor(String hex, int fallback) {
        if (hex == null) {
            return fallback;
        }
        String cleaned = hex.startsWith("#") ? hex.substring(1) : hex;
        try {
            return Integer.parseInt(cleaned, 16);
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
