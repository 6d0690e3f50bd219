// Stand-in for Fabric API's ClientPlayNetworking (not the real class): the one client in this JVM
// is connected as one server player; what it sends reaches that player's server receivers, and
// what the server sends to that player reaches the client receivers, each through its codec.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
	private ClientPlayNetworking() {}

	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
	private static MinecraftServer server;
	private static UUID player;

	/** Connects the client as that server player. */
	public static void connect(MinecraftServer to, UUID as) {
		server = to;
		player = as;
	}

	public static void disconnect() {
		server = null;
		player = null;
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		if (!PayloadTypeRegistry.clientboundPlay().has(type)) {
			throw new IllegalArgumentException("Cannot register a handler: no clientbound payload type " + type.id());
		}
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static void send(CustomPacketPayload payload) {
		ServerPlayer p = server == null ? null : server.getPlayerList().getPlayer(player);
		if (p == null) throw new IllegalStateException("Cannot send packets when not in game!");
		ServerPlayNetworking.receive(p, payload);
	}

	/** A decoded payload the server sent to {@code to}; dropped unless this client is that player. */
	@SuppressWarnings("unchecked")
	public static void deliver(ServerPlayer to, CustomPacketPayload payload) {
		if (player == null || !player.equals(to.getUUID())) return;
		var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
		if (handler == null) return;
		Minecraft mc = Minecraft.getInstance();
		handler.receive(payload, new Context() {
			public Minecraft client() { return mc; }
			public LocalPlayer player() { return mc.player; }
			public PacketSender responseSender() { return ClientPlayNetworking::send; }
		});
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public interface Context {
		Minecraft client();

		LocalPlayer player();

		PacketSender responseSender();
	}
}
