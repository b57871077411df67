package com.syrorio.b2b.rt.deploy;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreEJBDriver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Manages the deployment templates and the deployment state used to deploy
 * concept specific code to a server.
 */
public class GNVBasicDeployManager extends Observable {
	
	/**
	 * Keys are template type names such as "Servlet" or "Server"; values are Hashtables of
	 * GNVDeployTemplate keyed by template name. Load factor 1 means the table rehashes only when
	 * the entry count exceeds the capacity of 5.
	 */
	private Hashtable mContainer = new Hashtable (5,1);
	private Element mTemplateRoot = null;
	private File mDir = null;
	private String mServerType = null;
	private String mJarname = null;
	private String mDeployContext = null;
	private String mExecServer = null;
	private String mExecDB = null;
	private String mExecUser = null;
	private String mExecPwd = null;
	
	/**
	 * Servlet generation starts on and every other build flag starts off; reset() turns all of
	 * them off.
	 */
	private boolean mBuildServletsInd = true;
	private boolean mBuildSoapServletsInd = false;
	private boolean mBuildEJBsInd = false;
	private boolean mBuildEJBServletsInd = false;
	private boolean mBuildResourcesInd = false;
	private boolean mExecBatch = false;
	
	//Constants
	public static final String DEPLOY_STATE_FILE = "xc_deployment_info.xml";
	/**
	 * Passed to observers as the notifyObservers argument, alongside the plain template type
	 * names.
	 */
	public static final String RESET_ENABLER_PANEL = "RESET_ENABLER_PANEL";
	
	
	//Suffix appended to container variable types for Enabler containers
	public static final String ENABLER_POSTFIX = "_ENABLER_DEPLOYMENT_PANEL_INFO";
	

	/**
	 * Creates the deploy manager with an empty template container.
	 */
	public GNVBasicDeployManager() {}
		
	/**
	 * Creates the deploy manager with an empty template container and sets the deployment dir.
	 */
	public GNVBasicDeployManager(String deployDir) throws GNVException {
		this(); 
		setDeployDir(deployDir);
	}

	/**
	 * Returns the template container; the container is a Hashtable containing
	 * type-specific Hashtables.  Each type-specific Hashtable is a collection
	 * of GNVDeployTemplates loaded for that type (i.e, for the 'Resource' type
	 * it would contain GNVDeployTemplates for each Resource that has been
	 * loaded for deployment.
	 */
	public Hashtable getTemplateContainer() {
		return mContainer;
	}

	/** 
	 * Sets the exectype for the Basic Deploy Manager, selects the matching
	 * template bundle and refreshes the sources of all loaded templates.
	 * @param aServerType the server type of the Basic Deploy Manager
	 */
	public void setServerType(String aServerType) {
		mServerType = aServerType;
		// Passing true stores the normalized name for legacy and unknown server types, so
		// getServerType() may return something other than aServerType.
		setDeployBundle(aServerType, true);
		// re-construct the template sources for the new bundle
		try {
			// Template sources depend on the bundle chosen above, so this refresh must run after
			// setDeployBundle. A failure is only printed, and the server type stays changed.
			refreshTemplates();
		} catch(GNVException lGnvEx) {
			lGnvEx.printAllStackTraces();
		}
	} //end setServerType

	/**
	 * This variant switches the bundle without touching mServerType. templateFromNode uses it to
	 * borrow another server's bundle for a while.
	 */
	private void setDeployBundle(String asServerType) {
		setDeployBundle(asServerType, false);
	}
	
	private void setDeployBundle(String asServerType, boolean abResetServerType) {
		if ("WebSphere".equals(asServerType)) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVWSDeployTemplate");
		} else if ("WebLogic".equals(asServerType)) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVWLDeployTemplate");
		} else if ("ePortal".equals(asServerType)) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVPortalDeployTemplate");
		} else  if ("exteNd J2EE 1.2".equals(asServerType) ) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVS3EarDeployTemplate");
		} else  if ("exteNd Classic".equals(asServerType) ) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVS3DeployTemplate");
		} else if ("SilverStream J2EE".equals(asServerType)) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVS3EarDeployTemplate");	
			// Only the legacy SilverStream names and unknown types are rewritten, and only when
			// the caller asks for it.
			if(abResetServerType)
				mServerType = "exteNd J2EE 1.2";
		} else if ("SilverStream Classic".equals(asServerType)) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVS3DeployTemplate");
			if(abResetServerType)
				mServerType = "exteNd Classic";
		} else  if ( "SilverStream".equals(asServerType) ) {
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVS3DeployTemplate");
			if(abResetServerType)
				mServerType = "exteNd Classic";
		} else {	// default for all others
			// A null server type also lands here and is stored as "exteNd J2EE 1.3" when the reset
			// flag is set.
			GNVDeployTemplateFactory.setBundle(
				"com.syrorio.b2b.rt.deploy.GNVS3EarDeployTemplate");	// Ear bundle for supported default 
			if(abResetServerType)
				mServerType = "exteNd J2EE 1.3";

		}
		
	}
	
	/** 
	 * Returns the execution type for the overall template.
	 * @return the server type of the Basic Deploy Manager
	 */
	public String getServerType() { return mServerType; }

	/**
	 * Sets the directory used for deployment.
	 * @param newDir a string representing the full path to the deployment directory.
	 * @throws GNVException if the deployment directory does not exist or is not a 
	 * valid directory.
	 */
	public void setDeployDir(String newDir) throws GNVException {
		// A null or empty directory turns off servlet, SOAP servlet, EJB and EJB servlet
		// generation. The resource and exec batch flags keep their values.
		if(newDir == null || newDir.length() <= 0) {
			mDir = null;
			setBuildEJBs(false);
			setBuildEJBServlets(false);
			setBuildServlets(false);
			setBuildSoapServlets(false);
		} else {
			// mDir already holds the new path when the directory check below throws.
			mDir = new File(newDir);
			if (!mDir.isDirectory())
				throw new GNVException("rt005701", new Object[] {newDir});
		}
	} //end setDeployDir
	
	/**
	 * Returns the deployment directory, returns an
	 * empty string if the deployment directory has not been set yet.
	 */
	public String getDeployDir() {
		String retVal = "";
		if(mDir != null)
		{
			retVal = mDir.getAbsolutePath();
		}
		return retVal;
	} //end getDeployDir

    /**
     * Returns the deployment directory as a File
     */
	protected File getDeployDirAsFile() {
	    return mDir;
	} //end getDeployDirAsFile

	
	/**
	 * Sets the deployment context for the basic deployment manager.
	 * @param newContext the context to use (usually a string representing a 
	 * concept)
	 */
	public void setDeployContext(String newContext) {
		mDeployContext = newContext;
	} //end setDeployContext
	
	/**
	 * Returns the deployment context.
	 * @return the context in use (usually a string representing a 
	 * concept)
	 */
	public String getDeployContext() { return mDeployContext; }

	public Element getDeployInfoDocumentRoot() { return mTemplateRoot; }
	public void setDeployInfoDocumentRoot(Element aRoot) { 	mTemplateRoot = aRoot; }
	
	/**
	 * Adds a collection of templates of a specific type to the container.
	 * Empty types or empty collections are ignored.
	 * @param templateType the type of the templates to add (Servlet, Resource, etc.)
	 * @param templates a Hashtable of templates of the specified templateType
	 * @throws GNVException if a Hashtable of the specified type (other than
	 * Server) has already been added to the container.
	 */
	public void addTemplates(String templateType, Hashtable templates) throws GNVException {
		if(GNVStringUtil.isEmpty(templateType) || (templates == null) || templates.isEmpty()){
			return;
		}
		// "Server" is the only type that may be replaced by a second call. Any other existing type
		// throws rt005704.
		if (mContainer.containsKey(templateType) && !(templateType.equals("Server") ) )
			throw new GNVException("rt005704", new Object[] {templateType});
		// A null or empty type, or a null or empty table, returns before this line, so the
		// container never holds an empty table added through this method.
		mContainer.put(templateType, templates);
	} //end addTemplates



	/**
	 * Removes a collection of templates of a specific type from the
	 * container.
	 * @param templateType the type of the templates to remove from the 
	 * container
	 * @returns a Hashtable containing all of the templates of the specified 
	 * templateType (or null if the Hashtables containing those templates does
	 * not exist)
	 * @throws GNVException if the templateType parameter is null or an empty
	 * string
	 */
	public Hashtable removeTemplates(String templateType) throws GNVException {
		if (templateType == null || templateType.length() == 0)
			throw new GNVException("rt005702");

		// Returns null when the type is absent.
		return (Hashtable)mContainer.remove(templateType);
	} //end removeTemplates

	/**
	 * Returns true if a collection of templates of a specific type are
	 * in the container.
	 * @param templateType the type of the templates to check for in the
	 * container.
	 * @return true if the container contains a Hashtable for the specified
	 * templateType.
	 * @throws GNVException if the templateType parameter is null or an empty
	 * string
	 */
	public boolean containsTemplates(String templateType) throws GNVException {
		if (templateType == null || templateType.length() == 0)
			throw new GNVException("rt005702");
		return mContainer.containsKey(templateType);
	} //end containsTemplates
	
	/**
	 * Returns the collection of templates of a specific type that have been
	 * loaded into the container.
	 * @param templateType the type of the templates to return from the 
	 * container
	 * @return a Hashtable containing all of the templates of the specified
	 * type; if they do not exist in the container then an empty Hashtable is
	 * created, added to the container, and returned.
	 */
	public Hashtable getTemplates(String templateType) {
		Hashtable retTemplates = null;
		// A null templateType makes Hashtable.get throw NullPointerException.
		retTemplates = (Hashtable)mContainer.get(templateType);
		if(retTemplates == null)
		{
			retTemplates = new Hashtable();
			// A lookup with a new type name adds an empty entry to the container.
			// containsTemplates() is true afterwards.
			mContainer.put(templateType, retTemplates);
		}
		return retTemplates;
	}

	/**
	 * Removes ALL templates from the container.
	 */
	public void removeAllTemplates() throws GNVException {
		Enumeration typeNames = mContainer.keys();
		while(typeNames.hasMoreElements()) {
			String typeName = (String)typeNames.nextElement();
			Hashtable templates = removeTemplates(typeName);
			// The table is cleared as well as removed, so any caller still holding it sees it
			// empty.
			templates.clear();
		}
	}

	/**
	 * Saves the state of all contained templates of the given type to an
	 * Element (used for writing the deployment state out to a deployment file).
	 * @param baseDoc the Document used to create the state elements
	 * @param templateType the type of the templates to save
	 */
	public Element saveState(Document baseDoc, String templateType) throws GNVException {
		Element root = null;
		try {
			// This element's tag name is the type name that restoreState(Element) reads back with
			// getTagName().
			root = baseDoc.createElement(templateType);
		} catch (Exception ex) {
			throw new GNVException("rt005705", ex);
		}
		
		try {
			//save the old bundle string - reset after the loop
			String msOldBundleName = GNVDeployTemplateFactory.getBundleName();
			
			// A type that is not in the container yields null here, and the call fails as
			// rt005706.
			Enumeration templates = 
				((Hashtable)mContainer.get(templateType)).elements();
			
			while (templates.hasMoreElements()) {
				GNVDeployTemplate template = 
					(GNVDeployTemplate)templates.nextElement();
				Element domTemplate = baseDoc.createElement("template");
				domTemplate.setAttribute("name", template.getName());
				domTemplate.setAttribute("type", template.getType());
				Enumeration params = template.listParams();
				while (params.hasMoreElements()) {
					GNVDeployParameter p = (GNVDeployParameter)params.nextElement();

					//Don't store the password in the state file
					if (template.getName().equals("WebSphere") && 
							p.getName().equals("Password"))
						continue;

					Element domParam = baseDoc.createElement("param");
					domParam.setAttribute("name", p.getName());
					domParam.setAttribute("marker", p.getMarker());
					// A parameter with a null value is written as an element with no text.
					if (p.getValue() != null) {
						Text domVal = baseDoc.createTextNode(p.getValue());
						domParam.appendChild(domVal);
					}
					domTemplate.appendChild(domParam);
				} //end while
				// The bundle is put back only when the loop finishes without an exception.
				root.appendChild(domTemplate);
			} //end while
			
			//reset the bundle to the previous value
			if(msOldBundleName != null)
				GNVDeployTemplateFactory.setBundle(
					msOldBundleName);
			
					
		} catch (Exception ex) {
			throw new GNVException("rt005706", ex);
		}
		return root;
	}
	
	/**
	 * Saves this classes state attributes to the passed in Element
	 * 
	 * @param root DOM Element to assign the attributes to
	 */
	protected void saveAttributes(Element root) {
		// getServerType() holds the normalized name set by setServerType, so the legacy
		// SilverStream names are never written.
		root.setAttribute("exectype", getServerType());
		root.setAttribute("genservlet", String.valueOf(willBuildServlets()));
		root.setAttribute("genejb", String.valueOf(willBuildEJBs()));
		root.setAttribute("genejbservlet", String.valueOf(willBuildEJBServlets()));
		root.setAttribute("gensoapservlet", String.valueOf(willBuildSoapServlets()));
		root.setAttribute("genresources", String.valueOf(willBuildResources()));
		root.setAttribute("execbatch", String.valueOf(willExecBatch()));
		root.setAttribute("context", getDeployContext());
		// The exec connection attributes are written only when batch execution is on. On restore,
		// absent attributes are read as empty strings.
		if (willExecBatch()) {
			root.setAttribute("execserver", getExecServer());
			root.setAttribute("execdb", getExecDB());
			root.setAttribute("execusr", getExecUser());
			// The "bad" suffix marks a value that restoreAttributes can accept. For example, "pw"
			// becomes "pwbad", which encrypts to 20 letters (4 per character).
			String lExecPassword = getExecPassword() + "bad"; 
			lExecPassword = SimpleEncryptString.encrypt(lExecPassword, "1");
			root.setAttribute("execpwd-enc", lExecPassword);
		}
	} //saveAttributes

	
	/**
	 * Restores this classes attribute data from the passed in root Element
	 * 
	 * @param root DOM Element that holds the attribute data
	 */
	protected void restoreAttributes(Element root) {
		// DOM getAttribute returns an empty string for a missing attribute. Boolean.valueOf then
		// gives false, and setServerType("") falls into the default bundle.
		String val = root.getAttribute("exectype");
		// This also re-selects the bundle and refreshes whatever templates the container holds at
		// this moment.
		setServerType(val);
		  
		val = root.getAttribute("genservlet");
		if (null!= val) {
			boolean ind = Boolean.valueOf(val).booleanValue();
			setBuildServlets(ind);
		}
		
		val = root.getAttribute("genejb");
		if (null!= val) {
			boolean ind = Boolean.valueOf(val).booleanValue();
			setBuildEJBs(ind);
		}
		
		val = root.getAttribute("genejbservlet");
		if (null!= val) {
			boolean ind = Boolean.valueOf(val).booleanValue();
			setBuildEJBServlets(ind);
		}
		
		val = root.getAttribute("gensoapservlet");
		if (null!= val) {
			boolean ind = Boolean.valueOf(val).booleanValue();
			setBuildSoapServlets(ind);
		}
		
		val = root.getAttribute("genresources");
		if (null!= val) {
			boolean ind = Boolean.valueOf(val).booleanValue();
			setBuildResources(ind);
		}
		
		val = root.getAttribute("context");
		if (null!= val) {
			setDeployContext(val);
		}
		
		val = root.getAttribute("execbatch");
		if (null!= val) {
			boolean ind = Boolean.valueOf(val).booleanValue();
			setExecBatch(ind);
		}
		setExecServer(root.getAttribute("execserver"));
		setExecDB(root.getAttribute("execdb"));
		setExecUser(root.getAttribute("execusr"));

		val = root.getAttribute("execpwd-enc");
		if (val != null && val.length() > 0) {
			val = SimpleEncryptString.decrypt(val, "1");
			// A decrypted value without the suffix is dropped and the password becomes empty.
			if (val.endsWith("bad")) {
				// A value of exactly "bad" means an empty password.
				if (val.length() <= 3)
					val = "";
				else
					val = val.substring(0, val.length()-3);
			} else
				val = "";
		} else {
			// A missing or empty "execpwd-enc" falls back to the plain "execpwd" attribute.
			val = root.getAttribute("execpwd");
			if (val == null)
				val = "";
		}
		setExecPassword(val);
	} //restoreAttributes

	/**
	 * Resets the container and all build settings to their defaults and
	 * notifies the observers.
	 */
	public void reset() throws GNVException {

		// Templates are removed first, so the refresh inside setServerType has nothing to update.
		try {
			//Reset the container
			removeAllTemplates();

			setServerType("exteNd J2EE 1.3");
			setBuildServlets(false);
			setBuildEJBs(false);
			setBuildEJBServlets(false);
			setBuildSoapServlets(false);
			setBuildResources(false);
			setExecBatch(false);
			
			// Observable clears its changed flag on each notifyObservers call, so setChanged must
			// come before every notification.
			setChanged();
			notifyObservers("Servlet");
			setChanged();
			notifyObservers("EJB");
			setChanged();
			notifyObservers("EJB-Servlet");
			setChanged();
			notifyObservers("Server");
			setChanged();
			notifyObservers("SoapServlet");
			setChanged();
			notifyObservers("Resource");
			setChanged();
			notifyObservers("Variables");
			setChanged();
			notifyObservers(RESET_ENABLER_PANEL);
		} catch (Exception ex) {
			throw new GNVException("rt005707", ex);
		}		
	}
	
	/**
	 * Restores the container state from the deployment state file in the
	 * deployment directory or, if there is none, from the jar file.
	 */
	public void restoreState() throws GNVException
	{
		ZipFile depJarFile = null;
		InputStream fis = null;
		Document templateDoc = null;
		File ltempFile = null;
		
		try
		{
			// Lookup order: the current state file in the deploy directory, then the older
			// "xDeploy.xdp", then the entry inside the jar.
			File depFile = new File(getDeployDir() +
				System.getProperty("file.separator") + DEPLOY_STATE_FILE);
			File depFileOld = new File(getDeployDir() +
				System.getProperty("file.separator") + "xDeploy.xdp");

			//If the state file exists then set the input stream to the file,
			//otherwise look for a state inside the jar
			if(depFile.exists())
			{
				fis = new FileInputStream(depFile);
			}
			else if (depFileOld.exists())
			{
				fis = new FileInputStream(depFileOld);
			}
			else
			{
				// A null jar name fails here, and the failure is reported as rt005710.
				File ljarFile = new File(getJarname());

				if (!GNVXObjectFactory.isRuntime())
				{
					depJarFile = new ZipFile(ljarFile);
				}
				else
				{
					//at runtime the jar is read from a temporary copy
					String lpath = ljarFile.getParent();
					// At runtime the jar is copied next to the original and read from the copy.
					// The finally block deletes the copy.
					ltempFile = createTempFile(lpath);
					copyFile(ljarFile,  ltempFile); 
					depJarFile = new ZipFile(ltempFile);
				}
				ZipEntry lentry = 
					depJarFile.getEntry(DEPLOY_STATE_FILE);
				fis = depJarFile.getInputStream(lentry);

			}
			
			//Read all the bytes from the stream into memory
			StringBuffer lbuff = new StringBuffer();
			int lread = 0;
			byte[] lbt = new byte[1024];
			// Each chunk is decoded with the platform default charset, and the whole text is
			// encoded again below before parsing.
			while( (lread = fis.read(lbt, 0, 1024)) != -1)
			{
				lbuff.append(new String(lbt, 0, lread));
			}
			fis.close();
			
			//Convert the buffer in to an InputStream
			fis = 
				new ByteArrayInputStream(lbuff.toString().getBytes());	
			
			//Use the parser factory to create the parser
			IGNVParser parser = GNVXMLFactory.createParser(null);		
			
			templateDoc = parser.parseXML(fis, DEPLOY_STATE_FILE);

			Element ltemplateRoot = templateDoc.getDocumentElement();
			if(ltemplateRoot == null)
			{
				throw new GNVException("rt005708");
			}

			setDeployInfoDocumentRoot(ltemplateRoot);
						
			// Templates are cleared before restoreAttributes, so its setServerType refresh runs
			// over an empty container.
			removeAllTemplates();

			restoreAttributes(ltemplateRoot);
					
			//Loop through each subtype container
			NodeList domTemplates = ltemplateRoot.getChildNodes();
			// Only element children are restored. Text and comment nodes between them are skipped.
			for ( int i = 0; i < domTemplates.getLength(); i++ ) {

				if (domTemplates.item(i).getNodeType()==Node.ELEMENT_NODE) {
					this.restoreState((Element) domTemplates.item(i));
				}
			} 

		}
		catch(IOException ex)
		{
			throw new GNVException("rt005709", new Object [] {ex});
		}
		catch(Throwable ex)
		{
			// This also catches GNVExceptions thrown above, such as rt005708, and wraps them as
			// rt005710.
			throw new GNVException("rt005710", new Object [] {DEPLOY_STATE_FILE, ex.getMessage()}, ex);
		}
		finally
		{
			// Observers get "Container" whether or not the restore succeeded.
			setChanged();
			notifyObservers("Container");

			try
			{
				// fis may be null or already closed. Any resulting exception is ignored.
				fis.close();
			}
			catch (Exception ex) {}
			try
			{
				depJarFile.close();
			}
			catch(Exception ex) {}
			
			// Only the runtime temporary copy is deleted, never the jar itself.
			if ((ltempFile != null) && ltempFile.exists())
			{
				ltempFile.delete();
			
			}

		}
	} //end restoreState
	
	/**
	 * Restores the template container from the specified Element
	 */
	private void restoreState(Element domTemplates) throws GNVException {

		String templateType = domTemplates.getTagName();
		
		//If the variable type is an enabler type then don't populate
		//the model hashtable
		if(templateType.endsWith(ENABLER_POSTFIX))
		{
			return;
		}
		
		Hashtable ht = new Hashtable();
		NodeList templates =
			domTemplates.getElementsByTagName("template");
		for (int i = 0; i < templates.getLength(); i++) {
			if (templates.item(i).getNodeType()==Node.ELEMENT_NODE) {
				GNVDeployTemplate template =
					templateFromNode((Element)templates.item(i), templateType);
				// Templates without stored parameters come back as null and are not added.
				if (template != null)
					ht.put(template.getName(), template);
			}
		}

		// The existing table must be removed first, or addTemplates throws rt005704 for any type
		// except "Server".
		if(containsTemplates(templateType))
		{
			Hashtable tTable = removeTemplates(templateType);
			tTable.clear();
		}
		// If no templates were restored, ht is empty and addTemplates ignores it, so the type
		// stays absent from the container.
		addTemplates(templateType, ht);

		setChanged();
		countObservers();
		notifyObservers(templateType);
	} //end restoreState
	

	
	/**
	 * Returns a template built from the Element argument (used
	 * when restoring the state of the container.
	 */
	private GNVDeployTemplate templateFromNode(Element domTemplate, String templateType)
		throws GNVException {

		String lsOldBundleName = null;
		GNVDeployTemplate template = null;
		
		try {
			String name = domTemplate.getAttribute("name");
			String type = domTemplate.getAttribute("type");
			
			// if type Server, switch the bundle to the named server
			// to get the correct template for it
			if("Server".equals(templateType)) { 
				// A "Server" template is built from the bundle of the server it names. The
				// caller's bundle is saved here and restored afterwards.
				lsOldBundleName = GNVDeployTemplateFactory.getBundleName();
				setDeployBundle(name);
			} 
			
			NodeList domParams =
				domTemplate.getElementsByTagName("param");
			Hashtable params = new Hashtable();
			for (int i = 0; i < domParams.getLength(); i++) {
				if (domParams.item(i).getNodeType()==Node.ELEMENT_NODE) {
					GNVDeployParameter param =
						paramFromNode((Element)domParams.item(i));
					// Parameters with the same name replace each other, so the last one in
					// document order wins.
					params.put(param.getName(), param);
				}
			}

			//Only build a template if parameters were stored for it
			if(!params.isEmpty()) {
			
					// The template comes from the current bundle, which is the named server's
					// bundle for the "Server" type.
					template =
						GNVDeployTemplateFactory.getTemplate(templateType, type);
				
				template.setName( name);
				
				//Now that we have a template of the correct type replace the loaded
				//parameters with the params loaded from the state document
				Enumeration tParams = params.elements();
				while(tParams.hasMoreElements())
				{
					GNVDeployParameter param = (GNVDeployParameter)tParams.nextElement();
					// A parameter the template already defines keeps the template's marker and
					// only takes the stored value. Unknown stored parameters are added as they
					// are.
					if(template.getParam(param.getName()) != null)
					{
						template.setParamValue(param.getName(), param.getValue());
					}
					else
					{
						template.addParam(param);
					}
				}
			}
		} catch (Exception ex) {
			throw new GNVException("rt005711", ex);
		}
		
		// The bundle is restored only on the normal path. An exception above leaves the borrowed
		// bundle selected.
		if(lsOldBundleName != null) {
			//reset the bundle to the previous value
			GNVDeployTemplateFactory.setBundle(lsOldBundleName);
		}
		
		return template;
	} //end templateFromNode


	/**
	 * Returns a parameter built from the Element argument (used
	 * when restoring the state of the container.
	 */
	private GNVDeployParameter paramFromNode(Element domParam) throws GNVException {
			GNVDeployParameter param = null;
			try {
				String name = domParam.getAttribute("name");
				String marker = domParam.getAttribute("marker");
				String value = GNVXMLDocument.getNodeStringValue(domParam);
				param = new GNVDeployParameter(name, marker, value);
			} catch (Exception ex) {
				throw new GNVException("rt005712", ex);
			}
			return param;
	}

	/**
	 * Returns the name of the jar file to create
	 * @return the name of the jar file
	 */	
	public String getJarname() {
		return mJarname;
	}
	/**
	 * Sets the name of the jar file to create
	 * @param newName the name of the jar file
	 */	
	public void setJarname(String newName) {
		mJarname = newName;
	}

    /**
     * Sets an indicator that determines whether or not the servlets should
     * be generated 
     */
    public void setBuildServlets(boolean bldInd) {
        mBuildServletsInd = bldInd;
    } //end setBuildServlets
    
	/**
	 * Sets an indicator that determines whether or not the soap servlets should
	 * be generated 
	 */
	public void setBuildSoapServlets(boolean bldInd) { mBuildSoapServletsInd = bldInd; }

	/**
	 * Sets an indicator that determines whether or not the resources should
	 * be generated 
	 */
	public void setBuildResources(boolean bldInd) { mBuildResourcesInd = bldInd; }
    
    /**
     * Sets the EJB indicator; determines whether or not EJBs will be generated
     */
    public void setBuildEJBs(boolean bldInd) {
        mBuildEJBsInd = bldInd;
    } //end setBuildEJBs
    
    /**
     * Sets the EJB Servlet indicator; determines whether or not EJB Servlets
     * will be generated
     */
    public void setBuildEJBServlets(boolean bldInd) {
        mBuildEJBServletsInd = bldInd;
    } //end setBuildEJBServlets
    
    /**
     * Returns the servlet indicator value
     */
    public boolean willBuildServlets() { return mBuildServletsInd; }
    
	/**
	 * Returns the soap servlet indicator value
	 */
	public boolean willBuildSoapServlets() {	return mBuildSoapServletsInd; }
    
    /**
     * Returns the resource indicator value
     */
    public boolean willBuildResources() { return mBuildResourcesInd; }
    
    /**
     * Returns the EJB indicator value
     */
    public boolean willBuildEJBs() { return mBuildEJBsInd; }
    
    /**
     * Returns the EJB servlet indicator value
     */
    public boolean willBuildEJBServlets() { return mBuildEJBServletsInd; }
    
    /**
     * Returns true if any component will be built.
     */
    public boolean willBuild() {
        boolean lbRetInd = false;
        // Batch execution is not counted as building.
        lbRetInd = willBuildEJBs() || willBuildEJBServlets()
            || willBuildResources() || willBuildServlets()
            || willBuildSoapServlets();
        return lbRetInd;
    } //end willBuild
    
	/**
	 * Return true if the server code will be executed after the jar file is
	 * created, false otherwise.
	 * @return true if the deploytime code will be executed.
	 */
	public boolean willExecBatch() { return mExecBatch; }
	
	public String getExecServer() { return mExecServer; }
	public String getExecDB() { return mExecDB; }
	/**
	 * Returns an empty string instead of null, so saveAttributes can append the suffix and
	 * encrypt.
	 */
	public String getExecUser() { String ret = mExecUser;
	if(ret==null) ret ="";
	return ret; }
	public String getExecPassword() { String ret = mExecPwd;
	if(ret==null) ret ="";
	return ret; }
	
	public void setExecServer(String newVal) {
		mExecServer = newVal;
	}
	
	public void setExecDB(String newDB) {
		mExecDB = newDB;
	}
	
	public void setExecUser(String newUser) {
		mExecUser = newUser;
	}
	
	public void setExecPassword(String newPwd) {
		mExecPwd = newPwd;
	}
	
	public void setExecBatch(boolean ind) {
		mExecBatch = ind;
	}
	
	/**
	 * Builds the deployment; does nothing here.
	 */	
	public void build() throws GNVBaseException {} //To be overridden by subclasses
		
	/**
	 * Outputs the source code to a file in the deployment directory.
	 * @param source the source code to output
	 * @param fileName the name of the file the source will be written to
	 * @param overwrite whether an existing file with this name may be replaced
	 * @throws GNVException if the file exists and overwrite is false, or if
	 * the file cannot be written
	 */
	public void outputSource(String source, String fileName, boolean overwrite)
		throws GNVException {
		//Put together the full path to this file based on the deployment directory
		//and the file name provided.
		String fullPath = getDeployDir();
		// The separator is added only when it is missing. For example, "/d" and "/d/" both give
		// "/d/Foo.java" for "Foo.java".
		if (!fullPath.endsWith(System.getProperty("file.separator")))
			fullPath+= System.getProperty("file.separator");
		fullPath += fileName;

		File f = new File(fullPath);

		// The existence check comes before the file is opened, because opening it would truncate
		// an existing file.
		if (f.exists() && !overwrite)
			throw new GNVException("rt005713", new Object[] {fullPath});
		
   	  	FileOutputStream fo = null;
   	  	
		try {
		   	//Write out the source; this will replace an existing source file with
			//the same name	   	  
   	  		fo = new FileOutputStream(f);
   	  		// Uses the platform default charset.
   	  		fo.write(source.getBytes());
   	  	} catch (IOException ioEx) {
   	  		throw new GNVException("rt005714", new Object [] {fullPath, ioEx.getMessage()}, ioEx);
   	  	}
   	  	finally {
   	  		
   	  		try {
	   	  		if (fo!=null) fo.close();
	   	  	}
	   	  	catch (Exception ex) {}
	   	}
	}
	
	/**
	 * This class is used to encrypt and decrypt strings using various algorithms
	 * A standard DEFAULT_ENCRYPTION_ALGORITHM is defined to be used, but other algorithms
	 * may be added and applied in the encrypt and decrypt methods.  The type of 
	 * encryption used is specified in the encrypt method and must be specified so that
	 * the string can later be decrypted by the same algorithm.
	 */
	private static class SimpleEncryptString {
		/**
		 * encrypt and decrypt compare against the literal "1", which matches this constant.
		 */
		static final String DEFAULT_ENCRYPTION_ALGORITHM = "1";
		// placeholder key
		static int[] sIntConnectionInfo = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		/**
		 * Encrypts the string
		 * 
		 * @param asValue String to encrypt
		 * @param asEncryptionAlgorithm The type of encryption to apply
		 * @return the encrypted string
		 */
		static String encrypt(String asValue, String asEncryptionAlgorithm) {
			String lsEncryptionAlgorithm = asEncryptionAlgorithm;
			
			String lsEncrypt = null;
			
			if ( (lsEncryptionAlgorithm != null) ) {
				
				if (lsEncryptionAlgorithm.equals("1")) {
					//Convert the values to their hex string equivalents
					StringBuffer lsEncryptHex = new StringBuffer();
					// Each character becomes 4 hex digits, padded with zeros. For example, 'A'
					// (0x41) becomes "0041", so the output length is always 4 times the input
					// length.
					for ( int ilp = 0; ilp < asValue.length(); ilp++ ) {
						StringBuffer hex = 
							new StringBuffer(Integer.toHexString((int)asValue.charAt(ilp)));
						while (hex.length() < 4) { hex.insert(0, "0"); }
						lsEncryptHex.append(hex);
					}

					//Transform the hex string value to lowercase alpha characters
					lsEncrypt = new StringBuffer().toString();
					for (int ilp = 0; ilp<lsEncryptHex.length(); ilp++) {
						byte lByte = (byte)lsEncryptHex.charAt(ilp);
						// The key entry is chosen by output position modulo the key length.
						// decrypt must index the same way, position for position.
						int lByteAdd = 
							sIntConnectionInfo[ilp%sIntConnectionInfo.length];
						char lChar = 97;
						// Integer.toHexString produces lowercase digits, so in practice only the
						// first two branches are reached.
						if (((byte)'0')<=lByte && lByte <= ((byte)'9')) {
							lChar = (char)(97+lByte-((byte)'0')+lByteAdd);
						} else
							if (((byte)'a')<=lByte && lByte<=((byte)'f')) {
								lChar = 
									(char)(97+lByte-((byte)'a')+lByteAdd+10);
							} else
								if (((byte)'A')<=lByte && lByte<=((byte)'F')) {
									lChar = 
										(char)
											(97+lByte-((byte)'A')+lByteAdd+10);
								}
						lsEncrypt += lChar;
					}
					
				} else {
					// An unknown algorithm returns the input unchanged and only prints a message.
					GNVMessage lmsg = 
						new GNVMessage(
							"rt005715", 
							new Object[] {lsEncryptionAlgorithm});
					System.err.println(lmsg.getText());
					return asValue;
				}	//end if
				
			} else {
				GNVMessage lmsg = 
					new GNVMessage(
						"rt005716" );
				System.err.println(lmsg.getText());
				return asValue;
			}
			
			return lsEncrypt;
		}

		/**
		 * Decrypts the string
		 * 
		 * @param asValue String to decrypt
		 * @param asEncryptionAlgorithm The type of encryption used
		 * @return the decrypted string
		 */
		static String decrypt(String asValue, String asEncryptionAlgorithm) {
			String lsDecrypt = null;
			
			if (asEncryptionAlgorithm.equals("1")) {
				char lNextChar = 0;
				lsDecrypt = new StringBuffer().toString();
				for (int ilp = 0; ilp<asValue.length(); ilp++) {
					byte lByte = (byte)asValue.charAt(ilp);
					int lByteAdd = 
						sIntConnectionInfo[ilp%sIntConnectionInfo.length];
					char lChar = 97;
					// Undoes the letter mapping and gives the hex digit value at this position.
					lByte = (byte)(lByte-97-lByteAdd);
					// Every 4 letters rebuild one character, most significant digit first. For
					// example, digits 0, 0, 4, 1 give 0x41. A trailing group of fewer than 4
					// letters is dropped.
					if ((ilp%4)==0) {
						lNextChar = (char)(lByte*16*16*16);
					} else
						if ((ilp%4)==1) {
							lNextChar += lByte*16*16;
						} else
							if ((ilp%4)==2) {
								lNextChar += lByte*16;
							} else
								if ((ilp%4)==3) {
									lNextChar += lByte;
									lsDecrypt += lNextChar;
									lNextChar = 0;
								}
				}
			} else {
				GNVMessage lmsg = 
					new GNVMessage(
						"rt005715", 
						new Object[] {asEncryptionAlgorithm});
				System.err.println(lmsg.getText());
				return asValue;
			}	//end if
			
			return lsDecrypt;
		}
	}
	
	/**
	 * This method is used to create a temporary file if the current platform is the run time version.
	 * The algorithm used to create a temp file is to attempt to create a unique file in the specified
	 * path three times. If after three attemps there is not successful creation of a unique file then
	 * an exception is thrown. A unique name is created by appending the time in millis to the "xcs-" prefix.
	 * @param aPath The path to create a temp file
	 * @return An File handle of the new temporary file
	 */
	private File createTempFile(String aPath) throws GNVException {
		File lnewFile = null;
		StringBuffer lfileName = new StringBuffer();
		int tCnt = 0;
	
		// Tries at most three names of the form "xcs-" plus the current time in milliseconds, then
		// throws rt005717.
		while ( (lnewFile == null) && (tCnt < 3))
		{
			long ltime = System.currentTimeMillis();
			lfileName.append("xcs-");
			lfileName.append(ltime);
			lnewFile = new File(aPath, lfileName.toString());
			if(lnewFile.exists())
			{
				lnewFile = null;
				// The buffer is emptied so the next attempt does not append to the previous name.
				lfileName.setLength(0);
				tCnt++;
			}
		}
		
		if(lnewFile == null)
		{
			throw new GNVException("rt005717");	
		}
		
		return lnewFile;	
	}
	
	/**
	 * This method is used to copy the contents of one file to another.
	 */
	private void copyFile(File aSrc, File aDest) throws GNVException {
		FileOutputStream lfos = null;
		FileInputStream lfis = null;
		
		try 
		{
			lfos = new FileOutputStream(aDest);
			lfis = new FileInputStream(aSrc);
			byte[] b = new byte[1024];
			int lread = 0;
			while( (lread = lfis.read(b, 0, 1024)) != -1)
			{
				lfos.write(b, 0, lread);
			}
		}
		catch(Throwable th)
		{
			// Any failure, including a missing source file, is reported as rt005718. The
			// destination may already exist and be partly written.
			throw new GNVException("rt005718", new Object [] {aSrc, aDest, th});
		}
		finally
		{
			if(lfos != null)
			{
				try { lfos.close(); } catch (Throwable th2) {}
			}

			if(lfis != null)
			{
				try { lfis.close(); } catch (Throwable th2) {}			
			}	
		}
	} //end copyFile

	/**
	 * This method is called to ensure all templates get refreshed with the source
	 * associated with their template code by type.
	 * Uses getTemplateContainer.
	 */
	public void refreshTemplates() throws GNVException {
		try {
			Hashtable lContainer = this.getTemplateContainer();
			if (lContainer != null) {
				Enumeration lEnum = lContainer.keys();
				while (lEnum != null && lEnum.hasMoreElements()) {
					String lsType = (String) lEnum.nextElement();
					// refreshTemplates(String) looks types up through getTemplates, which does not
					// add keys for types already present, so this enumeration stays valid.
					refreshTemplates(lsType);
				}
			}
		} catch (Throwable th)  {
			throw new GNVException("rt005720", new Object [] {th.getClass().getName(), th.getMessage()});
		}
		return;	
	}
	
	/**
	 * This method is called to ensure all templates for the passed in
	 * GNVDeployTemplate type get refreshed with the source
	 * associated with their template code by subtype.
	 * This method is also used to insure state setting for each of the types
	 * when a reset is issued.  Users should override this method to ensure
	 * that the correct state is reset.
	 * Uses getTemplates.
	 */
	public void refreshTemplates(String asType) throws GNVException {
		try {
			// For a type that is not in the container, getTemplates adds an empty entry.
			Hashtable lTemplates = this.getTemplates(asType);
			if ( lTemplates != null) {
				Enumeration lEnum = lTemplates.elements();
				while (lEnum != null && lEnum.hasMoreElements()) {
					GNVDeployTemplate lTemplate = (GNVDeployTemplate) lEnum.nextElement();
					String lsSubType = lTemplate.getType();
					// The source is looked up by type and subtype in the currently selected
					// bundle, so it follows the last setDeployBundle call.
					String lsSrc = GNVDeployTemplateFactory.getSource(asType, lsSubType);
					lTemplate.setSource(lsSrc);
				}
			}
		} catch (Throwable th)  {
			// The original exception is reduced to its class name and message.
			throw new GNVException("rt005720", new Object [] {th.getClass().getName(), th.getMessage()});
		}
		return;	
	}
	
	/**
	 * Creates the project resource bean template for the deployment context.
	 */
	public Hashtable createResbeanTemplates(GNVXObjectFactory aObjFactory) throws GNVException {
        Hashtable lRetCont = new Hashtable();
        GNVMessage lMsg = null;

		try {
			if (aObjFactory == null) {
				throw new IllegalArgumentException(
					new GNVMessage("rt005721").getText());  
			}
			String lsCtxVal = getDeployContext();
			// Dots become slashes before the JNDI name is built. For example, "a.b.c" becomes
			// "a/b/c". A null context fails here and is reported as rt005722.
			lsCtxVal = lsCtxVal.replace('.', '/');
			lsCtxVal = GNVXObjectStoreEJBDriver.buildJndiName(lsCtxVal);
			// The EJB template comes from the currently selected bundle.
			GNVDeployTemplate lResTemplate = GNVDeployTemplateFactory.getTemplate("EJB", "EJBService");
			String lsName = "ProjectResourceBean";
			lResTemplate.setParamValue("JNDI name", lsCtxVal);
			lResTemplate.setParamValue("EJB name", lsName);
			lResTemplate.setParamValue("Transaction type", "Container");
			lResTemplate.setParamValue("Transaction attribute", "NotSupported");
			// The returned table always holds exactly one entry, keyed "ProjectResourceBean".
			lRetCont.put(lsName,lResTemplate);
		} catch (Throwable th)  {
			throw new GNVException("rt005722", new Object [] {th.getClass().getName(), th.getMessage()});
		}
		return lRetCont;
	}
	
} //end of class
