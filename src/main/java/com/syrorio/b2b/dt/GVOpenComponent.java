/*
 * Lists the factory's xObject types in a combo box, and refills the name list from the factory
 * each time the type changes. OK needs a selected name. It hands the display type and the name to
 * apply, which opens a window for that xObject. A GVException from opening is shown as a warning,
 * and accept then returns false.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.rt.GNVXObjectInfo;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Lets the user pick an xObject of the project by type and name, and opens it.
 */
public class GVOpenComponent extends GVFormDialog
{
	protected GVComboBox mType = new GVComboBox();
	protected JList mNames = new JList();

	public GVOpenComponent(GVFrame aFrame, IGVExplorerObject aCurrentObject)
	{
		this(aFrame, aCurrentObject, GVMessage.getMsg("GVOpenComponent.Open_xObject"));
	}

	protected GVOpenComponent(GVFrame aFrame, IGVExplorerObject aCurrentObject, String asTitle)
	{
		super(aFrame, asTitle);
		String[] lsTypes = GVXObjectFactory.getXObjectDisplayNameList(null);
		for (int i = 0; i < lsTypes.length; i++)
			mType.addItem(lsTypes[i]);
		// The items are added before this listener exists, so the explicit fillNames call below
		// fills the list for the starting type.
		mType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fillNames();
			}
		});
		addField(GVMessage.getMsg("GVOpenComponent.Type"), mType);
		JScrollPane lScroll = new JScrollPane(mNames);
		lScroll.setPreferredSize(new java.awt.Dimension(300, 200));
		addField(GVMessage.getMsg("GVNewProjectDialog.Name"), lScroll);
		fillNames();
		// If the current object's name is not among the names of the first type, JList leaves
		// nothing selected.
		if (aCurrentObject != null)
			mNames.setSelectedValue(aCurrentObject.getName(), true);
		setStandardBehavoir();
	}

	/** The xObjects of the chosen type. */
	protected void fillNames()
	{
		Vector lNames = new Vector();
		// With no type selected the name list is emptied.
		if (mType.getSelectedItem() != null)
			for (Enumeration e = GVXObjectFactory.getComponentList((String) mType.getSelectedItem()); e.hasMoreElements();)
				lNames.addElement(((GNVXObjectInfo) e.nextElement()).getXObjectName());
		mNames.setListData(lNames);
	}

	protected boolean accept()
	{
		if (mNames.getSelectedValue() == null)
			return refuse(GVMessage.getMsg("GVOpenComponent.No_xObject_selected"));
		return apply((String) mType.getSelectedItem(), (String) mNames.getSelectedValue());
	}

	/** Opens the chosen xObject. */
	protected boolean apply(String asType, String asName)
	{
		try
		{
			// The combo holds display names, so the type is mapped to the factory's type name
			// before the window is made.
			GVXObjectFactory.createWindowForGemComponent(getFrame(), GVXObjectFactory.getXObjectTypeName(asType), asName);
			return true;
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			return false;
		}
	}
}
