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
 * Base class for all actions that handle messages.
 */
public abstract class GNVMsgAction extends GNVDefaultAction
{
	private String msMsgType = "";
	private Element mMsgElement = null;
	private boolean mbNewActionFlag = false;
	protected GNVMsgActionList mActions = null;
	private GNVCopybookInfoHelper mCopybookHelper = null;
	private int miMsgActionID = -1;

	/**
	 * Constructs a new GNVMsgAction instance.
	 * 
	 * @param asActionTypeName type of this action
	 * @param aComponent component that will be returned by getComponent()
	 */
	public GNVMsgAction(String asActionTypeName, GNVActionComponent aComponent)
	{
		super(asActionTypeName, aComponent);
		// A fresh action gets its own document whose root is named after the action type and holds
		// an empty MSGTYPE. The element is appended so it has an owner document.
		Document lDoc = GNVXMLFactory.createDocument();
		Element lMsgElement = lDoc.createElement(asActionTypeName);
		lDoc.appendChild(lMsgElement);
		GNVBase.createSubElement(lMsgElement, "MSGTYPE");
		setMsgElement(lMsgElement);
		mCopybookHelper = new GNVCopybookInfoHelper(this);
		mActions = new GNVMsgActionList(aComponent);
		setNewActionFlag(true);
		// Action IDs are handed out only outside the runtime. At runtime the ID stays -1.
		if(!GNVXObjectFactory.isRuntime())
		{
			setMsgActionID(getMsgComponent().getUniqueMsgActionID());
			getMsgComponent().addMsgActionID(getMsgActionID());
		}
	}

	/**
	 * Constructs a new GNVMsgAction that reads its information from aNode.
	 * 
	 * @param asActionTypeName type of this action.
	 * @param aComponent component that will be returned by getComponent()
	 * @param aNode element containing the information describing this action
	 *        instance.
	 */
	public GNVMsgAction(String asActionTypeName, GNVActionComponent aComponent, Element aNode)
	{
		super(asActionTypeName, aComponent, aNode);
		// The message element is the sub-element of aNode named after the action type, so the
		// stored XML must use that name.
		Element lMsgElement = GNVBase.getSubElement(aNode, getActionTypeName());
		setMsgType(GNVBase.getSubElementString(lMsgElement, "MSGTYPE"));
		setMsgElement(lMsgElement);
		mCopybookHelper = new GNVCopybookInfoHelper(this);
		// Builds mActions from MESSAGEMAP/MSGMAPACTIONS, or an empty list when that element is
		// absent.
		getChildActionList();
		setNewActionFlag(false);
		if(!GNVXObjectFactory.isRuntime())
		{
			setMsgActionID(getMsgComponent().getUniqueMsgActionID());
			getMsgComponent().addMsgActionID(getMsgActionID());
		}
	}

	/**
	 * Constructs a new GNVMsgAction that copies the values from aAction.
	 * 
	 * @param aAction action from which this instance is constructed.
	 * @param abCopyChildren flag that indicates whether to copy child actions
	 *                of the aAction.
	 */
	public GNVMsgAction(GNVMsgAction aAction, boolean abCopyChildren)
	{
		super(aAction.getActionTypeName(), aAction);
		setMsgType(aAction.getMsgType());
		DocumentImpl lDoc = (DocumentImpl)GNVXMLFactory.createDocument();
		Element lMsgElem = aAction.getMsgElement();
		// A deep import gives the copy its own XML, so later alias or filter changes do not touch
		// the source action.
		Node lCopyNode = lDoc.importNode(lMsgElem, true);
		setMsgElement((Element)lCopyNode);
		mCopybookHelper = new GNVCopybookInfoHelper(this);

		// Without child copying, mActions stays null and is later built lazily from the copied
		// MSGMAPACTIONS element.
		if(abCopyChildren)
		{
			mActions = new GNVMsgActionList(aAction.mActions);
		}

		setNewActionFlag(aAction.isNewAction());
		if(!GNVXObjectFactory.isRuntime())
		{
			// A copy gets a new ID instead of sharing the source's ID.
			setMsgActionID(getMsgComponent().getUniqueMsgActionID());
			getMsgComponent().addMsgActionID(getMsgActionID());
		}
	}

	/**
	 * Implementation of the editor support by reading the values contained in
	 * aNode.
	 * 
	 * @param aNode the element containing the XML representation of this
	 *        object.
	 * @return true.
	 */
	protected boolean readFromDOM(Element aNode)
	{
		// Only the copybook helper is recreated, bound to this action, and the method always
		// reports success.
		mCopybookHelper = new GNVCopybookInfoHelper(this);
		return true;
	}

	/**
	 * Writes this instance as a DOM subtree of aParent.
	 * 
	 * @param aParentElement the parent node of the node being written. This is
	 * normaly just the document root.
	 * @param abIncludeChildList flag that is used to indicate if the list of
	 * child actions should be included.
	 * 
	 * @return the node containing the DOM subtree for this instance. When the
	 * child list is included, the list of child actions in mMsgElement is
	 * replaced with a list created from mActions and a copy of mMsgElement
	 * is appended.
	 */
	public Element writeObjectToDOM(Element aParentElement, boolean abIncludeChildList)
	{
		super.writeObjectToDOM(aParentElement);
		// This rewrites mMsgElement itself. The old MSGMAPACTIONS element is removed and rebuilt
		// from mActions, so child actions edited in memory replace the stored ones.
		if(abIncludeChildList)
		{
			getChildActionList();
			Element lMsgMap = GNVBase.getSubElement(getMsgElement(), "MESSAGEMAP");
			Element lActions = GNVBase.getSubElement(lMsgMap, "MSGMAPACTIONS");
			if(lActions != null)
				lMsgMap.removeChild(lActions);
			lActions = GNVBase.createSubElement(lMsgMap, "MSGMAPACTIONS");
			mActions.setDescription(getChildDescription());
			mActions.writeObjectToDOM(lActions);
			DocumentImpl lDoc = (DocumentImpl)aParentElement.getOwnerDocument();
			// The message element belongs to its own document, so it is deep-imported into the
			// parent's document before appending. This appends a copy, and the returned element is
			// the parent, not that copy.
			aParentElement.appendChild(lDoc.importNode(getMsgElement(), true));
		}
		return aParentElement;
	}

