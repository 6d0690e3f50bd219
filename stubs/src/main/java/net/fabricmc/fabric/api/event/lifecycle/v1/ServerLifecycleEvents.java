// Stand-in for Fabric API's ServerLifecycleEvents (not the real class).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	private ServerLifecycleEvents() {}

	/**
	 * Fabric API also has SERVER_STARTING, SERVER_STOPPING and other lifecycle events.
	 */
	public static final Event<ServerStarted> SERVER_STARTED = new Event<>(ls -> s -> ls.forEach(l -> l.onServerStarted(s)));

	public interface ServerStarted {
		void onServerStarted(MinecraftServer server);
	}
}
