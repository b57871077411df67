/*
 * Supplies GNVDecisionAction objects under the type name "decisionaction", which both overloads
 * pass to the action. Without an element, the action gets an empty string as its third argument;
 * otherwise it receives the XML element to be built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVDecisionAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVDecisionActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVDecisionActionFactory ()
      {
        super ();
        setActionTypeName ("decisionaction");
      }   // end GNVDecisionActionFactory()
    
    public IGNVGemAction createAction (final GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVDecisionAction (getActionTypeName (),
            componentManager, "");
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (final GNVActionComponent componentManager,
        final Element elem)
      {
        return (IGNVGemAction) new GNVDecisionAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVDecisionActionFactory
