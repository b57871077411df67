/*
 * Supplies the design-time side of the Oracle table service adapter: it registers one connection
 * type label with the property names that type accepts, and picks the Swing panel used to edit a
 * connection's shared or private properties. Both panel methods compare against that same label,
 * so the label in getConnectionTypes and the two comparisons must stay identical or no panel is
 * produced.
 */
package com.syrorio.b2b.ee.orac.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseServiceAdapterInterface;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFServiceConnectionProperties;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFServicePrivateConnectionProperties;
import com.syrorio.b2b.ee.jca.dt.IGVServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

public final class GVOracTableServiceAdapterInterface
extends GVIWAFBaseServiceAdapterInterface
implements IGVServiceAdapterInterface {

   public GVOracTableServiceAdapterInterface() throws GVException {
      // The adapter type key passed to the base class; the runtime adapter interface passes the
      // same value through its constant.
      super("oractableservice");
   }

   protected GNVResourceBundle getBundle() {
      // Messages come from the design-time bundle, not the runtime one.
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.orac.dt.service.DTMessages");
   }

   @Override
   public Enumeration getConnectionTypes() {
      // Callers receive these names in exactly this insertion order through the enumeration.
      Vector lConnInfo = new Vector<>();
      lConnInfo.addElement("host");
      lConnInfo.addElement("port");
      lConnInfo.addElement("sid");
      lConnInfo.addElement("user");
      lConnInfo.addElement("password");
      lConnInfo.addElement("interval");
      lConnInfo.addElement("query");
      lConnInfo.addElement("postquery");
      lConnInfo.addElement("nodename");
      lConnInfo.addElement("postdelete");
      lConnInfo.addElement("metadata_connname");
      lConnInfo.addElement("jca_maxPoolSize");
      // Pairs the single connection type label with its property names, so the returned
      // enumeration holds exactly one element.
      GNVKeyValuePair lPair = new GNVKeyValuePair("Oracle Applications Service Connection", lConnInfo);

      Vector lConnsVect = new Vector<>();
      lConnsVect.addElement(lPair);
      return lConnsVect.elements();
   }

   public JPanel getConnectionPropertiesPanel(GNVConnectionComponent aComponent,
         GVFrame aFrame,GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
   throws Exception {

      JPanel lProps = null;

      // get connection type from screen
      String lsConnType = aInfoPanel.getSelectedItemForConnectionDesc();
      String lsThin = "Oracle Applications Service Connection";
      // Any other selected type leaves lProps null, so the caller gets null instead of a panel; a
      // null selection would throw NullPointerException here.
      if (lsConnType.equals(lsThin)) {
         lProps = new GVIWAFServiceConnectionProperties( aComponent, aFrame, aInfoPanel,
               abIsNewSession);
      }
      return lProps;
   }

   public JPanel getPrivateConnectionPropertiesPanel(IGNVPrivateConnectionProperties aComponent,
         GVFrame aFrame,GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
   throws Exception {

      JPanel lProps = null;

      // get connection name from screen
      String lCompName = aInfoPanel.getSelectedItemForConnectionDesc();
      GNVConnectionComponent lComponent = null;
      GNVXObjectFactory lFactory = aFrame.getGNVXObjectFactory();
      String lsConnType = "connection";
      // Looks up the object of kind connection with that name through the frame's factory; the
      // cast assumes the factory hands back a connection component.
      lComponent = (GNVConnectionComponent)lFactory.createXObjectByName(lsConnType,
            lCompName);
      // When no connection of that name exists, the method returns null without building a panel.
      if (lComponent != null) {
         lsConnType = lComponent.getConnectionType();
         String lsThin = "Oracle Applications Service Connection";
         if (lsConnType.equals(lsThin)) {
            lProps = new GVIWAFServicePrivateConnectionProperties( aComponent, aFrame, aInfoPanel,
                  abIsNewSession);
         }
      }
      return lProps;
   }
}
