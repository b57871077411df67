/*
 * Supplies GNVContinueAction objects under the type name "continueaction", which both overloads
 * pass to the action. One overload builds the action from the component manager alone; the other
 * also hands over the XML element the action is built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVContinueAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVContinueActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVContinueActionFactory ()
      {
        super ();
        setActionTypeName ("continueaction");
      }   // end GNVContinueActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVContinueAction (getActionTypeName (),
            componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVContinueAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVContinueActionFactory
