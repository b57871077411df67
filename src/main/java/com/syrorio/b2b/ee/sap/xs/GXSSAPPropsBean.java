/*
 * Carries form input for a pool action: pool name, maximum pool size and an action string.
 * GXSSAPPoolMgrBean's reset and recreate overloads read only the name and size. The action is only
 * stored here.
 */
package com.syrorio.b2b.ee.sap.xs;

import java.io.Serializable;

public class GXSSAPPropsBean implements Serializable 
{
	private int miMaxPoolSize = 0;
	private String msAction = null;
	private String msPoolName = null;
	
	public GXSSAPPropsBean()
	{
		// Defaults to 5 when no size is set, while the name and action stay null.
		miMaxPoolSize = 5;
	}
	
	public int getMaxPoolSize()
	{
		return miMaxPoolSize;
	}
	
	public void setMaxPoolSize(int maxPoolSize)
	{
		miMaxPoolSize = maxPoolSize;
	}

	public String getAction()
	{
		return msAction;
	}
	
	public void setAction(String action)
	{
		msAction = action;
	}
	
	public String getPoolName()
	{
		return msPoolName;
	}
	
	public void setPoolName(String name)
	{
		msPoolName = name;
	}

}
