/*
 * Screen that builds a one-chunk map. A left click runs OneChunkMapCreator on a background thread.
 * Back on the client thread, it checks that the new world has a level.dat, leaves any running
 * world, shows the world list and opens the new world a moment later. A right click on the same
 * button opens a description screen instead. The status field holds the line drawn under the
 * button and changes at each stage.
 */
package de.veldano.challengehub.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChallengeMapsScreen extends Screen {

    /**
     * Button index 1 is the right mouse button.
     */
    private static final int RIGHT_MOUSE_BUTTON = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger(ChallengeMapsScreen.class);

    private final Screen parent;
    /**
     * The status is rendered from this field every frame, so each assignment shows on screen at
     * once.
     */
    private Component status = Component.translatable("challenge-hub.map.status.idle");
    private Button oneChunkButton;
    private boolean generating;

    public ChallengeMapsScreen(Screen parent) {
        super(Component.translatable("challenge-hub.menu.challenge_maps"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int buttonWidth = 200;
        int buttonHeight = 20;
        int centerX = this.width / 2;
        int y = this.height / 2 - 20;

        this.oneChunkButton = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.map.one_chunk.generate"), button -> generateOneChunkMap())
                .bounds(centerX - buttonWidth / 2, y, buttonWidth, buttonHeight).build());
        this.oneChunkButton.active = !this.generating;

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> this.onClose())
                .bounds(centerX - buttonWidth / 2, this.height - 30, buttonWidth, buttonHeight).build());
    }

    /**
     * The button is disabled while a map is being generated, also when init builds it again, so
     * that a second click cannot start another copy. It is enabled again only when generation
     * fails, because on success the client leaves this screen.
     */
    private void generateOneChunkMap() {
        // Without a client or a built button there is nothing to run or disable.
        if (this.minecraft == null || this.oneChunkButton == null) {
            return;
        }

        this.oneChunkButton.active = false;
        this.generating = true;
        this.status = Component.translatable("challenge-hub.map.status.copying");
        // The game directory is read on the client thread, before the task starts. After that the
        // background task and the callback use only this Path, not the client.
        Path gameDir = this.minecraft.gameDirectory.toPath();

        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return OneChunkMapCreator.createFromSourceWorld(gameDir);
                    } catch (Exception e) {
                        LOGGER.error("Failed to generate one chunk map", e);
                        throw new RuntimeException(e.getMessage(), e);
                    }
                })
                .whenComplete((result, error) -> this.minecraft.execute(() -> {
                    this.generating = false;
                    if (error != null) {
                        LOGGER.error("Map generation failed with error", error);
                        // The failure arrives wrapped in a CompletionException, so the cause's
                        // message is shown when there is one. Otherwise the outer message is used.
                        this.status = Component.translatable("challenge-hub.map.status.error", error.getCause() != null ? error.getCause().getMessage() : error.getMessage());
                        if (this.oneChunkButton != null) {
                            this.oneChunkButton.active = true;
                        }
                        return;
                    }

                    // The result names a folder under saves inside the game directory.
                    Path worldPath = gameDir.resolve("saves").resolve(result.worldFolderName());
                    Path levelDat = worldPath.resolve("level.dat");
                    // A result whose folder has no level.dat is handled like a failure: the button
                    // is enabled again and the screen stays open.
                    if (!Files.isRegularFile(levelDat)) {
                        this.status = Component.translatable("challenge-hub.map.status.error", "level.dat fehlt: " + worldPath);
                        if (this.oneChunkButton != null) {
                            this.oneChunkButton.active = true;
                        }
                        return;
                    }

                    // The status uses the message key and detail from the result.
                    this.status = Component.translatable(result.messageKey(), result.detail());

                    // Erst die laufende Welt verlassen, dann die Welt-Liste anzeigen.
                    if (this.minecraft.level != null) {
                        this.minecraft.disconnectFromWorld(Component.translatable("menu.savingLevel"));
                    }
                    // The world list opens with this screen as its parent.
                    this.minecraft.setScreenAndShow(new SelectWorldScreen(this));

                    // Die erzeugte Welt nach kurzer Verzoegerung oeffnen.
                    CompletableFuture.delayedExecutor(150, TimeUnit.MILLISECONDS).execute(() -> this.minecraft.execute(() -> this.minecraft.createWorldOpenFlows().openWorld(result.worldFolderName(), () -> this.minecraft.setScreenAndShow(new SelectWorldScreen(null)))));
                }));

    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A right click over the visible button opens the description and returns true, so the
        // click does not reach the button. Every other click goes on to the default handling.
        if (event.button() == RIGHT_MOUSE_BUTTON
                && this.oneChunkButton != null
                && this.oneChunkButton.visible
                && this.oneChunkButton.isMouseOver(event.x(), event.y())) {
            if (this.minecraft != null) {
                // The click sound is played here because the button's own click handling is
                // skipped.
                this.oneChunkButton.playDownSound(this.minecraft.getSoundManager());

                this.minecraft.setScreenAndShow(new OneChunkMapDescriptionScreen(this));
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        // -1 is opaque white (0xFFFFFFFF). The title sits 20 pixels from the top.
        graphics.text(this.font, this.title, centerX - this.font.width(this.title) / 2, 20, -1, true);
        // The button covers centre - 20 to the centre, so the status sits 12 pixels under it, in
        // grey without a shadow.
        graphics.text(this.font, this.status, centerX - this.font.width(this.status) / 2, this.height / 2 + 12, 0xFFAAAAAA, false);
    }

    @Override
    public void onClose() {
        // Escape and the back button both show the parent. This does not wait for a generation
        // still running; its callback still runs on the client thread later.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
