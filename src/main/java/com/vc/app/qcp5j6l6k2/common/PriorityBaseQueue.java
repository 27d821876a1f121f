package com.vc.app.qcp5j6l6k2.common;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The blocking priority queue behind SynchronizedPriorityTaskQueue; take waits until an element
 * is available, and the comparator decides which element comes out first.
 */
public class PriorityBaseQueue<E> extends PriorityBlockingQueue<E> {

	/**
	 * initialCapacity only sizes the first array and must be at least 1; the queue grows past it
	 * without bound.
	 */
	public PriorityBaseQueue(int initialCapacity, Comparator<? super E> comparator) {
		super(initialCapacity, comparator);
	}
}
