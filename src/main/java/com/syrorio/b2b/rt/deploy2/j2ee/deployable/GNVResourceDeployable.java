package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVBaseArchiveHandler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVSSSWEarPlan13Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWebApp22Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVSSSWEarPlan13Writer;
import com.syrorio.common.ui.inspector.NviPropertyMap;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Element;

/********************************************************************
 *
 * This class represents a deployable Resource.  A GNVResourceDeployable stores CompositeName of the Resource and Resource Type of the Resource and URL Prefix
 * for the Resource.
 *
 ***********************************************************************/

public class GNVResourceDeployable implements IGNVDeployable{
	protected String msName = null;
	protected String msResourceURL = null;
	protected String msSecurityRole = null;
	protected String msType = null;
	private String msProject = null;
	private String msContext = null;
	
	public static final String TAG_NAME = "resource";
	
	public static final String ATTR_URLPREFIX = "urlprefix";
	public static final String ATTR_ROLE = "securityrole";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_NAME = "name";
	
	/**
	 * Constructs a GNVResourceDeployable.
	 */
	public GNVResourceDeployable() {
		super();
	}
	/**
	 * 
	 * Constructs a GNVResourceDeployable. Delegates to readFromDOM method with passed
	 * element.
	 * @param element Element which is reading from
	 * @throws GNVException
	 */	
	public GNVResourceDeployable(Element element) throws GNVException {
		super();
		readFromDOM(element);
	}
	/**
	 * Constructs GNVResourceDeployable using given XObject. Sets Name and Type of Resource from GNVXObject.
	 * @param xObj GNVXObject using which GNVResourceDeployable is created
	 */
	public GNVResourceDeployable(GNVXObject xObj) {
		// The name carries the project prefix from createName, which createResourceEntry later
		// splits on the first "/".
		setName(createName(xObj));
		setType(xObj.getTypeName());
		setProject(xObj.getProjectName());
	}
	
	public Class getInterfaceForType(String type)
	{
		return null;
	}
	public String[] getDeployableTypes()
	{
		return null;
	}
	/**
	 * Gets Composite name of the Resource.
	 * @return Composite name of the Resource.
	 */
	public String getName() {
		return msName;
	}
	
	/**
	 * Sets the Resource Name value.
	 * @param val String value of Resource name.
	 */	
	public void setName(String val) {
		msName = val;
	}

	/**
	 * Creates the Global Name/ Composite Name of the Resource.
	 * @param xObj Reference of GNVXObject from which Resource is created.
	 * @return Global Name of the Resource.
	 */	
	protected String createName(GNVXObject xObj)
	{
		String prjName = xObj.getProjectName();
		// The composite name is "project/name" when a project is set, for example project "Proj"
		// and name "Order" give "Proj/Order". A null or empty project leaves just "Order".
		StringBuffer globalName = new StringBuffer(xObj.getName());
		if(prjName != null && prjName.length() > 0)
		{
			globalName.insert(0,'/');
			globalName.insert(0,prjName);
		}
		return globalName.toString();
	}
	
	/**
	 * Gets URL Prefix of the Resource.
	 * @return URL Prefix of the Resource.
	 */	
	public String getUrlprefix() {
		return msResourceURL;
	}
	
	/**
	 * Sets the URL Prefix of the Resource to Mapping given String value for Url-Pattern.
	 * @param strVal String value of URL Pattern for the Resource.
	 */	
	public void setUrlprefix(String strVal) {
		msResourceURL = strVal;
	}

	/**
	 * Gets Security Role of the Resource if specified else null.
	 * @return Security-Role of the Resource if specified else null.
	 */		
	public String getSecurityrole() {
		return msSecurityRole;
	}
	
	/**
	 * Sets the Security Role of the Resource.
	 * @param str String value of Security Role for the Resource.
	 */	
	public void setSecurityrole(String str) {
		msSecurityRole = str;
	}

	/**
	 * Gets Resource Type of the Resource.
	 * @return Resource Type of the Resource.
	 */	
	public String getType() {
		return msType;
	}
	
	public String getXObjectType() {
		return getType();
	}
	
	/**
	 * Sets the Type of the Resource.
	 * @param type String value of Resource Type for the Resource.
	 */	
	public void setType(String type) {
		msType = type;
	}
	
