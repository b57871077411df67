package com.syrorio.b2b.ee.telnet.xs;

import java.io.Serializable;

/**
 * Property bean passed to the telnet pool javabeans
 */
public class GXSTelnetPropsBean implements Serializable {
	/**
	 * Action property
	 */
	private String msAction = null;
	/**
	 * Pool name property
	 */
	private String msPoolName = null;
	
  /**
   * Default Constructor
   */
    public GXSTelnetPropsBean() 
    {
    }

    /**
     * Gets Action property
     */
    public String getAction()
    {
    	// Null until set; the bean assigns no default.
    	return msAction;
    }
    /**
     * Sets Action property
     */
    public void setAction(String action) 
    {
    	msAction = action;
    }

    /**
     * Gets Pool name property.
     */
    public String getPoolName()
    {
    	return msPoolName;
    }
    /**
     * Sets Pool name property.
     */
    public void setPoolName(String poolname) {
    	// The pool operations match this value exactly against pool names; a null value matches no
    	// pool.
    	msPoolName = poolname;
    }

}
