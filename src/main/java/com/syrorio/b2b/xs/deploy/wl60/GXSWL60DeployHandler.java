package com.syrorio.b2b.xs.deploy.wl60;

import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreEJBDriver;
import com.syrorio.b2b.rt.deploy.GNVBasicDeployManager;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplateFactory;
import com.syrorio.b2b.rt.deploy.IGNVSourceBuilder;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSDeployHandler;
import com.syrorio.b2b.xs.deploy.GXSEnterpriseAppDescriptor;
import com.syrorio.b2b.xs.deploy.GXSWebAppDescriptor;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * eXtend Server deployment handler for WebLogic 6.0
 * 
 */
public class GXSWL60DeployHandler
    extends GXSDeployHandler
    implements IGXSWL60DeployConstants
{
    public static String JMS_SERVICES_TAG = "JMS_SERVICES_ENABLER_DEPLOYMENT_PANEL_INFO";

    /** default constructor */
    public GXSWL60DeployHandler()
    {
    }
    
    /**
    * This function is used to deploy the project to the WL application server.
    * It creates one war for all EJB and non EJB services and includes the project jar file.
    * It also in turn calls other functions to create the web.xml, the EJB jars and the ear.
    *  @exception  GXSException            Thrown when any loading or instantiation type error occurs
    */
    public void deploy() throws GXSException
    {
        // local variables
        GXSMessage lmsg = null;
        File lWar = null;
        File lEjbWar = null;
        File lEjbJar = null;
        File lEjbResJar = null;

        GNVBasicDeployManager lxdp = getDeployDescriptor();
        Hashtable lservlets = lxdp.getTemplates("Servlet");
        Hashtable lejbServlets = lxdp.getTemplates("EJB-Servlet");
        Hashtable lsoapServlets = lxdp.getTemplates("SoapServlet");
        Hashtable lResServlets = lxdp.getTemplates("Resource");
        Hashtable lejbs = lxdp.getTemplates("EJB");

        //Start building the war and ear
        lmsg = new GXSMessage("xs004701");
        addDeploymentMessage(lmsg.getText());

        //get the jar file that contains the transformations, schemas and other resources
        File lProjectJar = new File(getJarFileName());
        
        // If any EJB services need to be deployed, DB tasks become EJB - thus they need EJB Resource object store
        if(isEJBObjectStoreRequired())
        {
            lmsg= new GXSMessage("xs004716");
            addDeploymentMessage(lmsg.getText());

            // Setting this flag makes isEJBResourceNeeded() true for the rest of deploy(). As a
            // result the resource EJB jar is built even when nothing else is.
            setEJBResourceFlag(true);
        }

        // Only go through the iterations of creating EJBs, Servlets etc. if there is something to install
        // on the server.
        if(lxdp.willBuild() || isEJBResourceNeeded())
        {
            // Get application name based on content of the project jar
            String lsAppName = getJarFileName().substring(getJarFileName().
                                                          lastIndexOf(File.separator) + 1,
                                                          getJarFileName().lastIndexOf(".jar"));

            //servlets from EJB jar and from Non-EJB jar will be put into one single war file
            if (((lxdp.willBuildServlets()) && (lservlets != null)) ||
                ((lxdp.willBuildEJBServlets()) && (lejbServlets != null)) ||
                ((lxdp.willBuildResources()) && (lResServlets != null)) ||
                ((lxdp.willBuildSoapServlets()) && (lsoapServlets != null)))
            {
                //create web.xml
                addDeploymentMessage(new GXSMessage("xs004702").getText());

                // Resource templates are left out of this array on purpose. updateWebXML adds them
                // separately via addResourceServletDef.
                Hashtable[] lAllServlets = {lservlets, lejbServlets, lsoapServlets};
                GXSWebAppDescriptor lWebXML = getWebXML(lAllServlets); //get all types of servlets into this web.xml

                // add resource servlet definition
                updateWebXML(lWebXML, lResServlets);

                lWar = new File(getProjectLocation().getPath() + File.separator + lsAppName + ".war");
                lmsg = new GXSMessage("xs004709", new String[]{lWar.getAbsolutePath()});
                addDeploymentMessage(lmsg.getText());

                File[] lWarContents = {lProjectJar};
                ServerUtils.createJarFile(lWar, lWarContents, lWebXML,
                                             "WEB-INF/lib/", "WEB-INF/web.xml"); /* Create the war */
            }

            // Write the generated EJBs to jar and use them for creating ear.
            // EJBs are used for creating EJB services and DB connections.
            if ((lxdp.willBuildEJBs()) && (lejbs != null))
            {
                addDeploymentMessage(new GXSMessage("xs004703").getText());
                lEjbJar = createEJBJarFile(lejbs, lsAppName, lProjectJar);
            }

            // ejb to access configuration and deploy mapping files
            if(isEJBResourceNeeded())
            {
                addDeploymentMessage(new GXSMessage("xs004722").getText());
                lEjbResJar = createEJBResJarFile(lsAppName, lProjectJar);
            }

            String[] lsTargets = ((GXSWL60DeployInfoBean)getInfoBean()).getDeployTargets();

            // In case, there are only services to deploy and no other archives to deploy,
            // just deploy the war
            if ((lEjbJar==null) && (lEjbResJar==null) && (lEjbWar==null))
            {
                for (int i = 0; i < lsTargets.length ; i++)
                {
                    lmsg = new GXSMessage("xs004710", new String[]{lsAppName, lsTargets[i]});
                    addDeploymentMessage(lmsg.getText());
                }

                GXSWLBaseDeployHelper lDeployer = ((GXSWL60DeployInfoBean)getInfoBean()).getHelper();

                // The war is copied into the staging directory of the active domain, and that copy
                // is what gets deployed. This matters because the project location is deleted once
                // deploy() finishes.
                File lRevWar = storeArchive(lsAppName, lDeployer.getActiveDomain(), lWar);
                lDeployer.deploy(lRevWar.getAbsolutePath(), lsAppName, lsTargets);
            }
            else
            {
                // Null entries are allowed here: deployEar skips null files, so only the archives
                // actually built become modules of the ear.
                File[] lDeployContents = {lWar, lEjbJar, lEjbResJar, lEjbWar};
                deployEar(lDeployContents, lsAppName, lsTargets);
            }
        }


        // Allow any installable deployers to deploy their artifacts as well.
        deployThruInstallableDeployers();
        // ensure that the webdeploy temp directory is cleared out after deployment
        ServerUtils.deleteDirectory(getProjectLocation());

        GNVXObjectFactory.clearAllCaches();
        
    }

    /**
     * Copy the archive into the staging directory of the given domain
     */
    protected File storeArchive(String asAppName, String asDomain, File aFile)
        throws GXSException
    {
        StringBuffer lsbTargetName = new StringBuffer();
        lsbTargetName.append("Staging");
        lsbTargetName.append(File.separatorChar);
        lsbTargetName.append(asDomain);
        lsbTargetName.append(File.separatorChar);
        lsbTargetName.append(asAppName);
        lsbTargetName.append(File.separatorChar);
        lsbTargetName.append(aFile.getName());

        // The staging path is relative to the composer home, for example
        // <home>/Staging/<domain>/<app>/<app>.ear. Each domain/application pair has one slot, so
        // it is overwritten on every deploy.
        File lTgtEar = new File(getComposerHome(), lsbTargetName.toString());

        // create directories
        if (!lTgtEar.getParentFile().exists())
        {
            lTgtEar.getParentFile().mkdirs();
        }
        // Remove the target file if it exists already
        if (lTgtEar.exists())
        {
            // Any earlier archive is removed first, so the copy below replaces the previous
            // deployment's file instead of mixing with it.
            lTgtEar.delete();
        }

        // copy the src file over to the target
        ServerUtils.copyFile(aFile, lTgtEar);
        return lTgtEar;
    }


    /**
     * Deploy the ear to the target server
     * 
     * @param  aContents                    Array of file objects contained in the Jar/Ear
     * @param  asAppName                    Logical application name or the ear Name
     * @param  asTargets                    Array of targets to deploy the application to
     * @exception  GXSException             Thrown when any loading or instantiation type error occurs
     */
    private void deployEar(File[] aContents, String asAppName, String[] asTargets)
        throws GXSException
    {
        // local variables
        GXSMessage lmsg = null;

        addDeploymentMessage(new GXSMessage("xs004711").getText());

        GXSEnterpriseAppDescriptor lEarDescriptor =
            new GXSEnterpriseAppDescriptor(asAppName,
                                              "Deployed Project: " + 
                                              asAppName);
        for (int i = 0; i < aContents.length; i++)
        {
            File lFile = aContents[i];
            if (lFile != null)
            {
                String lsName = lFile.getName();
                // The web module context root is the war name without its extension, so
                // "Orders.war" is served under "Orders". Every non-war file is treated as an EJB
                // module.
                if (lsName.endsWith(".war"))
                {
                    lEarDescriptor.addWebModule(lsName, lsName.substring
                                                (0, lsName.indexOf(".war")));
                }
                else
                {
                    lEarDescriptor.addEjbModule(lsName);
                }
            }
        }

        File lEar = new File(getProjectLocation() + File.separator +
            asAppName + ".ear");
        if (lEar.exists())
        {
            // A stale ear from an earlier run is deleted before the new one is written at the same
            // path.
            lEar.delete();
        }

        lmsg = new GXSMessage("xs004712", new String[]{lEar.getAbsolutePath()});
        addDeploymentMessage(lmsg.getText());

        // The empty prefix places each module at the ear root, which matches the bare file names
        // used in application.xml above.
        ServerUtils.createJarFile(lEar, aContents,
                      lEarDescriptor, "",
                      "META-INF/application.xml");

        for(int i=0; i<asTargets.length ; i++)
        {
            lmsg = new GXSMessage("xs004710", new String[]{asAppName, asTargets[i]});
            addDeploymentMessage(lmsg.getText());
        }

        GXSWLBaseDeployHelper lDeployer = ((GXSWL60DeployInfoBean)getInfoBean()).getHelper();
        // store the archive in the weblogic stage directory
        File lRevEar = storeArchive(asAppName, lDeployer.getActiveDomain(), lEar);
        
        lDeployer.deploy(lRevEar.getAbsolutePath(), asAppName, asTargets);
    }

    /**
     * Create a deployment descriptor for servlet and return it to the caller
     * 
     * @param  aServlets   Hashtable of servlets for which the deployment 
     *                     descriptor will be created 
     * @return             Instance of GXSWebAppDescriptor
     * @exception  GXSException             Thrown when any loading or instantiation type error occurs
     */
    protected GXSWebAppDescriptor getWebXML(Hashtable[] aServlets)
        throws GXSException
    {
        Enumeration lenum = null;
        GNVDeployTemplate lxdpTemplate = null;

        addDeploymentMessage(new GXSMessage("xs004705").getText());
        GXSWebAppDescriptor lXSWebApp = new GXSWebAppDescriptor();

        Hashtable lUrlMapElements = new Hashtable(20);
 
        for(int j=0; j<aServlets.length;j++)
        {   
            // Each array slot holds one servlet category and is null when that category has
            // nothing to deploy.
            if (aServlets[j]== null)
            { 
                // servlets hashtable is determined by the type of servlets for e.g. normal servlets, soap servlets etc.
                // if there are no servlets of that type to deploy it is null, in that case simply continue
                continue;
            }

            Hashtable lServlet = aServlets[j];
            lenum = lServlet.elements();
            int i=0;
            while (lenum.hasMoreElements())
            {
                // Get servlet template parameters into each of the variables defined here.
                lxdpTemplate = (GNVDeployTemplate) lenum.nextElement();
                Hashtable lServletParams = getTemplateParams(lxdpTemplate);
                Enumeration lServletParamNames = lServletParams.keys();

                String lsServletName = lxdpTemplate.getParamValue("Package name") + "." +
                                       lxdpTemplate.getName();
                String lsServletType = lxdpTemplate.getType();
                
                // Every servlet runs through the generic service runner, except SOAP services,
                // which need the SOAP skeleton class.
                String lsClassName = "com.syrorio.b2b.xs.service.GXSServiceRunnerEx"; 
                if("ServiceUsingSoap".equals(lsServletType))
                	lsClassName = "com.syrorio.b2b.xs.soap.internal.GXSSoapServerSkeleton";
                String lsRole = lxdpTemplate.getParamValue("Security role");

                // Add servlet name and class (servlet has no parameters yet)
                lXSWebApp.addServlet(lsServletName, lsClassName);
                addDeploymentMessage(new GXSMessage("xs004706", new String[]{lsServletName}).getText()); 
                 
                // Store url alias to servlet map into url aliases hashtable
                String lsURL = lxdpTemplate.getParamValue("URL Alias");
                // Keyed by servlet name, so a name repeated across categories keeps only the last
                // URL alias. Mappings are added only after all servlets have been declared.
                lUrlMapElements.put(lsServletName, lsURL);

                StringBuffer lsbArgs = new StringBuffer();
                boolean     lbFirstArg = true;

                // Add the servlet parameters one by one to the web deployment descriptor
                while (lServletParamNames.hasMoreElements())
                {
                    String lsKey = (String)lServletParamNames.nextElement();
                    String lsValue = (String)lServletParams.get(lsKey);
                    // The parameter order in web.xml follows Hashtable enumeration and is not
                    // stable.
                    lXSWebApp.addServletInitParam(lsServletName, lsKey, lsValue, null);
                    addDeploymentMessage(new GXSMessage("xs004708", new String[]{lsKey, lsValue}).getText()); 
                }
                
                // Only specify secured resource and login information if the servlet is defined as secured
                if (!GNVStringUtil.isEmpty(lsRole))
                {
                    // If the current service's role has not been declared yet
                    if (!lXSWebApp.isRoleDefined(lsRole))
                    {
                        lXSWebApp.addSecurityRole(lsRole, null);
                    }

                    // Add constraint for the service's role
                    lXSWebApp.addSecurityConstraint(lsServletName + " resource",
                                                    new String[] { lsURL },
                                                    new String[] { "GET", "POST" },
                                                    "NONE",
                                                    new String[] {lsRole});

                    // Only now that there is a security constraint, add the login config if not already defined
                    if (!lXSWebApp.isLoginDefined())
                    {
                        // Use BASIC authentication
                        lXSWebApp.addLoginConfig("BASIC", "eXtend Composer");
                    }
                }
                
                // This counter is not read anywhere.
                i=i+2;
            }
        }

        // Search thru all service URL mapping element pairs and add them to the web
        // deployment descriptor
        Enumeration lServletNames = lUrlMapElements.keys();
        while (lServletNames.hasMoreElements())
        {
           String lsKey = (String)lServletNames.nextElement();
           String lsValue = (String)lUrlMapElements.get(lsKey);
           lXSWebApp.addServletMapping(lsKey, lsValue);
           addDeploymentMessage(new GXSMessage("xs004707", new String[]{lsKey, lsValue}).getText()); 
        }

        return lXSWebApp;
    }

    /**
     * Add the resource servlet definition to the web descriptor
     * @param  aWebXML           Web deployment descriptor into which the resource servlet templates will be added
     * @param  aResTemplates     Resource templates that need to be added to the deployment descriptor
     * @exception  GXSException             Thrown when any loading or instantiation type error occurs
     */
    protected void updateWebXML(GXSWebAppDescriptor aWebXML, Hashtable aResTemplates) throws GXSException
    {
        // if no resources found, no changes required
        if(aResTemplates == null || aResTemplates.isEmpty())
            return;

        // The array is sized to the table, and the enumeration fills every slot before the
        // templates are handed over.
        GNVDeployTemplate[] lTmplts = new GNVDeployTemplate[aResTemplates.size()];
        Enumeration lEnum = aResTemplates.elements();
        int i=0;
        while(lEnum.hasMoreElements())
        {
            lTmplts[i++] = (GNVDeployTemplate) lEnum.nextElement();
        }

        addResourceServletDef(aWebXML, lTmplts);
    }

    /**
     * Creates an EJB jar file containing the declared EJBs
     * @param  aEjbs            EJBs to include
     * @param  asAppName         EJB jar file name
     * @param  aProjectJar      Project jar added to the EJB builder
     * @return                  EJB jar file
     * @exception  GXSException Reports any generation or packaging problems
     */
    protected File createEJBJarFile(Hashtable aEjbs, String asAppName, File aProjectJar) throws GXSException
    {
        File lEjbJar = null;

        // The WL60 template bundle must be selected before the source builder is created, because
        // the factory uses it to choose the builder. The cast below relies on getting a
        // GXSWL60EJBSourceBuilder.
        GNVDeployTemplateFactory.setBundle("com.syrorio.b2b.rt.deploy.GNVWL60DeployTemplate");

        try
        {
            IGNVSourceBuilder lsb = GNVDeployTemplateFactory.createSourceBuilder
                                                              ("EJB");
            // Add the project jar to the EJB builder
            ((GXSWL60EJBSourceBuilder)lsb).setProjectJar(aProjectJar);

            //Source builder will create java files and compile them and will create EJB jar file
            lsb.build(getProjectLocation().getPath(), getJarFileName(), aEjbs);
        }
        catch(Throwable th)
        {
            throw new GXSException("xs004714", new Object[]{th});
        }

        // The builder is expected to write "EJB-<app>.jar" into the project location. If that file
        // is missing after a build that raised no error, it is still treated as a failure.
        lEjbJar = new File(getProjectLocation(),
                             "EJB-" + asAppName + ".jar");
        if(!lEjbJar.exists())
        {
            throw new GXSException("xs004714", new Object[]{lEjbJar.getName() });
        }

        addDeploymentMessage(new GXSMessage("xs004713", new Object[]{lEjbJar.getName()}).getText());

        return lEjbJar;
    }

    /**
     * Creates an EJB jar file containing the resource EJB
     * @param  asAppName         EJB jar file name
     * @param  aProjectJar      Project jar added to the EJB builder
     * @return                  EJB jar file
     * @exception  GXSException Reports any generation or packaging problems
     */
    protected File createEJBResJarFile(String asAppName, File aProjectJar) throws GXSException
    {
        File lEjbJar = null;
        
        GNVDeployTemplateFactory.setBundle("com.syrorio.b2b.rt.deploy.GNVWL60DeployTemplate");
        
        try
        {
            IGNVSourceBuilder lsb = GNVDeployTemplateFactory.createSourceBuilder ("EJB-Res");

            // The resource EJB is described with a single synthesized template, so it needs no
            // template from the project.
            Hashtable lResEjbs = new Hashtable(1);
            GNVDeployTemplate lEjbResTemp = null;

            lEjbResTemp = GNVDeployTemplateFactory.getTemplate("EJB",
                                                           "EJBService");
            lEjbResTemp.setName("ResourceBean");

            // The JNDI name comes from the object store driver for the current deploy context,
            // which ties this bean to where the runtime object store will look it up.
            String lsJndiName = GNVXObjectStoreEJBDriver.getJndiName(getDeployDescriptor().getDeployContext());

            lEjbResTemp.setParamValue("JNDI name", lsJndiName);
            // The service name is left empty because this bean serves resources, not a named
            // service.
            lEjbResTemp.setParamValue("Service name", "");
            lEjbResTemp.setParamValue("EJB name", "ResourceBean");
            lEjbResTemp.setParamValue("Session type", "Stateless");       // The Object Store EJBs are stateless
            lEjbResTemp.setParamValue("Transaction type", "Container");   // The Object Store EJBs are CMT
            lEjbResTemp.setParamValue("Transaction attribute", "NotSupported");

            lResEjbs.put("ResourceBean", lEjbResTemp);

            // Add the project jar to the EJB builder
            ((GXSWL60EJBSourceBuilder)lsb).setProjectJar(aProjectJar);

            // Source builder will create java files and compile them and will create EJB jar file
            lsb.build(getProjectLocation().getPath(), getJarFileName(), lResEjbs);
        }
        catch(Throwable th)
        {
            throw new GXSException("xs004714", new Object[]{th});
        }

        // The resource builder output is expected as "EJB-Res-<app>.jar", which keeps it apart
        // from the service EJB jar.
        lEjbJar = new File(getProjectLocation(),
        "EJB-Res-" + asAppName + ".jar");

        if(!lEjbJar.exists())
            throw new GXSException("xs004714", new Object[]{lEjbJar.getName() });

        addDeploymentMessage(new GXSMessage("xs004713", new Object[]{lEjbJar.getName()}).getText());

        return lEjbJar;
    }
    /**
     * return the logical application name or the ear Name
     * 
     * @return  String              Logical application name or the ear Name
     */
    private String getApplicationName()
    {
        String lsAppName = null;
        // This uses the same derivation as deploy(), with the same ".jar" suffix assumption.
        lsAppName = getJarFileName().substring(getJarFileName().
                                                      lastIndexOf(File.separator) + 1,
                                                      getJarFileName().lastIndexOf(".jar"));
        return lsAppName;
    }

    
    /**
     * Collect the servlet init parameters for a deploy template
     * 
     * @param  aTemplate   Deploy template of the servlet
     * @return             Hashtable of init parameter names and values
     * @exception  GXSException             Thrown when any loading or instantiation type error occurs
     */
    protected Hashtable getTemplateParams(GNVDeployTemplate aTemplate) throws GXSException
    {
        Hashtable lTmplParams = new Hashtable();

        String lType = aTemplate.getType(); // Type is ServiceUsingParam, ServicPost..., EJBServiceUsing... etc. 

        String lRootName = aTemplate.getParamValue("Root Element name"); // get the root element name if the type = ServiceUsingParam or
                                                                         // EJBServiceUsingParam
        String lsTransformToHtml = aTemplate.getParamValue("transform_into_html");

        String lConvClass = getConvertorClassName(lType); 

        String lServiceName = aTemplate.getParamValue("Service name");
        String lJndiName = aTemplate.getParamValue("JNDI name");
        String lsSoapBindType = aTemplate.getParamValue("Soap Bind Type");
        String lsTargetNS = aTemplate.getParamValue("WSDL Target NS");
        String lsWSDLFile = aTemplate.getParamValue("WSDL Resource Name");

        // When both names are present, the JNDI block below runs second, so the service type ends
        // up as "EJB".
        if (lServiceName != null)
        {
            lTmplParams.put("xcs_servicetype", "NORMAL");// servicetype = NORMAL, if there is service name defined if is EJB then there will be jndi name
            lTmplParams.put("servicename",lServiceName);
        }

        if (lJndiName != null)
        {
            lTmplParams.put("jndiname",lJndiName);
            lTmplParams.put("xcs_servicetype", "EJB");
        }

        if (lsTransformToHtml != null)
        {
            lTmplParams.put("transform_into_html",lsTransformToHtml);
        }

        if(lsWSDLFile!=null)
        	lTmplParams.put("wsdl_file",lsWSDLFile);
        
        if(lsTargetNS!=null)
        	lTmplParams.put("wsdl_ns",lsTargetNS);
        
        if(lsSoapBindType!=null)
        	lTmplParams.put("soap_bind_type",lsSoapBindType);

        // The root element name is passed on only for parameter-based services, and only when one
        // is set.
        if ((("EJBServiceUsingParam".equals(lType))||("ServiceUsingParam".equals(lType))) && (lRootName != null))
        {
            lTmplParams.put("rootname",lRootName);
        }

        // File-based and post-content EJB services read their input from the "xmlfile" parameter.
        if (("EJBServiceUsingFile".equals(lType))||("EJBServicePostContent".equals(lType)))
        {
            lTmplParams.put("xcs_paramname","xmlfile");
        }

        // For unknown types this value is null and is still stored. A Hashtable rejects null
        // values, so such a template fails here.
        lTmplParams.put("converterclassname",lConvClass);
        return lTmplParams;
    }


    /**
     * Maps each service type to the input converter for its request style. Each EJB variant shares
     * the converter of its non-EJB counterpart, and any other type yields null.
     */
    private String getConvertorClassName(String asType)
    {
        String lConvClass = null;

        if ( ("ServiceUsingParam".equals(asType)) ||
             ("EJBServiceUsingParam".equals(asType)))
        {
            lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams";
        }
        else if ( ("ServiceUsingContent".equals(asType)) ||
                  ("EJBServiceUsingContent".equals(asType)))
        {
            lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpContent";
        }
        else if ( ("ServiceUsingFile".equals(asType)) ||
                  ("EJBServiceUsingFile".equals(asType)))
        {
            lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpMultiPartRequest";
        }
        else if ( ("ServicePostContent".equals(asType)) ||
                     ("EJBServicePostContent".equals(asType)))
        {
            lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpSpecificParam";
        } else if ( "ServiceUsingSoap".equals(asType))
        {
            lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromSoapContent";
        }
        return lConvClass;
    }

    protected void initDeploy() throws GXSException
    {
        //  nothing to do here in this class
    }

}
