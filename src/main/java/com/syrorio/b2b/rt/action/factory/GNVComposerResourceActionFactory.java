/*
 * Supplies GNVComposerResourceAction objects. As a GNVDocIOActionFactory subclass, it inherits the
 * three HTTP connection types and the FTP type.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVComposerResourceAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVComposerResourceActionFactory
    extends GNVDocIOActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVComposerResourceActionFactory ()
      {
        super ();
        // Has to follow super(), which sets "docioaction"; this later call leaves the name as
        // "composerresourceaction" for every action built here.
        setActionTypeName ("composerresourceaction");
      }   // end GNVComposerResourceActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVComposerResourceAction (getActionTypeName (),
            componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVComposerResourceAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVComposerResourceActionFactory
