/*
 * Declares the settings a servlet deployable exposes: URL pattern, load-on-startup order, security
 * role, run-as identity, named init parameters with an encrypt flag, and whether it is a JSP.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.deploy2.IGNVDeployable;

import java.util.Iterator;

public interface IGNVServletDeployable extends IGNVDeployable {

	public String getUrlpattern();

	public void setUrlpattern(String urlpattern);
	
	public int getLoadonstartup();

	public void setLoadonstartup(int loadonstartup);
	
	public void setSecurityrole(String role);
	
	public String getSecurityrole();

	public void setRunas(String runas);
	public String getRunas();

	/**
	 * The SOAP and timer deployables in these files always pass true for bEncrypt.
	 */
	public void setInitparamValue(String name, String value, boolean bEncrypt);	

	public String getInitparamValue(String name);
	
	public Iterator getInitparams();
	
 	public boolean isJsp();

}
