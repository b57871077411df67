package com.syrorio.b2b.ee.jdbc.dt;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tables of the database, each opening to its columns, above the SQL text; a double click
 * puts the table or column name into the text.
 */
public class GVJDBCQueryBuilderPickTreePanel extends JPanel
{
	private GVJDBCComponentWindow mWindow;
	private final JTree mTree = new JTree();
	private final GVJDBCTextArea mTextArea = new GVJDBCTextArea();

	public GVJDBCQueryBuilderPickTreePanel(GVJDBCComponentWindow aWindow)
	{
		super(new BorderLayout());
		mWindow = aWindow;
		add(new JScrollPane(mTree));
		mTree.addTreeWillExpandListener(new TreeWillExpandListener()
		{
			public void treeWillExpand(TreeExpansionEvent e)
			{
				DefaultMutableTreeNode lTable = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				// Level 1 nodes are tables. Each starts with one empty-named placeholder child so
				// it shows as expandable. On the first expansion the placeholder is swapped for
				// the columns, so they are read only once.
				if (lTable.getLevel() == 1 && lTable.getFirstChild().toString().length() == 0)
				{
					lTable.removeAllChildren();
					GVJDBCTableDataHelper lHelper = mWindow.getDataHelper();
					// getTableName drops the schema, so SCHEMA.TABLE is looked up by TABLE alone.
					for (Enumeration c = lHelper.getColumnList(lHelper.getTableName(lTable.toString())).elements(); c.hasMoreElements();)
						lTable.add(new DefaultMutableTreeNode(c.nextElement(), false));
					((DefaultTreeModel) mTree.getModel()).nodeStructureChanged(lTable);
				}
			}

			public void treeWillCollapse(TreeExpansionEvent e)
			{
			}
		});
		mTree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) mTree.getLastSelectedPathComponent();
				// Only a double click on a table or column inserts text, never the root connection
				// node. A column inserts TABLE.COLUMN, not its "COLUMN (type)" label. The trailing
				// space keeps successive picks apart.
				if (e.getClickCount() == 2 && lNode != null && lNode.getLevel() > 0)
				{
					Object lItem = lNode.getUserObject();
					String lsName = lItem instanceof GVJDBCTableDataHelper.GNVColumnInfoDetail
						? ((GVJDBCTableDataHelper.GNVColumnInfoDetail) lItem).getColumnName() : lItem.toString();
					mTextArea.replaceSelection(lsName + " ");
				}
			}
		});
		showSystemTables();
	}

	GVJDBCTextArea getTextArea()
	{
		return mTextArea;
	}

	/** Lists the tables anew, with the system tables if the window's menu says so. */
	public void showSystemTables()
	{
		// The whole model is replaced, so every opened table closes and its columns are read again
		// when reopened.
		DefaultMutableTreeNode lRoot = new DefaultMutableTreeNode(mWindow.getComponent().getConnectionInfo().getConnectionName());
		for (Enumeration e = mWindow.getDataHelper().getTableList().elements(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode lTable = new DefaultMutableTreeNode(e.nextElement());
			// Placeholder child recognised by its empty name in treeWillExpand.
			lTable.add(new DefaultMutableTreeNode(""));
			lRoot.add(lTable);
		}
		mTree.setModel(new DefaultTreeModel(lRoot));
	}

	public void dispose()
	{
		mWindow = null;
	}
}
