/*
 * Manages pools of the "HP3000 Logon Connection" type through the inherited pool operations. It
 * supplies "hp3000logon" as the key for the display graphic and reads the version from the hp3000
 * configuration element.
 */
package com.syrorio.b2b.ee.ericom.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public class GXSHP3000PoolMgrBean extends GXSTerminalPoolMgrBean 
{

   public String getPoolType() 
   {
      return "HP3000 Logon Connection"; 
   }

   public String getResourceKey() 
   {
      return("hp3000logon");
   }

   public String getVersionName() 
   {
	   String sVersion = null;
	   try {
      	GNVConfig gnvCfg = new GNVConfig();
      	Element nVersion = gnvCfg.getXObjectElement("hp3000");
      	sVersion = gnvCfg.getChildNodeString("ENABLER_VERSION", nVersion, true);
	   } catch( GNVException e) {
      	// On a configuration error the stack trace is printed and null is returned.
      	e.printStackTrace();
	   }
      return(sVersion);
   }
}
