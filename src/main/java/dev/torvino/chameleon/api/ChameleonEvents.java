/*
 * Keeps one static listener list per game event (round start, round end, catch, poll closed, phase
 * change). Each onX method appends a listener to its list, and the matching fireX method calls
 * every listener in that list in registration order with the same arguments. Every call goes
 * through safe, so an exception from one listener is logged and the loop continues with the next
 * one. Listeners can be registered from any thread, but nothing is ever removed, so each
 * registration lasts for the life of the class.
 */
package dev.torvino.chameleon.api;

import dev.torvino.chameleon.game.GamePhase;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto de enganche para que los minijuegos reaccionen a la partida.
 * Las excepciones de los listeners se registran en el log y no interrumpen al resto.
 *
 * <p>Uso: {@code ChameleonEvents.onCatch((server, hider, seeker) -> { ... });}
 */
public final class ChameleonEvents {

    private ChameleonEvents() {}

    private static final Logger LOG = LoggerFactory.getLogger("chameleon-events");

    /**
     * Copy-on-write lists let a fire loop walk a snapshot while another listener is being added,
     * with no ConcurrentModificationException. A listener added during a fire call only runs from
     * the next call on, and adding the same listener twice makes it run twice.
     */
    private static final List<RoundStart> STARTS = new CopyOnWriteArrayList<>();
    private static final List<RoundEnd> ENDS = new CopyOnWriteArrayList<>();
    private static final List<Catch> CATCHES = new CopyOnWriteArrayList<>();
    private static final List<PollClosed> POLLS_CLOSED = new CopyOnWriteArrayList<>();
    private static final List<PhaseChange> PHASES = new CopyOnWriteArrayList<>();

    @FunctionalInterface
    public interface RoundStart {
        void onRoundStart(MinecraftServer server);
    }

    @FunctionalInterface
    public interface RoundEnd {
        void onRoundEnd(MinecraftServer server, boolean hidersWon);
    }

    @FunctionalInterface
    public interface Catch {
        void onCatch(MinecraftServer server, UUID hider, UUID seeker);
    }

    @FunctionalInterface
    public interface PollClosed {
        void onPollClosed(MinecraftServer server, int winnerOption);
    }

    @FunctionalInterface
    public interface PhaseChange {
        void onPhaseChange(MinecraftServer server, GamePhase from, GamePhase to);
    }

    /**
     * Null is not rejected here. A null listener is stored and only fails at fire time, with a
     * NullPointerException inside the runnable, which safe catches and logs like any other
     * listener failure.
     */
    public static void onRoundStart(RoundStart l) { STARTS.add(l); }
    public static void onRoundEnd(RoundEnd l) { ENDS.add(l); }
    public static void onCatch(Catch l) { CATCHES.add(l); }
    public static void onPollClosed(PollClosed l) { POLLS_CLOSED.add(l); }
    public static void onPhaseChange(PhaseChange l) { PHASES.add(l); }

    // ---- disparo de eventos ----

    public static void fireRoundStart(MinecraftServer server) {
        for (RoundStart l : STARTS) safe(() -> l.onRoundStart(server));
    }

    public static void fireRoundEnd(MinecraftServer server, boolean hidersWon) {
        for (RoundEnd l : ENDS) safe(() -> l.onRoundEnd(server, hidersWon));
    }

    public static void fireCatch(MinecraftServer server, UUID hider, UUID seeker) {
        for (Catch l : CATCHES) safe(() -> l.onCatch(server, hider, seeker));
    }

    public static void firePollClosed(MinecraftServer server, int winnerOption) {
        for (PollClosed l : POLLS_CLOSED) safe(() -> l.onPollClosed(server, winnerOption));
    }

    public static void firePhaseChange(MinecraftServer server, GamePhase from, GamePhase to) {
        for (PhaseChange l : PHASES) safe(() -> l.onPhaseChange(server, from, to));
    }

    /**
     * Only Exception is caught, so an Error thrown by a listener escapes this method. It also
     * stops the rest of the listeners in that fire call.
     */
    private static void safe(Runnable r) {
        try { r.run(); } catch (Exception e) { LOG.error("A Chameleon event listener threw", e); }
    }
}
