/*
 * Supplies GNVGeneralRepeatAction objects under the type name "generalrepeataction", which both
 * overloads pass to the action. Without an element, the action gets an empty string as its third
 * argument; otherwise it receives the XML element to be built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVGeneralRepeatAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVGeneralRepeatActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVGeneralRepeatActionFactory ()
      {
        super ();
        setActionTypeName ("generalrepeataction");
      }   // end GNVGeneralRepeatActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVGeneralRepeatAction (getActionTypeName (),
            componentManager, "");
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVGeneralRepeatAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVGeneralRepeatActionFactory
