package com.syrorio.b2b.dt;

import javax.swing.JTable;

/**
 * Table of the designer screens.
 */
public class GVTable extends JTable
{
	public GVTable()
	{
		// A font set later on a single table replaces this one.
		setFont(GVFrame.getDefaultFont());
	}
}
