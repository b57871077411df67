/*
 * Keeps two parallel vectors, the explorer objects and their labels, and shows the labels left to
 * right on a white panel. Each label's mouse listener makes its object current before acting on
 * it, so a right click or a double click works on the object it selected. The selection is
 * mCurrentObject plus the label backgrounds, which setCurrentObject keeps in step. The navigation
 * methods look up the current object's index in mObjects, and removeAllExplorerObjects clears both
 * vectors, the selection and the shown labels together.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.explorer.GVExplorerBaseObject;
import com.syrorio.b2b.dt.explorer.IGVExplorerObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The icons of explorer objects, one a label; a click makes the object current, a double click
 * opens it, a right click shows its commands.
 */
public class GVExplorerIconPanel extends JPanel
{
	/**
	 * mObjects and mIcons must keep the same length and order, because getIconRenderer and
	 * setCurrentObject pair them by index.
	 */
	protected Vector mObjects = new Vector();
	protected Vector mIcons = new Vector();
	protected IGVExplorerObject mCurrentObject;

	public GVExplorerIconPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.white);
	}

	public void addExplorerObject(final IGVExplorerObject aObject)
	{
		// Every label gets the SEARCH icon, whatever the object's type.
		JLabel lIcon = new JLabel(aObject.getName(), GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.SEARCH), JLabel.LEFT);
		lIcon.setFocusable(true);
		lIcon.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		lIcon.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				setCurrentObject(aObject);
				// A right click on an object that is not a GVExplorerBaseObject falls through to
				// the double-click test.
				if (SwingUtilities.isRightMouseButton(e) && aObject instanceof GVExplorerBaseObject)
					showCommands((GVExplorerBaseObject) aObject, e);
				else if (e.getClickCount() == 2)
				{
					try
					{
						aObject.open();
					}
					catch (GVException ex)
					{
						// An open failure is shown as a warning here rather than passed on.
						GVMessageDialog.showMessageDialog(GVExplorerIconPanel.this, GVMessageDialog.WARNING, ex);
					}
				}
			}
		});
		mObjects.addElement(aObject);
		mIcons.addElement(lIcon);
		add(lIcon);
		revalidate();
	}

	/** The menu of the object's commands, at the mouse. */
	protected void showCommands(GVExplorerBaseObject aObject, MouseEvent e)
	{
		String[] lsCommands = {"Open", "Rename", "Copy", "Paste", "Delete", "Properties..."};
		JPopupMenu lMenu = new JPopupMenu();
		for (int i = 0; i < lsCommands.length; i++)
		{
			JMenuItem lItem = new JMenuItem();
			aObject.setMenuitem(lItem, lsCommands[i], lsCommands[i], aObject);
			// Each item is enabled by the object's isEnabled for that command name.
			lItem.setEnabled(aObject.isEnabled(lsCommands[i]));
			lMenu.add(lItem);
		}
		lMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/** The labels of the objects, in order. */
	public Vector getExplorerIcons()
	{
		return mIcons;
	}

	public IGVExplorerObject getIconExplorerObject(int aiIndex)
	{
		// Any index at or past the end gives null. This is what ends the loops that step through
		// the list until null.
		return aiIndex < mObjects.size() ? (IGVExplorerObject) mObjects.elementAt(aiIndex) : null;
	}

	public Component getIconRenderer(IGVExplorerObject aObject)
	{
		int i = mObjects.indexOf(aObject);
		// An object that is not listed has no label, so the result is null.
		return i < 0 ? null : (Component) mIcons.elementAt(i);
	}

	public IGVExplorerObject getCurrentObject()
	{
		return mCurrentObject;
	}

	/** Makes the object current and marks its label. */
	public void setCurrentObject(IGVExplorerObject aObject)
	{
		for (int i = 0; i < mIcons.size(); i++)
		{
			JLabel lIcon = (JLabel) mIcons.elementAt(i);
			// Objects are matched by identity, so passing null clears every mark.
			boolean lbCurrent = mObjects.elementAt(i) == aObject;
			// A JLabel paints its background only while opaque.
			lIcon.setOpaque(lbCurrent);
			lIcon.setBackground(lbCurrent ? getSelectionColor() : getBackground());
			lIcon.repaint();
		}
		mCurrentObject = aObject;
	}

	public IGVExplorerObject getNextXObject()
	{
		// indexOf returns -1 when nothing is current, so the next object is then at index 0, the
		// first one. After the last object the result is null.
		return getIconExplorerObject(mObjects.indexOf(mCurrentObject) + 1);
	}

	public IGVExplorerObject getPreviousXObject()
	{
		int i = mObjects.indexOf(mCurrentObject);
		// The result is null when the current object is the first one, or when there is no current
		// object (index -1).
		return i > 0 ? (IGVExplorerObject) mObjects.elementAt(i - 1) : null;
	}

	/** The name of the object listed before the named one; null if it is the first or not listed. */
	public String getNameOfPreviousXObject(String asName)
	{
		// Starting at 1 skips the first entry, which has no predecessor. If names repeat, the
		// first match wins.
		for (int i = 1; i < mObjects.size(); i++)
			if (((IGVExplorerObject) mObjects.elementAt(i)).getName().equals(asName))
				return ((IGVExplorerObject) mObjects.elementAt(i - 1)).getName();
		return null;
	}

	/** Empties the list. */
	public void removeAllExplorerObjects()
	{
		mObjects.removeAllElements();
		mIcons.removeAllElements();
		mCurrentObject = null;
		// Removes the labels from the panel itself, not just from the vectors.
		removeAll();
		revalidate();
		repaint();
	}

	private static Color getSelectionColor()
	{
		Color lColor = javax.swing.UIManager.getColor("List.selectionBackground");
		// Light gray is used when the look and feel has no list selection color.
		return lColor == null ? Color.lightGray : lColor;
	}
}
