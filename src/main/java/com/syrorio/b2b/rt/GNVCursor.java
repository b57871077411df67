package com.syrorio.b2b.rt;

import com.objectspace.jgl.adapters.VectorArray;
import com.syrorio.b2b.rt.js.IGNVJSGroupElement;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Walks a group array row by row, starting a new group set whenever consecutive nodes compare
 * unequal, so the array must already be ordered by the group key for equal nodes to land in one
 * set.
 */
public class GNVCursor
{
	public static final int GNVCURSOR_OK = 1;
	public static final int GNVCURSOR_NO_MORE_ROWS = 2;
	public static final int GNVCURSOR_GROUP_BREAK = 3;

	private GNVGroupObject mGroupObject;
	private Enumeration eGroup;
	private boolean mbGroupBreak;
	private VectorArray mGroupArray;
	private Node mCurrentGroupNode;
	private int miCurrentRow;
	private IGNVJSGroupElement mGroupElement;
	private ArrayList mGroupSetList;
	private GNVGroupSet mCurrentGroupSet;

	/**
	 * Constructor.
	 *
	 * @param _oGroupObject the group object
	 */
	public GNVCursor(GNVGroupObject _oGroupObject)
	{
		mGroupObject = _oGroupObject;
	}

	/**
	 * Sets the group array.
	 *
	 * @param _oGroupArray array containing the group nodes
	 */
	public void setGroupArray(VectorArray _oGroupArray)
	{
		mGroupArray = _oGroupArray;
	}

	/**
	 * Gets the group array.
	 *
	 */
	public VectorArray getGroupArray()
	{
		return mGroupArray;
	}

	/**
	 * Open the cursor object.
	 * Gets an enumeration of the group array and sets the current group node to null.
	 */
	public void open()
	{
		// Must be called before fetchAllRecords; until then the enumeration is null. Reopening
		// restarts the walk but keeps sets already built in mGroupSetList.
		eGroup = getGroupArray().elements();
		mCurrentGroupNode = null;
		mbGroupBreak = false;
		miCurrentRow = 0;
	}

	/**
	 * Fetch All the rows in the group array.
	 *
	 */
	public void fetchAllRecords() throws GNVException {
		// Each call consumes one node, so after this loop the enumeration is exhausted and
		// mGroupSetList holds every group set.
		while (eGroup.hasMoreElements())
			nextRow();
	}

	/* Fetch the next row.
	 *
	 * Takes the next node from the enumeration of the group array,
	 * starts a new group set on a group break and calls the
	 * processGroup method for the main group node.
	 */
	private int nextRow() throws GNVException
	{
		int iRet = GNVCURSOR_OK;

		if (eGroup.hasMoreElements())
		{
			if (mGroupSetList == null) {
				mGroupSetList = new ArrayList();
			}

			Node n = (Node)eGroup.nextElement();
			boolean bFirstNode = false;

			if (mCurrentGroupNode != null)
			{
				// A nonzero compare means the key changed, e.g. keys A,A,B give a break on the
				// third node only, yielding two sets of 2 and 1 details.
				if (mGroupObject.compareNodes(mCurrentGroupNode, n) != 0) {
					mCurrentGroupNode = n;
					mbGroupBreak = true;
				}
				else {
					mbGroupBreak = false;
				}
			}
			else {
				bFirstNode = true;
				mCurrentGroupNode = n;
			}


			// The first node has no predecessor to compare, so it opens a set without raising the
			// break flag.
			if (bFirstNode == true || mbGroupBreak == true) {
				mCurrentGroupSet = new GNVGroupSet();
				mGroupSetList.add(mCurrentGroupSet);
				// Detail indexes restart at 0 in each set, but miCurrentRow is never advanced
				// here, so every detail gets index 0.
				miCurrentRow = 0;
			}

			// Group nodes and details are added in pairs, so index i in the node list matches
			// detail i; positionToDetailRow relies on this.
			mCurrentGroupSet.addGroupNode(n);

			GNVGroupDetail oGroupDetail = new GNVGroupDetail(miCurrentRow);
			oGroupDetail.addElement(n);
			mCurrentGroupSet.addGroupDetail(oGroupDetail);


			if (mGroupObject.isMultiFieldGroup()) {
				// Storage above uses the original node; only sub-element collection works from the
				// main group node.
				n = mGroupObject.getMainGroupNode(n);
			}

			// Process the main group node and its sub-elements
			//
			processGroup(n);
		}

		// The flag stays set until the next row or resetGroupBreak, so a call with no rows left
		// still returns GROUP_BREAK if the last row broke.
		if (mbGroupBreak) {
			iRet = GNVCURSOR_GROUP_BREAK;
		}

		return iRet;
	}

