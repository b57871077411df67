package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import static com.syrorio.b2b.rt.GNVBase.createSubElement;
import static com.syrorio.b2b.rt.GNVBase.getSubElementString;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVCommentAction;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Multi-row action for a 3270 screen. It describes a grid of records (records across by records
 * down) starting at a line and column, with each record a fixed number of columns and lines wide.
 * It reads records from screen rows (output) or writes them from XML nodes (input), and can page
 * through several screens.
 */
public class GNVMultiRow3270 extends GNVDefaultAction {
	int miStartLine = 1;
	int miStartColumn = 1;
	int miRecordsAcross = 1;
	int miColumnsPerRecord = 80;
	int miRecordsDown = 1;
	int miLinesPerRecord = 1;

	boolean mbCanIterate = false;
	int miIterateBy = 0;
	public static final int ITERATE_BY_ATTENTIONKEY = 0;
	public static final int ITERATE_BY_FIELDVALUE = 1;
	String msIterateAID = "";
	int miIterateField = 0;
	String msIterateValue = "";

	public static final int INPUT_ROWS = 0;
	public static final int OUTPUT_ROWS = 1;	
	int miInputOrOutput = OUTPUT_ROWS;
	String msXMLExpression = "";
	String msXMLAlias = "";
	String msXPathContext = "";

	int miFinishBy = 0;
	public static final int FINISH_BY_BLANKROW = 0;
	public static final int FINISH_BY_CONDITION = 1;
	String msFinishCondition = "";

	/**
	 * Per-run state. These fields are not copied by the clone constructor, so a clone starts at
	 * record 0.
	 */
	transient int tiRecord = 0;
	transient int tiBaseField = 0;
	transient int tiCurrentStartRecord = 0;
	transient int tiLastRecord = 0;

	protected GNVActionList mGroup = null;
	protected GNVActionList mActions = null;
	GNVCommentAction mMultiRowActionComment;
	int miCurrentRowNum;
	Vector mChildNodeList = new Vector();
	int miCurrentDOMElemOffset;
	boolean mbMultiRowInitialized = false;
	boolean mbMultiRowFinished = false;

	//
	// constructor.
	//
	public GNVMultiRow3270(String actionTypeName,
		GNVActionComponent component) {
		super(actionTypeName, component);
		mGroup = new GNVActionList(component);
		mGroup.setDescription(GNVTdsMessage.getMsg("MULTI-ROW_GROUP"));
		mActions = new GNVActionList(component);
		mActions.setDescription(GNVTdsMessage.getMsg("Multi-Row_Actions"));
	}

	//
	// constructor used by clone().
	//
	public GNVMultiRow3270(GNVMultiRow3270 multiRowAction) {
		// Copies only the configured properties, not the run state. The group and child action
		// lists are not copied here; getActionList and getRepeatChildActionList create empty ones
		// on first use.
		super(multiRowAction.getActionTypeName(), multiRowAction);
		this.miStartLine = multiRowAction.miStartLine;
		this.miStartColumn = multiRowAction.miStartColumn;
		this.miRecordsAcross = multiRowAction.miRecordsAcross;
		this.miColumnsPerRecord = multiRowAction.miColumnsPerRecord;
		this.miRecordsDown = multiRowAction.miRecordsDown;
		this.miLinesPerRecord = multiRowAction.miLinesPerRecord;
		this.mbCanIterate = multiRowAction.mbCanIterate;
		this.miIterateBy = multiRowAction.miIterateBy;
		this.msIterateAID = multiRowAction.msIterateAID;
		this.miIterateField = multiRowAction.miIterateField;
		this.msIterateValue = multiRowAction.msIterateValue;
		this.miInputOrOutput = multiRowAction.miInputOrOutput;
		this.msXMLExpression = multiRowAction.msXMLExpression;
		this.msXMLAlias = multiRowAction.msXMLAlias;
		this.msXPathContext = multiRowAction.msXPathContext;
		this.miFinishBy = multiRowAction.miFinishBy;
		this.msFinishCondition = multiRowAction.msFinishCondition;		
	}

