/*
 * Deploys a packaged project jar to a WebLogic server and is started from the command line through
 * main, which parses the arguments before calling deploy. deploy unpacks the jar into the static
 * projects directory and runs the plugin deployers. It then turns each servlet, EJB-servlet,
 * SOAP-servlet and resource template from the deploy descriptor into paired register and initArgs
 * entries, written through GXSWLPropertyFileAccessor. The create*Def methods build the parameter
 * tables those entries are flattened from. Descriptor EJBs, and a resource bean assembled here
 * when needed, are built into the jars subdirectory and compiled by running weblogic.ejbc as a
 * child process. They are registered under versioned names that the nested filters derive from the
 * jars already present.
 */
package com.syrorio.b2b.xs.deploy.wl;

import com.syrorio.b2b.rt.GNVXObjectStoreEJBDriver;
import com.syrorio.b2b.rt.deploy.GNVBasicDeployManager;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplateFactory;
import com.syrorio.b2b.rt.deploy.IGNVSourceBuilder;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSDeployHandler;
import com.syrorio.b2b.xs.util.CommandLineUtil;
import com.syrorio.b2b.xs.util.MultipartRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.servlet.ServletConfig;

public class GXSWLDeployHandler extends GXSDeployHandler {
	/**
	 * Root that project jars are unpacked into; its jars subdirectory holds the built EJB jars.
	 * Fixed once per class load by the static block below.
	 */
	private static File   mProjectDirectory;
	private static boolean sbRunsAsServlet = true;

    static {
        // weblogic.system.home takes precedence, and weblogic.home is consulted only when it is
        // unset.
        if (System.getProperty("weblogic.system.home") != null) {
            mProjectDirectory = new File(System.getProperty("weblogic.system.home") + File.separator + "eXtendComposer" + File.separator + "projects");
        } else {
            mProjectDirectory = new File(System.getProperty("weblogic.home") + File.separator + "eXtendComposer" + File.separator + "projects");
        }
    }

	public GXSWLDeployHandler() {
		super();
	}

	public void usage() {
		System.out.println(
			"Usage: java -Dweblogic.system.home=<weblogic.properties file directory> com.syrorio.b2b.xs.deploy.wl.GXSWLDeployManager -jar <JAR filename>");
	}

	public void processRequest(MultipartRequest aReq) {
	}

	@SuppressWarnings("deprecation")
	public static void main(String[] args) {
		GXSMessage lmsg = null;

		sbRunsAsServlet = false;
		GXSWLDeployHandler lmgr = new GXSWLDeployHandler();
		if (args.length < 2) {
			lmsg = new GXSMessage("xs002102",
				new Object[] { Integer.toString(args.length) });
			System.out.println(lmsg.getText());
			lmgr.usage();
			System.exit(1);
		} else {
			Hashtable lparams = null;
			try {
				lparams = CommandLineUtil.collectArgs(args);
				lmgr.processArguments(lparams);
			} catch (Throwable ex) {
				lmsg = new GXSMessage("xs002103", new Object[] { ex });
				System.err.println(lmsg.getText());
				System.exit(1);
			}

			try {
				lmgr.deploy();
			} catch (Throwable th) {
				lmsg = new GXSMessage("xs002104", new Object[] { th });
				System.err.println(lmsg.getText());
				System.exit(1);
			}
		}
		System.exit(0);
	}
	public void initServlet(ServletConfig aConfig) throws GXSException {
	}

	protected void initDeploy() throws GXSException {
	}


	/**
	 * The steps run in a fixed order: unpack the jar, run the plugin deployers, then write
	 * properties and build EJBs. An IOException during the unpack ends the method with
	 * GXSException xs002101 before anything later runs. The property and EJB work happens only
	 * when the descriptor will build or a resource bean is needed.
	 */
	public void deploy() throws GXSException {
		// A command-line run reaches this point with no writer, so progress messages default to
		// standard output.
		if (mOut == null) {
			mOut = new PrintWriter(System.out);
		}
		GXSWLPropertyFileAccessor lAccessor = new GXSWLPropertyFileAccessor();
		GNVBasicDeployManager lxdp = getDeployDescriptor();
		Hashtable lservlets = lxdp.getTemplates("Servlet");
		Hashtable lejbServlets = lxdp.getTemplates("EJB-Servlet");
		Hashtable lejbs = lxdp.getTemplates("EJB");
		Hashtable lsoapServlets = lxdp.getTemplates("SoapServlet");
		Hashtable lResServlets = lxdp.getTemplates("Resource");
		File lJarFile = new File(getJarFileName());
		FileInputStream lis = null;
		JarInputStream lJarInputStream = null;

		//
		// Unzip project.jar into the eXtendComposer/projects directory
		//
		try {
			byte[] lBuffer = new byte[8192];
			// The canonical project path is the reference every entry is checked against, so it is
			// computed once, outside the loop.
			String lsProjectPath = mProjectDirectory.getCanonicalPath();
			lis = new FileInputStream(lJarFile);
			lJarInputStream = new JarInputStream(lis);
			JarEntry lEntry = null;
			// getNextJarEntry positions the stream at that entry's data, so the copy loop below
			// reads exactly that entry's bytes until read returns -1.
			while ( (lEntry = lJarInputStream.getNextJarEntry()) != null) {
				File lFile = new File(mProjectDirectory, lEntry.getName());
				// Only these two exact top-level names are skipped; a file with the same name
				// inside a subdirectory is still extracted.
				if (! (lEntry.getName().equals("xc_deployment_info.xml")
						|| lEntry.getName().equals("GNVProjectInfo.class"))) {
					String lsFilePath = lFile.getCanonicalPath();
					// An entry is kept only if its canonical path equals the root or starts with
					// the root plus a separator. Adding the separator stops a sibling such as
					// projects2/x from passing a bare prefix test. An entry like ../x resolves
					// outside the root and aborts the unpack, and entries already written stay on
					// disk.
					if (!(lsFilePath.equals(lsProjectPath)
							|| lsFilePath.startsWith(lsProjectPath.endsWith(File.separator) ? lsProjectPath : lsProjectPath + File.separator))) {
						throw new IOException("Jar entry is outside of the projects directory: " + lEntry.getName());
					}
					// Parent directories are created from the canonical form, so they match the
					// path that was checked; an entry that is itself a directory is created as a
					// directory and not opened as a file.
					lFile.getCanonicalFile().getParentFile().mkdirs();
					if (lEntry.isDirectory()) {
						lFile.getCanonicalFile().mkdirs();
						continue;
					}
					FileOutputStream lOut = null;
					try {
						int liByteCount = 0;
						// An existing file of the same name is truncated and overwritten.
						lOut = new FileOutputStream(lFile);
						while (true) {
							liByteCount = lJarInputStream.read(lBuffer, 0, lBuffer.length);
							if (liByteCount == -1) {
								break;
							}
							lOut.write(lBuffer, 0, liByteCount);
						}
					} finally {
						// A failed close is ignored so that extraction continues with the next
						// entry.
						try {
							if (lOut != null) {
								lOut.close();
							}
						} catch (Exception e) {
						}
					}//finally
				} //if lEntry != xc_deployment_info.xml
			}//while
		} catch (IOException ex) {
			throw new GXSException("xs002101", ex);
		}
		GXSMessage lmsg = new GXSMessage("xs002105");
		mOut.println(lmsg.getText());
		//
		// Make sure the plugins deploy first
		//
		deployThruInstallableDeployers();
		//
		// Now loop through standard deployment descriptors, if any
		//
		Hashtable lsrvltParams = null;
		String[] lsPropertyKeys = null, lsPropertyValues = null;
		StringBuffer lInitArgs = null;
		boolean lbFirstArg = false;
		Enumeration lArgEnum = null;
		String lsArgKey = null;

		// Runs before the isEJBResourceNeeded checks below, so any flag it sets is already in
		// place when those checks are made.
		if (isEJBObjectStoreRequired()) {
			lmsg = new GXSMessage("xs002114");
			addDeploymentMessage(lmsg.getText());
			setEJBResourceFlag(true);
		}

		if (lxdp.willBuild() || isEJBResourceNeeded()) {
			//
			// Create the weblogic.properties entries, and jar up EJB's
			//
			GNVDeployTemplate lxdpTemplate = null;
			Enumeration lenum = null;

			//
			// First register the servlets
			//
			if (lxdp.willBuildServlets() && lservlets != null) {
				lmsg = new GXSMessage("xs002106");
				mOut.println(lmsg.getText());
				// Each template takes two slots: the even index holds the register key that maps
				// the URL to the runner class, and the odd index holds the initArgs key. For
				// example, alias orders gives weblogic.httpd.register.orders and
				// weblogic.httpd.initArgs.orders.
				lsPropertyKeys = new String[lservlets.size() * 2];
				lsPropertyValues = new String[lservlets.size() * 2];
				// Now setup the properties file
				lenum = lservlets.elements();
				// i advances by two for each template, so the arrays, sized at twice the table
				// size, are filled exactly.
				for (int i = 0; lenum.hasMoreElements(); i += 2) {
					lxdpTemplate = (GNVDeployTemplate) lenum.nextElement();
					String lsURL = lxdpTemplate.getParamValue("URL Alias");
					mOut.println("Deploying servlet to URL:" + lsURL);
					lsrvltParams = createServletDef(lxdpTemplate);
					// *********************************************************************
					// registers the servlet with weblogic.properties
					// *********************************************************************
					// register the servlet name with weblogic.properties
					lsPropertyKeys[i] = new String("weblogic.httpd.register." + lsURL);
					lsPropertyValues[i] = new String("com.syrorio.b2b.xs.service.GXSServiceRunner");
					// add the servlet's init parameters to weblogic.properties
					lsPropertyKeys[i + 1] = new String("weblogic.httpd.initArgs." + lsURL);
					lInitArgs = new StringBuffer();
					lbFirstArg = true;
					// Flattens the parameter table into key=value pairs joined by commas, with no
					// leading comma, e.g. servicename=Orders,xcs_servicetype=NORMAL. Hashtable key
					// order is unspecified, so the pair order can differ between runs.
					lArgEnum = lsrvltParams.keys();
					while (lArgEnum.hasMoreElements()) {
						lsArgKey = (String) lArgEnum.nextElement();
						if (lbFirstArg) {
							lbFirstArg = false;
						} else {
							lInitArgs.append(',');
						}
						lInitArgs.append(lsArgKey);
						lInitArgs.append('=');
						lInitArgs.append( (String) lsrvltParams.get(lsArgKey));
					}
					lsPropertyValues[i + 1] = lInitArgs.toString();
				}//for
				//
				// update the properties file once for all servlets
				//
				lAccessor.setProperties(lsPropertyKeys, lsPropertyValues);
			}//if lServlets
			//
			// Now create the EJB servlets
			//
			if (lxdp.willBuildEJBServlets() && lejbServlets != null) {
				lmsg = new GXSMessage("xs002107");
				mOut.println(lmsg.getText());
				// Uses the same two-slot layout as plain servlets, but createEJBServletDef
				// supplies a JNDI name in place of a service name.
				lsPropertyKeys = new String[lejbServlets.size() * 2];
				lsPropertyValues = new String[lejbServlets.size() * 2];
				// Now setup the properties file
				lenum = lejbServlets.elements();
				for (int i = 0; lenum.hasMoreElements(); i += 2) {
					lxdpTemplate = (GNVDeployTemplate) lenum.nextElement();
					String lsURL = lxdpTemplate.getParamValue("URL Alias");
					lmsg = new GXSMessage("xs002108", new Object[] { lsURL });
					mOut.println(lmsg.getText());
					lsrvltParams = createEJBServletDef(lxdpTemplate);
					// *********************************************************************
					// registers the servlet with weblogic.properties
					// *********************************************************************
					// register the servlet name with weblogic.properties
					lsPropertyKeys[i] = new String("weblogic.httpd.register." + lsURL);
					// EJB servlets register the same runner class as plain servlets; only their
					// init arguments differ.
					lsPropertyValues[i] = new String("com.syrorio.b2b.xs.service.GXSServiceRunner");
					// add the servlet's init parameters to weblogic.properties
					lsPropertyKeys[i + 1] = new String("weblogic.httpd.initArgs." + lsURL);
					lInitArgs = new StringBuffer();
					lbFirstArg = true;
					lArgEnum = lsrvltParams.keys();
					while (lArgEnum.hasMoreElements()) {
						lsArgKey = (String) lArgEnum.nextElement();
						if (lbFirstArg) {
							lbFirstArg = false;
						} else {
							lInitArgs.append(',');
						}
						lInitArgs.append(lsArgKey);
						lInitArgs.append('=');
						lInitArgs.append( (String) lsrvltParams.get(lsArgKey));
					}
					lsPropertyValues[i + 1] = lInitArgs.toString();
				}
				//
				// update the properties file once for all servlets
				//
				lAccessor.setProperties(lsPropertyKeys, lsPropertyValues);
			}//if ejbServlets
			//
			// Now create the SOAP servlets
			//
			if (lxdp.willBuildSoapServlets() && lsoapServlets != null) {
				// Output message
				lmsg = new GXSMessage("xs002106");
				mOut.println(lmsg.getText());
				//
				// Storage for property key/value pairs
				//
				lsPropertyKeys = new String[lsoapServlets.size() * 2];
				lsPropertyValues = new String[lsoapServlets.size() * 2];
				// Now setup the properties file
				lenum = lsoapServlets.elements();
				for (int i = 0; lenum.hasMoreElements(); i += 2) {
					lxdpTemplate = (GNVDeployTemplate) lenum.nextElement();
					//
					// Get url pattern
					//
					String lsURL = lxdpTemplate.getParamValue("URL Alias");
					//
					// Write something to output stream
					//
					mOut.println("Deploying servlet to URL:" + lsURL);
					lsrvltParams = createSoapServletDef(lxdpTemplate);
					// *********************************************************************
					// registers the servlet with weblogic.properties
					// *********************************************************************
					// register the servlet name with weblogic.properties
					//
					// Implementation of service is in GXSSoapServerSkeleton
					//
					lsPropertyKeys[i] = new String("weblogic.httpd.register." + lsURL);
					// SOAP aliases register the skeleton class instead of the service runner.
					lsPropertyValues[i] = new String("com.syrorio.b2b.xs.soap.internal.GXSSoapServerSkeleton");
					// add the servlet's init parameters to weblogic.properties
					lsPropertyKeys[i + 1] = new String("weblogic.httpd.initArgs." + lsURL);
					lInitArgs = new StringBuffer();
					lbFirstArg = true;
					lArgEnum = lsrvltParams.keys();
					while (lArgEnum.hasMoreElements()) {
						lsArgKey = (String) lArgEnum.nextElement();
						if (lbFirstArg) {
							lbFirstArg = false;
						} else {
							lInitArgs.append(',');
						}
						lInitArgs.append(lsArgKey);
						lInitArgs.append('=');
						lInitArgs.append( (String) lsrvltParams.get(lsArgKey));
					}
					lsPropertyValues[i + 1] = lInitArgs.toString();
				}
				//
				// update the properties file once for all servlets
				//
				lAccessor.setProperties(lsPropertyKeys, lsPropertyValues);
			}//if soapServlets

                        // set up resource servlet
                        if (lxdp.willBuildResources() && lResServlets != null) {
				lmsg = new GXSMessage("xs002113");
				mOut.println(lmsg.getText());
                                // One register/initArgs pair only, because a single resource
                                // servlet serves every resource template.
                                lsPropertyKeys = new String[2];
                                lsPropertyValues = new String[2];
                                // The URL is taken from whichever template the enumeration yields
                                // first, while createResourceDef below folds in every template.
                                lxdpTemplate = (GNVDeployTemplate) lResServlets.elements().nextElement();
                                String lsURL = lxdpTemplate.getParamValue("URL Alias");
                                if (!lsURL.endsWith("/*")) {
                                    if (!lsURL.endsWith("/")) {
                                        lsURL += "/*";
                                    } else {
                                        lsURL += "*";
                                    }
                                }
                                mOut.println("Deploying resource servlet to URL:" + lsURL);
                                lsrvltParams = createResourceDef(lResServlets);
                                lsPropertyKeys[0] = new String("weblogic.httpd.register." + lsURL);
                                lsPropertyValues[0] = new String("com.syrorio.b2b.xs.service.GXSServiceResource");
                                lsPropertyKeys[1] = new String("weblogic.httpd.initArgs." + lsURL);
                                lInitArgs = new StringBuffer();
                                lbFirstArg = true;
                                lArgEnum = lsrvltParams.keys();
                                while (lArgEnum.hasMoreElements()) {
                                        lsArgKey = (String) lArgEnum.nextElement();
                                        if (lbFirstArg) {
                                                lbFirstArg = false;
                                        } else {
                                                lInitArgs.append(',');
                                        }
                                        lInitArgs.append(lsArgKey);
                                        lInitArgs.append('=');
                                        lInitArgs.append((String) lsrvltParams.get(lsArgKey));
                                }
                                lsPropertyValues[1] = lInitArgs.toString();
                                //
                                // update the properties file once for all servlets
                                //
                                lAccessor.setProperties(lsPropertyKeys, lsPropertyValues);
                        }

			//
			// Now create the generic EJBs
			//
			if ( (lxdp.willBuildEJBs() && lejbs != null) || isEJBResourceNeeded()) {
				lmsg = new GXSMessage("xs002109");
				mOut.println(lmsg.getText());
				String lsProjectJarName = null;
				IGNVSourceBuilder lsb = null;
				String lsPreEjbJarName = null;
				// Strips the directories, so /opt/build/proj.jar gives proj.jar. A bare name is
				// kept whole because lastIndexOf returns -1 and the substring starts at 0.
				lsProjectJarName = getJarFileName().substring(getJarFileName().lastIndexOf(File.separator) + 1);
				GXSWLEjbVersionFilter lVersionFilter = null;
				File lEjbJarFile = null;


				//
				// Create the template bean if needed
				//
				if (lxdp.willBuildEJBs() && lejbs != null) {
					try {
						// Any failure to obtain the builder becomes xs002115, carrying the
						// throwable's class name and message.
						lsb = GNVDeployTemplateFactory.createSourceBuilder("EJB");
					} catch (Throwable th) {
						throw new GXSException("xs002115", new Object[]{ th.getClass().getName(), th.getMessage() });
					}
					// EJB-proj.jar is the builder's output that ejbc reads; the filter works out
					// the final DeployedEJB-vN-proj.jar name.
					lsPreEjbJarName = "EJB-" + lsProjectJarName;
					lVersionFilter = new GXSWLEjbVersionFilter(lsProjectJarName);
					lEjbJarFile = createEJBJar(lsb, lsPreEjbJarName, lVersionFilter, lejbs, lAccessor);
				}

				//
				// Create the resource bean if needed
				//
				if (isEJBResourceNeeded()) {
					try {
						lsb = GNVDeployTemplateFactory.createSourceBuilder("EJB-Res");
					} catch (Throwable th) {
						throw new GXSException("xs002115", new Object[]{ th.getClass().getName(), th.getMessage() });
					}
					// The resource bean gets its own pre-jar name and filter, so its jars are
					// numbered apart from the template-bean jars.
					lsPreEjbJarName = "EJBRes-" + lsProjectJarName;
					lVersionFilter = new GXSWLEjbResVersionFilter(lsProjectJarName);
					Hashtable lResEjbs = new Hashtable(1);
					GNVDeployTemplate lEjbResTemp = null;
					try {
						// The resource bean reuses the generic EJBService template, renamed
						// ResourceBean. It is given the object store's JNDI name, an empty service
						// name and bean-managed transactions. It is wrapped in a one-entry table
						// so that createEJBJar treats it like descriptor EJBs.
						lEjbResTemp = GNVDeployTemplateFactory.getTemplate("EJB", "EJBService");
					} catch (Throwable th) {
						throw new GXSException("xs002116", new Object[]{ th.getClass().getName(), th.getMessage() });
					}
					lEjbResTemp.setName("ResourceBean");
					String lsJndiName = GNVXObjectStoreEJBDriver.getJndiName(lxdp.getDeployContext());
					lEjbResTemp.setParamValue("JNDI name", lsJndiName);
					lEjbResTemp.setParamValue("Service name", "");
					lEjbResTemp.setParamValue("EJB name", "ResourceBean");
					lEjbResTemp.setParamValue("Transaction attribute", "BeanManaged");
					lResEjbs.put("ResourceBean", lEjbResTemp);

					lEjbJarFile = createEJBJar(lsb, lsPreEjbJarName, lVersionFilter, lResEjbs, lAccessor);
					lResEjbs.clear();
				}

			}//if EJBs
		}//if lxdp.willBuild()
	}//deploy ()