	/**
	 * Get the value for a specific sub-elementnode for current group node.
	 *
	 * @param _sName name of the sub-element node.
	 * @return value of the sub-element node.
	 */
	public String getValue(String _sName) {
		// Reads from the current detail of the current set; throws NullPointerException if no row
		// has been fetched.
		return mCurrentGroupSet.getCurrentGroupDetail().getValue(_sName);
	}

	/**
	 * Get the node object for a specific sub-element node for current group node.
	 *
	 * @param _sName name of the sub-element node.
	 * @return node object of the sub-element node.
	 */
	public Node getNode(String _sName) {
		return mCurrentGroupSet.getCurrentGroupDetail().getNode(_sName);
	}

	/**
	 * Get the number of group rows.
	 *
	 * @return number of rows
	 */
	public int numOfGroupRows() throws GNVException
	{
	 	// A null list means no row was ever fetched; this is reported as an exception rather than
	 	// zero.
	 	if (mGroupSetList != null) {
	 		return mGroupSetList.size();
	 	}
	 	else {
		 	throw new GNVException("rt006301");
	 	}
	}

	/**
	 * Set the current group row.
	 *
	 * @param _iIndex group row to move to
	 */
	public void setCurrentGroupSet(int _iIndex)
		throws GNVException
	{
		// Out-of-range indexes are ignored silently and leave the current set unchanged.
		if (_iIndex >= 0 && _iIndex < numOfGroupRows()) {
	 		mCurrentGroupSet = (GNVGroupSet)mGroupSetList.get(_iIndex);
	 		positionToDetailRow(0);
	 	}
	}

	public GNVGroupSet getCurrentGroupSet()
	{
		return mCurrentGroupSet;
	}

	public ArrayList getCurrentGroupNodes()
	{
	 	return getCurrentGroupSet().getGroupNodeList();
	}

	public int numOfDetailedRows(int _iIndex)
		throws GNVException
	{
		int iDetailedRows = 0;

		// Returns 0 for an out-of-range index instead of throwing.
		if (_iIndex >= 0 && _iIndex < numOfGroupRows()) {
			iDetailedRows = ((GNVGroupSet)mGroupSetList.get(_iIndex)).getGroupDetailList().size();
	 	}

	 	return iDetailedRows;
	}

	public int numOfDetailedRows()
	{
		return mCurrentGroupSet.getGroupDetailList().size();
	}

	/**
	 * Set the class for accessing the group object element.
	 *
	 * @param _oGroupElement the group element.
	 */
	public void setESGroupElement(IGNVJSGroupElement _oGroupElement)
	{
		mGroupElement = _oGroupElement;
	}

	/**
	 * Gets the class for access to the current group node element
	 */
	public IGNVJSGroupElement getESGroupElement()
	{
		return mGroupElement;
	}

	/**
	 * Positions the element object to this row.
	 *
	 * @param _iRow the detail row to set the element to.
	 */
	public void positionToDetailRow(int _iRow)
	{
		mCurrentGroupSet.setCurrentGroupDetail(_iRow);
		// Requires setESGroupElement first and a row within the node list; the node is cast to
		// Element, so non-element group nodes fail here.
		mGroupElement.setElement((Element)mCurrentGroupSet.getGroupNodeList().get(_iRow));
	}

	/**
	 * Get the index of the current detail row.
	 *
	 * @return index number of current detail row.
	 */
	public int getCurrentDetailRowIndex()
	{
		return mCurrentGroupSet.getCurrentGroupDetailIndex();
	}

	/**
	 * Resets the GroupBreak flag.
	 */
	public void resetGroupBreak()
	{
		mbGroupBreak = false;
	}


	/**
	 * Closes the cursor.
	 */
	public void close()
	{
	}

	/* Process the group and its sub-elements.
	 *
	 * Stores the sub-elements of the sibling nodes and of the
	 * node itself in the current group detail.
	 */
	private void processGroup(Node n)
	{
		getAllSubNodes(n);
		getAllChildSubNodes(n);
	}

