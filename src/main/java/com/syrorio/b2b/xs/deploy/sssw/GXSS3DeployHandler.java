/*
 * Builds an enterprise archive for deployment from a jar of deploy templates, together with a
 * deploy plan document that describes its modules. Database settings come either from a multipart
 * servlet request or from command line arguments, and the server name comes from servlet init
 * parameters. initExtras lays out the expanded ear, war and EJB directories and creates the deploy
 * plan. The create...Defs methods then turn the deploy manager's templates into descriptor and
 * plan entries, and finalizeExtras writes the descriptors and manifests, jars the modules and the
 * ear, and saves the plan as DeployEar.xml in the staging location. The plan and the ear, war and
 * EJB names are state shared by all these steps, so the shells must exist before any definitions
 * are added.
 */
package com.syrorio.b2b.xs.deploy.sssw;

import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectStoreEJBDriver;
import com.syrorio.b2b.rt.deploy.GNVBasicDeployManager;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSFrameworkFactory;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSDeployHandler;
import com.syrorio.b2b.xs.deploy.GXSEjb11Descriptor;
import com.syrorio.b2b.xs.deploy.GXSEjbDescriptor;
import com.syrorio.b2b.xs.deploy.GXSEnterpriseAppDescriptor;
import com.syrorio.b2b.xs.deploy.GXSEnterpriseAppDescriptor12;
import com.syrorio.b2b.xs.deploy.GXSWebAppDescriptor;
import com.syrorio.b2b.xs.util.Manifest;
import com.syrorio.b2b.xs.util.MultipartRequest;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class GXSS3DeployHandler extends GXSDeployHandler
                   implements IGXSS3DeployConstants
{
  private String msEntAppName = null;
  /**
   * processArguments insists that user and password come as a pair, while processRequest stores
   * the password whenever a user name is given, even if it is absent.
   */
  private String msDBName = null;
  private String msUsername = null;
  private String msPWord = null;
  private String msServername = null;
  /**
   * Created by createEntAppShell and then filled with module, session bean, servlet and role
   * entries before finalizeExtras saves it; it is null until initExtras has run, so the other
   * shell and definition methods depend on that order.
   */
  private GXSS3DeployPlan  mDeployPlan = null;

  /**
   * GXSS3DeployHandler
   */
  public GXSS3DeployHandler()
  {
  }

  /**
   * GXSS3DeployHandler
   * @param aWriter PrintWriter
   */
  public GXSS3DeployHandler(PrintWriter aWriter)
  {
    this.mOut = aWriter;
  }

  /**
   * Retrieves the name of the enterprise application.
   */
  public String getEntAppName()
  {
    return msEntAppName;
  }

  /**
   * Sets the name of the enterprise application.
   */
  public void setEntAppName(String asName)
  {
    msEntAppName = asName;
  }

  /**
   * getS3DeployPlan
   *
   * @return GXSS3DeployPlan
   */
  protected GXSS3DeployPlan getS3DeployPlan()
  {
    return mDeployPlan;
  }

  /**
   * setS3DeployPlan
   *
   * @param aPlan GXSS3DeployPlan
   */
  protected void setS3DeployPlan(GXSS3DeployPlan aPlan)
  {
    mDeployPlan = aPlan;
  }

  /**
   * Sets the database name used for deploying the ObjectStore EJB
   */
  public void setDBName(String asName)
  {
    msDBName = asName;
  }

  /**
   * Retrieves the database name used for deploying the ObjectStore EJB
   */
  public String getDBName()
  {
    return msDBName;
  }

  /**
   * Sets the username used for deploying the ObjectStore EJB
   */
  public void setUsername(String asName)
  {
    msUsername = asName;
  }

  /**
   * Retrieves the username used for deploying the ObjectStore EJB
   */
  public String getUsername()
  {
    return msUsername;
  }

  /**
   * Sets the password used for deploying the ObjectStore EJB
   */
  public void setPassword(String asValue)
  {
    msPWord = asValue;
  }

  /**
   * Retrieves the password used for deploying the ObjectStore EJB
   */
  public String getPassword()
  {
    return msPWord;
  }

  /**
   * @return java.lang.String
   */
  public String getServername()
  {
    return msServername;
  }

  /**
   * @param asName java.lang.String
   */
  public void setServername(String asName)
  {
    msServername = asName;
  }

  /**
   * Collect parameters from servlet request
   */
  protected void processRequest(MultipartRequest aReq) throws ServletException
  {
    try
    {
      String lsDBName = aReq.getParameter("db_name");
      String lsUserName = aReq.getParameter("user_name");
      String lsPword = aReq.getParameter("password");

      // db_name is required; an empty value raises xs008001, which the catch below turns into a
      // ServletException like any other failure.
      if (GNVStringUtil.isEmpty(lsDBName))
      {
        throw new GXSException("xs008001", new Object[]{"db_name"});
      }
      setDBName(lsDBName);

      // Credentials are optional: they are only stored when a user name is present, and then the
      // password is stored as given, even if null or empty.
      if (!GNVStringUtil.isEmpty(lsUserName))
      {
        setUsername(lsUserName);
        setPassword(lsPword);
      }
    }
    catch (Throwable th)
    {
      // Every failure is both recorded as a deployment message and rethrown, so the caller gets
      // the same text as the log; the original exception is not attached as a cause.
      GXSMessage lMsg = new GXSMessage("xs008002", new Object[]{th.getClass().getName(), th.getMessage()});
      addDeploymentMessage(lMsg.getText());
      throw new ServletException(lMsg.getText());
    }
  }

  public void usage()
  {
    super.usage();
    // Printed to standard output after the base usage text, not to the handler's writer.
    System.out.println("Additional parameters: -database <database name> [-user <user name> -password <password>]");
  }

  protected void processArguments(Hashtable aParams)
            throws GXSException
  {
    // validate common command line arguments
    super.processArguments(aParams);
    GXSMessage lMsg = null;

    //Process arguments
    Enumeration largs = aParams.keys();
    String lsArg, lsArgVal;
    // Keys are matched exactly, so this loop ignores any other key, and a setting whose key is
    // absent keeps whatever value it already had.
    while (largs.hasMoreElements())
    {
      lsArg = (String)largs.nextElement();
      lsArgVal = (String)aParams.get(lsArg);
      if ("database".equals(lsArg))
      {
        setDBName(lsArgVal);
      }
      else if ("user".equals(lsArg))
      {
        setUsername(lsArgVal);
      }
      else if ("password".equals(lsArg))
      {
        setPassword(lsArgVal);
      }
    }
    // The message starts with the xs008003 text and each missing name is appended to it; lcomma
    // doubles as a flag that becomes non-empty once anything has been appended.
    StringBuffer lerrMsg = new StringBuffer(new GXSMessage("xs008003").getText());
    String lcomma = "";
    if (getDBName() == null)
    {
      lerrMsg.append("database");
      lcomma = ", ";
    }

    // User and password are only checked as a pair: with neither given nothing is added, but with
    // just one the other is reported. For example, with no database and only -user given, the text
    // ends in "database, password".
    if (getUsername() != null || getPassword() != null)
    {
      if (getUsername() == null)
      {
        lerrMsg.append(lcomma);
        lerrMsg.append("user");
        lcomma = ", ";
      }
      if (getPassword() == null)
      {
        lerrMsg.append(lcomma);
        lerrMsg.append("password");
        lcomma = ", ";
      }
    }
    // A non-empty lcomma means at least one name was appended, so validation fails with the full
    // list instead of stopping at the first missing argument.
    if (lcomma.length() != 0)
    {
      //Issue missing parameters descriptive error to caller.
      throw new GXSException("xs008004", new Object[]{lerrMsg.toString()});
    }
  }

  // Override the common method
  protected void createTempDirs() throws ServletException, IOException
  {
    // The base class creates the temporary directories under the project location.
    super.createTempDirs();
  }

  protected void initExtras() throws GXSException
  {
    try
    {
      // Order matters: createEntAppShell creates the deploy plan that createWebAppShell and
      // createEjbShell add modules to. Any failure in the three is wrapped as xs008010 with its
      // class name and message.
      createEntAppShell();
      createWebAppShell();
      createEjbShell();
    }
    catch (Throwable th)
    {
      throw new GXSException("xs008010", new Object[]{th.getClass().getName(), th.getMessage()});
    }
  }

  private void createEntAppShell()
               throws IOException
  {
    File lEntAppDir = getExpandedEarDir();
    File lMetaDir = new File(lEntAppDir, Manifest.DIR_NAME);
    // mkdir returns false when META-INF already exists, so the expanded ear directory must not
    // contain one yet; the war shell below has the same requirement for META-INF and WEB-INF.
    if (!lMetaDir.mkdir())
    {
      GXSMessage lErr = new GXSMessage("xs008011", new Object[]{lMetaDir.getPath()});
      throw new IOException(lErr.getText());
    }

    //Required - initialize the ear name.
    String lsName = ServerUtils.getFileNameWithNoExt(getJarFileName());
    // The ear, war and EJB archive names all derive from the same base taken from the jar file
    // name, giving the forms base.ear, base.war and EJB-base.jar.
    setEarName(lsName + ".ear");

    GXSEnterpriseAppDescriptor12 lDesc = new GXSEnterpriseAppDescriptor12(lsName,
                                              new GXSMessage("xs008012").getText());
    setEntDescriptor(lDesc);

    // The plan is created from the ear name, so setEarName has to come first.
    GXSS3DeployPlan lPlan = new GXSS3DeployPlan(getEarName());
    setS3DeployPlan(lPlan);
  }

  private void createWebAppShell()
               throws IOException
  {
    GXSMessage lErr = null;
    File lWarAppDir = getExpandedWarDir();
    File lDir = new File(lWarAppDir, Manifest.DIR_NAME);
    if (!lDir.mkdir())
    {
      lErr = new GXSMessage("xs008011", new Object[]{lDir.getPath()});
      throw new IOException(lErr.getText());
    }

    // lDir is reused: after META-INF it points at WEB-INF, which later receives the lib directory
    // and web.xml.
    lDir = new File(lWarAppDir, "WEB-INF");
    if (!lDir.mkdir())
    {
      lErr = new GXSMessage("xs008011", new Object[]{lDir.getPath()});
      throw new IOException(lErr.getText());
    }

    //Required - initialize the war name.
    String lsName = ServerUtils.getFileNameWithNoExt(getJarFileName());
    setWarName(lsName + ".war");

    GXSWebAppDescriptor lDesc = new GXSWebAppDescriptor();
    setWarDescriptor(lDesc);

    // Web module entries go into the plan only when willBuildWar is true, though the war
    // directories and descriptor are created either way.
    if (willBuildWar())
    {
      // Passes the base name in a one-element array, the base name again, and a one-element array
      // holding the deploy jar's file name without its directories.
      getS3DeployPlan().createWarModule(getWarName(), new String[]{lsName}, lsName, new String[]{(new File(this.getJarFileName())).getName()});

      GNVBasicDeployManager lDepMgr = getDeployDescriptor();
      // When EJB servlets are built, the bundled stub jar resource is copied into WEB-INF/lib as
      // xcs-ejb-stub.jar; lib must not exist yet or the step fails.
      if (lDepMgr != null && lDepMgr.willBuildEJBServlets())
      {
        InputStream lIn = this.getClassLoader().getResourceAsStream("com/syrorio/b2b/rt/deploy/ejb/xcs-stub.jar");
        File lLibDir = new File(lDir, "lib");
        if (!lLibDir.mkdir())
        {
          lErr = new GXSMessage("xs008011", new Object[]{lLibDir.getPath()});
          throw new IOException(lErr.getText());
        }
        File lEjbStubFile =  new File(lLibDir, "xcs-ejb-stub.jar");
        ServerUtils.copyTo(lIn, lEjbStubFile);
      }
    }
  }

  private void createEjbShell()
               throws IOException
  {
    GXSMessage lErr = null;
    File lEjbDir = getExpandedEjbDir();
    
    // Collect the EJB templates to expand into the EJB directory.
    GNVBasicDeployManager lDepMgr = getDeployDescriptor();
    // Up to two templates are expanded into the EJB directory. i only advances after the first, so
    // when only the resource template is needed it lands in slot 0 and slot 1 stays null; the loop
    // below skips null slots.
    String[] lTemplates = new String[2];
    int i = 0;
    if (lDepMgr.willBuildEJBs())
    {
	    lTemplates[i++] = "com/syrorio/b2b/rt/deploy/ejb/xcs-template.jar";
    }
    if (isEJBResourceNeeded())
    {
        lTemplates[i] = "com/syrorio/b2b/rt/deploy/ejb/xcs-res-template.jar";
    }
    try
    {
    	InputStream lIn = null;
      for (i=0; i<lTemplates.length; i++)
      {
        if (lTemplates[i] != null)
        {
          lIn = this.getClassLoader().getResourceAsStream(lTemplates[i]);
          ServerUtils.expandJar(lIn, lEjbDir);
        }
      }
    }
    catch (Throwable th)
    {
      // Any expansion error is rethrown as an IOException carrying only its message, which
      // initExtras then wraps as xs008010.
      throw new IOException(th.getMessage());
    }

    File lDir = new File(lEjbDir, Manifest.DIR_NAME);
    // Unlike the ear and war shells, an existing META-INF is accepted here, so the step still
    // succeeds if expanding a template already created it.
    if (!lDir.mkdir() && ! lDir.exists())
    {
      lErr = new GXSMessage("xs008011", new Object[]{lDir.getPath()});
      throw new IOException(lErr.getText());
    }

    //Required - initialize the ejb name.
    String lsName = ServerUtils.getFileNameWithNoExt(getJarFileName());
    // For a base of orders this yields EJB-orders.jar; the trailing + "" only turns the buffer
    // into a String.
    setEjbName(new StringBuffer("EJB-").append(lsName).append(".jar") + "");
    // Set the EJB descriptor
    GXSEjb11Descriptor lDesc = new GXSEjb11Descriptor(new GXSMessage("xs008013").getText(), lsName);
    setEjbDescriptor(lDesc);
    // As with the war, only the plan entry depends on willBuildEJB; the directory and descriptor
    // are set up regardless.
    if (willBuildEJB())
    {
      // The remote jar and deployed names follow the same base, for example ordersRemote.jar and
      // ordersDeployed.
      getS3DeployPlan().createEJBModule(getEjbName(), lsName + "Remote.jar", lsName + "Deployed");
    }
  }

  /**
   * Adds the EJB definitions to the EJB descriptor and the deploy plan.
   */
  protected void createEJBDefs() throws GXSException
  {
    try
    {
      GXSEjbDescriptor lDescrip = getEjbDescriptor();
      // Create an ObjectStore EJBResource object if needed.
    	String lsEJBName = null;
    	String lsJndiName = null;
      // The resource bean is added to both the descriptor and the plan before any template beans,
      // under the fixed name GXSEJBResource and a JNDI name built from the deploy context.
      if (isEJBResourceNeeded())
      {
        GXSMessage lLogMsg = new GXSMessage("xs008026");
        this.addDeploymentMessage(lLogMsg.getText());
        addEJBResDef(lDescrip);
        lsEJBName = "GXSEJBResource";
        lsJndiName = GNVXObjectStoreEJBDriver.buildJndiName(getDeployDescriptor().getDeployContext());
        getS3DeployPlan().addSessionBean(getEjbName(), lsEJBName, lsJndiName);
      }

      GNVBasicDeployManager lDepMgr = getDeployDescriptor();
      Hashtable lEjbs = lDepMgr.getTemplates("EJB");
      // With no EJB templates the method returns here, but a resource bean added above stays in
      // place.
      if (lEjbs == null)
      {
        return;
      }
      GXSMessage lLogMsg = new GXSMessage("xs008014");
      this.addDeploymentMessage(lLogMsg.getText());
      ServerUtils.getFileNameWithNoExt(getEntAppName());
      Enumeration lEnum = lEjbs.elements();
      GNVDeployTemplate lTemplate;
      while (lEnum.hasMoreElements())
      {
        lTemplate = (GNVDeployTemplate) lEnum.nextElement();
        // Each template is added to the descriptor and also registered in the plan as a session
        // bean of the EJB module, using the template's EJB name and JNDI name parameters.
        addEJBDef(lDescrip, lTemplate);
        lsEJBName = lTemplate.getParamValue("EJB name");
        lsJndiName = lTemplate.getParamValue("JNDI name");
        getS3DeployPlan().addSessionBean(getEjbName(), lsEJBName, lsJndiName);
      }
    }
    catch (Throwable th)
    {
      // Failures are logged and rethrown as xs008018 naming the kind of definition; the servlet
      // methods below follow the same pattern with their own labels.
      GXSException lEx = new GXSException("xs008018", new Object[]{ "EJB",  th.getClass().getName(), th.getMessage()});
      addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }
  }

  protected void createServletDefs()  throws GXSException
  {
    try
    {
      GXSWebAppDescriptor lDescriptor = getWarDescriptor();
      GNVBasicDeployManager lDepMgr = getDeployDescriptor();
      // Plain servlet templates are copied one by one into the war descriptor; these entries later
      // feed the plan's servlet list in finalizeExtras.
      Hashtable lServlets = lDepMgr.getTemplates("Servlet");
      if (lServlets == null)
      {
        return;
      }
      GXSMessage lLogMsg = new GXSMessage("xs008019");
      this.addDeploymentMessage(lLogMsg.getText());
      Enumeration lEnum = lServlets.elements();
      GNVDeployTemplate lTemplate;
      while (lEnum != null && lEnum.hasMoreElements())
      {
        lTemplate = (GNVDeployTemplate) lEnum.nextElement();
        addServletDef(lDescriptor, lTemplate);
      }
    }
    catch (Throwable th)
    {
      GXSException lEx = new GXSException("xs008018", new Object[]{ "Servlet",  th.getClass().getName(), th.getMessage()});
      addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }
  }

  /**
   * Creates servlets for interacting with EJB Components.
   */
  protected void createEJBServletDefs() throws GXSException
  {
    try
    {
      GNVBasicDeployManager lDepMgr = getDeployDescriptor();
      Hashtable lServlets = lDepMgr.getTemplates("EJB-Servlet");
      if (lServlets == null)
      {
        return;
      }
      GXSWebAppDescriptor lDescr = getWarDescriptor();
      GXSMessage lLogMsg = new GXSMessage("xs007427");
      this.addDeploymentMessage(lLogMsg.getText());
      Enumeration lEnum = lServlets.elements();
      GNVDeployTemplate lTemplate;
      // The buffer starts with the S3 JNDI prefix, and each template's JNDI name is rewritten in
      // the template itself to the prefix plus its own name before the servlet definition is built
      // from it.
      StringBuffer lsbJndiNameRef = new StringBuffer(GXSFrameworkFactory.S3_JNDI_PREFIX);
      while (lEnum != null && lEnum.hasMoreElements())
      {
        lTemplate = (GNVDeployTemplate) lEnum.nextElement();
        lsbJndiNameRef.append(lTemplate.getParamValue("JNDI name"));
        lTemplate.setParamValue("JNDI name", lsbJndiNameRef.toString());
        addServletDef(lDescr, lTemplate);
        // toString has already produced a separate String for the template, so truncating the
        // buffer afterwards does not change the stored JNDI name.
        lsbJndiNameRef.setLength(4);  // reset for next time around
      }
    }
    catch (Throwable th)
    {
      GXSException lEx = new GXSException("xs008018", new Object[]{ "EJB-Servlet",  th.getClass().getName(), th.getMessage()});
      addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }
  }

  /**
   * Creates the servlet definitions required for deployed SOAP Servlets.
   */
  protected void createSoapServletDefs()  throws GXSException
  {
    try
    {
      GNVBasicDeployManager lDepMgr = getDeployDescriptor();
      Hashtable lServlets = lDepMgr.getTemplates("SoapServlet");
      if (lServlets == null)
      {
        return;
      }
      GXSWebAppDescriptor lDescr = getWarDescriptor();
      GXSMessage lLogMsg = new GXSMessage("xs007428");
      this.addDeploymentMessage(lLogMsg.getText());
      Enumeration lEnum = lServlets.elements();
      GNVDeployTemplate lTemplate;
      while (lEnum != null && lEnum.hasMoreElements())
      {
        lTemplate = (GNVDeployTemplate) lEnum.nextElement();
        // SOAP servlet templates go through addSoapServletDef rather than addServletDef.
        addSoapServletDef(lDescr, lTemplate);
      }
    }
    catch (Throwable th)
    {
      GXSException lEx = new GXSException("xs008018", new Object[]{ "Soap servlet",  th.getClass().getName(), th.getMessage()});
      addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }
  }

  /**
   * Creates the servlet definitions required for XCS resource servlets.
   */
  protected void createResourceServletDefs()  throws GXSException
  {
    try
    {
      GNVBasicDeployManager lDepMgr = getDeployDescriptor();
      Hashtable lServlets = lDepMgr.getTemplates("Resource");
      if (lServlets == null)
      {
        return;
      }
      GXSMessage lLogMsg = new GXSMessage("xs008022");
      this.addDeploymentMessage(lLogMsg.getText());
      GXSWebAppDescriptor lDescr = getWarDescriptor();
      Enumeration lEnum = lServlets.elements();
      // The array is sized from the table, and all resource templates are passed together in a
      // single call instead of one at a time.
      GNVDeployTemplate[] lTemplates = new GNVDeployTemplate[lServlets.size()];
      int iCnt=0;
      while (lEnum != null && lEnum.hasMoreElements())
      {
        lTemplates[iCnt++] = (GNVDeployTemplate) lEnum.nextElement();
      }
      addResourceServletDef(lDescr, lTemplates);
    }
    catch (Throwable th)
    {
      GXSException lEx = new GXSException("xs008018", new Object[]{ "Resource servlet",  th.getClass().getName(), th.getMessage()});
      addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }
  }

  protected void finalizeExtras() throws GXSException
  {
    try
    {
      // Both flags are read once and guide every later step, so the module descriptors, manifests
      // and jars are produced only for the modules being built, while application.xml is always
      // written.
      boolean lbBuildEJBInd = willBuildEJB();
      boolean lbBuildWarInd = willBuildWar();
      File lDescripFile = null;
      File lExpEntDir = getExpandedEarDir();
      GNVXMLDocument lS3DeployPlan = (GNVXMLDocument) getS3DeployPlan();

      GXSMessage lMsg = null;

      // Register the modules in the application descriptor.
      GXSEnterpriseAppDescriptor lEarDescrip = getEntDescriptor();
      if (lbBuildEJBInd)
      {
        lEarDescrip.addEjbModule(getEjbName());
      }
      if (lbBuildWarInd)
      {
        // The context root is the war name passed through getFileNameWithNoExt, with a leading
        // slash.
        lEarDescrip.addWebModule(getWarName(),
                                 "/" + ServerUtils.getFileNameWithNoExt(getWarName()));
      }
      lDescripFile = new File(lExpEntDir, "META-INF" + File.separator + "application.xml");

      //Save those to the META-INF subdir.
      lEarDescrip.saveDocument(lDescripFile.getPath());

      // save the ejb descriptor
      if (lbBuildEJBInd)
      {
        lDescripFile = new File(getExpandedEjbDir(), "META-INF" + File.separator + "ejb-jar.xml");
        getEjbDescriptor().saveDocument(lDescripFile.getPath());
        lMsg = new GXSMessage("xs008023", new Object[]{ "EJB",  lDescripFile.getPath()});
        addDeploymentMessage(lMsg.getText());
      }

      // save the war descriptor
      if (lbBuildWarInd)
      {
        lDescripFile = new File(getExpandedWarDir(), "WEB-INF" + File.separator + "web.xml");
        getWarDescriptor().saveDocument(lDescripFile.getPath());
        lMsg = new GXSMessage("xs008023", new Object[]{ "War",  lDescripFile.getPath()});
        addDeploymentMessage(lMsg.getText());

        String lsServletName;
        Hashtable lParams;
        // Every servlet name the war descriptor reports is added to the plan with its init
        // parameters, and every declared role is then mapped to a role of the same name.
        Enumeration lEnum = getWarDescriptor().getDefinedServletNames();
        while (lEnum.hasMoreElements())
        {
          lsServletName = (String)lEnum.nextElement();
          lParams = getWarDescriptor().getServletInitParams(lsServletName);
          getS3DeployPlan().addServlet(getWarName(), lsServletName, lParams);
          lParams.clear();
        }
        String lsRole;
        lEnum = getWarDescriptor().getDefinedRoleNames();
        while (lEnum.hasMoreElements())
        {
          lsRole = (String)lEnum.nextElement();
          getS3DeployPlan().addRoleMapping(getWarName(), lsRole, lsRole);
        }
      }

      // Copy the deployment's jar to the extracted directory.
      File lTempDepJar = new File(getJarFileName());
      File lDepJar = new File(lExpEntDir, lTempDepJar.getName());
      // always replace the deploy jar
      ServerUtils.copyFile(lTempDepJar, lDepJar);

      // put a ManifestFile in the extracted dir
      Manifest lMf = new Manifest();
      // The manifest records only the deploy jar's file name, which is the name it has at the top
      // of the expanded ear.
      lMf.addPath(lDepJar.getName());
      FileOutputStream lFos = null;
      // Copy the manifest file into all subdirs.
      int liCnt = 0;
      // Slot filling mirrors createEjbShell: the war directory takes slot 0 when no EJB is built,
      // and null slots are skipped.
      File[] lManFileDirs = new File[2];
      if (lbBuildEJBInd)
      {
        lManFileDirs[liCnt] = getExpandedEjbDir();
        liCnt++;
      }
      if (lbBuildWarInd)
      {
        lManFileDirs[liCnt] = getExpandedWarDir();
      }
      for (int i=0; i<lManFileDirs.length; i++)
      {
        if (lManFileDirs[i] != null)
        {
          File lManFile = new File(lManFileDirs[i], Manifest.DIR_NAME + File.separator + Manifest.FILE_NAME);
          // Manifests must be written before the module jars are created below, or they would be
          // missing from those jars.
          lFos = new FileOutputStream(lManFile);
          lMf.write(lFos);
          lFos.close();
          lFos = null;
        }
      }
      lMf = null;

      // Create the deployment's jar file.  It will be in the ear's dir.
      if (lbBuildEJBInd)
      {
        // Module jars are written into the expanded ear directory before the ear itself is jarred,
        // so the ear contains them.
        File lEJBFile = new File(getExpandedEarDir(), getEjbName());
        ServerUtils.createJarFile(getExpandedEjbDir(), lEJBFile);
        lMsg = new GXSMessage("xs008024", new Object[]{ "EJB",  lEJBFile.getPath()});
        addDeploymentMessage(lMsg.getText());
      }
      if (lbBuildWarInd)
      {
        File lWarFile = new File(getExpandedEarDir(), getWarName());
        ServerUtils.createJarFile(getExpandedWarDir(), lWarFile);
        lMsg = new GXSMessage("xs008024", new Object[]{ "War",  lWarFile.getPath()});
        addDeploymentMessage(lMsg.getText());
      }

      // Create the EAR file in the original staging directory.
      File lEarFile = new File(getStagingLocation(), getEarName());
      lMsg = new GXSMessage("xs008023", new Object[]{ "Ear",  lEarFile.getPath()});
      addDeploymentMessage(lMsg.getText());

      // The ear is written to the staging location and packs everything in the expanded ear
      // directory, including application.xml, the copied deploy jar and the module jars.
      ServerUtils.createJarFile(getExpandedEarDir(), lEarFile);

      // Save the DeployEar.xml file to the staging directory.
      lDescripFile = new File(getStagingLocation(), "DeployEar.xml");
      // The plan is saved last, after every module, bean, servlet and role entry has been added to
      // it.
      lS3DeployPlan.saveDocument(lDescripFile.getPath());
    }
    catch (Throwable th)
    {
      // Any failure stops the remaining steps and is reported as xs008025, so files written before
      // the failure stay on disk.
      GXSException lEx = new GXSException("xs008025", new Object[]{th.getClass().getName(), th.getMessage()});
      addDeploymentMessage(lEx.getMessage());
      throw lEx;
    }
  }

  public boolean willBuildWar()
  {
    boolean lbRetInd = false;
    GNVBasicDeployManager lDepMgr = getDeployDescriptor();
    if (lDepMgr != null)
    {
      // A war is needed if any of the four servlet kinds will be built; without a deploy manager
      // the answer is false.
      lbRetInd = lDepMgr.willBuildEJBServlets() ||
              lDepMgr.willBuildResources() ||
              lDepMgr.willBuildServlets() ||
              lDepMgr.willBuildSoapServlets();
    }
    return lbRetInd;
  }

  public void initServlet(ServletConfig aConfig) throws GXSException
  {
    //Get the servername
    String lsServerName = aConfig.getInitParameter("server_name");
    // server_name is required; an empty or missing value fails with xs008029 naming the parameter.
    if (GNVStringUtil.isEmpty(lsServerName))
    {
      throw new GXSException("xs008029", new Object[]{"server_name"});
    }
    setServername(lsServerName);
  }

  /**
   * Determines where the jar, ear, and support files will be saved.
   */
  public File createTempLocation() throws GXSException
  {
    File lRetDir = null;
    try
    {
      // The same directory becomes both the staging and the project location, so the ear and
      // DeployEar.xml are written where the temporary directories are created; any failure is
      // wrapped as xs008030.
      lRetDir = createStagingLocation();
      setProjectLocation(lRetDir);
    }
    catch (Throwable th)
    {
      throw new GXSException("xs008030", new Object[]{th.getClass().getName(), th.getMessage()});
    }

    return lRetDir;
  }

  public void deployThruInstallableDeployers() throws GXSException
  {
  }
}
