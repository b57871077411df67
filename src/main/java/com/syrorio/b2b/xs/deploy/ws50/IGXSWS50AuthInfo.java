package com.syrorio.b2b.xs.deploy.ws50;

import com.ibm.websphere.management.AdminClient;

import javax.security.auth.login.LoginContext;

/**
 * Gives code such as the app manager proxy access to the admin connection and JAAS login of a
 * WebSphere deployment bean.
 */
public interface IGXSWS50AuthInfo {

	/**
	 * Method to return the admin client configured on the implementing
	 * class.
	 * @return The admin client.
	 */
	public AdminClient getAdminClient();
	/**
	 * Method to determine if security is turned on for
	 * WAS 5.0.
	 * @return True if security enabled, else false.
	 */
	public boolean isSecurityEnabled();
	/**
	 * Method to return the 5.0 login context.
	 * @return The LoginContext to WAS 5.0.
	 */
	public LoginContext getLoginContext();
}
