/*
 * Configures a JSP-based service trigger as a servlet deployment with no class name, a fixed
 * output type and a URL pattern derived from its name; validate reports only an empty URL pattern.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import org.w3c.dom.Element;

public class GNVJspDeployable extends GNVServletDeployable
{
  public static final String TYPE_NAME = "jsp";
  
  public GNVJspDeployable ()
  {
    // don't internationalize text below
    setDescription ("An exteNd Composer JSP based service trigger that invokes an exteNd Composer service");
    setClassname (""); // classname is not required for JSP's
  }
  
  public GNVJspDeployable (Element element) throws GNVException
  {
    super (element);
  }
  
  public GNVJspDeployable (GNVXObject oXObject)
  {
    this();
    setName (createName(oXObject));
    setProject (oXObject.getProjectName());
    // Must run after setName, because the pattern is the name converted to a Java identifier.
    setUrlpattern (GNVStringUtil.convertToJavaIdentifier(getName()));
  }   
  
  // the output type is fixed; setting it has no effect
  public void setOutputtype (int output)
  {
  }
  
  public int getOutputtype ()
  {
    // Returns 3 whatever setOutputtype was given.
    return 3;
  }
  
  public boolean isJsp()
  {
    return true;
  }
  
  public String getType ()
  {
    return TYPE_NAME;
  }

  public String getXObjectType ()
  {
    return TYPE_NAME;
  }

  public NviPropertyMap createPropertyMap()
  {
    PIPropertyMap oMap = new PIPropertyMap(null);
    oMap.put ("Securityrole", getSecurityrole());
    oMap.put("Runas", getRunas());
    oMap.put ("Urlpattern", getUrlpattern());
    // Load-on-startup is boxed because the property map holds objects.
    oMap.put ("Loadonstartup", new Integer (getLoadonstartup()));
    
    return oMap;
  }

  
  public void validate (StringBuffer sbErrors)
  {
    if (GNVStringUtil.isEmpty (getUrlpattern()))
      sbErrors.append (new GNVMessage ("rt010903", null, new Object[] { getTypeDisplayName(), getName(), "URL" }).getDetail());
  }
}
