// Stand-in for Fabric API's UseBlockCallback (not the real interface): the first result other
// than PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public interface UseBlockCallback {
	Event<UseBlockCallback> EVENT = new Event<>(ls -> (p, w, h, r) -> {
		for (UseBlockCallback l : ls) {
			InteractionResult res = l.interact(p, w, h, r);
			if (res != InteractionResult.PASS) return res;
		}
		return InteractionResult.PASS;
	});

	InteractionResult interact(Player player, Level world, InteractionHand hand, BlockHitResult hitResult);
}