	/**
	 * Builds <dir>/EJB-<name> beside the project jar. A bare name has no parent, so it is made
	 * canonical first to obtain the working directory: proj.jar run from /work gives
	 * /work/EJB-proj.jar. An IOException from that step becomes xs002112.
	 */
	protected String generateEjbJarName() throws GXSException {
		try {
			File lFile = new File(this.getJarFileName());
			if (lFile.getParent() == null) {
				lFile = new File(lFile.getCanonicalPath());
			}
			StringBuffer loutJar = new StringBuffer(lFile.getParent());
			// A separator is appended only when the parent does not already end with one, as
			// happens with a root directory.
			if (! (loutJar.toString().endsWith(File.separator))) {
				loutJar.append(File.separator);
			}
			loutJar.append("EJB-");
			loutJar.append(lFile.getName());
			return loutJar.toString();
		} catch (IOException ioEx) {
			throw new GXSException("xs002112", new Object[] { ioEx });
		}
	}//generateEjbJarName

	/**
	 * Builds a plain servlet's parameters: service type NORMAL, the service name, an optional
	 * transform_into_html flag and a converter chosen by template type. ServiceUsingParam reads
	 * HTTP parameters and adds rootname when one is set. ServiceUsingContent reads the request
	 * body. ServiceUsingFile and ServicePostContent both name the xmlfile parameter but use the
	 * multipart and specific-parameter converters.
	 */
	protected Hashtable createServletDef(GNVDeployTemplate aTemplate) throws GXSException {
		String lsServiceName = null;
		String lConvClass = null;
		String lBaseClass = "com.syrorio.b2b.xs.service.GXSServiceRunnerEx";
		String lsName = aTemplate.getName();
                String lType = aTemplate.getType();

		aTemplate.getParamValue("Package name");
		lsServiceName = aTemplate.getParamValue("Service name");
		aTemplate.getParamValue("Class name");
		Hashtable lsrvltParams = new Hashtable();
		lsrvltParams.put("xcs_servicetype", "NORMAL");
		lsrvltParams.put("servicename", lsServiceName);
                String lsTransformToHtml = aTemplate.getParamValue("transform_into_html");
                if (lsTransformToHtml != null) {
                  lsrvltParams.put("transform_into_html", lsTransformToHtml);
                }
                if ("ServiceUsingParam".equals(lType)) {
			String lRootName = aTemplate.getParamValue("Root Element name");
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams";
			if (lRootName != null) {
				lsrvltParams.put("rootname", lRootName);
			}
                } else if ("ServiceUsingContent".equals(lType)) {
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpContent";
                } else if ("ServiceUsingFile".equals(lType)) {
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpMultiPartRequest";
			lsrvltParams.put("xcs_paramname", "xmlfile");
                } else if ("ServicePostContent".equals(lType))  {
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpSpecificParam";
			lsrvltParams.put("xcs_paramname", "xmlfile");
                }
		lsrvltParams.put("converterclassname", lConvClass);
                return lsrvltParams;
	}//createServletDef

	/**
	 * Joins every template into one string delimited by !@!, in which names and types alternate.
	 * Resources A of type x and B of type y in package p give p.A!@!x!@!p.B!@!y. The package is
	 * read only from the first template and reused for all later ones. An empty table gives an
	 * empty resource_names value.
	 */
	protected Hashtable createResourceDef(Hashtable aMap) throws GXSException {
		Enumeration lEnum = aMap.elements();
		GNVDeployTemplate lTemplate = null;
		StringBuffer lsbScript = new StringBuffer();
		String lsPkgName = null;
		while ((lEnum != null) && (lEnum.hasMoreElements())) {
			lTemplate = (GNVDeployTemplate) lEnum.nextElement();
			String lsResName = lTemplate.getParamValue("Resource name");
			String lsResType = lTemplate.getParamValue("Resource type");
			if (lsPkgName == null) {
				lsPkgName = lTemplate.getParamValue("Package name");
			}
			if (lsbScript.length() > 0) {
				lsbScript.append("!@!");
			}
			lsbScript.append(lsPkgName + "." + lsResName).append("!@!").append(lsResType);
		}
		Hashtable lsrvltParams = new Hashtable();
		lsrvltParams.put("xcs_servicetype", "NORMAL");
		lsrvltParams.put("resource_names", lsbScript.toString());
		return lsrvltParams;
	}//createResourceDef

