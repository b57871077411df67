package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents an EJB version of an exteNd Composer service that can
 * be invoked as a regular servlet-based trigger.
 * 
 */
public class GNVEjbwithservletDeployable extends GNVBaseJ2EEDeployable implements IGNVServletDeployable, IGNVEJBDeployable
{	
	/**
	 * The servlet half. The display name, icon, description, class name, URL pattern, security
	 * settings and init params are all stored here, not on this object.
	 */
	GNVServletDeployable mServletTrig;
	/**
	 * The EJB half. The name, service, JNDI path, session type, transaction attribute and env
	 * properties are all stored here.
	 */
	GNVEjbDeployable mEjbTrig;
	public static final String TYPE_NAME = "ejbwithservlet";
	
	/**
	 * Default constructor
	 */
	public GNVEjbwithservletDeployable()
	{		
		// Both halves are built even with no XService. Without this, the delegating setters below
		// have no null checks and would throw.
		super();
		createEjb(null);
		createServlet(null);			
	}
	
	/**
	 * Constructs a GNVEjbwithservletDeployable object  from the specified 
	 * <code>GNVXObject</code>.
	 *
	 * @param xobject the exteNd Composer XService from which to create the 
	 * Deployable.
	 */
	public GNVEjbwithservletDeployable(GNVXObject xobject)
	{		
		super();
		// The EJB must exist before its JNDI path is read further down. The servlet must exist
		// before setJndipath mirrors that path into it.
		createEjb(xobject);
		createServlet(xobject);
		// setName only updates the EJB half, so the servlet's name is set separately below.
		setName(createName(xobject));							
		setService(xobject.getName());
		setProject(xobject.getProjectName());	
		// The path is copied only when it has content. Otherwise an empty "jndiname" init param
		// would be created on the servlet.
		if (GNVStringUtil.hasContent(getEjb().getJndipath()))
		{
			setJndipath(getEjb().getJndipath());
		}
		getServlet().setName(createName(xobject));
		getServlet().setService(xobject.getName());
	}
	
	/**
	 * Construct a GNVEjbwithservletDeployable using the given DOM element. This 
	 * is used for construction of a GNVEjbwithservletDeployable from deployable 
	 * descriptor XML.
	 *
	 * @param element the element from which to read.
	 */
	public GNVEjbwithservletDeployable(Element element) throws GNVException
	{
		// No default halves are created here. Both fields come only from readFromDOM, and only
		// when the matching child elements are present.
		readFromDOM(element);
	}

	/**
	 * Creates a new <code>GNVServletDeployable</code> object and attaches
	 * it to this <code>GNVEjbwithservletDeployable</code>. The servlet 
	 * component will be created using wizard defaults.
	 *
	 * @return the newly create servlet.
	 */
	public GNVServletDeployable createServlet()
	{
	    return createServlet(null);
	}
	
	/**
	 * Creates a new <code>GNVServletDeployable</code> object from the specified 
	 * <code>GNVXObject</code> and attaches it to this 
	 * <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @param xobject the exteNd Composer XService from which to create the 
	 * servlet Deployable.
	 * @return the newly create servlet.
	 */
	protected GNVServletDeployable createServlet(GNVXObject xobject)
	{
	    if (xobject == null)
	    {
	        mServletTrig = new GNVServletDeployable();
	    }
	    else
	    {
	        mServletTrig = new GNVServletDeployable(xobject);
	    }
	    // These fixed values are applied after construction on every call. They replace whatever
	    // the servlet constructor derived from the XService.
	    mServletTrig.setDescription("An exteNd Composer servlet based service trigger that invokes an exteNd Composer service deployed as an EJB.");
	    // The init param is created if it does not exist yet.
	    mServletTrig.setInitparamValue("xcs_servicetype", "EJB", true);
	    mServletTrig.setClassname("com.syrorio.b2b.xs.service.GXSServiceRunnerEx");
	    return mServletTrig;
	}

	/**
	 * Gets the underlying servlet.
	 *
	 * @return the underlying servlet.
	 */
	public GNVServletDeployable getServlet()
	{
	    return mServletTrig;
	}
	
