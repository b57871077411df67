package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.text.JTextComponent;

/**
 * The window of a component xObject (a service or a connector component): its documents on the
 * left, its action list and the panel of the current action on the right. Subclasses give the
 * panels (getXMLTreePanel, getActionTreePanel, getComponentPanel) and the commands of their own.
 */
public class GVXComponentBaseWindow extends GVComponentWindow
{
	private IGNVGemAction mCurrentAction;
	private JTextComponent mTextWithFocus;

	public GVXComponentBaseWindow(GVFrame aFrame, GNVXObject aComponent)
	{
		super(aFrame, aComponent);
		// The tool bar is added once the superclass constructor has run.
		getContentPane().add(getToolBar(), BorderLayout.NORTH);
	}

	public GNVActionComponent getXComponent()
	{
		// The xObject must be a GNVActionComponent, or this cast throws ClassCastException.
		return (GNVActionComponent) mXObject;
	}

	public GNVXObject getBaseXObject()
	{
		return mXObject;
	}

	/** The window as the frame its dialogs are opened on. */
	public GVFrame getFrame()
	{
		return this;
	}

	public void setDefaultWindowSize()
	{
		setSize(780, 560);
	}

	public GVXComponentTreePanel getXMLTreePanel()
	{
		return null;
	}

	public GVActionTreePanel getActionTreePanel()
	{
		return null;
	}

	/** The panel of the current action, below the action list. */
	public JComponent getComponentPanel()
	{
		return null;
	}

	public PanelManager getPanelManager()
	{
		// A new manager each call; its getContainer builds new split panes and asks for the three
		// panels again.
		return new PanelManager();
	}

	/** Lays the window's panels out. */
	public class PanelManager
	{
		public JComponent getContainer()
		{
			JSplitPane lRight = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getActionTreePanel(), getComponentPanel());
			// The action list at the top takes 40% of any extra height.
			lRight.setResizeWeight(0.4);
			JSplitPane lSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getXMLTreePanel(), lRight);
			// The documents on the left take 30% of any extra width.
			lSplit.setResizeWeight(0.3);
			return lSplit;
		}
	}

	/** Where the expression of a document node goes on a double click (null: nowhere). */
	public void setTextWithFocus(JTextComponent aText)
	{
		mTextWithFocus = aText;
	}

	public JTextComponent getTextWithFocus()
	{
		return mTextWithFocus;
	}

	public void setActionListPanelHasFocus(boolean abFocus)
	{
		// False does nothing; focus is only ever moved to the action tree.
		if (abFocus && getActionTreePanel() != null)
			getActionTreePanel().getActionTree().requestFocusInWindow();
	}

	public IGNVGemAction getCurrentAction()
	{
		return mCurrentAction;
	}

	public void setCurrentAction(IGNVGemAction aAction)
	{
		mCurrentAction = aAction;
	}

	/** Edits the action; true if it was changed. */
	public boolean editAction(IGNVGemAction aAction)
	{
		try
		{
			// The factory is chosen by the action's type name; a GVException from the lookup or
			// the edit is shown as a warning and counts as no change.
			return GVActionFactory.getActionFactoryByType(aAction.getActionTypeName()).editAction(this, aAction);
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			return false;
		}
	}

	/** Fills the Action menu: the common actions; subclasses add the actions of their connector. */
	public void addMenuActions(JMenu aActionMenu)
	{
		// Each pair holds the label as key and the command as value.
		for (Enumeration e = GVActionFactory.getActionDisplayListByCategory("common"); e.hasMoreElements();)
		{
			GNVKeyValuePair lPair = (GNVKeyValuePair) e.nextElement();
			JMenuItem lItem = new JMenuItem(lPair.getKey());
			lItem.setActionCommand((String) lPair.getValue());
			// The action tree panel handles these items directly, without going through
			// handleMenu.
			lItem.addActionListener(getActionTreePanel());
			aActionMenu.add(lItem);
		}
		// The separator divides the common actions from those a subclass adds after them.
		aActionMenu.addSeparator();
	}

	public boolean handleMenu(ActionEvent e)
	{
		String lsCommand = e.getActionCommand();
		// The fixed commands are tested before the action types, so an action type with one of
		// these names never reaches the panel.
		if (lsCommand.equals("Properties..."))
			saveProperties();
		else if (lsCommand.equals("Save As..."))
			saveAs();
		else if (lsCommand.equals("Execute"))
			executeComponent();
		else if (GVActionFactory.isActionType(getXComponent(), lsCommand))
			getActionTreePanel().actionPerformed(e);
		else
			return super.handleMenu(e);
		return true;
	}

	/** Saves the component under a new name the user gives. */
	public void saveAs()
	{
		String lsName = GVOptionPane.showInputDialog(this, GVMessage.getMsg("NewName"), getTitle(), mXObject.getName());
		// A cancelled dialog (null) or a blank name leaves the name, the title and the store
		// unchanged.
		if (lsName != null && lsName.trim().length() > 0)
		{
			mXObject.setName(lsName.trim());
			setTitle(mXObject.getName());
			save();
		}
	}

	/**
	 * Does nothing here; executeComponent calls it around a run.
	 */
	public void setStartEnabled(boolean abFlag)
	{
	}

	/** Edits the component's properties (its connection among them). */
	protected void saveProperties()
	{
		properties();
	}

	/** Runs the component on its input document and shows the documents it leaves. */
	public void executeComponent()
	{
		setStartEnabled(false);
		try
		{
			// The text of input document 0 is what the component runs on.
			getXComponent().executeComponent(getXComponent().getInputDocument(0, true).getDocumentText());
		}
		catch (GNVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
		}
		finally
		{
			// These steps run after a failed run too, so controls are enabled again and the trees
			// show whatever documents the run left.
			setStartEnabled(true);
			endComponentExecution();
			updateTrees();
		}
	}

	/** Called when the component has run. */
	public void endComponentExecution()
	{
	}

	public void updateTrees()
	{
		if (getXMLTreePanel() != null)
			getXMLTreePanel().updateAllTrees();
	}

	/** Shows the component anew after a change made elsewhere (its actions and documents). */
	public void updateWindows()
	{
		// The action tree is refreshed before the document trees, then the window is repainted.
		if (getActionTreePanel() != null)
			getActionTreePanel().refresh();
		updateTrees();
		repaint();
	}
}
