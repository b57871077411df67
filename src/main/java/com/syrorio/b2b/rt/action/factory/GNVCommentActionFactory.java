/*
 * Supplies GNVCommentAction objects under the type name "commentaction", which both overloads pass
 * to the action. Without an element, the action gets an empty string as its third argument;
 * otherwise it receives the XML element to be built from.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVCommentAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVCommentActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVCommentActionFactory ()
      {
        super ();
        setActionTypeName ("commentaction");
      }   // end GNVCommentActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVCommentAction (getActionTypeName (),
            componentManager, "");
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVCommentAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVCommentActionFactory
