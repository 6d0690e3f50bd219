// Stand-in for Fabric API's ServerPlayNetworking (not the real class): payloads to a player's
// client (dropped when the player has none here) and receivers for what clients send.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private ServerPlayNetworking() {}

	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		if (!PayloadTypeRegistry.serverboundPlay().has(type)) {
			throw new IllegalArgumentException("Cannot register a handler: no serverbound payload type " + type.id());
		}
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload copy = PayloadTypeRegistry.clientboundPlay().transfer(payload, new RegistryFriendlyByteBuf());
		// Fabric API writes the payload to the player's network connection. This stub instead
		// encodes and decodes it in memory and hands the copy to the in-process client, which
		// drops it unless it is connected as that player.
		ClientPlayNetworking.deliver(player, copy);
	}

	/** Encodes what a client sent and hands the decoded copy to its receiver, if any. */
	@SuppressWarnings("unchecked")
	public static void receive(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload copy = PayloadTypeRegistry.serverboundPlay().transfer(payload, new RegistryFriendlyByteBuf());
		var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(copy.type().id());
		if (handler == null) return;
		MinecraftServer server = player.getServer();
		handler.receive(copy, new Context() {
			public ServerPlayer player() { return player; }
			public MinecraftServer server() { return server; }
			public PacketSender responseSender() { return PacketSender.to(player); }
		});
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public interface Context {
		ServerPlayer player();

		MinecraftServer server();

		PacketSender responseSender();
	}
}
