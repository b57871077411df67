/*
 * Defines the receive message-map action. Built from scratch, it creates an empty element skeleton
 * under the action's message element and lets the provider add its own elements; built from a DOM
 * element, it takes its state from the base class. apply gets the initialized provider factory,
 * adds header and body aliases outside runtime, and initializes the message documents. It then has
 * the provider receive into this action, or, for a jmsservice component at runtime, process what
 * was already received, and finally calls the base apply. Lookups and the mapping parent all use
 * the single child action list.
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

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVReceiveMsgMapAction extends GNVMsgAction
{
	public static final String GNV_RECEIVE_ACTION_ROOT_NAME = "Receive";
	
	/**
	 * Resolved from the message catalog once, at class load; the same text labels the child list
	 * and is returned by getChildDescription.
	 */
	public static final String RECEIVE_LIST_DESC = GNVMsgMessage.getMsg("Receive_Message_Actions");

    /**
     * Customized constructor for GNVReceiveMsgMapAction object.
     * 
     * @param aTag The tag of action
     * @param aComp The component for this object
     */
    public GNVReceiveMsgMapAction(String aTag, GNVActionComponent aComp)
    {
        super(aTag, aComp);

        // MSGHEADER, MSGBODY and MSGMAPACTIONS are nested under MESSAGEMAP, while RECEIVEOPTIONS,
        // MSGFILTER and MSGBODYPROPS sit directly under the message element; setNamedDest later
        // searches under RECEIVEOPTIONS.
        GNVBase.createSubElement(getMsgElement(), "RECEIVEOPTIONS");

        GNVBase.createSubElement(getMsgElement(), "MSGFILTER");

        GNVBase.createSubElement(getMsgElement(), "MSGBODYPROPS");

        Element msgMapElement = GNVBase.createSubElement(getMsgElement(), "MESSAGEMAP");

        GNVBase.createSubElement(msgMapElement, "MSGHEADER");

        GNVBase.createSubElement(msgMapElement, "MSGBODY");

        GNVBase.createSubElement(msgMapElement, "MSGMAPACTIONS");
        
        getChildActionList().setDescription(RECEIVE_LIST_DESC);
        
        try
        {
            // A provider failure here is logged as two errors and construction goes on, leaving
            // the action without any provider-added elements.
            getGNVProvider().addMsgMapElements(this);
        }
        catch(GNVException exc)
        {
            GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000701"));
            GNVMsgDebug.printError(exc.getMessage());
            // ignore
        }

    }

    /**
     * No skeleton is built here; the element passed to the base constructor supplies the state.
     */
    public GNVReceiveMsgMapAction(String aTag, GNVActionComponent aComp, Element element)
    {
        super(aTag, aComp, element);
    }

    public GNVReceiveMsgMapAction(GNVReceiveMsgMapAction action)
    {
        // The base copy gets true, the same flag writeObjectToDOM passes; the send variant passes
        // false, which its own comment ties to flattening the list.
        super(action, true);
    }

    /**
     * Reads nothing and reports success.
     */
    protected boolean readFromDOM(Element element)
    {
        return true;
    }

    public Element writeObjectToDOM(Element element)
    {
        return super.writeObjectToDOM(element, true);
    }

    public String getDescription()
    {
        StringBuffer buff = new StringBuffer("");

        String msg = super.getDescription();

        // A null or empty base description falls back to the INVALID_Receive catalog text.
        if (msg != null && msg.length() > 0)
        {
            buff.append(msg);
        }
        else
        {
            // Use the invalid message
            buff.append(GNVMsgMessage.getMsg("INVALID_Receive"));
        }

        return buff.toString();
    }

    public void apply() throws GNVException
    {
        IGNVMsgProviderFactory gnvFactory = null;
                
        try
        {
            gnvFactory = getInitGNVProvider();
            
            // The returned factory is not used; isRuntime is a static check on GNVXObjectFactory.
            getMsgComponent().getGNVXObjectFactory();
            
            if( GNVXObjectFactory.isRuntime() == false)
            {
            	// True marks these aliases as receive-side.
            	boolean isReceive = true;
            	getMsgComponent().addHdrAlias(this,isReceive);
            	getMsgComponent().addBodyAlias(this,isReceive);
            }
            

        	// Documents are initialized after the aliases and before either provider call below.
        	getMsgComponent().initDocuments(this);
            // here we will initialize the receive Message Map
            
            
            if( getMsgComponent().getTypeName().equals("jmsservice") )
            {
            	getMsgComponent().getGNVXObjectFactory();
            	// For a jmsservice component at runtime, the provider handles a message already
            	// received through processReceived; outside runtime, and for every other component
            	// type, receive is called with this action.
            	if( GNVXObjectFactory.isRuntime())
            	{
            	  gnvFactory.processReceived();
            	}
            	else
            	 gnvFactory.receive(this);
            }
            else
            gnvFactory.receive(this);
            
            // do any children - mapping actions etc
            super.apply();
            
        }
        catch (GNVException je)
        {
        	// When the consumer is closing, the exception is swallowed and apply returns normally;
        	// otherwise it is rethrown. In both cases the finally block still resets the wrapper's
        	// init flag.
        	if( !getMsgComponent().isConsumerClosing() )
        		throw je;
        		else
        	return;
        }
        finally
        {
            // Reset the init flag on the provider's wrapper for the next invocation
            getGNVProvider().getMsgWrapper().setInit(false);
        }

    }

    public Object clone()
    {
        // Copies through the copy constructor.
        return new GNVReceiveMsgMapAction(this);
    }

    public IGNVGemAction find(String stringpath)
    {
        IGNVGemAction ga = null;
        // Without a child list the lookup yields null.
        if (getChildActionList() != null)
            ga = getChildActionList().find(stringpath);
        return ga;
    }

    public GNVActionList getMappingParent()
    {
        return getChildActionList();
    }

    public IGNVGemAction getLastAction()
    {
        // An empty child list returns the list itself; otherwise the last child. For example,
        // children [A, B] give B.
        IGNVGemAction lastAction = getChildActionList();
        Vector vec = getChildActionList().getActionVector();

        if (vec.size() > 0)
        {
            lastAction = (IGNVGemAction) vec.lastElement();
        }
        return lastAction;
    }

    public IGNVGemAction findMap(String expr)
    {
        IGNVGemAction returnAction = null;

        GNVActionList actionList = getChildActionList();
        Vector children = actionList.getActionVector();
        for (int i = 0; i < children.size(); i++)
        {
            IGNVGemAction action = (IGNVGemAction) children.elementAt(i);
            if (action instanceof GNVMapAction)
            {
                GNVMapAction mapAction = (GNVMapAction) action;
                // Builds "$" + context + "/" + expression: source context "in" with expression
                // "a/b" gives "$in/a/b". Children that are not GNVMapAction are skipped, and the
                // first match wins.
                String source = "$" + mapAction.getSourceContext() + "/" + mapAction.getSourceExpr();
                if (source.equals(expr))
                {
                    returnAction = mapAction;
                    break;
                }
            }
        }

        return returnAction;
    }

    public IGNVGemAction findExpression(String expr)
    {
        IGNVGemAction returnAction = null;

        GNVActionList actionList = getChildActionList();
        Vector children = actionList.getActionVector();
        for (int i = 0; i < children.size(); i++)
        {
            IGNVGemAction action = (IGNVGemAction) children.elementAt(i);
            if (action instanceof GNVMapAction)
            {
                GNVMapAction mapAction = (GNVMapAction) action;
                // Compares the bare source expression without the context prefix; returns the
                // first match, or null.
                String source = mapAction.getSourceExpr();
                if (source.equals(expr))
                {
                    returnAction = mapAction;
                    break;
                }
            }
        }

        return returnAction;
    }

    public void setNamedDest(String destName)
    {
        // DESTINATION is searched for below RECEIVEOPTIONS; if it or its NAME sub-element is
        // absent, nothing is changed.
        Element rcvOptionsElement = (Element) GNVXMLDocument
                .findDescendentNode(getMsgElement(), "RECEIVEOPTIONS");

        Element destElement = (Element) GNVXMLDocument.findDescendentNode(rcvOptionsElement,
                "DESTINATION");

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
    	return RECEIVE_LIST_DESC;
    }
    
}
