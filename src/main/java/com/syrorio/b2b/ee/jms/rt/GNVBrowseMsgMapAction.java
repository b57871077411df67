package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVGeneralRepeatAction;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Defines a class for message mapping through DOM.
 *
 */
public class GNVBrowseMsgMapAction extends GNVMsgAction
{
    /** GNVAction type name. **/
    public static final String GNV_BROWSE_ACTION_ROOT_NAME = "Browse";

    /** Description of the Browse list */
    public static final String BROWSE_LIST_DESC = 
	GNVMsgMessage.getMsg("Browse_Message_Actions");

    // Constants to set the GeneralRepeat Action properties inside this MgsMapAction
    /** Alias name for the output data*/
    public static final String BROWSE_REPEAT_OUTPUT_ALIAS = "MESSAGEMAP";

    /** The value of the output expression to use in looping*/
    public static final String BROWSE_REPEAT_OUTPUT_EXPR = "$Output/ROOT/MESSAGEMAP";

    /** The method called on the repeat alias to loop over the messages. */
    public static final String BROWSE_REPEAT_METHOD = ".hasMessages()";
	
	
    /** 
     * Construct a GNVBrowseMsgMapAction exposing what is considered a run time
     * object.  This constructor is initialized by the gui and does not
     * pass the msg structure.
     *
     * @param msgType the msg provide type name
     * @param parent the parent action component
     */
    public GNVBrowseMsgMapAction(String msgType, GNVActionComponent parent) {
	// The element layout is built before the repeat action, since the repeat and provider steps
	// below work on this element tree.
	super(msgType, parent);

	// Msg specific properties 
	GNVBase.createSubElement(getMsgElement(), "BROWSEOPTIONS");
	GNVBase.createSubElement(getMsgElement(), "MSGFILTER");
	GNVBase.createSubElement(getMsgElement(), "MSGBODYPROPS");
		
	// Initialize message map
	Element msgMap = GNVBase.createSubElement(getMsgElement(), 
						  "MESSAGEMAP");

	// Create msg map header and body store
	GNVBase.createSubElement(msgMap, "MSGHEADER");
	GNVBase.createSubElement(msgMap, "MSGBODY");
	GNVBase.createSubElement(msgMap, "MSGMAPACTIONS");

	// Initialize GeneralRepeat action within this action that allows us to process
	// multiple map actions as well as provide a means for using CallJava or MsgBlock
	// actions
	GNVGeneralRepeatAction repeat =
	    (GNVGeneralRepeatAction) getComponent().getGNVXObjectFactory()
	    .createGemAction(getComponent(), 
			     "generalrepeataction");
	// The repeat loops while rootName.hasMessages() holds; for example a root name of Msg gives
	// the expression Msg.hasMessages().
	try {
	    IGNVMsgWrapper wrapper = getGNVProvider().getMsgWrapper();
	    String rootName = wrapper.getRootName();
			
	    String repeatExpr = rootName + BROWSE_REPEAT_METHOD;
	    repeat.setRepeatingVia(repeatExpr);
	    repeat.setOutputAlias(BROWSE_REPEAT_OUTPUT_ALIAS);
	    repeat.setOutputExpr(BROWSE_REPEAT_OUTPUT_EXPR);
	    // Added as a child so that findRepeatAction can locate it later; the mapping helpers
	    // assume this repeat exists.
	    getChildActionList().addAction(repeat);
		
	    String type = getMsgType();
	    // Copybook messages iterate over the Cobol record object instead, so the repeat expression
	    // set above is replaced by the record name plus .hasMessages().
	    if (type.equals(GNVBaseMsgProviderFactory.COPYBOOK_MESSAGE)) {
		String wrapRootName = getCopybookHelper().getCobolRecordObjName();
		setRepeatAlias(wrapRootName);
	    }
	} catch (GNVException ex) {
	    // A provider or wrapper failure is only logged; the action is still built, possibly
	    // without its repeat child, and later repeat lookups then return null.
	    GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000601"));
	}
	getChildActionList().setDescription(BROWSE_LIST_DESC);	  

	try {
	    // The provider adds its own map elements after the repeat exists; failure is logged rather
	    // than thrown, so construction always completes.
	    getGNVProvider().addMsgMapElements(this);
	} catch (GNVException eex) { 
	    GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000602"));
	} 
    }

    /**
     * Construct a GNVBrowseMsgMapAction exposing what is considered a run time
     * object<P>
     *
     * @param msgType the msg provider type name
     * @param parent the parent action component
     * @param messageMap our DOM layout
     */
    public GNVBrowseMsgMapAction(String msgType, GNVActionComponent parent, Element messageMap) {
	super(msgType, parent, messageMap);
		
	String msgRootName = null;
	String msgType2 = getMsgType();
	// The DOM form already holds the repeat action, so only the copybook alias needs restoring
	// here.
	if (msgType2.equals(GNVBaseMsgProviderFactory.COPYBOOK_MESSAGE)) {
	    msgRootName = getCopybookHelper().getCobolRecordObjName();

	    // We must set alias so get(path,fromAlias) function will succeed
	    // in the new design we cannot set action alias to same as
	    // wrapper.
	    setRepeatAlias(msgRootName);
	}
    }

