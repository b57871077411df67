/*
 * Builds a deployment archive for a named deployment profile and hands it to a server described by
 * a server profile. A lazily created singleton loads its deploy modules and default module name
 * from the config document's deploy manager element, keyed in a map by module name. deploy loads
 * the profile and drops deployables whose referenced objects no longer exist, asking the user
 * whether to go on. It then passes each remaining deployable, with its computed context, to a WAR
 * or EAR builder and builds the archive. Finally it launches the configured browser at the
 * server's deploy console URL for the archive, optionally base64-encoded first, while a progress
 * dialog tracks each step.
 */
package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.deploy2.j2ee.builder.GVComposerEarBuilder;
import com.syrorio.b2b.dt.deploy2.j2ee.builder.GVComposerWarBuilder;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveBuilder;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.ide.api.AgiProfileManager;
import com.syrorio.ide.framework.AgoProfileManager;
import com.syrorio.ide.framework.AgoProfileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JProgressBar;

import org.w3c.dom.Element;

public class GVDeployManager implements IGVDeployConfigConstants
{
  /**
   * Created by the first getInstance call; construction reads the config document, so that
   * document must be available at that point.
   */
  private static GVDeployManager mGVDeployManager = null;

  /**
   * Maps module name to IGVDeployModule. Lookups lower-case the requested name, while
   * addDeployModule stores the key exactly as getName() returns it.
   */
  protected HashMap mModules;
  /**
   * Default module name, stored lower case; starts as "j2ee" and may be replaced by a DEFAULT
   * element in readFromDOM.
   */
  protected String msDefaultModule;

  private GVDeployManager()
  {
    mModules = new HashMap();
    msDefaultModule = "j2ee";

    // Runs after the defaults are set so that a DEFAULT element in the config can override "j2ee".
    readFromDOM(GVXObjectFactory.getConfigDoc().getDeployManager());
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized GVDeployManager getInstance()
  {
    if(mGVDeployManager == null)
      mGVDeployManager = new GVDeployManager();

    return mGVDeployManager;
  }

  public IGVDeployModule getDefaultModule()
  {
    // Returns null when no module is registered under the default name.
    return (IGVDeployModule) mModules.get(msDefaultModule);
  }

  public void setDefaultModule(String moduleName)
  {
    msDefaultModule = moduleName.toLowerCase();
  }

  public IGVDeployModule getDeployModule(String moduleName)
  {
    return (IGVDeployModule) mModules.get(moduleName.toLowerCase());
  }

  public void addDeployModule(IGVDeployModule deployableFactory)
  {
    // A module with the same name as an existing one replaces it.
    mModules.put(deployableFactory.getName(), deployableFactory);
  }

  /**
   * Throws GVException when the deployment profile name equals the server's database property for
   * the two server type families below, and wraps any GNVException raised while loading or
   * building. Returns without building if the user declines to continue after invalid references
   * are found.
   */
  public void deploy(String deploymentProfileName, Properties serverProfile) throws GVException
  {
    int i=0;

    String serverProfileName = AgoProfileUtils.getServerProfileName(serverProfile);

    AgiProfileManager profileManager = AgoProfileManager.getInstance();
    String serverProfileType = AgoProfileUtils.getServerProperty(serverProfile, serverProfileName, "type")
                    .toLowerCase();

    boolean bBase64 = false;

    // Only these two server type families get the database-name check and the BASE64_ENCODE_EAR
    // lookup.
    if((serverProfileType.startsWith("silverstream") ||
        serverProfileType.startsWith("novell"))){

      String serverDatabase = AgoProfileUtils.getServerDataProperty(serverProfile, serverProfileName, "database");

      if(deploymentProfileName.equals(serverDatabase))
        throw new GVException("dt003116"); //$NON-NLS-1$
      // A config read failure is ignored and leaves bBase64 false; the flag is set only when the
      // value is "true", ignoring case.
      try{
        GNVConfig oConfig = new GNVConfig(false);
        String sBase64 = oConfig.findConfigElement("BASE64_ENCODE_EAR");
        if(sBase64 != null && sBase64.equalsIgnoreCase("true"))
          bBase64 = true;
      }catch(GNVException gvEx){
      }
    }

    try
    {
      GNVDeployProfile deployProfile = (GNVDeployProfile)GVXObjectFactory.getGNVXObjectFactory().createXObjectByName("deployment", deploymentProfileName); //$NON-NLS-1$

      // This call also removes the invalid deployables from the profile, so the build below sees
      // only deployables whose objects exist.
      String invalidRefList = checkForInvalidXObjectRefs( deployProfile );
      // A non-empty list triggers a yes/no prompt; only answer 1 (no) stops the deployment, and
      // any other answer continues without the removed deployables.
      if(!GNVStringUtil.isEmpty(invalidRefList))
      {
        System.out.println(invalidRefList);
        // 0 = yes/no option
        int val = GVOptionPane.showConfirmDialog(null, new GVDeployMessage("dtDEPLOYMENT000404", new Object[]{deployProfile.getName()}, null).getHeader(), 0); //$NON-NLS-1$
        // 1 = "no" answer
        if( val == 1 )
          return;
      }

      JProgressBar progressBar = new JProgressBar();
      progressBar.setMinimum(0);
      progressBar.setValue(i);

      // Start the progress bar and show it
      GVDeploymentProgressDialog gvEDropDialog = new GVDeploymentProgressDialog(null, progressBar);

      gvEDropDialog.setVisible(true);

      // Build the deployment directory if not exists
      File deployDir = new File(deployProfile.getStagingDir());
      if(!deployDir.exists())
        deployDir.mkdirs();

      // One step per deployable plus three. With 4 deployables the maximum is 7: values 0 and 1
      // are set before the loop, 2 to 5 inside it, then 6 and 7, so the last value reaches exactly
      // the maximum.
      progressBar.setMaximum(3+deployProfile.getDeployableCount()); // deployables + 3 (composer + build package + exec browser)
      progressBar.setValue(i++);

      // Create a archive builder to build war or ear files
      IGNVArchiveBuilder archiveBuilder = null;
      // Server types with this prefix get a WAR builder; every other type gets an EAR builder.
      if(serverProfileType.startsWith("tomcat"))
        archiveBuilder = new GVComposerWarBuilder(deployProfile, GVXObjectFactory.getProject(), serverProfile);
      else
        archiveBuilder = new GVComposerEarBuilder(deployProfile, GVXObjectFactory.getProject(), serverProfile);

      progressBar.setValue(i++);

      Iterator it = deployProfile.getDeployables();
      while(it.hasNext()){
        IGNVDeployable deployable = (IGNVDeployable)it.next();
        // The context must be set before the deployable is handed to the builder.
        deployable.setContext(getContext(deployProfile, deployable));
        archiveBuilder.addDeployable(deployable);

        progressBar.setValue(i++);
      }

      // build the war/ear file
      archiveBuilder.buildArchive();

      progressBar.setValue(i++);

      // exec the browser
      execBrowser(archiveBuilder.getArchiveFile(), serverProfileName, bBase64);

      progressBar.setValue(i++);

      gvEDropDialog.setVisible(false);
      gvEDropDialog.dispose();
    }
    catch(GNVException gvEx)
    {
      throw new GVException("dt003112", gvEx); //$NON-NLS-1$
    }
  }

  /**
   * Returns the profile's context, or the sub-project's context when the deployable has a
   * non-empty project name; any slash then becomes a dot, so "a/b" gives "a.b".
   */
  protected String getContext(GNVDeployProfile dp, IGNVDeployable deployable)
  {
    String kontext = dp.getContext();

    String project = deployable.getProject();

    if(project != null && project.length() > 0)
    {
      // the project name
      // get each projects context and set it here
      kontext = GVXObjectFactory.getGNVXObjectFactory().getSubProjectsConfigDoc().getSubProjectContext(project);
    }
    // if kontext has a "/" then convert to "."
    if(kontext.indexOf('/') != -1)
    {
      // replace / with .
      kontext =kontext.replace('/','.');
    }
    return kontext;
  }

  /**
   * Builds the deploy console URL and starts the configured browser on it in a separate process.
   * Any exception, including a missing BROWSER setting, is printed and shown in a dialog rather
   * than thrown.
   */
  private void execBrowser(File archiveFile, String serverProfileName, boolean bBase64)
  {
    AgiProfileManager profileManager = AgoProfileManager.getInstance();
    String server = profileManager.getServerDataProperty(serverProfileName, "server");

    // use a file that contains base64 encoded ear if configuration flag set
    if(bBase64)
      archiveFile = getBase64EncodedFile(archiveFile);

    try
    {
      StringBuffer url = new StringBuffer();

      if(!server.startsWith("http://") && !server.startsWith("https://")) //$NON-NLS-1$
        url.append("http://");

      url.append(server);
      url.append("/exteNdComposer/DeployConsole?archive=");
      // The one-argument URLEncoder.encode uses the platform default encoding.
      String archivePath = URLEncoder.encode(archiveFile.getAbsolutePath());
      url.append(archivePath);

      String sDatabase = profileManager.getServerDataProperty(serverProfileName, "database");
      String sUser = profileManager.getServerDataProperty(serverProfileName, "username");
      String sPass = profileManager.getServerDataProperty(serverProfileName, "password");
      String sTargets = profileManager.getServerDataProperty(serverProfileName, "targets");
      String sVirtualHost = profileManager.getServerDataProperty(serverProfileName, "virtualhost");
      String sLogicalServer = profileManager.getServerDataProperty(serverProfileName, "logicalserver");

      // The password is encoded once here and reused below; sPass being non-null also decides
      // whether the pa parameter is sent.
      if(sPass != null)
        sPass = URLEncoder.encode(sPass);

      if(sUser != null)
      {
        url.append("&");
        url.append("username=");
        url.append(URLEncoder.encode(sUser));
      }
      if(sPass != null)
      {
        url.append("&");
        url.append("password=");
        url.append(sPass);
      }

      if(sDatabase != null)
      {
        url.append("&");
        url.append("database=");
        url.append(URLEncoder.encode(sDatabase));
      }

      if(sTargets != null)
      {
        url.append("&");
        url.append("targets=");
        url.append(URLEncoder.encode(sTargets));
      }
      // Unlike the earlier parameters, these two are added only when they have content, not merely
      // when they are non-null.
      if( GNVStringUtil.hasContent(sVirtualHost) )
        url.append("&virtualHost=").append( URLEncoder.encode(sVirtualHost) );

      // The logical server value is sent under two parameter names.
      if( GNVStringUtil.hasContent(sLogicalServer) )
        url.append("&appserver=").append( URLEncoder.encode(sLogicalServer) ).append("&serverName=").append( URLEncoder.encode(sLogicalServer) );


      // pa carries the encryptmethod property, defaulting to 3 when unset, and is sent only when
      // there is a password.
      if(sPass != null){
        url.append("&");
        url.append("pa=");
        String encriptLevel = profileManager.getServerDataProperty(serverProfileName, "encryptmethod");
        if(encriptLevel == null)
          encriptLevel = Integer.toString(3);
        url.append(URLEncoder.encode(encriptLevel));
      }

      // The archive's directory becomes the working directory of the launched command.
      String sArchivePath = GNVStringUtil.escapeChars( archiveFile.getParent(), '\\' );
      String browser = GNVStringUtil.escapeChars( GVXObjectFactory.getGNVXObjectFactory().getConfigDoc().findConfigElement("BROWSER"), '\\' ); //$NON-NLS-1$
      if( browser == null || browser.equals( "" ) ) //$NON-NLS-1$
      {
        throw new GVException("dt003102"); //$NON-NLS-1$
      }

      String[] commands;
      String osName = System.getProperty( "os.name" ).toLowerCase(); //$NON-NLS-1$
      if(osName.startsWith("windows")) //$NON-NLS-1$
      {
        String sDriveLetter = "";
        // A colon as the second character marks a drive-letter path; for example, "D:\stage" adds
        // "D: && " so cmd switches to that drive after the cd.
        String sCharAt = String.valueOf( sArchivePath.charAt(1) );
        if(sCharAt.equals(":"))
          sDriveLetter = sArchivePath.substring(0,1) + ": && ";

        // The steps are chained with && so that each runs only if the previous one succeeded.
        String command = "cd \"" + sArchivePath + "\" && "+sDriveLetter+"start \"" + browser + "\" \"" + url.toString() +  "\" ";//$NON-NLS-1$ //$NON-NLS-2$
        commands = new String[]{"CMD", "/C", command}; //$NON-NLS-1$ //$NON-NLS-2$
      }
      else
      {
        // On other systems the shell runs cd and then the browser, with the URL as one quoted
        // argument.
        String command = "cd \"" + sArchivePath + "\";" + browser + " \" "  + url.toString() +  "\" ";//$NON-NLS-1$ //$NON-NLS-2$
        commands = new String[]{"/bin/sh", "-c", command}; //$NON-NLS-1$
      }
      // The process is started and not waited on.
      Runtime.getRuntime().exec(commands);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      GVOptionPane.showMessageDialog(null, e);
    }
  }

  /**
   * Reads the whole archive into memory, base64-encodes it, and writes it as CRLF-terminated lines
   * of 100 bytes to a sibling ".b64" file. On any exception the stack trace is printed and the
   * original archive is returned instead.
   */
  private File getBase64EncodedFile(File archiveFile)
  {
    FileInputStream fis = null;
    File b64File = null;

    try{
      fis = new FileInputStream(archiveFile);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      int Len = 0;
      byte[] data = new byte[4096];
      while ((Len = fis.read(data))>0)
        baos.write(data, 0, Len);
      fis.close();

      String base64Str = GNVJDBCStatementAction.base64Encode(baos.toByteArray());
      byte[] base64Bytes = base64Str.getBytes("UTF-8"); //$NON-NLS-1$

      int iLen = base64Bytes.length;
      int iCurrentOff = 0;
      int iBlockSize = 100;

      ByteArrayOutputStream baos2 = new ByteArrayOutputStream();

      // write the encoded data in lines of 100 bytes
      while (iCurrentOff < iLen){
        // The last line may be shorter; for example, 250 encoded bytes give lines of 100, 100 and
        // 50.
        if(iCurrentOff + iBlockSize > iLen)
          iBlockSize = iLen - iCurrentOff;

        baos2.write(base64Bytes, iCurrentOff, iBlockSize);
        baos2.write("\r\n".getBytes());
        iCurrentOff = iCurrentOff + iBlockSize;
      }

      String fileName = archiveFile.getAbsolutePath();
      // Only the text from the last dot onward is replaced, so "/stage/app.ear" becomes
      // "/stage/app.b64"; without such a dot, ".b64" is simply appended.
      if(fileName.lastIndexOf(".")>0)
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
      fileName = fileName + ".b64";

      b64File = new File(fileName);
      FileOutputStream fos = new FileOutputStream(b64File);
      fos.write(baos2.toByteArray());
      fos.close();

      return b64File;
    }catch(Exception e){
      e.printStackTrace();
    }
    return archiveFile;
  }

  /**
   * Registers a GVDeployModule for each MODULE element under each DEPLOYABLE_FACTORY, named by the
   * element's text. If a DEFAULT element is present, its text, lower-cased, becomes the default
   * module name. Always returns true.
   */
  public boolean readFromDOM(Element factories)
  {
    //
    // get the deployable factory elements
    //
    Element[] deployableFactories = GNVBase.getSubElements(factories, "DEPLOYABLE_FACTORY");
    for(int f=0; f<deployableFactories.length; f++)
    {
      Element[] modules = GNVBase.getSubElements(deployableFactories[f], "MODULE");

      for(int i=0; i<modules.length; i++)
      {
        // Get the name of the module
        String name = GNVBase.getElementString( modules[i] );

        // Add this module to the list
        addDeployModule(new GVDeployModule(name));
      }
    }

    String defaultType = GNVBase.getSubElementString( factories, "DEFAULT" );
    if(defaultType != null)
    {
      msDefaultModule = defaultType.toLowerCase();
    }
    return true;
  }

  /**
   * Removes each deployable with a missing object from the profile and returns their messages
   * joined together, or an empty string when every object exists.
   */
  protected String checkForInvalidXObjectRefs( GNVDeployProfile deployProfile ) {
    StringBuffer invalidXObjectList = new StringBuffer();
    ArrayList invalidDeployables = findInvalidXObjectRefs(deployProfile);

    if (invalidDeployables.size() != 0) {
      Iterator deployablesIterator = invalidDeployables.iterator();
      while (deployablesIterator.hasNext()) {
        IGNVDeployable dep = (IGNVDeployable) deployablesIterator.next();
        deployProfile.removeDeployable(dep);
        invalidXObjectList.append(new GVDeployMessage("dtDEPLOYMENT000403", new Object[]{deployProfile.getName(), dep.getTypeDisplayName(), dep.getName(), dep.getName()}, null).getHeader()); //$NON-NLS-1$
      }
    }
    return invalidXObjectList.toString();

  }

  /**
   * Collects deployables whose object cannot be found by type and name, without changing the
   * profile. A name with a slash after its first character has every slash turned into a colon, so
   * "pkg/obj" is looked up as "pkg:obj". A GVException during the check leaves that deployable off
   * the list.
   */
  public static ArrayList findInvalidXObjectRefs( GNVDeployProfile dp ) {
    ArrayList invalidObjectList = new ArrayList();

    Iterator it = dp.getDeployables();
    while(it.hasNext())
    {
      IGNVDeployable dep = (IGNVDeployable)it.next();
      String sName = dep.getName();
      if(sName.indexOf("/") > 0)
        sName = sName.replace('/',':');

      String sType = dep.getXObjectType();
      try
      {
        boolean bExist = GVXObjectFactory.xObjectExists(sType, sName);

        if(!bExist)//doesn't exist
        {
          invalidObjectList.add(dep);
        }
      }
      catch(GVException gvEx)
      {
      }

    }

    return invalidObjectList;
  }
}
