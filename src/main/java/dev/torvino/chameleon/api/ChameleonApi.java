package dev.torvino.chameleon.api;

import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GamePhase;
import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameScorePayload;
import dev.torvino.chameleon.paint.PaintServer;
import dev.torvino.chameleon.poll.Poll;
import dev.torvino.chameleon.poll.PollImages;
import dev.torvino.chameleon.poll.PollManager;
import dev.torvino.chameleon.poll.PollOption;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fachada pública de Chameleon:
 * lanzar y parar partidas, gestionar puntos de spawn y el lobby,
 * añadir tiempo, saltar fases, crear votaciones, etc.
 *
 * <p>Todo se ejecuta en el hilo del servidor; usa {@code server.execute(...)} desde
 * otros hilos si es necesario.
 */
public final class ChameleonApi {

    /**
     * Static-only facade; the private constructor keeps it from being instantiated.
     */
    private ChameleonApi() {}

    // ================= PARTIDA =================

    /** Empieza una partida con la configuración actual. Devuelve un error o null si va bien. */
    public static String startGame(MinecraftServer server) { return GameManager.start(server); }

    /** Empieza una partida con la configuración indicada. Devuelve un error o null. */
    public static String startGame(MinecraftServer server, GameSettings settings) {
        return GameManager.start(server, settings);
    }

    /** Para la partida actual. */
    public static void stopGame(MinecraftServer server) { GameManager.stop(server); }

    /** Revancha. Devuelve un error o null. */
    public static String rematch(MinecraftServer server) { return GameManager.rematch(server); }

    /** Pasa a la siguiente fase. */
    public static void skipPhase(MinecraftServer server) { GameManager.skipPhase(server); }

    /** Añade segundos al temporizador de la fase actual. */
    public static void addTime(MinecraftServer server, int seconds) {
        GameManager.addTime(server, seconds);
    }

    // ================= ESTADO =================

    public static boolean isRunning() { return GameManager.isRunning(); }
    public static GamePhase phase() { return GameManager.phase(); }
    public static int secondsRemaining() { return GameManager.secondsRemaining(); }
    public static int hiderCount() { return GameManager.hiderCount(); }
    public static int seekerCount() { return GameManager.seekerCount(); }

    /** Devuelve el motivo por el que no se puede empezar, o null si todo está listo. */
    public static String canStart(MinecraftServer server) { return GameManager.canStart(server); }

    /** Si la partida ya tiene puntos de spawn listos. */
    public static boolean spotsReady() { return GameManager.spotsReady(); }

    /** Número de jugadores actualmente conectados. */
    public static int playerCount(MinecraftServer server) {
        // Counts every connected player, whatever their role or game mode.
        return server.getPlayerList().getPlayers().size();
    }

    // ================= AJUSTES =================

    public static GameSettings settings() { return GameManager.settings(); }
    public static void setSettings(MinecraftServer server, GameSettings settings) {
        GameManager.applySettings(server, settings);
    }

    /** Atajo: activa/desactiva el agarre. */
    public static void setClimbingEnabled(MinecraftServer server, boolean enabled) {
        // Reads the current settings and applies a changed copy; this must run on the server
        // thread so no other settings change lands between the read and the apply.
        GameManager.applySettings(server, GameManager.settings().withClimbing(enabled));
    }

    /** Lee cualquier ajuste por su id. */
    public static Object getSetting(String key) { return GameManager.settings().get(key); }

    /** Escribe un ajuste por su id y aplica la configuración resultante. */
    public static void setSetting(MinecraftServer server, String key, Object value) {
        // Same read-modify-write as setClimbingEnabled, so the server-thread rule applies here
        // too.
        GameManager.applySettings(server, GameManager.settings().withValue(key, value));
    }

    // ================= ESPECIAL =================

    /** Acción de admin: fuerza una atrapada. Devuelve {@code false} si el jugador no está conectado. */
    public static boolean forceCatch(MinecraftServer server, UUID hider) {
        ServerPlayer p = server.getPlayerList().getPlayer(hider);
        // Short-circuits, so GameManager.forceCatch is never called for a UUID with no connected
        // player; false covers both that case and a refused catch.
        return p != null && GameManager.forceCatch(server, p);
    }

    /** Revela a los hiders. */
    public static boolean revealHiders(MinecraftServer server) {
        return GameManager.revealHiders(server);
    }

    /** Alias de {@link #skipPhase(MinecraftServer)}. */
    public static void skipToNextPhase(MinecraftServer server) { GameManager.skipPhase(server); }

    // ================= LOBBY SPAWN =================

    /** Guarda el spawn del lobby. */
    public static void setLobby(String dimension, double x, double y, double z, float yaw, float pitch) {
        GameManager.setLobbySpawnAt(dimension, x, y, z, yaw, pitch);
    }

    public static void clearLobby() { GameManager.clearLobby(); }

    public static boolean hasLobby() { return GameManager.hasLobbySpawn(); }

    public static boolean teleportToLobby(MinecraftServer server, UUID player) {
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        // False when the player is not connected; GameManager.teleportPlayerToLobby is then never
        // called.
        return p != null && GameManager.teleportPlayerToLobby(server, p);
    }

    // ================= SPAWNS =================

    public static void addHideSpawn(MinecraftServer server, String dimension,
                                    double x, double y, double z, float yaw, float pitch) {
        GameManager.addHideSpawnAt(server, dimension, x, y, z, yaw, pitch);
    }