    /** Construct a GNVBrowseMsgMapAction exposing what is considered a run time
     * object<P>
     *
     * @param oldTimer the action to copy
     */
    public GNVBrowseMsgMapAction(GNVBrowseMsgMapAction oldTimer) {
	// A deep clone copies the child actions, so findRepeatAction can reach the copied repeat
	// before its alias is reset.
	super(oldTimer, true); // do a true clone

	String msgType = getMsgType();
	if (msgType.equals(GNVBaseMsgProviderFactory.COPYBOOK_MESSAGE)) { 
	    String wrapRootName = getCopybookHelper().getCobolRecordObjName();
	    // We must set alias so get(path,fromAlias) function will succeed
	    // in the new design we cannot set action alias to same as
	    // wrapper.
	    setRepeatAlias(wrapRootName);
	}
    }

    /**
     * Reads msg data into our DOM, this overwrites an empty method in GNVAction
     * and is only used for migration purposes.  This action's attributes are 
     * loaded by its caller.
     *
     * @param from Element containing needed data for migration
     * @return boolean always true
     */
    protected boolean readFromDOM(Element from) {
	return true;
    }
	
    /**
     * Transforms this object into an dom object.
     *
     * @param doc holds this <code>GNVBrowseMsgMapAction</code> in xml format
     * @return Element the xml formatted element containing this object
     */    
    public Element writeObjectToDOM(Element doc) {
	// The true flag is passed with every write from this action.
	return super.writeObjectToDOM(doc, true);
    }

    /**
     * Get the description of the action
     *
     * @return String browse message map description
     */
    public String getDescription() {
	StringBuffer buf = new StringBuffer("");
	String str = super.getDescription();
	if (str != null && str.length() > 0) {
	    buf.append(str);
	} else {	// backup
	    // Falls back to a fixed message when the inherited description is null or empty, so the
	    // result is never empty from this branch.
	    str = GNVMsgMessage.getMsg("INVALID_Browse");
	    buf.append(str);
	}
	
	return new String(buf);
    }

    /**
     * Browses messages through the provider.
     *
     * @exception GNVException general exception
     */
    public void apply() throws GNVException {
	// Get our provider factory
	// will only initialize if necessary
	IGNVMsgProviderFactory prov = getInitGNVProvider();

	// Check for basic validation
	if (!prov.canBrowse()) {
	    throw new GNVMsgException("rtMSG000603");
	}
	
	// If we are not in the runtime mode, we do additional initialization here
	GNVXObjectFactory factory = getMsgComponent().getGNVXObjectFactory();
	// Aliases are only added outside runtime mode; at runtime they are expected to be present
	// already.
	if (!factory.isRuntime()) {
	    // Add header msg map aliases
	    getMsgComponent().addHdrAlias(this, true);

	    // Add body msg map aliases
	    getMsgComponent().addBodyAlias(this, true);
	}

	// Documents must be initialized before the provider browses, because browse fills them for the
	// child actions run by super.apply.
	getMsgComponent().initDocuments(this);

	// Have prov apply required changes
	prov.browse(this);

	// Process actions in msgMap
	super.apply();

	// This query's wrapper which uninits message.
        getGNVProvider().getMsgWrapper().setInit(false);
    }


    /**
     * Return a copy of this action.
     *
     * @return Object this object copy
     */
    public Object clone() {
	return new GNVBrowseMsgMapAction(this);
    }

    /**
     * Attempts to find an action associated with the
     * passed in action name in the current map.
     *
     * @param regionName action that we are scanning for
     * @return IGNVGemAction map action if found
     */
    public IGNVGemAction find(String regionName) {
	IGNVGemAction retVal = null;

	// This already defaults to null
	if (getChildActionList() != null) { 
	    retVal = getChildActionList().find(regionName);
	}
	return retVal;
    }


    /**
     * Returns the action list of actions contained in the repeat tags.
     *
     * @return GNVActionList the list of actions that are contained
     * within the repeat tags.
     */
    public GNVActionList getMappingParent() {
	// Throws NullPointerException if no repeat action is present among the children.
	return findRepeatAction().getChildActionList();
    }

