/*
 * Loads a skin into a canvas int array on a worker thread, either by username or from a PNG picked
 * in a native dialog. The username path makes two JSON lookups (name to id, then id to profile),
 * decodes the profile's Base64 texture property and downloads the skin. Both paths end in toCanvas
 * and hand back a canvas or an error string through deliver or deliverError.
 */
package dev.torvino.chameleon.client.paint;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import dev.torvino.chameleon.paint.PaintGeometry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** Loads an existing skin onto the canvas: from a player's username (resolved through Mojang's profile API) or from a PNG file picked in a native dialog. */
public final class SkinFetcher {
    private SkinFetcher() {
    }

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /** Resolves {@code username}'s skin and delivers its 64×64 canvas on the
     *  client thread, or an error message instead. Async — network + image
     *  decode never touch the render thread. */
    public static void fromUsername(String username, Consumer<int[]> onLoaded,
                                    Consumer<String> onError) {
        // A null or whitespace-only name fails right away on the caller's thread, and no worker is
        // started.
        String name = username == null ? "" : username.trim();
        if (name.isEmpty()) {
            onError.accept("Enter a username.");
            return;
        }
        // Any failure in the worker, including missing JSON fields and non-2xx replies, reaches
        // the single catch and is reported with the exception's simple class name.
        Thread t = new Thread(() -> {
            try {
                // Both base addresses come from system properties, so they can be redirected; this
                // first lookup maps the name to the profile id.
                String uuid = getJson(System.getProperty("chameleon.profileApi", "https://api.mojang.com")
                        + "/users/profiles/minecraft/" + name)
                        .get("id").getAsString();
                JsonObject profile = getJson(System.getProperty("chameleon.sessionServer", "https://sessionserver.mojang.com")
                        + "/session/minecraft/profile/" + uuid);
                // Only the first property is read; its value is Base64 text whose decoded JSON
                // holds a textures object.
                String value = profile.getAsJsonArray("properties").get(0)
                        .getAsJsonObject().get("value").getAsString();
                JsonObject textures = JsonParser.parseString(
                        new String(Base64.getDecoder().decode(value))).getAsJsonObject()
                        .getAsJsonObject("textures");
                // A profile without a SKIN entry is reported as a plain message instead of going
                // through the exception path.
                if (!textures.has("SKIN")) {
                    deliverError(onError, name + " has no custom skin.");
                    return;
                }
                String url = textures.getAsJsonObject("SKIN").get("url").getAsString();
                deliver(onLoaded, downloadImage(url));
            } catch (Exception e) {
                deliverError(onError, "Couldn't load \"" + name + "\" (" + e.getClass().getSimpleName() + ").");
            }
        }, "chameleon-skin-fetch");
        // Daemon threads do not keep the JVM alive if the client exits mid-request.
        t.setDaemon(true);
        t.start();
    }

    /** Native PNG picker → the chosen skin's 64×64 canvas. */
    public static void fromFile(Consumer<int[]> onLoaded, Consumer<String> onError) {
        Thread t = new Thread(() -> {
            String path = TinyFileDialogs.tinyfd_openFileDialog(
                    "Choose a skin PNG", "",
                    null, "PNG image (*.png)", false);
            // On cancel neither callback runs, so the caller gets no reply at all.
            if (path == null) {
                return; // cancelled
            }
            try (InputStream in = Files.newInputStream(Path.of(path));
                 NativeImage img = NativeImage.read(in)) {
                deliver(onLoaded, toCanvas(img));
            } catch (IOException | RuntimeException e) {
                deliverError(onError, "Couldn't read that image.");
            }
        }, "chameleon-skin-file");
        t.setDaemon(true);
        t.start();
    }

    private static JsonObject getJson(String url) throws IOException, InterruptedException {
        HttpResponse<String> res = HTTP.send(HttpRequest.newBuilder(URI.create(url)).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        // Any status outside 200–299, or a blank body, becomes an IOException; for example, a 404
        // produces the message "HTTP 404".
        if (res.statusCode() / 100 != 2 || res.body().isBlank()) {
            throw new IOException("HTTP " + res.statusCode());
        }
        return JsonParser.parseString(res.body()).getAsJsonObject();
    }

    private static int[] downloadImage(String url) throws IOException, InterruptedException {
        HttpResponse<InputStream> res = HTTP.send(HttpRequest.newBuilder(URI.create(url)).GET().build(),
                HttpResponse.BodyHandlers.ofInputStream());
        try (InputStream in = res.body(); NativeImage img = NativeImage.read(in)) {
            return toCanvas(img);
        }
    }

    /** Copies the skin's texels into a fresh 64×64 canvas (64×32 files land in
     *  the top half; anything beyond 64×64 is cropped). */
    private static int[] toCanvas(NativeImage img) {
        int[] out = PaintGeometry.blankCanvas();
        // Clamping both sides to TEX_SIZE crops larger images, while smaller ones fill only the
        // top-left region and leave the rest of the blank canvas as it was; for example, a 64×32
        // file fills the upper 32 rows when TEX_SIZE is 64.
        int w = Math.min(img.getWidth(), PaintGeometry.TEX_SIZE);
        int h = Math.min(img.getHeight(), PaintGeometry.TEX_SIZE);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * PaintGeometry.TEX_SIZE + x] = img.getPixel(x, y);
            }
        }
        return out;
    }

    private static void deliver(Consumer<int[]> cb, int[] canvas) {
        // Queues the callback onto the client thread, so the UI code it touches never runs on the
        // worker.
        Minecraft.getInstance().execute(() -> cb.accept(canvas));
    }

    private static void deliverError(Consumer<String> cb, String message) {
        Minecraft.getInstance().execute(() -> cb.accept(message));
    }
}
