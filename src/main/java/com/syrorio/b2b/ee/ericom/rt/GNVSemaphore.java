package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVException;

/**
 * Semaphore implementation for Ericom GEM.
 */
public class GNVSemaphore {

	private int miCounter;
	
	public GNVSemaphore() throws GNVException {
		this(0);
	}

	/**
	 * Constructor method.
	 *
	 * @param initial The initial counter value.
	 */
	public GNVSemaphore(int initial) throws GNVException {

		miCounter = initial;
		invariant();
	}

	/**
	 * Causes the Semaphore's "counter" to be incremented (either waking one thread or having the
	 *	"counter" value positively reflect the possibility of another thread not blocking in a
	 *	future call to <I>acquire()</I>.
	 */
	public synchronized void release() throws GNVException {

		// Checked before incrementing so a negative counter is reported rather than carried
		// forward.
		invariant();
		// Waiters may remain while the counter is positive, so one is notified on every release.
		notify();
		miCounter++;
	}

	/**
	 * Causes the Semaphore's "counter" to be decremented, first waiting for a
	 *	<I>release()</I> if the counter is zero.
	 */
	public synchronized void acquire() throws GNVException {

		try {
			// Waits in a loop until the counter is positive, then decrements it; invariant()
			// still checks that it never went negative.
			while (miCounter == 0) {
				wait();
			}
			--miCounter;
			invariant();
		} catch (InterruptedException ex) {
			throw new GNVEricomException("@TODO EVD: rtMSG001001", ex);
		}
	}

	/**
	 * Causes the Semaphore's "counter" to be decremented, first waiting at most
	 *	<I>timeout</I> milliseconds for a <I>release()</I> if the counter is zero. The counter
	 *	is left unchanged if it is still zero after the wait.
	 */
	public synchronized void acquire(long timeout) throws GNVException {

		try {
			if (miCounter == 0) {
				wait(timeout);
			}
			// After a timeout the counter may still be zero, so it is only decremented when
			// positive and never goes negative here.
			if (miCounter > 0)
				--miCounter;
			invariant();
		} catch (InterruptedException ex) {
			throw new GNVEricomException("@TODO EVD: rtMSG001001", ex);
		}
	}

	/**
	 * Checks the state of the miCounter field to make sure that it is never negative.
	 */
	private void invariant() throws GNVException {

		if (miCounter < 0) {
			throw new GNVEricomException("@TODO EVD: rtMSG001002");
		}
	}
}
