package de.veldano.challengehub.mixin;

import de.veldano.challengehub.client.NameTextureShuffleState;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorMixin {
	// Every item the game draws takes its texture from the shuffled item while the challenge runs.
	@ModifyVariable(method = "item(Lnet/minecraft/world/item/ItemStack;II)V", at = @At("HEAD"), argsOnly = true)
	private ItemStack challengeLibrary$shuffleTexture(ItemStack stack) {
		return NameTextureShuffleState.remapStack(stack);
	}
}