	/**
	 * Creates a new <code>GNVEjbDeployable</code> object and attaches
	 * it to this <code>GNVEjbwithservletDeployable</code>. The EJB 
	 * component will be created using wizard defaults.
	 *
	 * @return the newly created EJB.
	 */
	public GNVEjbDeployable createEjb()
	{
	    return createEjb(null);
	}
	
	/**
	 * Creates a new <code>GNVEjbDeployable</code> object from the specified 
	 * <code>GNVXObject</code> and attaches it to this 
	 * <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @param xobject the exteNd Composer XService from which to create the 
	 * EJB Deployable.
	 * @return the newly created EJB.
	 */
	protected GNVEjbDeployable createEjb(GNVXObject xobject)
	{
	    if (xobject == null)
	    {
	        mEjbTrig = new GNVEjbDeployable();
	    }
	    else
	    {
	        mEjbTrig = new GNVEjbDeployable(xobject);
	    }
	    return mEjbTrig;
	}

	/**
	 * Gets the underlying EJB.
	 *
	 * @return the underlying EJB.
	 */
	public GNVEjbDeployable getEjb()
	{
	    return mEjbTrig;
	}
	
	/**
	 * Sets the name of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @param s the name of this <code>GNVEjbwithservletDeployable</code>
	 */
	public void setName(String s)
	{
	    // The name lives only on the EJB half, and getName and toString read it back from there.
	    mEjbTrig.setName(s);
	}
	
	/**
	 * Returns the name of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @return the name of this <code>GNVEjbwithservletDeployable</code>
	 */
	public String getName()
	{
		return mEjbTrig.getName();
	}

	/**
	 * Sets the name of the <code>GNVXObject</code> from which this 
	 * <code>GNVEjbwithservletDeployable</code> was created.
	 *
	 * @param s the name of the <code>GNVXObject</code> from which this 
	 * <code>GNVEjbwithservletDeployable</code> was created.
	 */
	public void setService(String s)
	{
		mEjbTrig.setService(s);
	}
	
	/**
	 * Returns the name of the <code>GNVXObject</code> from which this 
	 * <code>GNVEjbwithservletDeployable</code>  was created.
	 *
	 * @return the name of the <code>GNVXObject</code> from which this 
	 * <code>GNVEjbwithservletDeployable</code> was created.
	 */
	public String getService()
	{
	    String s = null;
	    // Unlike the setters, the getters tolerate a missing half and return null.
	    if (mEjbTrig != null)
	    {
	        s = mEjbTrig.getService();
	    }
		return s;
	}

	/**
	 * Sets the display name of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @param s the display name of this <code>GNVEjbwithservletDeployable</code>
	 * 
	 * @command.parameter _tag="Display Name"
	 */
	public void setDisplayname(String s)
	{	
		// There is no null check here. If readFromDOM found no "servlet" element, this call
		// throws.
		mServletTrig.setDisplayname(s);
	}
	
	/**
	 * Returns the display name of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @return the display name of this <code>GNVEjbwithservletDeployable</code>
	 */
	public String getDisplayname()
	{
	    String s = null;
	    if (mServletTrig != null)
	    {
	        s = mServletTrig.getDisplayname();
	    }
	    return s;
	}
	
	/**
	 * This method is present for conformance to IGNVDeployable it always returns
	 * false.
	 *
	 * @return false.
	 */
	public boolean isJsp()
	{
	 	return false;
	}
	
	/**
	 * Sets the icon path to the service.
	 *
	 * @param s the icon path to the service
	 * @command.parameter _tag="Service Icon"
	 */
	public void setIcon(String s)
	{
		mServletTrig.setIcon(s);
	}
	
	/**
	 * Returns the icon path to the service.
	 *
	 * @return the icon path to the service
	 */
	public String getIcon()
	{
	    String s = null;
	    if (mServletTrig != null)
	    {
	        s = mServletTrig.getIcon();
	    }
	    return s;
	}	
	
