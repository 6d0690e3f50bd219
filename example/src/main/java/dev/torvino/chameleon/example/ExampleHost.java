/*
 * Drives the mod's client and server halves from text lines and prints what each line causes. main
 * may point the profile and session lookups at a local ProfileService serving a skins folder, then
 * start creates the fabric.mod.json entrypoints, starts the server and connects a player named
 * Host whose client shares the server's overworld. Each line goes through line: a frame is drawn,
 * play dispatches the command, then the server and client task queues are drained and another
 * frame is drawn. guard wraps each of these steps, so a failing line only prints "Error:". State
 * kept between lines is hostId, which chat uses to find Host's command source, and held, the keys
 * a "key" line pressed, which the next tick releases; start must run before any line.
 */
package dev.torvino.chameleon.example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.NativeImage;

import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.game.ClimbState;
import dev.torvino.chameleon.paint.PaintGeometry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.lwjgl.glfw.GLFW;

import standin.profiles.ProfileService;

/**
 * The example host: it plays the game's part for the mod. It creates the entrypoints named in
 * fabric.mod.json, starts the stand-in server, connects the operator "Host" with the one client
 * and then plays the lines typed on standard input (see the README).
 */
public final class ExampleHost {
	private final MinecraftServer server = new MinecraftServer();
	private final Minecraft mc = Minecraft.getInstance();
	/**
	 * Set once in start and read by host(), which looks the player up again on each call rather
	 * than keeping the ServerPlayer.
	 */
	private java.util.UUID hostId;
	/** Keys pressed by a "key" line: held down through the next client tick. */
	private final Set<Integer> held = new java.util.HashSet<>();

