package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.deploy.GNVBasicDeployManager;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.deploy.GXSEnterpriseAppDescriptor12;
import com.syrorio.b2b.xs.deploy.GXSJ2EEDeployHandler;
import com.syrorio.b2b.xs.deploy.GXSWebAppDescriptor;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Deploy handler for WebSphere 4.0 targets.
 */
public class GXSWS40DeployHandler extends GXSJ2EEDeployHandler implements IGXSWSDeployConstants
{
  /** The installation directory of the WebSphere server */
  protected File  mWasHomeDir = null;
  /** The binary object represents the ibm-ejb-bind descriptor xml */
  private GXSWSIbmEjbBind  mEjbBindDescriptor = null;
  /** Contains base module info for the war and ejb modules */
  private Hashtable  mModules = null;

  public static String JMS_SERVICES_TAG = "JMS_SERVICES_ENABLER_DEPLOYMENT_PANEL_INFO";

  /**
   * Creates a new <code>GXSWS40DeployHandler</code> instance.
   *
   */
  public GXSWS40DeployHandler()
  {
    this(new GXSWS40DeployInfoBean());
  }

  /**
   * Creates a new <code>GXSWS40DeployHandler</code> instance.
   */
  protected GXSWS40DeployHandler(GXSWS40DeployInfoBean aBean)
  {
    super();

    // The info bean must be set before the server.root lookup and every accessor, since all the
    // name, host and port getters and setters read through it.
    this.setInfoBean(aBean);
    String lsArgVal = System.getProperty("server.root");
    if (lsArgVal != null) {
      // The WebSphere home is only set when the server.root property exists; otherwise it stays
      // null.
      setWASHomeDir(new File(lsArgVal));
    }
    mModules = new Hashtable();
  }

  public String getEntAppName()
  {
    String lsRet = null;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      if (lBean.getNewEntAppInd() && lBean.getNewEntAppName() != null && lBean.getNewEntAppName().length() > 0) {
        lsRet = lBean.getNewEntAppName();
      }
      else {
        lsRet = lBean.getEntAppName();
      }
    }
    return lsRet;
  }

  public void setEntAppName(String asName)
  {
    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      ((GXSWS40DeployInfoBean) lBean).setEntAppName(asName);
    }
  }

  public String getVirtualHostName()
  {
    String lsRet = null;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lsRet = lBean.getVirtualHost();
    }
    return lsRet;
  }

  public void setVirtualHostName(String asName)
  {
    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lBean.setVirtualHost(asName);
    }
  }

  public boolean isNewEntApp()
  {
    boolean lbRet = false;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lbRet = lBean.getNewEntAppInd();
    }
    return lbRet;
  }

  public void setNewEntAppInd(boolean abIndicator)
  {
    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lBean.setNewEntAppInd(abIndicator);
    }
  }

  public void usage()
  {
    super.usage();
    System.out.println("Additional parameters: -adminNodeName <Node name> [-nameServicePort <port number>] -appServer <Application Server> -virtualHostName <virtual host name> -enterpriseAppName <Enterprise application name>");
  }

  /**
   * Method processArguments
   */
  protected void  processArguments(java.util.Hashtable aParams)
    throws com.syrorio.b2b.xs.GXSException
  {
    // The base class handles the common parameters first, so the WebSphere-specific keys below
    // only add to what it has already set.
    super.processArguments(aParams);

    GXSMessage lMsg = null;

    // Unrecognised keys are ignored here, which leaves them to the base class; the Hashtable gives
    // no key order, so each branch must not depend on another having run.
    java.util.Enumeration largs = aParams.keys();
    while (largs.hasMoreElements()) {
      String lsArg = (String) largs.nextElement();
      String lsArgVal = (String) aParams.get(lsArg);

      if ("adminNodeName".equals(lsArg)) {
        setAdminNodeName(lsArgVal);
      }
      else if ("nameServicePort".equals(lsArg)) {
        try {
          // A port that does not parse as an int, or a null value, is reported with the raw
          // argument text; the original exception is kept as the cause.
          setNameServerPort(Integer.parseInt(lsArgVal));
        }
        catch (Exception ex) {
          throw new GXSException("xs007304", new Object[] {lsArgVal}, ex);
        }
      }
      else if ("appServer".equals(lsArg)) {
        setAppServerName(lsArgVal);
      }
      else if ("virtualHostName".equals(lsArg)) {
        setVirtualHostName(lsArgVal);
      }
      else if ("enterpriseAppName".equals(lsArg)) {
        setEntAppName(lsArgVal);
      }
    }

    // Only creation of a new enterprise app is supported.
    setNewEntAppInd(true);

    // The buffer starts with the message text and each missing parameter name is appended; lcomma
    // doubles as the "something is missing" flag, so it stays empty only when all four values are
    // present. With only appServer and virtualHostName missing, the suffix reads "appServer,
    // virtualHostName".
    StringBuffer lerrMsg = new StringBuffer(new GXSMessage("xs007402").getText());
    String lcomma = "";
    if (getAdminNodeName() == null) {
      lerrMsg.append("adminNodeName");
      lcomma = ", ";
    }
    if (getAppServerName() == null) {
      lerrMsg.append(lcomma);
      lerrMsg.append("appServer");
      lcomma = ", ";
    }
    if (getEntAppName() == null) {
      lerrMsg.append(lcomma);
      lerrMsg.append("enterpriseAppName");
      lcomma = ", ";
    }
    if (getVirtualHostName() == null) {
      lerrMsg.append(lcomma);
      lerrMsg.append("virtualHostName");
      lcomma = ", ";
    }
    // A non-empty separator means at least one required value was absent, so the collected list
    // goes out in a single exception instead of failing on the first gap.
    if (lcomma.length() != 0) {
      throw new GXSException("xs007403", new Object[] {lerrMsg.toString()});
    }
  }

  /**
   * Overridable method for initializing extra extensible resources
   * during this deploy handler's lifetime.
   * Resets the target repository document.
   * @exception GXSException
   */
  protected void initExtras()
    throws com.syrorio.b2b.xs.GXSException
  {
    super.initExtras();
    // Clearing the update document here makes each deploy start from an empty change set rather
    // than reusing one from an earlier run.
    setTargetRepoDoc(null);
  }

  /**
   * Create the basic structure for a Web application (WAR),
   * setup the standard servlet definitions.
   * Setup the web.xml, ibm-web-bnd.xmi
   *
   * @exception java.io.IOException
   */
  protected void createWebAppShell()
      throws java.io.IOException
  {
    super.createWebAppShell();

    File lWarAppDir = getExpandedWarDir();

    File lDir = new File(lWarAppDir, "WEB-INF");
    String lsName = ServerUtils.getFileNameWithNoExt(getJarFileName());
    File lIBMBindFile = new File(lDir, "ibm-web-bnd.xmi");

    // The IBM web binding file is written from a message template filled with the JAR base name
    // and the virtual host, so the virtual host must already be set.
    FileOutputStream lOutStr = new FileOutputStream(lIBMBindFile);
    GXSMessage lContents = new GXSMessage("xs007435", new Object[] {lsName,
        getVirtualHostName()});
    lOutStr.write(lContents.getText().getBytes());
    lOutStr.close();

    // The WAR module is registered only when a WAR will be built, so updateRepoConfig later finds
    // a "war" entry only in that case.
    if (willBuildWar()) {
      GXSMessage lsFullSrvName = new GXSMessage("xs007601",
          new Object[] {getAdminNodeName(), getAppServerName() });
      // The context root is "/" plus the JAR base name; for a JAR named orders.jar this gives
      // "/orders".
      GXSWebModuleInfo lInfo = new GXSWebModuleInfo(lsName,
          new File(getExpandedEarDir(), getWarName()), "/".concat(String.valueOf(lsName)),
          lsFullSrvName.getText(), getVirtualHostName());
      mModules.put("war", lInfo);
    }
  }

  /**
   * Create the basic structure for a EJB module (EJB),
   * register its module info and create the IBM EJB bind descriptor.
   *
   * @exception java.io.IOException
   *
   */
  protected void createEjbShell()
      throws java.io.IOException
  {
    super.createEjbShell();

    // Registering the EJB module and creating a fresh bind descriptor happen together, so
    // addEJBJndiDef has a descriptor to write session bindings into.
    if (this.willBuildEJB()) {
      String lsName = ServerUtils.getFileNameWithNoExt(getJarFileName());
      GXSMessage lsFullSrvName = new GXSMessage("xs007601",
          new Object[] {getAdminNodeName(), getAppServerName() });
      GXSEJBModuleInfo lInfo = new GXSEJBModuleInfo(lsName,
          new File(getExpandedEarDir(), getEjbName()), lsFullSrvName.getText());
      mModules.put("ejb", lInfo);

      GXSWSIbmEjbBind lBind = new GXSWSIbmEjbBind();
      this.setEJBBindDescriptor(lBind);
    }
  }

  /**
   * Method for importing an existing Enterprise Application.
   *
   * @exception GXSException
   *
   */
  protected void importEntApp()
      throws GXSException
  {
    GXSMessage lMsg = null;
    try {
      // Any failure in the import, including the state checks below, ends up wrapped in one
      // GXSException naming the application and the underlying error.
      Element lEntAppElem = GXSWSConfigHelper.getEntAppElement(getSrcRepoDoc(),
          getEntAppName());
      if (lEntAppElem == null) {
        lMsg = new GXSMessage("xs007407", new Object[] {getEntAppName()});
        throw new IllegalStateException(lMsg.getText());
      }

      Vector lBag = GXSWSConfigHelper.getChildElements(lEntAppElem,
          "ear-install-directory", true);
      if (lBag == null || lBag.size() == 0) {
        lMsg = new GXSMessage("xs007434", new Object[] {getEntAppName()});
        throw new IllegalStateException(lMsg.getText());
      }
      Element lInstDirElem = (Element) lBag.get(0);
      // The install directory is taken from the first matching element only; an empty value is
      // rejected because it would give no directory to copy from.
      String lsEarFileName = GNVBase.getElementString(lInstDirElem);
      if (lsEarFileName == null || lsEarFileName.length() == 0) {
        lMsg = new GXSMessage("xs007408", new Object[] {getEntAppName()});
        throw new IllegalStateException(lMsg.getText());
      }

      File lSrcDir = new File(lsEarFileName);

      // Copy the installed Enterprise Application into the expanded EAR directory
      GXSWS40RepositoryAccessor.copyEnterpriseDir(lSrcDir, getExpandedEarDir(),
          true);
      // The EAR name follows the installed directory's name so the rebuilt archive matches the one
      // already on the server.
      setEarName(lSrcDir.getName());

      File lDescFile = new File(getExpandedEarDir(),
          new StringBuffer("META-INF").append(File.separator).append(
          "application.xml").toString());
      GXSEnterpriseAppDescriptor12 lDesc = new GXSEnterpriseAppDescriptor12(
          lDescFile);
      setEntDescriptor(lDesc);
    }
    catch (Throwable th) {
      throw new GXSException("xs007406", new Object[] {getEntAppName(),
        th.getClass().getName(), th.getMessage()});
    }
  }

  /**
   * Method createServletDefs
   *
   * @exception GXSException
   */
  protected void createServletDefs()
      throws GXSException
  {
    super.createServletDefs();

    try {
      GXSWebAppDescriptor lDescriptor = (GXSWebAppDescriptor) getWarDescriptor();
      GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
      java.util.Hashtable lServlets = lDepMgr.getTemplates("Servlet");
      // No servlet templates means there is nothing to adjust, so the method ends after the base
      // class has done its work.
      if (lServlets == null) {
        return;
      }

      Element lSrvltElem = null;
      String lsType = null;
      GNVDeployTemplate lTemplate = null;
      // Find a file based Service
      Enumeration lEnum = lServlets.elements();
      while (lEnum != null && lEnum.hasMoreElements()) {
        lTemplate = (GNVDeployTemplate) lEnum.nextElement();
        lsType = lTemplate.getType();

        // Only file-based services are changed; every other servlet template keeps its configured
        // converter.
        if ("ServiceUsingFile".equals(lsType) ||
          "EJBServiceUsingFile".equals(lsType)) {
          String lsName = lTemplate.getName();
          String lsPackageName = lTemplate.getParamValue("Package name");
          StringBuffer lsbQualName = new StringBuffer(lsPackageName);
          lsbQualName.append('.');
          lsbQualName.append(lsName);

          // Switch the servlet's converter to the non-buffered multipart converter
          lSrvltElem = lDescriptor.getServletElementByName(
              lDescriptor.getDocument().getDocumentElement(), lsbQualName.toString());
          // Only the first init-param named converterclassname is rewritten, and the loop stops
          // there.
          Element[] lParams = GNVBase.getSubElements(lSrvltElem, "init-param");
          for (int i = 0; i < lParams.length; i++) {
            String lsKey = GNVBase.getSubElementString(lParams[i], "param-name");
            if ("converterclassname".equals(lsKey)) {
              Element lValElem = GNVBase.getSubElement(lParams[i], "param-value");
              GNVXMLDocument.setNodeStringValue(lValElem,
                  "com.syrorio.b2b.xs.service.conversion.GXSConvertHttpMPReqNonBuff");
              break;
            }
          }
        }
      }
    }
    catch (Throwable th) {
      // The failure is added to the deployment messages before it is thrown, so the report shows
      // it even if the caller swallows the exception.
      GXSException lEx = new GXSException("xs007412", new Object[] {
          "Servlet", th.getClass().getName(),
          th.getMessage()});
      this.addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }
  }

  public java.lang.ClassLoader getClassLoader()
  {
    ClassLoader lRetLoader = null;

    // The thread context loader is preferred; the class's own loader is the fallback when none is
    // set on the thread.
    lRetLoader = Thread.currentThread().getContextClassLoader();
    if (lRetLoader == null) {
      lRetLoader = getClass().getClassLoader();
    }
    return lRetLoader;
  }

  protected void finalizeExtras()
    throws com.syrorio.b2b.xs.GXSException
  {
    // Finish integration of the new back-end module
    try {
      // Create/update the repository...
      updateRepoConfig();
      boolean lbBuildEJBInd = willBuildEJB();
      boolean lbBuildWarInd = willBuildWar();

      getExpandedEarDir();

      File lDescripFile = null;
      GXSMessage lMsg = null;

      GXSEnterpriseAppDescriptor12 lEarDescrip = (GXSEnterpriseAppDescriptor12) getEntDescriptor();
      // Roles come from the web descriptor so the enterprise descriptor declares every role the
      // WAR uses; a null enumeration simply adds none.
      if (lbBuildWarInd) {
        GXSWebAppDescriptor lWebDescrip = getWarDescriptor();
        // Copy the web app's security roles into the enterprise descriptor
        Enumeration lRoles = lWebDescrip.getDefinedRoleNames();
        String lsRole = null;
        while (lRoles != null && lRoles.hasMoreElements()) {
          lsRole = (String) lRoles.nextElement();
          lEarDescrip.addSecurityRole(null, lsRole);
        }
      }

      // The bind descriptor is saved into the EJB module's META-INF directory under the name it
      // reports itself.
      if (lbBuildEJBInd) {
        GXSWSIbmEjbBind lBindDescrip = getEJBBindDescriptor();
        lDescripFile = new File(getExpandedEjbDir(),
            new StringBuffer("META-INF").append(File.separator).append(
            lBindDescrip.getDescriptorName()).toString());

        lBindDescrip.saveDocument(lDescripFile.getPath());
        lMsg = new GXSMessage("xs007432", new Object[] {"IBM EJB bind",
          lDescripFile.getPath()});
        this.addDeploymentMessage(lMsg.getText());
      }
    }
    catch (Throwable th) {
      GXSException lEx = new GXSException("xs007421", new Object [] {
            th.getClass().getName(), th.getMessage()});
      this.addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }

    // The base finalisation runs only after the WebSphere-specific steps succeed; any failure
    // above is logged and rethrown before reaching it.
    super.finalizeExtras();
  }

  /**
   * True if the deploy process will build a web application.
   * @return boolean
   */
  public boolean  willBuildWar()
  {
    boolean  lbRetInd = false;
    GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
    if (lDepMgr != null) {
      // A WAR is needed if any kind of servlet or resource output is requested; with no deploy
      // descriptor the answer is false.
      lbRetInd = lDepMgr.willBuildEJBServlets()
            || lDepMgr.willBuildResources()
            || lDepMgr.willBuildServlets()
            || lDepMgr.willBuildSoapServlets();
    }
    return lbRetInd;
  }

  /**
   * Method that creates a top-level config doc for submission to the WebSphere repository.
   * All changes that need to be applied to the services topology are appended to this doc
   * which can then be used to update WebSphere.
   * @exception GXSException
   */
  protected void updateRepoConfig()
    throws GXSException
  {
    try {
      GXSMessage lLogMsg = new GXSMessage("xs007431");
      addDeploymentMessage(lLogMsg.getText());

      Document lTgtDoc = getTargetRepoDoc();
      Element lEntElem = null;

      // We need to create a skeleton config dom object that will form our
      // top-level argument object.
      if (lTgtDoc == null) {
        // The skeleton document is created once and stored on the accessor, so a later call
        // appends to the same document instead of starting over.
        lTgtDoc = GXSWSConfigHelper.createBaseUpdateDom();
        GNVXMLFactory.createDocumentType(lTgtDoc, "websphere-sa-config",
            "file:///$XMLConfigDTDLocation$$dsep$xmlconfig.dtd");
        this.setTargetRepoDoc(lTgtDoc);
      }
      Element lTgtRootElem = lTgtDoc.getDocumentElement();
      File lEntFile = getEarFile();

      // Existing-application path: the update document must hold stop, then delete, then add, in
      // that order, because the server applies the entries one after another and an application
      // cannot be removed while it is running.
      if (!isNewEntApp()) {
        Document lSrcDoc = getSrcRepoDoc();
        Element lSrcEntElem = GXSWSConfigHelper.getEntAppElement(lSrcDoc,
            getEntAppName());

        // to export an existing enterprise application
        // run these three commands -
        // 1) stop the app
        lEntElem = GXSWSConfigHelper.createEntAppElement(lTgtRootElem,
            getEntAppName(), getAdminNodeName(), null);
        lEntElem.setAttribute("action", "stop");

        // 2) delete the app
        lEntElem = GXSWSConfigHelper.createEntAppElement(lTgtRootElem,
            getEntAppName(), getAdminNodeName(), null);
        lEntElem.setAttribute("action", "delete");

        // 3) add the .ear file with the same application-name
        lEntElem = (Element) lTgtDoc.importNode(lSrcEntElem, true);
        lTgtRootElem.appendChild(lEntElem);
        Element lEarFileElem = GNVBase.getSubElement(lEntElem, "ear-file-name");
        GNVXMLDocument.setNodeStringValue(lEarFileElem, lEntFile.getPath());
      }

      // lEntElem is still null only on the new-application path, so this block builds a fresh
      // enterprise-app entry there and is skipped after an import.
      if (lEntElem == null) {
        // The install directory is derived from the server.root property plus "installedApps" and
        // the EAR file name; for example root /was and app.ear gives /was/installedApps/app.ear.
        File lInstallRoot = new File(System.getProperty("server.root"),
            "installedApps");
        lEntElem = GXSWSConfigHelper.createEntAppElement(lTgtRootElem,
            getEntAppName(), getAdminNodeName(), lEntFile.getPath());
        Element lInstInfo = GNVBase.createSubElement(lEntElem,
            "enterprise-app-install-info");
        GNVBase.createSubElement(lInstInfo, "node-name", getAdminNodeName());
        GNVBase.createSubElement(lInstInfo, "ear-install-directory",
            new File(lInstallRoot, lEntFile.getName()).getPath());
      }

      // Each registered module (the "war" and "ejb" entries set up by the shell methods) adds its
      // own definition under the enterprise-app element, so modules not built never appear.
      Enumeration lEnum = mModules.elements();
      GXSBaseModuleInfo lInfo = null;
      while (lEnum != null && lEnum.hasMoreElements()) {
        lInfo = (GXSBaseModuleInfo) lEnum.nextElement();
        lInfo.addModuleDef(lEntElem);
      }

      // Now canonicalize the dom and write repo changes to repo-changes.xml
      FileOutputStream lRepoDomOut = null;
      // Writing repo-changes.xml only records the update; a failure here is printed and not
      // rethrown, so the deploy carries on without that file.
      try {
        String lsOutDoc = GXSServiceFactory.convertDOMToString(lTgtDoc);
        lRepoDomOut = new FileOutputStream(
            new File(getProjectLocation(), "repo-changes.xml"));
        lRepoDomOut.write(lsOutDoc.getBytes());
        lRepoDomOut.flush();
      }
      catch (Throwable lTh) {
        lTh.printStackTrace();
      }
      finally {
        if (lRepoDomOut != null) {
          try {lRepoDomOut.close();} catch (Throwable t) {};
        }
      }
    }
    catch (Throwable th) {
      throw new GXSException("xs007423", new Object[] {th.getClass().getName(),
          th.getMessage()});
    }
  }

  /**
   * Sets the ejbBindDescriptor attribute of the GXSWS40DeployHandler object
   * @param aBind obj representation of the ibm-ejb-bind descriptor xml
   */
  protected void  setEJBBindDescriptor(GXSWSIbmEjbBind aBind)
  {
    mEjbBindDescriptor = aBind;
  }

  /**
   * Gets the ejb bind deployment descriptor object.
   * @return GXSWSIbmEjbBind
   */
  protected GXSWSIbmEjbBind  getEJBBindDescriptor()
  {
    return mEjbBindDescriptor;
  }

  /**
   * Apply changes to server.
   * @exception GXSException
   */
  protected void  applyChanges()
      throws GXSException
  {
    performAccessorUpdate();
  }

  protected String getEJBBaseTemplateFile()
  {
    return "com/syrorio/b2b/xs/deploy/ejb/ws40/xcs-was-template.jar";
  }

  protected String getEJBResourceTemplateFile()
  {
    return "com/syrorio/b2b/xs/deploy/ejb/ws40/xcs-was-res-template.jar";
  }

  /**
   * Method addEJBJndiDef
   *
   * @param asEJBName
   * @param asJNDIName
   * @exception GXSException
   */
  protected void addEJBJndiDef(String asEJBName, String asJNDIName)
      throws GXSException
  {
    GXSWSIbmEjbBind lBindDescrip = getEJBBindDescriptor();
    lBindDescrip.addSessionBinding(asEJBName, asJNDIName);

    GXSEJBModuleInfo lInfo = (GXSEJBModuleInfo) mModules.get("ejb");
    // The entry key is the enterprise application name with its extension removed; for "shop.ear"
    // it is "shop".
    String lsEarJarName = ServerUtils.getFileNameWithNoExt(getEntAppName());
    // If no EJB module was registered, the binding is still added to the descriptor but no module
    // entry is recorded.
    if (lInfo != null) {
      lInfo.addEntry(lsEarJarName, asJNDIName);
    }
  }

  /**
   * Override create ent app method to import an existing Enterprise App if
   * somebody wants to configure this handler in this fashion.
   * Just calls super method if the configuration only incorporates creation
   * of a new Enterprise app.
   * @exception java.io.IOException
   */
  protected void  createEntAppShell()
      throws java.io.IOException
  {
    // importEntApp reports failures as GXSException, which is turned into an IOException here to
    // fit this method's declared signature.
    if (!isNewEntApp()) {
      try {
        importEntApp();
      }
      catch (GXSException lGxEx) {
        throw new java.io.IOException(lGxEx.getMessage());
      }
    }
    else {
      super.createEntAppShell();
    }
  }

  /**
   * Gets the WASHomeDir attribute of the GXSWS40DeployHandler object
   * @return The WASHomeDir value
   */
  public File  getWASHomeDir()
  {
    return mWasHomeDir;
  }

  /**
   * Sets the WASHomeDir attribute of the GXSWS40DeployHandler object
   */
  public void  setWASHomeDir(File aDir)
  {
    mWasHomeDir = aDir;
  }

  /**
   * Method that retrieves the name of the host we are to configure in the target WebSphere server.
   */
  public String getAdminNodeName()
  {
    String lsRet = null;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lsRet = lBean.getAdminHost();
    }

    return lsRet;
  }

  /**
   * Method that retrieves the name of the application server we are to configure in the target WebSphere server.
   */
  public String getAppServerName()
  {
    String lsRet = null;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lsRet = lBean.getAppserver();
    }

    return lsRet;
  }

  /**
   * Method that retrieves the port number of the admin server for this version of WebSphere.
   */
  public int getNameServerPort()
  {
    // 900 is returned only when there is no info bean; otherwise the bean's port is returned as
    // is.
    int liRet = 900;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      liRet = lBean.getAdminPort();
    }

    return liRet;
  }

  /**
   * Method that retrieves the container for the object that handles accessing
   * the WebSphere administrative interface.
   */
  public GXSWS40RepositoryAccessor getRepoAccessor()
  {
    GXSWS40RepositoryAccessor lRet = null;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lRet = (GXSWS40RepositoryAccessor) lBean.getHelper();
    }

    return lRet;
  }

  /**
   * Method that retrieves the object containing a DOM that represents the current
   * application server settings for the host server that we are working with
   * in this handler.
   */
  public Document getSrcRepoDoc()
  {
    Document lDom = null;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      // A failure to read the server configuration is logged and yields null, which initAccessor
      // turns into an error.
      try {
        lDom = ((GXSWS40RepositoryAccessor) lBean.getHelper()).getFullConfigDom();
      }
      catch (Throwable th) {
        GNVMsgDebug.printError(new GXSMessage("xs007323"));
        GNVMsgDebug.printError(th);
      }
    }

    return lDom;
  }

  /**
   * Method that retrieves the object containing a DOM that represents the final settings for
   * the application server that we are updating in this handler.
   */
  public Document getTargetRepoDoc()
  {
    Document lDom = null;

    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lDom = lBean.getHelper().getUpdateDom();
    }

    return lDom;
  }

  /**
   * Method that handles initializing the object that will manage the IO
   * with the WebSphere administrative interface.
   */
  protected void initAccessor() throws GXSException
  {
    GXSMessage lMsg = new GXSMessage("xs007309");
    mLog.println(lMsg.getText());

    try {
      GXSWS40RepositoryAccessor lAccessor = this.getRepoAccessor();
      lMsg = new GXSMessage("xs007312", new Object[] {lAccessor.getAdminNodeName()
            });
      mLog.println(lMsg.getText());

      // Warnings take precedence in this report, so when both warnings and errors exist only the
      // warnings are listed here.
      if (lAccessor.hasWarnings() || lAccessor.hasErrors()) {
        lMsg = new GXSMessage("xs007313");
        System.err.println(lMsg.getText());

        StringBuffer lerrMsg = new StringBuffer();
        Enumeration lenum = null;
        if (lAccessor.hasWarnings()) {
          lerrMsg.append("*Warnings*: ");
          lenum = lAccessor.getWarnings();
        }
        else if (lAccessor.hasErrors()) {
          lerrMsg.append("*Errors*: ");
          lenum = lAccessor.getErrors();
        }
        while (lenum.hasMoreElements()) {
          String lerr = (String) lenum.nextElement();
          System.err.println(lerr);
          lerrMsg.append(lerr);
          lerrMsg.append('\n');
        }
      }
      lMsg = new GXSMessage("xs007314");
      mLog.println(lMsg.getText());
    }
    catch (Throwable th) {
      throw new GXSException("xs007315", new Object[] {th.getClass().getName(),
            th.getMessage()});
    }

    // These checks run after the logging block, so a missing accessor or unreadable configuration
    // is reported with the node name.
    if (this.getRepoAccessor() == null) {
      throw new GXSException("xs007316", new Object[] {this.getAdminNodeName()});
    }
    if (this.getSrcRepoDoc() == null) {
      throw new GXSException("xs007317", new Object[] {this.getAdminNodeName()});
    }
  }

  /**
   * Actual method for performing an update of the application server's
   * configuration for this handler's purposes.
   */
  public void  performAccessorUpdate()
    throws GXSException
  {
    GXSMessage lMsg = new GXSMessage("xs007321");
    mOut.println(lMsg.getText());

    GXSWS40RepositoryAccessor lAccessor = this.getRepoAccessor();
    lAccessor.performUpdate();
    // Warnings are printed first and errors after; only errors make the update fail, while
    // warnings alone end with a completion notice.
    if (lAccessor.hasErrors() || lAccessor.hasWarnings()) {
      boolean lbErrInd = lAccessor.hasErrors();

      Enumeration lerrEnum = null;
      StringBuffer lsbBuffer = new StringBuffer();
      String lsErr = null;

      if (lAccessor.hasWarnings()) {
        lerrEnum = lAccessor.getWarnings();

        lMsg = new GXSMessage("xs007319");
        mOut.println(lMsg.getText());
        // Each section in the collected text is headed by its message and uses CRLF line breaks,
        // with each item prefixed by a colon.
        lsbBuffer.append(String.valueOf(lMsg.getText()).concat("\r\n"));

        while (lerrEnum.hasMoreElements()) {
          lsErr = (String) lerrEnum.nextElement();
          mOut.print(": ");
          mOut.println(lsErr);
          lsbBuffer.append(":");
          lsbBuffer.append(lsErr);
          lsbBuffer.append("\r\n");
        }
      }
      if (lAccessor.hasErrors()) {
        lerrEnum = lAccessor.getErrors();

        lMsg = new GXSMessage("xs007320");
        mOut.println(lMsg.getText());
        lsbBuffer.append(String.valueOf(lMsg.getText()).concat("\r\n"));

        while (lerrEnum.hasMoreElements()) {
          lsErr = (String) lerrEnum.nextElement();
          mOut.print(": ");
          mOut.println(lsErr);
          lsbBuffer.append(":");
          lsbBuffer.append(lsErr);
          lsbBuffer.append("\r\n");
        }
      }

      if (lbErrInd) {
        throw new GXSException("xs007306", new Object[] {lsbBuffer.toString()});
      }
      else {
        lMsg = new GXSMessage("xs007322");
        mOut.println(lMsg.getText());
      }
    }
  }

  /**
   * Setter for the host name as which we would perform the update operation.
   * @param asName admin node name
   */
  public void setAdminNodeName(String asName)
  {
    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lBean.setAdminHost(asName);
    }
  }

  /**
   * Setter for the application server that we are to configure with our
   * deployed services.
   * @param asName web application server name
   */
  public void setAppServerName(String asName)
  {
    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lBean.setAppserver(asName);
    }
  }

  /**
   * Setter for the port number of the Admin Server.
   * @param aiPort port number of admin server
   */
  public void setNameServerPort(int aiPort)
  {
    GXSWS40DeployInfoBean lBean = (GXSWS40DeployInfoBean) getInfoBean();
    if (lBean != null) {
      lBean.setAdminPort(aiPort);
    }
  }

  /**
   * Method to set the document we will use for build the changes to apply to
   * the application server.
   * @param aDoc Document with changes
   */
  public void setTargetRepoDoc(Document aDoc)
  {
    GXSWS40RepositoryAccessor lAccessor = this.getRepoAccessor();
    if (lAccessor != null) {
      lAccessor.setUpdateDom(aDoc);
    }
  }

}
