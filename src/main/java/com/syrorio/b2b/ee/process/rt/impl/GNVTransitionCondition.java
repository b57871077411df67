/*
 * Evaluates a control link's transition condition by running the definition's XPath text against
 * the process message named as the output of the link's source activity. The outcome is recorded
 * through the inherited setResult, whose int is returned.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVControlLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVTransitionCondition;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnCondition;

public class GNVTransitionCondition extends GNVCondition implements IGNVTransitionCondition
{
    /**
     * Kept as the concrete definition type so evaluate can read its XPath condition text.
     */
    protected GNVDefnCondition mDefnCondition;
    protected IGNVControlLink mControlLink;

    public GNVTransitionCondition ( IGNVProcess pProcess, GNVDefnCondition pDefnCondition, IGNVControlLink pControlLink  )
    {
        super( pProcess, pDefnCondition );
        mDefnCondition = pDefnCondition;
        mControlLink = pControlLink;
    }

    public IGNVControlLink getControlLink ()
    {
        return mControlLink;
    }

    public int evaluate ()
        throws GNVProcessException
	{
        // The condition is evaluated against the output message of the link's source activity
        String msg = getControlLink().getSourceActivity().getMessageSet().getOutputMessage();

        // Only a string form exactly equal to "true" counts as true; a boolean false, "TRUE", "1"
        // or a node set whose text is anything else all record false.
        return setResult ("true".equals (getProcess ().getMessage (msg)
            .evaluateXPath (getProcess ().getComponent (), mDefnCondition.getCondition ()).toString ()));
    }

}