	/**
	 * Sets the description of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @param s the description of this <code>GNVEjbwithservletDeployable</code>
	 * @command.parameter _tag="Description"
	 */
	public void setDescription(String s)
	{
		mServletTrig.setDescription(s);
	}
	
	/**
	 * Returns the description of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @return the description of this <code>GNVEjbwithservletDeployable</code>
	 */
	public String getDescription()
	{
	    String s = null;
	    if (mServletTrig != null)
	    {
	        s = mServletTrig.getDescription();
	    }
	    return s;
	}	
	
	/**
	 * Sets the class name of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @param s the class name of this <code>GNVEjbwithservletDeployable</code>
	 * @command.parameter _tag='Class Name' _showAsProperty="false"
	 */
	public void setClassname(String s)
	{
		mServletTrig.setClassname(s);
	}
	
	/**
	 * Returns the class name of this <code>GNVEjbwithservletDeployable</code>.
	 *
	 * @return the class name of this <code>GNVEjbwithservletDeployable</code>
	 */
	public String getClassname()
	{
		return mServletTrig.getClassname();
	}
	
	/**
	 * Sets the triggers servlet type.
	 *
	 * @param s the triggers servlet type
	 * 
	 * @command.parameter _tag="Servlet Type"
	 */
	public void setServlettype(String s)
	{
		mServletTrig.setServlettype(s);
	}
	
	/**
	 * Gets the triggers servlet type.
	 *
	 * @return the triggers servlet type
	 */
	public String getServlettype()
	{
		return mServletTrig.getServlettype();
	}

	/**
	 * Sets the triggers root name.
	 *
	 * @param s the triggers root name
	 * 
	 * @command.parameter _tag="Root Name"
	 */
	public void setRootname(String s)
	{
		mServletTrig.setRootname(s);
	}
	
	/**
	 * Gets the triggers root name.
	 *
	 * @return the triggers root name.
	 */
	public String getRootname()
	{
		return mServletTrig.getRootname();
	}

	/**
	 * Sets the value for Outputtype.
	 *
	 * @param outputType the value for Outputtype.
	 * @command.parameter _tag='Output Type'  _labelarray="RAW,XML,XSL" _valuearray="1,2,3" _key="constant" _showAsProperty="true"
	 */
	public void setOutputtype(int outputType)
	{
		mServletTrig.setOutputtype(outputType);
	}
	
	/**
	 * Gets the value for Outputtype.
	 * @return the value for Outputtype
	 */
	public int getOutputtype()
	{
		return mServletTrig.getOutputtype();
	}

	/**
	 * Sets the XSL document name.
	 *
	 * @param s The name of the XSL document if output type is set to 3.
	 * 
	 */
	public void setXSLResourceName(String s)
	{
		mServletTrig.setXSLResourceName(s);
	}
	
	/**
	 * Gets the XSL document name.
	 *
	 * @return the XSl document name
	 */
	public String getXSLResourceName()
	{
		return mServletTrig.getXSLResourceName();
	}
	
	/**
	 * Sets the initalization order of this GNVServletDeployable.
	 *
	 * @param i the initalization order of this GNVServletDeployable.
	 * @command.parameter _tag='Order on Startup'
	 */
	public void setLoadonstartup(int i)
	{
		mServletTrig.setLoadonstartup(i);
	}
	
	/**
	 * Returns the initalization order of this GNVServletDeployable.
	 *
	 * @return the initalization order of this GNVServletDeployable.
	 */
	public int getLoadonstartup()
	{
		return mServletTrig.getLoadonstartup();
	}
	
	/**
	 * Returns the servlet's security role.
	 *
	 * @return the servlet's security role.
	 */
	public String getSecurityrole()
	{
		return mServletTrig.getSecurityrole();
	}

	/**
     * Sets the servlet's security role.
	 *
	 * @param s the servlet's security role.
	 * @command.parameter _tag="Security Role"
     */
    public void setSecurityrole(String s)
    {
		mServletTrig.setSecurityrole(s);
	}
	
	/**
	 * Gets the servlet's runas name.
	 *
	 * @return the servlet's runas name.
	 * @command.parameter _tag="Runas"
	 */
	public String getRunas()
	{
		return mServletTrig.getRunas();
	}

