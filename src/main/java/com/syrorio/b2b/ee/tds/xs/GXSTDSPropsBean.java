package com.syrorio.b2b.ee.tds.xs;

import java.io.Serializable;

/**
 * The class object for handling the properties required by connection pools.
 */
public class GXSTDSPropsBean implements Serializable{
	
	/**
	 * Stores the name of the action to perform
	 */
	private String msAction = null;
	
	/**
	 * Stores the pool name
	 */
	private String msPoolName = null;
	
	/**
	 * Default Initializer of the property action bean.
	 */
	public GXSTDSPropsBean(){
		super();	
	}
	
	/**
	 * Gets the action descriptor stored.
	 */
	public String getAction() {
		return this.msAction;
	}
	
	/**
	 * Sets the Action to perform
	 */
	public void setAction(String iAction){
		this.msAction=iAction;
	}
	
	/**
	 * Gets the name of the Pool to perform action on.
	 */
	public String getPoolName(){
		return this.msPoolName;
	}
	
	/**
	 * Sets the name of the Pool to perform action on.
	 */
	public void setPoolName(String iPoolName){
		this.msPoolName=iPoolName;
	}
	
}
