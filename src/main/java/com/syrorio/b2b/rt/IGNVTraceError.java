package com.syrorio.b2b.rt;

/**
 * This interface is for errors that can be traced at the SML based layers
 * 
 *
 */
public interface IGNVTraceError 
{
	public void traceError(String string);
}