	//
	// constructor used when reading the action from an xml node.
	//
	public GNVMultiRow3270(String actionTypeName, GNVActionComponent component, Element actionNode) {
		super(actionTypeName, component, actionNode);

		// Read the properties of this action from the node.
		setStartLine(Integer.parseInt(getSubElementString(actionNode, "SLINE")));
		setStartColumn(Integer.parseInt(getSubElementString(actionNode, "SCOL")));
		setRecordsAcross(Integer.parseInt(getSubElementString(actionNode, "RACROSS")));
		setColumnsPerRecord(Integer.parseInt(getSubElementString(actionNode, "COLPER")));		
		setRecordsDown(Integer.parseInt(getSubElementString(actionNode, "RDOWN")));
		setLinesPerRecord(Integer.parseInt(getSubElementString(actionNode, "LINESPER")));

		// Boolean.valueOf yields true only for "true" in any case; anything else, including null,
		// disables iteration.
		setCanIterate(Boolean.valueOf(getSubElementString(actionNode, "CANITER")).booleanValue());
		if (getCanIterate() == true) {
		    // The iterate sub-elements are read only when iteration is on, matching writeToDOM,
		    // which writes them only in that case.
		    setIterateBy(Integer.parseInt(getSubElementString(actionNode, "ITERBY")));
		    if (getIterateBy() == ITERATE_BY_ATTENTIONKEY) {
		        setIterateAID(getSubElementString(actionNode, "ITERKEY"));
			} else {
		        setIterateField(Integer.parseInt(getSubElementString(actionNode, "ITERFIELD")));
		        setIterateValue(getSubElementString(actionNode, "ITERVALUE"));
			}
		}
		
		setInputOrOutput(Integer.parseInt(getSubElementString(actionNode, "INOROUT")));
	    // These three default to null when absent, and writeToDOM omits them when null.
	    setXMLExpression(getSubElementString(actionNode, "INPUTINFO", null));
		setXMLAlias(getSubElementString(actionNode, "XMLALIASINFO", null));
		setXPathContext(getSubElementString(actionNode, "XPATHCONTEXT", null));

		// If no XPathContext was specified, assume the xml expression uses
		// the "dot" notation, eg., "foo.bar" and the context is "foo" and
		// the expression is "bar".  The remaining dots become xpath separators.
		if (getXPathContext() == null) {
			String lsTemp = getXMLExpression();
			int i = lsTemp.indexOf(".");
			if (i != -1) { // Expression contains the root document.
			               // Assume this is the context.
			    setXPathContext(lsTemp.substring(0, i));
			    lsTemp = lsTemp.substring(i+1, lsTemp.length());
			}
			StringBuffer sb = new StringBuffer();
			i = lsTemp.indexOf(".");
			while (i != -1) {
				sb.append(lsTemp.substring(0, i));
				sb.append("/");
				lsTemp = lsTemp.substring(i+1, lsTemp.length());
				i = lsTemp.indexOf(".");
			}
			sb.append(lsTemp);
			setXMLExpression(sb.toString());
		}

		if (getInputOrOutput() == OUTPUT_ROWS) {
			// Finish settings exist only for output rows. Input rows keep FINISH_BY_BLANKROW.
			setFinishBy(Integer.parseInt(getSubElementString(actionNode, "FINBY")));
			if (getFinishBy() != FINISH_BY_BLANKROW) {
			    setFinishCondition(getSubElementString(actionNode, "FINCONDITION"));
			}
		}

		//
		// If a grouped statement existed in this node then process the
		// grouped actions.
		//
		this.mGroup = new GNVActionList(component, actionNode);
		mGroup.setDescription(GNVTdsMessage.getMsg("MULTI-ROW_GROUP"));

		// Registers this action with the navigator that is current during loading. The component
		// must be a GNVComponent3270 for the cast to succeed.
		get3270Component().getCurrentNavigator().setMultiRow(this);
	}

	public org.w3c.dom.Element writeObjectToDOM(org.w3c.dom.Element node) {
		return writeToDOM(node);
	}

	//    
	// Add this tag to the xml document.  For each property, add a
	// sub-element holding its value.
	//    
	public org.w3c.dom.Element writeToDOM(org.w3c.dom.Element node) {
		// Base action properties go on the node itself; this action's own properties go under a
		// MULTIROW sub-element.
		super.writeObjectToDOM(node);
		Element multiRowElement = GNVBase.createSubElement(node, "MULTIROW");
		createSubElement(multiRowElement, "SLINE", Integer.toString(getStartLine()));
		createSubElement(multiRowElement, "SCOL", Integer.toString(getStartColumn()));
		createSubElement(multiRowElement, "RACROSS", Integer.toString(getRecordsAcross()));
		createSubElement(multiRowElement, "COLPER", Integer.toString(getColumnsPerRecord()));
		createSubElement(multiRowElement, "RDOWN", Integer.toString(getRecordsDown()));
		createSubElement(multiRowElement, "LINESPER", Integer.toString(getLinesPerRecord()));
		// Written as "true" or "false", which Boolean.valueOf reads back in the XML constructor.
		createSubElement(multiRowElement, "CANITER", new Boolean(getCanIterate()).toString());
		if (getCanIterate() == true) {
		    Element iterateElement = GNVBase.createSubElement(multiRowElement, "ITERATE");
        	createSubElement(iterateElement, "ITERBY", Integer.toString(getIterateBy()));
		    if (getIterateBy() == ITERATE_BY_ATTENTIONKEY) {
       		    createSubElement(iterateElement, "ITERKEY", getIterateAID());
			} else {
       		    createSubElement(iterateElement, "ITERFIELD", Integer.toString(getIterateField()));
       		    createSubElement(iterateElement, "ITERVALUE", getIterateValue());		    	
			}
		}
		createSubElement(multiRowElement, "INOROUT", Integer.toString(getInputOrOutput()));
		if (getXMLExpression() != null) createSubElement(multiRowElement, "INPUTINFO", getXMLExpression());
		if (getXMLAlias() != null) createSubElement(multiRowElement, "XMLALIASINFO", getXMLAlias());
		if (getXPathContext() != null) createSubElement(multiRowElement, "XPATHCONTEXT", getXPathContext());				

		if (getInputOrOutput() == OUTPUT_ROWS) {
		    Element outputElement = GNVBase.createSubElement(multiRowElement, "OUTPUTINFO");
       		createSubElement(outputElement, "FINBY", Integer.toString(getFinishBy()));
		    if (getFinishBy() != FINISH_BY_BLANKROW) {
       			createSubElement(outputElement, "FINCONDITION", getFinishCondition());
			}
		}
		return null;
	}
	
	//
	// Creates a copy of this action.
	//
	public Object clone() {
		return new GNVMultiRow3270(this);
	}

	//
	// Get the 3270 specific component
	//
	GNVComponent3270 get3270Component() {
		return (GNVComponent3270) getComponent();
	}

	//
	// Returns the base field.
	//
	public int getBaseField() {
		return this.tiBaseField;
	}

	//
	// The current record, offset by the current start record.
	//
	public int getRecord() {
		// Example: record 2 on a screen whose start record is 10 gives 12.
		return this.tiRecord + this.getCurrentStartRecord();
	}
	
	//
	// When iterating around the screen, it may take several screens to get
	// through the recordsacross/recordsdown.  The screen thus also has a
	// current start record, which nextScreen() advances by the number
	// of records per screen.
	//
	public int getCurrentStartRecord() {
		return tiCurrentStartRecord;
	}
	
	public void setCurrentStartRecord(int cur) {
		this.tiCurrentStartRecord = cur;
	}

	//
	// The last record on this screen in the context of the multi-row action.
	//
	public int getLastRecord() {
		return tiLastRecord;
	}
	
	public void setLastRecord(int rec) {
		this.tiLastRecord = rec;
	}

	//
	// Move to the next screen by advancing the current start record by
	// the number of records which fit on a screen.  If, for example,
	// 5 records were visible on this screen, the next screen will show
	// records 6..10.
	//
	public void nextScreen() {
		// Example: 3 records down by 2 across advances the start record by 6.
		tiCurrentStartRecord += getRecordsDown() * getRecordsAcross();
	}	
	
	public int getStartLine() {
		return miStartLine;
	}

	public void setStartLine(int startLine) {
		miStartLine = startLine;
	}

	public int getStartColumn() {
		return miStartColumn;
	}

	public void setStartColumn(int startColumn) {
		miStartColumn = startColumn;
	}

	public int getRecordsAcross() {
		return miRecordsAcross;
	}

	public void setRecordsAcross(int recordsAcross) {
		miRecordsAcross = recordsAcross;
	}

	public int getColumnsPerRecord() {
		return miColumnsPerRecord;
	}

	public void setColumnsPerRecord(int columnsPerRecord) {
		miColumnsPerRecord = columnsPerRecord;
	}

	public int getRecordsDown() {
		return miRecordsDown;
	}

	public void setRecordsDown(int recordsDown) {
		miRecordsDown = recordsDown;
	}

	public int getLinesPerRecord() {
		return miLinesPerRecord;
	}

	public void setLinesPerRecord(int linesPerRecord) {
		miLinesPerRecord = linesPerRecord;
	}

	public boolean getCanIterate() {
		return mbCanIterate;
	}

	public void setCanIterate(boolean canIterate) {
		mbCanIterate = canIterate;
	}

	public int getIterateBy() {
		return miIterateBy;
	}

	public void setIterateBy(int iterateBy) {
		miIterateBy = iterateBy;
	}

	public String getIterateAID() {
		return msIterateAID;
	}

	public void setIterateAID(String iterateAID) {
		msIterateAID = iterateAID;
	}

	public int getIterateField() {
		return miIterateField;
	}

	public void setIterateField(int iterateField) {
		miIterateField = iterateField;
	}

	public String getIterateValue() {
		return msIterateValue;
	}

	public void setIterateValue(String iterateValue) {
		msIterateValue = iterateValue;
	}

	public int getFinishBy() {
		return miFinishBy;
	}

	public void setFinishBy(int finishBy) {
		miFinishBy = finishBy;
	}

	public String getFinishCondition() {
		return msFinishCondition;
	}

	public void setFinishCondition(String finishCondition) {
		msFinishCondition = finishCondition;
	}

	public int getInputOrOutput() {
		return miInputOrOutput;
	}

	public void setInputOrOutput(int inputOrOutput) {
		miInputOrOutput = inputOrOutput;
	}

	public String getXMLExpression() {
		return msXMLExpression;
	}

	public void setXMLExpression(String inputXMLInfo) {
		msXMLExpression = inputXMLInfo;
	}

	public String getXMLAlias() {
		return msXMLAlias;
	}

	public void setXMLAlias(String inputXMLAlias) {
		msXMLAlias = inputXMLAlias;
	}

	public String getXPathContext() {
		return msXPathContext;
	}

	public void setXPathContext(String inputXPathContext) {
		msXPathContext = inputXPathContext;
	}

	//
	// Name of the index variable used by the multi-row.
	//
	public String getRepeatIndex() {
		// Used as a variable name in expressions evaluated by the component, so it must stay a
		// valid identifier.
		return "liRecord";	
	}

	public GNVActionList getRepeatChildActionList() {
		if (mActions == null) {
		    mActions = new GNVActionList(getComponent());
		    mActions.setDescription(GNVTdsMessage.getMsg("Multi-Row_Actions"));
		}
		return mActions;
	}

	//
	// Reset the group and child action lists.
	//
	public void resetMultiRow() {
		mGroup = new GNVActionList(getComponent());
		mGroup.setDescription(GNVTdsMessage.getMsg("MULTI-ROW_GROUP"));
		mActions = new GNVActionList(getComponent());
		mActions.setDescription(GNVTdsMessage.getMsg("Multi-Row_Actions"));		
	}

	//
	// Get the grouped statement's action list.
	//
	public GNVActionList getActionList() {
		if (mGroup == null) {
			mGroup = new GNVActionList(getComponent());
			mGroup.setDescription(GNVTdsMessage.getMsg("MULTI-ROW_GROUP"));
		}
		return mGroup;
	}

	public void addAction(IGNVGemAction action) {
		getRepeatChildActionList().addAction(action);
	}

	//
	// Initialize the repeat index variable to the current start record.
	//
	void initRepeatIndex() throws GNVException {
		String lsIdx = getRepeatIndex();
		StringBuffer sb = new StringBuffer();

		sb.append(lsIdx);
		sb.append(" = ");
		// Example: with start record 0 this evaluates "liRecord = 0".
		sb.append(new String(""+this.getCurrentStartRecord()));

		String lsExpr = new String(sb);
		getComponent().evaluateExpression(lsExpr);
	}

	//
	// Initialize all of the repeat's processing variables
	// based on the seed document.
	// Once initialized, further calls skip this.
	//
	public void initScreenProcessingVars() throws GNVException {		
		// Runs once per pass. setNextScreen clears the flag when the multi-row stops iterating.
		if (mbMultiRowInitialized) {
			return;
		}
			    	
		// Input rows read their records from the xml document;
		// output rows initialize the index variable.
		if (miInputOrOutput != OUTPUT_ROWS) {
			// Example: context "doc" and expression "rows/row" give doc.XPath("rows/row").
			StringBuffer lsXPath = new StringBuffer();
			lsXPath.append(getXPathContext());
			lsXPath.append(".");
			lsXPath.append("XPath(\"");
			lsXPath.append(getXMLExpression());
			lsXPath.append("\")");
        	Object result = get3270Component().evaluateObjectExpression(lsXPath.toString());
    		// Any result that is not a NodeList, including null, is treated as a missing input
    		// node.
    		if ((result == null) || !(result instanceof NodeList)){
    			// Input XML node was not found.
    			throw new com.syrorio.b2b.ee.tds.rt.GNVTdsException("rtTds_000201");
			}
			
            // Cache the matching nodes.
            NodeList tNodeList =(NodeList) result;
            // Matching nodes are appended in NodeList order to whatever the list already holds.
            for (int i =0; i< tNodeList.getLength(); i++) {
                mChildNodeList.addElement(tNodeList.item(i));
            }
		} else {
			initRepeatIndex();
		}

        mbMultiRowInitialized = true;
    }

	//**
	// Offset within the childnodelist to the current element.
	//**
	int getCurrentDOMElemOffset() {
		return miCurrentDOMElemOffset;
	}

	void setCurrentDOMElemOffset(int off) {
		miCurrentDOMElemOffset = off;
	}

	void setCurrentRowNum(int cur) {
		this.miCurrentRowNum = cur;
	}

	int getCurrentRowNum() {
		return miCurrentRowNum;
	}

	public GNVCommentAction getMultiRowActionComment() {
		return mMultiRowActionComment;
	}

	public void setMultiRowActionComment(GNVCommentAction multiRowActionComment) {
		mMultiRowActionComment = multiRowActionComment;
	}

	public void apply() throws GNVException {
		try {
    		GNVNavigatorAction na = ((GNVComponent3270)this.getComponent()).getCurrentNavigator();
    		IGNVScreen currentScreen = na.getCurrentScreen();	     	 			
    		boolean endOfRecord = false;
			// Only output rows finished by a blank row end at a blank record.
    		if (miInputOrOutput == OUTPUT_ROWS && miFinishBy == FINISH_BY_BLANKROW) {
				endOfRecord =  true;
    		}
    		// The whole grid is passed, so the screen map covers records across times records down
    		// for each screen.
    		currentScreen.buildMultiRowMap(miStartLine, miStartColumn, miRecordsAcross, miColumnsPerRecord,
				miRecordsDown, miLinesPerRecord, endOfRecord);
		} catch (Exception e) {
			// Any failure, including a missing navigator or screen, is wrapped as a
			// GNVTdsException.
			throw new GNVTdsException("rtTds_000203", e);
		}
	}

	//
	// Prepare for the next screen: either continue iterating with the
	// iterate key or clear the multi-row state.
	//
	private void setNextScreen(boolean finished) {		
		GNVNavigatorAction na = ((GNVComponent3270)getComponent()).getCurrentNavigator();
        // The multi-row stays applied to the next screen only if it can iterate, is not finished,
        // and has an iterate key. Every other path detaches it and forces re-initialization.
        if (!getCanIterate() || finished) {
        	// Either this multi-row has finished or it does not iterate
        	// across screens.
            na.setApplyMultiRow(null);
			mbMultiRowInitialized = false;
			
		} else {
        	// A multi-row which can iterate across multiple screens and has not
        	// yet finished.			
			if (getIterateAID() != null) {
				// Move to the next screen with the iterate key.
				na.getCurrentScreen().setAID(getIterateAID());
				nextScreen();
				na.setApplyMultiRow(this);
			} else {
				// No iterate key, so reset the multi-row state.
        		na.setApplyMultiRow(null);
				mbMultiRowInitialized = false;
			}
		}
	}

	public String getDescription() {
		// Builds a display text from the layout properties. The iterate, input/output and finish
		// settings are not included.
		StringBuffer sb = new StringBuffer("");
		com.syrorio.b2b.ee.tds.rt.GNVTdsMessage gnvMsg =
		new com.syrorio.b2b.ee.tds.rt.GNVTdsMessage("rtTds_000204",
			new Object[] {
			"<PROPERTY Name=StartLine>" + getStartLine() + "</PROPERTY>",
			"<PROPERTY Name=StartColumn>" + getStartColumn() + "</PROPERTY>",
			"<PROPERTY Name=RecordsAcross>" + getRecordsAcross() + "</PROPERTY>",
			"<PROPERTY Name=ColumnsPerRecord>" + getColumnsPerRecord() + "</PROPERTY>",
			"<PROPERTY Name=RecordsDown>" + getRecordsDown() + "</PROPERTY>",
			"<PROPERTY Name=LinesPerRecord>" + getLinesPerRecord() + "</PROPERTY>" } );			
		sb.append(gnvMsg.getText());
		return sb.toString();
	}
}
