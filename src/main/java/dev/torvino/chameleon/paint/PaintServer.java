/*
 * Keeps the server's copy of each player's painted skin canvas and painted pose, and relays every
 * paint change to all connected clients. The receivers set up in registerServer take enter,
 * stroke, clear, pose and whistle payloads, update the two shared maps keyed by the sender's UUID,
 * and then broadcast the result to every player, including the sender. registerPayloadTypes
 * registers the codecs that these sends and receives rely on. New joiners get a snapshot of every
 * stored canvas and pose, and the public reset methods let other game code wipe a player's state
 * without any packet from that player.
 */
package dev.torvino.chameleon.paint;

import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.paint.net.PaintClearPayload;
import dev.torvino.chameleon.paint.net.PaintEnterPayload;
import dev.torvino.chameleon.paint.net.PaintFullPayload;
import dev.torvino.chameleon.paint.net.PaintPosePayload;
import dev.torvino.chameleon.paint.net.PaintResetPayload;
import dev.torvino.chameleon.paint.net.PaintStrokePayload;
import dev.torvino.chameleon.paint.net.PaintWhistlePayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public final class PaintServer {
    /** In-memory authoritative canvases. A player's canvas exists from enter until they go real again. */
    private static final Map<UUID, int[]> CANVASES = new ConcurrentHashMap<>();

    /** Painted pose id per player; players without an entry have pose 0. */
    private static final Map<UUID, Integer> POSES = new ConcurrentHashMap<>();

    private PaintServer() {}

    /** Replaces a player's canvas with a blank one and tells every client to clear it. */
    public static void resetCanvas(MinecraftServer server, UUID target) {
        // A fresh array is stored instead of filling the old one; the stroke and enter handlers
        // look the array up in the map on each packet, so they pick up the new one.
        CANVASES.put(target, PaintGeometry.blankCanvas());

        // Only the clear signal is sent, not a blank snapshot, so clients blank their own copy and
        // no pixel array goes over the wire.
        broadcast(server, new PaintClearPayload(target));
    }

    /** Forgets a player's canvas and tells every client to reset it. Used when they go real again. */
    public static void resetToReal(MinecraftServer server, UUID target) {
        // Once the entry is removed, join snapshots skip this player, and a later enter or stroke
        // from them starts again from a blank canvas via computeIfAbsent.
        CANVASES.remove(target);
        broadcast(server, new PaintResetPayload(target));
    }

    /** Clears a player's painted pose on every client. */
    public static void resetPose(MinecraftServer server, UUID id) {
        // A missing entry means pose 0, and late joiners are sent only the entries in POSES, so
        // removing it matches the 0 broadcast to current clients.
        POSES.remove(id);
        broadcast(server, new PaintPosePayload(id, 0));
    }

    /** Server-side check that there is room for a pose. */
    private static boolean poseFits(ServerPlayer p, PaintPose pose) {
        ServerLevel level = p.level();
        // Checked first, so a player already inside a block is refused any non-zero pose, prone or
        // not.
        if (p.isInWall()) return false; // no pose while stuck inside a block

        // Prone poses need the block in front of the player and the one above it free.
        if (pose.isProne()) {
            // The block one step ahead in the player's facing direction, at foot level; facing
            // north from (10, 64, 10), the code checks (10, 64, 9) and, through front.above(),
            // (10, 65, 9).
            BlockPos front = p.blockPosition().relative(p.getDirection());
            if (blocked(level, front) || blocked(level, front.above())) return false;
        }
        return true;
    }

    private static boolean blocked(Level level, BlockPos pos) {
        // A position counts as blocked when its collision shape is non-empty, so blocks with no
        // collision, such as air, leave room for the pose.
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /**
     * Clear, pose and stroke are registered in both directions because the same records travel
     * both ways, while full and reset are only sent to clients and enter and whistle only to the
     * server.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.serverboundPlay().register(PaintEnterPayload.TYPE, PaintEnterPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PaintStrokePayload.TYPE, PaintStrokePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PaintClearPayload.TYPE, PaintClearPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PaintPosePayload.TYPE, PaintPosePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PaintWhistlePayload.TYPE, PaintWhistlePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PaintFullPayload.TYPE, PaintFullPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PaintStrokePayload.TYPE, PaintStrokePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PaintClearPayload.TYPE, PaintClearPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PaintPosePayload.TYPE, PaintPosePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PaintResetPayload.TYPE, PaintResetPayload.CODEC);
    }

    public static void registerServer() {
        ServerPlayNetworking.registerGlobalReceiver(PaintEnterPayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            UUID id = player.getUUID();
            // computeIfAbsent keeps any paint already stored, so entering again re-shares the
            // existing canvas; the clone keeps later strokes from changing the array inside the
            // payload being sent.
            int[] canvas = CANVASES.computeIfAbsent(id, k -> PaintGeometry.blankCanvas());
            broadcast(ctx.server(), new PaintFullPayload(id, canvas.clone()));
        });

        ServerPlayNetworking.registerGlobalReceiver(PaintStrokePayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            UUID id = player.getUUID();
            int[] texels = payload.texels(), colors = payload.colors();
            // Extra entries in the longer array have no partner and are ignored; the codec already
            // caps each array at its own decode limit.
            int n = Math.min(texels.length, colors.length);
            // An empty stroke or one with more entries than the canvas has pixels is dropped
            // whole, before any canvas is created.
            if (n == 0 || n > PaintGeometry.PIXELS) return; // malformed or malicious — drop whole packet

            int[] canvas = CANVASES.computeIfAbsent(id, k -> PaintGeometry.blankCanvas());
            for (int i = 0; i < n; i++) {
                int t = texels[i];
                // Bad indices are skipped one by one, so the rest of the stroke still applies.
                if (t < 0 || t >= PaintGeometry.PIXELS) continue;
                // Indices are row-major; with a width of 64, t = 130 gives tx = 2 and ty = 2.
                int tx = t % PaintGeometry.TEX_SIZE, ty = t / PaintGeometry.TEX_SIZE;
                if (!PaintGeometry.isSkinTexel(tx, ty)) continue;
                canvas[t] = colors[i];
            }
            // The painter field in the incoming payload is never read; the rebroadcast uses the
            // sender's own UUID, so a client can only paint its own canvas.
            broadcast(ctx.server(), new PaintStrokePayload(id, texels, colors));
        });

        ServerPlayNetworking.registerGlobalReceiver(PaintClearPayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            UUID id = player.getUUID();
            // Same effect as resetCanvas, applied to the sender's own UUID.
            CANVASES.put(id, PaintGeometry.blankCanvas());
            broadcast(ctx.server(), new PaintClearPayload(id));
        });
        ServerPlayNetworking.registerGlobalReceiver(PaintPosePayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            UUID id = player.getUUID();
            int poseId = payload.poseId();
            // Pose 0 is always accepted; any other pose must pass the room check for the sender's
            // current position.
            if (poseId != 0 && !poseFits(player, PaintPose.byId(poseId))) {
                // Only the sender is told, with the pose the server still holds, so their client
                // returns to it while other clients see no change.
                ServerPlayNetworking.send(player, new PaintPosePayload(id, POSES.getOrDefault(id, 0)));
                player.sendSystemMessage(Component.literal("Not enough room to strike that pose here.")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            // POSES only ever holds non-zero poses, which keeps the join replay in line with
            // resetPose.
            if (poseId == 0) POSES.remove(id); else POSES.put(id, poseId);
            broadcast(ctx.server(), new PaintPosePayload(id, poseId));
        });

        ServerPlayNetworking.registerGlobalReceiver(PaintWhistlePayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            // The setting is checked on the server, so when whistling is off the request is
            // dropped without any reply.
            if (!GameManager.settings().whistle()) return;
            // Passing null as the excluded player means the sound also reaches the whistler, at
            // the player's position with pitch 1.5.
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.NOTE_BLOCK_FLUTE, SoundSource.PLAYERS, 1, 1.5f);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Sent only to the joining player, each canvas cloned so the payload does not share
            // the live array.
            for (var entry : CANVASES.entrySet()) {
                ServerPlayNetworking.send(handler.player, new PaintFullPayload(entry.getKey(), entry.getValue().clone()));
            }

            // A late joiner also needs the current painted poses.
            for (var entry : POSES.entrySet()) {
                ServerPlayNetworking.send(handler.player, new PaintPosePayload(entry.getKey(), entry.getValue()));
            }
        });
    }

    private static void broadcast(MinecraftServer server, CustomPacketPayload payload) {
        // Every player in the list, including the one whose action caused the broadcast.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
