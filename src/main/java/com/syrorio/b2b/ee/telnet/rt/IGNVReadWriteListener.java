/*
 * Declares two callbacks with no arguments and no return value: terminalRead and terminalWrite.
 */
package com.syrorio.b2b.ee.telnet.rt;

public interface IGNVReadWriteListener {
	public void terminalRead();
	public void terminalWrite();
}