	/**
	 * Writes Resource type, name, url-prefix, security-role, project & context of this Resource to passed element
	 * @param domInfo domInfo using which Resource is created
	 * @throws GNVException
	 */
	public void writeToDOM(Element domInfo) throws GNVException {
		domInfo.setAttribute(ATTR_TYPE,getType());
		domInfo.setAttribute(ATTR_NAME,getName());
		domInfo.setAttribute(ATTR_URLPREFIX, getUrlprefix());
		domInfo.setAttribute(ATTR_ROLE, getSecurityrole());
		domInfo.setAttribute("project", getProject());
		domInfo.setAttribute("context", getContext());
	}
	
	/**
	 * Reads type, name, url-prefix, security-role, project & context of this Resource from 
	 * passed element.
	 * @param domInfo domInfo using which resource is created
	 * @throws GNVException
	 */
	public void readFromDOM(Element domInfo) throws GNVException {
		setType(domInfo.getTagName());
		// The type attribute replaces the tag name set just before. Per DOM, an absent attribute
		// yields an empty string, so the type becomes "" rather than keeping the tag name.
		setType(domInfo.getAttribute(ATTR_TYPE));
		setName(domInfo.getAttribute(ATTR_NAME));
		setUrlprefix(domInfo.getAttribute(ATTR_URLPREFIX));
		setSecurityrole(domInfo.getAttribute(ATTR_ROLE)); 
		setProject(domInfo.getAttribute("project"));
		setContext(domInfo.getAttribute("context"));
	}
	
	/**
	 * Returns tag name of Resource set to "resource".
	 */
	public String getTagName() {
		return TAG_NAME;
	}
	
	/**
	 * Returns the Name of the Resource.
	 * @return Name of the Resource.
	 */	
	public String toString() {
		return getName();
	}
	
	/**
	 * Not applicable. Does nothing.
	 */
	public void addAntTarget(Hashtable mapTargets) {
		return;
	}

	/**
	 * Not applicable. Returns NULL.
	 */
	public NviPropertyMap createPropertyMap() {
		return null;
	}

	/**
	 * Returns Project name of the Resource.
	 * @return Project value of the Resource.
	 */	
	public String getProject() {
		return msProject;
	}

	/**
	 * Sets Project name value in Resource.
	 * @param project Project name of the Resource.
	 */	
	public void setProject(String project) {
		msProject = project;
	}

	/**
	 * Returns the context where current Resource was used.
	 * @return Context value of the Resource.
	 */		
	public String getContext() {
		return msContext;
	}
	
	/**
	 * Sets the context where current Resource was used. Context indicates configuration name in which current Resource is used.
	 * @param context Context value of the Resource.
	 */	
	public void setContext(String context) {
		msContext = context;
	}
	
	/**
	 * Returns true if a Resource Entry is created (generated) into associated Web.xml File.
	 * @param handler Handler of the Archive where Resource Entry added. 
	 */
	public boolean createEntry(IGNVArchiveHandler handler) throws GNVException {
		boolean isCreated = false;
        // Archive types other than "war" and "sssw-plan" create no entry, and the method returns
        // false.
        if (handler.getArchiveType().equals("war"))
        {
        	isCreated = createWebApp22Entry(handler);
        }
        else if (handler.getArchiveType().equals("sssw-plan"))
        {
        	isCreated = createSSSWEarPlan13Entry(handler);
        }
        return isCreated;
	}

	/**
	 * Returns true if a Resource Entry is created (generated) into associated Web.xml File.
	 * @param handler Handler of the Archive where Resource Entry added. 
	 * @param allDeployables Deployables of the Archive.
	 */
	public boolean createEntry(IGNVArchiveHandler handler, IGNVDeployable[] allDeployables) throws GNVException {
		// allDeployables is not consulted; the result depends only on the handler.
		return this.createEntry(handler);
	}

