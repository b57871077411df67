package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.rt.action.GNVActionModel;
import com.syrorio.b2b.rt.action.GNVGemActionListEvent;
import com.syrorio.b2b.rt.action.IGNVActionModelChangeListener;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeSelectionEvent;

/**
 * The action list of a component window. A new action goes in after the selected one; the
 * selected action is the window's current action, and a double click edits it. The tree follows
 * the changes of the component's action model.
 */
public class GVActionTreePanel extends JPanel implements ActionListener, IGNVActionModelChangeListener
{
	private final GVXComponentBaseWindow mWindow;
	private final GVActionTree mTree;

	public GVActionTreePanel(GVXComponentBaseWindow aWindow)
	{
		super(new BorderLayout());
		mWindow = aWindow;
		// The tree reads the window's component. That component's action model is the one this
		// panel listens to below.
		mTree = new GVActionTree(aWindow.getXComponent());
		add(new JScrollPane(mTree));
		mTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// Every selection change sets the window's current action, including the
				// reselection done by refresh. A cleared selection passes null.
				mWindow.setCurrentAction(mTree.getSelectedAction());
			}
		});
		mTree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The tree is rebuilt only when editAction returns true.
				if (e.getClickCount() == 2 && mTree.getSelectedAction() != null && mWindow.editAction(mTree.getSelectedAction()))
					refresh();
			}
		});
		// From here on, any change to the action model rebuilds the tree through
		// gemActionListChange.
		aWindow.getXComponent().getActionModel().addGemActionModelChangeListener(this);
	}

	public GVActionTree getActionTree()
	{
		return mTree;
	}

	/** A menu item whose command is an action type adds a new action of that type. */
	public void actionPerformed(ActionEvent e)
	{
		// The menu item's action command names the type of action to create.
		IGNVGemAction lAction = GVActionFactory.createGemAction(mWindow.getXComponent(), e.getActionCommand());
		// A null result adds nothing. Actions created from the menu are added without opening
		// their editor.
		if (lAction != null)
			addNewAction(lAction, false);
	}

	public void addNewAction(IGNVGemAction aAction)
	{
		addNewAction(aAction, true);
	}

	/** Adds the action after the selected one (or at the end) and selects it; abEdit opens its editor. */
	public void addNewAction(IGNVGemAction aAction, boolean abEdit)
	{
		GNVActionModel lModel = mWindow.getXComponent().getActionModel();
		IGNVGemAction lAnchor = mTree.getSelectedAction();
		// With nothing selected, or with the root list selected, the action goes to the end.
		// Otherwise it goes right after the selected action.
		if (lAnchor == null || lAnchor == lModel.getActionRoot())
			lModel.addAction(aAction);
		else
			lModel.appendAction(lAnchor, aAction);
		// The tree is rebuilt before select, because the new action has no node until then.
		refresh();
		mTree.select(aAction);
		if (abEdit && mWindow.editAction(aAction))
			refresh();
	}

	/** Makes the action the current one, selecting its node. */
	public void setCurrentActionAndTreeNode(IGNVGemAction aAction)
	{
		mTree.select(aAction);
	}

	public void refresh()
	{
		mTree.refresh();
	}

	public boolean gemActionListChange(GNVGemActionListEvent aEvent)
	{
		refresh();
		return true;
	}
}