	/**
	 * Returns the value from the message element's subelement for a given
	 * parent node and name.
	 * 
	 * @param lsParentName the message elements's first subelement to be
	 *        selected.
	 * @param lsNodeName the message elements's descendent's subelement to be
	 *        returned.
	 *        
	 * @return the value stored in a given subelement of a parent subelement of
	 *         the message element.
	 */
	public String getMsgNodeValue(String lsParentName, String lsNodeName)
	{
		Element lRootElem = getMsgElement();
		// Looks for a descendant of any depth, not just a direct child. Returns "" when no such
		// element exists.
		Element lParentElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, lsParentName);
		String lsValue = "";
		if (lParentElem != null)
		{
			lsValue = GNVBase.getSubElementString(lParentElem, lsNodeName);
		}
		return lsValue;
	}

	/**
	 * Provides a description of this action. The description is obtained by
	 * using the IGNVMsgProviderFactory.
	 */
	public String getDescription()
	{
		StringBuffer lDesc = new StringBuffer("");
		try
		{
			IGNVMsgProviderFactory lProvider = getInitGNVProvider();
			if(lProvider != null)
			{
				lDesc.append(lProvider.getActionDescription(this));
			}
		}
		catch(Exception ex)
		{
			GNVMsgDebug.printError("Error getting provider for action description");
		}
		return lDesc.toString();
	}

	private void appendActionInfo(StringBuffer aBuf)
	{
		int liID = getMsgActionID();
		aBuf.append(" ID=");
		aBuf.append(liID);
	}
	
	/**
	 * Returns the message type.
	 * @return the message type.
	 */
	public String getMsgType()
	{
		return msMsgType;
	}

	/**
	 * Sets the message type.
	 * @param asMsgType message type
	 */
	public void setMsgType(String asMsgType)
	{
		msMsgType = asMsgType;
	}

	/**
	 * Gets the effective runtime message element used to store the underlying
	 * XML.
	 * 
	 * @return the effective runtime message element.
	 */
	public Element getMsgElement()
	{
		return mMsgElement;
	}

	private void setMsgElement(Element aMsgElement)
	{
		mMsgElement = aMsgElement;
	}

	/**
	 * Returns true if this is a newly created map action or false if this is an
	 * existing action read from the repository.
	 * 
	 * @return the new action flag indicating if this action is new or from the
	 *         repository.
	 */
	public boolean isNewAction()
	{
		return mbNewActionFlag;
	}

	/**
	 * Sets the new action flag, which is true for newly created map actions or
	 * false for existing actions read from he repository.
	 * 
	 * @param abNewActionFlag new action flag.
	 */
	public void setNewActionFlag(boolean abNewActionFlag)
	{
		mbNewActionFlag = abNewActionFlag;
	}

	/**
	 * Gets the IGNVProviderFactory, using the component and its related
	 * Connection Info.
	 */
	public IGNVMsgProviderFactory getGNVProvider() throws GNVException
	{
		IGNVMsgProviderFactory lProvider = null;
		try
		{
			GNVMsgComponent lComp = (GNVMsgComponent)getComponent();
			GNVMsgConnection lMsgConnComp = (GNVMsgConnection)lComp.getConnectionInfo();
			lProvider = lMsgConnComp.getProvider();
		}
		catch(Throwable ex)
		{
			throw new GNVMsgException("rtMSG000401", ex);
		}
		return lProvider;
	}

	/**
	 * This method is the same as the getGNVProvider() with side effects,
	 * properly initializing the resource to be used.
	 */
	public IGNVMsgProviderFactory getInitGNVProvider() throws GNVException
	{
		IGNVMsgProviderFactory lProvider = null;
		try
		{
			GNVMsgComponent lComp = (GNVMsgComponent)getComponent();
			GNVMsgConnection lMsgConnComp = (GNVMsgConnection)lComp.getConnectionInfo();
			// Unlike getGNVProvider, the provider is initialized with this action's object
			// factory.
			lProvider = lMsgConnComp.getInitProvider(getXObjectFactory());
		}
		catch(Throwable ex)
		{
			throw new GNVMsgException("rtMSG000402", ex);
		}
		return lProvider;
	}

	/**
	 * Gets the connection item for this action.
	 */
	public Object getConnectionHandler() throws GNVException
	{
		return getMsgComponent().getConnection();
	}

	/**
	 * Applies the child actions of this action.
	 */
	public void apply() throws GNVException
	{
		getChildActionList().apply();
	}

	/**
	 * Creates a copy of this action.
	 * @return a copy of this action.
	 */
	public abstract Object clone();

	/**
	 * Always returns null for message actions.
	 * @param asMapString the map string.
	 * 
	 * @return null.
	 */
	public IGNVGemAction find(String asMapString)
	{
		return null;
	}

	/**
	 * Gets the child action list, creating it from the message map if it does
	 * not exist yet.
	 */
	public GNVActionList getChildActionList()
	{
		// Built once on first use. Later changes to MSGMAPACTIONS in the XML are not picked up
		// until writeObjectToDOM rebuilds that element from this list.
		if(mActions == null)
		{
			Element lMsgMap = GNVBase.getSubElement(getMsgElement(), "MESSAGEMAP");
			Element lActions = GNVBase.getSubElement(lMsgMap, "MSGMAPACTIONS");
			if(lActions != null)
			{
				mActions = new GNVMsgActionList(getComponent(), lActions);
			}
			else
			{
				mActions = new GNVMsgActionList(getComponent());
			}
		}
		return mActions;
	}

	/**
	 * Returns true if this is a send action.
	 */
	public boolean isSendAction()
	{
		boolean lbResult = false;
		String lsType = "sendmsgmapaction";
		// This is an exact, case-sensitive match on the action type name.
		if(getActionTypeName().equals(lsType))
			lbResult = true;
		return lbResult;
	}

	public boolean isBrowseAction()
	{
		boolean lbResult = false;
		String lsType = "browsemsgmapaction";
		if(getActionTypeName().equals(lsType))
			lbResult = true;
		return lbResult;
	}

	public boolean isReceiveAction()
	{
		boolean lbResult = false;
		String lsType = "receivemsgmapaction";
		if(getActionTypeName().equals(lsType))
			lbResult = true;
		return lbResult;
	}

	/**
	 * Returns the name of the body alias identifier.
	 * 
	 * @return the name of the body alias identifier.
	 */
	public String getBodyAlias() throws GNVException
	{
		String lsTemp = null;
		Element lRootElem = getMsgElement();
		Element lBodyElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "MSGBODY");
		// A missing MSGBODY throws. An empty or absent ALIAS returns null, not "".
		if (lBodyElem == null)
		{
			throw new GNVMsgException("rtMSG000403");
		}
		else
		{
			String lsValue = GNVBase.getSubElementString(lBodyElem, "ALIAS");
			if (lsValue.length() > 0)
			{
				lsTemp = lsValue;
			}
		}
		return lsTemp;
	}

	/**
	 * Sets the name of the body alias identifier.
	 * 
	 * @param asAliasName the name of the body alias identifier.
	 */
	public void setBodyAlias(String asAliasName)
	{
		Element lRootElem = getMsgElement();
		Element lBodyElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "MSGBODY");
		// Without MSGBODY, the alias is not stored and only an error is logged. ALIAS is created
		// on first use.
		if (lBodyElem == null)
		{
			GNVMsgMessage lMsg = new GNVMsgMessage("rtMSG000405");
			GNVMsgDebug.printError(lMsg);
		}
		else
		{
			Element lAliasElem = GNVBase.getSubElement(lBodyElem, "ALIAS");
			if(lAliasElem == null)
			{
				lAliasElem = GNVBase.createSubElement(lBodyElem, "ALIAS");
			}
			GNVXMLDocument.setNodeStringValue(lAliasElem, asAliasName);
		}
	}

	/**
	 * Returns the name of the header alias identifier.
	 * 
	 * @return the name of the header alias identifier.
	 */
	public String getHdrAlias() throws GNVException
	{
		String lsTemp = null;
		Element lRootElem = getMsgElement();
		Element lHdrElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "MSGHEADER");
		// A missing MSGHEADER throws. An empty or absent HDRALIAS returns null.
		if (lHdrElem == null)
		{
			throw new GNVMsgException("rtMSG000404");
		}
		else
		{
			String lsValue = GNVBase.getSubElementString(lHdrElem, "HDRALIAS");
			if (lsValue.length() > 0)
			{
				lsTemp = lsValue;
			}
		}
		return lsTemp;
	}

	/**
	 * Sets the name of the header alias.
	 * 
	 * @param asAliasName the name of the header alias.
	 */
	public void setHdrAlias(String asAliasName)
	{
		Element lRootElem = getMsgElement();
		Element lHdrElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "MSGHEADER");
		// Without MSGHEADER, the alias is not stored and only an error is logged. HDRALIAS is
		// created on first use.
		if (lHdrElem == null)
		{
			GNVMsgMessage lMsg = new GNVMsgMessage("rtMSG000406");
			GNVMsgDebug.printError(lMsg);
		}
		else
		{
			Element lAliasElem = GNVBase.getSubElement(lHdrElem, "HDRALIAS");
			if(lAliasElem == null)
			{
				lAliasElem = GNVBase.createSubElement(lHdrElem, "HDRALIAS");
			}
			GNVXMLDocument.setNodeStringValue(lAliasElem, asAliasName);
		}
	}

	/**
	 * Returns the component that is related to this action.
	 */
	public GNVMsgComponent getMsgComponent()
	{
		return (GNVMsgComponent)getComponent();
	}

	/**
	 * For use in the runtime to find the receive action in which this
	 * action is mapped.
	 */
	public abstract GNVActionList getMappingParent();

	/**
	 * For use in the runtime to find the last action before this one.
	 */
	public abstract IGNVGemAction getLastAction();

	/**
	 * Gets the message filter for this action.
	 */
	public String getFilter()
	{
		String lsSelect = "";
		Element lRootElem = getMsgElement();
		Element lSelectElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "MSGFILTER");
		// Returns "" when the message has no MSGFILTER element.
		if (lSelectElem != null)
		{
			lsSelect = GNVBase.getElementString(lSelectElem, "");
		}
		return lsSelect;
	}

	/**
	 * Sets the message filter for this action.
	 * 
	 * @param asFilter unparsed message filter.
	 */
	public void setFilter(String asFilter)
	{
		Element lRootElem = getMsgElement();
		Element lSelectElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "MSGFILTER");
		// A null filter is ignored, and MSGFILTER is never created here, so the call has no effect
		// when that element is absent.
		if (lSelectElem != null && asFilter != null)
		{
			GNVXMLDocument.setNodeStringValue(lSelectElem, asFilter);
		}
	}

	/**
	 * Returns the parsed message filter.
	 * 
	 * @return the parsed message filter.
	 */
	public String getParsedFilter()
	{
		return parseExpression(getFilter(), true);
	}

	/**
	 * Parses an expression by evaluating any simple map strings and their
	 * optional parameters.
	 * 
	 * @param asExpr unparsed expression.
	 * @param abTrim flag indicating if the parsed filter should be trimmed.
	 * 
	 * @return an expression that is parsed by evaluating any simple map strings
	 *         and their optional parameters included in the unparsed
	 *         expression.
	 */
	public String parseExpression(String asExpr, boolean abTrim)
	{
		// Replaces each ":name" reference with the value the component evaluates for it and keeps
		// the rest as it is. For example, "id=:name and x\:y" becomes "id=" plus the value of name
		// plus " and x:y". A null or empty asExpr gives "".
		String lsLastRequest = "";
		if(asExpr != null && asExpr.length() > 0)
		{
			char[] laChars = asExpr.toCharArray();
			int liOffset = 0;
			while(liOffset < laChars.length)
			{
				int liParamOffset = asExpr.indexOf(':', liOffset);
				//no more ':' - no more parse references
				if (liParamOffset < 0)
				{
					lsLastRequest += asExpr.substring(liOffset);
					break;
				}
				// escaped request string
				if (liParamOffset > 0 && asExpr.charAt(liParamOffset - 1) == '\\')
				{
					//put before part into request
					lsLastRequest += asExpr.substring(liOffset, liParamOffset - 1);
					//append : to request
					lsLastRequest += ':';
					//skip out of here
					liOffset = liParamOffset + 1;
					continue;
				}
				//deal with before part - this can be no backslash
				if (liParamOffset > liOffset)
				{
					lsLastRequest += asExpr.substring(liOffset, liParamOffset);
				}
				//now take care of variable part
				String lsExpr = "";
				//start with next char
				int liBracketCount = 0;
				// The reference starts after the ':' and takes identifier characters and dots. The
				// character that ends it is not consumed, so the next loop pass copies it as plain
				// text.
				for(liOffset = liParamOffset + 1; liOffset < laChars.length; liOffset++)
				{
					// After a '(', every character is taken until the matching ')'.
					if(liBracketCount > 0)
					{
						if(laChars[liOffset] == ')')
							liBracketCount--;
						else if(laChars[liOffset] == '(')
							liBracketCount++;
						lsExpr += laChars[liOffset];
					}
					else
					{
						if(Character.isJavaIdentifierPart(laChars[liOffset]) || laChars[liOffset] == '.')
							lsExpr += laChars[liOffset];
						else if(laChars[liOffset] == '(')
						{
							liBracketCount++;
							lsExpr += laChars[liOffset];
						}
						else
						{
							break;
						}
					}
				}
				// A ':' with no name after it, such as a trailing ':' or ": ", is dropped and adds
				// nothing.
				if(!lsExpr.trim().equals(""))
				{
					try
					{
						lsLastRequest += getComponent().evaluateExpression(lsExpr);
					}
					catch(Exception e)
					{
						GNVMsgMessage lMsg = new GNVMsgMessage("rtMSG000407", new Object[]{lsExpr});
						GNVMsgDebug.printError(lMsg);
						GNVMsgDebug.printError(e.getMessage());
					}
				}
			}
		}
		// The filter path always trims, so leading and trailing spaces around a filter never reach
		// the caller.
		if(abTrim)
		{
			lsLastRequest = lsLastRequest.trim();
		}
		return lsLastRequest;
	}

	/**
	 * Locates the mapping action in which a specific variable has been mapped.
	 * If there is more than one mapping action involving the variable, the
	 * last mapping action is returned.
	 * 
	 * @param asMapName map string.
	 * @return last mapping action involving asMapName, or null if there is
	 *         none.
	 */
	public abstract IGNVGemAction findMap(String asMapName);

	/**
	 * Looks for the mapping action that mapped the value alias.xpath.
	 * 
	 * @return the mapping action that mapped value alias.xpath.
	 */
	public abstract IGNVGemAction findExpression(String asExpression);

	/**
	 * Sets the information helper for the action.
	 * 
	 * @param aHelper the helper for the action.
	 */
	public void setCopybookHelper(GNVCopybookInfoHelper aHelper)
	{
		mCopybookHelper = aHelper;
	}

	/**
	 * Gets the copybook info helper for this action.
	 */
	public GNVCopybookInfoHelper getCopybookHelper()
	{
		return mCopybookHelper;
	}

	/**
	 * Returns true if this component was created for a JMS service;
	 * otherwise, it returns false.
	 */
	public boolean isService()
	{
		boolean lbResult = false;
		String lsServiceType = "jmsservice";
		// This is an exact match on the component type name.
		if(lsServiceType.equals(getMsgComponent().getTypeName()))
		{
			lbResult = true;
		}
		return lbResult;
	}

	/**
	 * Sets the named destination of this action.
	 */
	public abstract void setNamedDest(String asNamedDest);

	protected abstract String getChildDescription();

	/**
	 * Sets the ID associated with this action.
	 */
	private void setMsgActionID(int aiMsgActionID)
	{
		miMsgActionID = aiMsgActionID;
	}

	/**
	 * Returns the ID associated with this action.
	 */
	public int getMsgActionID()
	{
		return miMsgActionID;
	}
}
