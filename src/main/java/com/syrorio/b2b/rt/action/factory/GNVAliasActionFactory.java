/*
 * Supplies GNVAliasAction objects under the type name "aliasaction", which the constructor sets
 * and both overloads pass to the action. The overload without an element gives the action an empty
 * string as its third argument. The other overload hands over the XML element the action is to be
 * built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVAliasAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVAliasActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVAliasActionFactory ()
      {
        super ();
        setActionTypeName ("aliasaction");
      }   // end GNVAliasActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVAliasAction (getActionTypeName (), componentManager, "");
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVAliasAction (getActionTypeName (), componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVAliasActionFactory
