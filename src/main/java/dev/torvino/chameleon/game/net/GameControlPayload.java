/*
 * Packs every control command into one payload: an action code from the constants below, a full
 * GameSettings snapshot, a target UUID and an int value. The codec writes the action, then each
 * settings value in schema order, then the UUID and the value, and the reader consumes them in the
 * same order. The two factories fill in the unused parts: of() supplies NIL and 0, while
 * forPlayer() supplies GameSettings.DEFAULT.
 */
package dev.torvino.chameleon.game.net;

import dev.torvino.chameleon.game.GameSettings;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Game control commands. A single payload type dispatches on {@link #action()}; the
 * GameSettings rider carries the tunables, and {@link #target()} / {@link #value()}
 * carry the player and value for player-targeted actions.
 */
public record GameControlPayload(int action, GameSettings settings, UUID target, int value) implements CustomPacketPayload {

	/**
	 * Action codes travel as VarInts and must mean the same on both ends; every code here is below
	 * 128, so each encodes in one byte.
	 */
	public static final int START = 0;
	public static final int STOP = 1;
	public static final int ADD_HIDE_SPAWN = 2;
	public static final int ADD_SEEKER_SPAWN = 3;
	public static final int SET_ROLE = 4;
	public static final int RESET_SKIN = 5;
	public static final int ADD_TIME = 6;
	public static final int SKIP_PHASE = 7;
	public static final int CLEAR_HIDE_SPAWNS = 8;
	public static final int CLEAR_SEEKER_SPAWNS = 9;
	public static final int REMATCH = 10;
	public static final int REMOVE_HIDE_SPAWN = 11;
	public static final int REMOVE_SEEKER_SPAWN = 12;
	public static final int TELEPORT_HIDE_SPAWN = 13;
	public static final int TELEPORT_SEEKER_SPAWN = 14;
	public static final int RESET_SCORES = 15;
	public static final int SET_LOBBY = 16;

	/** Sentinel target when an action isn't aimed at a specific player. */
	public static final UUID NIL = new UUID(0L, 0L);

	public static final Type<GameControlPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "game_control"));

	public static final StreamCodec<FriendlyByteBuf, GameControlPayload> CODEC =
			CustomPacketPayload.codec(
					(GameControlPayload p, FriendlyByteBuf buf) -> {
						buf.writeVarInt(p.action);
						writeSettings(buf, p.settings);
						buf.writeUUID(p.target);
						buf.writeVarInt(p.value);
					},
					buf -> new GameControlPayload(buf.readVarInt(), readSettings(buf),
							buf.readUUID(), buf.readVarInt()));

	/**
	 * Walks the settings values by index and picks the write call from the SCHEMA entry at the
	 * same index. values() must therefore be ordered like SCHEMA, and each element must be the
	 * matching Integer, Float or Boolean, or the cast throws ClassCastException.
	 */
	private static void writeSettings(FriendlyByteBuf buf, GameSettings s) {
		Object[] v = s.values();
		for (int i = 0; i < v.length; i++) {
			switch (GameSettings.SCHEMA.get(i).kind()) {
				case INT -> buf.writeVarInt((Integer) v[i]);
				case FLOAT -> buf.writeFloat((Float) v[i]);
				case BOOL -> buf.writeBoolean((Boolean) v[i]);
			}
		}
	}

	/**
	 * Mirrors writeSettings: it sizes the array from SCHEMA and reads one value per entry by its
	 * kind, then passes the array to GameSettings.of. Both peers need the same schema, or this
	 * read and every later field, including the UUID, come from the wrong bytes.
	 */
	private static GameSettings readSettings(FriendlyByteBuf buf) {
		Object[] v = new Object[GameSettings.SCHEMA.size()];
		for (int i = 0; i < v.length; i++) {
			v[i] = switch (GameSettings.SCHEMA.get(i).kind()) {
				case INT -> buf.readVarInt();
				case FLOAT -> buf.readFloat();
				case BOOL -> buf.readBoolean();
			};
		}
		return GameSettings.of(v);
	}

	/** Tunables-only constructor for actions that don't aim at a specific player. */
	public static GameControlPayload of(int action, GameSettings settings) {
		return new GameControlPayload(action, settings, NIL, 0);
	}

	/** Player-targeted constructor with default tunables. */
	public static GameControlPayload forPlayer(int action, UUID target, int value) {
		return new GameControlPayload(action, GameSettings.DEFAULT, target, value);
	}

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
