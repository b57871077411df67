package com.syrorio.b2b.dt.explorer;

import com.syrorio.b2b.dt.GVException;

/**
 * An object shown in the explorer (an xObject, or an XML template of a category).
 */
public interface IGVExplorerObject
{
	/**
	 * GVRenameDialog offers the local part of this name for editing.
	 */
	String getName();

	/** Opens the object in its window. */
	void open() throws GVException;
}
