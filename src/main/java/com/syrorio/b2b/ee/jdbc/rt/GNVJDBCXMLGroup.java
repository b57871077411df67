package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Contains the information necessary to identify a single XMLGroup
 * block.
 */
public class GNVJDBCXMLGroup extends GNVBase { 

    private String msGroupAlias;
    private Vector mColumnList = new Vector();
    private String msOutputExpr = null;
    private GNVJDBCXMLGroup mChildGroup = null;
    private GNVJDBCXMLGroup mChildDetail = null;
    private boolean mbDetail = false;
    private Vector mColOrdinals = null;
    private Vector mCurrentValues = new Vector();
    /**
     * Kept as a plain counter so callers step through rows with inc and reset; it starts at 0 and
     * has no upper bound check.
     */
    private int miCurrentRowNum = 0;                //Do not access directly. Use the "getCurrentRowNum" methods
    private String msXPathContext = null;
    private Element mElement = null;
    private String msProcessingExpr = null;

    /**
     * JDBCXMLGroup default constructor.
     */
    public GNVJDBCXMLGroup() {
        // intentionally left blank
    }

    /**
     * JDBCXMLGroup copy constructor.
     */
    public GNVJDBCXMLGroup(GNVJDBCXMLGroup inGroup) {
        // Only the alias, output expression and context are copied; the column list, current
        // values, ordinals, children and detail flag start fresh.
        msGroupAlias = inGroup.msGroupAlias;
        msOutputExpr = inGroup.msOutputExpr;
        msXPathContext = inGroup.msXPathContext;
    }
    
    /**
     * Fills the group from its DOM definition, so the alias, columns, context and output
     * expression are set as soon as it is constructed.
     */
    public GNVJDBCXMLGroup(Element inElement) {
        readFromDOM(inElement);
    }

    /**
     * Get the group alias associated with this group.
     * @return Returns the group alias String.
     */
    public String getGroupAlias() {
        return msGroupAlias;
    }

    /**
     * Set the group alias.
     * @param asNewAlias The new group alias.
     */
    public void setGroupAlias(String asNewAlias) {
        msGroupAlias = asNewAlias;
    }

    /**
     * Return the column list stored as a Vector of column names.
     * @return The <code>Vector</code> of column names.
     */
    public Vector getColumnList() {
        // Returns the live Vector, so changes made by the caller change this group's column list.
        return mColumnList;
    }

    public Element getElement() {
        return mElement;
    }

    public void setElement(Element aElement) {
        mElement = aElement;
    }
    
    public void setChildGroup(GNVJDBCXMLGroup inChildGroup) {
        mChildGroup = inChildGroup;
    }
    
    public GNVJDBCXMLGroup getChildGroup() {
        return mChildGroup;
    }
    
    public void setChildDetail(GNVJDBCXMLGroup inChildDetail) {
        mChildDetail = inChildDetail;
    }

    public GNVJDBCXMLGroup getChildDetail() {
        return mChildDetail;
    }
    
    public boolean isDetailedGroup() {
        return mbDetail;
    }
    
    public void setDetailedGroup(boolean flag) {
        mbDetail = flag;
    }
    
    public String getContext() {
        return msXPathContext;
    }
    
    public void setContext(String newContext) {
        msXPathContext = newContext;
    }

    /**
     * Set the list that contains tha ordinal numbers of this groups attributes in
     * the parent XMLAttr pairs.
     * @param aOridinalNums List of ordinal positions.
     */
    public void setOrdinalNumberList(Vector aOridinalNums) {
        mColOrdinals = aOridinalNums;
    }
    
    /**
     * Gets the ordinal numbers of this groups attributes in
     * the parent XMLAttr pairs.
     * @return The <code>Vector</code> of ordinal numbers.
     */
    public Vector getOrdinalNumberList() {
        return mColOrdinals;
    }

    /**
     * Gets the current state of attributes during the process (before
     * writing a new row to JDBC) of executing the task.
     * <p>
     * The attributes correspond to all attributes declared in the
     * definition of this group. Each acess to the ResultSet should be
     * retrieving one row of a table, this set of attributes
     * corresponds to the result of a row.
     * @return The current attribute values for the table row.
     */
    public Vector getCurrentValues() {
        // Returns the live Vector; a later setCurrentValues or resetCurrentRowValues empties it in
        // place, and callers holding it see that.
        return mCurrentValues;
    }

    /**
     * Sets the values of the attributes for this group. The values
     * are retrieved from each row of the ResultSet. Only the
     * attributes queried on the SQL statement are returned.
     * @param inValues The set of attribute values.
     */
    public void setCurrentValues(Vector inValues) {
        // Copies the elements instead of keeping the caller's Vector, so later changes to inValues
        // do not reach this group. Passing the group's own Vector would empty it before the copy.
        mCurrentValues.removeAllElements();
        for (Enumeration e = inValues.elements(); e.hasMoreElements() ;) {
            mCurrentValues.addElement(e.nextElement());
        }
    }

    /**
     * Returns the internal index of the element currently being
     * processed as part of the current XMLGroup block.
     */
    public int getCurrentRowNum() {
        return miCurrentRowNum;
    }

    /**
     * Increments the current internal index of the element currently being
     * processed.
     */
    public void incCurrentRowNum() {
        miCurrentRowNum++;
    }

    /**
     * Sets the internal index of the element being processed
     * to 0 (loop the num).
     */
    public void resetCurrentRowNum() {
        miCurrentRowNum = 0;
    }

