package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVJoinCondition;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnJoinCondition;

/**
 * A class that represents a join-condition in a Business Process.
 * Join Conditions are Boolean expressions that can refer to variable
 * values known to the process's join condition evaluator.
 * 
 */
public class GNVJoinCondition extends GNVCondition implements IGNVJoinCondition {
    
    protected GNVDefnJoinCondition mDefnJoinCondition;
    protected IGNVActivity mActivity;
    protected int mWhen;
    
    
    /**
     * Constructor
     * @param process - the <code>com.syrorio.b2b.ee.process.rt.api.IGNVProcess</code> instance
     * @param defnJoinCond the definition of this join condition
     * @param activity the activity this join condition applies to
     */ 
    public GNVJoinCondition(IGNVProcess process, GNVDefnJoinCondition defnJoinCond, 
                            IGNVActivity activity)
    {
        super(process, defnJoinCond);
        mDefnJoinCondition = defnJoinCond;
        mActivity = activity;
        // getWhen from the definition must not be null, or this throws NullPointerException.
        setWhen(defnJoinCond.getWhen());
    }
    
    /**
     * Get the "join" activity that owns this join condition
     * @return the "join" activity
     */
    public IGNVActivity getActivity() {
        return mActivity;
    }
    
    /**
     * Get the condition for when to perform evaluation.  
     *
     * @return int representing when to perform evaluation 
     * Return codes:
     *  <ul>
     *  <li> 1 - immediate
     *  <li> 0 - deferred
     *  </ul>
     */
    public int getWhen() {
        return mWhen;
    }
    
    /**
     * Set the condition at which evaluation occurs to
     * immediate (1), if "immediate" is passed in, or deferred (0) if not.
     * @param when the "when"
     */
    protected void setWhen(String when) {
        // Only the exact lowercase "immediate" selects immediate; anything else is deferred.
        if (when.equals("immediate"))
            mWhen = 1;
        else 
            mWhen = 0;
    }
    
    public int evaluate() throws GNVProcessException {
        // Immediate mode lets OR return true while the other side is still unknown.
        boolean evalImmediate = (getWhen() == 1);
        return getProcess().getJoinConditionEvaluator().evaluate(getCondition(), evalImmediate);
    }
}
