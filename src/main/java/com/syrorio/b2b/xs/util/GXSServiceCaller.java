package com.syrorio.b2b.xs.util;

import java.util.Observable;
import java.util.Observer;

/**
 * GXSServiceCaller is a class to execute the Flow for a service.
 */
public class GXSServiceCaller implements Observer
{
    private String msServicename;

    public GXSServiceCaller(String pServicename)
    {
        msServicename = pServicename;
    }

    private void call(GXSFileTriggerInfo pInfo)
    {
        new GXSCall(msServicename, pInfo).makeCall();
    }

    /**
     * implements Observer method.
     */
    public void update(Observable o, Object arg)
    {
        // Each notification runs the service flow once. arg must be a GXSFileTriggerInfo, or the
        // cast throws ClassCastException.
        call((GXSFileTriggerInfo) arg);
    }
}
