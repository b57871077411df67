/*
 * Declares the settings an EJB deployable exposes as getters and setters: bean, home and remote
 * classes, EJB type, JNDI path, session type and transaction attribute.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.deploy2.IGNVDeployable;

public interface IGNVEJBDeployable extends IGNVDeployable {

	public String getEjbclass();
	
	public void setEjbclass(String ejbclass); 
	
	public String getEJBType();

	public void setEJBType(String type);

	public String getHomeclass();
	
	public void setHomeclass(String homeclass); 
	
	public String getJndipath();
	
	public void setJndipath(String jndipath);
	
	public void setRemoteclass(String remoteclass); 
	
	public String getSessiontype(); 
	
	public void setSessiontype(String sessiontype); 

	public String getTransattr(); 
	
	public void setTransattr(String transattr); 

}