	/**
	 * Reads standard input until it ends or a line reads "quit"; System.exit runs in the finally
	 * block, so the process ends with status 0 even if reading throws.
	 */
	public static void main(String[] args) throws IOException {
		// The skin lookups go to the stand-in profile service on this machine, serving this folder.
		String skins = System.getProperty("chameleon.skins");
		if (skins != null) {
			// Both the profile API and the session server are set to this one base URL, so every
			// skin lookup reaches the local service.
			String url = ProfileService.start(0, java.nio.file.Path.of(skins)).baseUrl();
			System.setProperty("chameleon.profileApi", url);
			System.setProperty("chameleon.sessionServer", url);
		}
		ExampleHost h = new ExampleHost();
		h.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		try {
			// Lines are trimmed before the "quit" test and before they are played, so "  quit "
			// also stops the loop.
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
				h.line(line.trim());
			}
		} finally {
			System.exit(0);
		}
	}

	/** Initialises the mod, starts the server and connects Host. */
	public void start() {
		// All "main" entrypoints are initialised before any "client" one, and ExampleMod after
		// both, so its listeners are added after the mod's own.
		JsonObject entrypoints = readModJson().getAsJsonObject("entrypoints");
		for (var e : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(e.getAsString())).onInitialize();
		for (var e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e.getAsString())).onInitializeClient();
		// Another mod that uses the public API, started after this one as the game would.
		new ExampleMod().onInitialize();
		server.start();
		// Permission level 4 lets Host run the game-master commands; a "join" line gives level 4
		// only to a player named Host and 0 to everyone else.
		ServerPlayer host = new ServerPlayer(server, server.overworld(), "Host", 4);
		hostId = host.getUUID();
		host.teleportTo(server.overworld(), 0.5, 0, 0.5, Set.of(), 0, 0, false);
		// Host's client is connected before JOIN, so what JOIN sends reaches it.
		ClientPlayNetworking.connect(server, host.getUUID());
		mc.setConnection(new ClientPacketListener(server));
		// The client level and local player wrap the same overworld and UUID as the server player,
		// so client code sees Host as the local player.
		mc.level = new ClientLevel(server.overworld());
		mc.player = new LocalPlayer(mc.level, host.getUUID(), "Host");
		ClientCommands.createDispatcher(new CommandBuildContext());
		// Chat sent from a screen is routed to chat(), the same path a default "/" line takes, so
		// it needs the dispatcher built on the line above.
		ChatScreen.SEND = this::chat;
		server.getPlayerList().placeNewPlayer(host);
		// One client tick runs before the first input line.
		mc.tick();
	}

	public MinecraftServer server() { return server; }

	/**
	 * Plays lines in order without main's "quit" handling: a "quit" in the list reaches play and
	 * prints "Unknown line: quit".
	 */
	public void run(List<String> lines) {
		lines.forEach(this::line);
	}

	/** Plays one line; what it causes is printed. */
	public void line(String line) {
		// Blank lines and "#" lines are skipped without being echoed.
		if (line.isEmpty() || line.startsWith("#")) return;
		System.out.println("> " + line);
		guard(this::drawFrame);
		guard(() -> play(line));
		// The three steps are guarded separately, so the task queues are still drained and the
		// frame redrawn after play throws.
		guard(() -> {
			server.runAllTasks();
			mc.runAllTasks();
			drawFrame();
		});
	}

	/** Runs a step of a line; an exception in it is printed as an "Error:" line. */
	private static void guard(Runnable step) {
		try {
			step.run();
		} catch (RuntimeException e) {
			System.out.println("Error: " + e.getMessage());
		}
	}

	private void play(String line) {
		// A missing argument throws ArrayIndexOutOfBoundsException, which guard prints as an
		// "Error:" line.
		String[] a = line.split("\\s+");
		switch (a[0]) {
			case "join" -> {
				ServerPlayer p = new ServerPlayer(server, server.overworld(), a[1], a[1].equals("Host") ? 4 : 0);
				p.teleportTo(server.overworld(), 0.5, 0, 0.5, Set.of(), 0, 0, false);
				server.getPlayerList().placeNewPlayer(p);
			}
			case "leave" -> server.getPlayerList().remove(player(a[1]));
			case "move" -> move(a);
			case "tick" -> {
				// "tick 3" runs three rounds of server tick then client tick; held keys are
				// released after the first round, so a "key" line's key is down for exactly one
				// client tick.
				int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
				for (int i = 0; i < n; i++) {
					server.tickServer();
					mc.tick();
					held.forEach(k -> KeyMapping.set(k, false));
					held.clear();
				}
			}
			case "attack" -> {
				ServerPlayer attacker = player(a[1]), target = player(a[2]);
				System.out.println(a[1] + " attacks " + a[2] + ": " + AttackEntityCallback.EVENT.invoker().interact(
						attacker, attacker.level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target)));
			}
			case "use" -> use(a);
			case "damage" -> {
				ServerPlayer p = player(a[1]);
				var type = DamageTypes.byName(a[2]);
				if (type == null) throw new IllegalArgumentException("Unknown damage type " + a[2]);
				// The amount is fixed at 1 and only the ALLOW_DAMAGE listeners are asked; the
				// player's health is not changed here.
				boolean allowed = ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(p, new DamageSource(type), 1);
				System.out.println(a[2] + " damage to " + a[1] + ": " + (allowed ? "allowed" : "cancelled"));
			}
			// Fires only the AFTER_DEATH listeners, with a generic damage source; the player is
			// not actually killed.
			case "die" -> ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player(a[1]), new DamageSource(DamageTypes.GENERIC));
			case "respawn" -> server.getPlayerList().respawn(player(a[1]));
			case "who" -> server.getPlayerList().getPlayers().forEach(p -> System.out.println(describe(p)));
			case "key" -> {
				// With a screen open the key goes to the screen, not to the key bindings.
				int k = keyCode(a[1]);
				if (mc.screen != null) {
					mc.screen.press(k);
				} else {
					// The click counts as one press, and set(k, true) holds the key down until the
					// next tick releases it through held.
					KeyMapping.click(k);
					KeyMapping.set(k, true);
					held.add(k);
				}
			}
			case "hud" -> {
				if (mc.options.hideGui) System.out.println("(the HUD is hidden)");
				else printText(drawHud());
			}
			case "skin" -> writeSkin(player(a[1]));
			case "screen" -> printScreen();
			// click, release and drag take x and y with an optional button that defaults to 0, the
			// left button; scroll takes x, y and a third number.
			case "click" -> System.out.println(screen().click(num(a, 1), num(a, 2), button(a, 3)) ? "taken" : "not taken");
			case "release" -> screen().release(num(a, 1), num(a, 2), button(a, 3));
			case "drag" -> screen().drag(num(a, 1), num(a, 2), button(a, 3));
			case "scroll" -> screen().scroll(num(a, 1), num(a, 2), num(a, 3));
			// substring(5) drops "type " from the trimmed line and keeps the rest as typed, inner
			// spaces included; a bare "type" throws and is printed as an error.
			case "type" -> screen().type(line.substring(5));
			case "press" -> screen().press(keyCode(a[1]));
			case "button" -> {
				// substring(7) drops "button "; "button done" matches a visible widget labelled
				// "Done", since case is ignored, and the first match wins. A widget at 10,20 sized
				// 100x20 is clicked at its centre, 60.0,30.0, with button 0.
				String label = line.substring(7);
				AbstractWidget w = screen().widgets().stream().filter(x -> x.visible
						&& x.getMessage().getString().equalsIgnoreCase(label)).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("No button " + label));
				screen().click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
			}
			default -> {
				// Any other line starting with "/" is sent as if Host had typed it in chat.
				if (line.startsWith("/")) chat(line);
				else System.out.println("Unknown line: " + a[0]);
			}
		}
	}

	/** The game draws frames all the time, before and after input: the HUD unless the GUI is hidden, then the screen, which lays out and animates as it draws. */
	private void drawFrame() {
		// The drawn HUD is thrown away; only the draw matters here.
		if (!mc.options.hideGui) drawHud();
		if (mc.screen != null) mc.screen.extractFrame();
	}

	private GuiGraphicsExtractor drawHud() {
		GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.getWindow().getGuiScaledWidth(),
				mc.getWindow().getGuiScaledHeight());
		HudElementRegistry.extractAll(g);
		return g;
	}

	/** Writes the skin the client draws the player with (its painted canvas) to skins/NAME.png in the game folder. */
	private void writeSkin(ServerPlayer p) {
		PlayerSkin skin = PaintCanvasManager.getSkin(p.getUUID());
		if (skin == null) {
			System.out.println(p.getScoreboardName() + " has no painted skin.");
			return;
		}
		// The body texture is read back as a DynamicTexture to get the pixels the client actually
		// draws.
		NativeImage image = ((DynamicTexture) mc.getTextureManager().getTexture(skin.body().texturePath())).getPixels();
		BufferedImage png = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		int[] blank = PaintGeometry.blankCanvas();
		int differ = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				png.setRGB(x, y, image.getPixel(x, y));
				// Only base texels are compared with the blank canvas, at index y * TEX_SIZE + x;
				// for example x = 3, y = 2 reads blank[2 * TEX_SIZE + 3]. Pixels are copied to the
				// PNG as they come from getPixel.
				if (PaintGeometry.isBaseTexel(x, y) && image.getPixel(x, y) != blank[y * PaintGeometry.TEX_SIZE + x]) differ++;
			}
		}
		// Written to skins/NAME.png under the game folder; a later write for the same player
		// replaces the file.
		Path file = FabricLoader.getInstance().getGameDir().resolve("skins").resolve(p.getScoreboardName() + ".png");
		try {
			Files.createDirectories(file.getParent());
			ImageIO.write(png, "png", file.toFile());
		} catch (IOException e) {
			// Rethrown unchecked so that guard prints it as an error line.
			throw new java.io.UncheckedIOException(e);
		}
		System.out.println("Wrote " + file + ": " + differ + " base texel(s) differ from a blank canvas");
	}

	/** A line Host sends from chat: a command for the client if it knows it, else for the server. */
	private void chat(String line) {
		// Text without a leading "/" is broadcast to all players as "<Host> text".
		if (!line.startsWith("/")) {
			server.getPlayerList().broadcastSystemMessage(net.minecraft.network.chat.Component.literal("<Host> " + line), false);
		} else if (!ClientCommands.execute(line)) {
			server.getCommands().performPrefixedCommand(host().createCommandSourceStack(), line);
		}
	}

	private ServerPlayer host() {
		return server.getPlayerList().getPlayer(hostId);
	}

	private Screen screen() {
		// Throws so that guard prints the message when a screen line arrives with no screen open.
		if (mc.screen == null) throw new IllegalStateException("No screen is open.");
		return mc.screen;
	}

	private void printScreen() {
		Screen s = mc.screen;
		if (s == null) {
			System.out.println("No screen is open.");
			return;
		}
		System.out.println("Screen: " + s.getTitle().getString() + " (" + s.getClass().getSimpleName() + ")");
		// A fresh frame is drawn so that the text and tooltips printed below match the current
		// layout.
		GuiGraphicsExtractor g = s.extractFrame();
		for (AbstractWidget w : s.widgets()) {
			// Hidden widgets are left out; visible but inactive ones are marked "(inactive)".
			if (!w.visible) continue;
			System.out.printf("  [%s] at %d,%d %dx%d%s%n", w.getMessage().getString(), w.getX(), w.getY(),
					w.getWidth(), w.getHeight(), w.active ? "" : " (inactive)");
		}
		printText(g);
		g.tooltip().forEach(t -> System.out.println("  tooltip: " + t));
	}

	/** Each text drawn, with where it starts. */
	private static void printText(GuiGraphicsExtractor g) {
		for (int i = 0; i < g.drawnText().size(); i++) {
			// drawnText and drawnAt are parallel lists matched by index; positions print rounded
			// to whole numbers.
			System.out.printf("  %s  @%.0f,%.0f%n", g.drawnText().get(i), g.drawnAt().get(i).x, g.drawnAt().get(i).y);
		}
	}

	private static double num(String[] a, int i) {
		return Double.parseDouble(a[i]);
	}

	private static int button(String[] a, int i) {
		return a.length > i ? Integer.parseInt(a[i]) : 0;
	}

	/** A GLFW key code: a letter or digit, or a key name. */
	private static int keyCode(String k) {
		String name = k.toUpperCase(java.util.Locale.ROOT);
		// A single letter or digit maps to its upper-case character code, which is also its GLFW
		// key code: "a" gives 'A', 65.
		if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0))) return name.charAt(0);
		return switch (name) {
			case "ESCAPE", "ESC" -> GLFW.GLFW_KEY_ESCAPE;
			case "ENTER" -> GLFW.GLFW_KEY_ENTER;
			case "TAB" -> GLFW.GLFW_KEY_TAB;
			case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
			case "DELETE" -> GLFW.GLFW_KEY_DELETE;
			case "LEFT" -> GLFW.GLFW_KEY_LEFT;
			case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
			case "UP" -> GLFW.GLFW_KEY_UP;
			case "DOWN" -> GLFW.GLFW_KEY_DOWN;
			case "SPACE" -> GLFW.GLFW_KEY_SPACE;
			case "SHIFT" -> GLFW.GLFW_KEY_LEFT_SHIFT;
			case "CTRL" -> GLFW.GLFW_KEY_LEFT_CONTROL;
			default -> throw new IllegalArgumentException("Unknown key " + k);
		};
	}

	private ServerPlayer player(String name) {
		ServerPlayer p = server.getPlayerList().getPlayerByName(name);
		if (p == null) throw new IllegalArgumentException("No player " + name);
		return p;
	}

	private void move(String[] a) {
		ServerPlayer p = player(a[1]);
		// The line reads "move NAME x y z [yaw] [pitch] [dimension]"; "move Bob 1 64 2" has length
		// 5, so Bob keeps his yaw, pitch and level.
		float yaw = a.length > 5 ? Float.parseFloat(a[5]) : p.getYRot();
		float pitch = a.length > 6 ? Float.parseFloat(a[6]) : p.getXRot();
		ServerLevel level = a.length > 7
				? server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(a[7]))) : p.level();
		// getLevel returns null for a dimension the server does not have.
		if (level == null) throw new IllegalArgumentException("No dimension " + a[7]);
		p.teleportTo(level, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Set.of(),
				yaw, pitch, false);
	}

	private void use(String[] a) {
		ServerPlayer p = player(a[1]);
		// The line reads "use NAME x y z block"; the named block replaces whatever was at that
		// spot before the callback fires.
		BlockPos pos = new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
		Block block = Blocks.byName(a[5]);
		if (block == null) throw new IllegalArgumentException("Unknown block " + a[5]);
		p.level().setBlockAndUpdate(pos, block.defaultBlockState());
		// The hit is on the block's centre, facing up, and not marked as inside the block.
		BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5),
				Direction.UP, pos, false);
		System.out.println(a[1] + " uses " + block + ": "
				+ UseBlockCallback.EVENT.invoker().interact(p, p.level(), InteractionHand.MAIN_HAND, hit));
	}

	private static String describe(ServerPlayer p) {
		StringBuilder sb = new StringBuilder(String.format("%s %.1f %.1f %.1f (yaw %.0f, pitch %.0f) %s %s",
				p.getScoreboardName(), p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(),
				p.level().dimension().identifier(), p.gameMode().getName()));
		PlayerTeam team = p.getTeam();
		sb.append(" team=").append(team == null ? "-" : team.getName());
		// Climbing state is read from ClimbState by UUID, not from the player object.
		sb.append(" climbing=").append(ClimbState.isClimbing(p.getUUID()));
		sb.append(" effects=").append(p.getActiveEffects().stream().map(MobEffectInstance::toString).toList());
		// Each attribute is appended as " name=value" with two decimals.
		for (AttributeInstance a : p.getAttributes()) {
			sb.append(String.format(" %s=%.2f", a.getAttribute().name(), a.getValue()));
		}
		return sb.toString();
	}

	private static JsonObject readModJson() {
		// fabric.mod.json is read from the classpath root, where the mod's jar keeps it.
		try (var in = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Each entrypoint class needs a no-argument constructor; any reflection failure becomes an
	 * IllegalStateException naming the class.
	 */
	private static Object create(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create entrypoint " + className, e);
		}
	}
}
