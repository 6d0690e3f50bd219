package dev.torvino.chameleon.poll;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Poll icons live in {@code chameleon-images/} inside the config directory and
 * are read from there directly.
 *
 * <p>Cached by filename plus mtime/size. Images are scaled down to a thumbnail
 * before they are cached, so only small PNGs are kept in memory.
 */
public final class PollImages {
    private PollImages() {
    }

    private static final Logger LOG = LoggerFactory.getLogger("chameleon-poll");

    /** Longest side of a thumbnail, in pixels; smaller images are not upscaled. */
    private static final int MAX_DIM = 160;

    /** Refuse to decode something this big from disk at all. */
    private static final long MAX_SOURCE_BYTES = 32L * 1024 * 1024;

    /** Sent in place of an image for an option with none set. */
    public static final byte[] NONE = new byte[0];

    private record Cached(long mtime, long size, byte[] thumbnail) {
    }

    private static final Map<String, Cached> CACHE = new ConcurrentHashMap<>();

    public static Path directory() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon-images");
    }

    /**
     * @return thumbnail bytes, or {@link #NONE} for a missing or unreadable image.
     */
    public static byte[] load(String icon) {
        // Names containing a colon are refused before they are resolved. On some file systems a
        // colon can carry a drive or stream prefix.
        if (icon == null || icon.isBlank() || icon.contains(":")) {
            return NONE;
        }
        Path dir = directory().toAbsolutePath().normalize();
        // normalize() collapses "..", so a name like "../x.png" resolves outside the folder and
        // fails the check below.
        Path path = dir.resolve(icon).normalize();
        // Keep the resolved name inside the folder.
        if (!path.startsWith(dir) || !Files.isRegularFile(path)) {
            return NONE;
        }

        try {
            long mtime = Files.getLastModifiedTime(path).toMillis();
            long size = Files.size(path);
            // The cache key is the icon string as given, not the resolved path. An entry is reused
            // only while both mtime and size match the file on disk.
            Cached c = CACHE.get(icon);
            if (c != null && c.mtime == mtime && c.size == size) {
                // The cached array is shared by every caller, so callers must not modify it.
                return c.thumbnail;
            }
            if (size > MAX_SOURCE_BYTES) {
                LOG.warn("Poll image {} is {} bytes, which is absurd; skipping.", icon, size);
                return NONE;
            }
            byte[] thumb = thumbnail(path);
            // Empty results are not cached, so an undecodable file is read again on every load.
            if (thumb.length == 0) {
                return NONE;
            }
            CACHE.put(icon, new Cached(mtime, size, thumb));
            LOG.info("Poll image {}: {} bytes -> {} byte thumbnail.", icon, size, thumb.length);
            return thumb;
        } catch (IOException | RuntimeException e) {
            LOG.warn("Failed to read poll image {}: {}", icon, e.toString());
            return NONE;
        }
    }

    /**
     * Decode at native size and scale to the display size. The scale happens in
     * a throwaway bitmap that is gone by the time this returns.
     */
    private static byte[] thumbnail(Path path) throws IOException {
        BufferedImage source = ImageIO.read(path.toFile());
        if (source == null) {
            LOG.warn("Poll image {} isn't a readable image.", path.getFileName());
            return NONE;
        }

        int w = source.getWidth();
        int h = source.getHeight();
        // Example: 640x320 gives scale 0.25, so the thumbnail is 160x80. A 100x50 image stays
        // 100x50 because the scale is capped at 1.0.
        double scale = Math.min(1.0, (double) MAX_DIM / Math.max(w, h));
        // Example: a 1600x4 strip scales to 160x0.4. That rounds to 0, so the floor keeps it 1
        // pixel tall.
        int tw = Math.max(1, (int) Math.round(w * scale));
        int th = Math.max(1, (int) Math.round(h * scale));

        // ARGB keeps source transparency in the PNG.
        BufferedImage thumb = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawImage(source, 0, 0, tw, th, null);
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "PNG", out);
        return out.toByteArray();
    }
}
