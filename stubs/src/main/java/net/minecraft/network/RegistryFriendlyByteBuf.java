// Stand-in for Minecraft's RegistryFriendlyByteBuf (not the real class).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
