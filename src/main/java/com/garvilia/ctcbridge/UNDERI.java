package com.garvilia.ctcbridge;

/* The public Interface for UNDER.
*/
public interface UNDERI
{
	/** Add screen control, so filters can add control to the screen
	*/
public void AddScreenControls();
/**
 * Receives count bytes of a server command from svcmdBytes at the start of a filter receive.
 */
public void FilterRecvStart(byte[] svcmdBytes, int count);
	/** Prepare for a new filter being loaded 
	*/
public void PrepareFilterForTransmit();
/**
 * Drops the filter that was loaded before.
 */
public void RemoveOldFilter();
	/** Remove a screen control that was added by a filter.
	*/
public void RemoveScreenControls();
}