	/**
     * Sets the servlet's runas name.
	 *
	 * @param s the servlet's runas name.
     */
    public void setRunas(String s)
    {
		mServletTrig.setRunas(s);
	}

	/**
	 * Gets the servlet's URL pattern.
	 *
	 * @return the servlet's URL pattern.
	 * @command.parameter _tag="URL"
	 */
	public String getUrlpattern()
	{
		return mServletTrig.getUrlpattern();
	}

	/**
     * Sets the servlet's URL pattern.
	 *
	 * @param s the servlet's URL pattern.
     */
    public void setUrlpattern(String s)
    {
		mServletTrig.setUrlpattern(s);
		
	}
	
	/**
	 * Creates a new initparam and adds it to this <code>GNVServletDeployable</code>.
	 *
	 * @return the newly created initparam.
	 */
	public GNVServletParam createInitparam()
	{
		return mServletTrig.createInitparam();
	}

	/**
	 * Returns an <code>Iterator</code> of <code>GNVServletParam</code> objects 
	 *
	 * @return an <code>Iterator</code> of <code>GNVServletParam</code> objects  
	 */
	public Iterator getInitparams()
	{
		return mServletTrig.getInitparams();
	}

	/**
	 * Sets the value of a initparam of this <code>GNVServletDeployable</code>.
	 *
	 * @param name the name of the initparam for which to set the value.
	 * @param value the value of the initparam for which to set the value.
	 * @param createIfNotFound if true, create the initparam if it does not
	 * exist.
	 */
	public void setInitparamValue(String name, String value, boolean createIfNotFound)
	{
		mServletTrig.setInitparamValue(name, value, createIfNotFound);		
	}

	/**
	 * Returns the value of a initparam of this <code>GNVServletDeployable</code>.
	 *
	 * @param name the name of the initparam for which to return the value.
	 * @return the value of the initparam.
	 */
	public String getInitparamValue(String name)
	{
		return mServletTrig.getInitparamValue(name);
	}

	/**
	 * Removes a initparam of this <code>GNVServletDeployable</code>.
	 *
	 * @param param the initparam to remove.
	 */
	public void removeInitparam(GNVServletParam param)
	{
		mServletTrig.removeInitparam(param);	
	}

	/**
	 * Sets the jndi path where the EJB will be located.
	 * 
	 * @param s  the jndi path where the EJB will be located.
	 * 
	 * @command.parameter _tag="JNDI Path" 
	 */
	public void setJndipath(String s)
	{
	    mEjbTrig.setJndipath(s);
	    // This keeps the servlet's "jndiname" init param in step with the EJB path. Setting the
	    // path on getEjb() directly skips this mirroring.
	    mServletTrig.setInitparamValue("jndiname", s, true);
	}
	
	/**
	 * Gets the jndi path where the EJB will be located.
	 * @return the jndi path where the EJB will be located.
	 */
	public String getJndipath()
	{
		return mEjbTrig.getJndipath();
	}  


	/**
	 * Gets the session type of this EJB. 
	 * 
	 * @return The session type of this EJB.
	 */
	public String getSessiontype()
	{
		return mEjbTrig.getSessiontype();
	}
    
	/**
	 * Sets the session type of this EJB. 
	 * 
	 * @param s The session type of this EJB.
	 * 
	 * @command.parameter _tag="Session Type" _labelarray="Stateless, Stateful" _valuearray="Stateless,Stateful"
	 */
	public void setSessiontype(String s)
	{
	    mEjbTrig.setSessiontype(s);
	}

	/**
	 * Sets the transaction attribute for this EJB. This will be one of the constants 
	 * defined in <code>IGNVPropertyValues</code> (NEVER, BEAN, SUPPORTS, REQUIRED, etc..)
	 * 
	 * @param s the transaction attribute for this EJB.
	 * 
	 * @command.parameter _tag="Transaction Attribute" _showAsProperty="true" 
	 * _labelArray="NEVER,BEAN,SUPPORTS,REQUIRED,REQUIRES NEW,MANDATORY"
	 * _valueArray="Never,Bean,Supports,Required,Requires New,Mandatory"
	 */
	public void setTransattr(String s)
	{
	    mEjbTrig.setTransattr(s);
	}
	
