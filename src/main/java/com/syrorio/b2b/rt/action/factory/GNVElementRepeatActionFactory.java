/*
 * Supplies GNVElementRepeatAction objects under the type name "elementrepeataction", which both
 * overloads pass to the action. Without an element, the action gets an empty string as its third
 * argument; otherwise it receives the XML element to be built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVElementRepeatAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVElementRepeatActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVElementRepeatActionFactory ()
      {
        super ();
        setActionTypeName ("elementrepeataction");
      }   // end GNVElementRepeatActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVElementRepeatAction (getActionTypeName (),
            componentManager, "");
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVElementRepeatAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVElementRepeatActionFactory
