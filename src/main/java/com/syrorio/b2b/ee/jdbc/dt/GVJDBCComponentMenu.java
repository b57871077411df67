package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVXComponentMenuBase;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * Menu bar of the JDBC component window; its View menu says whether the database's system
 * tables are listed.
 */
public class GVJDBCComponentMenu extends GVXComponentMenuBase
{
	private final JCheckBoxMenuItem mSystemTables = new JCheckBoxMenuItem();

	public GVJDBCComponentMenu(GVJDBCComponentWindow aWindow)
	{
		super(aWindow);
		JMenu lView = createMenu("View", new String[0]);
		lView.add(createItem(mSystemTables, "Show System Tables"));
		// Inserted at position 2 of the bar, so View comes after the first two menus already
		// there.
		add(lView, 2);
	}

	/**
	 * The check box state is read at each call; nothing is cached here.
	 */
	public boolean showSystemTables()
	{
		return mSystemTables.isSelected();
	}
}
