/*
 * Holds one deployment profile: its settings, per-project variable lists and the deployables to
 * deploy, which it reads from and writes to DOM elements. The constructor takes a snapshot of the
 * named values of the project configuration and of each sub-factory into mProjectVars. readFromDOM
 * then overwrites matching values from saved data and rebuilds deployables through the deployment
 * factory. validate gathers errors from every deployable, plus duplicate servlet URL patterns and
 * EJB JNDI paths, and throws them all as one GNVException.
 */
package com.syrorio.b2b.rt.deploy2;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.IGNVEJBDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.IGNVServletDeployable;
import com.syrorio.b2b.rt.factory.GNVDeployXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVDeployProfile extends GNVXObject implements IGNVGeneralProperties, IGNVDeployProfileConstants 
{	                      

  protected String msObjectName = null;
  protected String msContext = null;
  protected String msBaseURL = null;
  protected String msStagingDir = null;  
  protected String msResourceURL = null;
  protected String msSecurityRole = null;
  /**
   * Deployables in insertion order. Null is never added, but the same deployable can appear more
   * than once.
   */
  protected ArrayList mDeployables = new ArrayList();
  /**
   * Maps a project name to a Vector of GNVKeyValuePair. The key "Main Project:" holds the main
   * project's variables, and each other key is an object factory key.
   */
  protected HashMap mProjectVars = new HashMap();
  
  public GNVDeployProfile(GNVXObjectFactory prClient, String prsTypeName) {
    super(prClient, prsTypeName);
    // Must run at construction so that synchDeployVars in readFromDOM has variable lists to
    // update.
    addProjectVars();
  }

  public void setName(String name) {
    super.setName(name);    
  }

  public Element readFromDOM(Element parent) {
    super.readFromDOM(parent);
    Element elDeployProfile = GNVBase.getSubElement(parent, "DEPLOY_PROFILE");
    // The name is cleaned before it is stored, so a read followed by a write can change it.
    setObjectName( getValidDeploymentObjectName(GNVBase.getSubElementString(elDeployProfile, "OBJECT_NAME")) );
    setContext( GNVBase.getSubElementString(elDeployProfile, "CONTEXT") );
    setBaseURL( GNVBase.getSubElementString(elDeployProfile, "BASE_URL") );
    setStagingDir( GNVBase.getSubElementString(elDeployProfile, "STAGING_DIR") );
    setResourceURL( GNVBase.getSubElementString(elDeployProfile, "RESOURCE_URL") );
    setSecurityRole( GNVBase.getSubElementString(elDeployProfile, "SECURITY_ROLE") );
    // deployment variables
    Element elProjVars = GNVBase.getSubElement(parent, "PROJECT_VARS");
    Element[] elProjs = null;
    if (elProjVars != null) {
      elProjs = GNVBase.getSubElements(elProjVars);
    }
    // Only variables the constructor already loaded are updated; saved projects or variables
    // missing from the current configuration are dropped.
    if (elProjs != null) synchDeployVars(elProjs);
    
    // deployables
    Element elDeployables = GNVBase.getSubElement(parent, "deployables");
    Element[] elHasChildDeployables = GNVBase.getSubElements(elDeployables);
    for (int i = 0; i < elHasChildDeployables.length; i++) {
      Element elDeployable = elHasChildDeployables[i];
      String elDepName = elDeployable.getTagName();
      try {
        Object dep = null;        
        // Each child element's tag name selects the deployable type through the deployment
        // factory.
        GNVDeployXObjectFactory fact = (GNVDeployXObjectFactory)getGNVXObjectFactory().getXObjectFactoryByType("deployment");
        dep = fact.getDefaultDeployableFactory().createDeployableForName(elDepName, elDeployable);
        addDeployable((IGNVDeployable)dep);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return parent;
  }

  /**
   * Keeps Java identifier characters and dots and replaces every other character with one
   * underscore, so the length stays the same. For example, "my app-1.0" becomes "my_app_1.0"; null
   * or empty input gives an empty string.
   */
  public String getValidDeploymentObjectName(String s) {
    StringBuffer buff = new StringBuffer();
    if (s != null && s.length() > 0) {
      for (int i = 0; i < s.length(); i++) {
        if (Character.isJavaIdentifierPart(s.charAt(i)) || s.charAt(i) == '.') {
          buff.append(s.charAt(i));
        } else {
          buff.append("_");
        }
      }
    }

    return buff.toString();
  }

  public Element writeToDOM(Element elParent) {
    super.writeToDOM(elParent);
    Element elDeployProfile = GNVBase.createSubElement(elParent, "DEPLOY_PROFILE");
    GNVBase.createSubElement(elDeployProfile, "OBJECT_NAME", getObjectName());
    GNVBase.createSubElement(elDeployProfile, "CONTEXT", getContext());    
    GNVBase.createSubElement(elDeployProfile, "BASE_URL", getBaseURL());
    GNVBase.createSubElement(elDeployProfile, "STAGING_DIR", getStagingDir());
    GNVBase.createSubElement(elDeployProfile, "RESOURCE_URL", getResourceURL());
    GNVBase.createSubElement(elDeployProfile, "SECURITY_ROLE", getSecuirtyRole());
    
    // deployment variables
    Element elProjVars = GNVBase.createSubElement(elDeployProfile, "PROJECT_VARS");
    writeProjectVars(elProjVars);
    
    // deployables
    Element elDeployables = GNVBase.createSubElement(elDeployProfile, "deployables");
    Iterator it = getDeployables();
    while (it.hasNext()) {
      IGNVDeployable dep = (IGNVDeployable) it.next();
      // add the element type
      Element elDeployable = GNVBase.createSubElement(elDeployables, dep.getTagName());
      try {
        // If one deployable throws while writing, its element is left as created and the loop goes
        // on to the others.
        dep.writeToDOM(elDeployable);
      } catch (Exception e) {
      }

    }
    return elParent;
  }

  protected void addProjectVars() {
    // get the main vars
    NodeList projVars = this.getGNVXObjectFactory().getProjectConfigDoc().getAllNamedValues();
    Element curr;
    Vector main = new Vector();
    for (int i = 0; i < projVars.getLength(); i++) {
      curr = (Element) projVars.item(i);
      String name = curr.getNodeName();
      // The value comes from the element's first child node only, so each named value needs at
      // least one child.
      String val = curr.getFirstChild().getNodeValue();
      main.addElement(new GNVKeyValuePair(name, val));
    }
    // The fixed key "Main Project:" is also used by writeProjectVars, getSubProjectNames and
    // getMainProjectVars.
    mProjectVars.put("Main Project:", main);

    Iterator i = this.getGNVXObjectFactory().getObjectFactoryKeys();
    while (i.hasNext()) {
      String curk = (String) i.next();
      NodeList children = getGNVXObjectFactory().findFactory(curk).getProjectConfigDoc().getAllNamedValues();
      Vector cur = new Vector();

      for (int j = 0; j < children.getLength(); j++) {
        curr = (Element) children.item(j);
        String name = curr.getNodeName();
        String val = curr.getFirstChild().getNodeValue();
        cur.addElement(new GNVKeyValuePair(name, val));
      }
      // If a factory key is repeated, its later list replaces the earlier one.
      mProjectVars.put(curk, cur);
    }

  }

  protected void synchDeployVars(Element[] projs) {
    for (int i = 0; i < projs.length; i++) {
      Element proj = projs[i];

      String projName = GNVBase.getSubElementString(proj, "NAME");
      Vector vars = (Vector) mProjectVars.get(projName);
      if (vars != null) {
        Element elVars = GNVBase.getSubElement(proj, "VARIABLES");
        Element[] varDefs = GNVBase.getSubElements(elVars, "VARIABLE");
        for (int j = 0; j < varDefs.length; j++) {
          Element var = varDefs[j];
          String name = GNVBase.getSubElementString(var, "NAME");
          // Finds the variable through GNVKeyValuePair.equals, using a probe pair with a null
          // value. Only the first matching entry is updated, and it is changed in place, so the
          // Vector in mProjectVars sees the new value.
          int next = vars.indexOf(new GNVKeyValuePair(name, null));
          if (next != -1) {
            GNVKeyValuePair pair = (GNVKeyValuePair) vars.elementAt(next);
            pair.setValue(GNVBase.getSubElementString(var, "VALUE"));
          }
        }
      }
    }
  }
  protected void writeProjectVars(Element em) {
    // The main project is always written first; the others follow in the HashMap's iteration
    // order, which is unspecified.
    Element elmain = GNVBase.createSubElement(em, "PROJECT");
    GNVBase.createSubElement(elmain, "NAME", "Main Project:");
    Element elvars = GNVBase.createSubElement(elmain, "VARIABLES");

    Vector temp = (Vector) mProjectVars.get("Main Project:");
    Iterator it = temp.iterator();
    while (it.hasNext()) {
      GNVKeyValuePair pair = (GNVKeyValuePair) it.next();
      Element elv = GNVBase.createSubElement(elvars, "VARIABLE");
      GNVBase.createSubElement(elv, "NAME", pair.getKey());
      GNVBase.createSubElement(elv, "VALUE", (String) pair.getValue());
    }

    Element elproj;
    Iterator i = getSubProjectNames();
    while (i.hasNext()) {
      String name = (String) i.next();
      elproj = GNVBase.createSubElement(em, "PROJECT");
      GNVBase.createSubElement(elproj, "NAME", name);
      elvars = GNVBase.createSubElement(elproj, "VARIABLES");

      temp = (Vector) mProjectVars.get(name);
      it = temp.iterator();
      while (it.hasNext()) {
        GNVKeyValuePair pair = (GNVKeyValuePair) it.next();
        Element elv = GNVBase.createSubElement(elvars, "VARIABLE");
        GNVBase.createSubElement(elv, "NAME", pair.getKey());
        GNVBase.createSubElement(elv, "VALUE", (String) pair.getValue());
      }
    }
  }

  /**
   * Returns the names of all projects other than the main project.
   * @return java.util.Iterator
   */
  public Iterator getSubProjectNames() {
    // Names are copied into a new Vector, so the returned iterator is not affected by later
    // changes to mProjectVars.
    Iterator i = mProjectVars.keySet().iterator();
    Vector x = new Vector();
    while (i.hasNext()) {
      String s = (String) i.next();
      if(!s.equals("Main Project:")){
        x.addElement(s);
      }
    }

    return x.iterator();
  }

  /**
   * @return java.util.Iterator over the main project's variables
   */
  public Iterator getMainProjectVars() {
    Iterator i = (Iterator) getProjectVarsByName("Main Project:");
    return i;
  }

  /**
   * @return java.util.Iterator over the named project's variables, or null if unknown
   * @param name java.lang.String
   */
  public Iterator getProjectVarsByName(String name) {
    // Returns null for an unknown project rather than an empty iterator.
    Object x = mProjectVars.get(name);
    Iterator i = null;
    if (x != null) {
      i = ((Vector) x).iterator();
    }
    return i;
  }

  /**
   * Replaces the variables of an already known project.
   * @param name java.lang.String
   * @param x java.util.Vector
   */
  public void setProjectVarsByName(String name, Vector x) {
    // Only names already present are replaced, and an unknown name is ignored. The set of projects
    // therefore stays as the constructor built it.
    if (mProjectVars.get(name) != null) {
      mProjectVars.put(name, x);
    }
  }

  protected int getMinorVersionNumber() {
    return 0;
  }

  public void setObjectName(String objectName) 
  {
    msObjectName = objectName;
  }

  public String getObjectName() 
  {
    return msObjectName;
  }

  public void setContext(String context) 
  {
    msContext = context;
  }

  public String getContext() 
  {
    return msContext;
  }

  public void setBaseURL(String baseURL) 
  {
    msBaseURL = baseURL;
  }

  public String getBaseURL() 
  {
    return msBaseURL;
  }

  public void setStagingDir(String szStagingDir) 
  {
    msStagingDir = szStagingDir;
  }

  public String getStagingDir() 
  {
    return msStagingDir; 
  }

  public void setResourceURL(String resourceURL) 
  {
    msResourceURL = resourceURL;
  }

  public String getResourceURL() 
  {
    return msResourceURL;
  }

  
  public void setSecurityRole(String securityRole)
  {
    msSecurityRole = securityRole;
  }
  
  public String getSecuirtyRole()
  {
    return msSecurityRole;
  }

  public Iterator getDeployablesByType(String szDepType)
  {
    // Builds a new list in insertion order, matching getType() with equals.
    ArrayList grp = new ArrayList();
    Iterator all = getDeployables();
    IGNVDeployable curr;
    while(all.hasNext()){
      curr = (IGNVDeployable)all.next();
      if(curr.getType().equals(szDepType)){
        grp.add(curr);
      }
    }
    return grp.iterator();
  }
  
  public int getDeployableCount()
  {
    return mDeployables.size();
  }
  
 public Iterator getDeployables()
 {
   return mDeployables.iterator();
 }
 
 /**
   * @param type java.lang.String
   * @param externalID java.lang.String
   * @return boolean : true if a deployable of the type with the given name exists
   */
  public boolean hasDeployable(String type, String externalID) {
    boolean bRet = false;
    // Matches getName() within the given type and stops at the first hit.
    Iterator it = getDeployablesByType(type);

    while (it.hasNext()) {
      IGNVDeployable dep = (IGNVDeployable) it.next();
      if (dep.getName().equals(externalID)) {
        bRet = true;
        break;
      }
    }

    return bRet;
  }

  /**
   * @param type java.lang.String
   * @param externalID java.lang.String
   * @return IGNVDeployable : the first deployable of the type with the given name, or null
   */
  public IGNVDeployable getFirstDeployable(String type, String externalID) {
    IGNVDeployable bRet = null;
    // When several deployables share a type and name, the earliest added one is returned.
    Iterator it = getDeployablesByType(type);

    while (it.hasNext()) {
      IGNVDeployable dep = (IGNVDeployable) it.next();
      if (dep.getName().equals(externalID)) {
        bRet = dep;
        break;
      }
    }

    return bRet;
  }  
  
  /**
	 * This method will get all the servlet deployables from the deployable list in this GNVDeployProfile.
	 * 
	 * @return ArrayList  the servlet deployables.
	 */
	public ArrayList getServletDeployables()
  {
  	ArrayList ars = new ArrayList();
  	Iterator i = this.getDeployables();
  	while(i.hasNext())
  	{
  		Object item = i.next();
  		if (item instanceof IGNVServletDeployable)
  		{
  			ars.add(item);
  		}
  	}
  	return ars;
  }
  
  /**
	 * This method will get all the EJB deployables from the deployable list in this GNVDeployProfile.
	 * 
	 * @return ArrayList  the EJB deployables.
	 */
	public ArrayList getEJBDeployables()
  {
  	ArrayList ars = new ArrayList();
  	Iterator i = this.getDeployables();
  	while(i.hasNext())
  	{
  		Object item = i.next();
  		if (item instanceof IGNVEJBDeployable)
  		{
  			ars.add(item);
  		}
  	}
  	return ars;
  }
  	    
  public void addDeployable(IGNVDeployable deployable)
  {
  	// Null is ignored without error.
  	if (deployable != null)
  	{
  	  mDeployables.add(deployable);
  	}
  }
  
  public void removeDeployable(IGNVDeployable deployable)
  {
  	if (deployable == null)
  	{
  		return;
  	}
  	// ArrayList.remove drops only the first element equal to the argument.
  	mDeployables.remove(deployable);
  }
  
  public boolean validate() throws GNVException
  {
  	// Collects every message in one buffer, so all problems are reported in a single exception.
  	StringBuffer errors = new StringBuffer();

    Iterator it = getDeployables();
    while (it.hasNext()) 
    {
      ((IGNVDeployable) it.next()).validate(errors);
    }
    
    validateServletURLs(errors);
    validateEJBJndiPaths(errors);	

    if (errors.length() > 0)
    {
      // The method either throws or returns true; it never returns false.
      throw new GNVException("rt010900", new Object[]{ getName(), errors.toString() });
    }
    
    return true;
  }

  
	private void validateEJBJndiPaths(StringBuffer errors) 
	{
		ArrayList ejbDeployables = getEJBDeployables();
    
		for (int i=0; i < ejbDeployables.size(); i++) 
		{
			// Each pair is compared once because j starts at i + 1. With three EJBs sharing one
			// path, the pairs (0,1), (0,2) and (1,2) each add a message.
			IGNVEJBDeployable oEjb1 = (IGNVEJBDeployable) ejbDeployables.get(i);
			String jndipath1 = oEjb1.getJndipath(); 
			
			// check for empty paths
			if (GNVStringUtil.isEmpty(jndipath1)) 
			{
				// skip empty paths
			}
			else
			{
				// jndi paths must be unique
				// check as i + 1 not equal i (its self)
				for (int j=i+1; j < ejbDeployables.size(); j++)
				{
					IGNVEJBDeployable oEjb2 = (IGNVEJBDeployable) ejbDeployables.get(j);
					if (jndipath1.equals(oEjb2.getJndipath()))
					{
						GNVMessage errorMessage = new GNVMessage("rt010901", null, new Object[] {oEjb1.getTypeDisplayName(),oEjb1.getName(),oEjb2.getTypeDisplayName(),oEjb2.getName(), jndipath1});
						errors.append(errorMessage.getDetail());
					}			
				}
			}
		}
	}


	/**
	 * This method will validate to make sure that all servlet URL patterns are unique for servlet compilation.
	 *
	 * @param errors the error buffer
	 */
	private void validateServletURLs(StringBuffer errors) 
	{
		ArrayList servletDeployables = getServletDeployables();
    
		for (int i=0; i < servletDeployables.size(); i++) 
		{
			// Uses the same pairwise check as validateEJBJndiPaths, applied to URL patterns. An
			// empty first pattern is skipped, and a null second pattern never equals a non-empty
			// first one.
			IGNVServletDeployable oServlet1 = (IGNVServletDeployable) servletDeployables.get(i);
			String urlPattern1 = oServlet1.getUrlpattern(); 
			
			// check for empty URL pattern
			if (GNVStringUtil.isEmpty(urlPattern1)) 
			{
				// skip empty url patterns
			}
			else
			{
				// can't use same url pattern compiling the same generated servlet
				// check as i + 1 not equal i (its self)
				for (int j=i+1; j < servletDeployables.size(); j++)
				{
					IGNVServletDeployable oServlet2 = (IGNVServletDeployable) servletDeployables.get(j);
					if (urlPattern1.equals(oServlet2.getUrlpattern()))
					{
						GNVMessage errorMessage = new GNVMessage("rt010902", null, new Object[] {oServlet1.getTypeDisplayName(),oServlet1.getName(),oServlet2.getTypeDisplayName(),oServlet2.getName(), urlPattern1});
						errors.append(errorMessage.getDetail());
					}			
				}
			}
		}
	}    

}
