/*
 * Shows one challenge's name and description. For some challenge types it also shows a button that
 * cycles that challenge's setting through a fixed list of values. The constructor loads the saved
 * value for its own type from ChallengeLibraryConfig, so the button opens on that value. Each
 * click then steps the screen's field, writes it back to the config and relabels the button, so
 * nothing is left to save when the screen closes. init stacks the buttons 24 pixels apart under
 * the description and always ends with OK, which returns to the parent screen.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeType;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ChallengeDescriptionScreen extends Screen {
    /**
     * Value tables for the cycling buttons. Each next* method moves to the following entry and
     * wraps from the last entry to the first; for example 15 minutes becomes 5.
     */
    private static final int[] FIND_ITEM_MINUTE_OPTIONS = new int[]{5, 10, 15};
    private static final int[] RANDOM_FIND_ITEM_RADIUS_OPTIONS = new int[]{20, 30, 40};
    private static final int[] DONT_STOP_MOVING_SECOND_OPTIONS = new int[]{3, 4, 5};
    private static final int[] CHANGING_GRAVITY_SECOND_OPTIONS = new int[]{10, 30, 60};
    private static final int[] ULTRA_FOG_CHUNK_OPTIONS = new int[]{2, 4, 6};
    private static final int[] BLOCK_COOLDOWN_SECOND_OPTIONS = new int[]{30, 60, 120};
    private static final int[] HIGHER_LEVEL_BIGGER_BORDER_INCREASE_OPTIONS = new int[]{1, 2, 4};

    private final Screen parent;
    private final ChallengeType challengeType;
    private final Component challengeName;
    private final Component description;
    /**
     * When true, the find-the-item screen gets an extra search-radius button; init reads it only
     * for FIND_THE_ITEM_OR_DIE.
     */
    private final boolean randomModeContext;
    /**
     * These starting values equal the fallback that each matching next* method returns. Only the
     * field for this screen's type is overwritten from the config; the others keep these values
     * and no button shows them.
     */
    private int findItemMinutes = 10;
    private int randomFindItemRadius = 30;
    private int dontStopMovingSeconds = 3;
    private int changingGravitySeconds = 30;
    private int ultraFogChunks = 2;
    private int blockCooldownSeconds = 60;
    private int higherLevelBiggerBorderIncrease = 1;
    private boolean findItemTargetBlockOutline = false;

    public ChallengeDescriptionScreen(Screen parent, ChallengeType challengeType) {
        this(parent, challengeType, false);
    }

    public ChallengeDescriptionScreen(Screen parent, ChallengeType challengeType, boolean randomModeContext) {
        super(Component.translatable("challenge-hub.screen.title"));

        this.parent = parent;
        this.challengeType = challengeType;
        this.challengeName = challengeType.displayNameComponent();
        // The description is drawn in white. The style is put on a copy, so the component that the
        // type returns is not restyled.
        this.description = challengeType.descriptionComponent().copy().withStyle(ChatFormatting.WHITE);
        this.randomModeContext = randomModeContext;

        // This chain lists the same types as the branches in init. A type not listed here gets no
        // setting button, only OK.
        if (challengeType == ChallengeType.FIND_THE_ITEM_OR_DIE) {
            this.findItemMinutes = ChallengeLibraryConfig.getFindItemOrDieMinutes();
            this.randomFindItemRadius = ChallengeLibraryConfig.getRandomFindItemSearchRadius();
            this.findItemTargetBlockOutline = ChallengeLibraryConfig.isFindItemTargetBlockOutline();
        } else if (challengeType == ChallengeType.DONT_STOP_MOVING) {
            this.dontStopMovingSeconds = ChallengeLibraryConfig.getDontStopMovingSeconds();
        } else if (challengeType == ChallengeType.CHANGING_GRAVITY) {
            this.changingGravitySeconds = ChallengeLibraryConfig.getChangingGravitySeconds();
        } else if (challengeType == ChallengeType.ULTRA_FOG) {
            this.ultraFogChunks = ChallengeLibraryConfig.getUltraFogRenderDistanceChunks();
        } else if (challengeType == ChallengeType.BLOCK_COOLDOWN) {
            this.blockCooldownSeconds = ChallengeLibraryConfig.getBlockCooldownSeconds();
        } else if (challengeType == ChallengeType.HIGHER_LEVEL_BIGGER_BORDER) {
            this.higherLevelBiggerBorderIncrease = ChallengeLibraryConfig.getHigherLevelBiggerBorderIncrease();
        }
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // The text wraps at the screen width minus 60, which leaves at least 30 pixels free on
        // each side, and each line is centred.
        MultiLineTextWidget textWidget = new MultiLineTextWidget(this.description, this.font).setMaxWidth(this.width - 60).setCentered(true);
        // Centres the text block on the screen, then lifts it 10 pixels. Example: screen height
        // 240 and text height 40 give y = 120 - 20 - 10 = 90, so the text ends at 130.
        textWidget.setPosition(centerX - textWidget.getWidth() / 2, centerY - textWidget.getHeight() / 2 - 10);
        this.addRenderableWidget(textWidget);
        // With the numbers above, the first button sits at 120 + 20 + 20 = 160, which is 30 pixels
        // under the text. Each button adds 24 (20 high plus a 4 pixel gap), so after one setting
        // button OK lands at 184.
        int buttonBaseY = centerY + textWidget.getHeight() / 2 + 20;

        if (this.challengeType == ChallengeType.FIND_THE_ITEM_OR_DIE) {
            this.addRenderableWidget(Button.builder(this.findItemMinutesLabel(), (button) -> {
                // Every handler keeps this order: advance the field, store it, then relabel. The
                // label reads the field, so relabelling first would show the old value.
                this.findItemMinutes = nextFindItemMinutes(this.findItemMinutes);
                ChallengeLibraryConfig.setFindItemOrDieMinutes(this.findItemMinutes);
                button.setMessage(this.findItemMinutesLabel());
            }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
            buttonBaseY += 24;

            // The radius row is added only for the random-mode entry point, and buttonBaseY moves
            // only when it is added, so no gap is left without it.
            if (this.randomModeContext) {
                this.addRenderableWidget(Button.builder(this.randomFindItemRadiusLabel(), (button) -> {
                    this.randomFindItemRadius = nextRandomFindItemRadius(this.randomFindItemRadius);
                    ChallengeLibraryConfig.setRandomFindItemSearchRadius(this.randomFindItemRadius);
                    button.setMessage(this.randomFindItemRadiusLabel());
                }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
                buttonBaseY += 24;
            }

            this.addRenderableWidget(Button.builder(this.findItemTargetOutlineLabel(), (button) -> {
                // Flips the flag, stores it and relabels the button with the on or off text.
                this.findItemTargetBlockOutline = !this.findItemTargetBlockOutline;
                ChallengeLibraryConfig.setFindItemTargetBlockOutline(this.findItemTargetBlockOutline);
                button.setMessage(this.findItemTargetOutlineLabel());
            }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
            buttonBaseY += 24;
        } else if (this.challengeType == ChallengeType.DONT_STOP_MOVING) {
            this.addRenderableWidget(Button.builder(this.dontStopMovingSecondsLabel(), (button) -> {
                this.dontStopMovingSeconds = nextDontStopMovingSeconds(this.dontStopMovingSeconds);
                ChallengeLibraryConfig.setDontStopMovingSeconds(this.dontStopMovingSeconds);
                button.setMessage(this.dontStopMovingSecondsLabel());
            }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
            buttonBaseY += 24;
        } else if (this.challengeType == ChallengeType.CHANGING_GRAVITY) {
            this.addRenderableWidget(Button.builder(this.changingGravitySecondsLabel(), button -> {
                this.changingGravitySeconds = nextChangingGravitySeconds(this.changingGravitySeconds);
                ChallengeLibraryConfig.setChangingGravitySeconds(this.changingGravitySeconds);
                button.setMessage(this.changingGravitySecondsLabel());
            }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
            buttonBaseY += 24;
        } else if (this.challengeType == ChallengeType.ULTRA_FOG) {
            this.addRenderableWidget(Button.builder(this.ultraFogChunksLabel(), button -> {
                this.ultraFogChunks = nextUltraFogChunks(this.ultraFogChunks);
                ChallengeLibraryConfig.setUltraFogRenderDistanceChunks(this.ultraFogChunks);
                button.setMessage(this.ultraFogChunksLabel());
            }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
            buttonBaseY += 24;
        } else if (this.challengeType == ChallengeType.BLOCK_COOLDOWN) {
            this.addRenderableWidget(Button.builder(this.blockCooldownSecondsLabel(), button -> {
                this.blockCooldownSeconds = nextBlockCooldownSeconds(this.blockCooldownSeconds);
                ChallengeLibraryConfig.setBlockCooldownSeconds(this.blockCooldownSeconds);
                button.setMessage(this.blockCooldownSecondsLabel());
            }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
            buttonBaseY += 24;
        } else if (this.challengeType == ChallengeType.HIGHER_LEVEL_BIGGER_BORDER) {
            this.addRenderableWidget(Button.builder(this.higherLevelBiggerBorderIncreaseLabel(), button -> {
                this.higherLevelBiggerBorderIncrease = nextHigherLevelBiggerBorderIncrease(this.higherLevelBiggerBorderIncrease);
                ChallengeLibraryConfig.setHigherLevelBiggerBorderIncrease(this.higherLevelBiggerBorderIncrease);
                button.setMessage(this.higherLevelBiggerBorderIncreaseLabel());

                // The payload goes out only when the client can send this payload type. The config
                // write above happens either way.
                if (ClientPlayNetworking.canSend(ChallengeNetworking.SetHigherLevelBorderIncreasePayload.TYPE)) {
                    ClientPlayNetworking.send(new ChallengeNetworking.SetHigherLevelBorderIncreasePayload(this.higherLevelBiggerBorderIncrease));
                }
            }).bounds(centerX - 100, buttonBaseY, 200, 20).build());
            buttonBaseY += 24;
        }

        // OK goes through onClose, so OK and Escape lead to the same parent screen.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_OK, button -> this.onClose()).bounds(centerX - 100, buttonBaseY, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        // The name is drawn 50 pixels above the centre, which is above the description block
        // because that block is lifted 10 pixels.
        int top = this.height / 2 - 50;
        // Opaque white ARGB colour, drawn with a shadow.
        graphics.text(this.font, this.challengeName, centerX - this.font.width(this.challengeName) / 2, top, 0xFFFFFFFF, true);
    }

    /**
     * Every setting is already stored at the moment it is clicked, so closing only switches back
     * to the parent. Nothing happens when minecraft is null.
     */
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    /**
     * The current minutes value fills the translation's argument. The other label helpers work the
     * same way with their own field.
     */
    private Component findItemMinutesLabel() {
        return Component.translatable("challenge-hub.settings.find_item_or_die.minutes", this.findItemMinutes);
    }

    /**
     * Looks for current in the table and returns the next entry, wrapping around. Example: 10 is
     * at index 1, so it returns index 2, which is 15. A value not in the table, such as 7 read
     * from the config, gives the default 10.
     */
    private static int nextFindItemMinutes(int current) {
        for (int i = 0; i < FIND_ITEM_MINUTE_OPTIONS.length; i++) {
            if (FIND_ITEM_MINUTE_OPTIONS[i] == current) {
                return FIND_ITEM_MINUTE_OPTIONS[(i + 1) % FIND_ITEM_MINUTE_OPTIONS.length];
            }
        }

        return 10;
    }

    private Component dontStopMovingSecondsLabel() {
        return Component.translatable("challenge-hub.settings.dont_stop_moving.seconds", this.dontStopMovingSeconds);
    }

    private Component randomFindItemRadiusLabel() {
        return Component.translatable("challenge-hub.settings.find_item_or_die.random_radius", this.randomFindItemRadius);
    }

    /**
     * Example: 40 is at index 2, (2 + 1) % 3 = 0, so the result is 20. An unknown value gives 30.
     */
    private static int nextRandomFindItemRadius(int current) {
        for (int i = 0; i < RANDOM_FIND_ITEM_RADIUS_OPTIONS.length; i++) {
            if (RANDOM_FIND_ITEM_RADIUS_OPTIONS[i] == current) {
                return RANDOM_FIND_ITEM_RADIUS_OPTIONS[(i + 1) % RANDOM_FIND_ITEM_RADIUS_OPTIONS.length];
            }
        }

        return 30;
    }

    /**
     * The on or off state is passed as a nested translatable component, so both the state word and
     * the surrounding text are translated.
     */
    private Component findItemTargetOutlineLabel() {
        return Component.translatable("challenge-hub.settings.find_item_or_die.target_outline", this.findItemTargetBlockOutline
                ? Component.translatable("challenge-hub.settings.toggle.on")
                : Component.translatable("challenge-hub.settings.toggle.off"));
    }

    /**
     * Cycles 3, 4, 5 and back to 3. An unknown value gives 3.
     */
    private static int nextDontStopMovingSeconds(int current) {
        for (int i = 0; i < DONT_STOP_MOVING_SECOND_OPTIONS.length; i++) {
            if (DONT_STOP_MOVING_SECOND_OPTIONS[i] == current) {
                return DONT_STOP_MOVING_SECOND_OPTIONS[(i + 1) % DONT_STOP_MOVING_SECOND_OPTIONS.length];
            }
        }

        return 3;
    }

    private Component changingGravitySecondsLabel() {
        return Component.translatable("challenge-hub.settings.changing_gravity.seconds", this.changingGravitySeconds);
    }

    /**
     * Example: 60 wraps to 10. An unknown value gives 30.
     */
    private static int nextChangingGravitySeconds(int current) {
        for (int i = 0; i < CHANGING_GRAVITY_SECOND_OPTIONS.length; i++) {
            if (CHANGING_GRAVITY_SECOND_OPTIONS[i] == current) {
                return CHANGING_GRAVITY_SECOND_OPTIONS[(i + 1) % CHANGING_GRAVITY_SECOND_OPTIONS.length];
            }
        }

        return 30;
    }

    private Component ultraFogChunksLabel() {
        return Component.translatable("challenge-hub.settings.ultra_fog.chunks", this.ultraFogChunks);
    }

    /**
     * Cycles 2, 4, 6; 6 wraps to 2. An unknown value gives 2.
     */
    private static int nextUltraFogChunks(int current) {
        for (int i = 0; i < ULTRA_FOG_CHUNK_OPTIONS.length; i++) {
            if (ULTRA_FOG_CHUNK_OPTIONS[i] == current) {
                return ULTRA_FOG_CHUNK_OPTIONS[(i + 1) % ULTRA_FOG_CHUNK_OPTIONS.length];
            }
        }

        return 2;
    }

    private Component blockCooldownSecondsLabel() {
        return Component.translatable("challenge-hub.settings.block_cooldown.seconds", this.blockCooldownSeconds);
    }

    /**
     * Example: 120 wraps to 30. An unknown value gives 60.
     */
    private static int nextBlockCooldownSeconds(int current) {
        for (int i = 0; i < BLOCK_COOLDOWN_SECOND_OPTIONS.length; i++) {
            if (BLOCK_COOLDOWN_SECOND_OPTIONS[i] == current) {
                return BLOCK_COOLDOWN_SECOND_OPTIONS[(i + 1) % BLOCK_COOLDOWN_SECOND_OPTIONS.length];
            }
        }

        return 60;
    }

    private Component higherLevelBiggerBorderIncreaseLabel() {
        return Component.translatable("challenge-hub.settings.higher_level_bigger_border.increase", this.higherLevelBiggerBorderIncrease);
    }

    /**
     * Cycles 1, 2, 4; 4 wraps to 1. An unknown value gives 1.
     */
    private static int nextHigherLevelBiggerBorderIncrease(int current) {
        for (int i = 0; i < HIGHER_LEVEL_BIGGER_BORDER_INCREASE_OPTIONS.length; i++) {
            if (HIGHER_LEVEL_BIGGER_BORDER_INCREASE_OPTIONS[i] == current) {
                return HIGHER_LEVEL_BIGGER_BORDER_INCREASE_OPTIONS[(i + 1) % HIGHER_LEVEL_BIGGER_BORDER_INCREASE_OPTIONS.length];
            }
        }

        return 1;
    }
}