	/**
	 * Gets the transaction attribute for this EJB. 
	 * @return the transaction attribute for this EJB. 
	 */
	public String getTransattr()
	{
		return mEjbTrig.getTransattr();
	}
	
	/**
	 * Sets the Ejb Type of this Deployable. Either IGNVPropertyValues.ENTERPRISE
	 * or IGNVPropertyValues.WEB.
	 *
	 * @param s the Ejb Type of this Deployable. Either IGNVPropertyValues.ENTERPRISE
	 * or IGNVPropertyValues.WEB.
	 * 
	 * @command.parameter _showAsProperty="false" _settermethodconstant="setEJBType"
	 */
    public void setEJBType(String s)
    {
        mEjbTrig.setEJBType(s);        
    }
    
    /**
	 * Gets the Ejb type of this Deployable. Either IGNVPropertyValues.ENTERPRISE
	 * or IGNVPropertyValues.WEB.
     * @return the value of ejb Type.
     */
    public String getEJBType()
    {
        return mEjbTrig.getEJBType();
    }
	

	/**
	 * Sets the name of the EJB Home class. For example 
	 * <code>"com.foo.GNVHomeClass"</code>.
	 * 
	 * @param s the name of the EJB Home class.
	 * 
	 * @command.parameter _showAsProperty="false"
	 */
	public void setHomeclass(String s)
	{
	    mEjbTrig.setHomeclass(s);
	}
	
	/**
	 * Gets the name of the EJB Home class. For example 
	 * <code>"com.foo.GNVHomeClass"</code>.
	 * 
	 * @return the name of the EJB Home class.
	 */
	public String getHomeclass()
	{
		return mEjbTrig.getHomeclass();
	}
	
	/**
	 * Sets the name of the EJB Remote class. For example 
	 * <code>"com.foo.GNVRemoteClass"</code>.
	 * 
	 * @param s the name of the EJB Remote class.
	 */
	public void setRemoteclass(String s)
	{
	    mEjbTrig.setRemoteclass(s);
	}
	
	/**
	 * Gets the name of the EJB Remote class. For example 
	 * <code>"com.foo.GNVRemoteClass"</code>.
	 * 
	 * @return the name of the EJB Remote class.
	 */
	public String getRemoteclass()
	{
		return mEjbTrig.getRemoteclass();
	}
	
	/**
	 * Sets the name of the EJB class. For example 
	 * <code>"com.foo.ejbimpl.GNVBean"</code>.
	 * 
	 * @param s the name of the EJB class.
	 */
	public void setEjbclass(String s)
	{
	    mEjbTrig.setEjbclass(s);
	}
	
	/**
	 * Gets the name of the EJB class. For example 
	 * <code>"com.foo.ejbimpl.GNVBean"</code>.
	 * 
	 * @return the name of the EJB class.
	 */
	public String getEjbclass()
	{
		return mEjbTrig.getEjbclass();
	}
	
	/**
	 * Creates a new <code>GNVEjbEnvProperty</code> and adds it to this 
	 * <code>GNVEjbwithservletDeployable</code>.
	 * 
	 * @return the newly created env property.
	 */
	public GNVEjbEnvProperty createEnvproperty()
	{
		return mEjbTrig.createEnvproperty();
	}
	
	/**
	 * Gets an <code>Iterator</code> of <code>GNVEjbEnvProperty</code>s.
	 *
	 * @return and <code>Iterator</code> of <code>GNVEjbEnvProperty</code>s
	 */
	public Iterator getEnvProperties()
	{
		return mEjbTrig.getEnvProperties();
	}
	
	/**
	 * Sets the named env property to the specified value. If the named env 
	 * property does not exist, it will be created and added to this 
	 * <code>GNVEjbwithservletDeployable</code>.
	 * 
	 * @param name the name of the env property
	 * @param type the type of the env property
	 * @param value the value of the env property
	 * @param description the description of the env property
	 */
	public void setEnvpropertyValue(String name, String type, String value, String description)
	{
	    mEjbTrig.setEnvpropertyValue(name, type, value, description);
	}

	/**
	 * Gets the named env property.
	 * 
	 * @param name the name of the env property for which to return the value.
	 * @return the value of the named env property or null if not found.
	 */
	public String getEnvpropertyValue(String name)
	{
	    return mEjbTrig.getEnvpropertyValue(name);
	}
	
	
	/**
	 * Write the internal state of this <code>IGNVDeployable</code> to the 
	 * specified DOM element.
	 *
	 * @param element the element to which to write.
	 * @exception GNVException thrown if there is an error writing to the element.
	 */
	public void writeToDOM(Element element) throws GNVException
	{	    
	    // The EJB is written before the servlet. readFromDOM looks the halves up by the tags "ejb"
	    // and "servlet", so getTagName must return those names.
	    Element ejbElement = element.getOwnerDocument().createElement(getEjb().getTagName());
	    getEjb().writeToDOM(ejbElement);
	    element.appendChild(ejbElement);
	    
	    Element servletElement = element.getOwnerDocument().createElement(getServlet().getTagName());
	    getServlet().writeToDOM(servletElement);
	    element.appendChild(servletElement);
	}
	
	/**
	 * Read the internal state of this <code>IGNVDeployable</code> from the 
	 * specified DOM element.
	 *
	 * @param element the element from which to read.
	 * @exception GNVException thrown if there is an error reading the element.
	 */
	public void readFromDOM(Element element) throws GNVException
	{
		// getElementsByTagName searches all descendants, and only the first match of each tag is
		// used.
		NodeList nodes = element.getElementsByTagName("ejb");
		if (nodes.getLength() > 0)
		{
		    Element child = (Element) nodes.item(0);
		    GNVEjbDeployable ejb = (GNVEjbDeployable) createEjb(null);
		    ejb.readFromDOM(child);
		    // The servlet is read only when an "ejb" element was found. An element holding only a
		    // servlet leaves both halves unset.
		    nodes = element.getElementsByTagName("servlet");
		    if (nodes.getLength() > 0)
		    {
			    child = (Element) nodes.item(0);
			    GNVServletDeployable servlet = (GNVServletDeployable) createServlet(null);
			    servlet.readFromDOM(child);
		    }
		}
	}
		
	/**
	 * Gets the registered type for this deployable
	 *
	 * @return the registered type for this deployable
	 * @see GNVDeploymentDescriptor
	 */
	public String getType()
	{
		return TYPE_NAME;
	}
	
	/**
	 * Get this type's brief, user-visible representatation.
	 *
	 * @return this type's brief, user-visible representatation
	 */
	public String getTypeDisplayName()
	{
		return "EJB with Servlet Trigger";
	}
	
	
	/**
	 * Return the name of this deployable. Implemented to meet requirements of 
	 * GNVDisplayedExtendedProperties
	 *
	 * @return the name of this deployable
	 */
	public String toString()
	{
		return getName();
	}	
	
