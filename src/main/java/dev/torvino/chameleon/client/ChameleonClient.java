/*
 * Sets up the client side of the game. It registers the paint drip particle, five key mappings, a
 * per-tick handler, network receivers and the game HUD element. Key presses are polled every
 * client tick. They either trigger local actions (paint mode, pose screen, whistle) or are sent to
 * the server as payloads (spectate, lock). Each receiver queues its work on the client thread and
 * passes the payload data to a static client-side store, such as the canvas, poses, HUD, config,
 * spawns, scores, lock, climb or poll. The HUD and screens then read from those stores. Key
 * mappings are kept in static fields so that other UI code can show the bound key through the
 * label helpers.
 */
package dev.torvino.chameleon.client;

import dev.torvino.chameleon.client.game.DebugPanel;
import dev.torvino.chameleon.client.game.GameConfigClient;
import dev.torvino.chameleon.client.game.GameEvents;
import dev.torvino.chameleon.client.game.GameHostScreen;
import dev.torvino.chameleon.client.game.GameHud;
import dev.torvino.chameleon.client.game.GameLockClient;
import dev.torvino.chameleon.client.game.GameScoresClient;
import dev.torvino.chameleon.client.game.GameSpawnsClient;
import dev.torvino.chameleon.client.game.PollClient;
import dev.torvino.chameleon.client.game.PollImageCache;
import dev.torvino.chameleon.client.game.PollScreen;
import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.client.paint.PaintDripParticle;
import dev.torvino.chameleon.client.paint.PaintMode;
import dev.torvino.chameleon.client.paint.PaintPoses;
import dev.torvino.chameleon.client.paint.PoseScreen;
import dev.torvino.chameleon.game.ClimbState;
import dev.torvino.chameleon.game.net.ClimbConfigPayload;
import dev.torvino.chameleon.game.net.GameConfigPayload;
import dev.torvino.chameleon.game.net.GameEventPayload;
import dev.torvino.chameleon.game.net.GameScorePayload;
import dev.torvino.chameleon.game.net.GameSpawnsPayload;
import dev.torvino.chameleon.game.net.GameTimePayload;
import dev.torvino.chameleon.game.net.HostUiPayload;
import dev.torvino.chameleon.game.net.LockStatePayload;
import dev.torvino.chameleon.game.net.LockTogglePayload;
import dev.torvino.chameleon.game.net.SpectatePayload;
import dev.torvino.chameleon.paint.PaintParticles;
import dev.torvino.chameleon.paint.PaintPose;
import dev.torvino.chameleon.paint.net.PaintClearPayload;
import dev.torvino.chameleon.paint.net.PaintFullPayload;
import dev.torvino.chameleon.paint.net.PaintPosePayload;
import dev.torvino.chameleon.paint.net.PaintResetPayload;
import dev.torvino.chameleon.paint.net.PaintStrokePayload;
import dev.torvino.chameleon.poll.net.PollStatePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * Inicialización del cliente Fabric de Chameleon: teclas, receptores de paquetes
 * de pintura, partida y votaciones, y el HUD de la partida.
 */
public class ChameleonClient implements ClientModInitializer {

    /** Tecla para entrar/salir del modo pintor (F por defecto). */
    private static KeyMapping paintKey;

    /** Tecla para abrir el selector de pose (R por defecto). */
    private static KeyMapping poseKey;
    /** Tecla para silbar (Q por defecto). */
    private static KeyMapping whistleKey;

    /** Teclas de espectador (siguiente objetivo) y de bloqueo de posición. */
    private static KeyMapping spectateKey;
    /**
     * These fields stay null until onInitializeClient runs, and keyLabel is written to cope with
     * that.
     */
    private static KeyMapping lockKey;

    /** Etiqueta de la tecla asignada, o "?" si aún no está registrada. */
    private static String keyLabel(KeyMapping k) {
        // Before registration this returns "?". After it, the label is read each time from the
        // current binding, so rebinding a key in the controls menu changes the text that callers
        // get.
        return k == null ? "?" : k.getTranslatedKeyMessage().getString();
    }

    public static String paintKeyLabel()     { return keyLabel(paintKey); }
    public static String poseKeyLabel()      { return keyLabel(poseKey); }
    public static String whistleKeyLabel()   { return keyLabel(whistleKey); }
    public static String spectateKeyLabel()  { return keyLabel(spectateKey); }
    public static String lockKeyLabel()      { return keyLabel(lockKey); }

    /**
     * The order matters here: the key mappings are assigned before the tick handler is registered,
     * and the handler dereferences them without null checks.
     */
    @Override
    public void onInitializeClient() {
        // Binds the provider to PAINT_DRIP so that particles of that type can be created and
        // rendered on the client.
        ParticleProviderRegistry.getInstance().register(PaintParticles.PAINT_DRIP, PaintDripParticle.Provider::new);

        paintKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.chameleon.paint",
                GLFW.GLFW_KEY_F,
                KeyMapping.Category.MISC
        ));
        // Selector de pose: R por defecto (rebindable).
        poseKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.chameleon.pose",
                GLFW.GLFW_KEY_R,
                KeyMapping.Category.MISC
        ));
        // Silbar: Q por defecto.
        whistleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.chameleon.whistle",
                GLFW.GLFW_KEY_Q,
                KeyMapping.Category.MISC
        ));

        // Espectador: siguiente objetivo (N) y bloqueo de posición (L).
        spectateKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.chameleon.spectate_next",
                GLFW.GLFW_KEY_N,
                KeyMapping.Category.MISC
        ));
        lockKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.chameleon.lock_position",
                GLFW.GLFW_KEY_L,
                KeyMapping.Category.MISC
        ));

        // Teclas por tick; con el modo pintor activo se aplica la rotación del jugador.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once per buffered press, so the while loop handles every
            // press from the same tick. For example, two quick presses of F toggle paint mode
            // twice and leave it as it was.
            while (paintKey.consumeClick()) {
                PaintMode.toggle();
            }
            // If another screen is open, the press is still consumed but discarded, so it does not
            // open the pose screen later.
            while (poseKey.consumeClick()) {
                // Solo fuera de otras pantallas.
                if (client.screen == null) {
                    client.setScreen(new PoseScreen());
                }
            }
            while (whistleKey.consumeClick()) {
                PaintMode.whistle();
            }
            // Espectador: saltar al siguiente (solo en espectador).
            while (spectateKey.consumeClick()) {
                // Presses made outside spectator mode, or before a player exists, are consumed and
                // dropped rather than sent.
                if (client.player != null && client.player.isSpectator()) {
                    ClientPlayNetworking.send(SpectatePayload.INSTANCE);
                }
            }
            // Bloquear/liberar la posición.
            while (lockKey.consumeClick()) {
                // The client only asks for the toggle. The resulting state comes back through
                // LockStatePayload and is stored in GameLockClient.
                if (client.player != null) {
                    ClientPlayNetworking.send(LockTogglePayload.INSTANCE);
                }
            }
            // Runs after the key loops, so a paint mode toggle made on this tick already affects
            // rotation on the same tick.
            if (PaintMode.isActive() && client.player != null) {
                PaintMode.applyRotation(client.player);
            }
            // The climb controller is ticked every client tick, whether or not paint mode is on
            // and whether or not a player exists. It receives the client and must handle those
            // cases itself.
            ClimbController.tick(client);
        });

        // Canvas completo.
        ClientPlayNetworking.registerGlobalReceiver(PaintFullPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> PaintCanvasManager.setFull(payload.painter(), payload.pixels())));

        // Pinceladas: se aplican los texels recibidos.
        ClientPlayNetworking.registerGlobalReceiver(PaintStrokePayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> PaintCanvasManager.applyTexels(
                        payload.painter(), payload.texels(), payload.colors())));

        // Borrado completo.
        ClientPlayNetworking.registerGlobalReceiver(PaintClearPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> PaintCanvasManager.clear(payload.painter())));

        // Reset: se descarta el canvas del jugador.
        ClientPlayNetworking.registerGlobalReceiver(PaintResetPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> PaintCanvasManager.remove(payload.painter())));

        // Pose de un jugador.
        ClientPlayNetworking.registerGlobalReceiver(PaintPosePayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> PaintPoses.set(payload.painter(), PaintPose.byId(payload.poseId()))));

        // Estado/temporizador de la partida: alimenta el HUD.
        ClientPlayNetworking.registerGlobalReceiver(GameTimePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        GameHud.set(payload.phaseId(), payload.secondsRemaining(),
                                payload.hiders(), payload.seekers())));

        // Número de spawns configurados.
        ClientPlayNetworking.registerGlobalReceiver(GameConfigPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        GameConfigClient.set(payload.hideSpawns(), payload.seekerSpawns())));
        // Spawns marcados.
        ClientPlayNetworking.registerGlobalReceiver(GameSpawnsPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        GameSpawnsClient.set(payload.hide(), payload.seeker())));
        // Avisos de la partida.
        ClientPlayNetworking.registerGlobalReceiver(GameEventPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        GameEvents.add(payload.player(), payload.message())));
        // As with every receiver here, the work is queued with execute so the static client stores
        // are only changed on the client thread. Here the whole score entry list is passed to
        // GameScoresClient.
        ClientPlayNetworking.registerGlobalReceiver(GameScorePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        GameScoresClient.set(payload.entries())));

        // Estado de la posición bloqueada.
        ClientPlayNetworking.registerGlobalReceiver(LockStatePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> GameLockClient.set(payload.locked())));

        // Configuración del agarre.
        ClientPlayNetworking.registerGlobalReceiver(ClimbConfigPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // Both climb settings are applied in one queued task. Because
                    // ClimbController.tick also runs on the client thread, it never sees the
                    // enabled flag from one payload paired with the height from the previous one.
                    ClimbState.setEnabled(payload.enabled());
                    ClimbState.setMaxClimbHeight(payload.maxClimbHeight());
                }));

        // Admin: 0 abre el panel del host, 1 alterna el overlay de debug.
        ClientPlayNetworking.registerGlobalReceiver(HostUiPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    Minecraft mc = ctx.client();
                    // Dispatches on the integer action code. OPEN_HOST sets the host screen in
                    // place of whatever screen is open, and TOGGLE_DEBUG flips the HUD debug
                    // overlay.
                    switch (payload.action()) {
                        case HostUiPayload.OPEN_HOST -> mc.setScreen(new GameHostScreen());
                        case HostUiPayload.TOGGLE_DEBUG -> {
                            // toggleDebug returns the new state, which is used only for the chat
                            // confirmation below.
                            boolean on = GameHud.toggleDebug();
                            // The overlay is toggled even with no player. Only the confirmation
                            // message needs one.
                            if (mc.player != null) {
                                mc.player.sendSystemMessage(Component.literal(
                                        "Game debug overlay: " + (on ? "ON" : "OFF")));
                            }
                        }
                        // Unknown action codes are ignored without error.
                        default -> {
                        }
                    }
                }));

        // Votaciones: estado, imágenes de las opciones al caché y apertura de la pantalla.
        ClientPlayNetworking.registerGlobalReceiver(PollStatePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // The poll state is stored before the images are cached and the screen is
                    // created, so a new PollScreen reads the options from this payload.
                    PollClient.set(payload);
                    for (int i = 0; i < payload.options().size(); i++) {
                        // Images are matched to options by index. A missing or empty image leaves
                        // the cache untouched for that icon. For example, with 3 options and 2
                        // images, only options 0 and 1 are cached.
                        byte[] png = i < payload.images().size() ? payload.images().get(i) : null;
                        if (png != null && png.length > 0) {
                            PollImageCache.put(payload.options().get(i).icon(), png);
                        }
                    }
                    // The screen opens only when the payload is marked open and no PollScreen is
                    // already showing. Repeated state updates while voting therefore update
                    // PollClient without recreating the screen. A payload with open false does not
                    // close it here.
                    if (payload.open() && !(ctx.client().screen instanceof PollScreen)) {
                        ctx.client().setScreen(new PollScreen());
                    }
                }));

        // HUD de la partida.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("chameleon", "game_hud"),
                (graphics, deltaTracker) -> GameHud.render(graphics));

        // Con el chat abierto y el debug activo, los clics los recibe primero el panel de debug.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Only chat screens get the click filter, so all other screens keep their normal mouse
            // handling.
            if (!(screen instanceof ChatScreen)) {
                return;
            }
            // Returning false cancels the chat screen's own click handling. With debug off, the
            // expression is true at once and DebugPanel is never asked. With debug on, the click
            // reaches the chat only if DebugPanel.mouseClicked returns false, so a click the panel
            // consumes never reaches the chat.
            ScreenMouseEvents.allowMouseClick(screen).register((scr, event) ->
                    !GameHud.isDebug()
                            || !DebugPanel.mouseClicked(event.x(), event.y(), event.button()));
        });
    }
}
