/*
 * Holds the settings the deploy handler reads: system user and password, database name, server
 * port and bin directory. The constructor derives the bin directory from the configured system
 * directory. The user, password, database and port have setters with preset defaults, while the
 * bin directory has none.
 */
package com.syrorio.b2b.xs.deploy2.novl;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.deploy2.GXSBaseDeployInfoBean;
import com.syrorio.shr.codec.Base64Encoder;

import java.io.File;
import java.io.Serializable;

public class GXSNovlDeployInfoBean extends GXSBaseDeployInfoBean
		implements Serializable
{
	/**
	 * Default constructor
	 */
	public GXSNovlDeployInfoBean()
	{
		// For a system directory /opt/app/system this yields the canonical path /opt/app/bin; any
		// Throwable is swallowed, leaving msBinDir null.
		try
		{
			GNVConfig filePath = new GNVConfig(false);
			File systemDir = new File(filePath.getSystemDirectory());
			msBinDir = new File(systemDir.getParentFile(),
								"bin").getCanonicalPath();
		}
		catch (Throwable t) {}
	}

	public String getSystem_user()
	{
		return msSystemUser;
	}

	public void setSystem_user(String msSystemUser)
	{
		this.msSystemUser = msSystemUser;
	}

	public String getSystem_pswd()
	{
		return msSystemPswd;
	}

	public String getEncodedSystemPswd()
	{
	    // Base64-encodes the password, which is empty unless set.
	    return (new Base64Encoder(msSystemPswd)).processString();
	}

	public void setSystem_pswd(String msSystemPswd)
	{
		this.msSystemPswd = msSystemPswd;
	}

	public void setDatabase(String msDatabase)
	{
		this.msDatabase = msDatabase;
	}

	public String getDatabase()
	{
		return msDatabase;
	}

	protected String getBinDir()
	{
		return msBinDir;
	}
    /**
     * Retrieves the miServerPortNumber.
     * @return int
     */
    public int getServerPortNumber()
    {
        return miServerPortNumber;
    }

    /**
     * Sets the miServerPortNumber.
     * @param piPortNumber The port number to set
     */
    public void setServerPortNumber(int piPortNumber)
    {
        miServerPortNumber = piPortNumber;
    }


	private String msSystemUser = "silverstream";
	private String msSystemPswd = "";
	private String msBinDir;
	private String msDatabase = "";
	/**
	 * The default port of 80 makes the handler target "localhost:80".
	 */
	private int miServerPortNumber =80;
}
