package com.syrorio.b2b.dt.todo;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.xwb.GVXWBFramework;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVTodoActionFactory;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The to-do list of the open project (GVXWBFramework's), one row an item: component type,
 * component and what to do; it is read again each time it shows. A double click opens the
 * item's component and, for a to-do action's item, selects the action (found by its id).
 */
public class GVTodoPanel extends JScrollPane
{
	private final GVFrame mFrame;
	private final DefaultTableModel mModel = new DefaultTableModel(new Object[] {GVMessage.getMsg("ToDo_Type"),
		GVMessage.getMsg("ToDo_Component"), GVMessage.getMsg("ToDo_Text")}, 0)
	{
		// Cells are read-only, so a double click goes to the mouse listener and does not start an
		// edit.
		public boolean isCellEditable(int aiRow, int aiColumn)
		{
			return false;
		}
	};
	private final JTable mTable = new JTable(mModel);
	private Vector mItems = new Vector();

	public GVTodoPanel(GVFrame aFrame)
	{
		mFrame = aFrame;
		setViewportView(mTable);
		addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Refreshes only when the panel becomes visible. Hiding it changes nothing.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
					refresh();
			}
		});
		mTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The table row index is used directly in mItems. This works because refresh adds
				// the rows in mItems order.
				if (e.getClickCount() == 2 && mTable.getSelectedRow() >= 0)
					open((String[]) mItems.elementAt(mTable.getSelectedRow()));
			}
		});
	}

	/** Reads the items of the project's to-do list into the table. */
	public void refresh()
	{
		GVTodoList lList = GVXWBFramework.getFramework().getTodoList();
		// A copy, so the rows keep matching mItems even if the list changes while the panel is
		// shown. With no open list the table is emptied.
		mItems = lList == null ? new Vector() : new Vector(lList.getItems());
		mModel.setRowCount(0);
		for (int i = 0; i < mItems.size(); i++)
		{
			String[] lItem = (String[]) mItems.elementAt(i);
			mModel.addRow(new Object[] {lItem[1], lItem[2], lItem[3]});
		}
	}

	/** Opens the item's component; a to-do action's item selects the action. */
	protected void open(String[] aItem)
	{
		try
		{
			GVComponentWindow lWindow = GVXObjectFactory.createWindowForGemComponent(mFrame, aItem[1], aItem[2]);
			// Comment items have an empty id and only open the component's window.
			if (aItem[4].length() > 0 && lWindow instanceof GVXComponentBaseWindow && lWindow.getXComponent() instanceof GNVActionComponent)
			{
				IGNVGemAction lAction = GNVTodoActionFactory.findTodoItem(
					((GNVActionComponent) lWindow.getXComponent()).getActionModel().getActionRoot(), aItem[4]);
				// If the action is no longer in the component, for example because it was removed
				// after the list was saved, only the window opens.
				if (lAction != null && ((GVXComponentBaseWindow) lWindow).getActionTreePanel() != null)
					((GVXComponentBaseWindow) lWindow).getActionTreePanel().getActionTree().select(lAction);
			}
		}
		catch (GVException e)
		{
			// A component that cannot be opened shows a warning. The panel stays as it was.
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, e);
		}
	}
}
