package com.garvilia.util;

import java.util.Vector;

/**
   * BASListeners is a class intended to be extended for use listeners
   * where the <I>fireEvent</I> method is changed to explicitly call the method for the specific
   * listener.
   */
public abstract class BASListeners 
{
 //========= Instance Variable(s) ========================

    private MCTRACE    LocMC;
    private Vector      Listeners;

 //========= Constructor(s) ===============================

    public BASListeners(MCTRACE MC)
    {
        this.LocMC = MC;
        this.Listeners = new Vector();
    }

 //========= Protected Method(s) =========================

    /**
     *  Trace error so MC not needed by sub class
     */
    protected void TraceProgError(String Message, Throwable Error)
    {
        LocMC.TraceProgError(Message, Error);
    }

 //========= Public Method(s) ===========================

    public void add(Object Listener)
    {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // fire.
        if (Listener != null)
            if (! this.Listeners.contains(Listener))
                this.Listeners.addElement(Listener);

    }

    public void fire(int EventType, Object Data)
    {
        // Loop backwards in case listeners remove themselves
        int     I;
        int     Size = this.Listeners.size();
        
        // Walking from the end means a listener removing itself shifts only entries already
        // visited, so none is skipped.
        for (I = Size - 1;  I >= 0;  I--)
        {
            // One failing listener is traced and the rest still receive the event.
            try
            {
                fireEvent(EventType, this.Listeners.elementAt(I), Data);
            }
            catch(Throwable E)
            {
                // Catching errors here will trap errors occurring in other listeners and help
                // diagnose the real source of the call.
                LocMC.TraceProgError("BASListeners: Error in fireEvent: ", E);
            }
        } // FOR I = Size-1 BACKWARDS TO 0
        
    } // fire

    public void fire(Object Data)
    {
        // EventType -1 marks a fire with no type; subclasses must accept it.
        fire(-1, Data);
    }

    /**
     * NOTE  We are NOT able to evaluate / log the
     * calling class in the case of an error.
     */
    protected abstract void fireEvent(int EventType, Object Listener, Object Data);

    public void remove(Object Listener)
    {
        this.Listeners.removeElement(Listener);
    }

    public void removeAll()
    {
        // Drops every listener at once; later fire calls notify nobody.
        this.Listeners.setSize(0);
    }

} // class BASListeners
