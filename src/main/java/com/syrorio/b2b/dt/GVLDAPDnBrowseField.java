/*
 * Lets the user type or pick an LDAP distinguished name. Enter in the field, or a choice in the
 * browse tree, notifies the registered listeners with one ActionEvent whose command is
 * FIELD_CHANGED. Every directory read opens a new GNVLdapConnection from the connection xObject
 * named by msConnectionName, which setConnectionName may change between calls. The tree loads
 * lazily: each node carries a placeholder child that the will-expand listener replaces with the
 * entry's children on its first expansion.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.ee.ldap.dt.GVLdapUtils;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapConnection;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A DN field with a browse button: the button opens the directory tree of the selected LDAP
 * connection; choosing an entry puts its DN in the field and fires FIELD_CHANGED.
 */
public class GVLDAPDnBrowseField extends JPanel
{
	public static final String FIELD_CHANGED = "FIELD_CHANGED";

	private final GVFrame mFrame;
	private String msConnectionName;
	private final GVTextField mDNField = new GVTextField();
	private final GVButton mBrowse = new GVButton("...");
	/**
	 * Kept in registration order; fireChanged passes the same event to each in turn.
	 */
	private final Vector mListeners = new Vector();

	public GVLDAPDnBrowseField(GVFrame aFrame, String asConnectionName)
	{
		super(new BorderLayout());
		mFrame = aFrame;
		// Read only when the directory is accessed, so it may stay null until setConnectionName is
		// called.
		msConnectionName = asConnectionName;
		add(mDNField, BorderLayout.CENTER);
		add(mBrowse, BorderLayout.EAST);
		mDNField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireChanged();
			}
		});
		mBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browse();
			}
		});
	}

	public void addDNFieldChangeListener(ActionListener aListener)
	{
		mListeners.addElement(aListener);
	}

	public GVTextField getDNField()
	{
		return mDNField;
	}

	public void setConnectionName(String asName)
	{
		msConnectionName = asName;
	}

	public void clearField()
	{
		mDNField.setText("");
	}

	public String getSelectedDN()
	{
		return mDNField.getText();
	}

	private void fireChanged()
	{
		ActionEvent lEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, FIELD_CHANGED);
		for (int i = 0; i < mListeners.size(); i++)
			((ActionListener) mListeners.elementAt(i)).actionPerformed(lEvent);
	}

	private GNVLdapConnection getConnection() throws Exception
	{
		// Looks the connection xObject up by name in the project's factory; any failure goes to
		// the caller, which either reports or swallows it.
		return new GNVLdapConnection((GNVConnectionComponent) GVXObjectFactory.getGNVXObjectFactory().createXObjectByName("connection", msConnectionName));
	}

	/** The object classes of the entry named in the field, or none when it cannot be read. */
	public Enumeration getObjectClassNameSetOfSelectedEntry()
	{
		Vector lv = new Vector();
		try
		{
			// A missing entry or a missing objectclass attribute leaves the list empty; an
			// exception shows a warning naming the DN and also returns the empty list.
			LDAPEntry lEntry = GVLdapUtils.getBaseNode(getConnection(), getSelectedDN());
			LDAPAttribute lAttr = lEntry == null ? null : lEntry.getAttribute("objectclass");
			if (lAttr != null)
				Collections.addAll(lv, lAttr.getStringValueArray());
		}
		catch (Exception e)
		{
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt017706", new Object[] {getSelectedDN()}, e));
		}
		return lv.elements();
	}

	/** The names of the attributes of an object class, or null when they cannot be read. */
	public Enumeration getAttributesNameSetOfSelectedClass(String asClass)
	{
		// Both a null class and a failed read give null rather than an empty enumeration, so
		// callers must check for null.
		if (asClass == null)
			return null;
		try
		{
			return Collections.enumeration(GVLdapUtils.getAttributes(getConnection(), asClass));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Opens the tree of the connection's directory below its base DN (or the field's DN). */
	private void browse()
	{
		try
		{
			GNVLdapConnection lConn = getConnection();
			// A non-empty DN in the field becomes the tree's root; otherwise the connection's
			// BASEDN variable is used, and a null one becomes "".
			String lsBase = getSelectedDN().length() > 0 ? getSelectedDN() : lConn.getConnection().getVar("BASEDN");
			final DefaultMutableTreeNode lRootNode = node(GVLdapUtils.getBaseDNPair(lConn, lsBase == null ? "" : lsBase));
			final JTree lTree = new JTree(lRootNode);
			lTree.addTreeWillExpandListener(new TreeWillExpandListener()
			{
				public void treeWillExpand(TreeExpansionEvent e)
				{
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
					// Only an unloaded node has its one child with a null user object, so the
					// directory is queried on the first expansion alone.
					if (n.getChildCount() == 1 && ((DefaultMutableTreeNode) n.getChildAt(0)).getUserObject() == null)
					{
						// The children are removed before the query, so a failed query leaves the
						// node empty after printing the trace; the model is told afterwards
						// because the nodes were changed directly.
						n.removeAllChildren();
						try
						{
							for (Iterator i = GVLdapUtils.getChildNodes(lConn, ((GNVKeyValuePair) n.getUserObject()).getKey()); i.hasNext();)
								n.add(node((GNVKeyValuePair) i.next()));
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						((DefaultTreeModel) lTree.getModel()).nodeStructureChanged(n);
					}
				}

				public void treeWillCollapse(TreeExpansionEvent e)
				{
				}
			});
			// Collapsing first makes the expandPath below a real expansion, which runs the
			// will-expand listener and loads the root's children before the dialog shows.
			lTree.collapsePath(new TreePath(lRootNode));
			lTree.expandPath(new TreePath(lRootNode));
			JScrollPane lScroll = new JScrollPane(lTree);
			lScroll.setPreferredSize(new Dimension(350, 300));
			// The selection is taken only when showModal reports that the user confirmed the
			// dialog.
			TreePath lPath = GVStandardDialog.showModal(mFrame, new GVMessage("dt017703").getText(), lScroll) ? lTree.getSelectionPath() : null;
			if (lPath != null)
			{
				// The key of the chosen node's pair is its DN, which replaces the field's text.
				mDNField.setText(((GNVKeyValuePair) ((DefaultMutableTreeNode) lPath.getLastPathComponent()).getUserObject()).getKey());
				fireChanged();
			}
		}
		catch (Exception e)
		{
			// Any failure while browsing, such as a connection that cannot be created, shows a
			// warning naming the connection.
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt017706", new Object[] {msConnectionName}, e));
		}
	}

	/** A tree node showing the entry's name, with a placeholder child until it is expanded. */
	private static DefaultMutableTreeNode node(GNVKeyValuePair aPair)
	{
		// The label is the first element of the pair's value Vector, while the pair itself, with
		// the DN as key, stays the user object.
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(aPair)
		{
			public String toString()
			{
				return String.valueOf(((Vector) aPair.getValue()).elementAt(0));
			}
		};
		// The placeholder makes the node look expandable until the will-expand listener loads its
		// real children.
		n.add(new DefaultMutableTreeNode(null));
		return n;
	}
}
