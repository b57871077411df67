package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenuBar;

/**
 * The window an xObject of the project is open in. Open windows are listed, so that the
 * explorer finds the window of an object instead of opening a second one.
 */
public class GVComponentWindow extends GVInternalFrame
{
	static final Vector sOpenWindows = new Vector();

	protected GNVXObject mXObject;
	protected GVBasicToolBar mToolBar;

	public GVComponentWindow(GVFrame aFrame, GNVXObject aXObject)
	{
		super(aFrame, aXObject.getName());
		mXObject = aXObject;
		sOpenWindows.addElement(this);
	}

	public GNVXObject getXComponent()
	{
		return mXObject;
	}

	/** The window's tool bar; its buttons send their commands to handleMenu. */
	protected GVBasicToolBar getToolBar()
	{
		if (mToolBar == null)
			mToolBar = new GVBasicToolBar(this);
		return mToolBar;
	}

	public void setBasicMenu(JMenuBar aMenu)
	{
		setJMenuBar(aMenu);
	}

	/**
	 * Carries out a command of the window's menu or tool bar.
	 * @return whether the command was one of the window's
	 */
	public boolean handleMenu(ActionEvent e)
	{
		if (e.getActionCommand().equals("Save"))
			save();
		else if (e.getActionCommand().equals("Close"))
			dispose();
		else
			return false;
		return true;
	}

	/** Writes the xObject back into the project. */
	public void save()
	{
		if (mXObject.saveToXMLFile())
			setStatusBar(GVMessage.getMsg("Saved") + mXObject.getName());
	}

	public GNVXObjectFactory getGNVXObjectFactory()
	{
		return mXObject.getGNVXObjectFactory();
	}

	public void dispose()
	{
		sOpenWindows.removeElement(this);
		super.dispose();
	}
}