	/* Get the first in the set of nodes for the current node.
	 *
	 * Will look for the previous sibling until it is null for the
	 * current node then call getAllChildSubNodes to find and add
	 * any child sub-element nodes and values.
	 */
	private void getAllSubNodes(Node theNode)
	{
		Node theSibling=theNode;

		// Rewinds to the first sibling so all siblings of the group node, before and after it, are
		// collected.
		while(theSibling.getPreviousSibling()!=null)
		{
			theSibling=theSibling.getPreviousSibling();
		}

		while(theSibling!=null)
		{
			// The node itself is skipped here because processGroup collects it separately.
			if (theSibling != theNode) {
				getAllChildSubNodes(theSibling);
			}
			theSibling=theSibling.getNextSibling();
		}
	}

	/* Retrieve all the sub-element names and values
	 *
	 * Will loop through the nodelist for all the primative modes
	 * retrieving the element name and value.
	 */
	private void getAllChildSubNodes(Node theNode)
	{
		// Text and comment nodes are walked into but not stored by name.
		if (!theNode.getNodeName().equals("#text")
			&& !theNode.getNodeName().equals("#comment")) {
			mCurrentGroupSet.getCurrentGroupDetail().addElement(theNode);
		}

		NodeList nl=theNode.getChildNodes();
		Node nChild=null;

		for (int i=0, len = nl.getLength(); i<len; i++)
		{
			nChild=nl.item(i);
			// Nodes with a value, such as text, are leaves and are not descended into; element
			// nodes have a null value and are recursed.
			if (nChild.getNodeValue() == null) { //don't add terminating elements
				getAllChildSubNodes(nChild);
			}
		}
	}

	class GNVGroupSet
	{
		ArrayList mGroupDetailList;
		GNVGroupDetail mCurrentGroupDetail;
		ArrayList mGroupNodeList;

		GNVGroupSet()
		{
		}

		void addGroupDetail(GNVGroupDetail _oGroupDetail)
		{
			if (mGroupDetailList == null) {
				mGroupDetailList = new ArrayList();
			}

			mGroupDetailList.add(_oGroupDetail);

			setCurrentGroupDetail(_oGroupDetail);
		}

		ArrayList getGroupDetailList()
		{
			return mGroupDetailList;
		}

		GNVGroupDetail getCurrentGroupDetail()
		{
			return mCurrentGroupDetail;
		}

		void setCurrentGroupDetail(GNVGroupDetail _mCurrentGroupDetail)
		{
			mCurrentGroupDetail = _mCurrentGroupDetail;
		}

		void setCurrentGroupDetail(int _iIndex)
		{
			if (_iIndex >= 0 && _iIndex < mGroupDetailList.size()) {
				mCurrentGroupDetail = (GNVGroupDetail)mGroupDetailList.get(_iIndex);
			}
		}

		int getCurrentGroupDetailIndex()
		{
			// Returns -1 if the current detail is not in the list.
			return mGroupDetailList.indexOf(mCurrentGroupDetail);
		}

		public void addGroupNode(Node _n)
		{
			if (mGroupNodeList == null) {
				mGroupNodeList = new ArrayList();
			}
			mGroupNodeList.add(_n);
		}

		public ArrayList getGroupNodeList()
		{
			return mGroupNodeList;
		}
	}

	class GNVGroupDetail
	{
		int miIndex;
		HashMap mGroupElementTable;

		GNVGroupDetail(int _iIndex)
		{
			miIndex = _iIndex;
		}

		void addElement(Node _n)
		{
			if (mGroupElementTable == null) {
				mGroupElementTable = new HashMap();
			}
			// Each node is stored under both its full name and its plain name, so lookups work
			// with either; a later node with the same name replaces an earlier one.
			mGroupElementTable.put(GNVXMLDocument.getFullNodeName(mGroupObject.getDocVarName(), _n), _n);
			mGroupElementTable.put(_n.getNodeName(), _n);
		}

		String getValue(String _sName)
		{
			Node n = getNode(_sName);

			return n != null ? GNVXMLDocument.getNodeStringValue(n) : null;
		}

		Node getNode(String _sName)
		{
			return (Node)mGroupElementTable.get(_sName);
		}

		Iterator getGroupElementList()
		{
			return mGroupElementTable.values().iterator();
		}
	}
}
