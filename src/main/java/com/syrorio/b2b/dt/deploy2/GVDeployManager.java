/*
 * Builds and deploys project archives from deployment profiles through a lazily created singleton,
 * whose deploy modules are read once from the configuration document. deployInternal loads a
 * deployment profile and drops any deployables whose XObjects no longer exist, asking the user
 * whether to go on. It then picks a jar, war or ear builder from the server profile, gives each
 * deployable its context and builds the archive while a progress dialog is shown. In archive-only
 * mode it returns the archive path. Otherwise execBrowser either copies the archive into a deploy
 * directory, patching jars and copying extra files, or opens a browser on the server's deploy URL.
 */
package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.deploy2.j2ee.builder.GVComposerEarBuilder;
import com.syrorio.b2b.dt.deploy2.j2ee.builder.GVComposerJarBuilder;
import com.syrorio.b2b.dt.deploy2.j2ee.builder.GVComposerWarBuilder;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveBuilder;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVAntArchiveBuilder;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.util.GNVRuntimeUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xs.util.ServerUtils;
import com.syrorio.ide.api.AgiProfileManager;
import com.syrorio.ide.framework.AgoProfileManager;
import com.syrorio.ide.framework.AgoProfileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JProgressBar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GVDeployManager implements IGVDeployConfigConstants
{
	/**
	 * Sole instance, created by the first getInstance call.
	 */
	private static GVDeployManager mGVDeployManager = null;

	// List (map) of all deployable modules
	protected HashMap mModules = new HashMap();
	/**
	 * Key of the default module; readFromDOM replaces it with the lower-cased DEFAULT element
	 * text, and "j2ee" stays when there is none.
	 */
	protected String msDefaultModule = "j2ee";

	/**
	 * Tag, attribute name, description and text value of the element that getUpdatedXConfig writes
	 * into the SYSTEM section of a configuration copy.
	 */
	private final String FRAMEWORKFACTORY_TAG  = "FRAMEWORKFACTORY";
	private final String FRAMEWORKFACTORY_ATTR = "Desc";
	private final String FRAMEWORKFACTORY_DESC =
					"Class name that is used to resolve resource references";
	private final String FRAMEWORKFACTORY_VALUE = "com.novell.idm.driver.frameworkFactory";

	/**
	 * Private, so getInstance is the only creator and the DeployManager element is read once for
	 * the singleton's lifetime.
	 */
	private GVDeployManager()
	{
		GNVConfig lConfig = GVXObjectFactory.getConfigDoc();
		Element lDeployMgr = lConfig.getDeployManager();
		readFromDOM(lDeployMgr);
	}

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot create two
	 * instances.
	 */
	public static synchronized GVDeployManager getInstance()
	{
		if(mGVDeployManager == null)
		{
			mGVDeployManager = new GVDeployManager();
		}
		return mGVDeployManager;
	}

	public IGVDeployModule getDefaultModule()
	{
		// Returns null when no module was registered under the default key.
		return (IGVDeployModule)mModules.get(msDefaultModule);
	}

	public void setDefaultModule(String asModule)
	{
		// Lower-cased to match the keys used by the lookups; a null argument throws
		// NullPointerException.
		msDefaultModule = asModule.toLowerCase();
	}

	public IGVDeployModule getDeployModule(String asModule)
	{
		return (IGVDeployModule)mModules.get(asModule.toLowerCase());
	}

	public void addDeployModule(IGVDeployModule aConfig)
	{
		// A module with the same name replaces the one registered earlier.
		mModules.put(aConfig.getName(), aConfig);
	}

	public void archiveProject(String asDeployObj)
	{
	}

	/**
	 * Deploys the specified project to the archive file: the archive can be deployed later to the server.
	 * @param asDeployObj the name of the deployment XObject in the project
	 * @param aServerProfile the server profile and its associated properties (e.g. "server")
	 * @return the name of the archive file
	 */
	public String archive(String asDeployObj, Properties aServerProfile) throws GVException
	{
		// Passing false makes deployInternal stop after building, so the returned path is the
		// archive's path, or null if the user cancelled.
		String lsEarFileName = deployInternal(asDeployObj, aServerProfile, false); //don't actualy deploy
		return lsEarFileName;
	}

	/**
	 * Deploys the specified project to the server, specified by the given server profile
	 * @param asDeployObj the name of the deployment XObject in the project
	 * @param aServerProfile the server profile and its associated properties (i.e. server)
	 */
	public void deploy(String asDeployObj, Properties aServerProfile) throws GVException
	{
		// The returned name is ignored here; in deploy mode deployInternal returns null.
		deployInternal(asDeployObj, aServerProfile, true);
	}

	/**
	 * Deploys the specified project to the server, specified by the given server profile
	 * @param asDeployObj the name of the deployment XObject in the project
	 * @param aServerProfile the server profile and its associated properties (i.e. server)
	 * @param abDeployToServer (deploy to the server, or only build the ear)
	 * @return the archive file name when only archiving, otherwise null
	 */
	public String deployInternal(String asDeployObj, Properties aServerProfile, boolean abDeployToServer) throws GVException
	{
		// Stays null unless the archive-only path reaches its end, so every early return and every
		// deploy run yields null.
		String           lsEarFileName = null;
		int              liProgressCount = 0;
		String           lsProfileName = AgoProfileUtils.getServerProfileName(aServerProfile);
		AgoProfileManager.getInstance();
		boolean          lbBase64Encode = false;

		String lsServerType = 
					AgoProfileUtils.getServerProperty(aServerProfile, lsProfileName, "type");
		// Lower-cased so the prefix checks below match regardless of how the profile spells the
		// type.
		lsServerType = lsServerType.toLowerCase();
		// For these two type prefixes, deploying the object that shares the profile's database
		// name is refused, and the BASE64_ENCODE_EAR setting (true, ignoring case) turns on base64
		// encoding of the archive before it is handed to the server.
		if (lsServerType.startsWith("silverstream") || lsServerType.startsWith("novell") ) {
			String lsDatabaseName = 
						AgoProfileUtils.getServerDataProperty(aServerProfile, lsProfileName, "database");
			if (asDeployObj.equals(lsDatabaseName)) {
				throw new GVException("dt003116"); 
			}

			// If the configuration cannot be read, encoding stays off and deployment goes on.
			try {
				GNVConfig lConfig = new GNVConfig(false);
				String lsValue = lConfig.findConfigElement("BASE64_ENCODE_EAR");
				if (lsValue != null && lsValue.equalsIgnoreCase("true"))
				{
					lbBase64Encode = true;
				}
			}		
			catch(GNVException e)
			{
			   //ignore	
			}
		}

		GVDeploymentProgressDialog dlg = null;
		try
		{
			// Loads the named deployment XObject; the cast requires the factory to return a
			// GNVDeployProfile.
			GNVDeployProfile lComp = (GNVDeployProfile)GVXObjectFactory.getGNVXObjectFactory().createXObjectByName("deployment", asDeployObj);

			//check for any invalid deployable references
			String lsErrors = checkForInvalidXObjectRefs(lComp);
			// checkForInvalidXObjectRefs has already removed the bad deployables from lComp, so
			// continuing deploys only the remaining ones.
			if (!GNVStringUtil.isEmpty(lsErrors))
			{
				System.out.println(lsErrors);
				//there are invalid refs, get confirmation before continuing
				GVDeployMessage lDeployMsg = new GVDeployMessage("dtDEPLOYMENT000404", new Object[]{lComp.getName()}, null);

				// 0 = yes/no option, 1 = "no"
				int lOption = GVOptionPane.showConfirmDialog(null, lDeployMsg.getHeader(), 0);
				// Only answer 1 ("no") aborts, returning null; any other result continues.
				if (lOption == 1)
				{
					return lsEarFileName;
				}
			}

			// War-built server types need a base URL that is non-empty and passes isDBCSStr;
			// otherwise a message is shown and null is returned before any dialog or file work.
			if ( lsServerType.startsWith("tomcat") ) {
				if (GNVStringUtil.isEmpty( lComp.getBaseURL()) || GNVAntArchiveBuilder.isDBCSStr(lComp.getBaseURL()) ) {
					GVDeployMessage lDeployMsg = new GVDeployMessage("dtDEPLOYMENT001401", null, new Object[]{asDeployObj});
					GVOptionPane.showMessageDialog(null, lDeployMsg.getDetail(), lDeployMsg.getTitle());
					return lsEarFileName;
				}			
			}

			// The bar runs from 0 to 3 plus the deployable count. With 2 deployables the maximum
			// is 5 and the values set are 0 (start), 1 (builder made), 2 and 3 (one per
			// deployable), 4 (archive built) and 5 (handed off).
			JProgressBar     lProgress = new JProgressBar();
			lProgress.setMinimum(0);
			lProgress.setValue(liProgressCount);

			String lsCaption;
			String lsLabel;
			if (abDeployToServer)
			{
				lsCaption = GVMessage.getMsg("deploy2.GVDeploymentProgressDialog.Deployment_Progress");
				lsLabel = GVMessage.getMsg("deploy2.GVDeploymentProgressDialog.Deployment_Progress_Label");
			}
			else
			{
				lsCaption = GVMessage.getMsg("deploy2.GVDeploymentProgressDialog.Archive_Progress");
				lsLabel = GVMessage.getMsg("deploy2.GVDeploymentProgressDialog.Archive_Progress_Label");
			}

			// The dialog is created here, so any GNVException thrown before this point reaches the
			// catch with dlg still null.
			dlg = new GVDeploymentProgressDialog(null, lProgress, lsCaption, lsLabel);
			dlg.setVisible(true);

			// The staging directory named by the profile is created, with any missing parents,
			// before the builder is constructed.
			File lStaging = new File(lComp.getStagingDir());
			if (!lStaging.exists())
			{
				lStaging.mkdirs();
			}

			lProgress.setMaximum(3+lComp.getDeployableCount());
			lProgress.setValue(liProgressCount++);
			IGNVArchiveBuilder  lArchive = null;

			// Path-type profiles get a jar builder, war-built server types a war builder, and
			// every other server an ear builder.
			if ( !isDeploymentToServer(aServerProfile)) {
				lArchive = new GVComposerJarBuilder(lComp, GVXObjectFactory.getProject());				
			} else if ( lsServerType.startsWith("tomcat") ) {  
				lArchive = new GVComposerWarBuilder(lComp, GVXObjectFactory.getProject(), aServerProfile);
			} else {
				lArchive = new GVComposerEarBuilder(lComp, GVXObjectFactory.getProject(), aServerProfile);
			}

			lProgress.setValue(liProgressCount++);


			Iterator lDeployables = lComp.getDeployables();
			while(lDeployables.hasNext())
			{
				IGNVDeployable lDepl = (IGNVDeployable)lDeployables.next();
				// The context is set before addDeployable so that the builder receives the
				// deployable with its final context.
				lDepl.setContext(getContext(lComp, lDepl));
				lArchive.addDeployable(lDepl);
				lProgress.setValue(liProgressCount++);
			}

			lArchive.buildArchive();
			lProgress.setValue(liProgressCount++);


			if (abDeployToServer)
			{
				// In deploy mode the archive path is not returned; execBrowser copies it or passes
				// it to the server.
				execBrowser( lArchive.getArchiveFile(), lsProfileName, lbBase64Encode);
			}
			else
			{
				lsEarFileName = lArchive.getArchiveFile().toString();
			}

			lProgress.setValue(liProgressCount++);

			// Hidden and disposed only after the hand-off or the archive path is done.
			dlg.setVisible(false);
			dlg.dispose();
		}
		catch (GNVException gnve)
		{
			// dlg is null when the failure came before the dialog existed, for example while
			// loading the deployment profile.
			if (dlg != null)
			{
				dlg.dispose();
			}
			// Any builder or profile GNVException reaches the caller wrapped under message key
			// dt003112.
			throw new GVException("dt003112", gnve);
		}
		return lsEarFileName;
	}


	/**
	 * Starts from the profile's context. A deployable that names a sub-project takes that
	 * sub-project's context from the sub-projects configuration instead, and every slash becomes a
	 * dot, so "sub/orders" becomes "sub.orders".
	 */
	protected String getContext(GNVDeployProfile aDeployComp, IGNVDeployable aDeployable)
	{
		String lsContext = aDeployComp.getContext();

		// If the deployable that we are adding is not in the root of the project,
		// then create the context root based upon the project
		String lsProjName = aDeployable.getProject();
		if (lsProjName != null && lsProjName.length() > 0)
		{
			lsContext = GVXObjectFactory.getGNVXObjectFactory().getSubProjectsConfigDoc().getSubProjectContext(lsProjName);
		}

		// Make sure any '/' characters are replaced with '.'
		if (lsContext.indexOf('/') != -1)
		{
			lsContext = lsContext.replace('/', '.');
		}

		return lsContext;
	}

	/**
	 * Deploy the project archive
	 * @param aFilePath the project archive
	 * @param asDeployPath the target path in the deploy directory
	 */
	private void copyProjectJarToDeployPath(File aFilePath, String asDeployPath, Properties aServerProfile) {

		boolean lbDeploymentFlawless = true;
		String lsAbsFileName = null;

		try {  
			GNVConfig lConfig = new GNVConfig();
			String lsSystemDir = lConfig.getSystemDirectory();		    
			File lSystemDir = new File(lsSystemDir);
			File lTargetFile = new File(asDeployPath);

			// The archive itself is copied first, so it is in place even if the later patching or
			// copying fails.
			ServerUtils.copyFile(aFilePath, lTargetFile);   //copy the ear/jar to the Deploy dir

			String lsProfileName = AgoProfileUtils.getServerProfileName(aServerProfile);
			boolean lbIsLinux = "true".equalsIgnoreCase(AgoProfileUtils.getServerDataProperty(aServerProfile, lsProfileName, "false"));

			Enumeration eUpdates = lConfig.getIDMUpdateFileInfo();  //get files that need to be ammended to the ear/jar file

			lbDeploymentFlawless = updateJarToDeploy(eUpdates, lSystemDir);

			Enumeration eDeployFiles = lConfig.getIDMDeployFileNames(lbIsLinux);   //get files that need to be deployed separately
			// With no extra files, the DeploymentFinished message is shown whatever
			// updateJarToDeploy returned.
			if ( ! eDeployFiles.hasMoreElements() ) { //if nothing to deploy separately, then done
				GVOptionPane.showMessageDialog(null, GVDeployMessage.getMsg("DeploymentFinished"), GVDeployMessage.getMsg("Success"));
				return;
			}

			String lsFileInfo, lsFileName;
			File lTargetDir = lTargetFile.getParentFile();

			while ( eDeployFiles.hasMoreElements() ) {
				lsFileInfo = (String)eDeployFiles.nextElement();
				lsFileName = lsFileInfo;
				// An entry may carry flags after "||": for "lib/x.jar||OVERWRITE" the name is
				// "lib/x.jar" and overwrite is on. "||SUFFIX" means the source is looked up by
				// base name.
				int liPos = lsFileInfo.indexOf("||");
				boolean lbOverwrite = false;
				boolean lbSuffix = false;
				if (liPos >= 0) {
					lsFileName = lsFileInfo.substring(0, liPos);
					if (lsFileInfo.indexOf("||OVERWRITE") >= 0) {
						lbOverwrite = true;
					}
					if (lsFileInfo.indexOf("||SUFFIX") >= 0) {
						lbSuffix = true;
					}
				}

				lsAbsFileName = lSystemDir.getAbsolutePath() + File.separator + lsFileName;
				File lPassedFile = new File(lsAbsFileName);
				String lsPassedFileName = lPassedFile.getName();
				if (lbSuffix) {
					lPassedFile = getFileWithSuffix(lPassedFile);
				}
				// The target keeps the listed file's name even when getFileWithSuffix picked a
				// differently named source.
				lTargetFile = new File(lTargetDir.getAbsolutePath() + File.separator + lsPassedFileName);	
				try {  

					// An existing target without OVERWRITE is skipped and does not count as a
					// failure.
					if (lTargetFile.exists() && !lbOverwrite) {
						continue;
					}			
					ServerUtils.copyFile(lPassedFile, lTargetFile);
				}  
				catch (Exception ex) {
					// A failed copy only marks the run as not flawless and moves on to the next
					// file.
					lbDeploymentFlawless = false;
					ex.printStackTrace(); 	 
				}  						
			}  

			// Both outcomes are titled Success; they differ only in the DeploymentSuccessful and
			// DeploymentFinished messages.
			if (lbDeploymentFlawless) {
				GVOptionPane.showMessageDialog(null, GVDeployMessage.getMsg("DeploymentSuccessful"),
						GVDeployMessage.getMsg("Success"));
			} else {
				GVOptionPane.showMessageDialog(null, GVDeployMessage.getMsg("DeploymentFinished"),
						GVDeployMessage.getMsg("Success"));
			}

		}  
		catch (Exception ex) {  
			lbDeploymentFlawless = false;
			ex.printStackTrace(); 
		}  

	}

	/**
	 * Returns true when there is nothing to update. Each entry has the form "file||jar", with both
	 * paths relative to the system directory. Any entry without "||", any failed rename or any
	 * failed rebuild makes the result false, but processing goes on with the next entry.
	 */
	private boolean updateJarToDeploy(Enumeration aUpdates, File aSystemDir) {

		boolean lbUpdateFlawless = true;		
		File lTempXConfigFile = null;

		if ( !aUpdates.hasMoreElements() ) {
			return true;
		}

		try 
		{			
			while ( aUpdates.hasMoreElements() ) {

				String lsFileInfo = (String)aUpdates.nextElement();
				int liPos = lsFileInfo.indexOf("||");
				if (liPos < 0) {
					lbUpdateFlawless = false;
					continue;
				}
				String lsUpdateFile = lsFileInfo.substring(0, liPos); 
				String lsAbsFileName = aSystemDir.getAbsolutePath() + File.separator + lsUpdateFile;
				File lFileToAdd = new File(lsAbsFileName);
				String lsTargetJar = lsFileInfo.substring(liPos + 2); 
				String lsAbsJarName = aSystemDir.getAbsolutePath() + File.separator + lsTargetJar;
				File lUpdatedJar = new File(lsAbsJarName);

				GNVConfig lConfig = new GNVConfig();	//get the configuration file name
				// The test is true when the update path contains the configuration file name. That
				// file is copied next to the jar and rewritten there, so the system directory's
				// copy is left unchanged.
				if (lsUpdateFile.lastIndexOf(lConfig.getConfigFileName()) >= 0) {
					lTempXConfigFile = new File(lUpdatedJar.getParentFile(), lFileToAdd.getName());
					if (lTempXConfigFile.exists()) {
						lTempXConfigFile.delete();
					}
					ServerUtils.copyFile(lFileToAdd, lTempXConfigFile);
					lFileToAdd = getUpdatedXConfig(lTempXConfigFile, aSystemDir);   //add the framework factory to the configuration
				}				
				// For "lib/a.jar" the temporary name is "lib/___a.jar"; any leftover from an
				// earlier run is deleted first.
				File lTempSourceJar = new File(lUpdatedJar.getParentFile(), "___" + lUpdatedJar.getName());   //created temp file of jar
				if (lTempSourceJar.exists()) {
					lTempSourceJar.delete();
				}
				// If the rename fails, the jar is left as it was and this entry counts as a
				// failure.
				if (!lUpdatedJar.renameTo(lTempSourceJar)) {  	  //will create a temporary name for the existing file
					lbUpdateFlawless = false;
					continue;		
				}

				try
				{						  
					// createModifiedJarFile writes a new jar at the original path from the renamed
					// copy, leaving out the entry with the added file's simple name and adding the
					// file under that name.
					Vector lDelete = new Vector();
					lDelete.add(lFileToAdd.getName());         //deleting target file before adding new
					File[] lAddList = {lFileToAdd};
					String[] lAddNames = {lFileToAdd.getName()};
					ServerUtils.createModifiedJarFile(lTempSourceJar, lUpdatedJar, lDelete,lAddList , lAddNames);
					lTempSourceJar.delete();  
					if (lTempXConfigFile != null) {
						lTempXConfigFile.delete();
					}
				}  
				catch (Exception ex) {
					lbUpdateFlawless = false;
					ex.printStackTrace(); 	 
				}  							
			}  
			return lbUpdateFlawless;
		}
		catch (Exception ex)
		{
			lbUpdateFlawless = false;
			ex.printStackTrace(); 
		}
		return lbUpdateFlawless;
	}

	/**
	 * Parses the file, finds the first SYSTEM element at any depth and removes its first
	 * FRAMEWORKFACTORY element. It inserts a fresh one as SYSTEM's first child and writes the
	 * document back to the same file in UTF-8. The same file is returned whether or not the
	 * rewrite worked.
	 */
	private File getUpdatedXConfig(File aUpdateFile, File aSystemDir) {
		try
		{
			//	replace the framework factory element in the <SYSTEM> section of the configuration file
			FileInputStream lConfigFile = new FileInputStream(aUpdateFile);
			IGNVParser lp = GNVXMLFactory.createParser(null);
			Document lDoc = lp.parseXML(lConfigFile, aUpdateFile.getAbsolutePath());
			Element lRoot = lDoc.getDocumentElement();

			NodeList lnList = lRoot.getElementsByTagName("SYSTEM");
			Element lSystem = (Element)lnList.item(0);

			NodeList lFrameworkFactoryList = lSystem.getElementsByTagName(FRAMEWORKFACTORY_TAG);
			if ( lFrameworkFactoryList != null && lFrameworkFactoryList.getLength() > 0 ) {
				Element lFrameworkFactory = (Element)lFrameworkFactoryList.item(0);
				lSystem.removeChild(lFrameworkFactory);
			}

			Element lElem = insertElement(lSystem, FRAMEWORKFACTORY_TAG, FRAMEWORKFACTORY_VALUE);
			lElem.setAttribute(FRAMEWORKFACTORY_ATTR, FRAMEWORKFACTORY_DESC);

			String lsNewXML = GNVRhinoNode.getXMLString(lDoc);
			FileOutputStream lfo = new FileOutputStream(aUpdateFile.getAbsolutePath());
			lfo.write(lsNewXML.getBytes("UTF-8"));
			lfo.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace(); 
		}
		return aUpdateFile;
	}

	/**
	 * Creates the element in the parent's document and puts it before the first child; for an
	 * empty parent the reference is null and DOM insertBefore appends it.
	 */
	static private Element insertElement(Element aParent, String asElemName, String asValue)
	{
		Document lDoc = aParent.getOwnerDocument();
		Element lElem = lDoc.createElement(asElemName);
		GNVXMLDocument.setNodeStringValue(lElem, asValue);
		aParent.insertBefore(lElem,aParent.getFirstChild());
		return lElem;
	}

	/**
	 * Scans the file's directory and returns the last listed file whose name starts with the base
	 * name without extension, or the given file if none match. For "driver.jar" the base "driver"
	 * matches both "driver.jar" and "driver-2.jar", and listFiles gives no set order between them.
	 */
	private File getFileWithSuffix(File aFile) {
		File lReturnedFile = aFile;
		String lsFileName = aFile.getName();
		String lsFileNameNoExt = ServerUtils.getFileNameWithNoExt(lsFileName);
		File lSourceDir = aFile.getParentFile();
		File[] lExistingFiles = lSourceDir.listFiles();
		for (int i=0; i < lExistingFiles.length; i++) {
			String lsCurFileName = lExistingFiles[i].getName();		    
			if (lsCurFileName.startsWith(lsFileNameNoExt)) {
				lReturnedFile = lExistingFiles[i];
			}
		}
		return lReturnedFile;
	}

	/**
	 * A null profile counts as a server deployment. Otherwise the result is false only when the
	 * profile's type equals the first deploy-path type.
	 */
	public static boolean isDeploymentToServer(Properties aServerProfile) {
		if ( aServerProfile == null ) { 
			return true;  //no profile: treat as deployment to a server
		}
		String lsProfileName = AgoProfileUtils.getServerProfileName(aServerProfile);
		AgiProfileManager lManager = AgoProfileManager.getInstance();
		lManager.getServerDataProperty(lsProfileName, "server");
		String lsProfileType = AgoProfileUtils.getServerProperty(aServerProfile, lsProfileName, "type");
		if ( lsProfileType.equals(GVServerProfileDialog.DEPLOY_PATH_TYPES[0]) ) {
			return false;
		}
		return true;
	}

	/**
	 * Same rule as above, but the type ID is resolved from a server type name through the profile
	 * manager.
	 */
	public static boolean isDeploymentToServer(String asServerTypeName) {
		AgiProfileManager lManager = AgoProfileManager.getInstance();
		String lsServerTypeID = lManager.getServerTypeFromName(asServerTypeName);
		if ( lsServerTypeID.equals(GVServerProfileDialog.DEPLOY_PATH_TYPES[0]) ) {
			return false;
		}
		return true;
	}

	/**
	 * @param aFilePath - ear file path
	 * @param asProfileName = serverProfileName
	 */
	private void execBrowser(File aFilePath, String asProfileName, boolean abBase64Encode)
	{
		AgiProfileManager lManager;
		lManager = AgoProfileManager.getInstance();
		String asServer = lManager.getServerDataProperty(asProfileName, "server");
		Properties lServerProfile = lManager.getServerProfileProps(asProfileName);
		if (!isDeploymentToServer(lServerProfile) ) {
			String lsJarName = aFilePath.getName();
			File lDeployJar = new File(asServer, lsJarName);
			copyProjectJarToDeployPath(aFilePath, lDeployJar.getAbsolutePath(), lServerProfile);
			return;
		}

		// The encoded file replaces the archive, so its path becomes the archive parameter in the
		// URL.
		if (abBase64Encode)
		{
			aFilePath = getBase64EncodedFile(aFilePath);
		}

		try
		{
			StringBuffer lsUrlString = new StringBuffer();
			if (!asServer.startsWith("http://") &&
					!asServer.startsWith("https://"))
			{
				lsUrlString.append("http://");
			}

			//create the HTTP get string which will be used to deploy our
			//archive

			//server name and path:
			lsUrlString.append(asServer);
			lsUrlString.append("/exteNdComposer/DeployConsole?archive=");

			//the name of the archive we're deploying
			lsUrlString.append(URLEncoder.encode(aFilePath.getAbsolutePath(), "UTF-8"));

			//any authorization info required to connect to the server
			String asDatabase =
				lManager.getServerDataProperty(asProfileName,"database");
			String asUserName =
				lManager.getServerDataProperty(asProfileName,"username");
			String asPwd =
				lManager.getServerDataProperty(asProfileName,"password");
			String asServerList = lManager.getServerDataProperty(
					asProfileName,"targets");
			String lsVirtHost = lManager.getServerDataProperty(
					asProfileName, "virtualhost");
			String lsAppServer = lManager.getServerDataProperty(
					asProfileName, "logicalserver");

			//if there is a password then encode it so that it appears correctly
			//in the URL
			if(asPwd != null)
			{
				// The password uses the one-argument encode, which relies on the platform default
				// charset rather than the explicit UTF-8 used for the other parameters.
				asPwd = URLEncoder.encode(asPwd);
			}

			//the user name (if any)
			if (asUserName != null) {
				lsUrlString.append("&");
				lsUrlString.append("username=");
				lsUrlString.append(URLEncoder.encode(asUserName, "UTF-8"));
			}

			//the password (if any)
			if (asPwd != null) {
				lsUrlString.append("&");
				lsUrlString.append("password=");
				lsUrlString.append(asPwd);
			}

			//the database (if it's a server with a DB)
			if (asDatabase != null)
			{
				lsUrlString.append("&");
				lsUrlString.append("database=");
				lsUrlString.append(URLEncoder.encode(asDatabase, "UTF-8"));
			}

			//add the server list (as a param)
			if (asServerList != null) {
				lsUrlString.append("&");
				lsUrlString.append("targets=");
				lsUrlString.append(URLEncoder.encode(asServerList, "UTF-8"));
			}

			if ( GNVStringUtil.hasContent(lsVirtHost) ) {
				lsUrlString.append("&virtualHost=").append(URLEncoder.encode(lsVirtHost, "UTF-8"));
			}

			// The logical server name is sent twice, as both appserver and serverName.
			if ( GNVStringUtil.hasContent(lsAppServer) ) {
				lsUrlString.append("&appserver=").append(URLEncoder.encode(lsAppServer, "UTF-8"));
				lsUrlString.append("&serverName=").append(URLEncoder.encode(lsAppServer, "UTF-8"));
			}
			
			// Whenever a password is sent, pa carries the profile's encryptmethod, with "3" used
			// when none is set.
			if(asPwd != null)
			{
				lsUrlString.append("&");
				lsUrlString.append("pa=");
				String lsEncryptMethod = lManager.getServerDataProperty(asProfileName, "encryptmethod");
				if(lsEncryptMethod == null)
					lsEncryptMethod = Integer.toString(3);
				
				lsUrlString.append(lsEncryptMethod);
			}

			//directory of the archive file, we'll be using "start" to execute the browser,
			//and it needs to be the name of a directory or a web page, when there are spaces
			//in the path, this causes problems and leaves quotes on the end of the string:
			//strip the file name from the archive, leaving us with the directory
			String lDirectory;
			lDirectory = aFilePath.getParent();
			lDirectory = GNVStringUtil.escapeChars(lDirectory, '\\');
			String lsBrowserPath;
			lsBrowserPath = GVXObjectFactory.getGNVXObjectFactory().getConfigDoc().findConfigElement("BROWSER");
			lsBrowserPath = GNVStringUtil.escapeChars(lsBrowserPath, '\\');
			// A missing BROWSER setting raises dt003102, which the catch below shows to the user
			// in a dialog.
			if ((lsBrowserPath == null)||(lsBrowserPath.equals(""))) {
				throw new GVException("dt003102");
			}

			String lsOSName = System.getProperty("os.name").toLowerCase();
			String[] lsExecCommand ; 
			if (GNVRuntimeUtil.isWindows())
			{

				//drive to change to to if one exists:
				String lsDriveCommand = "";
				// For a directory like "D:\out" the script becomes: cd "D:\out" && D: && start
				// "browser" "url". The drive switch is needed because cd alone does not change the
				// current drive.
				if (lDirectory.charAt(1) == ':') {
					lsDriveCommand = lDirectory.substring(0,1) + ": && ";
				}
				String lsScript =  "cd \"" + lDirectory + "\" && " +
				lsDriveCommand +
				"start \"" + lsBrowserPath + "\" \"" + lsUrlString.toString().replaceAll("\"", "%22") + "\" ";

				lsExecCommand = new String[] {"CMD", "/C", lsScript};
			}
			else
			{
				//browser name without the switches
				lsExecCommand = new String[] {lsBrowserPath, lsUrlString.toString()};
			}
			// The browser process is launched and not waited on, so the server's deployment result
			// is never seen here.
			Runtime.getRuntime().exec(lsExecCommand);

		} catch (Exception ex) {
			ex.printStackTrace(); 	 
			GVOptionPane.showMessageDialog(null, String.valueOf(ex.getMessage()),
					GVMessage.getMsg("deploy2.GVDeploymentProgressDialog.Deployment_Progress"));
		}
	}

	/**
	 * Reads the whole archive into memory, base64-encodes it and writes it in lines of at most 100
	 * bytes, each ending in CRLF, to a .b64 sibling. On any failure the original file is returned,
	 * so deployment goes on unencoded.
	 */
	private File getBase64EncodedFile(File aFilePath)
	{
		String lsb64File = null;
		File lNewFile = null;
		try
		{
			FileInputStream lf = new FileInputStream(aFilePath);
			ByteArrayOutputStream lbo = new ByteArrayOutputStream();
			int liBytes = 0;
			byte lb[] = new byte[4096];
			while ((liBytes = lf.read(lb)) > 0) {
				lbo.write(lb, 0, liBytes);
			}
			lf.close();

			String lsEncodedByteStr = GNVJDBCStatementAction.base64Encode(lbo.toByteArray());
			byte lsEncodedBytes[] = lsEncodedByteStr.getBytes("UTF-8");
			int liLen = lsEncodedBytes.length;
			lbo = new ByteArrayOutputStream();

			int liBytesToWrite;
			//ok, now we write our multiline string to the output stream
			for(int liCurrentPos = 0; liCurrentPos < liLen; liCurrentPos = liCurrentPos+liBytesToWrite)
			{
				liBytesToWrite = 100;
				// The last line is shortened to what remains: 250 encoded bytes are written as
				// lines of 100, 100 and 50.
				if ((liCurrentPos+liBytesToWrite) > liLen) {
					liBytesToWrite = liLen - liCurrentPos;
				}
				lbo.write(lsEncodedBytes, liCurrentPos, liBytesToWrite);
				lbo.write("\r\n".getBytes()); //end current line, start new line
			}

			String lsFileName = aFilePath.getAbsolutePath();
			// The extension after the last dot is replaced, so "out/a.ear" becomes "out/a.b64"; a
			// path with no dot just has ".b64" appended.
			if(lsFileName.lastIndexOf(".") > 0)
			{
				lsb64File = lsFileName.substring(0, lsFileName.lastIndexOf("."));
			}
			else
			{
				lsb64File = lsFileName;
			}

			lsb64File = lsb64File + ".b64";
			lNewFile = new File(lsb64File);
			FileOutputStream lfo = new FileOutputStream(lNewFile);
			lfo.write(lbo.toByteArray());
			lfo.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return aFilePath;
		}

		return lNewFile;
	}


	/**
	 * Each MODULE text under each DEPLOYABLE_FACTORY becomes a GVDeployModule registered by name,
	 * with later duplicates replacing earlier ones. Always returns true.
	 */
	public boolean readFromDOM(Element aElem)
	{
		Element[] lFactories = GNVBase.getSubElements(aElem, "DEPLOYABLE_FACTORY");
		for(int i = 0; i < lFactories.length; i++)
		{
			Element lFactory = lFactories[i];
			Element[] lMods = GNVBase.getSubElements(lFactory, "MODULE");
			IGVDeployModule lConfig = null;
			for(int j = 0; j < lMods.length; j++)
			{
				Element lModule = lMods[j];
				String lsName = GNVBase.getElementString(lModule);
				lConfig = new GVDeployModule(lsName);
				addDeployModule(lConfig);
			}
		}

		String lsDefault = GNVBase.getSubElementString(aElem, "DEFAULT");
		if(lsDefault != null)
		{
			msDefaultModule = lsDefault.toLowerCase();
		}
		return true;
	}

	/**
	 * Removes every invalid deployable from the profile and returns their joined message headers,
	 * or an empty string when all exist. Invalid entries are collected first, so the profile is
	 * not changed while getDeployables is being iterated.
	 */
	protected String checkForInvalidXObjectRefs(GNVDeployProfile aProfile)
	{
		StringBuffer lsErrors = new StringBuffer();

		ArrayList lInvalidXObjects = findInvalidXObjectRefs(aProfile);
		if (lInvalidXObjects.size() != 0)
		{
			//there are some references that need to be removed
			Iterator lIterator = lInvalidXObjects.iterator();
			while(lIterator.hasNext())
			{
				IGNVDeployable lDeployable = (IGNVDeployable)lIterator.next();
				aProfile.removeDeployable(lDeployable);

				// The deployable's name fills two message arguments.
				GVDeployMessage lDeployMsg = new GVDeployMessage("dtDEPLOYMENT000403",
						new Object[]{aProfile.getName(), lDeployable.getTypeDisplayName(),
						lDeployable.getName(), lDeployable.getName()},
						null);
				lsErrors.append(lDeployMsg.getHeader());
			}
		}
		return lsErrors.toString();
	}

	/**
	 * Returns the deployables whose XObjects do not exist, without changing the profile.
	 */
	public static ArrayList findInvalidXObjectRefs(GNVDeployProfile aProfile)
	{
		ArrayList lInvalidXObjects = new ArrayList();

		Iterator lIterator = aProfile.getDeployables();
		while(lIterator.hasNext())
		{
			IGNVDeployable lDeployable = (IGNVDeployable)lIterator.next();
			String lXObjectName = lDeployable.getName();
			// Only a slash after the first character triggers the change, so "sub/Orders" is
			// checked as "sub:Orders", while a name starting with "/" is checked unchanged.
			if(lXObjectName.indexOf("/") > 0)
			{
				lXObjectName = lXObjectName.replace('/',':');
			}
			String lXObjectType = lDeployable.getXObjectType();
			try {
				if(!GVXObjectFactory.xObjectExists(lXObjectType, lXObjectName)){
					lInvalidXObjects.add(lDeployable);
				}
			} catch (GVException e) {}
		}
		return lInvalidXObjects;
	}
}
