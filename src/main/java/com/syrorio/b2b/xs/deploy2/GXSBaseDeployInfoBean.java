package com.syrorio.b2b.xs.deploy2;

import java.io.Serializable;

/**
 *
 * Class which processes variables from the deploy servlet.
 */
public class GXSBaseDeployInfoBean
   implements Serializable
{
    // Deploy request parameters
    private String msArchive = "";
  
    // Getters/setters for params follow.
    public String getArchive() { return msArchive; }
    /**
     * Accepts null; until set, the getter returns "". The deploy handler reads this bean from the
     * session attribute "Props".
     */
    public void setArchive(String s) { msArchive = s; }
}
