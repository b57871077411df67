package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Factory for the "exitaction" type. Both overloads return null, so callers must handle a null
 * action.
 */
public class GNVExitActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVExitActionFactory ()
      {
        super ();
        setActionTypeName ("exitaction");
      }   // end GNVExitActionFactory()
    
    /**
     * Always returns null.
     */
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return null;
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return null;
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVExitActionFactory
