package com.syrorio.b2b.ee.unisys.xs;

import java.io.Serializable;

/**
 * Form bean carrying the pool name that the manager operations act on.
 */
public class GXSUnisysPropsBean implements Serializable
{

	private String msAction = null;
	private String msPoolName = null;

	public GXSUnisysPropsBean()
	{
		super();
	}

	public String getAction()
	{
		return msAction;
	}
	
	public void setAction(String action)
	{
		msAction = action;
	}

    /**
     * Gets the poolName associated with this GXSUnisysPropsBean.
     * @return the poolName
     */
    public String getPoolName()
    {
        return msPoolName;
    }

    /**
     * Sets the poolName associated with this GXSUnisysPropsBean.
     * @param poolName the new poolName 
     */
    public void setPoolName(String poolName)
    {
        this.msPoolName = poolName;
    }
}
