package com.syrorio.b2b.xs.deploy.sssw;

import com.syrorio.b2b.xs.deploy.IGXSDeployConstants;

/**
 * Keys and template paths used when deploying to this server type.
 */
public interface IGXSS3DeployConstants extends IGXSDeployConstants 
{
 	/** DB name */
 	public static final String PARAM_DB_NAME = "db_name";

 	/** DB user name */
 	public static final String PARAM_USER_NAME = "user_name";

 	/** DB password */
 	public static final String PARAM_PWORD = "password";

 	/** DB Server name */
 	public static final String PARAM_SERVER_NAME = "server_name";
 
 	/** File path of the EJB-Res template. */
 	public static final String EJB_RES_TEMPLATE_FILE = "com/syrorio/b2b/rt/deploy/ejb/xcs-res-template.jar";
 
 	/** File path of the EJB-Base template. */
 	public static final String EJB_BASE_TEMPLATE_FILE = "com/syrorio/b2b/rt/deploy/ejb/xcs-template.jar";
}
