/*
 * Builds the properties dialog of an xObject and saves what is entered in it. The constructor
 * first asks the type's design-time factory for pages. If it gives none and the object is a
 * connection or uses one, a single tab holds the info panel above a page that showConnectionPage
 * rebuilds each time the combo selection changes. OK validates every collected page before saving
 * any, then writes the object to its XML file and sets the flag read by isOk.
 */
package com.syrorio.b2b.dt.properties;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTabbedPane;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.factory.IGVConnectionFactory;
import com.syrorio.b2b.dt.factory.IGVInstallableXObjectFactory;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import java.awt.event.ActionListener;

/**
 * The properties of an xObject. A connection object shows its connection type and that type's
 * page; an object using a connection shows the connection it uses and that connection's values;
 * other objects show the pages of their design-time factory.
 */
public class GVPropertiesEditor extends GVStandardDialog
{
	private final GNVXObject mXObject;
	private final GVTabbedPane mTabs = new GVTabbedPane();
	private final JPanel mConnectionPage = new JPanel(new BorderLayout());
	private GVConnectionInfoPanel mInfoPanel;
	/**
	 * Set only once OK has saved all pages; callers read it through isOk after the dialog closes.
	 */
	private boolean mbOk = false;

	public GVPropertiesEditor(GVFrame aFrame, String asTitle, boolean abModal, GNVXObject aXObject) throws GVException
	{
		super(aFrame, asTitle, abModal);
		mXObject = aXObject;
		IGVInstallableXObjectFactory lFactory = GVXObjectFactory.getXObjectFactoryByType(aXObject.getTypeName());
		// A missing factory and a factory returning null both fall through to the connection
		// branch. An object that neither is nor uses a connection then gets an empty tab pane.
		IGVPropertiesPanel[] lPages = lFactory == null ? null : lFactory.createPropertyPanels(aFrame, aXObject, false);
		if (lPages != null)
		{
			for (int i = 0; i < lPages.length; i++)
				mTabs.addTab(lPages[i].getPropertyDescription(), lPages[i].getIcon(), (Component) lPages[i], lPages[i].getHelp());
		}
		else if (aXObject instanceof GNVConnectionComponent || aXObject instanceof IGNVPrivateConnectionProperties)
		{
			Vector lChoices = new Vector();
			String lsSelected;
			boolean lbDefault = false;
			// For a connection object, the choices are all connection type names and its own type
			// is selected. For a component, the choices are the project's connection names and the
			// one it uses is selected (null if none). The default box starts checked only for a
			// connection object that is the default.
			if (aXObject instanceof GNVConnectionComponent)
			{
				for (Enumeration e = GVXObjectFactory.getGNVXObjectFactory().getConnectionTypeListNames(); e.hasMoreElements();)
					lChoices.addElement(e.nextElement());
				lsSelected = ((GNVConnectionComponent) aXObject).getConnectionType();
				lbDefault = ((GNVConnectionComponent) aXObject).isDefault();
			}
			else
			{
				for (Enumeration e = GVXObjectFactory.getComponentList("connection"); e.hasMoreElements();)
					lChoices.addElement(((GNVXObjectInfo) e.nextElement()).getXObjectName());
				GNVConnectionComponent lConn = ((IGNVPrivateConnectionProperties) aXObject).getConnectionInfo();
				lsSelected = lConn == null ? null : lConn.getConnectionName();
			}
			mInfoPanel = new GVConnectionInfoPanel(lChoices, lsSelected, lbDefault);
			mInfoPanel.getConnectionCombo().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showConnectionPage();
				}
			});
			mConnectionPage.add(mInfoPanel, BorderLayout.NORTH);
			mTabs.addTab(aXObject.getTypeName(), mConnectionPage);
			// Builds the first page for the current selection; later ones come from the listener
			// above.
			showConnectionPage();
		}
		getContentPane().add(mTabs);
		setStandardBehavoir();
	}

	/** The page of the connection chosen in the info panel (for a component, its values read-only). */
	private void showConnectionPage()
	{
		// Slot 0 is the info panel and slot 1 the page. Dropping the old page first keeps pages
		// from piling up.
		if (mConnectionPage.getComponentCount() > 1)
			mConnectionPage.remove(1);
		try
		{
			String lsChoice = mInfoPanel.getSelectedItemForConnectionDesc();
			JPanel lPage = null;
			if (mXObject instanceof GNVConnectionComponent)
			{
				IGVConnectionFactory lFactory = GVXObjectFactory.getConnectionFactoryByConnType(lsChoice);
				if (lFactory != null)
					lPage = lFactory.getConnectionPropertiesPanel((GNVConnectionComponent) mXObject, getFrame(), mInfoPanel, false);
			}
			else if (lsChoice != null)
			{
				// Here the choice is a connection name. The loaded connection replaces the
				// component's connection only when it had none or named another. For example, a
				// component using "A" with "A" still selected keeps its existing instance.
				GNVConnectionComponent lConn = (GNVConnectionComponent) mXObject.getGNVXObjectFactory().createXObjectByName("connection", lsChoice);
				IGNVPrivateConnectionProperties lComponent = (IGNVPrivateConnectionProperties) mXObject;
				if (lComponent.getConnectionInfo() == null || !lsChoice.equals(lComponent.getConnectionInfo().getConnectionName()))
					lComponent.setConnectionInfo(lConn);
				// The factory is looked up by the loaded connection's type, since the choice names
				// a connection and not a type.
				IGVConnectionFactory lFactory = GVXObjectFactory.getConnectionFactoryByConnType(lConn.getConnectionType());
				if (lFactory != null)
					lPage = lFactory.getPrivateConnectionPropertiesPanel(lComponent, getFrame(), mInfoPanel, false);
			}
			if (lPage != null)
				mConnectionPage.add(lPage, BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			// On any failure a warning names the choice, and the tab keeps only the info panel.
			GVMessageDialog.showMessageDialog(getFrame(), GVMessageDialog.WARNING, new GVException("dt009101", new Object[] {mInfoPanel.getSelectedItemForConnectionDesc()}, e));
		}
		mConnectionPage.revalidate();
		// Resizes the dialog to the new page.
		pack();
	}

	public boolean isOk()
	{
		return mbOk;
	}

	/** Saves every page into the object and the object into the project; a page with invalid input keeps the dialog open. */
	protected void mOK_actionPerformed(ActionEvent e)
	{
		// Collects the tabs that are pages themselves and, from the connection tab, the page under
		// the info panel if it is one.
		Vector lPages = new Vector();
		for (int i = 0; i < mTabs.getTabCount(); i++)
		{
			Component c = mTabs.getComponentAt(i);
			if (c instanceof IGVPropertiesPanel)
				lPages.addElement(c);
			else if (c == mConnectionPage && mConnectionPage.getComponentCount() > 1 && mConnectionPage.getComponent(1) instanceof IGVPropertiesPanel)
				lPages.addElement(mConnectionPage.getComponent(1));
		}
		// All pages are checked before any is saved, so one rejected page leaves the object
		// untouched and the dialog open.
		for (int i = 0; i < lPages.size(); i++)
			if (!((IGVPropertiesPanel) lPages.elementAt(i)).isValidInput())
				return;
		for (int i = 0; i < lPages.size(); i++)
			((IGVPropertiesPanel) lPages.elementAt(i)).saveProperties();
		// The object is written out only after every page has stored its values in it.
		mXObject.saveToXMLFile();
		mbOk = true;
		setVisible(false);
	}
}
