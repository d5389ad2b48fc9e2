package de.weltalor.umd.activity.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Simple ring buffer semantic implementation for array based access.
 * Overrides only those functions used for internal purposes, so all other
 * functions behave like the internal {@link ArrayList} implementation!
 *
 */
public class RingBuffer extends ArrayList {
	/**
	 * The write index indicates the current position to store the next element.
	 */
	private int writeIndex;
	/**
	 * Lock to provide synchronized access to buffer elements from multiple threads.
	 */
	private Lock lock = new ReentrantLock();
	
	/**
	 * Instantiates a fixed sized ring buffer.
	 * @param capacity the max allowed elements.
	 */
	public RingBuffer(int capacity) {
		// super(capacity) only sizes the backing array, so the list starts empty. Capacity must be
		// at least 1: a negative value fails in ArrayList, and with 0 every add fails on set(0).
		super(capacity);
		this.capacity = capacity;
		this.writeIndex = 0;
	}
	/**
	 * Stores an element in the array based buffer. Once the capacity is
	 * reached, the element at the write index is overwritten.
	 *
	 * @param e the new element to store in the buffer.
	 * @return true if the element is not <code>null</code>; provides no
	 *         information if the element is stored successfully, because there
	 *         is no way query the specified index if the element at this
	 *         position is <code>null</code>.
	 */
	@Override
	public boolean add(Object e) {
		boolean result = false;
		lock.lock();
		try {
			// Null elements are rejected and return false, so the buffer never holds null.
			if (e != null) {
				// Once full, writeIndex points at the oldest element, which is replaced. E.g.
				// capacity 3 holding a,b,c: adding d replaces a at 0 and the index moves to 1.
				if (size() >= capacity) {
					super.set(writeIndex, e);
					result = true;
					// The index stays 0 while the buffer fills and only moves once it is full,
					// wrapping from capacity-1 back to 0.
					writeIndex = ++writeIndex % capacity;
				} else {
					final boolean added = super.add(e);
					if (added)
						result = true;
				}
			}
		} finally {
			lock.unlock();
		}
		return result;
	}
	/**
	 * The current write position, indicates the position of the next element index to insert.
	 * <p>
	 * Use this position to get a slice of the buffer starting from this position.
	 * This way the buffer content will be always ordered correctly.
	 *
	 * @return returns the current write index to interpret the internal buffer elements in order of insertion.
	 */
	public int getWriteIndex() {
		// While the buffer is filling this is 0, which is also where the oldest element sits.
		return writeIndex;
	}
	/**
	 * Stores an element in the array based buffer at the specified position.
	 * <p>
	 * <em>WARNING: Direct insertion of elements is not allowed on a ring buffer
	 * structure!</em>
	 * </p>
	 * 
	 * @param index the position where to put the element
	 * @param e the element to add
	 */
	@Override
	public void add(int index, Object e) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Add all elements to the internal buffer. {@link RingBuffer} does not support
	 * bulk operations.
	 * 
	 * @param c the elements to be inserted into this collection.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Add all elements to the internal buffer. {@link RingBuffer} does not support
	 * bulk operations.
	 * 
	 * @param c the elements to be inserted into this collection.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public boolean addAll(int index, Collection c) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Not supported; use {@link #toArray(Object[])} to get the elements in order
	 * of insertion.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public Object[] toArray() {
		throw new UnsupportedOperationException();
	}
	/**
	 * Copies the content of the buffer in insertion order, starting at the write index.
	 *
	 * @param a the target array
	 * @return the array in insertion order
	 */
	@Override
	public Object[] toArray(Object[] a) {
		Object[] result = a;
		// If a is null or shorter than size(), a is returned as is and nothing is copied. No new
		// array is allocated.
		if ((result != null) && (result.length >= size())) {
			int index = getWriteIndex();
			int position = 0;
			// Reads from the oldest element onward. E.g. capacity 3 holding d,b,c with write index
			// 1 yields b,c,d. Slots of a beyond size() are left untouched.
			while (position < size()) {
				index = index % capacity;
				a[position++] = get(index++);
			}
			result = a;
		}
		return result;
	}
	/**
	 * A final fixed sized capacity.
	 * To create a ring buffer an array or a list has to be filled until this
	 * value has been reached, because this value manages the insertion process
	 * for a defined residency of data.
	 */
	private final int capacity;
}