    /**
     * Returns the last message map action in our map.
     *
     * @return IGNVGemAction map action
     */
    public IGNVGemAction getLastAction() {
	// Obtain the message map actions (map maps) inside the repeat
	// and look for the last element.
	IGNVGemAction result = findRepeatAction().getChildActionList();

	// With no mappings the repeat's child list itself is returned instead of a map action.
	Vector mappings = findRepeatAction().getChildActionList().getActionVector();
	if (mappings.size() > 0) {
	    result = (IGNVGemAction)mappings.lastElement();
	}
	return result;
    }

    /**
     * Attempts to find a map action associated with the
     * passed in source path in the current map.  When form the source path is
     * actually the context.expression such as:
     * $source/ROOT/test
     *
     * @param sourcePath source path that we are scanning for such as
     * $source/ROOT/test
     * @return IGNVGemAction map action if found
     */
    public IGNVGemAction findMap(String sourcePath) {
	GNVMapAction retVal = null;
	// Obtain the message map actions (map maps) inside the repeat
	// and looks for the map that contains these values
	Vector mappings = findRepeatAction().getChildActionList().getActionVector();
	for(int j = 0; j < mappings.size(); j++) {
	    IGNVGemAction action = (IGNVGemAction)mappings.elementAt(j);
	    if (action instanceof GNVMapAction) { 
		GNVMapAction map = (GNVMapAction)action;
		// form the source
		StringBuffer final_source = new StringBuffer("$");
		// The compared path is "$" + context + "/" + expression, for example context source and
		// expression ROOT/test give $source/ROOT/test; only the first match is returned.
		final_source.append(map.getSourceContext());
		final_source.append("/");
		final_source.append(map.getSourceExpr());
		if (final_source.toString().equals(sourcePath)) { 
		    retVal = map;
		    break;
		}	
	    }
	}
	return retVal;
    }

    /**
     * Attempts to find a map action whose source expression
     * matches the passed in expression in the current map.
     *
     * @param sourceExpr source expression that we are scanning for
     * @return IGNVGemAction map action if found
     */
    public IGNVGemAction findExpression(String sourceExpr) {
	GNVMapAction retVal = null;
	// Obtain the message map actions (map maps) inside the repeat
	// and looks for the map that contains these values
	Vector mappings = findRepeatAction().getChildActionList().getActionVector();
	for(int j = 0; j < mappings.size(); j++) {
	    IGNVGemAction action = (IGNVGemAction)mappings.elementAt(j);
	    if (action instanceof GNVMapAction) { 
		GNVMapAction map = (GNVMapAction)action;
		// Only the expression is compared, so maps from different contexts with the same
		// expression cannot be told apart; the first one wins.
		if (map.getSourceExpr().equals(sourceExpr)) {
		    retVal = map;
		    break;
		}
	    }
	}
	return retVal;
    }


    /**
     * Find the msgmap repeat action.
     *
     * @return GNVGeneralRepeatAction the repeat action, or null if none
     */
    public GNVGeneralRepeatAction findRepeatAction() {
	// Locate mappings inside the repeat
	GNVGeneralRepeatAction result = null;
	Vector topLevel = getChildActionList().getActionVector();
	for(int j = 0; j < topLevel.size(); j++) {
	    IGNVGemAction action = (IGNVGemAction)topLevel.elementAt(j);
	    // Only the first repeat at the top level is used; nested repeats are not searched.
	    if (action instanceof GNVGeneralRepeatAction) {
		result = (GNVGeneralRepeatAction) action;
		break;
	    }
	}
	return result;
    }

    /**
     * Set the repeat property for this message map.
     * 
     * @param alias the alias of the repeat item that we will use to iterate
     */
    public void setRepeatAlias(String alias) {
	// Need to loop through each item in the original message
	GNVGeneralRepeatAction repeat = findRepeatAction();
	// Builds alias + ".hasMessages()"; throws NullPointerException if the repeat action is absent.
	StringBuffer buf = new StringBuffer().append(alias);
	buf.append(BROWSE_REPEAT_METHOD);
	repeat.setRepeatingVia(buf.toString());
    }

    /**
     * Resets the browse destination name.
     *
     * @param val new nam value
     */
    public void setNamedDest(String val) {
	// Obtain the destination element's name and update it
	Element opts = (Element)GNVXMLDocument.findDescendentNode(getMsgElement(), "BROWSEOPTIONS");
	// Nothing happens when the destination or its NAME element is missing; the value is not
	// created.
	Element destEle = (Element)GNVXMLDocument.findDescendentNode(opts, "DESTINATION");
	if (destEle != null) { 
	    Element nameT = GNVBase.getSubElement(destEle, "NAME");
	    if (nameT != null) { 
		GNVXMLDocument.setNodeStringValue(nameT, val);
	    }
	}
    }
	
    /**
     * Get a description of this list for display in gui 
     *
     * @return String the child (list node) description 
     */
    protected String getChildDescription() {
	return BROWSE_LIST_DESC;
    }


}
