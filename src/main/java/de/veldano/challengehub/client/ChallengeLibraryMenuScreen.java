/*
 * Hub menu with five stacked buttons. They lead to manual challenge world creation, random
 * challenge selection, challenge maps, settings, or back to the parent screen. In timer-only mode
 * only settings and back stay clickable.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

public class ChallengeLibraryMenuScreen extends Screen {
    private final Screen parent;
    /**
     * Passed on to the settings screen, and it disables the three challenge buttons in init.
     */
    private final boolean timerOnlyMode;

    public ChallengeLibraryMenuScreen(Screen parent, boolean timerOnlyMode) {
        super(Component.translatable("challenge-hub.menu.title"));
        this.parent = parent;
        this.timerOnlyMode = timerOnlyMode;
    }

    @Override
    protected void init() {
        int buttonWidth = 200;
        int buttonHeight = 20;
        int spacing = 24;
        int centerX = this.width / 2;
        // The column starts 40 pixels above the centre, with a 24 pixel step between buttons. Back
        // gets 8 extra pixels, giving offsets 0, 24, 48, 72 and 104.
        int startY = this.height / 2 - 40;

        Button challengesButton = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.menu.challenges"), button -> {
            // Before world creation opens, random mode is switched off and the last manual
            // selection is made the active one.
            ChallengeLibraryConfig.setRandomChallengesActive(false);
            ChallengeLibraryConfig.setSelectedChallengesWithoutUpdatingManual(ChallengeLibraryConfig.getLastManualSelectedChallenges());
            if (this.minecraft != null) {
                // Closing the world-creation screen shows this menu's parent, not this menu.
                CreateWorldScreen.openFresh(this.minecraft, () -> this.minecraft.setScreenAndShow(this.parent));
            }
        }).bounds(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight).build());

        Button randomButton = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.menu.random_challenges"), button ->
                this.minecraft.setScreenAndShow(new RandomChallengeSelectionScreen(this))
        ).bounds(centerX - buttonWidth / 2, startY + spacing, buttonWidth, buttonHeight).build());

        Button mapsButton = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.menu.challenge_maps"), button ->
                this.minecraft.setScreenAndShow(new ChallengeMapsScreen(this))
        ).bounds(centerX - buttonWidth / 2, startY + spacing * 2, buttonWidth, buttonHeight).build());

        Button settingsButton = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.menu.settings"), button ->
                this.minecraft.setScreenAndShow(new ChallengeSettingsScreen(this, this.timerOnlyMode))
        ).bounds(centerX - buttonWidth / 2, startY + spacing * 3, buttonWidth, buttonHeight).build());

        Button backButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button ->
                this.minecraft.setScreenAndShow(this.parent)
        ).bounds(centerX - buttonWidth / 2, startY + spacing * 4 + 8, buttonWidth, buttonHeight).build());

        // Settings and back are set active explicitly, so timer-only mode leaves exactly those two
        // clickable.
        if (this.timerOnlyMode) {
            challengesButton.active = false;
            randomButton.active = false;
            mapsButton.active = false;
            settingsButton.active = true;
            backButton.active = true;
        }
    }

    @Override
    public void onClose() {
        // Escape skips this menu and shows the parent directly.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
