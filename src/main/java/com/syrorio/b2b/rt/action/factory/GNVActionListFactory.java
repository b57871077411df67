package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Factory for the "listaction" type; both overloads build a GNVActionList.
 */
public class GNVActionListFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVActionListFactory ()
      {
        super ();
        setActionTypeName ("listaction");
      }   // end GNVActionListFactory()
    
    /**
     * Builds an empty GNVActionList.
     */
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVActionList (componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVActionList (componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVActionListFactory
