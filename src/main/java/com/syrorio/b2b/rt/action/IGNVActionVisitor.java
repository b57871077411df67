package com.syrorio.b2b.rt.action;

/**
 * Defines the callback interface for visiting actions inside nested lists
 * of actions.
 */
public interface IGNVActionVisitor
{
    /**
    * Visits action
    * @param aAction Instance of an IGemAction
    * @return boolean true to continue in which case the next child action
    *       nested under the currently processing action will be visited if
    *       one exists or the sibling action immediately following if there
    *       are no children
    *       false to stop and not visit any more actions
    */
    boolean processAction( IGNVGemAction aAction );
}
