package com.syrorio.b2b.ee.common.cobol.dt;

import com.syrorio.b2b.dt.IGVDropHandler;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLField;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeSelectionEvent;

/**
 * The fields of a copybook as a tree, each elementary field with its data from the record's
 * data area in a column at the data offset. A node is "01 NAME [PIC ...] [OCCURS n]". An
 * expression dropped onto a field is given to the drop handler with the field's expression.
 */
public class GVCOBOLTree extends JTree
{
	public COBOLTreeNode mTreeRoot;
	public COBOLTreeNode mCurrentNode;
	private final GNVCOBOLRecord mRecord;
	/**
	 * The data column starts 300 pixels in by default; a find position of -1 means nothing is
	 * underlined.
	 */
	private int miDataOffset = 300, miFindDataPos = -1, miFindStructurePos = -1;
	/**
	 * Its length sets how many characters are underlined at a find position.
	 */
	private String msSearchText = "";

	public GVCOBOLTree(IGVCopybookHandler aHandler, GNVECIComponent aComponent, GNVCOBOLRecord aRecord)
	{
		mRecord = aRecord;
		mTreeRoot = build(aRecord);
		mCurrentNode = mTreeRoot;
		setModel(new DefaultTreeModel(mTreeRoot));
		// getRowCount grows as rows expand, so the loop also reaches rows that appear during it
		// and the whole tree ends up open.
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
		setCellRenderer(new Renderer());
		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// A cleared selection keeps the last selected node as current.
				if (getLastSelectedPathComponent() != null)
					mCurrentNode = (COBOLTreeNode) getLastSelectedPathComponent();
			}
		});
	}

	private COBOLTreeNode build(GNVCOBOLField aField)
	{
		COBOLTreeNode lNode = new COBOLTreeNode(aField);
		// A null enumeration is treated as a field without children.
		for (Enumeration e = aField.getChildFields(); e != null && e.hasMoreElements();)
			lNode.add(build((GNVCOBOLField) e.nextElement()));
		return lNode;
	}

	/** Where (pixels from the tree's left) the data column starts. */
	public void setDataOffset(int aiOffset)
	{
		miDataOffset = aiOffset;
		setCellRenderer(new Renderer()); // the rows are measured anew

	}

	public void setSearchText(String asText)
	{
		msSearchText = asText;
	}

	/** Where the found text starts in the data of the selected node (-1: not found there). */
	public void setFindDataPos(int aiPos)
	{
		miFindDataPos = aiPos;
	}

	public void setFindStructurePos(int aiPos)
	{
		miFindStructurePos = aiPos;
	}

	public void setSelectionOnNode(COBOLTreeNode aNode)
	{
		TreePath lPath = new TreePath(aNode.getPath());
		setSelectionPath(lPath);
		scrollPathToVisible(lPath);
	}

	/** Drops of expressions onto a field go to the handler, with Record.getField("FIELD") as target (with a display). */
	public void setDropHandler(final IGVDropHandler aHandler)
	{
		// A DropTarget cannot be created without a display, so then no drops are handled.
		if (!GraphicsEnvironment.isHeadless())
			new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter()
		{
			public void drop(DropTargetDropEvent e)
			{
				Point p = e.getLocation();
				TreePath lPath = getPathForLocation(p.x, p.y);
				// Only the first offered flavor is handed to the drop handler.
				DataFlavor lFlavor = e.getCurrentDataFlavors()[0];
				if (lPath == null)
				{
					e.rejectDrop();
					return;
				}
				// The drop is always accepted as a copy, whatever action the source asked for.
				e.acceptDrop(DnDConstants.ACTION_COPY);
				GNVCOBOLField lField = ((COBOLTreeNode) lPath.getLastPathComponent()).getField();
				// For record REC and field CUST the target is REC.getField("CUST").
				String lsTarget = mRecord.getCobolRecordObjName() + ".getField(\"" + lField.getUniqueNameInRecord() + "\")";
				// The handler's result tells the source whether the drop succeeded.
				e.dropComplete(aHandler.handleDrop(e.getTransferable(), lFlavor, lsTarget));
			}
		});
	}

	/** A field of the copybook. */
	public class COBOLTreeNode extends DefaultMutableTreeNode
	{
		COBOLTreeNode(GNVCOBOLField aField)
		{
			super(aField);
		}

		public GNVCOBOLField getField()
		{
			return (GNVCOBOLField) getUserObject();
		}

		/** The field's value in the data area, or null for a group. */
		public String getData()
		{
			// Groups show no data; only elementary fields have a value of their own.
			if (getChildCount() > 0)
				return null;
			try
			{
				return mRecord.getField(getField().getUniqueNameInRecord()).toString();
			}
			catch (RuntimeException e)
			{
				// A field the record cannot resolve shows an empty data column instead of breaking
				// the tree.
				return null;
			}
		}

		public String toString()
		{
			GNVCOBOLField f = getField();
			// Level 5 gives "05 AMOUNT PIC 9(5) OCCURS 3"; a field at level 0 or below, such as
			// the record root, shows its name only.
			return (f.getLevel() > 0 ? String.format("%02d ", f.getLevel()) : "") + f.getName() + (f.getPicture() == null ? "" : " PIC " + f.getPicture())
				+ (f.getMaxOccurs() > 1 ? " OCCURS " + f.getMaxOccurs() : "");
		}
	}

	/** The structure text, and the data from the data offset on; found text is underlined. */
	class Renderer extends JPanel implements TreeCellRenderer
	{
		private final JLabel mName = new JLabel(), mData = new JLabel();

		Renderer()
		{
			super(new BorderLayout());
			setOpaque(false);
			add(mName, BorderLayout.WEST);
			add(mData, BorderLayout.EAST);
		}

		public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean abSelected, boolean abExpanded, boolean abLeaf,
			int aiRow, boolean abFocus)
		{
			COBOLTreeNode lNode = (COBOLTreeNode) aValue;
			String lsData = lNode.getData();
			if (lsData == null)
				lsData = "";
			// Find positions refer to the selected node, so other rows are never underlined.
			mName.setText(mark(lNode.toString(), abSelected ? miFindStructurePos : -1));
			mData.setText(mark(lsData, abSelected ? miFindDataPos : -1));
			mName.setOpaque(abSelected);
			mName.setBackground(java.awt.Color.lightGray);
			// Rough pixel start of the row text, 20 per tree level plus 20; at level 2 that is 60.
			int liX = lNode.getLevel() * 20 + 20;
			// The renderer is shared by all rows, so the size forced for the previous row is
			// cleared before measuring.
			mName.setPreferredSize(null);
			Dimension lNameSize = mName.getPreferredSize();
			// Pads the name to reach the data offset: at 300 and level 2 it is at least 240 wide.
			// Longer names push the data right.
			mName.setPreferredSize(new Dimension(Math.max(lNameSize.width, miDataOffset - liX), lNameSize.height));
			return this;
		}

		private String mark(String asText, int aiPos)
		{
			// Positions that would run past the text leave it unmarked. "ABCDEF" with "CD" at 2
			// gives "<html>AB<u>CD</u>EF</html>".
			if (aiPos < 0 || aiPos + msSearchText.length() > asText.length())
				return asText;
			return "<html>" + asText.substring(0, aiPos) + "<u>" + asText.substring(aiPos, aiPos + msSearchText.length()) + "</u>"
				+ asText.substring(aiPos + msSearchText.length()) + "</html>";
		}
	}
}
