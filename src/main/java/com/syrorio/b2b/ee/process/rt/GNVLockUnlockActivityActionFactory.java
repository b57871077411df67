package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 *            Used to create an instance of GNVLockUnlockActivityAction.
 *
 */

public class GNVLockUnlockActivityActionFactory extends GNVBaseActionFactory
                    implements IGNVInstallableActionFactory
{

 /**
  * Type name handed to every action this factory creates, and so written out by it and used by its
  * clone.
  */
 public static final String ACTION_LOCK_UNLOCK_ACTIVITY_NAME =
                             "LockUnlockActivityAction";


 public GNVLockUnlockActivityActionFactory()
 {
   setActionTypeName(ACTION_LOCK_UNLOCK_ACTIVITY_NAME);
 }

 /**
 *    Creates an instance of the action that is created from this factory
 *    which is a IGNVGemAction
 */
   public IGNVGemAction createAction(GNVActionComponent ParentComponent)
   {
    IGNVGemAction TheAction = null;
    // Uses the two-argument constructor, so the new action starts in lock mode with every other
    // property null.
    TheAction = new GNVLockUnlockActivityAction(getActionTypeName(), ParentComponent);
    return TheAction;
   }
 /**
 *    Creates an instance of the action that is created from this factory
 *    which is a IGNVGemAction.
 *  @param    ParentComponent - The parent action component of the action
 *  @param    ActionNode      - The action node defined in the XML file
 */
   public IGNVGemAction createAction(GNVActionComponent ParentComponent,
   Element ActionNode)
   {
    IGNVGemAction TheAction = null;
    // Properties come from the LOCK_UNLOCK_ACTIVITY child of ActionNode.
    TheAction = new GNVLockUnlockActivityAction(getActionTypeName(),
                                                ParentComponent, ActionNode);
    return TheAction;
   }



}
