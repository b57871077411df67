/*
 * Supplies GNVReadFileAction objects. As a GNVDocIOActionFactory subclass, it keeps that factory's
 * HTTP and FTP connection types.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVReadFileAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVReadFileActionFactory
    extends GNVDocIOActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVReadFileActionFactory ()
      {
        super ();
        // Follows super(), which sets "docioaction", so "readfileaction" is the name every action
        // built here receives.
        setActionTypeName ("readfileaction");
      }   // end GNVReadFileActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return (IGNVGemAction) new GNVReadFileAction (getActionTypeName (),
            componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVReadFileAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVReadFileActionFactory
