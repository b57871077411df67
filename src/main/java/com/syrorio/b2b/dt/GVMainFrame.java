package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.todo.GVTodoPanel;
import com.syrorio.b2b.rt.GNVXObjectInfo;

import java.awt.BorderLayout;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The designer's main window when it holds all windows (MDI): the navigator with the project's
 * xObjects by type on the left, the component windows on a desktop with a tab each above it,
 * and the output tabs (search results, the project's to-do list) below.
 */
public class GVMainFrame extends GVExplorerFrame
{
	/** Whether the Hafnium look and feel is used; the designer uses the system one. */
	public static boolean sbUseHafnium = false;

	/**
	 * The frame built last; dispose clears it only while it still points to that frame, so a newer
	 * frame's entry survives.
	 */
	private static GVMainFrame sMainFrame;

	protected GVTabbedPane mNavigator = new GVTabbedPane();
	protected JTree mProjectTree = new JTree(new DefaultMutableTreeNode());
	protected JDesktopPane mDesktop = new JDesktopPane();
	protected GVTabbedPane mDocTabs = new GVTabbedPane();
	protected GVTabbedPane mOutput = new GVTabbedPane();
	/**
	 * True while updateDocTabs rebuilds the tabs, because removeAll and addTab change the
	 * selection and would otherwise activate windows.
	 */
	private boolean mbSyncingTabs;

	public GVMainFrame(String asTitle)
	{
		super(asTitle);
		sMainFrame = this;
		mNavigator.addTab(GVMessage.getMsg("GVMainFrame.Project"), new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(mProjectTree), mDetailPanel));
		mOutput.addTab(GVMessage.getMsg("Find"), new GVTextArea());
		mOutput.addTab(GVMessage.getMsg("ToDo"), new GVTodoPanel(this));
		JPanel lDocuments = new JPanel(new BorderLayout());
		lDocuments.add(mDocTabs, BorderLayout.NORTH);
		lDocuments.add(mDesktop);
		JSplitPane lRight = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lDocuments, mOutput);
		// The documents get 80% of any extra height, the output tabs 20%.
		lRight.setResizeWeight(0.8);
		JSplitPane lSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mNavigator, lRight);
		// The navigator gets 20% of any extra width.
		lSplit.setResizeWeight(0.2);
		getContentPane().add(lSplit);
		// The tabs follow the desktop: every window added or removed rebuilds them all.
		mDesktop.addContainerListener(new ContainerAdapter()
		{
			public void componentAdded(ContainerEvent e)
			{
				updateDocTabs();
			}

			public void componentRemoved(ContainerEvent e)
			{
				updateDocTabs();
			}
		});
		mDocTabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				int i = mDocTabs.getSelectedIndex();
				// The index is -1 once no tab is left. The casts hold because updateDocTabs only
				// adds Holders of GVFrames.
				if (!mbSyncingTabs && i >= 0)
					((GVFrame) ((Holder) mDocTabs.getComponentAt(i)).mFrame).activateAndRequestFocus();
			}
		});
		mProjectTree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				TreePath lPath = mProjectTree.getPathForLocation(e.getX(), e.getY());
				// Only a double-click on an object or category node opens anything (three path
				// parts: root, type, leaf), and what opens is the icon panel's current object.
				if (e.getClickCount() == 2 && lPath != null && lPath.getPathCount() == 3 && getDetailPanel().getIconPanel().getCurrentObject() != null)
				{
					try
					{
						getDetailPanel().getIconPanel().getCurrentObject().open();
					}
					catch (GVException ex)
					{
						GVMessageDialog.showMessageDialog(GVMainFrame.this, GVMessageDialog.WARNING, ex);
					}
				}
			}
		});
		mProjectTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// a type lists its objects, a category of xmldoc its templates; an object is made current
				TreePath lPath = e.getNewLeadSelectionPath();
				// Part 1 is the type; the last part is an object or, under xmldoc, a category,
				// present only at depth 3 or more.
				String lsType = lPath == null || lPath.getPathCount() < 2 ? null : lPath.getPathComponent(1).toString();
				String lsLeaf = lPath == null || lPath.getPathCount() < 3 ? null : lPath.getLastPathComponent().toString();
				// A null path or the root alone leaves the detail list unchanged. Under xmldoc the
				// leaf is passed as the category, under other types as the object.
				if (lsType != null)
					showDetailList(lsType, lsType.equals("xmldoc") ? lsLeaf : null, lsType.equals("xmldoc") ? null : lsLeaf);
			}
		});
		// Fills the tree once at start; later refreshes come from callers.
		refreshDetailList();
	}

	public static GVMainFrame getMainFrame()
	{
		return sMainFrame;
	}

	public void dispose()
	{
		if (sMainFrame == this)
			sMainFrame = null;
		super.dispose();
	}

	/** Reads the project's xObjects into the navigator again, then tells the explorer views. */
	public void refreshDetailList()
	{
		// With no project, the root has empty text.
		DefaultMutableTreeNode lRoot = new DefaultMutableTreeNode(GVXObjectFactory.getProject() == null ? "" : GVXObjectFactory.getProject().getProjectName());
		// With no factory there are no types, so the tree holds only the root.
		String[] lsTypes = GVXObjectFactory.getGNVXObjectFactory() == null ? new String[0] : GVXObjectFactory.getXObjectDisplayNameList(null);
		for (int i = 0; i < lsTypes.length; i++)
		{
			String lsType = lsTypes[i];
			DefaultMutableTreeNode lTypeNode = new DefaultMutableTreeNode(lsType);
			// Leaves are made with allowsChildren false, so they never show as folders.
			for (Enumeration o = lsType.equals("xmldoc") ? GVXObjectFactory.getXmlCategories(GVXObjectFactory.getGNVXObjectFactory())
				: GVXObjectFactory.getComponentList(lsType); o.hasMoreElements();)
				lTypeNode.add(new DefaultMutableTreeNode(((GNVXObjectInfo) o.nextElement()).getXObjectName(), false));
			lRoot.add(lTypeNode);
		}
		// A new model drops the tree's selection and expansion.
		mProjectTree.setModel(new javax.swing.tree.DefaultTreeModel(lRoot));
		// Runs after the tree is rebuilt, so the explorer views and the tree are refreshed
		// together.
		super.refreshDetailList();
	}

	/** The navigator's tree of the project's xObjects by type. */
	public JComponent getTreePanel()
	{
		return mProjectTree;
	}

	public boolean getViewNavigator()
	{
		return mNavigator.isVisible();
	}

	public void setViewNavigator(boolean abView)
	{
		// The cast holds because the constructor puts the navigator directly in a split pane.
		// Resetting lets the other side take or give back the space.
		mNavigator.setVisible(abView);
		((JSplitPane) mNavigator.getParent()).resetToPreferredSizes();
	}

	public boolean getViewOutput()
	{
		return mOutput.isVisible();
	}

	public void setViewOutput(boolean abView)
	{
		// The output tabs sit directly in the right split pane; resetting shares out the space
		// again.
		mOutput.setVisible(abView);
		((JSplitPane) mOutput.getParent()).resetToPreferredSizes();
	}

	public boolean getViewDocTab()
	{
		return mDocTabs.isVisible();
	}

	public void setViewDocTab(boolean abView)
	{
		mDocTabs.setVisible(abView);
		// The doc tabs sit in a BorderLayout panel, not a split pane, so a revalidate is enough.
		mDocTabs.getParent().revalidate();
	}

	/** The tabs below the desktop; the tab "Find" holds the last search's results. */
	public GVTabbedPane getOutputTabPane()
	{
		return mOutput;
	}

	/**
	 * Puts the open windows side by side: (1, 0) in a row, each the desktop's height, or (0, 1)
	 * in a column, each the desktop's width.
	 */
	public void tileWindows(int aiAcross, int aiDown)
	{
		List lFrames = getOpenFrames();
		int n = lFrames.size();
		if (n == 0)
			return;
		// Example: 3 windows, (1, 0), desktop 900 wide: w = 300, x = 0, 300, 600, each full
		// height. A remainder of the division stays empty.
		int w = aiAcross > 0 ? mDesktop.getWidth() / n : mDesktop.getWidth();
		int h = aiDown > 0 ? mDesktop.getHeight() / n : mDesktop.getHeight();
		// The across and down factors only switch the offset on or off. (1, 1) would lay the
		// windows out diagonally, each 1/n of both sides.
		for (int i = 0; i < n; i++)
			((JInternalFrame) lFrames.get(i)).setBounds(i * w * aiAcross, i * h * aiDown, w, h);
	}

	/** Lays the open windows over each other, each moved a title bar's height down and right. */
	public void cascadeWindows()
	{
		List lFrames = getOpenFrames();
		int lOffset = 24;
		// Example: a 900 x 600 desktop gives 600 x 400 windows, window i at (24i, 24i).
		int w = mDesktop.getWidth() * 2 / 3, h = mDesktop.getHeight() * 2 / 3;
		for (int i = 0; i < lFrames.size(); i++)
		{
			JInternalFrame lFrame = (JInternalFrame) lFrames.get(i);
			lFrame.setBounds(i * lOffset, i * lOffset, w, h);
			// Brought forward in list order, so the frontmost window before cascading ends up on
			// top again.
			lFrame.toFront();
		}
	}

	/** The windows on the desktop that are not iconified, from the back to the front. */
	private List getOpenFrames()
	{
		List lFrames = new ArrayList();
		JInternalFrame[] lAll = mDesktop.getAllFrames();
		// Walked from the end because getAllFrames lists the front window first.
		for (int i = lAll.length - 1; i >= 0; i--)
		{
			// Iconified windows stay where they are.
			if (lAll[i].isIcon())
			{
				continue;
			}
			try
			{
				// Unmaximized so the new bounds hold. After a veto the window stays maximized but
				// is still listed.
				lAll[i].setMaximum(false);
			}
			catch (PropertyVetoException e)
			{
			}
			lFrames.add(lAll[i]);
		}
		return lFrames;
	}

	/** A tab for each window of the desktop. */
	protected void updateDocTabs()
	{
		mbSyncingTabs = true;
		// The tabs are rebuilt from scratch in getAllFrames order. Titles are read now, so a later
		// title change shows only at the next rebuild.
		mDocTabs.removeAll();
		JInternalFrame[] lAll = mDesktop.getAllFrames();
		// Only GVFrames get a tab, because the change listener casts each tab's window to GVFrame.
		for (int i = 0; i < lAll.length; i++)
			if (lAll[i] instanceof GVFrame)
				mDocTabs.addTab(lAll[i].getTitle(), new Holder(lAll[i]));
		mbSyncingTabs = false;
		mDocTabs.revalidate();
	}

	/** The empty page of a document tab, which knows its window. */
	static class Holder extends JPanel
	{
		final JInternalFrame mFrame;

		Holder(JInternalFrame aFrame)
		{
			mFrame = aFrame;
			// Zero size, so the tab strip in the NORTH slot takes only the height of its tabs.
			setPreferredSize(new java.awt.Dimension(0, 0));
		}
	}
}
