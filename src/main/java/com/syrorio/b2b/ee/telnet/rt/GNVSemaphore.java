package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVException;

/**
 * GNVSemaphore class used for synch purposes.
 * <p>
 * This class is used for synchronization and signaling purposes. A counting <code>GNVSemaphore</code> implementation that makes use of wait() and
 * notify(). <code>GNVSemaphore</code> objects are created with an initial
 * counter value of 0. To increase the counter, use the release() method. To decrease the counter, use the acquire() method, which blocks the current
 * thread if the counter is at the value 0. It is ensured that the counter is never decreased below 0.
 */

public class  GNVSemaphore
{
	/**
	 * <code>GNVSemaphore</code> counter.
	 */
	private int miCounter;

	/**
	 * Constructor. Default constructor with a counter of 0.
	 *
	 * @throws GNVException In case of error in <code>invariant()</code>.
	 */
	public GNVSemaphore() throws GNVException
	{
		this(0);
	}

	/**
	 * Constructor. Constructor that initializes the counter with a given value.
	 *
	 * @param iCounter The initial counter value of the new <code>GNVSemaphore</code>.
	 * @throws GNVException In case of error in <code>invariant()</code>.
	 */
	public GNVSemaphore(int iCounter) throws GNVException
	{
		miCounter = iCounter;
		// A negative starting count is rejected at construction.
		invariant();
	}

	/**
	 * Function <code>release()</code> increase counter. Increase the counter. A thread waiting during an <code>acquire()</code> will be notified.
	 * This method is <code>synchronized</code> to ensure that the notify() is issued in a synchronized block.
	 *
	 * @throws GNVException In case of error in <code>invariant()</code>.
	 */
	public synchronized void release() throws GNVException
	{
		invariant();

		// Waiters may remain while the counter is positive, so one is woken on every release.
		notify();

		miCounter++;

	}

	/**
	 * Function acquire().
	 * Decrease the counter. If the counter is 0, the current thread is set to wait; wait() releases the lock while waiting.
	 *
	 * @throws GNVException In case of error in <code>invariant()</code> or when interrupted.
	 */

	public synchronized void acquire() throws GNVException
	{
		try
		{
			while (miCounter == 0)
			{
				// Waits again after a spurious wakeup, so the counter never goes below zero.
				wait();
			}

			miCounter--;
			invariant();
		}
		catch (InterruptedException e)
		{
			throw new GNVTelnetException("@TODO EVD: rtMSG001001", e);
		}

	}

	/**
	 * Function <code>acquire()</code>.
	 * <p>
	 * Try to acquire for the specified amount of time by using the wait(long ms) operation which will suspend the thread for the specified amount
	 * of time or until the thread is woken. The counter is decreased only if it is greater than 0.
	 *
	 * @param timeOut The amount of time to wait for counter > 0, in milliseconds.
	 * @throws GNVException In case of error in <code>invariant()</code> or when interrupted.
	 * @see Object#wait(long)
	 * @see Object#wait()
	 */

	public synchronized void acquire(long timeOut) throws GNVException
	{
		try
		{
			if (miCounter == 0)
			{
				// After a timeout the counter may still be zero; the caller is not told whether it
				// acquired.
				wait(timeOut);
			}

			// This guard keeps the counter from going negative when the wait ended without a
			// release.
			if (miCounter > 0)
			{
				miCounter--;
			}

			invariant();
		}
		catch (InterruptedException e)
		{
			throw new GNVTelnetException("@TODO EVD: rtMSG001001", e);
		}

	}

	/**
	 * Function <code>invariant()</code> checks counter value.
	 * <p>
	 * This is a private method to check <code>GNVSemaphore</code> invariant, implemented by making sure that the counter is 0 or greater.
	 *
	 * @throws GNVException In case the <code>GNVSemaphore</code> invariant does not hold.
	 */
	private void invariant() throws GNVException
	{
		if (miCounter < 0)
		{
			throw new GNVTelnetException("@TODO EVD: rtMSG001002");
		}

	}

}
