/*
 * Supplies GNVMapAction objects under the type name "mapaction", which both overloads pass to the
 * action. One overload builds the action from the component manager alone; the other also hands
 * over the XML element the action is built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVMapActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVMapActionFactory()
      {
        super();
        setActionTypeName("mapaction");
      }   // end GNVMapActionFactory()

    public IGNVGemAction createAction(GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVMapAction(getActionTypeName(),
            componentManager);
      }   // end createAction(GNVActionComponent)

    public IGNVGemAction createAction(GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVMapAction(getActionTypeName(),
            componentManager, elem);
      }   // end createAction(GNVActionComponent, Element)
  }   // end class GNVMapActionFactory
