package dev.torvino.chameleon.poll;

import java.util.List;

/**
 * The data model for a Chameleon poll: a title and up to five options, each
 * option optionally carrying the name of an image in the icons folder.
 */
public record Poll(String title, List<PollOption> options) {

    /** Maximum number of options a poll may have. */
    public static final int MAX_OPTIONS = 5;

    /** An empty poll with no title and no options. */
    public static final Poll EMPTY = new Poll("", List.of());

    /**
     * Canonical constructor. Normalises {@code null} title/options and clamps
     * the option list to {@link #MAX_OPTIONS}.
     */
    public Poll {
        title = title == null ? "" : title;
        // List.copyOf throws NullPointerException on a null element, so a list holding a null
        // option fails here. The stored list can't be modified.
        options = options == null ? List.of() : List.copyOf(options);
        if (options.size() > MAX_OPTIONS) {
            // Options past the fifth are dropped without warning. For example, seven options keep
            // options 1 to 5.
            options = List.copyOf(options.subList(0, MAX_OPTIONS));
        }
    }

    /**
     * @return {@code true} when this poll has no options configured.
     */
    public boolean isEmpty() {
        return options.isEmpty();
    }
}
