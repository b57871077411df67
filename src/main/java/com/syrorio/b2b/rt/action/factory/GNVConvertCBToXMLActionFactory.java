/*
 * Supplies GNVConvertCBToXMLAction objects under the type name "convertCBtoXMLaction", which both
 * overloads pass to the action. One overload builds the action from the component manager alone;
 * the other also hands over the XML element the action is built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVConvertCBToXMLAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVConvertCBToXMLActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVConvertCBToXMLActionFactory ()
      {
        super ();
        setActionTypeName ("convertCBtoXMLaction");
      }   // end GNVConvertCBToXMLActionFactory()
          
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVConvertCBToXMLAction (getActionTypeName (),
            componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVConvertCBToXMLAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVConvertCBToXMLActionFactory
