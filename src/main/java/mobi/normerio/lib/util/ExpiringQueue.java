/*
 * Stores each item in a two-element array with its offer time, so age is tracked without changing
 * the items.
 */
package mobi.normerio.lib.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A bounded FIFO queue whose entries carry the time they were offered, so a poll can skip stale
 * ones.
 */
public class ExpiringQueue {
	private final LinkedBlockingQueue<Object[]> queue;

	public ExpiringQueue(int capacity) {
		queue = new LinkedBlockingQueue<Object[]>(capacity);
	}

	/**
	 * Returns false, keeping the queue as it is, when it is full.
	 */
	public boolean offer(Object item) {
		return queue.offer(new Object[]{System.currentTimeMillis(), item});
	}

	/**
	 * Waits up to timeout for an entry no older than maxAgeMs; older entries met on the way are
	 * dropped. Returns null when none came in time.
	 */
	public Object poll(long maxAgeMs, long timeout, TimeUnit unit) {
		// The deadline is fixed once, so dropping stale entries never extends the total wait; once
		// the remaining time is zero or less, each poll returns the head or null at once.
		long end = System.nanoTime() + unit.toNanos(timeout);
		try {
			Object[] entry;
			while ((entry = queue.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null) {
				// Example: with maxAgeMs 100, an entry offered 150 ms ago is dropped and the loop
				// tries the next one.
				if (System.currentTimeMillis() - (Long) entry[0] <= maxAgeMs) {
					return entry[1];
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	public int size() {
		return queue.size();
	}
}
