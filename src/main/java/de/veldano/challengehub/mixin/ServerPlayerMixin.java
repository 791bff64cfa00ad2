/*
 * Cancels a server player's ground jump at the start of jumpFromGround while the no-jumping
 * challenge is running on that player's server.
 */
package de.veldano.challengehub.mixin;

import de.veldano.challengehub.challenge.ChallengeSessionManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
	@Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
	private void challengeLibrary$blockJumpFromGround(CallbackInfo ci) {
		ServerPlayer player = (ServerPlayer) (Object) this;
		MinecraftServer server = player.level().getServer();
		// With no server there is no session to check, so the jump goes ahead unchanged.
		if (server == null) {
			return;
		}
		// Cancelling at HEAD skips the whole jump body.
		if (ChallengeSessionManager.isNoJumpingRunning(server)) {
			ci.cancel();
		}
	}
}
