/*
 * Describes the Oracle table service adapter at runtime: its adapter type key, the one connection
 * type it offers with that type's property names, and the target option and config type tied to
 * that type. Methods taking a connection type name recognise only that one label and return null
 * for any other. Action descriptions come from a localised message, and request matching is
 * switched off.
 */
package com.syrorio.b2b.ee.orac.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseServiceAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

public final class GNVOracTableServiceAdapterInterface
extends GNVIWAFBaseServiceAdapterInterface
implements IGNVServiceAdapterInterface {

   // IWAF specific constants
   public final static String GNV_ADAPTER_TYPE_ORACTABLE_SERVICE = "oractableservice";
   /**
    * Returned by getTargetOption for the single supported connection type.
    */
   public final static String GNV_IWAF_TABLELISTENER_OPTION = "Table Listener";

   // Oracle Table Thin Protocol specific constants
   public final static String GNV_ORAC_THIN_HOST_TYPE = "host";
   public final static String GNV_ORAC_THIN_PORT_TYPE = "port";
   public final static String GNV_ORAC_THIN_SID_TYPE = "sid";
   public final static String GNV_ORAC_THIN_USER_TYPE = "user";
   public final static String GNV_ORAC_THIN_PASSWORD_TYPE = "password";
   public final static String GNV_ORAC_RT_INTERVAL_TYPE = "interval";
   public final static String GNV_ORAC_RT_QUERY_TYPE = "query";
   public final static String GNV_ORAC_RT_POSTQUERY_TYPE = "postquery";
   public final static String GNV_ORAC_RT_NODENAME_TYPE = "nodename";
   public final static String GNV_ORAC_RT_POSTDELETE_TYPE = "postdelete";

   /**
    * The one connection type label; it must match the label the design-time adapter interface
    * registers and compares against.
    */
   public final static String GNV_IWAF_ORACAPPS_SERVICE_CONN = "Oracle Applications Service Connection";

   public GNVOracTableServiceAdapterInterface() throws GNVException {
      super(GNV_ADAPTER_TYPE_ORACTABLE_SERVICE);
   }

   protected GNVResourceBundle getBundle() {
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.orac.rt.service.RTMessages");
   }

   public String getIWAFAdapterName()
   {
      // Taken from GNVOracAdapter so both classes report the same adapter name.
      return GNVOracAdapter.GNV_IWAF_ORAC_ADAPTER_NAME;
   }

   public Enumeration getConnectionTypes() {
      Vector lConnInfo = new Vector<>();

      // Base IWAF parameter names go in first, so the Oracle-specific names follow them in the
      // enumeration.
      super.addIWAFConnParamTypes(lConnInfo);

      lConnInfo.addElement(GNV_ORAC_THIN_HOST_TYPE);
      lConnInfo.addElement(GNV_ORAC_THIN_PORT_TYPE);
      lConnInfo.addElement(GNV_ORAC_THIN_SID_TYPE);
      lConnInfo.addElement(GNV_ORAC_THIN_USER_TYPE);
      lConnInfo.addElement(GNV_ORAC_THIN_PASSWORD_TYPE);
      lConnInfo.addElement(GNV_ORAC_RT_INTERVAL_TYPE);
      lConnInfo.addElement(GNV_ORAC_RT_QUERY_TYPE);
      lConnInfo.addElement(GNV_ORAC_RT_POSTQUERY_TYPE);
      lConnInfo.addElement(GNV_ORAC_RT_NODENAME_TYPE);
      lConnInfo.addElement(GNV_ORAC_RT_POSTDELETE_TYPE);
      // These two names have no constant here; they are spelled the same way in the design-time
      // list.
      lConnInfo.addElement("metadata_connname");
      lConnInfo.addElement("jca_maxPoolSize");
      GNVKeyValuePair lPair = new GNVKeyValuePair(GNV_IWAF_ORACAPPS_SERVICE_CONN, lConnInfo);

      Vector lConnsVect = new Vector<>();
      lConnsVect.addElement(lPair);
      return lConnsVect.elements();
   }

   public String getTargetOption(String asConnTypeName) {
      String lsOption = null;

      // Calling equals on the argument means a null name throws NullPointerException, while any
      // other unknown name yields null.
      if (asConnTypeName.equals(GNV_IWAF_ORACAPPS_SERVICE_CONN)) {
         lsOption = GNV_IWAF_TABLELISTENER_OPTION;
      }

      return lsOption;
   }

   public String getConfigType(String asConnTypeName) {
      String lsCfgType = null;

      if (asConnTypeName.equals(GNV_IWAF_ORACAPPS_SERVICE_CONN)) {
         // Only the supported connection type gets a config type; every other name leaves the
         // result null.
         lsCfgType = "channel_";
      }

      return lsCfgType;
   }

   public String getActionDescription(String asExpr) {
      // Wraps the expression in a PROPERTY element named Expression, so an expression a > 1
      // becomes <PROPERTY Name=Expression>a > 1</PROPERTY>, and passes it as the single argument
      // of the message key.
      GNVOracServiceMessage lMsg =
         new GNVOracServiceMessage("rtORACSERVICE0000100",
                                   new Object[] {"<PROPERTY Name=Expression>" +
                                   asExpr +
                                   "</PROPERTY>"});

      return lMsg.getText();
   }


   /**
    * The arguments are never examined and no exception is raised despite the throws clause.
    */
   public boolean isRequestMatch( IGNVAdapterActionObject aAdapterAction, IGNVRecord aRecord )
   throws GNVException
   {
      // requests are never matched
      return false;
   }
}
