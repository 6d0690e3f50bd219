/*
 * Runs one server-wide hide-and-seek round in static state: a lobby role pick, a STARTING hold, a
 * HIDING countdown, a SEEKING countdown, then an optional ENDED window before cleanup. start()
 * splits the online players into seekers and hiders, sets up the scoreboard teams and teleports
 * everyone, and a per-tick call to tick() holds players in place, counts whole seconds and moves
 * between phases through beginHiding, advance, endRound and finishRound. Catches come in through
 * onAttack or forceCatch, and joins and leaves go through onPlayerJoin and onPlayerLeave. Every
 * change to spawns, roles, settings or scores is written out at once through save(). Clients are
 * kept current through payloads sent by the broadcast helpers.
 */
package dev.torvino.chameleon.game;

import dev.torvino.chameleon.api.ChameleonEvents;
import dev.torvino.chameleon.game.net.ClimbConfigPayload;
import dev.torvino.chameleon.game.net.GameConfigPayload;
import dev.torvino.chameleon.game.net.GameEventPayload;
import dev.torvino.chameleon.game.net.GameScorePayload;
import dev.torvino.chameleon.game.net.GameSpawnsPayload;
import dev.torvino.chameleon.game.net.GameTimePayload;
import dev.torvino.chameleon.game.net.LockStatePayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * Server-side hide-and-seek state machine (lobby -> STARTING -> HIDING -> SEEKING -> over).
 * Name tags are controlled through two scoreboard teams: hiders' tags are hidden from other
 * teams, seekers' tags are never shown. Depending on the settings, a caught hider either
 * spectates or joins the seekers until the round ends. All tunables come from
 * {@link GameSettings}, which is persisted.
 */
public final class GameManager {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private GameManager() {
    }

    /** A spawn point: dimension, position and rotation. */
    private record Spot(String dim, double x, double y, double z, float yaw, float pitch) {
        /**
         * Stores the dimension as its identifier string, which teleport() parses back to find the
         * level again.
         */
        static Spot of(ServerPlayer p) {
            return new Spot(p.level().dimension().identifier().toString(),
                    p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        }
    }

    /**
     * ensureTeam() looks up these names before it creates a team, so each round reuses the same
     * two scoreboard teams and only resets their options.
     */
    public static final String HIDERS_TEAM = "chameleon_hiders";
    public static final String SEEKERS_TEAM = "chameleon_seekers";

    /**
     * Picks random spawns in randomSpot(); the shuffle of AUTO players in start() uses the
     * Collections default source instead.
     */
    private static final Random RANDOM = new Random();

    /**
     * Stored with the saved settings; a saved settings block with a different version is
     * replaced with {@link GameSettings#DEFAULT} on load.
     */
    private static final int SETTINGS_VERSION = 6;

    /** Attribute modifier marker for the player-size setting. */
    private static final Identifier SIZE_MODIFIER_ID = Identifier.fromNamespaceAndPath("chameleon", "player_size");

    /**
     * Spawn lists are index-addressed by the remove, teleport and describe methods, so their order
     * is what users see, and removing one shifts the later ones down.
     */
    private static final List<Spot> hideSpots = new ArrayList<>();
    private static final List<Spot> seekerSpots = new ArrayList<>();

    /**
     * Changed only through setPhase(), so every transition fires the phase-change event.
     */
    private static GamePhase phase = GamePhase.IDLE;
    /**
     * The running phase's timer in whole seconds; tick() and tickEnded() lower it once per 20
     * ticks.
     */
    private static int secondsRemaining = 0;
    /**
     * Fixed in start() and copied into secondsRemaining only when advance() moves from HIDING to
     * SEEKING.
     */
    private static int seekSeconds = 0;
    /**
     * Kept through the STARTING countdown so the lobby wait does not eat into the hiding time.
     */
    private static int pendingHideSeconds = 0;
    /**
     * Counts server ticks up to 20, one second; it is reset at each phase entry so the first
     * second of a phase is a full one.
     */
    private static int tickCounter = 0;
    /**
     * These flags are snapshots of the settings taken in start() and read later instead of
     * settings(), so they hold for the whole round; only autoRotate is also refreshed by
     * applySettings() and load().
     */
    private static boolean glowHiders = false;
    private static boolean spectatorOnCatch = false;
    private static boolean seekerBlindness = false;
    private static boolean autoRotate = false;
    /**
     * Null until start, applySettings or load fills it; settings() then falls back to
     * GameSettings.DEFAULT.
     */
    private static GameSettings lastSettings = null;
    private static Spot lobbySpot = null;
    /**
     * Carried from endRound() across the ENDED window so that finishRound() knows which side won
     * when it rotates roles.
     */
    private static boolean endedHidersWin = false;
    /**
     * When true, seekers get no assigned spot, so the HIDING hold loop skips them and
     * beginHiding() gives them no blindness.
     */
    private static boolean seekersWaitInLobby = false;

    /**
     * Live membership: a caught hider leaves hiders and, unless spectating is on, joins seekers.
     */
    private static final Set<UUID> seekers = new HashSet<>();
    private static final Set<UUID> hiders = new HashSet<>();
    /** Players who joined/were caught mid-round and are spectating until it ends. */
    private static final Set<UUID> spectated = new HashSet<>();
    /** Each player's assigned spawn; everyone is held there while STARTING, seekers also while HIDING. */
    private static final Map<UUID, Spot> assigned = new HashMap<>();
    /** Lobby role picks: UUID -> GameRole. Unset players are GameRole.AUTO. */
    private static final Map<UUID, GameRole> forcedRoles = new HashMap<>();

    public static GamePhase phase() {
        return phase;
    }

    /** Phase transition with event firing, all callers go through here. */
    private static void setPhase(MinecraftServer server, GamePhase next) {
        // A request for the current phase does nothing and fires no event.
        if (phase == next) {
            return;
        }
        GamePhase prev = phase;
        phase = next;
        ChameleonEvents.firePhaseChange(server, prev, next);
    }

    /** Null when a round could start now, otherwise the reason it can't. */
    public static String canStart(MinecraftServer server) {
        // Runs the same spawn and player-count checks as start(), without the role split. The
        // minimum is never below 2: minPlayers 1 still needs 2 players.
        if (!spotsReady()) {
            return "Set at least one hide spawn first.";
        }
        int players = server.getPlayerList().getPlayers().size();
        int min = Math.max(2, settings().minPlayers());
        if (players < min) {
            return "Need at least " + min + " players to start.";
        }
        return null;
    }

    /**
     * Top 12 by points, in descending order; see scorePayload().
     */
    public static List<GameScorePayload.Entry> leaderboard() {
        return scorePayload().entries();
    }

    public static boolean isRunning() {
        // ENDED is not counted as running, so during the end window the block-use lock, position
        // lock, addTime and join/leave handling are off, while tick() still counts down.
        return phase == GamePhase.STARTING || phase == GamePhase.HIDING || phase == GamePhase.SEEKING;
    }

    public static int secondsRemaining() {
        return secondsRemaining;
    }

    public static int hiderCount() {
        return hiders.size();
    }

    public static int seekerCount() {
        return seekers.size();
    }

    // ---- lobby role picks ---------------------------------------------------

    public static void setRole(UUID id, GameRole role) {
        // AUTO is stored as the absence of an entry, so the map only holds explicit picks; null is
        // treated the same as AUTO.
        if (role == null || role == GameRole.AUTO) {
            forcedRoles.remove(id);
        } else {
            forcedRoles.put(id, role);
        }
        // Role picks are persisted right away and survive restarts until cleared or rewritten by
        // auto-rotate.
        save();
    }

    public static GameRole roleOf(UUID id) {
        return forcedRoles.getOrDefault(id, GameRole.AUTO);
    }

    // ---- spawns -------------------------------------------------------------

    public static void addHideSpawn(MinecraftServer server, ServerPlayer p) {
        // Each spawn edit is saved and then rebroadcast, so every client's counts and spawn
        // markers follow the list.
        hideSpots.add(Spot.of(p));
        save();
        broadcastConfig(server);
    }

    public static void addSeekerSpawn(MinecraftServer server, ServerPlayer p) {
        seekerSpots.add(Spot.of(p));
        save();
        broadcastConfig(server);
    }

