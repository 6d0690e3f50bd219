// Stand-in for Fabric API's PacketSender (not the real interface).
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public interface PacketSender {
	void sendPacket(CustomPacketPayload payload);

	static PacketSender to(ServerPlayer player) { return payload -> ServerPlayNetworking.send(player, payload); }
}
