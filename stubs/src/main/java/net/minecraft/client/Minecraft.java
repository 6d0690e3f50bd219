// Stand-in for Minecraft's client (not the real class): the local player and a task queue.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static Minecraft instance;

	public LocalPlayer player;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Thread thread = Thread.currentThread();

	public static Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	/** Runs the task now on the client thread, else queues it for the next tick. */
	public void execute(Runnable task) {
		if (Thread.currentThread() == thread) {
			task.run();
		} else {
			synchronized (tasks) {
				tasks.add(task);
			}
		}
	}

	public void runAllTasks() {
		while (true) {
			Runnable r;
			synchronized (tasks) {
				r = tasks.poll();
			}
			if (r == null) return;
			r.run();
		}
	}
}