	/**
	 * Creates Webapp 2x Entry.
	 * @param handler Handler of Web Archive.
	 * @return true if a Resource Entry is created (generated) into associated Web.xml File.
	 */
	private boolean createWebApp22Entry(IGNVArchiveHandler handler) throws GNVException {
		int i = 0;
		boolean createdEntry = false;
		// Only "image" and "dtd" get dedicated paths; every other type goes through the project or
		// factory lookup in createResourceEntry.
		if ("image".equals(getType())) {
			createdEntry = createImageEntry(handler);
		} else if ("dtd".equals(getType())) {
			createdEntry = createDTDEntry(handler);
		} else {
			createdEntry = createResourceEntry(handler);			
		}
		return createdEntry;
	}   
	 
	/**
	 * Produces an image Entry.
	 * @param handler Handler of the Archive where Image Entry added. 
	 */
	private boolean createImageEntry(IGNVArchiveHandler handler) throws GNVException {
		
		StringBuffer path = new StringBuffer(handler.getHandlerGroup().getProjectDir().getAbsolutePath());
        // The image name is used as the file name as it stands; no extension is appended, unlike
        // the DTD and resource cases.
        path.append(File.separatorChar).append("composer").append(File.separatorChar).append("image").append(File.separatorChar).append("src").append(File.separatorChar).append(this.getName());
        StringBuffer relativeUrlName = new StringBuffer(handler.getHandlerGroup().getProperty("resource.url"));
		// The URL is the "resource.url" property, the platform separator, then the type. For
		// example "res" and "image" give "res/image" on a platform whose separator is "/".
		relativeUrlName.append(File.separatorChar).append(getType());
        handler.addIncludeFromFile(new File(path.toString()), relativeUrlName.toString(), this.getName());    
        // This cast assumes a GNVWebApp22Handler, which holds when reached through createEntry for
        // "war" archives. Any other handler class throws ClassCastException.
        GNVWebApp22Handler localHandler = (GNVWebApp22Handler)handler;
        localHandler.addResourceSecurity();
        // Let the Deploy Manager know that an entry was created 
        localHandler.fireDeployableWasCreated(this);
        // Both events are fired only after the file include and the security entry have been
        // added.
        localHandler.fireArchiveShouldCreate(); 
        return true;
	}

	/**
	 * Produces a DTD Entry.
	 * @param handler Handler of the Archive where DTD Entry added. 
	 */
	private boolean createDTDEntry(IGNVArchiveHandler handler) throws GNVException {
			
		StringBuffer path = new StringBuffer(handler.getHandlerGroup().getProjectDir().getAbsolutePath());
        path.append(File.separatorChar).append("composer").append(File.separatorChar).append("dtd").append(File.separatorChar).append("src").append(File.separatorChar).append(this.getName());
        // DTD sources live under composer/dtd/src with ".dtd" appended, and the include name gets
        // the same suffix.
        path.append(".dtd");
        StringBuffer relativeUrlName = new StringBuffer(handler.getHandlerGroup().getProperty("resource.url"));
		relativeUrlName.append(File.separatorChar).append(getType());
        handler.addIncludeFromFile(new File(path.toString()), relativeUrlName.toString(), this.getName()+".dtd");   
        GNVWebApp22Handler localHandler = (GNVWebApp22Handler)handler;
        localHandler.addResourceSecurity();
        // Let the Deploy Manager know that an entry was created 
        localHandler.fireDeployableWasCreated(this);
        localHandler.fireArchiveShouldCreate(); 
        return true;
	}

    /**
	 * Produces a Resource Entry (Internals).
	 * @param handler Handler of the Archive where Resource Entry Added. 
	 */
	private boolean createResourceEntry(IGNVArchiveHandler handler) throws GNVException {
		
		GNVWebApp22Handler localHandler = (GNVWebApp22Handler)handler;
		String extension = localHandler.getExtension(this);
		File file = null;
		String localName = null;
		StringBuffer localBuffer = null;
        // An index above 0 means the name has a "project/" prefix, as built by createName. A name
        // starting with "/" (index 0) or with no slash takes the project-directory branch below.
        if(this.getName().indexOf("/") > 0)
        {
	        	localName = this.getName();
	        	localBuffer = new StringBuffer();
	        	// For example "Proj/Order" with type "xmap" looks up the factory for "Proj" and
	        	// builds rootDir, the factory's path for the type, then "Order" plus the
	        	// extension. Only the part after the first "/" is used in the file path.
	        	String projectName = getName().substring( 0, getName().indexOf("/"));
	        	GNVXObjectFactory factory = GNVBaseJ2EEDeployable.getCurrentXObjectFactory().findFactory(projectName);
	        	String rootDir = factory.getXObjectStoreDriver().getInitialContext();
	        	String objectType = factory.getXObjectPathByType(getType());
	        	localBuffer.append(rootDir);
	        	localBuffer.append(File.separatorChar);
	            localBuffer.append(objectType);
	            localBuffer.append(File.separatorChar);
	            localBuffer.append(this.getName().substring(getName().indexOf("/")+1));
	            localBuffer.append(".").append(extension);
	           
		} else {
			localName = this.getName();
			localBuffer = new StringBuffer(handler.getHandlerGroup().getProjectDir().getAbsolutePath());
			// xhtml resources are read from composer/form rather than from a directory named after
			// the type.
			if (getType().equals("xhtml")) {
				localBuffer.append(File.separatorChar).append("composer").append(File.separatorChar).append("form").append(File.separatorChar).append(this.getName()).append(".").append(extension);	
			} else {
				localBuffer.append(File.separatorChar).append("composer").append(File.separatorChar).append(this.getType()).append(File.separatorChar).append(this.getName()).append(".").append(extension);
			}
		}
        String path = localBuffer.toString();
        file = new File(path); 
        StringBuffer relativeUrlName = new StringBuffer(handler.getHandlerGroup().getProperty("resource.url"));
		relativeUrlName.append(File.separatorChar).append(getType());
        // The include name keeps the full composite name, so "Proj/Order" with extension "xml"
        // becomes "Proj/Order.xml".
        handler.addIncludeFromFile(file, relativeUrlName.toString(), localName+"."+extension);   
        localHandler.addResourceSecurity();
        // Let the Deploy Manager know that an entry was created 
        localHandler.fireDeployableWasCreated(this);
        localHandler.fireArchiveShouldCreate(); 
        return true;

	}
	/**
	 * Produces a Resource EAP Entry.
	 * @param handler Handler of the Archive where Resource EAP Entry Added. 
	 */
	private boolean createSSSWEarPlan13Entry(IGNVArchiveHandler handler) throws GNVException {
		GNVBaseArchiveHandler localHandler = (GNVSSSWEarPlan13Handler)handler;
        GNVSSSWEarPlan13Writer localWriter = (GNVSSSWEarPlan13Writer)handler.getWriter();
        String role = null;
        // The group is checked only for this lookup. The role mapping below reuses the group,
        // which is reached only when a role was found and so the group was not null.
        if (handler.getHandlerGroup() != null) {
        	role = handler.getHandlerGroup().getProperty("resource.role");
        }
        if (GNVStringUtil.hasContent(role)) {
        	// The role is passed as both arguments, and the archive name is used both bare and
        	// with ".war" appended.
        	localWriter.addWarRoleMapping(role, role, handler.getHandlerGroup().getArchiveName(), handler.getHandlerGroup().getArchiveName()+".war", handler.getHandlerGroup().getBaseURL());
        	// Let the Deploy Manager know that an entry was created 
        	localHandler.fireDeployableWasCreated(this);
        	localHandler.fireArchiveShouldCreate();
        }
        // Returns true even when no role is configured, in which case no mapping is added and no
        // events are fired.
        return true;
	}
	
    /**
	 * Returns true if separate entries can be created for the Resource else false. 
	 */
	public boolean canCreateSeparateEntries() {

		return true;
	}
	
	/** 
	 * Returns the capitalized type followed by " Resource" as the display name for the type.
	 */	
	public String getTypeDisplayName() {
		// The first letter is capitalised and " Resource" appended, so "image" gives "Image
		// Resource". An empty type throws StringIndexOutOfBoundsException.
		StringBuffer name = new StringBuffer(getType().substring(0,1).toUpperCase());
		name.append(getType().substring(1)); 
		name.append(" Resource");
		return name.toString();
	}

	/** 
	 * Returns false.
	 */	
	public boolean allowMultiples() {
		return false;
	}
    
    /**
	 * Validates objects before deployment via Deploy Manager.
	 * @param messageBuffer Message Buffer to add message, if the Validation fails.
	 */
	public void validate(StringBuffer messageBuffer)
	{
	}

}
