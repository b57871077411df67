package com.syrorio.b2b.rt.action;

import java.util.EventListener;

/**
 * Defines the callback interface for listening to changes in a model.
 */
public interface IGNVActionModelChangeListener extends EventListener
{
    /**
    * Notifies interested parties of a modification to an action list
    */
    boolean gemActionListChange( GNVGemActionListEvent aEvent );
}
