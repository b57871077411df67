/*
 * Manages pools of the "DG Logon Connection" type through the inherited pool operations. It
 * supplies "dglogon" as the key for the display graphic and reads the version from the dg
 * configuration element.
 */
package com.syrorio.b2b.ee.ericom.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public class GXSDGPoolMgrBean extends GXSTerminalPoolMgrBean 
{
   public String getPoolType() 
   {
      return "DG Logon Connection"; 
   }

   public String getResourceKey() 
   {
      return("dglogon");
   }

   public String getVersionName() 
   {
	   String sVersion = null;
	   try {
      	GNVConfig gnvCfg = new GNVConfig();
      	Element nVersion = gnvCfg.getXObjectElement("dg");
      	sVersion = gnvCfg.getChildNodeString("ENABLER_VERSION", nVersion, true);
	   } catch( GNVException e) {
      	// On a configuration error the stack trace is printed and null is returned.
      	e.printStackTrace();
	   }
      return(sVersion);
   }
}
