package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.properties.GVPropertiesEditor;
import com.syrorio.b2b.dt.xwb.GVXWBFramework;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JMenuBar;

/**
 * The window an xObject of the project is open in. Open windows are listed, so that the
 * explorer finds the window of an object instead of opening a second one.
 */
public class GVComponentWindow extends GVInternalFrame
{
	protected GNVXObject mXObject;
	protected GVBasicToolBar mToolBar;
	private final GVUndoManager mUndoManager = new GVUndoManager();

	public GVComponentWindow(GVFrame aFrame, GNVXObject aXObject)
	{
		super(aFrame, aXObject.getName());
		mXObject = aXObject;
		// The window is listed under its title. dispose removes every entry whose frame is this
		// window.
		GVXObjectFactory.getWindowInfoList().addElement(new GVWindowMenuInfo(getTitle(), this));
	}

	public GNVXObject getXComponent()
	{
		return mXObject;
	}

	/** The window's tool bar; its buttons send their commands to handleMenu. */
	protected GVBasicToolBar getToolBar()
	{
		// The tool bar is made on first use and starts with Save.
		if (mToolBar == null)
			mToolBar = new GVBasicToolBar(this);
		return mToolBar;
	}

	public GVUndoManager getUndoManager()
	{
		return mUndoManager;
	}

	/** The name of the window's xObject. */
	public String getFrameName()
	{
		return mXObject.getName();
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
		// Any other command returns false, which leaves it to the caller.
		if (e.getActionCommand().equals("Save"))
			save();
		else if (e.getActionCommand().equals("Close"))
			dispose();
		else
			return false;
		return true;
	}

	/** Writes the xObject back into the project; a component's to-dos go to the project's list. */
	public void save()
	{
		// The status text changes only when saveToXMLFile returns true.
		if (mXObject.saveToXMLFile())
			setStatusBar(GVMessage.getMsg("Saved") + mXObject.getName());
		// To-dos go out only for action components, and only while the framework has a to-do list.
		if (mXObject instanceof GNVActionComponent && GVXWBFramework.getFramework().getTodoList() != null)
			GVXWBFramework.getFramework().getTodoList().addItems(((GNVActionComponent) mXObject).getActionModel().getActionRoot());
	}

	/** Shows the properties of the window's xObject. */
	public void properties()
	{
		try
		{
			new GVPropertiesEditor(this, getTitle(), true, mXObject).setVisible(true);
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
		}
	}

	public GNVXObjectFactory getGNVXObjectFactory()
	{
		return mXObject.getGNVXObjectFactory();
	}

	public void dispose()
	{
		// All entries for this window are removed before the frame itself is disposed.
		for (Iterator i = GVXObjectFactory.getWindowInfoList().iterator(); i.hasNext();)
			if (((GVWindowMenuInfo) i.next()).getFrame() == this)
				i.remove();
		super.dispose();
	}
}
