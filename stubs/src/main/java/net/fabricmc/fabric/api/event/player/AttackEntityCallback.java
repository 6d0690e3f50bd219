// Stand-in for Fabric API's AttackEntityCallback (not the real interface): the first result
// other than PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public interface AttackEntityCallback {
	Event<AttackEntityCallback> EVENT = new Event<>(ls -> (p, w, h, e, r) -> {
		for (AttackEntityCallback l : ls) {
			InteractionResult res = l.interact(p, w, h, e, r);
			if (res != InteractionResult.PASS) return res;
		}
		return InteractionResult.PASS;
	});

	InteractionResult interact(Player player, Level world, InteractionHand hand, Entity entity, EntityHitResult hitResult);
}
