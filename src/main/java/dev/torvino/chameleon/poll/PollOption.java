package dev.torvino.chameleon.poll;

/**
 * A single poll option: a line of body text plus an optional image.
 *
 * <p>{@code icon} is the <em>name</em> of an image placed in the poll image
 * folder (under the config directory). The image is loaded on the server when
 * the poll is opened, so the option carries the filename rather than raw file
 * contents. An empty {@code icon} means "no image".
 *
 * <p>{@code hover} is the image's hover text; when it is blank,
 * {@code description} is used instead.
 */
public record PollOption(String icon, String text, String description, String hover) {

    /**
     * An empty option with no icon, text, description or image description.
     */
    public static final PollOption EMPTY = new PollOption("", "", "", "");

    /**
     * Canonical constructor; normalises {@code null} components to empty strings.
     */
    public PollOption {
        // Normalising nulls here means isBlank and hoverOrDescription never see null.
        icon = icon == null ? "" : icon;
        text = text == null ? "" : text;
        description = description == null ? "" : description;
        hover = hover == null ? "" : hover;
    }

    /** Convenience constructor without an image description. */
    public PollOption(String icon, String text, String description) {
        // The hover text is left empty, so hoverOrDescription returns the description.
        this(icon, text, description, "");
    }

    /**
     * @return {@code true} when this option has no body text.
     */
    public boolean isBlank() {
        // Only the text counts. An option with an icon but no text is blank.
        return text.isBlank();
    }

    /**
     * @return the image's hover text, falling back to {@link #description()}.
     */
    public String hoverOrDescription() {
        // Whitespace-only hover text also falls back to the description.
        return hover.isBlank() ? description : hover;
    }
}
