/*
 * Reads and writes one JSON snapshot of the game configuration, spawn spots, role assignments and
 * leaderboard scores in the loader's config directory. State is a plain Gson-mapped holder whose
 * field initialisers supply empty defaults, and SpotData stores one position with its facing.
 * load() turns any read or parse failure into a fresh State, and save() overwrites the file,
 * logging errors instead of throwing them.
 */
package dev.torvino.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Saves the game state to chameleon-game.json in the config dir. */
public final class GamePersistence {

    private GamePersistence() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("chameleon-persistence");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Serializable snapshot of everything configurable. */
    public static final class State {
        public GameSettings settings = GameSettings.DEFAULT;
        public List<SpotData> hideSpots = new ArrayList<>();
        public List<SpotData> seekerSpots = new ArrayList<>();
        public Map<String, Integer> roles = new HashMap<>();
        /** Persistent leaderboard scores. */
        public Map<String, Integer> scores = new HashMap<>();
        /** Display names for the score entries. */
        public Map<String, String> scoreNames = new HashMap<>();
        /**
         * Null until a lobby spot is set; unlike the lists and maps it has no empty default.
         */
        public SpotData lobbySpot;
        public Integer settingsVersion;
    }

    public static final class SpotData {
        public String dim;
        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;

        /**
         * The no-arg constructor lets Gson instantiate spots while reading.
         */
        public SpotData() {}

        public SpotData(String dim, double x, double y, double z, float yaw, float pitch) {
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon-game.json");
    }

    /** Returns the saved state, or an empty default state if the file is missing/corrupt. */
    public static State load() {
        Path path = file();
        // A missing file is the normal first-run case, so defaults are returned without logging.
        if (!Files.exists(path)) return new State();
        try (Reader r = Files.newBufferedReader(path)) {
            State s = GSON.fromJson(r, State.class);
            // Gson yields null for an empty file, hence the fallback. Fields absent from the JSON
            // keep State's initialiser values because Gson builds State through its no-arg
            // constructor.
            return s != null ? s : new State();
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too because Gson reports malformed JSON with unchecked
            // exceptions; only the exception text is logged, not the stack trace.
            LOGGER.warn("Failed to read {}: {}", path, e.toString());
            return new State();
        }
    }

    /** Persists the state; errors are logged, not thrown. */
    public static void save(State state) {
        Path path = file();
        try {
            // Creates the config directory if it is absent; the writer then truncates any existing
            // file before writing.
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(state, w);
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Failed to write {}: {}", path, e.toString());
        }
    }
}
