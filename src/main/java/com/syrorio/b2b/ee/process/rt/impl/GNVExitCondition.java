package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVExitCondition;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnCondition;

/**
 * The class that represents an exit-condition on an activity
 * in a Business Process.
 * 
 */
public class GNVExitCondition extends GNVCondition implements IGNVExitCondition {
    
    protected GNVDefnCondition mDefnCondition;
    protected IGNVActivity mActivity;
    
    /**
     * Constructor
     * @param process The
     *            process instance this condition belongs to.
     * @param defnCond The
     *            definition object for this condition.
     * @param activity The
     *            activity it applies to.
     */
    public GNVExitCondition(IGNVProcess process, GNVDefnCondition defnCond, 
                            IGNVActivity activity) {
        super(process, defnCond);
        mDefnCondition = defnCond;
        mActivity = activity;
    }
    
    /**
     * This method is used to return the activity for this 
     * condition.
     * @return Activity this condition applies to
     */
    public IGNVActivity getActivity() {
        return mActivity;
    }
    
    /**
     * Determine if the condition is true or false
     * @return integer representing condition 
     * Return codes:
     *  <ul>
     *  <li> 1 - true
     *  <li> 0 - false
     *  </ul>
     */
    public int evaluate() throws GNVProcessException {
        // The activity's output message is the one tested by the condition.
        String msgID = getActivity().getMessageSet().getOutputMessage();
        IGNVMessage message = getProcess().getMessage(msgID);
        if (message == null) {
            // A missing output message is an error, not a false result.
            throw new GNVProcessException("rtPROCESS027001", new Object[] { msgID });
        }

        // A message of type 2 satisfies the condition without evaluation.
        if (message.getMessageType() == 2)
            return 1;
        
        // Evaluates the XPath expression that is the exit condition
        String value = message.evaluateXPath(getProcess().getComponent(), 
                                             mDefnCondition.getCondition() );
        // Only the exact string "true" counts as satisfied; any other XPath result, including
        // "TRUE", is false.
        if ("true".equals(value)) return 1;
        
        // Otherwise, it returns false
        return 0;
    }
}
