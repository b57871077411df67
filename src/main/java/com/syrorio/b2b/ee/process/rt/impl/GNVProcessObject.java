package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessObject;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnProcessObject;

import org.w3c.dom.Element;

/**
 * GNVProcessObject is the base class for all implementations of execution time process objects.
 * It is primarly meant to simplify implementation by hiding functionality common to most
 * process objects.
 */
public class GNVProcessObject implements IGNVProcessObject
{
    /**
     * Stays null when built with the process-only constructor; getName() then returns the empty
     * string.
     */
    protected GNVDefnProcessObject mDefnObject = null;
    protected IGNVProcess mProcess = null;

    public GNVProcessObject(IGNVProcess proc)
    {
        super();
        mProcess = proc;
    }

    public GNVProcessObject(IGNVProcess proc, GNVDefnProcessObject defnObj)
    {
        this(proc);
        mDefnObject = defnObj;
    }

    public String getName()
    {
        // Falls back to an empty name without a definition object, so writeState and readState
        // still agree on the name attribute.
        if (getDefinitionObject() != null)
            return getDefinitionObject().getName();
        else
            return "";
    }

    /**
     * Write out the state of this object to an element
     * <br/><b>Note:</b> this is virtual, meant to be overridden by derivative classes
     *
     * @param elem Element to write state to
     * @throws GNVProcessException when there is an error initializing
     */
    public void writeState(Element elem) throws GNVProcessException{
        // Subclasses that override this should keep the name attribute, since readState checks it
        // to match the element to this object.
        elem.setAttribute("name", getName());
    }

    /**
     * Read the state and restore it in this object
     * <br/><b>Note:</b> this is virtual, meant to be overridden by derivative classes
     *
     * @param elem Element to read state from
     * @throws GNVProcessException unable to read state
     */
    public void readState(Element elem) throws GNVProcessException {
        // Sanity check that we're attempting to restore the same object
        if (!elem.getAttribute("name").equals(getName()))
            throw new GNVProcessException("rtPROCESS007000",
                    new String[]{getName()});
    }

    /**
     * Send debug information back to any NetVision clients connected to these processes
     * <br/><b>Note:</b> this is virtual, meant to be overridden by derivative classes
     *
     * @return XML string representing state or null if no data is available
     */
    public String toXML()
    {
        return null;
    }

    public GNVDefnProcessObject getDefinitionObject()
    {
        return mDefnObject;
    }

    protected void setDefinitionObject(GNVDefnProcessObject obj)
    {
        mDefnObject = obj;
    }

    public IGNVProcess getProcess()
    {
        return mProcess;
    }

    public void log(int iLevel, String sMessage)
    {
        // -1 is passed as the id when the caller gives none.
        log(iLevel, sMessage, -1);
    }

    public void log(int iLevel, String sMessage, int iID)
    {
        IGNVProcess process = getProcess();
        // A process logs itself as its own process rather than the one it was constructed with.
        if (this instanceof IGNVProcess)
            process = (IGNVProcess)this;

        // Logging failures are swallowed so that a log call never raises out of the caller's work.
        try {
            GNVEngineFactory.getEngine().log(iLevel, process, iID, getName(), sMessage);
        } catch (GNVProcessException exc) {
            /* for now ignore */
        }
    }
}