	/**
	 * Mirrors createServletDef for EJB-backed servlets: the service type is EJB, the JNDI name
	 * replaces the service name, and the EJB-prefixed template types map to the same four
	 * converters.
	 */
	protected Hashtable createEJBServletDef(GNVDeployTemplate aTemplate) throws GXSException {
		String lsJndiName = null;
		String lRootName = null;
		String lConvClass = null;
		String lsName = aTemplate.getName();
                String lType = aTemplate.getType();

		aTemplate.getParamValue("Package name");
		lsJndiName = aTemplate.getParamValue("JNDI name");
		lRootName = aTemplate.getParamValue("Root Element name");
		aTemplate.getParamValue("Class name");
		Hashtable lsrvltParams = new Hashtable();
		lsrvltParams.put("xcs_servicetype", "EJB");
		lsrvltParams.put("jndiname", lsJndiName);
                String lsTransformToHtml = aTemplate.getParamValue("transform_into_html");
                if (lsTransformToHtml != null) {
                  lsrvltParams.put("transform_into_html", lsTransformToHtml);
                }
		if ("EJBServiceUsingParam".equals(lType)) {
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams";
			if (lRootName != null) {
				lsrvltParams.put("rootname", lRootName);
			}
                } else if ("EJBServiceUsingContent".equals(lType)) {
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpContent";
                } else if ("EJBServiceUsingFile".equals(lType)) {
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpMultiPartRequest";
			lsrvltParams.put("xcs_paramname", "xmlfile");
                } else if ("EJBServicePostContent".equals(lType)) {
			lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpSpecificParam";
			lsrvltParams.put("xcs_paramname", "xmlfile");
                }
		lsrvltParams.put("converterclassname", lConvClass);
                return lsrvltParams;
	}//createEJBServletDef


	/**
	 * Every SOAP servlet uses the SOAP-content converter, whatever the template type. rootname,
	 * wsdl_file, wsdl_ns and soap_bind_type are added only when the template returns a non-null
	 * value, so a missing parameter leaves no key at all.
	 */
	protected Hashtable createSoapServletDef(GNVDeployTemplate aTemplate) throws GXSException {
		String lsServiceName = null;
		String lType = null;
		String lConvClass = null;
		String lBaseClass = "com.syrorio.b2b.xs.soap.internal.GXSSoapServerSkeleton";
		String lRootName = null;
		//
		// Set up variables
		//
		String lsName = aTemplate.getName();
		lType = aTemplate.getType();
		aTemplate.getParamValue("Package name");
		lsServiceName = aTemplate.getParamValue("Service name");
		aTemplate.getParamValue("Class name");
		Hashtable lsrvltParams = new Hashtable();
		//
		// Default service type
		//
		lsrvltParams.put("xcs_servicetype", "NORMAL");
		//
		// Set servicename to be service name
		//
		lsrvltParams.put("servicename", lsServiceName);
		//
		// Get Root Element name for soap servlet
		//
		lRootName = aTemplate.getParamValue("Root Element name");
		lConvClass = "com.syrorio.b2b.xs.service.conversion.GXSInputFromSoapContent";
		//
		// Save off root element tag name if necessary
		//
		if (lRootName != null) {
			lsrvltParams.put("rootname", lRootName);
		}
		//
		// Soap binding type
		//
		String lsSoapBindType = aTemplate.getParamValue("Soap Bind Type");
		//
		// WSDL target name space
		//
		String lsTargetNS = aTemplate.getParamValue("WSDL Target NS");
		//
		// If using a WSDL, which one?
		//
		String lsWSDLFile = aTemplate.getParamValue("WSDL Resource Name");
		if (lsWSDLFile != null) {
			lsrvltParams.put("wsdl_file", lsWSDLFile);
		}
		//
		// Remember WSDL target name space if present
		//
		if (lsTargetNS != null) {
			lsrvltParams.put("wsdl_ns", lsTargetNS);
		}
		//
		// SOAP Bind type
		//
		if (lsSoapBindType != null) {
			lsrvltParams.put("soap_bind_type", lsSoapBindType);
		}
		//
		// Save off the converter class name
		//
		lsrvltParams.put("converterclassname", lConvClass);
		return lsrvltParams;
	}//createSoapServletDef

