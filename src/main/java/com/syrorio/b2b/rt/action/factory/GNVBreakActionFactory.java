/*
 * Supplies GNVBreakAction objects under the type name "breakaction", which both overloads pass to
 * the action. One overload builds the action from the component manager alone; the other also
 * hands over the XML element the action is built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVBreakAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVBreakActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVBreakActionFactory ()
      {
        super ();
        setActionTypeName ("breakaction");
      }   // end GNVBreakActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVBreakAction (getActionTypeName (),
            componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVBreakAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVBreakActionFactory
