/*
 * Lists the painting tools as enum constants, each carrying a full display name, a shorter label
 * for cramped grid cells, and a one-line description of what the tool does.
 */
package dev.torvino.chameleon.client.paint;

/**
 * The drawing tools available while painting.
 */
public enum PaintTool {
    BRUSH("Brush", "Brush", "Paint with the selected color."),
    ERASER("Eraser", "Erase", "Reset texels back to blank white."),
    FILL("Fill", "Fill", "Flood-fill the connected same-color area."),
    REPLACE("Replace", "Repl", "Recolor every texel matching the clicked color."),
    SPRAY("Spray", "Spray", "Airbrush a random scatter of color."),
    STAMP("Texture Stamp", "Stamp", "Paint using a sampled block's texture."),
    LIGHTEN("Lighten", "Light", "Brighten the texels under the brush."),
    DARKEN("Darken", "Dark", "Darken the texels under the brush."),
    EYEDROPPER("Eyedropper", "Pick", "Sample a block for its color and texture.");

    /**
     * All three strings are public and final, set once by the constructor from each constant's
     * arguments, so callers read them directly without getters; for several constants the short
     * label differs from the display name, for example REPLACE uses "Repl".
     */
    public final String displayName;
    /** Compact label for narrow (stacked) tool grid cells. */
    public final String shortLabel;
    public final String description;

    PaintTool(String displayName, String shortLabel, String description) {
        this.displayName = displayName;
        this.shortLabel = shortLabel;
        this.description = description;
    }
}
