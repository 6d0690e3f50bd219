// A plain stand-in for the player-profile and session web services, not them: a small local
// HTTP server, bound to 127.0.0.1 only, that answers the three routes a skin lookup uses and
// serves skins from a folder of <name>.png files. For offline runs and tests.
package standin.profiles;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ProfileService {
    /** Only plain skin file names (no separators, no dots but the extension) are listed or served. */
    private static final Pattern SKIN_FILE = Pattern.compile("[A-Za-z0-9_]+\\.png");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Path skinsDir;

    private ProfileService(int port, Path skinsDir) throws IOException {
        this.skinsDir = skinsDir.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on 127.0.0.1:{@code port} (0 = any free port). */
    public static ProfileService start(int port, Path skinsDir) throws IOException {
        return new ProfileService(port, skinsDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Args: port, skins folder. Runs until the process is ended. */
    public static void main(String[] args) throws IOException {
        ProfileService service = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in profile service on " + service.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, null, null);
            } else if (path.startsWith("/users/profiles/minecraft/")) {
                String requested = path.substring("/users/profiles/minecraft/".length());
                Optional<String> name = find(n -> n.equalsIgnoreCase(requested));
                // An unknown name gets 204 with no body.
                send(ex, name.isPresent() ? 200 : 204, "application/json",
                        name.map(n -> json("id", idOf(n), "name", n)).orElse(null));
            } else if (path.startsWith("/session/minecraft/profile/")) {
                String id = path.substring("/session/minecraft/profile/".length());
                Optional<String> name = find(n -> idOf(n).equalsIgnoreCase(id));
                send(ex, name.isPresent() ? 200 : 404, "application/json",
                        name.map(this::profile).orElse(null));
            } else if (path.startsWith("/texture/")) {
                String file = path.substring("/texture/".length());
                Path png = skinsDir.resolve(file);
                boolean ok = SKIN_FILE.matcher(file).matches() && Files.isRegularFile(png);
                send(ex, ok ? 200 : 404, "image/png", ok ? Files.readAllBytes(png) : null);
            } else {
                send(ex, 404, null, null);
            }
        }
    }

    private byte[] profile(String name) {
        Map<String, Object> payload = map("timestamp", System.currentTimeMillis(),
                "profileId", idOf(name), "profileName", name,
                "textures", map("SKIN", map("url", baseUrl() + "/texture/" + name + ".png")));
        String value = Base64.getEncoder().encodeToString(GSON.toJson(payload).getBytes(UTF_8));
        return json("id", idOf(name), "name", name,
                "properties", List.of(map("name", "textures", "value", value)));
    }

    /** The first player name with a skin file that {@code test} accepts, spelled as in the file name. */
    private Optional<String> find(Predicate<String> test) throws IOException {
        try (Stream<Path> files = Files.list(skinsDir)) {
            return files.map(p -> p.getFileName().toString())
                    .filter(f -> SKIN_FILE.matcher(f).matches() && Files.isRegularFile(skinsDir.resolve(f)))
                    .map(f -> f.substring(0, f.length() - ".png".length()))
                    .sorted().filter(test).findFirst();
        }
    }

    private static String idOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8))
                .toString().replace("-", "");
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static byte[] json(Object... keysAndValues) {
        return GSON.toJson(map(keysAndValues)).getBytes(UTF_8);
    }

    /** Sends {@code body}, or no body at all when it is null. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body); // closed with the exchange
    }
}
