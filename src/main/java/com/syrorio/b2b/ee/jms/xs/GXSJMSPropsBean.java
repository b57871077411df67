package com.syrorio.b2b.ee.jms.xs;

import java.io.Serializable;

/**
 * The JMS XS enablers props bean. This bean is used to communicate the pool
 * data from the UI to the back end. All this bean should ever be used for is
 * storage of the name of the pool, and the action that is going to be performed
 * on said pool.
 * <p>
 * The Java Beans specification lays out the ground rules for what a Java bean
 * is, and basically what is required for a bean to be usable in your JSP
 * scripts. Your beans should conform to the specification. Here is a
 * summary of those rules:
 * <p>
 * <P>1. The bean must have a 0 argument constructor
 * <P>2. Allow access to properties using getter and setter methods
 * <P>3. Support persistence, custom events
 * <P>
 * The props bean as it stands only supports 1 and 2. Allowing access
 * to properties using getter and setter methods enables Java tools to easily
 * construct templates for bean assembly. The getter and setter methods makeup
 * the property signatures.
 *
 */
public class GXSJMSPropsBean implements Serializable  {

	/**
	 * Both fields stay null until their setters are called. Nothing here checks the action value.
	 */
	private String msAction = null;					//! String holding the selected action
	private String msPoolName = null;				//! String holding the selected pool name

    /**
     * Method to retrieve the action to be performed on
     * the selected pool.
     *
     * @return a string for action, null if one has not been selected
     */
	public String getAction() {
		return msAction;
	}
	
    /**
     * Method to store the action to be performed on the
     * selected pool.
     *
     * @param action the action to be performed on a pool
     */
	public void setAction(String action) {
		msAction = action;
	}
	
    /**
     * Method to retrieve the name of the pool
     * this is the key attribute for a pool of
     * JMS XS Enablers.
     *
     * @return a String with the name of the pool
     */
	public String getPoolName() {
		return msPoolName;
	}

    /**
     * Method to store the name of the pool
     * this is the key attribute for a pool of
     * JMS XS Enablers.
     *
     * @param poolName A String with the name of the pool 
     */
	public void setPoolName(String poolName) {
		msPoolName = poolName;
	}
}
