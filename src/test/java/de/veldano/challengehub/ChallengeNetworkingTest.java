/*
 * Checks the custom payloads in both directions between client and server. Serverbound selection
 * and config payloads are sent from the local client, and the same payloads are injected for a
 * player without permission through ServerPlayNetworking.receive. Clientbound state is checked as
 * it reaches ChallengeClientState and the find-item HUD. Each assertion follows its send directly,
 * so the harness delivers payloads at once.
 */
package de.veldano.challengehub;

import static de.veldano.challengehub.challenge.ChallengeType.FIND_THE_ITEM_OR_DIE;
import static de.veldano.challengehub.challenge.ChallengeType.NEW_CHUNK_RANDOM_MOB;
import static de.veldano.challengehub.challenge.ChallengeType.NONE;
import static de.veldano.challengehub.challenge.ChallengeType.NO_JUMPING;
import static de.veldano.challengehub.challenge.ChallengeType.ULTRA_FOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.client.ChallengeClientState;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

class ChallengeNetworkingTest extends ModHarness {
    @Test
    void serverboundPayloadsChangeTheSessionAndTheConfig() {
        // The comma-separated list is parsed id by id. The unknown "bogus" is dropped and the
        // valid ids are kept.
        ClientPlayNetworking.send(new ChallengeNetworking.SelectChallengesPayload("no_jumping,bogus,ultra_fog"));
        assertEquals(EnumSet.of(NO_JUMPING, ULTRA_FOG), session().getSelectedChallenges());
        // The refused set leaves the previous selection as it was. The next step proves it:
        // toggling no_jumping off leaves only ultra_fog.
        ClientPlayNetworking.send(ChallengeNetworking.SelectChallengesPayload.of(EnumSet.of(FIND_THE_ITEM_OR_DIE, NEW_CHUNK_RANDOM_MOB)));
        assertTrue(lastLine().contains("cannot be combined with"), lastLine());
        ClientPlayNetworking.send(new ChallengeNetworking.SelectChallengePayload("no_jumping"));
        assertEquals(EnumSet.of(ULTRA_FOG), session().getSelectedChallenges());

        ClientPlayNetworking.send(new ChallengeNetworking.SetSharedDeathEnabledPayload(true));
        assertTrue(ChallengeLibraryConfig.isSharedDeathEnabled());
    }

    @Test
    void payloadsFromAPlayerWhoIsNotAllowedAreRefused() {
        ServerPlayer guest = server().placeNewPlayer("Guest");
        // Three payload kinds are sent; only the last refusal line is checked. The assertions
        // below cover the selection, the shared-death flag and the run state.
        ServerPlayNetworking.receive(guest, new ChallengeNetworking.SelectChallengesPayload("no_jumping"));
        ServerPlayNetworking.receive(guest, new ChallengeNetworking.SetSharedDeathEnabledPayload(true));
        ServerPlayNetworking.receive(guest, ChallengeNetworking.SelectRandomChallengesPayload.of(EnumSet.of(NO_JUMPING, ULTRA_FOG), 3, true));
        assertEquals("[Guest] You are not allowed to change the challenges.", lastLine());
        assertEquals(EnumSet.of(NONE), session().getSelectedChallenges());
        assertFalse(ChallengeLibraryConfig.isSharedDeathEnabled());
        assertFalse(session().isStarted());
    }

    @Test
    void clientboundPayloadsFeedTheClientStateAndTheTargetHud() {
        // This is true before any command has run, because joining already sends the state.
        assertTrue(ChallengeClientState.isChallengeLibraryAvailableInCurrentWorld(), "the state is sent on join");
        assertTrue(ChallengeClientState.canOpenMenu());
        type("/challenge select no_jumping", "/challenge start");
        assertTrue(ChallengeClientState.isStarted());
        assertTrue(ChallengeClientState.hasActiveChallengeSelection());
        assertEquals(session().getStartWorldTick(), ChallengeClientState.getStartWorldTick());

        ChallengeNetworking.sendFindItemTarget(player(), Items.DIAMOND);
        // render returns the frame's recorded draw calls. The target shows up as the first drawn
        // item and as the text "Diamond".
        GuiGraphicsExtractor frame = minecraft.render();
        assertEquals(Items.DIAMOND, frame.items.get(0).getItem());
        assertTrue(frame.texts.stream().anyMatch(text -> text.text().equals("Diamond")));
        // A null target clears the HUD, so nothing is drawn as an item.
        ChallengeNetworking.sendFindItemTarget(player(), null);
        assertTrue(minecraft.render().items.isEmpty());

        // Disconnecting resets the availability flag on the client.
        minecraft.disconnectFromWorld(null);
        assertFalse(ChallengeClientState.isChallengeLibraryAvailableInCurrentWorld());
    }
}
