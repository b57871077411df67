/*
 * Supplies GNVFunctionAction objects under the type name "functionaction", which both overloads
 * pass to the action. One overload builds the action from the component manager alone; the other
 * also hands over the XML element the action is built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVFunctionAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVFunctionActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVFunctionActionFactory()
      {
        super();
        setActionTypeName("functionaction");
      }   // end GNVFunctionActionFactory()

    public IGNVGemAction createAction(GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVFunctionAction(getActionTypeName(),
            componentManager);
      }   // end createAction(GNVActionComponent)

    public IGNVGemAction createAction(GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVFunctionAction(getActionTypeName(),
            componentManager, elem);
      }   // end createAction(GNVActionComponent, Element)
  }   // end class GNVFunctionActionFactory
