/*
 * Hands every task to one shared cached thread pool, which starts threads as needed and reuses
 * idle ones.
 */
package mobi.normerio.lib.system;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's network and file work off the caller's thread.
 */
public class BackgroundTasks {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
