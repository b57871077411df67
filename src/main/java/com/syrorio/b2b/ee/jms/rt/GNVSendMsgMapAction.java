/*
 * Defines the send message-map action. Each constructor fills the child list with three entries in
 * order: a before-send action list, one GNVSendMsgAction, and an after-send list, and then points
 * the send action back at this action. apply gets the initialized provider, adds aliases outside
 * runtime, initializes the documents, has the provider create the outgoing message, and then calls
 * the base apply. Serialization stores the two lists in BEFORESENDACTIONS and AFTERSENDACTIONS
 * sections, which the DOM constructor reads back. Mapping lookups use the before-send list, and
 * findExpression also checks the after-send list.
 */
package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import org.apache.xerces.dom.DocumentImpl;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVSendMsgMapAction extends GNVMsgAction
{
	public static final String GNV_SEND_ACTION_ROOT_NAME = "Send";
		
	public static final String SEND_LIST_DESC = GNVMsgMessage.getMsg("Send_Message_Actions");
	/**
	 * Catalog texts resolved once at class load and used to label the two lists.
	 */
	public static final String BEFORE_SEND_LIST_DESC = GNVMsgMessage.getMsg("Before_Send_Actions");
	public static final String AFTER_SEND_LIST_DESC = GNVMsgMessage.getMsg("After_Send_Actions");
	
    /**
     * mBeforeSend and mAfterSend are also entries of the child list, so changes to them show up
     * there; mSendAction sits between them.
     */
    GNVMsgActionList mBeforeSend = null;
    GNVSendMsgAction mSendAction = null;
    GNVMsgActionList mAfterSend = null;

    /**
     * Customized constructor for GNVSendMsgMapAction object.
     * 
     * @param aTag
     *            The tag of action
     * @param aComp
     *            The component for this object
     */
    public GNVSendMsgMapAction(String aTag, GNVActionComponent aComp)
    {
        super(aTag, aComp);

        GNVBase.createSubElement(getMsgElement(), "SENDOPTIONS");

        GNVBase.createSubElement(getMsgElement(), "MSGBODYPROPS");

        Element msgMapElement = GNVBase.createSubElement(getMsgElement(), "MESSAGEMAP");

        GNVBase.createSubElement(msgMapElement, "MSGHEADER");

        GNVBase.createSubElement(msgMapElement, "MSGBODY");

        // On the writer we split these guys up into before and after actions
        GNVBase.createSubElement(msgMapElement, "MSGMAPACTIONS");
        
        // The inherited mActions gets a new GNVMsgActionList before any child is added; each
        // constructor does this before its addAction calls.
        mActions = new GNVMsgActionList(aComp);
        getChildActionList().setDescription(SEND_LIST_DESC);

        // Both lists start empty and are bound to the action's component.
        mBeforeSend = new GNVMsgActionList(getComponent());
        mAfterSend = new GNVMsgActionList(getComponent());
        
        mBeforeSend.setDescription(BEFORE_SEND_LIST_DESC);
        mAfterSend.setDescription(AFTER_SEND_LIST_DESC);
        
        // The order of the addAction calls sets the order of the children: before-send list, send
        // action, after-send list.
        getChildActionList().addAction(mBeforeSend);
// The send action sits between the before and the after list
        mSendAction = (GNVSendMsgAction) getComponent().getGNVXObjectFactory()
                .createGemAction(getComponent(), GNVSendMsgActionFactory.ACTION_SEND_MSG_NAME);
        
        getChildActionList().addAction(mSendAction);
        
        getChildActionList().addAction(mAfterSend);

        try
        {
            // A provider failure is logged once and ignored; the back-reference below is still
            // set.
            getGNVProvider().addMsgMapElements(this);
        }
        catch(GNVException exc)
        {
            GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000801"));
            // ignore
        }
        
        // Set last, after the send action has been created and added.
        mSendAction.setParentSendAction(this);
        
    }

    public GNVSendMsgMapAction(GNVSendMsgMapAction action)
    {
        // The base copy gets false, unlike the receive action's true.
        super(action, false);
        
        // The lists and the send action are cloned. The send action's copy constructor keeps the
        // original's parent, which is why 656 points it at this copy.
        mBeforeSend = (GNVMsgActionList) action.mBeforeSend.clone();
        mSendAction = (GNVSendMsgAction) action.mSendAction.clone();
        mAfterSend = (GNVMsgActionList) action.mAfterSend.clone();

        // A fresh child list is built and the clones are added in the same order, rather than
        // cloning the original child list.
        mActions = new GNVMsgActionList(action.getComponent());

        getChildActionList().addAction(mBeforeSend);
        getChildActionList().addAction(mSendAction);
        getChildActionList().addAction(mAfterSend);
        
        mSendAction.setParentSendAction(this);
    }

    public GNVSendMsgMapAction(String aTag, GNVActionComponent aComp, Element element)
    {
        super(aTag, aComp, element);
        
        // Looks for MESSAGEMAP, then MSGMAPACTIONS. Each of BEFORESENDACTIONS and AFTERSENDACTIONS
        // is read into its list when present; if a section is absent, or MSGMAPACTIONS itself is
        // absent, that list starts empty.
        Element msgMapElement = (Element) GNVXMLDocument.findDescendentNode(getMsgElement(),
                "MESSAGEMAP");
                
        Element msgMapActionsElement = null;
        if( msgMapElement != null )
        	msgMapActionsElement = 
        		(Element) GNVXMLDocument.findDescendentNode(msgMapElement, "MSGMAPACTIONS");
        
        if( msgMapActionsElement != null )
        {
	        Element beforeSendActionsElement = (Element) GNVXMLDocument.findDescendentNode(msgMapActionsElement,
	                "BEFORESENDACTIONS");
	        
	    	if( beforeSendActionsElement != null )
	    		mBeforeSend = new GNVMsgActionList(getComponent(),beforeSendActionsElement);
	    	else
	    		mBeforeSend = new GNVMsgActionList(getComponent());
	    	
	   	 	Element afterSendActionsElement = (Element) GNVXMLDocument.findDescendentNode(msgMapActionsElement,
	                "AFTERSENDACTIONS");
	   	 	
	    	if( afterSendActionsElement != null )
	    		mAfterSend = new GNVMsgActionList(getComponent(),afterSendActionsElement);
	    	else
	    		mAfterSend = new GNVMsgActionList(getComponent());
        }
        else
        {
    		mBeforeSend = new GNVMsgActionList(getComponent());
    		mAfterSend = new GNVMsgActionList(getComponent());
        }

        mBeforeSend.setDescription(BEFORE_SEND_LIST_DESC);
        mAfterSend.setDescription(AFTER_SEND_LIST_DESC);
        
        // The send action is never read from the element; it is always created fresh from the
        // factory registered as "sendmsgaction". The cast assumes that factory returns a
        // GNVSendMsgAction.
        mSendAction = (GNVSendMsgAction) getComponent().getGNVXObjectFactory()
	                .createGemAction(getComponent(), GNVSendMsgActionFactory.ACTION_SEND_MSG_NAME);

        // The child list is created after the two lists are built from the element, then filled in
        // the fixed order.
        mActions = new GNVMsgActionList(aComp);

        getChildActionList().addAction(mBeforeSend);
        getChildActionList().addAction(mSendAction);
        getChildActionList().addAction(mAfterSend);
        
	     // The send action sits between the before and the after list
        mSendAction.setParentSendAction(this);

    }

    /**
     * Reads nothing; the two lists are restored in the DOM constructor.
     */
    protected boolean readFromDOM(Element element)
    {
        return true;
    }

    public Element writeObjectToDOM(Element element)
    {
        // Write all of our data members to the DOM
    	// false means we must flatten the list this is the SendMap form
        super.writeObjectToDOM(element, false);
        
        // Replace the written MSGMAPACTIONS with the Send version of the Message Map
        Element msgMapElem = GNVBase.getSubElement(getMsgElement(),"MESSAGEMAP");
        // The base write produces MSGMAPACTIONS in flattened form. It is removed here and rebuilt
        // with separate before-send and after-send sections, so reading it back restores the two
        // lists apart.
        msgMapElem.removeChild( GNVBase.getSubElement(msgMapElem,"MSGMAPACTIONS") );
        
        // put in BEFORESEND and AFTERSEND ACTION tags -
       
        // But here we write only those that comprise this List
        
        Element msgMapActnElem = GNVBase.createSubElement(msgMapElem, "MSGMAPACTIONS");
        
        // Each list writes only its own actions into its section; the send action gets no section.
        Element beforeSendActionsElem = GNVBase.createSubElement(msgMapActnElem, "BEFORESENDACTIONS");
        
        if( mBeforeSend != null && beforeSendActionsElem != null )
        	this.mBeforeSend.writeObjectToDOM(beforeSendActionsElem);
        
        
        Element afterSendActionsElem = GNVBase.createSubElement(msgMapActnElem, "AFTERSENDACTIONS");
        
        if( mAfterSend != null && afterSendActionsElem != null )
        	this.mAfterSend.writeObjectToDOM(afterSendActionsElem);
        // A deep copy of the whole message element, now carrying the rebuilt MSGMAPACTIONS, is
        // appended to the target. The cast needs the owner document to be a Xerces DocumentImpl.
        element.appendChild(((DocumentImpl)element.getOwnerDocument()).importNode(getMsgElement(),true));
        
        return element;

    }

    /**
     * Format a string representation of this object.
     */
    public String getDescription()
    {
        StringBuffer buff = new StringBuffer("");

        String msg = super.getDescription();

        // A null or empty base description falls back to the INVALID_Send catalog text.
        if (msg != null && msg.length() > 0)
        {
            buff.append(msg);
        }
        else
        {
            // Use the invalid message
            buff.append(GNVMsgMessage.getMsg("INVALID_Send"));
        }

        return buff.toString();
    }

    public void apply() throws GNVException
    {
        IGNVMsgProviderFactory gnvFactory = null;

        gnvFactory = getInitGNVProvider();

        getMsgComponent().getGNVXObjectFactory();
        
        // Aliases are added only when not at runtime; isRuntime is a static check.
        if( GNVXObjectFactory.isRuntime() == false)
        {
        	boolean isReceive = true;
        	getMsgComponent().addHdrAlias(this,isReceive);
        	getMsgComponent().addBodyAlias(this,isReceive);
        }

        // Build the message documents for this action
        getMsgComponent().initDocuments(this);

        // The provider creates the outgoing message after the documents are initialized and before
        // the children run. The before-send list therefore runs on the created message, and the
        // send action then calls the provider's send.
        gnvFactory.createForSend(this);

        // Run the child actions: before-send list, send, after-send list
        super.apply();

        // Reset the init flag on the provider's wrapper for the next invocation
        getGNVProvider().getMsgWrapper().setInit(false);

    }

    /**
     * Overriden clone method.
     */
    public Object clone()
    {
        // Copies through the copy constructor, which clones the lists and the send action.
        return new GNVSendMsgMapAction(this);
    }

    /**
     * Overriden find method, searches the child action list.
     */
    public IGNVGemAction find(String stringpath)
    {
        IGNVGemAction ga = null;
        if (getChildActionList() != null)
            ga = getChildActionList().find(stringpath);
        return ga;
    }

    public GNVActionList getMappingParent()
    {
        // Returns the before-send list, not the child list that holds all three entries.
        return mBeforeSend;
    }

    public IGNVGemAction getLastAction()
    {
        // The last action of the before-send list, or the list itself when it is empty.
        IGNVGemAction lastAction = mBeforeSend;
        Vector vec = mBeforeSend.getActionVector();

        if (vec.size() > 0)
        {
            lastAction = (IGNVGemAction) vec.lastElement();
        }
        return lastAction;
    }

    public IGNVGemAction findMap(String expr)
    {
    	GNVMapAction model = null;
    	
        Vector vec = mBeforeSend.getActionVector();
        for (int i = 0; i < vec.size(); i++)
        {
            IGNVGemAction action = (IGNVGemAction) vec.elementAt(i);
            if (action instanceof GNVMapAction)
            {
                GNVMapAction mapAction = (GNVMapAction) action;
                // Matches on target, not source: target context "out" with expression "x" gives
                // "$out/x". Only the before-send list is searched.
                String target = "$" + mapAction.getTargetContext() + "/" + mapAction.getTargetExpr();
                if (target.equals(expr))
                {
                    model = mapAction;
                    break;                    
                }
            }
        }
     return model;
    }

    public IGNVGemAction findExpression(String expr)
    {
        GNVMapAction model = null;
        Vector vec = mBeforeSend.getActionVector();
        for (int i = 0; i < vec.size(); i++)
        {
            IGNVGemAction action = (IGNVGemAction) vec.elementAt(i);
            if (action instanceof GNVMapAction)
            {
                GNVMapAction mapAction = (GNVMapAction) action;
                // First looks for a before-send map whose bare target expression equals expr.
                String target = mapAction.getTargetExpr();
                if (target.equals(expr))
                {
                    model = mapAction;
                    break;
                }
            }
        }
        if( model == null )
        {
            // Only when no before-send map matched, the after-send list is searched by source
            // expression; null if neither list matches.
            vec = mAfterSend.getActionVector();
            for (int i = 0; i < vec.size(); i++)
            {
                IGNVGemAction action = (IGNVGemAction) vec.elementAt(i);
                if (action instanceof GNVMapAction)
                {
                    GNVMapAction mapAction = (GNVMapAction) action;
                    String source = mapAction.getSourceExpr();
                    if (source.equals(expr))
                    {
                    	model = mapAction;
                        break;
                    }
                }
            }        	
        }

        return model;

    }

    /**
     * Returning false keeps the root content out of the UI.
     */
    public boolean canDisplayRoot()
    {
        // Override if the content should be visible in the ui.
        return false;
    }

    /**
     * Same lookup as on the receive side, but under SENDOPTIONS; nothing changes if DESTINATION or
     * its NAME sub-element is missing.
     */
    public void setNamedDest(String destName)
    {
        Element sndOptionsElement = (Element) GNVXMLDocument
                .findDescendentNode(getMsgElement(), "SENDOPTIONS");

        Element destElement = (Element) GNVXMLDocument.findDescendentNode(sndOptionsElement,
                "DESTINATION");

        Element nameElement;
        if (destElement != null)
        {
            nameElement = GNVBase.getSubElement(destElement, "NAME");
            if (nameElement != null)
                GNVXMLDocument.setNodeStringValue(nameElement, destName);
        }

    }
    
    public void setNamedReplyDest(String destName)
    {
        Element sndOptionsElement = (Element) GNVXMLDocument
                .findDescendentNode(getMsgElement(), "SENDOPTIONS");

        // The reply destination is the REPLY element under SENDOPTIONS; nothing changes if REPLY
        // or its NAME sub-element is missing.
        Element destElement = (Element) GNVXMLDocument.findDescendentNode(sndOptionsElement,
                "REPLY");

        Element nameElement;
        if (destElement != null)
        {
            nameElement = GNVBase.getSubElement(destElement, "NAME");
            if (nameElement != null)
                GNVXMLDocument.setNodeStringValue(nameElement, destName);
        }

    }    
    
    protected String getChildDescription()
    {
    	// Same catalog text that labels the child list.
    	return SEND_LIST_DESC;
    }
}
