package dev.torvino.chameleon.poll;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and saves the poll configuration to {@code chameleon-poll.json} in the
 * config directory using plain Gson.
 */
public final class PollPersistence {
    private PollPersistence() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("chameleon-poll");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Gson-friendly mirror of the poll so the JSON has a stable shape. */
    public static final class Data {
        /**
         * Keys absent from the JSON keep these defaults. An explicit null is normalised later by
         * the record constructors.
         */
        public String title = "";
        public List<OptionData> options = new ArrayList<>();
    }

    /** Gson-friendly mirror of a single option. */
    public static final class OptionData {
        public String icon = "";
        public String text = "";
        public String description = "";
        public String hover = "";
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon-poll.json");
    }

    /**
     * @return the saved poll, or {@link Poll#EMPTY} when none exists or the file
     * is unreadable.
     */
    public static Poll load() {
        Path path = file();
        // A missing file is not an error and is not logged.
        if (!Files.exists(path)) {
            return Poll.EMPTY;
        }
        try (Reader r = Files.newBufferedReader(path)) {
            Data d = GSON.fromJson(r, Data.class);
            // Gson returns null for an empty file.
            if (d == null) {
                return Poll.EMPTY;
            }
            List<PollOption> opts = new ArrayList<>();
            if (d.options != null) {
                // A null entry in the options array throws here and is caught below, so the whole
                // poll loads as EMPTY.
                for (OptionData o : d.options) {
                    opts.add(new PollOption(o.icon, o.text, o.description, o.hover));
                }
            }
            // More than five stored options are clamped by the Poll constructor.
            return new Poll(d.title, opts);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Failed to read {}: {}", path, e.toString());
            return Poll.EMPTY;
        }
    }

    /**
     * Writes {@code poll} to disk. Failures are logged and swallowed.
     */
    public static void save(Poll poll) {
        Data d = new Data();
        d.title = poll.title();
        for (PollOption o : poll.options()) {
            OptionData od = new OptionData();
            od.icon = o.icon();
            od.text = o.text();
            od.description = o.description();
            od.hover = o.hover();
            d.options.add(od);
        }
        Path path = file();
        try {
            // Creates the config directory if it doesn't exist yet.
            Files.createDirectories(path.getParent());
            // The file is overwritten in place.
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(d, w);
            }
        } catch (IOException | RuntimeException e) {
            // The in-memory poll is unchanged when writing fails.
            LOGGER.warn("Failed to write {}: {}", path, e.toString());
        }
    }
}