	/**
	 * The source builder writes the pre-jar into the jars directory, weblogic.ejbc compiles it
	 * into the versioned output jar, and the accessor registers that jar. The filter must scan the
	 * directory before getNewEjbJarName is called, because the new name depends on the highest
	 * version seen. Any failure, including a missing output jar, surfaces as GXSException
	 * xs002111.
	 */
	private File createEJBJar(IGNVSourceBuilder aSB, String asPreJarName, GXSWLEjbVersionFilter aFilter, Hashtable aMap, GXSWLPropertyFileAccessor aAccessor) throws GXSException {
		File lEJBJarFile = null;
		BufferedReader lErrorReader = null;
		try {
			GNVDeployTemplateFactory.setBundle("com.syrorio.b2b.rt.deploy.GNVWLDeployTemplate");

			// The jars directory is created on first use so that both the listing and the builder
			// have somewhere to work.
			File lJarDir = new File(mProjectDirectory, "jars");
			if (!lJarDir.exists()) {
				lJarDir.mkdirs();
			}

			// the filter records the highest existing version number
			String[] lsOldEjbJars = lJarDir.list(aFilter);

			File lPreJarFile = new File(lJarDir, asPreJarName);
			lEJBJarFile = new File(lJarDir, aFilter.getNewEjbJarName());
			aSB.build(lJarDir.getPath(), getJarFileName(), aMap);

			//
			// run weblogic.ejbc to generate the serverside classes
			//
			Runtime lRuntime = Runtime.getRuntime();
			StringBuffer lsbCmd = new StringBuffer();
			// Runtime.exec(String) splits the command on whitespace, so the class path and both
			// jar paths must contain no spaces to reach ejbc as single arguments.
			lsbCmd.append("java -classpath ").append(System.getProperty("weblogic.class.path")).append(" weblogic.ejbc ").append(lPreJarFile.getPath()).append(' ').append(lEJBJarFile.getPath());

			final Process lProcess = lRuntime.exec(lsbCmd.toString());
			// The process's error stream is copied to the deploy output on a separate thread.
			Thread lErrDrain = new Thread() {
				public void run() {
					BufferedReader lReader = new BufferedReader(new InputStreamReader(lProcess.getErrorStream()));
					try {
						String lsErrLine = null;
						while ((lsErrLine = lReader.readLine()) != null) {
							// Lines from both streams go to the same writer from two threads, so
							// their order can interleave.
							mOut.println(lsErrLine);
						}
					} catch (IOException ioEx) {
					} finally {
						try {
							lReader.close();
						} catch (IOException ioEx) { }
					}
				}
			};
			// A daemon thread cannot keep the JVM alive. Draining stderr while stdout is read
			// keeps the child from blocking on a full pipe, which reading the two streams one
			// after the other could cause.
			lErrDrain.setDaemon(true);
			lErrDrain.start();
			// The process's standard output is copied to the deploy output; the loop ends
			// when the process closes that stream.
			lErrorReader = new BufferedReader(new InputStreamReader(lProcess.getInputStream()));
			String lsLine = null;
			while ((lsLine = lErrorReader.readLine()) != null) {
				mOut.println(lsLine);
			}
			// Waits until stderr also reaches its end, so all child output is written before the
			// result is checked.
			lErrDrain.join();

			// Success is judged only by the output jar existing; the child's exit status is not
			// consulted.
			if (!lEJBJarFile.exists()) {
				throw new Throwable("Error generating deployable EJB jar: " + lEJBJarFile.getPath());
			}

			// Backslashes become forward slashes before registration, e.g. C:\wl\jars\x.jar
			// becomes C:/wl/jars/x.jar.
			String lsEjbJarName = lEJBJarFile.getPath().replace('\\', '/');
			GXSMessage lMsg = new GXSMessage("xs002110");
			mOut.println(lMsg.getText());
			aAccessor.deployEjb(lsEjbJarName);
		} catch (Throwable th) {
			// This also catches the Throwable thrown above for a missing jar, so every failure
			// reaches the caller as xs002111.
			throw new GXSException("xs002111", new Object[] { th });
		} finally {
			try {
				if (lErrorReader != null) {
					lErrorReader.close();
				}
			} catch (IOException ioEx) { }
		}
		return lEJBJarFile;
	}

	/**
	 * Use this to calculate an EJB jar file name.
	 * The EJB jar will have a version number embedded into its file name.
	 *
	 */
	private static class GXSWLEjbVersionFilter implements FilenameFilter {

		private String msProjectJarName = null;
		/**
		 * -1 means no versioned jar has been seen, so the first name produced is v0.
		 */
		private int miVersionNumber = -1;

		GXSWLEjbVersionFilter(String asFileName) {
			msProjectJarName = asFileName;
		}

		public boolean accept(File aDir, String asFileName) {
			// For prefix DeployedEJB-v (13 characters) and DeployedEJB-v3-proj.jar (23
			// characters), the version is substring(13, 23-8-1=14), which is 3. The final -1 drops
			// the dash before the project name.
			if (asFileName.startsWith(getPrefix()) && asFileName.endsWith(msProjectJarName)) {
				//
				// This name matches the ejb jar name for the project
				//
				String lsVersionNumber = asFileName.substring(getPrefix().length(), asFileName.length() - msProjectJarName.length() - 1);
				try {
					int liVersionNumber = Integer.parseInt(lsVersionNumber);
					if (liVersionNumber > miVersionNumber) {
						miVersionNumber = liVersionNumber;
					}
				} catch (NumberFormatException nfEx) {
				}
			}
			// Always rejects, so the directory listing only updates miVersionNumber.
			return false;
		}

		public String getNewEjbJarName() {
			// After v3 has been seen for proj.jar this returns DeployedEJB-v4-proj.jar. Called
			// before any listing, it returns v0 whatever is on disk.
			return getPrefix() + String.valueOf(miVersionNumber + 1) + "-" + msProjectJarName;
		}

		protected String getPrefix() {
			return "DeployedEJB-v";
		}

	}

	/**
	 * The different prefix keeps resource-bean jars on their own version sequence.
	 * DeployedEJBRes-v names do not start with DeployedEJB-v, so neither filter counts the other's
	 * jars.
	 */
	private static class GXSWLEjbResVersionFilter extends GXSWLEjbVersionFilter {

		GXSWLEjbResVersionFilter(String asFileName) {
			super(asFileName);
		}

		protected String getPrefix() {
			return "DeployedEJBRes-v";
		}
	}

}//GXSWLDeployHandler
