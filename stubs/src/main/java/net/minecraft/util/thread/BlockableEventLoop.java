// Stand-in for Minecraft's BlockableEventLoop (not the real class): a thread's task queue. A task
// handed in on that thread runs at once; from another thread it waits for runAllTasks.
package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class BlockableEventLoop {
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Thread thread = Thread.currentThread();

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