	/**
	 * Creates and returns the <code>NviPropertyMap</code> used by Inspector for 
	 * this <code>GNVEjbwithservletDeployable</code>. The <code>NviPropertyMap</code> 
	 * returned contains key-value pairs for the EJB properties (Jndipath,
	 * Sessiontype, Transattr) and the servlet properties.
	 * 
	 * @return the <code>NviPropertyMap</code> used by Inspector
	 */
	public NviPropertyMap createPropertyMap()
	{
		PIPropertyMap propertyMap = new PIPropertyMap(null);
		propertyMap.put("Jndipath", getJndipath());
		propertyMap.put("Sessiontype", getSessiontype());
		propertyMap.put("Transattr", getTransattr());
		propertyMap.put("Servlettype", getServlettype());
		// Concatenating with "" turns the int into a String for the map.
		propertyMap.put("OutputTypeProp", getOutputtype() + "");
		// When no XSL resource is set, this stores the text "null", not null.
		propertyMap.put("XSLResource", getXSLResourceName() + "");
		propertyMap.put("Securityrole", getSecurityrole());
		propertyMap.put("Runas", getRunas());
		propertyMap.put("Urlpattern", getUrlpattern());
		// Load-on-startup is stored boxed, unlike the other values, which are strings.
		propertyMap.put("Loadonstartup", new Integer(getLoadonstartup()));
		return propertyMap;
	}

	
	/**
	 * Set the archive context to the specified object.
	 * 
	 * @param context The archive to set in context of.
	 */
	public void setContext(String context)
	{
	    // The same context is pushed to both halves, and getContext reads it back from the servlet
	    // half only.
	    GNVBaseJ2EEDeployable ejb = (GNVBaseJ2EEDeployable) getEjb();
	    if (ejb != null)
	    {
	        ejb.setContext(context);
	    }
	    GNVBaseJ2EEDeployable servlet = (GNVBaseJ2EEDeployable) getServlet();
	    if (servlet != null)
	    {
	        servlet.setContext(context);
	    }
	}
	   
	/**
	 * Creates an entry in the specified archive handler.
	 *
	 * @param archive the archive handler in which to create the entries
	 * @return whether an ejb resource was written
	 */
	public boolean createEntry(IGNVArchiveHandler archive)
	   throws GNVException
	{
	    // The EJB entry is written first, then the servlet entry. The value returned is the one
	    // from the last half written.
	    boolean retval = false;
	    
	    GNVEjbDeployable ejb = (GNVEjbDeployable) getEjb();
	    if (ejb != null)
	    {
	        retval = ejb.createEntry(archive);
	    }
	    
	    GNVBaseServletDeployable servlet = (GNVBaseServletDeployable) getServlet();
	    if (servlet != null)
	    {
	        retval = servlet.createEntry(archive);        
	    }
	    
	    return retval;
	}
	   
	/**
	 * Creates an entry in the specified zip file using the specified deployables
	 * as its context.
	 *
	 * @param archive the archive handler in which to create the entries
	 * @param deployables the deployables array to use as context
	 * @return whether an ejb resource was written
	 */
	public boolean createEntry(IGNVArchiveHandler archive, IGNVDeployable[] deployables)
	   throws GNVException
	{
	    // This follows the same order as the single-argument form: EJB first, then servlet, and
	    // the last result wins.
	    boolean retval = false;
	    
	    GNVEjbDeployable ejb = (GNVEjbDeployable) getEjb();
	    if (ejb != null)
	    {
	        retval = ejb.createEntry(archive, deployables);
	    }
	    
	    GNVBaseServletDeployable servlet = (GNVBaseServletDeployable) getServlet();
	    if (servlet != null)
	    {
	        retval = servlet.createEntry(archive, deployables);        
	    }	    
	    
	    return retval;
	}
	
	/**
	 * Each missing required value appends its own message. An empty buffer afterwards means both
	 * the URL and JNDI path were present.
	 */
	public void validate(StringBuffer buf)
	{
          String url = mServletTrig.getUrlpattern();  
		  if (GNVStringUtil.isEmpty(url))
		  {
		    GNVMessage m = new GNVMessage("rt010903", null, 
			      new Object[]{getTypeDisplayName(), getName(), "URL"});
		    buf.append(m.getDetail());
		  }
		  String jndi = mEjbTrig.getJndipath();
		  if (GNVStringUtil.isEmpty(jndi))
		  {
		    GNVMessage m = new GNVMessage("rt010903", null, 
			      new Object[]{getTypeDisplayName(), getName(), "JNDI Path"});
		    buf.append(m.getDetail());
		  }
		  	 
	} 

	public String getContext()
	{
	    String retval = null;
	    if (mServletTrig != null)
	    {
	        retval = mServletTrig.getContext();
	    }
	    return retval;
	}

    /**
     * The project is read from the servlet half, not the EJB half.
     */
    public String getProject()
    {
        String retval = null;
        if (mServletTrig != null)
        {
            retval = mServletTrig.getProject();
        }
        return retval;
    }
}
