package com.syrorio.b2b.ee.telnet.rt;

/**
 * IGNVBytesReceiver receives data read from a host.
 */
public interface IGNVBytesReceiver {

	/**
	 * Writes a byte array read from the socket to the receiver
	 *
	 * @param buffer The byte array to be processed and written once.
	 */
	public void write(byte[] buffer);
	
	/**
	 * Called when a write has completed. This is the "write complete"
	 * complement to the write() method above.
	 */
	public void writeComplete();
	
}
