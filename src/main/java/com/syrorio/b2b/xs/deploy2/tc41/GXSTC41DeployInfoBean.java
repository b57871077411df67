package com.syrorio.b2b.xs.deploy2.tc41;

import com.syrorio.b2b.xs.deploy2.GXSBaseDeployInfoBean;
import com.syrorio.shr.codec.Base64Encoder;

import java.io.Serializable;

/**
 * Tomcat manager credentials and port, used to build the manager URL. The defaults are user
 * "tomcat", an empty password and port 8080.
 */
public class GXSTC41DeployInfoBean extends GXSBaseDeployInfoBean
		implements Serializable
{
	/**
	 * Default constructor
	 */
	public GXSTC41DeployInfoBean()
	{
	}

	/**
	 * Retrieves the msSystemUser.
	 * @return String
	 */
	public String getSystem_user()
	{
		return msSystemUser;
	}

	/**
	 * Sets the msSystemUser.
	 * @param msSystemUser The msSystemUser to set
	 */
	public void setSystem_user(String msSystemUser)
	{
		this.msSystemUser = msSystemUser;
	}

	/**
	 * Retrieves the msSystemPswd.
	 * @return String
	 */
	public String getSystem_pswd()
	{
		return msSystemPswd;
	}

	/**
	 * Returns the password Base64-encoded. This is only an encoding.
	 */
	public String getEncodedSystemPswd()
	{
	    return (new Base64Encoder(msSystemPswd)).processString();
	}

	/**
	 * Sets the msSystemPswd.
	 * @param msSystemPswd The msSystemPswd to set
	 */
	public void setSystem_pswd(String msSystemPswd)
	{
		this.msSystemPswd = msSystemPswd;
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


	private String msSystemUser = "tomcat";
	private String msSystemPswd = "";
	private int miServerPortNumber =8080;

}
