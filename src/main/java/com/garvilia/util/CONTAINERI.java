package com.garvilia.util;

/**
 * Implementors of this interface want to be notified by the layout manager when window layout
 * occurs to facilitate any concurrent window positioning that may be necessary.
 **/
public interface CONTAINERI {
    public void AfterLayout();    // call this from CONTAINER.layout just before exiting the layout routine

    public void BeforeLayout();    // call this from CONTAINER.layout just prior to performing any layout actions

    /**
     * Called by the layout code itself once the window can be sized.
     */
    public void PositionWindow(); // don't call this yourself - this is called by CONTAINER.layout() when it has decided
    // the window is ready for sizing
}
