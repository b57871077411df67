package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVControlLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVTransitionCondition;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnControlLink;

import org.w3c.dom.Element;

/**
 * A link between two activities, guarded by an optional transition condition. Executing it either
 * activates the target activity or starts dead path elimination from it.
 */
public class GNVControlLink 
extends GNVLink
implements IGNVControlLink {

    /**
     * The transition condition, or null when the link has none
     */
    protected IGNVTransitionCondition mCondition;
    
    /**
     * @param process the parent process that this control link belongs to
     * @param defn the corresponding definition object
     */
    public GNVControlLink(
        IGNVProcess process,
        GNVDefnControlLink defn)
    {
        super(process, defn);
        // Without a condition the link always counts as passing.
        if ( defn.getCondition() != null )
        { mCondition = new GNVTransitionCondition(getProcess(),
            defn.getCondition(), this); }
    }
    
    /**
     * The state of the control link: 0 normal, 1 activated, 2 deactivated
     */
    protected int miState = 0;

    public int getState() { return( miState ); }
    
    /**
     * Runs the transition condition logic on this link, completely beyond
     * any user interface knowledge.
     */
    protected int evaluateTransitionCondition()
        throws GNVProcessException
    {
        // 1 means passed, so a link with no condition passes.
        int nConditionEvaluates = 1;

        // First, ask the transition condition if it evaluates...
        // If there is no transition condition, just say true
        if ( mCondition != null )
        {
            log(2, "Evaluating condition for link " + getName());
            nConditionEvaluates = mCondition.evaluate();
        }

        // Only a result of exactly 1 counts as passing. Any other value leaves the link in state
        // 2.
        setTransitionCondition(nConditionEvaluates==1);
        
        return( nConditionEvaluates );
    }
    
    /**
     * Verifies that the target activity was passed a result message by the
     * source 
     */
    public int verifyResultMessage()
    {
        // Returns 1 when this link handles the source activity's output message, otherwise 0.
        int nVerified = 0;
        
        String sMessageToVerify = 
            getSourceActivity().getMessageSet().getOutputMessage();
        IGNVMessage msg = getProcess().getMessage(sMessageToVerify);

        if ( this.handlesMessage(msg) )
        { nVerified = 1; }
    
        return(nVerified);      
    }
    
    // Records the transition condition result and updates the link state
    public void setTransitionCondition(boolean bConditionEvaluates)
    {
        if ( mCondition != null )
        { mCondition.setResult(bConditionEvaluates); }

        if ( bConditionEvaluates )
        { setState( 1 ); }
        else
        { setState( 2 ); }
    }
    
    /** 
     * Gets the result message name that this link looks for to verify the 
     * target activity should run.
     */
    public String getResultMessageName()
    {
        GNVDefnControlLink link = (GNVDefnControlLink) getDefinitionObject();
        return( link.getResultMessageName() );
    }

    /**
     * Sets the state of the control link, publishes it to the join condition
     * evaluator and fires a state change event.
     */
    public void setState(int iState)
    {
        miState = iState;

        // add the state as a property variable to the evaluator, so other
        // transition conditions can make use of this evaluation
        if (( getName() != null ) && (getName().trim().length() > 0))
        {
            // The join evaluator sees a different numbering: state 1 publishes 1, state 2
            // publishes 0, and state 0 publishes 2. Links with a blank or null name are never
            // published.
            int nTranState;
            if ( miState == 1 )
            { nTranState = 1; }
            else
            if ( miState == 2 )
            { nTranState = 0; }
            else
            { nTranState = 2; }

            getProcess().getJoinConditionEvaluator().addVariable(getName(),
                new Integer(nTranState));
        }
            
        // The event fires on every call, even when the state is unchanged or the link is unnamed.
        getProcess().fireEvent(new GNVProcessEvent(getProcess(), this, 2));
    }

    /**
     * Evaluates the transition condition and the result message, then
     * activates the target activity or performs dead path elimination.
     */
    public void execute()
        throws GNVProcessException
    {
    	int nTargetActivityState = -1;
    	// Dead path elimination is the default, so a failed transition condition falls through to
    	// it.
    	boolean bPerformDeadPathElimination = true;
        if ( evaluateTransitionCondition() == 1 )
        {
            // verifyResultMessage() sets state of link if failure occurs..
            if ( verifyResultMessage() == 1 )
            {
                log(2, "following control link: " + getName());
                // Join result 1 activates the target, 0 eliminates the dead path, and any other
                // value waits without elimination.
                nTargetActivityState = getTargetActivity().evaluateJoinCondition();
                if ( nTargetActivityState == 1 )
                {
                	// Only a target still in state 0 is activated, so a second incoming link does
                	// not reset it.
                	if( getTargetActivity().getState() == 0 )
                	{
                		getTargetActivity().setState( 1 );
                	}
                    bPerformDeadPathElimination = false;
                }
                // join condition failed... eliminate the dead path
                else
                if ( nTargetActivityState == 0 ){
                	bPerformDeadPathElimination = true;
                }
                else
                {
                    log(2, "cannot execute activity " + getTargetActivity().getName() + "... join cond isn't met"  );
                    bPerformDeadPathElimination = false;
                }
            }
            else
            {
                log(2, "result message verification failed for control link: " + getName());
                // Failed verification sets state 2, and dead path elimination still runs below.
                setState(2);
            }
        }
        else // transition condition failed...
        {
            log(2, "transition condition failed for control link: " + getName());
        }
        
        if( bPerformDeadPathElimination )
        {
        	getTargetActivity().performDPE();
        }
    }    

    ///////////////////////////////////////////////////////////////////////////
    //////////////////// ---  Persistence Operations  ---   ////////////////////
    ///////////////////////////////////////////////////////////////////////////
    
    public void writeState(Element el)
        throws GNVProcessException
    {
        super.writeState(el);
        el.setAttribute("state", "" + getState());
    }
    
    public void readState(Element el)
        throws GNVProcessException
    {
        super.readState(el);
        
        try
        {
            // Restoring goes through setState, so it republishes the variable and fires the event.
            // A missing or unparseable state restores as 0.
            setState(Integer.parseInt(el.getAttribute("state")));
        }
        catch (NumberFormatException nfe)
        {
            setState(0);
        }

    }
    
    public boolean handlesMessage( IGNVMessage msg )
    {
        boolean bCouldHandle = false;
        String sMessageFromLink = getResultMessageName();
        String sMessageSetToThis =
            ((msg==null)?"":msg.getName());

        // Matches "{All Results}", an exact name, both names empty, or a link with no name when
        // the message is the source's declared output message.
        if ( sMessageFromLink.equals("{All Results}") )
        { bCouldHandle = true; }
        else if ( sMessageFromLink.equals(sMessageSetToThis) )
        { bCouldHandle = true; }
        else // inferrred transitions
        if ( sMessageSetToThis.equals("") && sMessageFromLink.equals("") )
        { bCouldHandle = true; }
        else
        {
            GNVDefnActivity defn = (GNVDefnActivity) 
                ((GNVActivity)getSourceActivity()).getDefinitionObject();
            defn.getOutputMessageName();
            if ( defn.getOutputMessageName().equals(sMessageSetToThis) &&
                 sMessageFromLink.equals("") )
            { bCouldHandle = true; }
        }
        
        return( bCouldHandle );
    }

}
