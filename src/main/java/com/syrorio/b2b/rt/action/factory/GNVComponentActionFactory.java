/*
 * Supplies GNVComponentExecuteAction objects, from the service package, under the type name
 * "componenexecutetaction", which both overloads pass to the action. One overload builds the
 * action from the component manager alone; the other also hands over the XML element the action is
 * built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import org.w3c.dom.Element;

public class GNVComponentActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVComponentActionFactory ()
      {
        super ();
        setActionTypeName ("componenexecutetaction");
      }   // end GNVComponentActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVComponentExecuteAction (getActionTypeName (),
            componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVComponentExecuteAction (getActionTypeName (),             
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVComponentActionFactory
