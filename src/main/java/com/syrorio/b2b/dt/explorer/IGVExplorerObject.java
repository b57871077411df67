package com.syrorio.b2b.dt.explorer;

/**
 * An object shown in the explorer (an xObject, or an XML template of a category).
 */
public interface IGVExplorerObject
{
	String getName();
}
