package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVActionTreePanel;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.dt.GVXComponentMenuBase;
import com.syrorio.b2b.dt.GVXComponentTreePanel;
import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.resource.cci.Connection;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * The window of a JCA adapter component: its documents, its actions, and the mapping panels of
 * the current adapter action. An interaction action is set up (new or edited) in the adapter's
 * dialog; the adapter's metadata is read over the component's metadata connection.
 */
public class GVAdapterComponentWindow extends GVXComponentBaseWindow
{
	/**
	 * Action type key given to GVActionFactory both for the menu label and to create the new
	 * action.
	 */
	static final String INTERACTION = "interactionaction";

	private final IGVAdapterInterface mAdapter;
	private final GVXComponentTreePanel mTreePanel;
	private final GVActionTreePanel mActionPanel;
	private final JTabbedPane mMapPanels = new JTabbedPane();

	public GVAdapterComponentWindow(GVFrame aFrame, GNVAdapterComponent aComponent, IGVAdapterInterface aAdapter)
	{
		super(aFrame, aComponent);
		mAdapter = aAdapter;
		setDefaultWindowSize();
		setBasicMenu(new GVXComponentMenuBase(this));
		mTreePanel = new GVXComponentTreePanel(this, true);
		mActionPanel = new GVActionTreePanel(this);
		getContentPane().add(getPanelManager().getContainer(), BorderLayout.CENTER);
	}

	public GNVAdapterComponent getAdapterComponent()
	{
		return (GNVAdapterComponent) mXObject;
	}

	public IGVAdapterInterface getIGVAdapter() throws GVException
	{
		return mAdapter;
	}

	public GVXComponentTreePanel getXMLTreePanel()
	{
		return mTreePanel;
	}

	public GVActionTreePanel getActionTreePanel()
	{
		return mActionPanel;
	}

	public JComponent getComponentPanel()
	{
		return mMapPanels;
	}

	/**
	 * GNVException from the component is wrapped as dt000915 so designer callers handle one
	 * exception type.
	 */
	public Connection getMetaDataConnection() throws GVException
	{
		try
		{
			return getAdapterComponent().getMetaDataConnection();
		}
		catch (GNVException e)
		{
			throw new GVException("dt000915", e);
		}
	}

	/**
	 * A disconnect failure is only shown in the status bar, never thrown.
	 */
	public void metaDataDisconnect()
	{
		try
		{
			getAdapterComponent().metaDataDisconnect();
		}
		catch (GNVException e)
		{
			setStatusBar(e.getMessage());
		}
	}

	/** Interaction... adds an interaction; a service's actions are its switch's, which has none. */
	public void addMenuActions(JMenu aActionMenu)
	{
		if (!(this instanceof GVAdapterServiceComponentWindow))
		{
			// Added before the base class items, so Interaction... comes first in the menu.
			JMenuItem lItem = new JMenuItem(GVActionFactory.getActionFactoryDisplayName(INTERACTION));
			lItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addInteraction();
				}
			});
			aActionMenu.add(lItem);
		}
		super.addMenuActions(aActionMenu);
	}

	/** A new interaction action, set up in the adapter's dialog; it joins the actions on OK. */
	public void addInteraction()
	{
		IGNVAdapterActionObject lAction = (IGNVAdapterActionObject) GVActionFactory.createGemAction(getAdapterComponent(), INTERACTION);
		try
		{
			// The adapter elements are added before the dialog opens; a cancelled dialog keeps the
			// action out of the action panel.
			getAdapterComponent().getGNVAdapter().addAdapterElements(lAction);
			if (new GVInteractionActionDialog(this, lAction).edit())
				mActionPanel.addNewAction(lAction.getBaseAction(), false);
		}
		catch (GNVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
		}
	}

	/** An adapter action is edited in the adapter's dialog, if its models still fit the adapter. */
	public boolean editAction(IGNVGemAction aAction)
	{
		if (!(aAction instanceof IGNVAdapterActionObject))
			return super.editAction(aAction);
		try
		{
			IGNVAdapterActionObject lAction = (IGNVAdapterActionObject) aAction;
			// The dialog opens only if canEditAction accepts the action. setCurrentAction runs
			// even when nothing changed, so the map panels are rebuilt either way.
			boolean lbChanged = mAdapter.canEditAction(this, lAction) && new GVInteractionActionDialog(this, lAction).edit();
			setCurrentAction(aAction);
			return lbChanged;
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			return false;
		}
	}

	/** Shows the mapping panels of the action, if it is an adapter action. */
	public void setCurrentAction(IGNVGemAction aAction)
	{
		super.setCurrentAction(aAction);
		// Cleared first so no tab of the previous action remains; a non-adapter action leaves the
		// pane empty.
		mMapPanels.removeAll();
		if (aAction instanceof IGNVAdapterActionObject)
		{
			IGVAdapterMapPanel[] lPanels = mAdapter.getAdapterMapPanels(this, (IGNVAdapterActionObject) aAction);
			for (int i = 0; i < lPanels.length; i++)
				mMapPanels.addTab(mAdapter.getPanelDisplayName(lPanels[i].getPanelType()), (Component) lPanels[i]);
		}
	}
}
