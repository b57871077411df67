package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDIAction;

/**
 * Receives one actionApplied callback per object an action touches, then a single actionsDone at
 * the end.
 */
public interface IGNVEDIActionListener
{
    // Called whenever an action is applied to an object
    void actionApplied(GNVEDIAction theAction, GNVEDIObject theObject);

    // Called whenever all actions are done
    void actionsDone();
}