    public static void addSeekerSpawn(MinecraftServer server, String dimension,
                                      double x, double y, double z, float yaw, float pitch) {
        GameManager.addSeekerSpawnAt(server, dimension, x, y, z, yaw, pitch);
    }

    public static void clearHideSpawns(MinecraftServer server) { GameManager.clearHideSpawns(server); }
    public static void clearSeekerSpawns(MinecraftServer server) { GameManager.clearSeekerSpawns(server); }

    public static int hideSpawnCount() { return GameManager.hideSpawnCount(); }
    public static int seekerSpawnCount() { return GameManager.seekerSpawnCount(); }

    // ================= ROL / SKIN =================

    public static void setRole(UUID player, GameRole role) {
        GameManager.setRole(player, role);
    }
    public static GameRole roleOf(UUID player) { return GameManager.roleOf(player); }

    public static void resetSkin(MinecraftServer server, UUID player) {
        // Skin reset goes through PaintServer, not GameManager, so it works whether or not a game
        // is running.
        PaintServer.resetToReal(server, player);
    }

    // ================= PUNTUACIONES =================

    public static int scoreOf(UUID player) { return GameManager.scoreOf(player); }

    public static void resetScores(MinecraftServer server) { GameManager.resetScores(server); }

    public static List<GameScorePayload.Entry> leaderboard() {
        return GameManager.leaderboard();
    }

    // ================= VOTACIONES =================

    public static Poll poll() { return PollManager.poll(); }
    /**
     * Calls isEmpty() on the result directly, so PollManager.poll() must not return null here.
     */
    public static boolean hasPoll() { return !PollManager.poll().isEmpty(); }
    public static List<PollOption> pollOptions() { return PollManager.poll().options(); }

    /** Devuelve qué opción ha votado el jugador, o {@code 0} si no está conectado. */
    public static int voteOf(MinecraftServer server, UUID player) {
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        // A result of 0 does not tell an offline player apart from a PollManager.voteOf result of
        // 0.
        return p == null ? 0 : PollManager.voteOf(server, p);
    }

    public static int pollTotalVotes(MinecraftServer server) {
        // Total is the sum of the per-option tallies, e.g. [3, 0, 2] gives 5; an empty tally list
        // gives 0.
        return PollManager.tallies(server).stream().mapToInt(Integer::intValue).sum();
    }

    // --- edición del borrador ---

    public static void setPoll(MinecraftServer server, Poll poll) {
        PollManager.setPoll(server, poll);
    }

    public static void setPollTitle(MinecraftServer server, String title) {
        PollManager.setTitle(server, title);
    }

    public static int pollImageBytes(String icon) {
        // Byte count of whatever PollImages.load returns for this icon.
        return PollImages.load(icon).length;
    }

    /** Configura una opción sin hover. */
    public static void setPollOption(MinecraftServer server, int slot, String icon,
                                     String text, String description) {
        // Passes an empty hover string, which the overload below treats as "no hover".
        setPollOption(server, slot, icon, text, description, "");
    }

    /** Configura una opción con hover (vacío = sin hover). */
    public static void setPollOption(MinecraftServer server, int slot, String icon,
                                     String text, String description, String hover) {
        // Each call builds a new PollOption for the slot from the four values given.
        PollManager.setOption(server, slot, new PollOption(icon, text, description, hover));
    }

    public static void clearPollOptions(MinecraftServer server) {
        PollManager.clearOptions(server);
    }

    public static void clearPollVotes(MinecraftServer server) {
        PollManager.clearVotes(server);
    }

    /** Devuelve el conteo de votos por opción. */
    public static List<Integer> pollTallies(MinecraftServer server) {
        return PollManager.tallies(server);
    }

    /** Registra el voto del jugador por la opción {@code option}. Devuelve {@code true} si se aceptó. */
    public static boolean vote(MinecraftServer server, UUID player, int option) {
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        // An offline player's vote is rejected before PollManager sees it.
        return p != null && PollManager.vote(server, p, option);
    }

    // --- ciclo (abrir / temporizador / cerrar) ---

    /** Abre la votación ya configurada solo para un jugador. */
    public static void openPollFor(MinecraftServer server, UUID player) {
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        // An offline player is ignored with no result, unlike the boolean-returning player lookups
        // above.
        if (p != null) {
            PollManager.openFor(p);
        }
    }

    /** Abre la votación ya configurada para todos los jugadores conectados. */
    public static void openPollForAll(MinecraftServer server) {
        PollManager.broadcastOpen(server);
    }

    /** Inicia una votación temporizada de {@code seconds} segundos. */
    public static void startTimedPoll(MinecraftServer server, int seconds) {
        PollManager.startTimedPoll(server, seconds);
    }

    /** Cierra la votación. */
    public static void closePoll(MinecraftServer server) {
        PollManager.closePoll(server);
    }

    /** ¿Hay una votación en modo temporizado activa? */
    public static boolean isPollRunning() { return PollManager.isTimedPollRunning(); }
    public static int pollSecondsRemaining() { return PollManager.secondsRemaining(); }

    /** Devuelve la opción ganadora de la votación. */
    public static int pollWinner(MinecraftServer server) {
        return PollManager.winner(server);
    }

    // ================= MISC =================

    public static void clearAllSpawns(MinecraftServer server) {
        // Same as clearHideSpawns followed by clearSeekerSpawns, in that order.
        GameManager.clearHideSpawns(server);
        GameManager.clearSeekerSpawns(server);
    }
}
