package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVCondition;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnCondition;

import org.w3c.dom.Element;

/**
 * The result is kept as an int, with true as 1 and false as 0. It has meaning only once
 * isEvaluated() is true; before any evaluation getResult() returns 0.
 */
public class GNVCondition extends GNVProcessObject implements IGNVCondition
{
    protected GNVDefnCondition mDefnCondition = null;

    /**
     * The result of the current evaluation of this condition
     */
    private int mResult;

    /**
     * Determines if this condition has been evaluated yet 
     */
    protected boolean mIsEvaluated = false;

    /**
     * Contructor 
     */
    public GNVCondition(IGNVProcess process, 
            GNVDefnCondition defnCondition) 
    {
        super(process, defnCondition);
        mDefnCondition = defnCondition;
    }
    
    /**
     * The condition expression from the definition.
     */
    public String getCondition()
    { return( mDefnCondition.getCondition() ); }
    
    /**
     * Evaluates the condition. Subclasses override this; the base condition
     * always passes.
     * For control links, TRUE means the links condition passed, and
     * FALSE means it failed.
     * For data links, TRUE means the data mapping should be completed
     * FALSE means it should not.
     */
    public int evaluate() 
        throws GNVProcessException
    {
        return( setResult(true) );
    }
    
    public boolean isEvaluated()
    { return( mIsEvaluated ); }

    /**
     * Every setResult call also marks the condition as evaluated.
     */
    public int setResult(int nResult)
    { 
        mResult = nResult;
        mIsEvaluated = true;
        return(nResult);
    }
    
    public int setResult(boolean bResult)
    { return( setResult( ((bResult)? 1 : 0) ) ); }
    
    public int getResult() { return( mResult ); }
    
    protected void setEvaluated(boolean b) { mIsEvaluated = b; }

    public void writeState(Element el)
        throws GNVProcessException
    {
        super.writeState(el);
        
        el.setAttribute("evaluated", "" + isEvaluated() );
        el.setAttribute("result", "" + getResult() );
    }
    
    /**
     * The evaluated flag must be restored after setResult, because setResult always marks the
     * condition evaluated.
     */
    public void readState(Element el)
        throws GNVProcessException
    {
        super.readState(el);

        try
        { 
            // A missing or non-numeric result fails with rtPROCESS009000 naming the condition.
            setResult(Integer.parseInt(el.getAttribute("result"))); 
        }
        catch(NumberFormatException nfe)
        { throw(new GNVProcessException("rtPROCESS009000", new String[]{getName()} )); }
        // Only "true", ignoring case, restores as evaluated. Anything else, including an absent
        // attribute, gives false.
        setEvaluated(Boolean.valueOf(el.getAttribute("evaluated")).booleanValue());
    }

}
