/*
 * Supplies GNVCreateNSDeclAction objects under the type name "createNSDecl", which both overloads
 * pass to the action. The element overload hands over the XML element the action is built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.action.GNVCreateNSDeclAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVCreateNSDeclActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVCreateNSDeclActionFactory ()
      {
        super ();
        setActionTypeName ("createNSDecl");
      }   // end GNVCreateNSDeclActionFactory()
          
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        // Where the other overload passes an element, this one passes the value returned by
        // GNVEnum.getEnum() as the third argument.
        return (IGNVGemAction) new GNVCreateNSDeclAction (getActionTypeName (),
            componentManager, GNVEnum.getEnum ());
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVCreateNSDeclAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVCreateNSDeclActionFactory
