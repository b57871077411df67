package com.syrorio.b2b.rt.action;

/**
 * A callback interface for listening to GemAction execution, invoked before an
 * action is executed
 */
public interface IGNVActionListener
{
    /**
    * Indicates a particular event occurred before an action is executed
    * @param aActionEvent event data for the XAction being executed
    * @return boolean true to continue in which case the next listener
    *       in the list will be next notified or
    *         false to stop and not notify any more listeners. This is a way
    *         for one listener to cancel further actions from occurring.
    */
    boolean actionEvent( GNVActionEvent aActionEvent );
}
