package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.dom.DocumentImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base for message map actions. Each action keeps its own XML element holding MSGTYPE, MESSAGEMAP
 * and the header, body and filter nodes, and a lazily built list of child actions.
 */
public abstract class GNVMsgAction extends GNVDefaultAction {

	// The message type
	private String msMsgType = "";

	/**
	 * The XML DOM representing the message element
	 */
	private Element mMsgElement = null;

	// Is this action added new or read from project.
	private boolean mbNewActionFlag = false;

	/**
	 * Left null by the copy constructor when the list is not kept. getChildActionList rebuilds it
	 * from the message element on first use.
	 */
	protected GNVMsgActionList mActions = null;

	// Not written to DOM since it is reconstructed as needed.
	private GNVCopybookInfoHelper mCopybookHelper = null;

	/**
	 * Stays -1 on the runtime engine. Only a design engine assigns a unique ID.
	 */
	private int miMsgActionID = -1;

	/**
	 * This constructor is used when creating this action from Design.
	 */
	public GNVMsgAction(String sActionType, GNVActionComponent comp) {
		super(sActionType, comp);

		// Create our DOM to write ourselves to.
		Document doc = GNVXMLFactory.createDocument();
		// The root element takes the action type name. The read constructor looks for a child of
		// that same name, so the two forms must match.
		Element ele = doc.createElement(sActionType);
		doc.appendChild(ele);

		// Create <MSGTYPE> element. This is initialized after construction.
		GNVBase.createSubElement(ele, "MSGTYPE");

		// Set our 'messageelement'
		setMsgElement(ele);

		// Built after the message element is set, since the helper is given this action.
		mCopybookHelper = new GNVCopybookInfoHelper(this);
		mActions = new GNVMsgActionList(comp);

		// Set the 'new' flag to true, letting the parent action list know that
		// it can not write just a reference.
		setNewActionFlag(true);

		// If runtime engine, we don't need to set an action ID. If this is a design engine
		// set a unique action ID.
		getMsgComponent().getGNVXObjectFactory();
		// The same ID registration runs in all three constructors. Each new or copied action on a
		// design engine takes a fresh ID, and a copy never reuses its source's ID.
		if (!GNVXObjectFactory.isRuntime()) {
			setMsgActionID(getMsgComponent().getUniqueMsgActionID());
			getMsgComponent().addMsgActionID(getMsgActionID());
		}
	}

	/**
	 * This constructor is used when reading from project.
	 */
	public GNVMsgAction(String sActionType, GNVActionComponent comp, Element ele) {
		super(sActionType, comp, ele);

		// Get the <action> element
		Element msgActionElement = GNVBase.getSubElement(ele, getActionTypeName());

		// Get our message type
		setMsgType(GNVBase.getSubElementString(msgActionElement, "MSGTYPE"));

		// Set our 'messageelement'
		setMsgElement(msgActionElement);

		// mActions is still null at this point, so getChildActionList below parses
		// MESSAGEMAP/MSGMAPACTIONS into a new list.
		mCopybookHelper = new GNVCopybookInfoHelper(this);

		// Builds the child action list from the message element
		getChildActionList();

		// Set the 'newactionflag' to false. The parent actionlist might
		// want to know if it should write a reference to this action or the
		// whole thing.
		setNewActionFlag(false);

		// If runtime engine, we don't need to set an action ID. If this is a design engine
		// set a unique action ID.
		getMsgComponent().getGNVXObjectFactory();
		if (!GNVXObjectFactory.isRuntime()) {
			setMsgActionID(getMsgComponent().getUniqueMsgActionID());
			getMsgComponent().addMsgActionID(getMsgActionID());
		}
	}

