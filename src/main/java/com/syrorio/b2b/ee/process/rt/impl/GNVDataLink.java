package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVDataLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVMap;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnDataLink;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMap;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Carries data from a source activity to a target activity, either by copying the whole message or
 * by running its maps.
 */
public class GNVDataLink 
extends GNVLink implements IGNVDataLink 
{    
	
	/**
	 * The maps along this data link
	 */
	protected Vector mMaps = new Vector();
	    
	/**
	 * Constructor
	 */
    public GNVDataLink(
        IGNVProcess process,
        GNVDefnDataLink defn)
    {
        super(process, defn);
        readMaps(defn);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////// ---  Initialization Operations  ---   //////////////////////
    ///////////////////////////////////////////////////////////////////////////
    
    private void readMaps(GNVDefnDataLink mapNode)
    {
        java.util.Enumeration enumMaps = mapNode.getMaps();
        while ( enumMaps.hasMoreElements() )
        {
            GNVDefnMap child = (GNVDefnMap)enumMaps.nextElement();
            GNVMap lowerMap = new GNVMap(getProcess(), child);
            mMaps.addElement(lowerMap);
        }
    }

    /**
     * Gets each of the maps for this data link
     */
    public java.util.Enumeration getMaps()
    { return( mMaps.elements() ); }

    /**
     * Returns true if this datalink has maps...
     */
    public boolean hasMaps()
    { return( mMaps.size() > 0 ); }
    
    /**
     * Executes the data link. This consists of two parts:
     * 
     * First, it pulls the source message from the source activity and sends
     * it on to the target activity. If the source is the flow source, it
     * retrieves the message from the process.
     * 
     * Second, it invokes the logic of the individual maps in context of the
     * source and target messages
     */
    public void execute()
        throws GNVProcessException
    {
        
        IGNVMessage targetMsg = null;
        boolean bMapCompleted = false;

        log(2, "executing data link: " + getName());
        String targetMsgName = "";

        // A flow sink target has its input message name taken from the process rather than from an
        // activity's message set.
        if ( getTargetActivityName().equals(getProcess().getFlowSink().getName()) )
        { targetMsgName = getProcess().getFlowSink().getInputMessage(); }
        else
        { targetMsgName = getTargetActivity().getMessageSet().getInputMessage(); }

        // Without maps the source message is copied into a new target message.
        if ( hasMaps() == false )
        {
        	// If source and target the same but has NO maps, then no change.
        	if ( getSourceActivityName().equals(getTargetActivityName()) == false )
        	{
	            // Without maps, a new target message is built from the source's output only when
	            // none exists yet. An existing one returns at once, skipping the pick-list update.
	            if ( getProcess().hasMessage(targetMsgName) == false )
	            {
	                IGNVMessage sourceMessage = null;
	
	                // The flow source's output message is looked up on the process.
	                if ( getSourceActivityName().equals(getProcess().getFlowSource().getName()) )
	                { sourceMessage = getProcess().getMessage(getProcess().getFlowSource().getOutputMessage()); }
	                else
	                { sourceMessage = getProcess().getMessage(getSourceActivity().getMessageSet().getOutputMessage()); }
	                targetMsg = new GNVMessage(getProcess().getId(), targetMsgName, sourceMessage);
	            }
            	else // target message already exists, nothing to do
            	{ return; }
        	}
        }
    	else if ( getProcess().hasMessage(targetMsgName) == false )
        { targetMsg = new GNVMessage(getProcess().getId(), targetMsgName, 0); }
    	else // found message, use it
        { targetMsg = getProcess().getMessage(targetMsgName); }
        
        // With maps, an existing target message is reused and added to the process again so the
        // maps write into it. A self-link without maps leaves it null, and nothing is added.
        if ( targetMsg != null )
        { getProcess().addMessage(targetMsg); }

        Enumeration enumMaps = getMaps();
        if ( enumMaps != null )
        {
            IGNVMap map;
            String sourceMsgInName = null;
            String sourceMsgOutName = null;

            // Without a source activity, only maps whose source is the flow source's name match,
            // because the output name stays null.
            if ( getSourceActivity() != null )
            {
            	sourceMsgInName = getSourceActivity().getMessageSet().getInputMessage();
            	sourceMsgOutName = getSourceActivity().getMessageSet().getOutputMessage();
            }
            else
            { sourceMsgInName = getProcess().getFlowSource().getName(); }

            while( enumMaps.hasMoreElements() )
            {
                // bMapCompleted takes the result of the last map that ran.
                map = (IGNVMap)enumMaps.nextElement();
                // a map runs when its source is the source activity's input or output message
                if ( (map.getSourceMessage().equals(sourceMsgInName) ) 
                || 
                (map.getSourceMessage().equals(sourceMsgOutName) ) )
                { bMapCompleted = map.execute(); }
            }
        }
        
        // Update variable list when messages created here...
        if( (GNVXObjectFactory.isRuntime() != true) && (targetMsg != null) && bMapCompleted )
        {
            // The pick list is updated only outside runtime, and only when a target message exists
            // here and the last map run completed.
            getProcess().getComponent().updateMessagePickList(targetMsg);                        
        }

    }
    
}
