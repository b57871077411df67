/*
 * Supplies the admin client, security flag and login context that GXSWS50AppManagerProxy needs.
 */
package com.syrorio.b2b.xs.deploy2.ws50;

import com.ibm.websphere.management.AdminClient;

import javax.security.auth.login.LoginContext;

/**
 * Interface that holds auth info
 */
public interface IGXSWS50AuthInfo
{
	AdminClient getAdminClient();
	
	boolean isSecurityEnabled();
	
	LoginContext getLoginContext();

}