	/**
	 * Copy constructor.
	 */
	public GNVMsgAction(GNVMsgAction action, boolean keepActionList) {
		// The source's element is deep-imported into a new document, so edits to the copy do not
		// touch the original's DOM.
		super(action.getActionTypeName(), action);

		setMsgType(action.getMsgType());

		DocumentImpl doc = (DocumentImpl) GNVXMLFactory.createDocument();
		Node newMsgactionNode = doc.importNode(action.getMsgElement(), true);
		setMsgElement((Element) newMsgactionNode);

		mCopybookHelper = new GNVCopybookInfoHelper(this);

		// If I keep action list then create a new action list and place the
		// children within.
		if (keepActionList) {
			// Without keepActionList, mActions stays null and the children are later rebuilt from
			// the copied MSGMAPACTIONS element.
			mActions = new GNVMsgActionList(action.mActions);
		}

		// Set our 'newactionflag' the same as from my source action.
		setNewActionFlag(action.isNewAction());

		// If runtime engine, we don't need to set an action ID. If this is a design engine
		// set a unique action ID.
		getMsgComponent().getGNVXObjectFactory();
		if (!GNVXObjectFactory.isRuntime()) {
			setMsgActionID(getMsgComponent().getUniqueMsgActionID());
			getMsgComponent().addMsgActionID(getMsgActionID());
		}
	}

	/**
	 * Fills the object from an XML DOM.
	 * <p>
	 * Recreates the copybook helper for this action.
	 */
	protected boolean readFromDOM(Element e) {

		// The DOM argument is not read here. Only the copybook helper is recreated.
		mCopybookHelper = new GNVCopybookInfoHelper(this);

		return true;
	}

	/**
	 * Write this object's data into the given XML DOM node. Send, receive and browse actions need to write
	 * MessageMap information.
	 * 
	 * @return The parent DOM element filled with data from this object.
	 */
	public Element writeObjectToDOM(Element parent, boolean bWriteMessageMap) {

		// Unless bWriteMessageMap is true, only the base class data is written.
		super.writeObjectToDOM(parent);
		if (bWriteMessageMap) {
			getChildActionList();
			Element messageMap = GNVBase.getSubElement(getMsgElement(), "MESSAGEMAP");
			// The old MSGMAPACTIONS child is dropped and rebuilt, so repeated writes never
			// duplicate the child actions. This expects MESSAGEMAP to exist.
			Element oldActions = GNVBase.getSubElement(messageMap, "MSGMAPACTIONS");
			if (oldActions != null)
				messageMap.removeChild(oldActions);

			Element asv = GNVBase.createSubElement(messageMap, "MSGMAPACTIONS");
			mActions.setDescription(getChildDescription());
			mActions.writeObjectToDOM(asv);

			DocumentImpl doc = (DocumentImpl) parent.getOwnerDocument();
			// The message element lives in its own document, so it must be imported before it can
			// be appended to the parent.
			Node newMsgactionNode = doc.importNode(getMsgElement(), true);
			parent.appendChild(newMsgactionNode);
		}

		return parent;
	}

	/**
	 * Get the value of the passed in subElmentName. Provided for Expression Builder to get value from a State variable
	 * Once the var is resolved we want to display the Element of the value not just the Name which is what
	 * getDescription returns
	 * 
	 * @param nodeName   The node to get the value from.
	 * @param iInfo The subElmentName of the State Variable information you want
	 */
	public String getMsgNodeValue(String nodeName, String iInfo) {
		// Gives an empty string, never null, when no node of that name exists.
		Element node = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(), nodeName);

		String msgNodeValue = "";