    /**
     * The current set of attributes to be written to the target
     * table row during the process (before writing a new row to JDBC)
     * should be reset. Alternatively, this could be done right
     * after the row has been written to JDBC.
     */
    public void resetCurrentRowValues() {
        mCurrentValues.removeAllElements();
    }

    /**
     * Return the list of columns as a String. Use the comma as the
     * delimeter.
     * @return The column list as a <code>String</code>
     */
    public String getColumnListString() {
        String lsRetVal = "";
        for (Enumeration e = mColumnList.elements(); e.hasMoreElements() ;) {
            // A separator is added only once the text so far is non-blank, so leading columns that
            // are empty or all spaces produce no commas. For ["", "A", "B"] the result is "A,B".
            if (lsRetVal.trim().length() > 0)
                lsRetVal = lsRetVal + ",";
            lsRetVal = lsRetVal + (String)e.nextElement();
        }
        return lsRetVal;
    }

    /**
     * Add a column name to the column list for this table.
     * @param asName The column name to add.
     */
    public void addToColumnList(String asName) {
        mColumnList.addElement(asName);
    }

    /**
     * Clear the column alias list. Remove all elements.
     */
    public void clearColumnList() {
        mColumnList.removeAllElements();
    }

    /**
     * Wipe out the entire column list and set it to the new
     * comma delimited list of column names.
     * @param asNewList The new comma dliminated list of column names.
     */
    public void setColumnList(String asNewList) {
        clearColumnList();
        int liStart = 0;
        int liCommaPos = 0;
        // Every comma ends one name, and the text after the last comma is always added, so "A,B"
        // gives [A, B], "" gives [""] and "A," gives [A, ""]. Names are not trimmed.
        while ((liCommaPos = asNewList.indexOf(",", liCommaPos)) != -1) {
            addToColumnList(new String(asNewList.toCharArray(), liStart, liCommaPos - liStart));
            // Searching resumes one past the comma just found; without this indexOf would keep
            // returning the same position and the loop would never end.
            liCommaPos++; 
            liStart = liCommaPos;
        }
        addToColumnList(new String(asNewList.toCharArray(), liStart, asNewList.length() - liStart));
    }

    /**
     * Sets the expression that will be used to output the data through
     * a processing instruction.
     * @param inExpr The xpath expression will used in the output.
     */
    public void setOutputExpr(String inExpr) {
        msOutputExpr = inExpr;
    }

    /**
     * Gets the output expression that will be used for the XMLGroup block.
     * @return Returns the xpath expression.
     */
    public String getOutputExpr() {
        return msOutputExpr;
    }

    /**
     * Creates a string representation of this JDBCXMLGroup object. Used
     * for testing and debugging purposes.
     * @return The string representation of this JDBCXMLGroup.
     */
    public String toString() {
        String lsRetVal = "(" + getGroupAlias();
        lsRetVal = lsRetVal + ";";
        // Columns are shown only for non-detail groups. The format is
        // (alias;cols;$context/outexpr), and a null alias or expression is printed as "null".
        if (!isDetailedGroup()) {
            lsRetVal = lsRetVal + getColumnListString();
            lsRetVal = lsRetVal + ";";
        }
        if (getContext() != null) {
            lsRetVal = lsRetVal + "$";
            lsRetVal = lsRetVal + getContext();
            lsRetVal = lsRetVal + "/";
        }
        lsRetVal = lsRetVal + getOutputExpr();
        lsRetVal = lsRetVal + ")";
        return lsRetVal;
    }

    /**
     * Implementation to read the JDBCXMLGroup from its DOM definition.
     * @param inElement The element that contains the definition of the JDBCXMLGroup.
     * @return Returns <code>true</code> if the definition was read successfully.
     */
    protected boolean readFromDOM(Element inElement) {
        setGroupAlias(getSubElementString(inElement, "JDBCXMLGROUPALIAS"));
        NodeList lNodes = inElement.getElementsByTagName("JDBCXMLGROUPCOL");

        for (int i=0; i < lNodes.getLength(); i++){
            String lColToAdd = getElementString((Element) lNodes.item(i));
            addToColumnList(lColToAdd);
        }
        String lStoredOutExpr = getSubElementString(inElement, "JDBCXMLGROUPOUTEXPR");

        // Split the context and the output expression.
        String lContext = "";
        int liPos = 0;
        // Each dot ends a segment. The first segment becomes the context, and the later ones are
        // joined with "/" in front of the last segment. For "a.b.c.d" the context is "a" and the
        // output expression is "b/c/d".
        while ((liPos = lStoredOutExpr.indexOf(".")) != -1) {
          // The context is taken from the first segment only while it is still unset. If a context
          // was already set, every segment, the first included, goes into the expression instead.
          if (getContext() == null)
            setContext(lStoredOutExpr.substring(0, liPos));
          else {
            if (lContext.length() > 0)
              lContext = lContext + "/";
            lContext = lContext + lStoredOutExpr.substring(0, liPos);
          }
          lStoredOutExpr = lStoredOutExpr.substring(liPos + 1);
        }

        // The trailing slash joins the accumulated path to the final segment. With no dots the
        // output expression is the stored text unchanged.
        if (lContext.length() > 0)
          lContext = lContext + "/";

        setOutputExpr(lContext + lStoredOutExpr);

        return true;
    }

    /**
     * Writes the DOM properties of the XMLGroup.
     * @param inElement The element where the properties should be written.
     * @return Returns always <code>null</code>.
     */
    public Element writeToDOM(Element inElement) {
        // Nothing is written and null is always returned, whatever inElement is.
        return null;
    }
}
