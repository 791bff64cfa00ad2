/*
 * Sets up the client side at startup. Four payload receivers update ChallengeClientState and the
 * find-item HUD target, or open the description screen, and a disconnect handler clears that state
 * again. Two HUD elements are appended, and a screen hook adds a button to the title screen and
 * another to the world-creation screen. A tick handler turns presses of the menu key into a menu
 * screen: the full menu only when the server's state allows it, and the reduced menu when the
 * server has sent no state.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * The mod's client entrypoint: payload receivers, the HUD elements, the title-screen and
 * world-creation buttons, and the key that opens the menu in a world.
 */
public class ChallengeHubClient implements ClientModInitializer {
    /** GLFW's code for the M key. */
    private static final int KEY_M = 77;

    /**
     * Its category, challenge-hub:main, is registered when this field is initialised. The key
     * itself is registered with KeyBindingHelper in onInitializeClient.
     */
    public static final KeyMapping OPEN_MENU_KEY = new KeyMapping("challenge-hub.key.open_menu", KEY_M,
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("challenge-hub", "main")));

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(ChallengeNetworking.ChallengeStatePayload.TYPE, (payload, context) ->
                ChallengeClientState.applyState(payload));
        // Without a target the HUD gets EMPTY; otherwise the id string is parsed and looked up in
        // the item registry.
        ClientPlayNetworking.registerGlobalReceiver(ChallengeNetworking.FindItemTargetPayload.TYPE, (payload, context) ->
                FindItemTargetHudOverlay.setTarget(payload.hasTarget()
                        ? new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(payload.itemId())))
                        : ItemStack.EMPTY));
        ClientPlayNetworking.registerGlobalReceiver(ChallengeNetworking.ShowDescriptionPayload.TYPE, (payload, context) -> {
            ChallengeType type = ChallengeType.fromId(payload.challengeId());
            if (type != null) {
                // The current screen, possibly null, becomes the parent of the description screen;
                // ids that do not resolve are ignored.
                context.client().setScreenAndShow(new ChallengeDescriptionScreen(context.client().screen, type));
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(ChallengeNetworking.ManualTimerControlPayload.TYPE, (payload, context) ->
                ChallengeClientState.setManualTimer(payload.start(), context.client().level.getGameTime()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // After a disconnect the next server counts as having no mod until it sends its own
            // state, and the old find-item target is cleared.
            ChallengeClientState.clear();
            FindItemTargetHudOverlay.setTarget(ItemStack.EMPTY);
        });

        // Each addLast puts its element after those already registered, so the timer comes before
        // the find-item target.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("challenge-hub", "timer"), ChallengeTimerHudOverlay::render);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("challenge-hub", "find_item_target"), FindItemTargetHudOverlay::render);

        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (screen instanceof TitleScreen) {
                // Opened from the title screen, the menu has the title screen as parent and false
                // as its flag, the same as the full in-world menu.
                Screens.getButtons(screen).add(Button.builder(Component.translatable("challenge-hub.title.button"),
                        button -> client.setScreenAndShow(new ChallengeLibraryMenuScreen(screen, false))).bounds(width / 2 - 100, height / 4 + 132, 200, 20).build());
            } else if (screen instanceof CreateWorldScreen) {
                // The selection made here is in the config when the new world's session starts.
                Screens.getButtons(screen).add(Button.builder(Component.translatable("challenge-hub.create_world.button"),
                        button -> client.setScreenAndShow(new ChallengeSelectionScreen(screen))).bounds(width / 2 - 100, 40, 200, 20).build());
            }
        });

        KeyBindingHelper.registerKeyBinding(OPEN_MENU_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Every press queued since the last tick is consumed. Presses while no level is loaded
            // or while a screen is open are used up and ignored.
            while (OPEN_MENU_KEY.consumeClick()) {
                if (client.level == null || client.screen != null) {
                    continue;
                }
                // A server without the mod sends no state: only the timer settings are offered.
                if (!ChallengeClientState.isChallengeLibraryAvailableInCurrentWorld()) {
                    client.setScreenAndShow(new ChallengeLibraryMenuScreen(null, true));
                } else if (ChallengeClientState.canOpenMenu()) {
                    client.setScreenAndShow(new ChallengeLibraryMenuScreen(null, false));
                }
            }
        });
    }
}