		if (node != null) {
			msgNodeValue = GNVBase.getSubElementString(node, iInfo);
		}
		return msgNodeValue;
	}

	/**
	 * Return a string description of this action. The description is provided by the connection provider which
	 * understans how this action will be interated with.
	 * 
	 * @return String A string representation of the action.
	 */
	public String getDescription() {
		// Any failure getting the provider is logged and gives an empty description rather than an
		// exception.
		StringBuffer descBuf = new StringBuffer("");
		try {
			IGNVMsgProviderFactory msgProviderFactory = getInitGNVProvider();
			if (msgProviderFactory != null) {
				descBuf.append(msgProviderFactory.getActionDescription(this));
			}
		}
		catch (Exception e) {
			GNVMsgDebug.printError("Error getting provider for action decription");
		}
		return descBuf.toString();
	}

	private void appendActionInfo(StringBuffer buf) {
		int actionID = getMsgActionID();
		buf.append(" ID=");
		buf.append(actionID);
	}

	/**
	 * Get the msgType
	 * 
	 * @return String
	 */
	public String getMsgType() {
		return msMsgType;
	}

	/**
	 * Set the msgType
	 * 
	 * @param msgType The msgType to set
	 */
	public void setMsgType(String msgType) {
		msMsgType = msgType;
	}

	public Element getMsgElement() {
		return mMsgElement;
	}

	private void setMsgElement(Element msgEle) {
		mMsgElement = msgEle;
	}

	/**
	 * Have I added flag
	 * 
	 * @return The flag
	 */
	public boolean isNewAction() {
		return mbNewActionFlag;
	}

	/**
	 * Set my added flag
	 * 
	 * @param flag
	 */
	public void setNewActionFlag(boolean flag) {
		mbNewActionFlag = flag;
	}

	/**
	 * Any Throwable, including a failed cast of the component or connection, is wrapped as
	 * rtMSG000401.
	 */
	public IGNVMsgProviderFactory getGNVProvider() throws GNVException {
		IGNVMsgProviderFactory provider = null;
		try {
			GNVMsgComponent comp = (GNVMsgComponent) getComponent();
			GNVMsgConnection msgConn = (GNVMsgConnection) comp.getConnectionInfo();
			provider = ((GNVMsgConnection) msgConn).getProvider();
		}
		catch (Throwable t) {
			throw new GNVMsgException("rtMSG000401", t);
		}

		return provider;
	}

	/**
	 * Same as getGNVProvider, but the connection also creates or initializes the provider as
	 * needed.
	 */
	public IGNVMsgProviderFactory getInitGNVProvider() throws GNVException {
		IGNVMsgProviderFactory provider = null;
		try {
			GNVMsgComponent comp = (GNVMsgComponent) getComponent();
			GNVMsgConnection msgConn = (GNVMsgConnection) comp.getConnectionInfo();
			provider = ((GNVMsgConnection) msgConn).getInitProvider(getXObjectFactory());
		}
		catch (Throwable t) {
			throw new GNVMsgException("rtMSG000402", t);
		}

		return provider;
	}

	public Object getConnectionHandler() throws GNVException {
		return getMsgComponent().getConnection();
	}

	/**
	 * Applies each child action of this action.
	 */
	public void apply() throws GNVException {
		getChildActionList().apply();
	}

	/**
	 * This method must be overridden for actions/maps which require copy ability.
	 */
	public abstract Object clone();

	/**
	 * Action/maps don't have siblings.
	 */
	public IGNVGemAction find(String name) {
		return null;
	}

	/**
	 * Return the child action list, creating it from the message map on first use.
	 */
	public GNVActionList getChildActionList() {
		// Built once. Later changes to the DOM are not reread while mActions is set.
		if (mActions == null) {
			Element actionsList = GNVBase.getSubElement(GNVBase.getSubElement(getMsgElement(),
				"MESSAGEMAP"), "MSGMAPACTIONS");
			if (actionsList != null) {
				mActions = new GNVMsgActionList(getComponent(), actionsList);
			}
			else {
				mActions = new GNVMsgActionList(getComponent());
			}
		}
		return mActions;
	}

	public boolean isSendAction() {
		boolean bMsg = false;
		if (getActionTypeName().equals("sendmsgmapaction")) {
			bMsg = true;
		}
		return bMsg;
	}

	public boolean isBrowseAction() {
		boolean bMsg = false;
		if (getActionTypeName().equals("browsemsgmapaction")) {
			bMsg = true;
		}
		return bMsg;
	}

	public boolean isReceiveAction() {
		boolean bMsg = false;
		if (getActionTypeName().equals("receivemsgmapaction")) {
			bMsg = true;
		}
		return bMsg;
	}

	/**
	 * Returns null, not an empty string, when ALIAS is empty. Throws when there is no MSGBODY.
	 */
	public String getBodyAlias() throws GNVException {

		String alias = null;

		Element msgHeader = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(), "MSGBODY");

		// If no body, throw error
		if (msgHeader == null)
			throw new GNVMsgException("rtMSG000403");

		String tmp = GNVBase.getSubElementString(msgHeader, "ALIAS");
		if (tmp.length() > 0) {
			alias = tmp;
		}
		return alias;
	}

	/**
	 * The missing-body case is only logged, so callers get no failure signal.
	 */
	public void setBodyAlias(String alias) {

		Element msgHeader = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(), "MSGBODY");

		// If no body, report error
		if (msgHeader == null)
			GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000405"));
		else {
			Element aliasElement = GNVBase.getSubElement(msgHeader, "ALIAS");
			if (aliasElement == null)
				aliasElement = GNVBase.createSubElement(msgHeader, "ALIAS");

			GNVXMLDocument.setNodeStringValue(aliasElement, alias);
		}
	}

	/**
	 * Returns null when HDRALIAS is empty. Throws when there is no MSGHEADER.
	 */
	public String getHdrAlias() throws GNVException {

		String alias = null;

		Element msgHeader = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(),
			"MSGHEADER");

		// If no header, throw error
		if (msgHeader == null)
			throw new GNVMsgException("rtMSG000404");

		String tmp = GNVBase.getSubElementString(msgHeader, "HDRALIAS");
		if (tmp.length() > 0) {
			alias = tmp;
		}
		return alias;
	}

	public void setHdrAlias(String alias) {

		Element msgHeader = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(),
			"MSGHEADER");

		// If no header, report error
		if (msgHeader == null)
			GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000406"));
		else {
			Element aliasElement = GNVBase.getSubElement(msgHeader, "HDRALIAS");
			if (aliasElement == null)
				aliasElement = GNVBase.createSubElement(msgHeader, "HDRALIAS");

			GNVXMLDocument.setNodeStringValue(aliasElement, alias);
		}
	}

	public GNVMsgComponent getMsgComponent() {
		return (GNVMsgComponent) getComponent();
	}

	public abstract GNVActionList getMappingParent();

	public abstract IGNVGemAction getLastAction();

	public String getFilter() {
		String filter = "";
		Element filterElement = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(),
			"MSGFILTER");
		if (filterElement != null) {
			filter = GNVBase.getElementString(filterElement, "");
		}
		return filter;
	}

	public void setFilter(String filter) {
		Element filterElement = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(),
			"MSGFILTER");
		// A null filter or a missing MSGFILTER element leaves the stored filter unchanged.
		if (filterElement != null && filter != null) {
			GNVXMLDocument.setNodeStringValue(filterElement, filter);
		}
	}

	public String getParsedFilter() {
		return parseExpression(getFilter());
	}

	/**
	 * Go through the string and parse all expresions.
	 * This method uses the ':' as the start and forward whitespace, dot '.', any java identifier characters as the end
	 * of expresion. Also supports expressions with parenthesis as the end. The expresion can not contain a ':'.
	 * A ':' preceded by a backslash is kept as a literal ':'.
	 * Example: The input string would be set to "HelloThere:txParams.CustomerId.Access:(Msg_Value)". The parts after
	 * each ':' are expected to be expressions to process. Each ':' expression is replaced with the actual value of
	 * the expresion.
	 */
	public String parseExpression(String sOrigString) {

		// The string we want to parse
		String sString = sOrigString;

		// Define the string to return
		String sReturnString = "";

		// If there is a non-empty string, parse for expressions
		if (sString != null && sString.length() > 0) {

			// Get the string to parse
			char cString[] = sString.toCharArray();

			// The index where to start parsing characters from var
			int iIndex = 0;

			// Each pass either copies the rest and stops, handles one escaped ':', or consumes one
			// ':' expression. iIndex always moves forward, so the loop ends.
			while (iIndex < cString.length) {

				// Found the character we're looking for
				int iStartExpr = sString.indexOf(':', iIndex);

				// If no more expression, return the rest of the string
				if (iStartExpr < 0) {
					sReturnString += sString.substring(iIndex);
					break;
				}

				// check if found char was escaped
				if (iStartExpr > 0 && sString.charAt(iStartExpr - 1) == '\\') {
					// The backslash itself is dropped. For example "a\:b" becomes "a:b".
					sReturnString += sString.substring(iIndex, iStartExpr - 1);
					sReturnString += ':';
					iIndex = iStartExpr + 1;
					continue;
				}

				// Append the part not an expression directly
				if (iStartExpr > iIndex)
					sReturnString += sString.substring(iIndex, iStartExpr);

				// Will need to assign all of the expression to this string
				String sExpression = "";

				// Loop through the characters following the ':'
				int iParens = 0;
				// Parentheses nest by count. Inside them every character, spaces included, is
				// taken until the depth returns to zero. An unbalanced '(' consumes the rest of
				// the string.
				iIndex = iStartExpr + 1;
				for ( ; iIndex < cString.length; iIndex++) {

					// If we are inside parentheses
					if (iParens > 0) {

						// A ) closes one level of parentheses
						if (cString[iIndex] == ')')
							iParens--;
						else if (cString[iIndex] == '(')
							iParens++;

						// Add to expression
						sExpression += cString[iIndex];
						continue;
					}

					// Can a character be included into an expression?
					if (Character.isJavaIdentifierPart(cString[iIndex]) || (cString[iIndex] == '.')) {
						// Letters, digits, '_', '$' and '.' continue the expression. The first
						// other character ends it and is kept for the next pass.
						sExpression += cString[iIndex];
					}
					// This must be the start of parenthesis
					else if (cString[iIndex] == '(') {
						iParens++;
						sExpression += cString[iIndex];
					}
					// This is not part of start of an expression
					else
						break;
				}

				// Evaluate and append ONLY if an expression was found
				if (!sExpression.trim().equals("")) {

					// A failed evaluation is logged and contributes nothing. A lone ':' with no
					// expression is also dropped.
					try {
						// Get the value of var
						Object sValue = getComponent().evaluateExpression(sExpression);

						// A null result is appended as the text "null".
						sReturnString += sValue;
					}
					catch (Exception e) {

						// Report the error in message
						GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000407", new Object[] { sExpression }));
						GNVMsgDebug.printError(e.getMessage());
					}
				}
			}
		}
		// Leading and trailing whitespace is removed from the whole result, including any that
		// came from literal text.
		return sReturnString.trim();
	}

	public abstract IGNVGemAction findMap(String mapName);

	public abstract IGNVGemAction findExpression(String expressionName);

	/**
	 * Set the Copybook helper class. This class helps to get info from the copybook (name, element, etc). If no
	 * copybook exists or is not specified then this should be null.
	 * 
	 * @param infoHelper The helper class to set.
	 */
	public void setCopybookHelper(GNVCopybookInfoHelper infoHelper) {
		mCopybookHelper = infoHelper;
	}

	/**
	 * Get the Copybook helper class. This class helps to get info from the copybook (name, element, etc).
	 */
	public GNVCopybookInfoHelper getCopybookHelper() {
		return mCopybookHelper;
	}

	public boolean isService() {
		boolean bService = false;

		if ("jmsservice".equals(getMsgComponent().getTypeName())) {
			bService = true;
		}

		return bService;
	}

	public abstract void setNamedDest(String DestName);

	protected abstract String getChildDescription();

	/**
	 * Set my internal message action id.
	 */
	private void setMsgActionID(int iMsgActionID) {
		miMsgActionID = iMsgActionID;
	}

	/**
	 * Get my internal message action id.
	 */
	public int getMsgActionID() {
		return miMsgActionID;
	}
}
