/*
 * While the name-texture shuffle is active on the client, getHoverName is cancelled at its head
 * and answered with the name NameTextureShuffleState maps for this stack. Outside the challenge
 * the original method runs unchanged.
 */
package de.veldano.challengehub.mixin;

import de.veldano.challengehub.client.ChallengeClientState;
import de.veldano.challengehub.client.NameTextureShuffleState;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
	/**
	 * mappedNameFor asks for the real name of renamed stacks and markers, which comes back here.
	 */
	@Unique
	private static boolean challengeLibrary$naming = false;

	@Inject(method = "getHoverName", at = @At("HEAD"), cancellable = true)
	private void challengeLibrary$shuffleName(CallbackInfoReturnable<Component> cir) {
		if (challengeLibrary$naming || !ChallengeClientState.isNameTextureShuffleActive()) {
			return;
		}
		// The flag is shared by every stack because it is static. The finally block resets it even
		// when mappedNameFor throws, so later calls are not left returning unshuffled names.
		challengeLibrary$naming = true;
		try {
			cir.setReturnValue(NameTextureShuffleState.mappedNameFor((ItemStack) (Object) this));
		} finally {
			challengeLibrary$naming = false;
		}
	}
}
