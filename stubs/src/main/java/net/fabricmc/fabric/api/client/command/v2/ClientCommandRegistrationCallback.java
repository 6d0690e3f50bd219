// Stand-in for Fabric API's ClientCommandRegistrationCallback (not the real interface): fired when
// the client's command dispatcher is built (ClientCommands.createDispatcher).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandBuildContext;

public interface ClientCommandRegistrationCallback {
	Event<ClientCommandRegistrationCallback> EVENT = new Event<>(ls -> (d, a) -> ls.forEach(l -> l.register(d, a)));

	void register(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext registryAccess);
}
