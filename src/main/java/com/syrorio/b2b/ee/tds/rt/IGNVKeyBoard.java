/*
 * Declares one method through which a keyboard returns its keys as an array of strings.
 */
package com.syrorio.b2b.ee.tds.rt;

public interface IGNVKeyBoard
{
	public String[] getKeys();

}
