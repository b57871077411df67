package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVCommentAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Factory for the "listaction" type. The no-element overload builds a comment action, not a list
 * action, so a list action only comes from an element.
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
     * Builds a GNVCommentAction with an empty string under the "listaction" type name.
     */
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVCommentAction (getActionTypeName (),
            componentManager, "");
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVActionList (componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVActionListFactory
