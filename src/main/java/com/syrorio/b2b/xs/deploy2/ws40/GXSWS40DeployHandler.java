package com.syrorio.b2b.xs.deploy2.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.deploy2.GXSDeployHandler;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.servlet.ServletException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GXSWS40DeployHandler extends
		GXSDeployHandler implements
		IGXSWSDeployConstants
{
	private File mExpandEarDir = null;
	private File mExpandWarDir = null;
	protected File		mWasHomeDir			= null;
	
	private File		            mExpandEjbDir		= null;
	
	/**
	 * Name of the EAR file
	 */
	private String					msEarName			= null;
	
	/**
	 * Name of the WAR file.
	 */
	private String					msWarName			= null;

	/**
	 * Name of the EJB jar file.
	 */
	private String					msEjbName			= null;

	/**
	 * Module info of the WS40 components we handle, keyed by "war" and "ejb".
	 */
	private Hashtable				mModules			= null;

	/**
	 * No-arg constructor
	 * 
	 */
	public GXSWS40DeployHandler()
	{
		this( new GXSWS40DeployInfoBean() );
	}

	/**
	 * Assumes an already configured (properties set) InfoBean.
	 * 
	 * @param infoBean
	 */
	protected GXSWS40DeployHandler(GXSWS40DeployInfoBean infoBean)
	{
		super();
		setInfoBean( infoBean );
		// When the "server.root" system property is absent, the WebSphere home directory stays
		// null.
		String prop = System.getProperty( "server.root" );
		if(prop != null) {
			setWASHomeDir( new File(prop) );
		}
	}

	/**
	 * Performs the deployment operation for the supplied infobean. This
	 * involves expanding the archive, writing the repository changes and
	 * applying them.
	 */
	@Override
	public void deploy() throws GXSException
	{
		// The module table is rebuilt on every deploy. Entries keyed "war" and "ejb" are added by
		// initExtras and later read by createEJBDefs and updateRepoConfig, so the order of these
		// steps matters.
		mModules = new Hashtable();
		try {
			addDeploymentMessage( new GXSMessage( "xs002359" ).getText() );

			// The order matters. createTempDirs sets the war and ejb names, initExtras uses them
			// to build the module shells and clears the update DOM, createEJBDefs adds JNDI
			// entries to the "ejb" shell, and finalizeExtras writes the repository changes and
			// rebuilds the ear before applyChanges sends them.
			createTempDirs();
			initExtras();
			
			if (getEjbName() != null) {
				// Register the JNDI bindings of the EJB:
				createEJBDefs();
			}
			finalizeExtras();
			applyChanges();
			addDeploymentMessage( new GXSMessage( "xs002358" ).getText() );

		} catch (Throwable e) {
			// Every failure, including the GXSExceptions thrown by the steps, is rewrapped here,
			// so callers see only the class name and message of the original error.
			throw new GXSException( "xs002357", new Object[] {
					e.getClass().getName(), e.getMessage() } );
		}
	}

	/**
	 * Reads the ibm-ejb-jar-bnd.xmi file from the EJB jar file and adds its
	 * EJB jndi definitions.
	 */
	protected void createEJBDefs()
		throws GXSException
	{
		try {
			// Get the ibm-ejb-jar-bnd.xmi file from the ejb jar file in the ear dir.
			JarFile 			ejbJar = null;
			InputStream			xmiFileIn = null;
			Document			xmiFileDoc = null;
			
			try {
				try {
					// The EJB jar read here is the one that createTempDirs re-jarred into the
					// expanded ear directory, so it already contains the template contents.
					ejbJar = new JarFile( new File( getExpandedEarDir(), getEjbName()) );
					
					ZipEntry xmiFileEntry = ejbJar.getJarEntry( "META-INF/" + getIbmEjbBndDescriptorName() ); 
					xmiFileIn = ejbJar.getInputStream( xmiFileEntry );
				} catch (IOException ioe) {
					throw new GXSException( "xs008402", ioe );
				}

				try {
					xmiFileDoc = GNVXMLFactory.createParser( null ).parseXML( xmiFileIn, getIbmEjbBndDescriptorName() );
				} catch (Throwable thE) {
					throw new GXSException( "xs008401", new Object [] { getIbmEjbBndDescriptorName(), thE.getClass().getName(), thE.getMessage() } );
				}
			} finally {
				if (xmiFileIn != null) {
					try {xmiFileIn.close();} catch(Throwable ignore) {}
				}
				if (ejbJar != null) {
					try {ejbJar.close();} catch(Throwable ignore) {}
				}
			}

			
			addDeploymentMessage( new GXSMessage( "xs008014" ).getText() );
			Element docElem = xmiFileDoc.getDocumentElement();
			NodeList ejbBindNodes = docElem.getElementsByTagName( "ejbBindings" );			
			for(int i = 0; i < ejbBindNodes.getLength(); i++) {
				Element nextBindElem = (Element)ejbBindNodes.item(i);
				String jndiName = nextBindElem.getAttribute("jndiName");
				NodeList children = nextBindElem.getChildNodes();
				Element ejbRefElem = null;
				for(int j = 0; j < children.getLength(); j++) {
					Node nextNode = children.item(j);
					if(nextNode.getNodeType() == Node.ELEMENT_NODE &&
						nextNode.getNodeName().equals( "enterpriseBean" )) {
						ejbRefElem = (Element)nextNode;
						break;
					}
				}
				// Assumes every ejbBindings element has an enterpriseBean child element. The part
				// after the last '#' in its href is passed on as the bean name, for example
				// "x.xmi#Bean_1" gives "Bean_1". An href without '#' is used whole.
				String href = ejbRefElem.getAttribute( "href" );
				href = href.substring( href.lastIndexOf( "#" ) + 1 );
				// Now configure the repository changes
				addEJBJndiDef( href, jndiName );
			}
			
		} catch (Throwable e) {
			GXSException gxsE = new GXSException("xs008018",  new Object [] {"EJB", e.getClass().getName(), e.getMessage()});
			addDeploymentMessage(gxsE.getMessage());
			throw gxsE;
		}
	}

	/**
	 * Get the name that this entApp should be given.
	 * 
	 * @return
	 */
	public String getEntAppName()
	{
		String name = null;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			name = ibean.getNewEntAppInd() ? ibean.getNewEntAppName() : ibean.getEntAppName();
		}
		return name;
	}

	/**
	 * Sets the app name to be used to deploy this ear file.
	 * 
	 * @param st
	 */
	public void setEntAppName(String st)
	{
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			ibean.setEntAppName( st );
		}
	}

	/**
	 * Get the virtual host name.
	 * 
	 * @return
	 */
	public String getVirtualHostName()
	{
		String name = null;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			name = ibean.getVirtualHost();
		}
		return name;
	}

	/**
	 * Sets the virtual host name.
	 * 
	 * @param st
	 */
	public void setVirtualHostName(String st)
	{
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			ibean.setVirtualHost( st );
		}
	}

	public boolean isNewEntApp()
	{
		boolean newEntApp = false;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			newEntApp = ibean.getNewEntAppInd();
		}
		return newEntApp;
	}

	/**
	 * Sets whether a new entApp is to be created.
	 * 
	 * @param newEntAppInd
	 */
	public void setNewEntAppInd(boolean newEntAppInd)
	{
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			ibean.setNewEntAppInd( newEntAppInd );
		}
	}

	protected void initExtras()
		throws GXSException
	{
		try {
			if (getWarName() != null) {
				createWebAppShell();
			}
			if (getEjbName() != null) {
				createEjbShell();
			}
		} catch (Throwable e) {
			throw new GXSException( "xs008010", new Object[] {
					e.getClass().getName(), e.getMessage() } );
		}

		// Clearing the update DOM makes updateRepoConfig start a fresh change document for this
		// deployment.
		setTargetRepoDoc( null );
	}

	/**
	 * Creates parts of the webapp to be configured by this handler.
	 * 
	 * @throws IOException
	 */
	protected void createWebAppShell()
		throws IOException
	{
		File metaInfDir = new File( getExpandedWarDir(), "WEB-INF" );

		File oFile;
		FileOutputStream fos;
		String archivePath = getArchiveFileName();
		String url = ServerUtils.getFileNameWithNoExt( archivePath );

		// Create the ibm-web-bnd.xmi file
		File bndOutFile = new File( metaInfDir, "ibm-web-bnd.xmi" );
		// The binding file is written with the platform default encoding. The web module's URL
		// label is the archive file name without its extension, and its context root is "/" plus
		// that label.
		oFile = bndOutFile;
		fos = new FileOutputStream( oFile );
		fos.write( new GXSMessage( "xs007435", new Object[] { url , getVirtualHostName()} ).getText().getBytes() );
		fos.close();
		
		GNVBaseMessage descr = new GXSMessage("xs007601", new Object [] {getAdminNodeName( ), getAppServerName() });

		GXSWebModuleInfo webInfo = new GXSWebModuleInfo( url, new File( getExpandedEarDir(),
				getWarName() ), "/" + url, descr.getText(), getVirtualHostName() );

		mModules.put( "war", webInfo );
	}

	/**
	 * Creates the ejb containing our session bean implementations to be
	 * configured by this handler.
	 * 
	 * @throws IOException
	 */
	protected void createEjbShell()
		throws IOException, GXSException
	{
		String archivePath = getArchiveFileName();
		String ejbLbl = ServerUtils.getFileNameWithNoExt( archivePath );

		GNVBaseMessage descr = new GXSMessage("xs007601", new Object [] {getAdminNodeName( ), getAppServerName() });
		
		GXSEJBModuleInfo ejbInfo = new GXSEJBModuleInfo( ejbLbl, new File( getExpandedEarDir(),
				getEjbName() ), descr.getText() );

		mModules.put( "ejb", ejbInfo );
	}

	/**
	 * Returns the ClassLoader used for loading resources.
	 * 
	 * @return
	 */
	public ClassLoader getClassLoader()
	{
		ClassLoader cl = null;
		// The context class loader is preferred, so resources such as the EJB template jar are
		// found through the thread's loader when one is set.
		cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = getClass().getClassLoader();
		}
		return cl;
	}

	protected void finalizeExtras()
		throws GXSException
	{

		// The war is re-jarred from its expanded directory before the ear is jarred, so that the
		// ear picks up the updated war, including the new ibm-web-bnd.xmi.
		boolean isWebApp = getWarName() != null;

		// update the repo config
		try {
			updateRepoConfig();
		} catch (Throwable e) {
			GXSException gxsE = new GXSException( "xs007421", new Object [] {e.getClass().getName(), e.getMessage() } );
			addDeploymentMessage( gxsE.getMessage() );
			throw gxsE;
		}

		try {
			File sDir = getExpandedEarDir();

			if (isWebApp) {
				sDir = getExpandedWarDir();
				File oFile = new File( getExpandedEarDir(), getWarName() );
				ServerUtils.createJarFile( sDir, oFile );
				addDeploymentMessage( new GXSMessage( "xs008024", new Object [] { "War",
						oFile.getPath() } ).getText() );
			}
			// Create the .ear file.
			sDir = getExpandedEarDir();
			File oFile = getEarFile();
			addDeploymentMessage( new GXSMessage( "xs008023", new Object [] { "Ear",
					oFile.getPath() } ).getText() );
			ServerUtils.createJarFile( sDir, oFile );
		} catch (Throwable e) {
			GXSException gxsE = new GXSException( "xs008025", new Object [] {e.getClass().getName(), e.getMessage() } );
			addDeploymentMessage( gxsE.getMessage() );
			throw gxsE;
		}
	}

	/**
	 * Updates and writes out the repository changes file.
	 * 
	 * @throws GXSException
	 */
	protected void updateRepoConfig()
		throws GXSException
	{
		try {
			addDeploymentMessage( new GXSMessage( "xs007431" ).getText() );

			Document doc = getTargetRepoDoc();
			Element entAppDef = null;
			if (doc == null) {
				// Need to create a new document:
				doc = GXSWSConfigHelper.createBaseUpdateDom();

				GNVXMLFactory.createDocumentType( doc, "websphere-sa-config",
						"file:///$XMLConfigDTDLocation$$dsep$xmlconfig.dtd" );
				setTargetRepoDoc( doc );
			}
			Element rootElem = doc.getDocumentElement();

			File earFile = getEarFile();

			// Add the enterprise app entry:
			if (!isNewEntApp()) {
				Document fullDoc = getSrcRepoDoc();
				Element origEntAppDef = GXSWSConfigHelper.getEntAppElement( fullDoc, getEntAppName() );

				// First the stop:
				Element dEntAppDef = GXSWSConfigHelper.createEntAppElement( rootElem,
						getEntAppName(), getAdminNodeName(), null );
				dEntAppDef.setAttribute( "action", "stop" );

				// Now the delete:
				dEntAppDef = GXSWSConfigHelper.createEntAppElement( rootElem, getEntAppName(),
						getAdminNodeName(), null );
				dEntAppDef.setAttribute( "action", "delete" );

				// Now the add
				entAppDef = (Element) doc.importNode( origEntAppDef, true );
				rootElem.appendChild( entAppDef );

				// Replace the ear-file-name value, leave the rest alone.
				Element earNameElem = GNVBase.getSubElement( entAppDef, "ear-file-name" );
				GNVXMLDocument.setNodeStringValue( earNameElem, earFile.getPath() );
			}

			// Reached only for a new application. The install directory is installedApps under the
			// "server.root" system property, plus the ear file name.
			if (entAppDef == null) {
				// Configure the appInstall info for a new entApp.
				File destPath = new File( System.getProperty( "server.root" ), "installedApps" );

				entAppDef = GXSWSConfigHelper.createEntAppElement( rootElem, getEntAppName(),
						getAdminNodeName(), earFile.getPath() );
			
				Element instInfoElem = GNVBase.createSubElement( entAppDef,
						"enterprise-app-install-info" );
				GNVBase.createSubElement( instInfoElem, "node-name", getAdminNodeName() );
				GNVBase.createSubElement( instInfoElem, "ear-install-directory",
						new File( destPath, earFile.getName() ).getPath() );
			}
			// Now add the various modules: (do not add the ear itself, that is
			// already done.)
			Enumeration mEnum = mModules.elements();
			// Each collected module adds its own definition beneath the application element. The
			// ear itself is not in the table.
			while (mEnum != null && mEnum.hasMoreElements()) {
				GXSBaseModuleInfo next = (GXSBaseModuleInfo) mEnum.nextElement();
				next.addModuleDef( entAppDef );
			}

			// Now write out the updated configuration file.
			FileOutputStream fos = null;
			try {
				String content = GXSServiceFactory.convertDOMToString( doc );
				// Write failures are only printed, so deployment continues even if
				// repo-changes.xml could not be written. The file uses the platform default
				// encoding.
				fos = new FileOutputStream( new File( getProjectLocation(), "repo-changes.xml" ) );
				fos.write( content.getBytes() );
				fos.flush();
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (Throwable ignore) {
				}
			}

		} catch (Throwable e) {
			throw new GXSException( "xs007423", new Object[] {
					e.getClass().getName(), e.getMessage() } );
		}
	}

	/**
	 * Applies the changes associated with this operation
	 * 
	 * @throws GXSException
	 */
	protected void applyChanges()
		throws GXSException
	{
		// First update the repository:
		performAccessorUpdate();
	}

	/**
	 * Adds the definition for the EJB Jndi entry to the EJB module info.
	 * 
	 * @param beanName
	 * @param jndiName
	 */
	protected void addEJBJndiDef(String beanName, String jndiName)
		throws GXSException
	{
		GXSEJBModuleInfo ejbInfo = (GXSEJBModuleInfo) mModules.get( "ejb" );
		// The application name has its extension removed before it is recorded with each JNDI
		// name, and the bean name passed in is not used here. Entries are dropped when no "ejb"
		// module was created.
		String entAppName = ServerUtils.getFileNameWithNoExt( getEntAppName() );
		if (ejbInfo != null) {
			ejbInfo.addEntry( entAppName, jndiName );
		}
	}

	/**
	 * Get the WebSphere Home Dir.
	 * 
	 * @return
	 */
	public File getWASHomeDir()
	{
		return mWasHomeDir;
	}

	/**
	 * Sets the Root dir for WAS.
	 * 
	 * @param home
	 */
	public void setWASHomeDir(File home)
	{
		mWasHomeDir = home;
	}

	/**
	 * Get the admin node name. Basically the host.
	 */
	public String getAdminNodeName()
	{
		String host = null;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			host = ibean.getAdminHost();
		}
		return host;
	}

	/**
	 * 
	 * @return
	 */
	public String getAppServerName()
	{
		String name = null;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			name = ibean.getAppserver();
		}
		return name;
	}

	/**
	 * 
	 * @return
	 */
	public int getNameServerPort()
	{
		// Port 900 is returned only when there is no info bean; otherwise the bean's admin port is
		// used.
		int port = 900;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			port = ibean.getAdminPort();
		}
		return port;
	}

	/**
	 * 
	 * @return
	 */
	public GXSWS40RepositoryAccessor getRepoAccessor()
	{
		GXSWS40RepositoryAccessor helper = null;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			helper = ibean.getHelper();
		}
		return helper;
	}

	/**
	 * 
	 * @return
	 */
	public Document getSrcRepoDoc()
	{
		Document doc = null;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			try {
				// Failures to read the full configuration are logged and null is returned.
				// initAccessor treats a null result as an error.
				doc = ibean.getHelper().getFullConfigDom();
			} catch (Throwable e) {
				GNVMsgDebug.printError( new GXSMessage( "xs007323" ) );
				GNVMsgDebug.printError( e );
			}
		}
		return doc;
	}

	public Document getTargetRepoDoc()
	{
		Document doc = null;
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			doc = ibean.getHelper().getUpdateDom();
		}
		return doc;
	}

	/**
	 * Initializes the repository accessor and performs all necessary calls to
	 * retrieve the server configuration.
	 * 
	 * @throws GXSException
	 */
	protected void initAccessor()
		throws GXSException
	{
		// Initialize the repository accessor:
		GNVBaseMessage msg = new GXSMessage("xs007309");

		// An informational (non-error) message:
		mLog.println( msg.getText() );

		try {
			GXSWS40RepositoryAccessor helper = getRepoAccessor();
			msg = new GXSMessage("xs007312",new Object [] { helper.getAdminNodeName()});
			mLog.println( msg.getText() );
			// When both warnings and errors exist, only the warnings are printed. The text
			// collected in issues is not used after this point.
			if (helper.hasWarnings() || helper.hasErrors()) {
				msg = new GXSMessage("xs007313");
				System.err.println( msg.getText() );
				StringBuffer issues = new StringBuffer();
				Enumeration e = null;
				if (helper.hasWarnings()) {
					issues.append( "*Warnings*: " );
					e = helper.getWarnings();
				} else if (helper.hasErrors()) {
					issues.append( "*Errors*: " );
					e = helper.getErrors();
				}
				while (e.hasMoreElements()) {
					String msgString = (String) e.nextElement();
					System.err.println( msgString );
					issues.append( msgString );
					issues.append( '\n' );
				}

			}
			msg = new GXSMessage("xs007314");
			mLog.println( msg.getText() );
		} catch (Throwable t) {
			throw new GXSException( "xs007315", new Object[] {
					t.getClass().getName(), t.getMessage() } );
		}
		// Now verify the repository
		if (getRepoAccessor() == null)
			throw new GXSException( "xs007316" , new Object[] { getAdminNodeName() } );

		if (getSrcRepoDoc() == null)
			throw new GXSException( "xs007317", new Object[] {getAdminNodeName() } );
	}

	/**
	 * Performs the configuration update through the repository accessor.
	 * 
	 * @throws GXSException
	 */
	public void performAccessorUpdate()
		throws GXSException
	{
		// Initialize the repository accessor:
		GNVBaseMessage msg = new GXSMessage("xs007321");

		// An informational (non-error) message:
		mOut.println( msg.getText() );

		GXSWS40RepositoryAccessor helper = getRepoAccessor();

		// Warnings alone are reported and deployment continues. Any error makes this throw, with
		// all warning and error lines joined by CRLF.
		helper.performUpdate();
		if (helper.hasErrors() || helper.hasWarnings()) {
			boolean isFatal = helper.hasErrors();
            Enumeration e = null;
            StringBuffer icapMessages = new StringBuffer();
			GNVBaseMessage header;
			if (helper.hasWarnings()) {
				e = helper.getWarnings();
				header = new GXSMessage("xs007319");
				mOut.println( header.getText() );
				icapMessages.append(header.getText() + "\r\n");
				while (e.hasMoreElements()) {
					String msgString = (String) e.nextElement();
					mOut.print(": ");
					mOut.println( msgString );
					icapMessages.append(":").append( msgString ).append("\r\n");
				}
			}
			if (helper.hasErrors()) {
				e = helper.getErrors();
				header = new GXSMessage("xs007320");
				mOut.println( header.getText() );
                icapMessages.append(header.getText() + "\r\n");
				while (e.hasMoreElements()) {
					String msgString = (String) e.nextElement();
					mOut.print(": ");
					mOut.println( msgString );
                    icapMessages.append(":").append( msgString ).append("\r\n");
				}
			}
			if(isFatal) {
				throw new GXSException("xs007306", new Object [] {icapMessages.toString()});
			} else {
				msg = new GXSMessage("xs007322");
				mOut.println(msg.getText());
			}
		}
	}

	/**
	 * Set the admin node name. Basically the host.
	 */
	public void setAdminNodeName(String admNodeName)
	{
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			ibean.setAdminHost( admNodeName );
		}
	}

	public void setAppServerName(String appServerName)
	{
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			ibean.setAppserver( appServerName );
		}
	}

	public void setNameServerPort(int nsPort)
	{
		GXSWS40DeployInfoBean ibean = (GXSWS40DeployInfoBean) getInfoBean();
		if (ibean != null) {
			ibean.setAdminPort( nsPort );
		}
	}

	public void setTargetRepoDoc(Document doc)
	{
		GXSWS40RepositoryAccessor accNode = getRepoAccessor();
		if (accNode != null) {
			accNode.setUpdateDom( doc );
		}
	}

	protected File getExpandedEarDir()
	{
		return mExpandEarDir;
	}

	protected void setExpandedEarDir(File expandEarDir)
	{
		this.mExpandEarDir = expandEarDir;
	}

	protected File getExpandedWarDir()
	{
		return mExpandWarDir;
	}

	protected void setExpandedWarDir(File expandWarDir)
	{
		this.mExpandWarDir = expandWarDir;
	}

	/**
	 * Get the name of the ear archive
	 * 
	 * @return
	 */
	protected String getEarName()
	{
		return msEarName;
	}

	/**
	 * Sets the name of the ear archive
	 * 
	 * @param sEarName
	 */
	protected void setEarName(String sEarName)
	{
		this.msEarName = sEarName;
	}

	/**
	 * Gets the ear target file in the project location.
	 * 
	 * @return
	 * @throws GXSException
	 */
	protected File getEarFile()
		throws GXSException
	{
		return new File( getProjectLocation(), getEarName() );
	}

	/**
	 * Get the name of the war archive
	 * 
	 * @return
	 */
	protected String getWarName()
	{
		return msWarName;
	}

	/**
	 * Set the name of the war archive
	 * 
	 * @param sWarName
	 */
	protected void setWarName(String sWarName)
	{
		this.msWarName = sWarName;
	}

	/**
	 * Get the name of the ejb archive
	 * 
	 * @return
	 */
	protected String getEjbName()
	{
		return msEjbName;
	}

	/**
	 * Set the name of the ejb archive
	 * 
	 * @param sEjbName
	 */
	protected void setEjbName(String sEjbName)
	{
		this.msEjbName = sEjbName;
	}


	protected String getIbmEjbBndDescriptorName() {
		return "ibm-ejb-jar-bnd.xmi";
	}
	
	protected String getEJBBaseTemplateFile() {
		return "com/syrorio/b2b/xs/deploy2/ejb/ws40/xcs-was-template.jar";
	}

	protected File getExpandedEjbDir()
	{
		return mExpandEjbDir;
	}

	protected void setExpandedEjbDir(File expandEjbDir)
	{
		this.mExpandEjbDir = expandEjbDir;
	}

	/**
	 * Creates the temporary directories for working files and expands the
	 * archive modules into them.
	 * 
	 * @throws IOException
	 * @throws ServletException
	 * @throws GXSException
	 * @throws GNVException
	 */
	protected void createTempDirs()
		throws IOException, ServletException, GXSException, GNVException
	{
		// Always create the ear directory:
		File outDir = new File( getProjectLocation(), "ear" );
		setExpandedEarDir( outDir );
		outDir.mkdirs();
		// mkdirs returns false for a directory that already exists, so the check is on existence
		// rather than on the return value.
		if (!outDir.exists()) {
			raiseIoError( outDir );
		}

		// Always create the war directory
		outDir = new File( getProjectLocation(), "war" );
		setExpandedWarDir( outDir );
		outDir.mkdirs();
		if (!outDir.exists()) {
			raiseIoError( outDir );
		}

		// The ear name is the last path element of the archive file name. The expansion below
		// reads that name from the project location, not from the archive's own path.
		setEarName( new File( getArchiveFileName() ).getName() );

		// Expand the zip file into this directory
		ServerUtils.expandJar( new File( getProjectLocation(), getEarName() ), getExpandedEarDir() );
		Document appXml = null;
		File webXmlFile = null;
		webXmlFile = new File( getExpandedEarDir(), "META-INF/application.xml" );
		// Pull out the name of the web nature (.war) and the EJB Nature (.jar)
		// , if they are present
		FileInputStream fis = null;
		try {
			fis = new FileInputStream( webXmlFile );
			appXml = GNVXMLFactory.createParser( null ).parseXML( fis, "application.xml" );
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignore) {
				}
			}
		}

		// Get the <web-uri/> name of the WAR file
		NodeList nodeList = appXml.getElementsByTagName( "web-uri" );

		// When the ear has no web-uri, the war name stays null, and both the web shell and the war
		// re-jar are skipped.
		if (nodeList.getLength() > 0) {
			String warName = GNVBase.getElementString( (Element) nodeList.item( 0 ) );
			setWarName( warName );
			ServerUtils.expandJar( new File( getExpandedEarDir(), warName ), getExpandedWarDir() );
		} else {
			setWarName( null );
		}

		// If there is an ejb .jar module, use its <ejb/> entry in
		// application.xml to find out the name of the EJB nature.
		nodeList = appXml.getElementsByTagName( "ejb" );
		if (nodeList.getLength() > 0) {
			// Create a directory to store the EJB and dirs
			File ejbDir = new File( getProjectLocation(), "ejb" );
			ejbDir.mkdirs();
			if (!ejbDir.exists()) {
				raiseIoError( ejbDir );
			}

			// The EJB jar is expanded into the shared "ejb" directory, the base template jar is
			// expanded over it, and the result is re-jarred over the same file inside the expanded
			// ear. Files from the template therefore replace same-named files from the original
			// jar.
			String ejbName = GNVBase.getElementString( (Element) nodeList.item( 0 ) );
			setEjbName( ejbName );

			// Expand the ejb in the ejb directory:
			File ejbFile = new File( getExpandedEarDir(), ejbName );
			ServerUtils.expandJar( ejbFile, ejbDir );

			// Expand the EJB base template jar into the ejb directory.
			InputStream templateJarIs = null;
			try {
				String ejbBaseClasses = getEJBBaseTemplateFile();
				templateJarIs =	getClassLoader().getResourceAsStream( ejbBaseClasses );
				ServerUtils.expandJar( templateJarIs, ejbDir );
			} catch (Throwable thE) {
				// Any failure while loading or expanding the template, including a resource that
				// the class loader cannot find, surfaces as an IOException carrying only the
				// cause's message.
				throw new IOException( thE.getMessage() );
			} finally {
				if (templateJarIs != null) {
					try {	templateJarIs.close();	}catch (Exception ignore) {}
				}
			}

			// Now jar it up again
			ServerUtils.createJarFile( ejbDir, ejbFile );

		} else {
			setEjbName( null );
		}
	}

	/**
	 * Raises an IOException of a standard form describing the DIR causing the
	 * error.
	 * 
	 * @param errDir
	 * @throws IOException
	 */
	private void raiseIoError(File errDir)
			throws IOException
		{
			GNVBaseMessage msg = new GXSMessage("xs002356", new Object[] {errDir.getPath() });
			throw new IOException( msg.getText() );
		}

}
