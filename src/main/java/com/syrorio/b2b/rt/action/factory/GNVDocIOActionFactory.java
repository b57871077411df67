/*
 * Builds GNVDocIOAction objects under "docioaction". It adds an FTP connection type, with userid,
 * password and timeout fields, to the three HTTP types registered by its superclass.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVDocIOAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVDocIOActionFactory
    extends GNVHttpBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public static final String ACTION_DOC_IO_NAME = "docioaction";
    public static final String FTP_CONN_TYPE = "FTP Authentication";
    
    public GNVDocIOActionFactory ()
      {
        super ();
        
        // Runs after super(), so the FTP type becomes the fourth entry. The type name is set last,
        // and the composer resource and read-file subclasses replace it in their own constructors.
        Vector vv = new Vector ();
        vv.addElement ("userid");
        vv.addElement ("password");
        
        vv.addElement ("timeout");
        addConnection (FTP_CONN_TYPE, vv);
        setActionTypeName (ACTION_DOC_IO_NAME);
      }   // end GNVDocIOActionFactory()
    
    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        // The blank action gets an empty string where the other overload passes an element.
        return (IGNVGemAction) new GNVDocIOAction (getActionTypeName (),
            componentManager, "");
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return (IGNVGemAction) new GNVDocIOAction (getActionTypeName (),
            componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVDocIOActionFactory
