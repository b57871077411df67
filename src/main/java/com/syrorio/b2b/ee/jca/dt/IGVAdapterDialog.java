package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;

import java.awt.Cursor;

/**
 * The dialog an adapter action is set up in; its pages reach the adapter through it.
 */
public interface IGVAdapterDialog
{
	/** The design-time adapter of the action's adapter type. */
	IGVAdapterInterface getIGVAdapter();

	/** The runtime adapter of the action. */
	IGNVAdapterInterface getIGNVAdapter();

	/** Gives the adapter's description (metadata) of the chosen function to the pages. */
	void updatePanels(IGNVRecord aRecord);

	/**
	 * Any AWT window already provides these two, so a Swing dialog implements them without extra
	 * code.
	 */
	Cursor getCursor();

	void setCursor(Cursor aCursor);
}
