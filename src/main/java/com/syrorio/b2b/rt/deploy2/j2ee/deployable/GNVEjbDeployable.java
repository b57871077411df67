/*
 * Holds the settings of one session EJB trigger and a list of named environment properties, and
 * saves and restores them as attributes and "envproperty" child elements of a DOM element. The
 * service name is not a field: it is kept as the "servicename" environment property. Environment
 * properties are found by name with a linear scan, so adding or setting one under an existing name
 * updates that entry in place. createEntry picks a writer by the handler's archive type string.
 * The "ejbjar" type gets the full session definition, environment entries and bean class includes,
 * while the other two types only get the bean name and JNDI path.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVEJBJar11Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWLEJBJar60Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWSEJBJarHandler;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVEJBJar11Writer;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWLEJBJar60Writer;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWSEJBJarWriter;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents all information about
 * an EJB trigger/deployable.
 *
 */
public class GNVEjbDeployable extends GNVBaseJ2EEDeployable implements IGNVEJBDeployable
{
	private String msDescription;//The description of the EJB
	private String msJNDIPath;//The JNDI path to register with
	private String msSessionType;//The type of the SessionBean as outlined by the EJB spec (Stateless or Stateful)
	private String msTransAttr;//The transaction attribute governing how transactions should behave
	private String msSecurityRole;//The security role
	private String msType;//The bean type of the EJB - At present only session beans are supported
	private String msHomeClass;//The home interface to use
	private String msRemoteClass;//The remote interface to use
	private String msEJBClass;//The implementation bean class
	/**
	 * Holds GNVEjbEnvProperty objects in insertion order, which is also the order writeToDOM and
	 * the descriptor writer emit them.
	 */
	private ArrayList mEnvProps = new ArrayList();//The environment properties of the bean

	public static final String TRIGGER_TYPE = "EJB";
	/**
	 * Returned by getType, which getTypeDisplayName upper-cases into "EJB Trigger".
	 */
	public static final String TYPE_NAME = "ejb";

	public static final String TYPE_SESSION = "session";
	public static final String TYPE_ENTITY = "entity";
	public static final String ATTR_NOTSUPPORTED = "NotSupported";
	public static final String ATTR_BEANMANAGED = "BeanManaged";
	public static final String ATTR_MANDATORY = "Mandatory";
	public static final String ATTR_NEVER = "Never";
	public static final String ATTR_REQUIRED = "Required";
	public static final String ATTR_REQUIRESNEW = "RequiresNew";
	public static final String ATTR_SUPPORTS = "Supports";
    public static final String SESSION_STATELESS = "Stateless";
    public static final String SESSION_STATEFUL = "Stateful";


    /**
     * Presets a stateless session bean with the NotSupported transaction attribute and the service
     * bean classes. JNDI path, security role and service stay null until set.
     */
    public GNVEjbDeployable()
	{
		super();

		setDescription("An exteNd Composer session enterprise Java bean.");
		setEJBType(TYPE_SESSION);

		setHomeclass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome");
		setRemoteclass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
		setEjbclass("com.syrorio.b2b.xs.ejb.GXSEJBServiceComponent");
		setTransattr(ATTR_NOTSUPPORTED);
        setSessiontype(SESSION_STATELESS);

	}

	/**
	 * Calls super() rather than this(), so none of the no-arg defaults apply. readFromDOM sets
	 * neither the home, remote nor bean class, so those stay null after this constructor.
	 */
	public GNVEjbDeployable(Element ielmData) throws GNVException
	{
		super();
		readFromDOM(ielmData);
	}

    /**
     * setName must run before setJndipath, because the JNDI path is derived from getName(). The
     * service property is set after this() so it is added to an empty property list.
     */
    public GNVEjbDeployable(GNVXObject iXObject)
    {
		this();
        setName(createName(iXObject));
        setService(iXObject.getName());
		setProject(iXObject.getProjectName());
		setJndipath(GNVStringUtil.convertToJavaIdentifier(this.getName()));
    }

    public void setService(String isService)
    {
        // Trims before storing, so "  Orders " is saved and later returned by getService as
        // "Orders".
        isService = (isService != null) ? isService.trim() : isService;
        setEnvpropertyValue(
            "servicename",
            isService,
            "The environment setting that is used by the session bean to determine the name of the exteNd Composer service to instantiate.",
            "java.lang.String");
    }

    public String getService()
    {
        return getEnvpropertyValue("servicename");
    }

	public void setDescription(String isDescription)
	{
		msDescription = isDescription;
	}


	public String getDescription()
	{
		return msDescription;
	}


	public void setJndipath(String isJNDIPath)
	{
   		isJNDIPath = (isJNDIPath != null) ? isJNDIPath.trim() : isJNDIPath;
		msJNDIPath = isJNDIPath;
	}


	public String getJndipath()
	{
		return msJNDIPath;
	}


	public void setTransattr(String isTransAttr)
	{
		msTransAttr = isTransAttr;
	}


	public String getTransattr()
	{
		return msTransAttr;
	}


	public void setHomeclass(String isHomeClass)
	{
		msHomeClass = isHomeClass;
	}


	public String getHomeclass()
	{
		return msHomeClass;
	}


	public void setRemoteclass(String isRemoteClass)
	{
		msRemoteClass = isRemoteClass;
	}


	public String getRemoteclass()
	{
		return msRemoteClass;
	}


	public void setEjbclass(String isEJBClass)
	{
		msEJBClass = isEJBClass;
	}


	public String getEjbclass()
	{
		return msEJBClass;
	}


	public void setSecurityrole(String isSecurityRole)
	{
   		isSecurityRole = (isSecurityRole != null) ? isSecurityRole.trim() : isSecurityRole;
		msSecurityRole = isSecurityRole;
	}


	public String getSecurityrole()
	{
		return msSecurityRole;
	}


	public void setEJBType( String isType )
	{
   		isType = (isType != null) ? isType.trim() : isType;
		msType = isType;
	}

	public String getEJBType()
	{
		return msType;
	}

    /**
     * @return Returns the sessiontype.
     */
    public String getSessiontype()
    {
        return msSessionType;
    }

    /**
     * @param sessiontype The sessiontype to set.
     */
    public void setSessiontype(String sessiontype)
    {
        msSessionType = sessiontype;
    }

	/**
	 * Joins the JNDI path, with slashes turned into dots, to the name as a Java identifier. For
	 * path "ejb/Orders" and a name that needs no conversion, "Orders", the result is
	 * "ejb.Orders.Orders". A null path gives only the identifier. An empty path, as read from a
	 * DOM element without the attribute, still adds "." and gives ".Orders".
	 */
	public String getEJBName()
	{
		String lsPrefix = "";
		if (getJndipath() != null)
			lsPrefix = getJndipath().replace('/','.') + ".";

		String lsName = GNVStringUtil.convertToJavaIdentifier(getName());
		lsName = lsPrefix + lsName;
		return lsName;
	}

	/**
	 * createEnvproperty
	 */
	public GNVEjbEnvProperty createEnvproperty()
	{
		GNVEjbEnvProperty loENVProp = new GNVEjbEnvProperty();
		mEnvProps.add(loENVProp);
		return loENVProp;
	}

	/**
	 * getEnvProperties
	 */
	public Iterator getEnvProperties()
	{
		return mEnvProps.iterator();
	}

	/**
	 * addEnvProperty
	 */
	public void addEnvProperty(GNVEjbEnvProperty ioENVProp)
	{
		GNVEjbEnvProperty loENVProp = getEnvproperty(ioENVProp.getName());
		if (loENVProp == null)
		{
		    mEnvProps.add(ioENVProp);
		}
		else
		{
		    loENVProp.setName(ioENVProp.getName());
		    loENVProp.setValue(ioENVProp.getValue());
		    loENVProp.setDescription(ioENVProp.getDescription());
		    loENVProp.setType(ioENVProp.getType());
		}
	}

	/**
	 * setEnvpropertyValue
	 */
	public void setEnvpropertyValue(String name, String value, String desc, String type)
	{
   		name = (name != null) ? name.trim() : name;
   		value = (value != null) ? value.trim() : value;
   		desc = (desc != null) ? desc.trim() : desc;
   		type = (type != null) ? type.trim() : type;

		GNVEjbEnvProperty loENVProp = getEnvproperty(name);
		if (loENVProp != null)
		{
			loENVProp.setValue(value);
			loENVProp.setDescription(desc);
			loENVProp.setType(type);
		}
		else
		{
			loENVProp = createEnvproperty();
			loENVProp.setName(name);
			loENVProp.setValue(value);
			loENVProp.setDescription(desc);
			loENVProp.setType(type);
		}
	}

	/**
	 * getEnvpropertyValue
	 */
	public String getEnvpropertyValue(String name)
	{
		GNVEjbEnvProperty loENVProp = getEnvproperty(name);
		if (loENVProp != null)
			return loENVProp.getValue();

		return null;
	}

	/**
	 * getEnvproperty
	 */
	protected GNVEjbEnvProperty getEnvproperty(String name)
	{
		GNVEjbEnvProperty loENVProp;
		Iterator loIter = getEnvProperties();

		while (loIter.hasNext())
		{
			loENVProp = (GNVEjbEnvProperty)loIter.next();
			// Returns the first entry with an equal name. A null name returns null without
			// matching entries whose name is null.
			if (name != null && name.equals(loENVProp.getName()))
			return loENVProp;
		}

		return null;
	}




    /**
     * The bean class names are not written, matching readFromDOM, which does not read them. Each
     * environment property becomes a new "envproperty" child appended after the parent's own
     * attributes are set.
     */
    public void writeToDOM(Element ioParentElement) throws GNVException
    {
		super.writeToDOM(ioParentElement);
		ioParentElement.setAttribute("description", getDescription());
		ioParentElement.setAttribute("ejbtype", getEJBType());
		ioParentElement.setAttribute("jndipath", getJndipath());
		ioParentElement.setAttribute("securityrole", getSecurityrole());
		ioParentElement.setAttribute("transattr", getTransattr());
		ioParentElement.setAttribute("sessiontype", getSessiontype());

		GNVEjbEnvProperty loENVProp;
		Iterator loIter = getEnvProperties();

		Element loElement;
		while(loIter.hasNext())
		{
			loENVProp = (GNVEjbEnvProperty)loIter.next();
            loElement = ioParentElement.getOwnerDocument().createElement("envproperty");
    		ioParentElement.appendChild(loElement);
			loENVProp.writeToDOM(loElement);
		}
    }

    public void readFromDOM(Element ioParentElement) throws GNVException
    {
		super.readFromDOM(ioParentElement);
		setDescription(ioParentElement.getAttribute("description"));
		setEJBType(ioParentElement.getAttribute("ejbtype"));
		setJndipath(ioParentElement.getAttribute("jndipath"));
		setSecurityrole(ioParentElement.getAttribute("securityrole"));
		setTransattr(ioParentElement.getAttribute("transattr"));
		// A missing attribute comes back as an empty string from getAttribute, so older data
		// without a session type falls back to Stateless.
		String lsVal = ioParentElement.getAttribute("sessiontype");
		if (!GNVStringUtil.isEmpty(lsVal))
		    setSessiontype(lsVal);
		else
		    setSessiontype(GNVEjbDeployable.SESSION_STATELESS);

		Element leElement;
		GNVEjbEnvProperty loENVProp;
		// getElementsByTagName matches descendants at any depth in document order. Entries with
		// repeated names are merged by addEnvProperty, so the last one read wins.
		NodeList ltNodes = ioParentElement.getElementsByTagName("envproperty");

		for (int liCount=0; liCount < ltNodes.getLength(); liCount++)
		{
		    loENVProp = new GNVEjbEnvProperty();
			leElement = (Element)ltNodes.item(liCount);
			loENVProp.readFromDOM(leElement);
			addEnvProperty(loENVProp);
		}
    }

	public String getType()
	{
		return TYPE_NAME;
	}

	public NviPropertyMap createPropertyMap()
	{
		// Shows only the JNDI path, session type and transaction attribute to the inspector.
		PIPropertyMap loProperties = new PIPropertyMap(null);
		((Map) loProperties).put("Jndipath", getJndipath());
		((Map) loProperties).put("Sessiontype", getSessiontype());
		((Map) loProperties).put("Transattr", getTransattr());
        return loProperties;
	}

    /**
     * An unknown archive type writes nothing and returns false. Only the "ejbjar" path can return
     * true; the other two branches write their entry but report false.
     */
    public boolean createEntry(IGNVArchiveHandler ioArchiveHandler) throws GNVException
    {
		boolean llResult=false;
		if (ioArchiveHandler.getArchiveType().equals("ejbjar"))
			llResult = createEJBJar11Entry(ioArchiveHandler);
		else if (ioArchiveHandler.getArchiveType().equals("wlejbjar60"))
			llResult = createWLEJB60JarEntry(ioArchiveHandler);
		else if (ioArchiveHandler.getArchiveType().equals("wsejbjar"))
			llResult = createWSEJBJarEntry(ioArchiveHandler);

		return llResult;
    }

	/**
	 * The other deployables are not consulted; this behaves the same as the single-argument form.
	 */
	public boolean createEntry(IGNVArchiveHandler ioArchiveHandler, IGNVDeployable[] iaDeployables) throws GNVException
	{
		boolean llStat = createEntry(ioArchiveHandler);

		return llStat;
	}

    /**
     * The handler and its writer must be the ejb-jar 1.1 types, or the casts throw
     * ClassCastException. An entity EJB type, or any type other than session, writes nothing and
     * returns false.
     */
    private boolean createEJBJar11Entry(IGNVArchiveHandler ioArchiveHandler) throws GNVException
    {
		boolean llResult=false;

		if (TYPE_SESSION.equals(getEJBType()))
		{
	    	GNVEJBJar11Handler loArchiveHandler = (GNVEJBJar11Handler)ioArchiveHandler;
 		    GNVEJBJar11Writer loWriter = (GNVEJBJar11Writer) ioArchiveHandler.getWriter();

		    // setup the deployment settings.
		    String lsTransactionType =
		        GNVEjbDeployable.ATTR_BEANMANAGED.equals(getTransattr()) ?
		            "Bean" :
		            "Container";

		    loWriter.setSessionEJBProperty(getEJBName(), "description", getDescription());
		    loWriter.setSessionEJBProperty(getEJBName(), "display-name", getName());
		    loWriter.setSessionEJBProperty(getEJBName(), "home", getHomeclass());
		    loWriter.setSessionEJBProperty(getEJBName(), "remote", getRemoteclass());
		    loWriter.setSessionEJBProperty(getEJBName(), "ejb-class", getEjbclass());
		    loWriter.setSessionEJBProperty(getEJBName(), "session-type", getSessiontype());
		    loWriter.setSessionEJBProperty(getEJBName(), "transaction-type", lsTransactionType);

			// With container-managed transactions, the stored attribute applies to every method
			// through the "*" pattern.
			if ("Container".equals(lsTransactionType))
				loWriter.setContainerTransaction(getEJBName(), "*", getTransattr());

            // Now setup each of the environment properties that we have defined for this bean.
            GNVEjbEnvProperty loENVProp;
            Iterator loIter = getEnvProperties();
            while(loIter.hasNext())
            {
                loENVProp = (GNVEjbEnvProperty)loIter.next();
                // Each entry's value is prefixed with the context and a dot, so context "Proj" and
                // value "OrderService" give "Proj.OrderService". The bean's description is passed,
                // not the property's own description.
                loWriter.setSessionEJBEnvProperty(
                    getEJBName(),
                    loENVProp.getName(),
                    getDescription(),
                    (getContext() + "." + loENVProp.getValue()),
                    loENVProp.getType()
                );
            }

		    // Adds the three bean classes named by the no-arg defaults, whatever home, remote or
		    // bean class is set.
		    loArchiveHandler.addIncludeEntry("com/syrorio/b2b/xs/ejb", "GXSEJBServiceComponent.class");
            loArchiveHandler.addIncludeEntry("com/syrorio/b2b/xs/ejb", "IGXSEJBServiceComponent.class");
		    loArchiveHandler.addIncludeEntry("com/syrorio/b2b/xs/ejb", "IGXSEJBServiceHome.class");

            // Listeners are told of this deployable before the handler is asked to create the
            // archive.
            loArchiveHandler.fireDeployableWasCreated(this);
            loArchiveHandler.fireArchiveShouldCreate();

            llResult = true;
		}
		else if (TYPE_ENTITY.equals(getEJBType()))
		{

		}

		return llResult;
    }

    /**
     * Writes only the JNDI name for this bean and flags the handler as modified, yet returns
     * false.
     */
    private boolean createWLEJB60JarEntry(IGNVArchiveHandler ioArchiveHandler) throws GNVException
    {
		boolean llResult=false;

    	GNVWLEJBJar60Handler loArchiveHandler = (GNVWLEJBJar60Handler)ioArchiveHandler;
 		GNVWLEJBJar60Writer loWriter = (GNVWLEJBJar60Writer) ioArchiveHandler.getWriter();
        loWriter.setEJBProperty(getEJBName(), "jndi-name", getJndipath());
        loArchiveHandler.setModified(true);

        return llResult;
    }

    /**
     * Adds a binding from the bean name to the JNDI path, flags the handler as modified and
     * returns false.
     */
    private boolean createWSEJBJarEntry(IGNVArchiveHandler ioArchiveHandler) throws GNVException
    {
		boolean llResult=false;

    	GNVWSEJBJarHandler loArchiveHandler = (GNVWSEJBJarHandler)ioArchiveHandler;
 		GNVWSEJBJarWriter loWriter = (GNVWSEJBJarWriter) ioArchiveHandler.getWriter();
        loWriter.addSessionBinding(getEJBName(), getJndipath());
        loArchiveHandler.setModified(true);

        return llResult;
    }

    public String getTypeDisplayName()
	{
		return getType().toUpperCase() + " Trigger";
	}

    /**
     * Adds a message only when the JNDI path is null or empty; the other settings are not checked.
     */
    public void validate(StringBuffer ioMsgBuffer)
    {
        if (GNVStringUtil.isEmpty(msJNDIPath))
       		ioMsgBuffer.append(new GNVMessage("rt010903", null, new Object[] {getTypeDisplayName(), getName(), "JNDI Path"}).getDetail());
    }

}
