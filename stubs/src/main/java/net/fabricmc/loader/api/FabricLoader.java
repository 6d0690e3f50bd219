// Stand-in for Fabric Loader's FabricLoader (not the real interface): the game folder is the
// system property "fabric.gameDir" (default "run"), and the config folder is its "config".
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {}

	public static FabricLoader getInstance() { return INSTANCE; }

	public Path getGameDir() { return Path.of(System.getProperty("fabric.gameDir", "run")); }

	public Path getConfigDir() { return getGameDir().resolve("config"); }
}