    /** Adds a hide spawn at an exact position. */
    public static void addHideSpawnAt(MinecraftServer server, String dimension,
                                      double x, double y, double z, float yaw, float pitch) {
        hideSpots.add(new Spot(dimension, x, y, z, yaw, pitch));
        save();
        broadcastConfig(server);
    }

    public static void addSeekerSpawnAt(MinecraftServer server, String dimension,
                                        double x, double y, double z, float yaw, float pitch) {
        seekerSpots.add(new Spot(dimension, x, y, z, yaw, pitch));
        save();
        broadcastConfig(server);
    }

    /** The lobby spawn: players return here after a round, and seekers wait here when no seeker spawn is set. */
    public static void setLobbySpawn(ServerPlayer p) {
        // Only saved, not broadcast; the lobby is not part of the spawn payloads.
        lobbySpot = Spot.of(p);
        save();
    }

    public static void setLobbySpawnAt(String dimension, double x, double y, double z, float yaw, float pitch) {
        lobbySpot = new Spot(dimension, x, y, z, yaw, pitch);
        save();
    }

    public static boolean hasLobbySpawn() {
        return lobbySpot != null;
    }

    public static void clearLobby() {
        lobbySpot = null;
        save();
    }

    /** Teleport one player to the lobby spawn; false if none is set. */
    public static boolean teleportPlayerToLobby(MinecraftServer server, ServerPlayer p) {
        if (lobbySpot == null) {
            return false;
        }
        teleport(server, p, lobbySpot);
        return true;
    }

    public static String describeLobby() {
        return lobbySpot == null ? null : describe(lobbySpot);
    }

    private static void teleportAllToLobby(MinecraftServer server) {
        if (lobbySpot == null) {
            return;
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            teleport(server, p, lobbySpot);
        }
    }

    public static void clearHideSpawns(MinecraftServer server) {
        hideSpots.clear();
        save();
        broadcastConfig(server);
    }

    public static void clearSeekerSpawns(MinecraftServer server) {
        seekerSpots.clear();
        save();
        broadcastConfig(server);
    }

    public static int hideSpawnCount() {
        return hideSpots.size();
    }

    public static int seekerSpawnCount() {
        return seekerSpots.size();
    }

    public static void removeHideSpawn(MinecraftServer server, int index) {
        // An out-of-range index is ignored without any message. Removing index 0 from [A, B] makes
        // B index 0.
        if (index >= 0 && index < hideSpots.size()) {
            hideSpots.remove(index);
            save();
            broadcastConfig(server);
        }
    }

    public static void removeSeekerSpawn(MinecraftServer server, int index) {
        if (index >= 0 && index < seekerSpots.size()) {
            seekerSpots.remove(index);
            save();
            broadcastConfig(server);
        }
    }

    /** Moves a player to a spawn by index. */
    public static void teleportPlayerToHideSpawn(MinecraftServer server, ServerPlayer p, int index) {
        // Out-of-range indexes do nothing, matching the indexes shown by describeSpawns().
        if (index >= 0 && index < hideSpots.size()) {
            teleport(server, p, hideSpots.get(index));
        }
    }

    public static void teleportPlayerToSeekerSpawn(MinecraftServer server, ServerPlayer p, int index) {
        if (index >= 0 && index < seekerSpots.size()) {
            teleport(server, p, seekerSpots.get(index));
        }
    }

    /** The spawn list as indexed display strings. */
    public static List<String> describeSpawns(boolean hide) {
        // Each line starts with the spot's current index, the same one the remove and teleport
        // methods take.
        List<Spot> spots = hide ? hideSpots : seekerSpots;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spots.size(); i++) {
            out.add(i + ": " + describe(spots.get(i)));
        }
        return out;
    }

    private static String describe(Spot s) {
        // Coordinates are shown to one decimal and the angles are rounded to whole degrees.
        return String.format("%s %.1f %.1f %.1f (yaw %.0f, pitch %.0f)",
                s.dim(), s.x(), s.y(), s.z(), s.yaw(), s.pitch());
    }

    public static boolean spotsReady() {
        // Only hide spawns are required; without seeker spawns the seekers wait in the lobby
        // instead.
        return !hideSpots.isEmpty();
    }

    // ---- lifecycle ----------------------------------------------------------

    /** Starts with the default settings, overriding the seeker count and timers. */
    public static String start(MinecraftServer server, int seekerCount, int hideSeconds, int seekTime) {
        // Every other setting keeps its default value.
        return start(server, GameSettings.DEFAULT
                .withSeekers(seekerCount).withHideSeconds(hideSeconds).withSeekSeconds(seekTime));
    }

    /**
     * Start with the full settings block. Returns null on success, or an error message.
     * Stores the settings so {@link #rematch} can replay them.
     */
    public static String start(MinecraftServer server, GameSettings settings) {
        // Sanitizing first means every later check and stored value uses the cleaned settings.
        settings = settings.sanitized();
        if (!spotsReady()) {
            return "Set at least one hide spawn first (open Spawns…).";
        }
        List<ServerPlayer> all = new ArrayList<>(server.getPlayerList().getPlayers());
        // Counts every online player, including anyone who will end up with no role; the floor of
        // 2 applies here as well.
        if (all.size() < Math.max(2, settings.minPlayers())) {
            return "Need at least " + Math.max(2, settings.minPlayers()) + " players to start.";
        }
        // Forced roles first; AUTO players are shuffled to fill the seeker quota, the rest hide.
        List<ServerPlayer> chosenSeekers = new ArrayList<>();
        // Each online player lands in exactly one of these three lists, based on their lobby pick.
        List<ServerPlayer> chosenHiders = new ArrayList<>();
        List<ServerPlayer> auto = new ArrayList<>();
        for (ServerPlayer p : all) {
            switch (roleOf(p.getUUID())) {
                case SEEKER -> chosenSeekers.add(p);
                case HIDER -> chosenHiders.add(p);
                default -> auto.add(p);
            }
        }
        // Only AUTO players are shuffled, so a forced seeker always seeks and a forced hider
        // always hides.
        Collections.shuffle(auto);
        // Forced seekers are never demoted, and AUTO players only top the count up. Quota 3 with 1
        // forced seeker and 4 AUTO gives 2 AUTO seekers and 2 hiders; quota 1 with 2 forced
        // seekers takes no AUTO players.
        int seekerTarget = Math.max(settings.seekers(), chosenSeekers.size());
        while (chosenSeekers.size() < seekerTarget && !auto.isEmpty()) {
            chosenSeekers.add(auto.remove(0));
        }
        chosenHiders.addAll(auto);
        // These failures return before any state is touched, so a refused start leaves the
        // previous state as it was.
        if (chosenSeekers.isEmpty()) {
            return "Need at least one seeker.";
        }
        if (chosenHiders.isEmpty()) {
            return "Need at least one hider.";
        }

        // Per-round state is wiped before the new teams are assigned, including the leftovers an
        // ENDED-less stop may keep.
        seekers.clear();
        hiders.clear();
        originalSeekers.clear();
        surviveCounter = 0;
        glowPending = false;
        seekElapsed = 0;
        roundHiddenSecs.clear();
        roundCatches.clear();
        roundPoints.clear();
        locked.clear();
        assigned.clear();
        // Players left in spectator mode from the last round get their default game mode back
        // before the new round begins.
        clearSpectators(server);
        for (ServerPlayer p : all) {
            dev.torvino.chameleon.paint.PaintServer.resetPose(server, p.getUUID());
        }

        // The team options are rewritten on every start, so a changed collision setting takes
        // effect even on existing teams.
        Scoreboard scoreboard = server.getScoreboard();
        // Hiders: name tags hidden from other teams.
        PlayerTeam hiderTeam = ensureTeam(scoreboard, HIDERS_TEAM, ChatFormatting.GREEN,
                Team.Visibility.HIDE_FOR_OTHER_TEAMS, settings.collision());
        // Seekers: name tags never shown.
        PlayerTeam seekerTeam = ensureTeam(scoreboard, SEEKERS_TEAM, ChatFormatting.RED,
                Team.Visibility.NEVER, settings.collision());

        // Without seeker spawns the seekers wait in the lobby and skip the blindness.
        seekersWaitInLobby = seekerSpots.isEmpty();
        // The seeker is recorded twice: seekers grows as hiders are converted, while
        // originalSeekers keeps the starting seekers for the sweep bonus.
        for (ServerPlayer p : chosenSeekers) {
            seekers.add(p.getUUID());
            originalSeekers.add(p.getUUID());
            scoreboard.addPlayerToTeam(p.getScoreboardName(), seekerTeam);
            applySpeed(p, settings.seekerSpeed());
            // With no seeker spawns and no lobby spot, the seeker stays where they stand, and is
            // not held since they have no assigned entry.
            if (seekersWaitInLobby) {
                if (lobbySpot != null) {
                    teleport(server, p, lobbySpot);
                }
            } else {
                // Spots are drawn independently for each player, so several players can share one
                // spot.
                Spot s = randomSpot(seekerSpots);
                assigned.put(p.getUUID(), s);
                teleport(server, p, s);
            }
        }
        for (ServerPlayer p : chosenHiders) {
            hiders.add(p.getUUID());
            scoreboard.addPlayerToTeam(p.getScoreboardName(), hiderTeam);
            applySpeed(p, settings.hiderSpeed());
            // Hiders are held at this spot only during STARTING; during HIDING they move freely.
            Spot s = randomSpot(hideSpots);
            assigned.put(p.getUUID(), s);
            teleport(server, p, s);
        }

        // The seek time grows with the online player count. For example, seekSeconds 120,
        // secondsPerPlayer 10 and 6 players give 180 seconds.
        seekSeconds = settings.seekSeconds() + settings.secondsPerPlayer() * all.size();
        // Stored for beginHiding(), which starts the hide timer only after any STARTING countdown.
        pendingHideSeconds = settings.hideSeconds();
        glowHiders = settings.glowHiders();
        spectatorOnCatch = settings.spectatorOnCatch();
        seekerBlindness = settings.seekerBlindness();
        autoRotate = settings.autoRotate();
        // Stored so that settings() returns this round's values while it runs, and rematch() can
        // replay them.
        lastSettings = settings;
        // The climb options go into ClimbState and are pushed to every client before the round
        // begins.
        ClimbState.setEnabled(settings.climbing());
        ClimbState.setMaxClimbHeight(settings.maxClimbHeight());
        broadcastClimbConfig(server);

        tickCounter = 0;
        // Scales every online player, not only participants; stop() puts the scale back to 1.
        applyPlayerSizeToAll(server, settings.playerSize());

        // A positive lobbySeconds adds a STARTING countdown in which everyone is held at their
        // spawn; zero goes straight to hiding.
        if (settings.lobbySeconds() > 0) {
            setPhase(server, GamePhase.STARTING);
            secondsRemaining = settings.lobbySeconds();
            broadcastTime(server);
            playToAll(server, SoundEvents.NOTE_BLOCK_PLING.value(), 1.0F);
            announce(server, Component.literal("Get ready: game starting!").withStyle(ChatFormatting.AQUA));
        } else {
            beginHiding(server);
        }
        // Persists lastSettings so that a restart keeps this round's settings as the defaults.
        save();
        // Fired after the phase is set, so listeners see STARTING or HIDING.
        ChameleonEvents.fireRoundStart(server);
        return null;
    }

