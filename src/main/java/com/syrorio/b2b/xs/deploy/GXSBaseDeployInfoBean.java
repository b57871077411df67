package com.syrorio.b2b.xs.deploy;

import java.io.Serializable;

/**
 This represents the basic deployment implementation of a bean that can be used to
 get and set the deployment data.
 It is called as follows, via the jsp:useBean tag:
 <UL>
    <LI>&lt;jsp:useBean id="<I>varname</I>" scope="<I>request</I>" class="<I>t_classImpl_c</I>"/&gt;</LI>
    <LI>&lt;jsp:setProperty name="<I>varname</I>" property="jarname" value="<I>jarname</I>"/&gt;</LI>
    <LI>&lt;jsp:getProperty name="<I>varname</I>" property="jarname" /&gt;</LI>
 </UL>
It can also be used to represent a specific server's deployment process as follows:
<UL>
	<LI>(WebSphere Express)<br/>Default is: <code>com.syrorio.b2b.xs.deploy.GXS_WasxDeployInfoBean</code><BR/>
	  	Extends this class by adding the following property:<BR/>
	    <UL><LI>type = set/getType</LI>
	    </UL></LI>
	<LI>(WebSphere Advanced)<br/>Default is: <code>com.syrorio.b2b.xs.deploy.GXS_WaspDeployInfoBean</code><BR/>
	  	Extends this class by adding the following properties:<BR/>
	    <UL>
	    	<LI>ejbjarName = set/getEjbjarName</LI>
	    	<LI>jarLocation = set/getJarLocation</LI>
	    </UL></LI>
	<LI>(BEA WebLogic Server)<br/>Default is: <code>com.syrorio.b2b.xs.deploy.GXS_WlsDeployInfoBean</code><BR/>
	  	Extends this class by adding the following properties:<BR/>
	    <UL>
	        <LI>createTables = set/getCreateTables</LI>
	    	<LI>ejbTablename = set/getEjbTablename</LI>
	    </UL></LI>
	<LI>(WebSphere Version 4)<br/>Default is: <code>com.syrorio.b2b.xs.deploy.GXS_Was4DeployInfoBean</code><BR/>
	  	Extends this class by adding the following properties:<BR/>
	    <UL>
	    	<LI>autoCreate = set/getAutoCreate</LI>
	    	<LI>typeBindings = set/getTypeBindings</LI>
	    	<LI>dbName = set/getDbName</LI>
	    	<LI>dbSchema = set/getDbSchema</LI>
	    	<LI>dbUser = set/getDbUser</LI>
	    	<LI>dbPwd = set/getDbPwd</LI>
	    	<LI>dbDriver = set/getDbDriver</LI>
	    	<LI>deploymentCode = set/getDeploymentCode</LI>
	    	<LI>jndiName = set/getJndiName</LI>
	    	<LI>sequenceGenerator = set/getSequenceGenerator</LI>
	    	<LI>dbType = set/getDbType</LI>
	    	<LI>dbDataSourceJndiName = set/getDbDataSourceJndiName</LI>
	    	<LI>doBatch = set/getDoBatch</LI>
	    	<LI>batchSize = set/getBatchSize</LI>
	    	<LI>queryOptimize = set/getQueryOptimize</LI>
	    	<LI>autoIndex = set/getAutoIndex</LI>
	    	<LI>createIndex = set/getCreateIndex</LI>
	    	<LI>createDatabase = set/getCreateDatabase</LI>
	    	<LI>createSystemTables = set/getCreateSystemTables</LI>
	    	<LI>dmlFile = set/getDmlFile</LI>
	    </UL></LI>
</UL>
@see com.syrorio.b2b.xs.deploy.GXSBasicDeployInput
@see com.syrorio.b2b.xs.deploy.GXSProcessDeployInfoBean
@see com.syrorio.b2b.xs.deploy.GXS_WasxDeployInfoBean
@see com.syrorio.b2b.xs.deploy.GXS_WaspDeployInfoBean
@see com.syrorio.b2b.xs.deploy.GXS_WlsDeployInfoBean
@see com.syrorio.b2b.xs.deploy.GXS_Was4DeployInfoBean
  */
public class GXSBaseDeployInfoBean implements Serializable
{
	/**
	 * Starts as an empty string rather than null, so a getJarname call made before any setJarname
	 * returns "", not null. A later setJarname(null) can still store null.
	 */
	private String msJarname = "";

	/** Creates a basic deployment bean. */
	public GXSBaseDeployInfoBean()
	{
		// The bean needs a public no-argument constructor because jsp:useBean instantiates the
		// class by name. Subclasses that add deployment properties rely on this constructor too.
		super();
	}

	/**
	 This returns the Jar file name entered by the user for deployment.
	 @return The Jar file name when the form is submitted.
	 */
	public String getJarname() { return msJarname; }

	/**
	 This sets the Jar file name entered by the user for deployment.
	 @param asJarname The Jar file name when the form is submitted.
	 */
	public void setJarname(String asJarname) { msJarname = asJarname; }
}