    /** Replay the last settings with fresh teams and spawns. */
    public static String rematch(MinecraftServer server) {
        // load() and applySettings() also fill lastSettings, so this message only appears while it
        // is still null.
        if (lastSettings == null) {
            return "No previous game to rematch.";
        }
        return start(server, lastSettings);
    }

    public static String start(MinecraftServer server) {
        return start(server, settings());
    }

    public static GameSettings settings() {
        // Read throughout a round, so values not snapshotted in start() (points, grace, glow delay
        // and the like) follow any applySettings() call at once.
        return lastSettings == null ? GameSettings.DEFAULT : lastSettings;
    }

    /** Overwrites the stored defaults without starting a round. */
    public static void applySettings(MinecraftServer server, GameSettings s) {
        // Only autoRotate and the climb state are refreshed here; the other round flags keep their
        // start() snapshot until the next start.
        lastSettings = s.sanitized();
        autoRotate = lastSettings.autoRotate();
        ClimbState.setEnabled(lastSettings.climbing());
        ClimbState.setMaxClimbHeight(lastSettings.maxClimbHeight());
        broadcastClimbConfig(server);
        save();
    }

    private static void beginHiding(MinecraftServer server) {
        // Called either when the STARTING countdown ends or from skipPhase().
        setPhase(server, GamePhase.HIDING);
        // The hide timer starts from the value start() deferred, and the tick count restarts so
        // the first second is full.
        secondsRemaining = pendingHideSeconds;
        tickCounter = 0;
        // Blindness is only used when seekers are held at seeker spawns; lobby-waiting seekers can
        // already see nothing of the hiding area.
        if (seekerBlindness && !seekersWaitInLobby) {
            for (UUID id : seekers) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null) {
                    // Duration -1 means the blindness never expires on its own. It is removed when
                    // seeking begins, the round stops or the seeker leaves.
                    p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, -1, 0));
                }
            }
        }
        broadcastTime(server);
        playToAll(server, SoundEvents.NOTE_BLOCK_PLING.value(), 1.3F);
        announce(server, Component.literal("Hide! " + seekers.size() + " seeker(s), "
                + hiders.size() + " hider(s).").withStyle(ChatFormatting.YELLOW));
        // A null player is sent as GameEventPayload.NO_PLAYER.
        sendEvent(server, null, "Game started: " + seekers.size() + " seeker(s)");
    }

    /** Stop the round: clears teams and ends the phase. */
    public static void stop(MinecraftServer server) {
        // Cleanup covers every online player, not just participants, so these five effect types
        // are removed from everyone, whatever their source.
        Scoreboard scoreboard = server.getScoreboard();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            scoreboard.removePlayerFromTeam(p.getScoreboardName());
            p.removeEffect(MobEffects.BLINDNESS);
            p.removeEffect(MobEffects.GLOWING);
            p.removeEffect(MobEffects.NIGHT_VISION);
            p.removeEffect(MobEffects.REGENERATION);
            p.removeEffect(MobEffects.JUMP_BOOST);
            // A multiplier of 1.0 only removes the role-speed modifier.
            applySpeed(p, 1.0F);
            dev.torvino.chameleon.paint.PaintServer.resetPose(server, p.getUUID());
            dev.torvino.chameleon.paint.PaintServer.resetToReal(server, p.getUUID());
        }
        // Clearing the pending glow and the seek clock keeps a later round from inheriting them.
        glowPending = false;
        seekElapsed = 0;
        // Each locked player who is still online is told their lock is off before the map is
        // cleared.
        for (UUID id : locked.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                ServerPlayNetworking.send(p, new LockStatePayload(false));
            }
        }
        locked.clear();
        // Also resets the remembered scale, so reapplyPlayerSize() gives newcomers size 1.
        applyPlayerSizeToAll(server, 1.0F);
        // Must run before the sets are cleared; it reads the spectated set itself.
        clearSpectators(server);
        seekers.clear();
        hiders.clear();
        assigned.clear();
        // Reached from a manual stop, from onPlayerLeave, or from finishRound after the end
        // window.
        setPhase(server, GamePhase.IDLE);
        // The final broadcast tells clients the round is over with a zero timer.
        secondsRemaining = 0;
        broadcastTime(server);
    }

    /** Restores spectator players (joined mid-round or caught) to the server's default mode. */
    private static void clearSpectators(MinecraftServer server) {
        // Only players still in spectator mode are switched back, so a player whose mode was
        // changed in some other way keeps it.
        GameType restore = server.getDefaultGameType();
        for (UUID id : spectated) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null && p.gameMode() == GameType.SPECTATOR) {
                p.setGameMode(restore);
            }
        }
        spectated.clear();
    }

    /** Adds (or with a negative value, removes) seconds from the current timer. */
    public static void addTime(MinecraftServer server, int deltaSeconds) {
        if (!isRunning()) {
            return;
        }
        // The timer never goes below 1. With 10 seconds left, -30 gives 1, and the next counted
        // second reaches 0 and moves the phase on.
        secondsRemaining = Math.max(1, secondsRemaining + deltaSeconds);
        broadcastTime(server);
    }

    /** Jumps to the next phase. */
    public static void skipPhase(MinecraftServer server) {
        // beginHiding() broadcasts the time itself; advance() does not, hence the extra broadcast.
        // SEEKING skips to a hiders win.
        if (phase == GamePhase.STARTING) {
            beginHiding(server);
        } else if (phase == GamePhase.HIDING || phase == GamePhase.SEEKING) {
            advance(server);
            broadcastTime(server);
        }
    }

    /** POV of the next living hider during the round. */
    public static void spectateNext(MinecraftServer server, ServerPlayer viewer) {
        // Only spectators can cycle, and only while a round runs.
        if (!isRunning() || !viewer.isSpectator()) {
            return;
        }
        // Only hiders not yet caught.
        List<ServerPlayer> live = new ArrayList<>();
        // hiders only holds uncaught players, and the online check drops anyone missing from the
        // player list.
        for (UUID id : hiders) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                live.add(p);
            }
        }
        // With nobody left to watch, the viewer's camera goes back to the viewer.
        if (live.isEmpty()) {
            viewer.setCamera(viewer);
            return;
        }
        Entity current = viewer.getCamera();
        // idx stays -1 when the viewer is not watching a live hider, so (-1 + 1) % n picks the
        // first one. With 3 hiders and idx 2, the result wraps to 0. The order follows HashSet
        // iteration.
        int idx = -1;
        for (int i = 0; i < live.size(); i++) {
            if (live.get(i) == current) {
                idx = i;
                break;
            }
        }
        ServerPlayer next = live.get((idx + 1) % live.size());
        viewer.setCamera(next);
        viewer.sendSystemMessage(Component.literal("Spectating " + next.getScoreboardName())
                .withStyle(ChatFormatting.GRAY));
    }

    // ---- scores -------------------------------------------------------------

    private static final Map<UUID, Integer> scores = new HashMap<>();
    /**
     * The last known scoreboard name for each scored player, so that the leaderboard and the stats
     * can name players who are offline.
     */
    private static final Map<UUID, String> scoreNames = new HashMap<>();

    public static int scoreOf(UUID id) {
        return scores.getOrDefault(id, 0);
    }

    /** Current hiders and seekers. */
    private static Set<UUID> participants() {
        // Returns a new set, so callers can iterate it while hiders or seekers change.
        Set<UUID> all = new HashSet<>(hiders);
        all.addAll(seekers);
        return all;
    }

    /** True for this round's hiders and seekers. */
    public static boolean isParticipant(UUID id) {
        return hiders.contains(id) || seekers.contains(id);
    }

    /** True while a round runs with fall damage turned off. */
    public static boolean fallDamageDisabled() {
        // Reads the live settings, so it follows applySettings() during a round.
        return isRunning() && !settings().fallDamage();
    }

    /**
     * The starting seekers only: converted hiders are never added, and onPlayerLeave() removes
     * leavers.
     */
    private static final Set<UUID> originalSeekers = new HashSet<>();

    // ---- round rules --------------------------------------------------------

    /** Seconds between survival point awards. */
    private static final int SURVIVE_INTERVAL = 20;

    /**
     * Counts seconds of SEEKING up to SURVIVE_INTERVAL; start() resets it, so a partial count
     * never carries into a new round.
     */
    private static int surviveCounter = 0;

    /** Per-round stats. */
    private static final Map<UUID, Integer> roundHiddenSecs = new HashMap<>();
    /**
     * These per-round stats are cleared in start() and read by announceStats() when the round
     * ends.
     */
    private static final Map<UUID, Integer> roundCatches = new HashMap<>();
    private static final Map<UUID, Integer> roundPoints = new HashMap<>();

    // ---- tick ---------------------------------------------------------------

    /** Attribute modifier marker for the role speed. */
    private static final Identifier SPEED_MODIFIER_ID =
            Identifier.fromNamespaceAndPath("chameleon", "role_speed");

    /**
     * Set by advance() when the hider glow has a delay, and cleared once the glow fires, on
     * revealHiders() or on stop().
     */
    private static boolean glowPending = false;
    /**
     * Seconds since SEEKING began; the grace period and the glow delay are both measured against
     * it.
     */
    private static int seekElapsed = 0;

    /** Counts down the post-round window, then cleans up. */
    private static void tickEnded(MinecraftServer server) {
        // Uses the same 20-tick second as tick(); tickCounter was reset in endRound().
        if (++tickCounter < 20) {
            return;
        }
        tickCounter = 0;
        secondsRemaining--;
        // finishRound() teleports everyone to the lobby and runs stop(), which sets the phase back
        // to IDLE.
        if (secondsRemaining <= 0) {
            finishRound(server);
        } else {
            broadcastTime(server);
        }
    }

    /** Called every server tick. */
    public static void tick(MinecraftServer server) {
        // The post-round window counts down on its own.
        if (phase == GamePhase.ENDED) {
            // The ENDED window takes no part in any of the round logic below.
            tickEnded(server);
            return;
        }
        // IDLE does nothing here.
        if (!isRunning()) {
            return;
        }
        // Hold everyone at their spawns while starting, and the seekers while hiding.
        if (phase == GamePhase.STARTING) {
            // Every assigned player is teleported back to their spawn on every tick, so nobody can
            // walk away before hiding begins.
            holdAll(server);
        } else if (phase == GamePhase.HIDING) {
            // Only seekers are held while hiding; lobby-waiting seekers have no assigned spot and
            // are skipped.
            for (UUID id : seekers) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                Spot s = assigned.get(id);
                if (p != null && s != null) {
                    teleport(server, p, s);
                }
            }
        }

        // Runs every tick, so a locked player is snapped back before they can move far.
        holdLocked(server);

        // Everything below runs once per second.
        if (++tickCounter < 20) {
            return;
        }
        tickCounter = 0;

        // Keep participants fed during the round.
        if (settings().keepFed()) {
            // Food is topped up each second for hiders and seekers only, not spectators.
            for (UUID id : participants()) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null) {
                    p.getFoodData().setFoodLevel(20);
                    p.getFoodData().setSaturation(5.0F);
                }
            }
        }
        // The perks last 3 seconds and are renewed each second, so they never lapse during a round
        // and run out soon after it.
        applyRoundPerks(server);

        // Lowered before the checks below, so a timer of 1 ends its phase on this same second.
        secondsRemaining--;

        if (phase == GamePhase.SEEKING) {
            // Counts from 1 on the first second of seeking.
            seekElapsed++;
            // With glowDelaySeconds 30, the glow starts on the 30th second of seeking.
            if (glowPending && seekElapsed >= settings().glowDelaySeconds()) {
                glowPending = false;
                applyGlow(server);
                announce(server, Component.literal("The hiders are glowing!")
                        .withStyle(ChatFormatting.GOLD));
            }
            // Survival: time + points for still-hiding hiders.
            for (UUID id : hiders) {
                // Each uncaught hider gets one hidden second per second of seeking.
                roundHiddenSecs.merge(id, 1, Integer::sum);
            }
            // On every 20th seeking second, each remaining hider gets survivePoints. award()
            // returns false for offline hiders or 0 points, and then no score broadcast is sent.
            if (++surviveCounter >= SURVIVE_INTERVAL) {
                surviveCounter = 0;
                boolean awarded = false;
                for (UUID id : hiders) {
                    if (award(server.getPlayerList().getPlayer(id), settings().survivePoints())) {
                        awarded = true;
                    }
                }
                if (awarded) {
                    broadcastScores(server);
                }
            }
        }

        // STARTING moves to hiding; HIDING and SEEKING go through advance(), which may end the
        // round.
        if (secondsRemaining <= 0) {
            if (phase == GamePhase.STARTING) {
                beginHiding(server);
            } else {
                advance(server);
            }
        }
        // Sent every second, even after a transition, so clients always get the new phase and
        // timer.
        broadcastTime(server);
    }

    /** Keeps every assigned player at their spawn. */
    private static void holdAll(MinecraftServer server) {
        // Players missing from the player list are skipped but keep their entry.
        for (Map.Entry<UUID, Spot> e : assigned.entrySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p != null) {
                teleport(server, p, e.getValue());
            }
        }
    }

    // ---- interaction and hit rules ------------------------------------------------

    /**
     * During a round, using buttons, levers, beds, bells, redstone components, lecterns
     * and containers is blocked.
     */
    public static InteractionResult onUseBlock(Player player, Level level, BlockHitResult hit) {
        // Client-side calls and calls outside a round pass through untouched.
        if (!isRunning() || !(player instanceof ServerPlayer)) {
            return InteractionResult.PASS;
        }
        BlockPos pos = hit.getBlockPos();
        // FAIL stops the use; PASS lets other handlers and the default behaviour run.
        return isInteractionLocked(level, pos, level.getBlockState(pos))
                ? InteractionResult.FAIL : InteractionResult.PASS;
    }

    private static boolean isInteractionLocked(Level level, BlockPos pos, BlockState state) {
        // Tags cover the whole family of buttons, beds and shulker boxes.
        if (state.is(BlockTags.BUTTONS) || state.is(BlockTags.BEDS)
                || state.is(BlockTags.SHULKER_BOXES)) {
            return true;
        }
        if (state.is(Blocks.LEVER) || state.is(Blocks.BELL) || state.is(Blocks.NOTE_BLOCK)
                || state.is(Blocks.REPEATER) || state.is(Blocks.COMPARATOR)
                || state.is(Blocks.DAYLIGHT_DETECTOR) || state.is(Blocks.LECTERN)) {
            return true;
        }
        // Any block whose block entity is a Container, such as chests, barrels and hoppers, is
        // locked as well.
        return level.getBlockEntity(pos) instanceof Container;
    }

    /**
     * Hanging entities can't be attacked during a round or its end window; in the seek
     * phase a seeker's hit on a hider catches them.
     */
    public static InteractionResult onAttack(Player attacker, Entity target) {
        // Item frames, paintings and other hanging entities stay protected through the ENDED
        // window as well.
        if ((isRunning() || phase == GamePhase.ENDED) && target instanceof HangingEntity) {
            return InteractionResult.FAIL;
        }
        if (phase != GamePhase.SEEKING) {
            return InteractionResult.PASS;
        }
        // Only player-on-player hits count as catches.
        if (!(attacker instanceof ServerPlayer seeker) || !(target instanceof ServerPlayer hider)) {
            return InteractionResult.PASS;
        }
        // The seeker must be a current seeker, so a hider converted on an earlier catch can catch
        // others.
        if (!seekers.contains(seeker.getUUID()) || !hiders.contains(hider.getUUID())) {
            return InteractionResult.PASS;
        }
        // Grace period: no catching yet.
        if (seekElapsed < settings().graceSeconds()) {
            // With graceSeconds 10, hits in the first 10 seconds of seeking are refused with a
            // sound cue.
            playTo(seeker, SoundEvents.VILLAGER_NO, 1.0F);
            return InteractionResult.FAIL;
        }
        MinecraftServer server = seeker.level().getServer();
        // The catch hit returns FAIL, so the attack itself deals no damage.
        playTo(seeker, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F);
        award(seeker, settings().catchPoints());
        roundCatches.merge(seeker.getUUID(), 1, Integer::sum);
        catchHider(server, hider, seeker.getUUID());
        return InteractionResult.FAIL;
    }

    private static void catchHider(MinecraftServer server, ServerPlayer hider, UUID seekerId) {
        // The hider is removed first, so the empty check and the counts below see the catch.
        hiders.remove(hider.getUUID());
        server.getScoreboard().removePlayerFromTeam(hider.getScoreboardName());

        if (spectatorOnCatch) {
            // Caught hiders spectate for the rest of the round.
            spectated.add(hider.getUUID());
            // The speed modifier is removed before the switch to spectator mode.
            applySpeed(hider, 1.0F);
            hider.setGameMode(GameType.SPECTATOR);
        } else {
            // ensureTeam() re-applies the seeker team options, creating the team if it has gone
            // missing.
            PlayerTeam seekerTeam = ensureTeam(server.getScoreboard(), SEEKERS_TEAM,
                    ChatFormatting.RED, Team.Visibility.NEVER, settings().collision());
            server.getScoreboard().addPlayerToTeam(hider.getScoreboardName(), seekerTeam);
            seekers.add(hider.getUUID());
            applySpeed(hider, settings().seekerSpeed());
            // The effects last for the time still on the seek timer.
            applySeekEffects(hider);
            // Send the new seeker to a random seeker spawn.
            if (!seekerSpots.isEmpty()) {
                // Without seeker spawns, the converted hider keeps seeking from where they were
                // caught.
                Spot s = randomSpot(seekerSpots);
                assigned.put(hider.getUUID(), s);
                teleport(server, hider, s);
            }
        }
        playTo(hider, SoundEvents.VILLAGER_NO, 1.0F);
        // Does nothing unless the hider was locked, so no unlock sound or payload is sent
        // otherwise.
        setLocked(server, hider, false);
        dev.torvino.chameleon.paint.PaintServer.resetPose(server, hider.getUUID());
        broadcastScores(server);
        announce(server, Component.literal(hider.getScoreboardName() + " was caught!")
                .withStyle(ChatFormatting.RED));
        sendEvent(server, hider.getUUID(), hider.getScoreboardName() + " was caught");
        ChameleonEvents.fireCatch(server, hider.getUUID(), seekerId);

        // The last catch ends the round as a seekers win.
        if (hiders.isEmpty()) {
            // Everyone caught: seekers win.
            announce(server, Component.literal("All hiders caught: seekers win!")
                    .withStyle(ChatFormatting.GOLD));
            // The ended round goes through endRound() for bonuses, stats and the end window.
            sendEvent(server, null, "Seekers win!");
            playToAll(server, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F);
            endRound(server, false);
        } else {
            // With catchTimeBonus 15 and 40 seconds left, the timer goes to 55.
            if (settings().catchTimeBonus() > 0) {
                secondsRemaining += settings().catchTimeBonus();
            }
            broadcastTime(server);
        }
    }

    /**
     * Catches a hider without a seeker, right now.
     */
    public static boolean forceCatch(MinecraftServer server, ServerPlayer hider) {
        // A null seeker id gives no points and no catch stat, but otherwise runs the full catch.
        if (phase == GamePhase.SEEKING && hiders.contains(hider.getUUID())) {
            catchHider(server, hider, null);
            return true;
        }
        return false;
    }

    /**
     * Makes the hiders glow now, like the seek-phase glow.
     */
    public static boolean revealHiders(MinecraftServer server) {
        // Only allowed during seeking, since the glow length is taken from the seek timer.
        if (phase != GamePhase.SEEKING) {
            return false;
        }
        // Clearing the pending flag stops the delayed glow from firing again later.
        glowPending = false;
        applyGlow(server);
        announce(server, Component.literal("The hiders have been revealed!")
                .withStyle(ChatFormatting.GOLD));
        return true;
    }

    // ---- phase advance ------------------------------------------------------

    private static void advance(MinecraftServer server) {
        // Only called during HIDING or SEEKING; every other case falls to the hiders-win branch.
        if (phase == GamePhase.HIDING) {
            setPhase(server, GamePhase.SEEKING);
            // seekElapsed restarts so the grace period and glow delay count from the release.
            secondsRemaining = seekSeconds;
            seekElapsed = 0;
            for (UUID id : seekers) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null) {
                    // secondsRemaining already holds the seek time here, so the seek effects cover
                    // the whole phase: 180 seconds gives 180 × 20 + 40 = 3640 ticks.
                    p.removeEffect(MobEffects.BLINDNESS);
                    applySeekEffects(p);
                }
            }
            // A delay of 0 or less makes the hiders glow at once; otherwise tick() applies it when
            // seekElapsed reaches the delay.
            if (glowHiders) {
                if (settings().glowDelaySeconds() <= 0) {
                    applyGlow(server);
                } else {
                    glowPending = true;
                }
            }
            playToAll(server, SoundEvents.RAID_HORN.value(), 1.0F);
            announce(server, Component.literal("Seekers released: find the hiders!")
                    .withStyle(ChatFormatting.RED));
            sendEvent(server, null, "Seekers released!");
        } else {
            // Timer ran out with hiders intact: hiders win.
            playToAll(server, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F);
            // Reached when the seek timer hits zero, or on skipPhase() during seeking.
            announce(server, Component.literal("Time's up! Hiders win.")
                    .withStyle(ChatFormatting.GREEN));
            sendEvent(server, null, "Hiders win!");
            endRound(server, true);
        }
    }

    /**
     * Round over: award the escape/sweep bonus and show the stats, then either clean up at once
     * or, when the end glow is on, keep the round state for that window until
     * {@link #finishRound} cleans up.
     */
    private static void endRound(MinecraftServer server, boolean hidersWin) {
        // On a hiders win, the uncaught hiders get escapePoints; otherwise only the starting
        // seekers get sweepPoints, not converted hiders. Offline players get nothing, since
        // award() ignores null.
        Set<UUID> rewarded = hidersWin ? hiders : originalSeekers;
        int bonus = hidersWin ? settings().escapePoints() : settings().sweepPoints();
        for (UUID id : rewarded) {
            award(server.getPlayerList().getPlayer(id), bonus);
        }
        broadcastScores(server);
        // Stats are read before any cleanup, while the round maps are still filled.
        announceStats(server);
        ChameleonEvents.fireRoundEnd(server, hidersWin);
        endedHidersWin = hidersWin;
        int glowSeconds = settings().endGlowSeconds();
        // With no end window, cleanup happens at once and the phase goes straight to IDLE.
        if (glowSeconds <= 0) {
            finishRound(server);
            return;
        }
        // ENDED keeps hiders and seekers filled, so the end glow and the rotation in finishRound()
        // can still use them.
        setPhase(server, GamePhase.ENDED);
        secondsRemaining = glowSeconds;
        tickCounter = 0;
        applyEndGlow(server);
        announce(server, Component.literal("Round over: back to the lobby in " + glowSeconds + "s.")
                .withStyle(ChatFormatting.AQUA));
        broadcastTime(server);
    }

    /** Makes the remaining hiders glow for the end window. */
    private static void applyEndGlow(MinecraftServer server) {
        // One extra second lets the glow outlast the countdown: endGlowSeconds 5 gives 5 × 20 + 20
        // = 120 ticks.
        int glowTicks = settings().endGlowSeconds() * 20 + 20;
        for (UUID id : hiders) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                p.addEffect(new MobEffectInstance(MobEffects.GLOWING, glowTicks, 0));
            }
        }
    }

    /** Rotation happens here, at round cleanup, sending the winners of the round into the next as seekers. */
    private static void finishRound(MinecraftServer server) {
        if (autoRotate) {
            // The winners are copied before stop() clears the sets. A seekers win includes
            // converted hiders; forcedRoles is cleared, so everyone else returns to AUTO.
            Set<UUID> winners = new HashSet<>(endedHidersWin ? hiders : seekers);
            forcedRoles.clear();
            for (UUID id : winners) {
                forcedRoles.put(id, GameRole.SEEKER);
            }
            if (!winners.isEmpty()) {
                announce(server, Component.literal("Auto-rotate: winners are seekers next round.")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        // Teleporting comes before stop(), and save() then persists the rotated roles.
        teleportAllToLobby(server);
        stop(server);
        save();
    }

    // ---- persistence --------------------------------------------------------

    public static void load() {
        GamePersistence.State s = GamePersistence.load();
        // Settings saved under another version are replaced with the defaults.
        lastSettings = (s.settingsVersion != null && s.settingsVersion == SETTINGS_VERSION)
                ? s.settings.sanitized() : GameSettings.DEFAULT;
        // There is no server here, so the climb state is only set and not broadcast.
        autoRotate = lastSettings.autoRotate();
        ClimbState.setEnabled(lastSettings.climbing());
        ClimbState.setMaxClimbHeight(lastSettings.maxClimbHeight());

        // The loaded lists replace whatever spawns were in memory.
        hideSpots.clear();
        seekerSpots.clear();
        for (GamePersistence.SpotData d : s.hideSpots) {
            hideSpots.add(new Spot(d.dim, d.x, d.y, d.z, d.yaw, d.pitch));
        }
        for (GamePersistence.SpotData d : s.seekerSpots) {
            seekerSpots.add(new Spot(d.dim, d.x, d.y, d.z, d.yaw, d.pitch));
        }
        GamePersistence.SpotData lob = s.lobbySpot;
        lobbySpot = lob == null ? null
                : new Spot(lob.dim, lob.x, lob.y, lob.z, lob.yaw, lob.pitch);

        // An entry is skipped when its key is not a UUID or when GameRole.byId throws
        // IllegalArgumentException for its value.
        forcedRoles.clear();
        for (var e : s.roles.entrySet()) {
            try {
                forcedRoles.put(UUID.fromString(e.getKey()), GameRole.byId(e.getValue()));
            } catch (IllegalArgumentException ignored) {
                // Corrupt entry: skip it.
            }
        }

        // Scores and names are loaded the same way, skipping keys that are not UUIDs.
        scores.clear();
        scoreNames.clear();
        for (var e : s.scores.entrySet()) {
            try {
                scores.put(UUID.fromString(e.getKey()), e.getValue());
            } catch (IllegalArgumentException ignored) {
            }
        }
        for (var e : s.scoreNames.entrySet()) {
            try {
                scoreNames.put(UUID.fromString(e.getKey()), e.getValue());
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static void save() {
        // Each call writes a full snapshot of spawns, lobby, roles, scores and settings, not just
        // the changed part.
        GamePersistence.State s = new GamePersistence.State();
        s.settings = lastSettings == null ? GameSettings.DEFAULT : lastSettings;
        for (Spot sp : hideSpots) {
            s.hideSpots.add(new GamePersistence.SpotData(sp.dim, sp.x, sp.y, sp.z, sp.yaw, sp.pitch));
        }
        for (Spot sp : seekerSpots) {
            s.seekerSpots.add(new GamePersistence.SpotData(sp.dim, sp.x, sp.y, sp.z, sp.yaw, sp.pitch));
        }
        if (lobbySpot != null) {
            s.lobbySpot = new GamePersistence.SpotData(
                    lobbySpot.dim, lobbySpot.x, lobbySpot.y, lobbySpot.z, lobbySpot.yaw, lobbySpot.pitch);
        }
        for (var e : forcedRoles.entrySet()) {
            // Roles are written as enum ordinals and read back through GameRole.byId in load().
            s.roles.put(e.getKey().toString(), e.getValue().ordinal());
        }
        for (var e : scores.entrySet()) {
            s.scores.put(e.getKey().toString(), e.getValue());
        }
        for (var e : scoreNames.entrySet()) {
            s.scoreNames.put(e.getKey().toString(), e.getValue());
        }
        // The stamp lets load() throw away settings written under another version.
        s.settingsVersion = SETTINGS_VERSION;
        GamePersistence.save(s);
    }

    // ---- network ------------------------------------------------------------

    public static void broadcastConfig(MinecraftServer server) {
        // Each client gets the spawn counts and the full coordinate lists, built once and sent to
        // everyone.
        GameConfigPayload payload = new GameConfigPayload(hideSpots.size(), seekerSpots.size());
        GameSpawnsPayload full = spawnsPayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, payload);
            ServerPlayNetworking.send(p, full);
        }
    }

    /** Sends spawns, phase, scores and climb config to one player. */
    public static void sendConfigTo(ServerPlayer p) {
        // Gives one player the whole picture at once: spawns, phase and timer, leaderboard and
        // climb options.
        ServerPlayNetworking.send(p, new GameConfigPayload(hideSpots.size(), seekerSpots.size()));
        ServerPlayNetworking.send(p, spawnsPayload());
        // The timer is clamped at 0, so a negative count is never sent.
        ServerPlayNetworking.send(p, new GameTimePayload(phase.ordinal(),
                Math.max(0, secondsRemaining), hiders.size(), seekers.size()));
        ServerPlayNetworking.send(p, scorePayload());
        ServerPlayNetworking.send(p,
                new ClimbConfigPayload(ClimbState.isEnabled(), ClimbState.maxClimbHeight()));
    }

    private static void broadcastClimbConfig(MinecraftServer server) {
        // Built from ClimbState, so it reflects whatever start(), applySettings() or load() last
        // set.
        ClimbConfigPayload payload = new ClimbConfigPayload(ClimbState.isEnabled(),
                ClimbState.maxClimbHeight());
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    // ---- scores & stats -----------------------------------------------------

    /** Adds round points to the persistent ledger; false when there was nothing to add. */
    private static boolean award(ServerPlayer p, int points) {
        // Returns false for offline players or zero points. Negative points are added as well,
        // lowering the score.
        if (p == null || points == 0) {
            return false;
        }
        scores.merge(p.getUUID(), points, Integer::sum);
        roundPoints.merge(p.getUUID(), points, Integer::sum);
        // The name is refreshed on every award, so the leaderboard shows the most recent name.
        scoreNames.put(p.getUUID(), p.getScoreboardName());
        save();
        return true;
    }

    public static void resetScores(MinecraftServer server) {
        // Only the all-time ledger is cleared; the current round's stats are left alone.
        scores.clear();
        scoreNames.clear();
        save();
        broadcastScores(server);
    }

    private static GameScorePayload scorePayload() {
        // Unknown names show as "?"; ties keep HashMap iteration order, since the sort is stable.
        List<GameScorePayload.Entry> list = new ArrayList<>();
        for (var e : scores.entrySet()) {
            list.add(new GameScorePayload.Entry(e.getKey(),
                    scoreNames.getOrDefault(e.getKey(), "?"), e.getValue()));
        }
        // Sorted by points, highest first; the list is then capped at 12 entries.
        list.sort((a, b) -> Integer.compare(b.points(), a.points()));
        if (list.size() > 12) {
            list = new ArrayList<>(list.subList(0, 12));
        }
        return new GameScorePayload(list);
    }

    public static void broadcastScores(MinecraftServer server) {
        GameScorePayload payload = scorePayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    // ---- position lock ------------------------------------------------------

    /** Locked players' positions, held server-side by {@link #holdLocked}. */
    private static final Map<UUID, double[]> locked = new HashMap<>();

    /** Toggles the position lock for a non-spectator during a round, if the setting allows it. */
    public static void toggleLock(MinecraftServer server, ServerPlayer p) {
        // Spectators, stopped rounds and a disabled positionLock setting all ignore the toggle.
        if (!isRunning() || p.isSpectator() || !settings().positionLock()) {
            return;
        }
        // A lock toggles on the player's current UUID entry in the position map.
        setLocked(server, p, !locked.containsKey(p.getUUID()));
    }

    private static void setLocked(MinecraftServer server, ServerPlayer p, boolean lock) {
        // The locked map stores only x, y and z, so a locked player can still turn their head.
        UUID id = p.getUUID();
        if (lock) {
            locked.put(id, new double[]{p.getX(), p.getY(), p.getZ()});
            playTo(p, SoundEvents.CHAIN_PLACE, 1.4F);
        } else {
            // Unlocking someone who is not locked returns early, without a sound or a payload.
            if (locked.remove(id) == null) {
                return;
            }
            playTo(p, SoundEvents.CHAIN_BREAK, 1.2F);
        }
        // The client learns the new lock state after every real change.
        ServerPlayNetworking.send(p, new LockStatePayload(lock));
    }

    /** Snaps every locked player back to the lock point. */
    private static void holdLocked(MinecraftServer server) {
        if (locked.isEmpty()) {
            return;
        }
        for (var e : locked.entrySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) {
                continue;
            }
            double[] pos = e.getValue();
            // The empty flag set makes the teleport absolute, and passing the current yaw and
            // pitch leaves the view untouched.
            p.teleportTo(p.level(), pos[0], pos[1], pos[2], Set.of(),
                    p.getYRot(), p.getXRot(), false);
        }
    }

    public static void onPlayerLeave(MinecraftServer server, ServerPlayer p) {
        if (!isRunning()) {
            return;
        }
        UUID id = p.getUUID();
        // Both removals report membership, which decides below whether a team or round check is
        // needed.
        boolean wasHider = hiders.remove(id);
        boolean wasSeeker = seekers.remove(id);
        originalSeekers.remove(id);
        assigned.remove(id);
        locked.remove(id);
        spectated.remove(id);
        // Spectators and players with no role need no further handling.
        if (!wasHider && !wasSeeker) {
            return; // they were spectating - nothing to resettle
        }
        server.getScoreboard().removePlayerFromTeam(p.getScoreboardName());
        if (wasSeeker) {
            p.removeEffect(MobEffects.BLINDNESS);
        }
        dev.torvino.chameleon.paint.PaintServer.resetPose(server, id);

        // With no hiders left in SEEKING and seekers remaining, the seekers win through
        // endRound(); in STARTING or HIDING, or with no seekers, the round just stops with no
        // results.
        if (hiders.isEmpty()) {
            if (phase == GamePhase.SEEKING && !seekers.isEmpty()) {
                announce(server, Component.literal("All hiders left: seekers win!")
                        .withStyle(ChatFormatting.GOLD));
                sendEvent(server, null, "Seekers win!");
                endRound(server, false);
            } else {
                announce(server, Component.literal("No hiders remain: round stopped.")
                        .withStyle(ChatFormatting.YELLOW));
                stop(server);
            }
        } else if (seekers.isEmpty()) {
            // No seekers left: stop the round.
            announce(server, Component.literal("No seekers remain: round stopped.")
                    .withStyle(ChatFormatting.YELLOW));
            // Stopping also clears every team and effect for the remaining players.
            stop(server);
        } else {
            // The role counts changed, so clients get fresh numbers.
            broadcastTime(server);
        }
    }

    /**
     * A player joining during a round spectates until it ends.
     */
    public static void onPlayerJoin(MinecraftServer server, ServerPlayer p) {
        if (!isRunning()) {
            return;
        }
        // Any leftover round entries for this UUID are dropped before the player spectates.
        UUID id = p.getUUID();
        hiders.remove(id);
        seekers.remove(id);
        assigned.remove(id);
        locked.remove(id);
        server.getScoreboard().removePlayerFromTeam(p.getScoreboardName());
        // Recorded in spectated, so clearSpectators() gives them back the default game mode at the
        // end.
        spectated.add(id);
        p.setGameMode(GameType.SPECTATOR);
        p.sendSystemMessage(Component.literal("A round is in progress: you're spectating until it ends.")
                .withStyle(ChatFormatting.GRAY));
        broadcastTime(server);
    }

    private static void announceStats(MinecraftServer server) {
        announce(server, Component.literal("── Round Stats ──").withStyle(ChatFormatting.AQUA));
        // Each stat line is only shown when its top value is above 0.
        var bestHide = topEntry(roundHiddenSecs);
        if (bestHide != null && bestHide.getValue() > 0) {
            statLine(server, "Best hiding spot: ", nameOf(server, bestHide.getKey())
                    + " (" + timeStat(bestHide.getValue()) + " hidden)", ChatFormatting.GREEN);
        }
        var topSeeker = topEntry(roundCatches);
        if (topSeeker != null && topSeeker.getValue() > 0) {
            int c = topSeeker.getValue();
            // One catch reads "1 catch"; any other count reads "catches".
            statLine(server, "Top seeker: ", nameOf(server, topSeeker.getKey())
                    + " (" + c + " catch" + (c == 1 ? "" : "es") + ")", ChatFormatting.RED);
        }
        var mvp = topEntry(roundPoints);
        if (mvp != null && mvp.getValue() > 0) {
            statLine(server, "MVP: ", nameOf(server, mvp.getKey())
                    + " (+" + mvp.getValue() + " pts this round)", ChatFormatting.GOLD);
        }
    }

    private static void statLine(MinecraftServer server, String label, String value,
                                 ChatFormatting valueColor) {
        announce(server, Component.literal(label).withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(valueColor)));
    }

    /**
     * Only a strictly larger value replaces the current best, so ties keep the first entry in
     * HashMap order; an empty map gives null.
     */
    private static Map.Entry<UUID, Integer> topEntry(Map<UUID, Integer> map) {
        Map.Entry<UUID, Integer> best = null;
        for (var e : map.entrySet()) {
            if (best == null || e.getValue() > best.getValue()) {
                best = e;
            }
        }
        return best;
    }

    private static String nameOf(MinecraftServer server, UUID id) {
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        // The online name comes first, then the stored name, then "?".
        return p != null ? p.getScoreboardName() : scoreNames.getOrDefault(id, "?");
    }

    private static String timeStat(int seconds) {
        // 125 seconds gives "2:05".
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    private static GameSpawnsPayload spawnsPayload() {
        // Rotation is not sent; clients only get the dimension and the position.
        List<GameSpawnsPayload.SpotData> hide = new ArrayList<>();
        List<GameSpawnsPayload.SpotData> seeker = new ArrayList<>();
        for (Spot sp : hideSpots) {
            hide.add(new GameSpawnsPayload.SpotData(sp.dim, sp.x, sp.y, sp.z));
        }
        for (Spot sp : seekerSpots) {
            seeker.add(new GameSpawnsPayload.SpotData(sp.dim, sp.x, sp.y, sp.z));
        }
        return new GameSpawnsPayload(hide, seeker);
    }

    // ---- effects ------------------------------------------------------------

    /** The current scale everywhere, so that it can be reapplied to single players later. */
    private static float currentPlayerSize = 1.0F;

    /** Scales every online player (and refreshes their hitbox). */
    private static void applyPlayerSizeToAll(MinecraftServer server, float scale) {
        // Remembered so that reapplyPlayerSize() can give the same scale to a single player later.
        currentPlayerSize = scale;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            applyPlayerSize(p, scale);
        }
    }

    /** Reapplies the current scale to one player. */
    public static void reapplyPlayerSize(ServerPlayer p) {
        // Uses the last scale set for everyone, which stop() puts back to 1.
        applyPlayerSize(p, currentPlayerSize);
    }

    /**
     * Role-based speed multiplier as a transient movement-speed modifier; a multiplier of 1.0
     * leaves no modifier.
     */
    private static void applySpeed(ServerPlayer p, float multiplier) {
        // Players without the attribute are skipped.
        AttributeInstance inst = p.getAttribute(Attributes.MOVEMENT_SPEED);
        if (inst == null) {
            return;
        }
        // The old modifier is removed first, so repeated calls replace it rather than stack. With
        // ADD_MULTIPLIED_BASE, a multiplier of 1.2 adds 0.2 × base, giving 120% of base speed.
        inst.removeModifier(SPEED_MODIFIER_ID);
        if (multiplier != 1.0F) {
            inst.addOrUpdateTransientModifier(new AttributeModifier(SPEED_MODIFIER_ID,
                    multiplier - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    /**
     * Reapplies the speed of the player's current role.
     */
    public static void reapplyRoleSpeed(ServerPlayer p) {
        // Follows current membership, so a converted hider gets seeker speed and a spectator gets
        // 1.0.
        UUID id = p.getUUID();
        if (!isRunning()) {
            applySpeed(p, 1.0F);
        } else if (seekers.contains(id)) {
            applySpeed(p, settings().seekerSpeed());
        } else if (hiders.contains(id)) {
            applySpeed(p, settings().hiderSpeed());
        } else {
            applySpeed(p, 1.0F);
        }
    }

    /**
     * Makes the hiders glow for the rest of the phase, or for the glow duration if one is set.
     */
    private static void applyGlow(MinecraftServer server) {
        // The glow lasts for the rest of the phase plus 2 seconds, never under 40 ticks. With 60
        // seconds left that is 1240 ticks; a glowDuration of 10 cuts it to min(1240, 200) = 200.
        int rest = Math.max(40, secondsRemaining * 20 + 40);
        int dur = settings().glowDuration() > 0 ? Math.min(rest, settings().glowDuration() * 20) : rest;
        for (UUID id : hiders) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                p.addEffect(new MobEffectInstance(MobEffects.GLOWING, dur, 0));
            }
        }
    }

    /**
     * Tops up regeneration and jump boost as 3-second ambient effects without particles.
     */
    private static void applyRoundPerks(MinecraftServer server) {
        GameSettings s = settings();
        // Returns before the loop when none of the perks is on.
        if (!s.regeneration() && !s.seekerJumpBoost() && !s.hiderJumpBoost()) {
            return;
        }
        for (UUID id : participants()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) {
                continue;
            }
            if (s.regeneration()) {
                // 60 ticks is 3 seconds. The effect is ambient and hides its particles.
                p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0, true, false));
            }
            boolean seeker = seekers.contains(id);
            // Any participant who is not a seeker is a hider here.
            if ((seeker && s.seekerJumpBoost()) || (!seeker && s.hiderJumpBoost())) {
                p.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 60, 0, true, false));
            }
        }
    }

    /**
     * Seeking-phase night vision and/or glow, lasting for the rest of the phase.
     */
    private static void applySeekEffects(ServerPlayer p) {
        if (p == null) {
            return;
        }
        // Uses the same rest-of-phase length as applyGlow(), so the effects end shortly after the
        // seek timer.
        int ticks = Math.max(40, secondsRemaining * 20 + 40);
        if (settings().seekerNightVision()) {
            p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, ticks, 0, false, false));
        }
        if (settings().seekerGlow()) {
            p.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0));
        }
    }

    private static void applyPlayerSize(ServerPlayer p, float scale) {
        // Players without the scale attribute are skipped.
        AttributeInstance inst = p.getAttribute(Attributes.SCALE);
        if (inst == null) {
            return;
        }
        inst.removeModifier(SIZE_MODIFIER_ID);
        // ADD_VALUE adds scale − 1 to the base: a scale of 0.5 adds −0.5, so a base of 1.0 becomes
        // 0.5.
        if (scale != 1.0F) {
            inst.addOrUpdateTransientModifier(new AttributeModifier(SIZE_MODIFIER_ID,
                    scale - 1.0, AttributeModifier.Operation.ADD_VALUE));
        }
        // Recomputes the hitbox so that it matches the new scale.
        p.refreshDimensions();
    }

    // ---- helpers ------------------------------------------------------------

    private static Spot randomSpot(List<Spot> spots) {
        // Every caller makes sure the list is non-empty first, since nextInt(0) throws.
        return spots.get(RANDOM.nextInt(spots.size()));
    }

    private static void teleport(MinecraftServer server, ServerPlayer p, Spot s) {
        // A dimension that the server does not have falls back to the overworld.
        ServerLevel level = server.getLevel(
                ResourceKey.create(Registries.DIMENSION, Identifier.parse(s.dim())));
        if (level == null) {
            level = server.overworld();
        }
        p.teleportTo(level, s.x(), s.y(), s.z(), Set.of(), s.yaw(), s.pitch(), false);
    }

    private static PlayerTeam ensureTeam(Scoreboard scoreboard, String name, ChatFormatting color,
                                         Team.Visibility nameTagVisibility, boolean collision) {
        // A missing team is created, and its options are then overwritten either way.
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) {
            team = scoreboard.addPlayerTeam(name);
        }
        team.setColor(color);
        team.setNameTagVisibility(nameTagVisibility);
        // Teammates do not see each other while invisible.
        team.setSeeFriendlyInvisibles(false);
        // The collision setting either lets teammates and others push each other always or never.
        team.setCollisionRule(collision ? Team.CollisionRule.ALWAYS : Team.CollisionRule.NEVER);
        return team;
    }

    private static void playToAll(MinecraftServer server, net.minecraft.sounds.SoundEvent sound, float pitch) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            playTo(p, sound, pitch);
        }
    }

    private static void playTo(ServerPlayer p, net.minecraft.sounds.SoundEvent sound, float pitch) {
        // A null excluded player means everyone near the position hears it, not just p.
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(), sound, SoundSource.MASTER, 1.0F, pitch);
    }

    private static void sendEvent(MinecraftServer server, UUID player, String message) {
        // NO_PLAYER marks events that are not about one player.
        GameEventPayload payload = new GameEventPayload(
                player == null ? GameEventPayload.NO_PLAYER : player, message);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static void broadcastTime(MinecraftServer server) {
        // The payload carries the phase ordinal, the clamped timer and both role counts.
        GameTimePayload payload = new GameTimePayload(phase.ordinal(),
                Math.max(0, secondsRemaining), hiders.size(), seekers.size());
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static void announce(MinecraftServer server, Component message) {
        // false sends the message to chat rather than the overlay above the hotbar.
        server.getPlayerList().broadcastSystemMessage(message, false);
    }
}
