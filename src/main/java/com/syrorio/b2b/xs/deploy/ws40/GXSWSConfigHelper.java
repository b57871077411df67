package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Class that handles the XML manipulation of the
 * XML document that is read in by the command utility.
 *
 */
public class GXSWSConfigHelper
{
	public static final String ENTERPRISE_APP = "enterprise-application";
	public static final String REPO_ROOT = "websphere-sa-config";
	public static final String EJB_MODULE = "ejb-module";
	public static final String WEB_MODULE = "web-module";
	public static final String VIRTUAL_HOST = "virtual-host";
	/*-------------------------------------------------
                                              Constants
	-------------------------------------------------*/
	public static final String APP_SERVER  = "application-server";


	/*-------------------------------------------------
                                                Methods
	-------------------------------------------------*/
    /**
	 * Method to create a new base DOM tree for
	 * updating config data.
	 *
	 * Please use the method that requires an additional
	 * argument that specifies the admin node name.
	 *
	 * @return        The new base DOM document.
	 *
	 * @exception GXSException If there is an error.
	 */
	public static Document createBaseUpdateDom()
		throws GXSException
	{
		Document lDom = null;
        try
        {
			lDom = GNVXMLFactory.createDocument();
			// Creates a document holding only the root element, with no admin node inside it.
			Element lRootElem = lDom.createElement(GXSWSConfigHelper.REPO_ROOT);
			lDom.appendChild(lRootElem);
		}
		catch (Exception ex)
		{
			throw new GXSException("xs001001", ex);
		}
		return lDom;
	}

	/**
	 * Method to create a new base DOM tree for
	 * updating config data on Admin Node.
	 *
	 * @param aAdminNodeName The name of the admin node.
	 * 						 Must not be null.
	 * @return        The new base DOM document.
	 *
	 * @exception GXSException If there is an error.
	 */
    public static Document createBaseUpdateDom(String aAdminNodeName)
		throws GXSException
	{
        Document ldom = null;

		try
		{
            // Thrown inside the try block, so a null name reaches the caller as GXSException
            // xs001001.
            if (aAdminNodeName == null)
            {
                GXSMessage lerr = new GXSMessage("xs001025");
				throw new IllegalStateException(lerr.getText());
            }

            ldom = GNVXMLFactory.createDocument();
			Element lelem = ldom.createElement(REPO_ROOT);
			// The admin node is added with action="locate", and create elsewhere treats it as an
			// existing node to update, not one to create.
			Element lnodeElem = ldom.createElement("node");
			// Add the name attribute to the node to indicate that it is the desired admin node
			lnodeElem.setAttribute("name", aAdminNodeName);
			lnodeElem.setAttribute("action", "locate");
			lelem.appendChild(lnodeElem);
			ldom.appendChild(lelem);
		}
		catch (Exception ex)
		{
			throw new GXSException("xs001001", ex);
		}
		return ldom;
	}


	/**
	 * Convenience method to create an Admin Node element
	 * for an XML representation of updating WebSphere SA
	 * configuration data.
     *
     * If the input is not legal, an exception will be thrown
	 *
	 * @param aConfigDom     The config DOM tree.
	 * @param aAdminNodeName The name of the Admin Node to
	 *						 get updated.
	 *
	 * @return The newly created node, or <code>null</code> if
	 *         the node already exists.
	 *
	 * @see #createBaseUpdateDom
	 */
	public static Element createAdminNodeElement(Document aConfigDom, String aAdminNodeName)
		throws GXSException
	{
        GXSMessage lerr = null;
		Element lappNode = null;

		try
		{
            // These argument checks run inside the try block, so the caller sees them as
            // GXSException xs001002 wrapping the original exception.
            if (aAdminNodeName == null)
            {
                lerr = new GXSMessage("xs001025");
                throw new IllegalStateException(lerr.getText());
            }
            if (aConfigDom == null)
            {
                lerr = new GXSMessage("xs001026");
                throw new IllegalArgumentException(lerr.getText());
            }

            Element lelem = aConfigDom.getDocumentElement();

            // Throws NullPointerException, which is wrapped as xs001002, when the document has no
            // root element.
            if (!lelem.getNodeName().equals(REPO_ROOT))
            {
                lerr = new GXSMessage("xs001027");
                throw new IllegalArgumentException(lerr.getText());
            }

            // Idempotent: when a node with this name already exists the tree is left alone and
            // null is returned, not the existing element.
            if (getAdminNodeElement(aConfigDom, aAdminNodeName) == null)
            {
				lappNode = aConfigDom.createElement("node");
				lappNode.setAttribute("name", aAdminNodeName);
				lappNode.setAttribute("action", "locate");
				lelem.appendChild(lappNode);
			}
		}
		catch (Exception ex)
		{
			throw new GXSException("xs001002", ex);
		}
		return lappNode;
	}

	/**
	 * Method to create the classpath argument element
	 * of the command line of the Application Server if it
	 * is not already there, and return it.
	 *
	 * @param aConfigDom    The config DOM tree.
	 * @param aAppServer    The Application Server element.
	 *
	 * @return The classpath value element.
	 */
	public static Element createClasspathElement(Document aConfigDom, Element aAppServer)
		throws GXSException
	{
		Element lretElem = null;
		try
		{
			Element lcmdLineElem = getCommandLineElement(aAppServer);
			if (lcmdLineElem == null)
			{
				lcmdLineElem = createCommandLineElement(aConfigDom, aAppServer);
			}

			lretElem = getClasspathElement(aAppServer);
			if (lretElem == null)
			{
				// The "-classpath" switch followed by an empty value argument
				lretElem = aConfigDom.createElement("arg");
				lretElem.appendChild(aConfigDom.createTextNode("-classpath"));
				lcmdLineElem.appendChild(lretElem);

				lretElem = aConfigDom.createElement("arg");
				lretElem.appendChild(aConfigDom.createTextNode(""));
				lcmdLineElem.appendChild(lretElem);
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001004", new Object[] {aAppServer}, th);
		}
		return lretElem;
	}

	/**
	 * This method creates the Application Server
	 * element and returns it.
	 *
	 * @param aConfigDom    The config DOM tree.
	 * @param aAdminElem    The Admin Node to get added.
	 * @param aAppServer    The Application Server name.
	 *
	 * @return The newly create Application Server element.
	 */
	public static Element createAppServerElement(Document aConfigDom, Element aAdminElem, String aAppServer)
		throws GXSException
	{
		Element lappSrv = null;
		try
		{
			// Look for the app server first
			lappSrv = getAppServerElement(aAdminElem, aAppServer);
			if (lappSrv == null)
			{
				lappSrv = aConfigDom.createElement(APP_SERVER);
				lappSrv.setAttribute("name",aAppServer);
				lappSrv.setAttribute("action", "update");
				aAdminElem.appendChild(lappSrv);
            }
		}
		catch (Throwable th)
		{
			throw new GXSException("xs000906", th);
		}

		return lappSrv;
	}

	/**
	 * Method to create the command line arguments
	 * element and returns it.
	 *
	 * @param aConfigDom    The config DOM tree.
	 * @param aAppServerElem The Application Server element to get added.
	 *
	 * @return The newly created command line element.
	 */
	public static Element createCommandLineElement(Document aConfigDom, Element aAppServerElem)
		throws GXSException
	{
		Element lretElem = null;
		try
		{
			lretElem = getCommandLineElement(aAppServerElem);
			if (lretElem == null)
            {
				lretElem = aConfigDom.createElement("command-line-arguments");
				aAppServerElem.appendChild(lretElem);
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001006", th);
		}
		return lretElem;
	}

	/**
	 * Method to create the EJB element with the
	 * specified name in the container. If it is not
	 * already there, this method will create the
	 * EJB element and return it.
	 *
	 * @param aConfigDom    The config DOM tree.
	 * @param aContainer    The EJB Container.
	 * @param aEJBName      The EJB Name
	 * @param aJarName      The JAR file name.
	 * @param aJndiName     The Home JNDI name.
	 *
	 * @return The EJB element.
	 */
	public static Element createEJBElement(Document aConfigDom, Element aContainer, String aEJBName, String aJarName, String aJndiName)
		throws GXSException
	{
		GXSMessage lmsg = null;
		Element lretElem = null;
		try
		{
			if (aContainer == null)
			{
				lmsg = new GXSMessage("xs001028");
				throw new IllegalArgumentException(lmsg.getText());
			}
			if (aConfigDom == null)
			{
				lmsg = new GXSMessage("xs001029");
				throw new IllegalArgumentException(lmsg.getText());
			}

			// When the EJB already exists it is returned as it is; the jar, JNDI and default
			// values passed in are not applied.
			lretElem = getEJBElement(aContainer, aEJBName);

			if (lretElem == null)
			{
				lretElem = aConfigDom.createElement("ejb");
				lretElem.setAttribute("name",aEJBName);
				lretElem.setAttribute("action", "create");

				Element lelem = aConfigDom.createElement("jar-file");
				lelem.appendChild(aConfigDom.createTextNode(aJarName));
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("home-name");
				lelem.appendChild(aConfigDom.createTextNode(aJndiName));
				lretElem.appendChild(lelem);

				// user-id and password are left as empty elements. The values that follow are
				// fixed defaults written as text.
				lelem = aConfigDom.createElement("user-id");
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("password");
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("create-db-table");
				lelem.appendChild(aConfigDom.createTextNode("true"));
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("find-for-update");
				lelem.appendChild(aConfigDom.createTextNode("false"));
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("minimum-pool-size");
				lelem.appendChild(aConfigDom.createTextNode("2"));
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("maximum-pool-size");
				lelem.appendChild(aConfigDom.createTextNode("100"));
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("primary-key-check");
				lelem.appendChild(aConfigDom.createTextNode("false"));
				lretElem.appendChild(lelem);

				lelem = aConfigDom.createElement("db-exclusive-access");
				lelem.appendChild(aConfigDom.createTextNode("false"));
				lretElem.appendChild(lelem);

				aContainer.appendChild(lretElem);
			}
		}
		catch (Throwable th)
		{
            // Carries only the cause's message text into the message arguments, with the full
            // cause chained.
            Object [] largs = {th.getMessage()};
			throw new GXSException("xs001023", largs, th);
		}
		return lretElem;
	}

	/**
	 * Method to create the EJB container that contains
	 * the EJB's.
	 *
	 * @param aConfigDom        The config DOM tree.
	 * @param aAppServerElem    The Application Server element that contains the container.
	 * @param aContainerName    The container name.
	 *
	 * @return The newly created EJB Container.
	 */
	public static Element createEJBContainerElement(Document aConfigDom, Element aAppServerElem, String aContainerName)
		throws GXSException
	{
		GXSMessage lmsg = null;
		Element lretElem = null;
		try
		{
			if (aAppServerElem == null)
			{
				lmsg = new GXSMessage("xs001030");
				throw new IllegalArgumentException(lmsg.getText());
			}

			lretElem = getEJBContainerElement(aAppServerElem, aContainerName);

			if (lretElem == null)
			{
				lretElem = aConfigDom.createElement("container");
				lretElem.setAttribute("name",aContainerName);
				lretElem.setAttribute("action", "locate");
				aAppServerElem.appendChild(lretElem);
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001013", th);
		}
		return lretElem;
	}

	/**
	 * Method to create the servlet engine element
	 * if it is not already there and return it.
	 * If it is there, the element will be returned.
	 *
	 * @param aConfigDom        The config DOM tree.
	 * @param aAppServerElem    The Application Server element that contains the servlet engine.
	 * @param aEngineName       The servlet engine name.
	 *
	 * @return The newly created Servlet Engine.
	 */
	public static Element createServletEngineElement(Document aConfigDom, Element aAppServerElem, String aEngineName)
		throws GXSException
	{
		GXSMessage lmsg = null;
		Element lretElem = null;
		try
		{
			if (aAppServerElem == null)
			{
				lmsg = new GXSMessage("xs001030");
				throw new IllegalArgumentException(lmsg.getText());
			}

			// Only one servlet engine per app server is assumed. If one already exists it is
			// returned even when its name differs from aEngineName.
			lretElem = getServletEngineElement(aAppServerElem);

			if (lretElem == null)
			{
				lretElem = aConfigDom.createElement("servlet-engine");
				lretElem.setAttribute("name",aEngineName);
				lretElem.setAttribute("action", "locate");
				aAppServerElem.appendChild(lretElem);
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001014", th);
		}
		return lretElem;
	}

	/**
	 * Method to create the web application element if it
	 * is not there already and return it to the caller.
	 * If it is already there, the element will be returned.
	 *
	 * @param aConfigDom        The config DOM tree.
	 * @param aNodeName 		The Admin Node name.
	 * @param aAppServer        The Application Server name.
	 * @param aEngineName       The servlet engine name.
	 * @param aWebName          The Web Application name.
	 * @param aDesc             The web application description.
	 * @param aDocRoot          The web application root directory.
	 * @param aClassPaths       The web application class path
	 * @param aRootURI          The web application root URI.
	 *
	 * @return The newly created Web Application.
	 */
	public static Element createWebAppElement(Document aConfigDom, String aNodeName, String aAppServer,
                                              String aEngineName, String aWebName, String aDesc,
                                              String aDocRoot, Vector aClassPaths, String aRootURI)
		throws GXSException
	{
		Element lretElem = null;
		try
		{
			// The admin node must already be present. If it is missing, lnode is null and creating
			// the app server under it fails, which is reported as xs001015.
			Element lnode = getAdminNodeElement(aConfigDom, aNodeName);

            Element lAppSrv = getAppServerElement(lnode, aAppServer);
            if (lAppSrv == null)
            {
                lAppSrv = createAppServerElement(aConfigDom, lnode, aAppServer);
            }

            // Searches the web applications deeply under the app server, so it finds one under any
            // servlet engine. A new one, however, always goes under the first servlet engine.
            lretElem = getWebAppElement(lAppSrv, aWebName);

			if (lretElem == null)
			{
                Element lsrvltEng = getServletEngineElement(lAppSrv);
                if (lsrvltEng == null)
                {
                    lsrvltEng = createServletEngineElement(aConfigDom, lAppSrv, aEngineName);
                }
                lretElem = aConfigDom.createElement("web-application");
				lretElem.setAttribute("name",aWebName);
				lretElem.setAttribute("action", "create");

				Element l2 = aConfigDom.createElement("description");
				// A null description still yields an empty description element, so the child order
				// stays fixed. Passing null for aDocRoot or aRootURI is not treated this way.
				if (aDesc != null)
                {
					l2.appendChild(aConfigDom.createTextNode(aDesc));
				}
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("document-root");
				l2.appendChild(aConfigDom.createTextNode(aDocRoot));
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("classpath");
				// aClassPaths must be non-null and hold only Strings. An empty vector produces an
				// empty classpath element.
				Enumeration lchildren = aClassPaths.elements();
				while (lchildren.hasMoreElements())
                {
					Element l3 = aConfigDom.createElement("path");
					String lpath = (String)lchildren.nextElement();
					l3.setAttribute("value",lpath);
					l2.appendChild(l3);
				}
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("error-page");
				l2.appendChild(aConfigDom.createTextNode("/ErrorReporter"));
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("filter-list");
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("group-attributes");
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("auto-reload");
				l2.appendChild(aConfigDom.createTextNode("false"));
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("reload-interval");
				l2.appendChild(aConfigDom.createTextNode("3000"));
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("enabled");
				l2.appendChild(aConfigDom.createTextNode("true"));
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("root-uri");
				l2.appendChild(aConfigDom.createTextNode(aRootURI));
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("shared-context");
				l2.appendChild(aConfigDom.createTextNode("false"));
				lretElem.appendChild(l2);

				l2 = aConfigDom.createElement("shared-context-jndi-name");
				l2.appendChild(aConfigDom.createTextNode("SrdSrvltCtxHome"));
				lretElem.appendChild(l2);

				lsrvltEng.appendChild(lretElem);
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001015", th);
		}
		return lretElem;
	}

	/**
	 * Method to create the web application element if it
	 * is not there already and return it to the caller.
	 * If it is already there, the element will be returned.
	 *
	 * @param aConfigDom        The config DOM tree.
	 * @param aAppServerElem    The Application Server element that contains the servlet engine.
	 * @param aEngineName       The servlet engine name.
	 * @param aWebName          The Web Application name.
	 *
	 * @return The newly created Web Application.
	 */
	public static Element createWebAppElement(Document aConfigDom, Element aAppServerElem, String aEngineName, String aWebName)
		throws GXSException
	{
		Element lretElem = null;
		try
		{
			if (aAppServerElem == null)
			{
				throw new IllegalArgumentException((new GXSMessage("xs001030")).getText());
			}

            Element lsrvltEngine = getServletEngineElement(aAppServerElem);
            if (lsrvltEngine == null)
            {
                lsrvltEngine = createServletEngineElement(aConfigDom, aAppServerElem, aEngineName);
            }

            // Deep search, as in the other overload. The web application added here uses
            // action="locate", meaning it refers to an existing one, whereas the full overload
            // uses action="create".
            lretElem = getWebAppElement(aAppServerElem, aWebName);
            if (lretElem == null)
            {
                lretElem = aConfigDom.createElement("web-application");
				lretElem.setAttribute("name",aWebName);
				lretElem.setAttribute("action", "locate");
				lsrvltEngine.appendChild(lretElem);
            }
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001015", th);
		}
		return lretElem;
	}

	/**
	 * Method to create a new servlet element, append it
	 * to the Web Application and return it to the caller.
	 *
	 * @param aDom          The config DOM tree.
	 * @param aWebApp       The Web Application element that contains the servlet.
	 * @param aServletName  The servlet name.
	 * @param aDesc         The servlet description.
	 * @param aClassName    The servlet java class name.
	 * @param aParams       The servlet initialization parameters.
	 * @param aURIPaths     The servlet URI paths.
	 * @param autoStartup   The servlet must start at app server startup.
	 *
	 * @return The newly created Servlet element.
	 */
	public static Element createServletElement(Document aDom, Element aWebApp,
                                               String aServletName, String aDesc,
                                               String aClassName, Hashtable aParams,
                                               Vector aURIPaths, boolean autoStartup)
		throws GXSException
	{
        Element lservlet = null;

        try
		{
                // Unlike the other create methods, this one does not check for an existing servlet
                // of the same name, so calling it twice adds duplicates.
                lservlet = aDom.createElement("servlet");
				lservlet.setAttribute("name", aServletName);
				lservlet.setAttribute("action", "create");

				Element lvl2 = aDom.createElement("description");
				if (aDesc != null)
                {
					lvl2.appendChild(aDom.createTextNode(aDesc));
				}
				lservlet.appendChild(lvl2);

				lvl2 = aDom.createElement("code");
				lvl2.appendChild(aDom.createTextNode(aClassName));
				lservlet.appendChild(lvl2);

				lvl2 = aDom.createElement("init-parameters");
				// A null aParams or aURIPaths still produces the empty container element. Their
				// entries must be Strings. Hashtable order decides the order of the parameters.
				if (aParams != null)
                {
					Enumeration lparamNames = aParams.keys();
					while (lparamNames.hasMoreElements())
                    {
						String lparamname = (String)lparamNames.nextElement();
						String lparamvalue = (String)aParams.get(lparamname);

						Element lvl3 = aDom.createElement("parameter");
						lvl3.setAttribute("name", lparamname);
						lvl3.setAttribute("value", lparamvalue);
						lvl2.appendChild(lvl3);
					}
				}
				lservlet.appendChild(lvl2);

				lvl2 = aDom.createElement("load-at-startup");
				// Written as the text "true" or "false".
				lvl2.appendChild(aDom.createTextNode(String.valueOf(autoStartup)));
				lservlet.appendChild(lvl2);

				lvl2 = aDom.createElement("debug-mode");
				lvl2.appendChild(aDom.createTextNode("0"));
				lservlet.appendChild(lvl2);

				lvl2 = aDom.createElement("uri-paths");
				if (aURIPaths != null)
                {
					Enumeration lURIs = aURIPaths.elements();
					while (lURIs.hasMoreElements())
                    {
						String lpath = (String)lURIs.nextElement();
						Element lvl3 = aDom.createElement("uri");
						lvl3.setAttribute("value", lpath);
						lvl2.appendChild(lvl3);
					}
				}
				lservlet.appendChild(lvl2);

				lvl2 = aDom.createElement("enabled");
				lvl2.appendChild(aDom.createTextNode("true"));
				lservlet.appendChild(lvl2);

                aWebApp.appendChild(lservlet);
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001020", th);
		}
        return lservlet;
	}

    /**
     * Method to get the servlet engine element
     * from the specified aAppServer element.
     *
     * @param aAppServer    The Application Server element that
     * 						contains the servlet engine.
     *
     * @return The Servlet Engine element.
     */
    public static Element getServletEngineElement(Element aAppServer)
        throws GXSException
    {
        Element lretNode = null;
        try
        {
            // Since this should be a one-to-one relationship...
            Vector lcntrs = getChildElements(aAppServer, "servlet-engine", false);
            if ( !lcntrs.isEmpty())
            {
                lretNode = (Element)lcntrs.firstElement();
            }
        }
        catch (Throwable th)
        {
            throw new GXSException("xs001016", th);
        }
        return lretNode;
    }

    /**
     * Method to get the Web Application with the
     * specified name.
     *
     * @param aAppServer    The Application Server element that
     * 						contains the servlet engine.
     * @param aWebAppName   The web application name.
     *
     * @return The Web Application element with the specified name.
     */
    public static Element getWebAppElement(Element aAppServer, String aWebAppName)
        throws GXSException
    {
        Element lretNode = null;
        try
        {
            Vector lcntrs = getChildElements(aAppServer, "web-application", true);
            lretNode = getNamedElement(lcntrs, aWebAppName);
        }
        catch (Throwable th)
        {
            throw new GXSException("xs001017", th);
        }
        return lretNode;
    }

    /**
     * Method to get the servlet with the specified
     * name from the Web Application specified.
     *
     * @param aWebApp       The Web Application element that contains the servlet.
     * @param aServletName  The servlet name.
     *
     * @return The Servlet element that was found.
     */
    public static Element getServletElement(Element aWebApp, String aServletName)
        throws GXSException
    {
        Element lretNode = null;
        try
        {
            Vector lcntrs = getChildElements(aWebApp, "servlet", false);
            lretNode = getNamedElement(lcntrs, aServletName);
        }
        catch (Throwable th)
        {
            throw new GXSException("xs001018", th);
        }
        return lretNode;
    }

	/**
	 * Get the EJB element with the specified
	 * name.
	 *
	 * @param aContainer    The EJB container.
	 * @param aEJBName      The EJB Name
	 *
	 * @return The EJB found.
	 */
    public static Element getEJBElement(Element aContainer, String aEJBName)
        throws GXSException
    {
        Element lretNode = null;
        try
        {
            Vector lcntrs = getChildElements(aContainer, "ejb", false);
            lretNode = getNamedElement(lcntrs, aEJBName);
        }
        catch (Throwable th)
        {
            throw new GXSException("xs001019", th);
        }
        return lretNode;
    }


	/**
	 * Method to set the text value of the classpath.
	 * If the classpath element does not exist, this
	 * method will create it.
	 *
	 * @param aConfigDom     The configuration DOM.
	 * @param aAppServerElem The Application Server element.
	 * @param aClasspath     The value of the classpath.
	 */
	public static void setClasspathValue(Document aConfigDom, Element aAppServerElem, String aClasspath)
		throws GXSException
	{
		try
		{
			Element lclpath = getClasspathElement(aAppServerElem);
			if (lclpath == null)
			{
				lclpath = createClasspathElement(aConfigDom, aAppServerElem);
			}

			// Overwrites every text child with the same value, so an element holding several text
			// nodes ends up with the classpath repeated. The text node appended in the else branch
			// applies only when the element has no children at all.
			NodeList lchNodes = lclpath.getChildNodes();
			if (lchNodes != null && lchNodes.getLength() > 0)
			{
				for (int i = 0; i < lchNodes.getLength(); ++i)
                {
					Node txtNode = lchNodes.item(i);
					if (txtNode.getNodeType() == Node.TEXT_NODE)
                    {
						txtNode.setNodeValue(aClasspath);
					}
				}
			}
			else
            {
				lclpath.appendChild(aConfigDom.createTextNode(aClasspath));
			}
		}
		catch (Throwable th)
        {
			throw new GXSException("xs001010", th);
		}
	}

	/**
	 * Convenience method to get the <code>Admin Node</code>
	 * element from the configuration DocType DOM representation.
	 *
	 * @param aConfigDom     The config document.
	 * @param aAdminNodeName The name of the Admin Node to get.
	 *
	 * @return The <code>Admin Node</code> element requested or
     * 		   <code>null</code> if cannot be found
	 *
	 * @exception GXSException should an error occur while trying to get the Admin Node
	 */
	public static Element getAdminNodeElement(Document aConfigDom, String aAdminNodeName)
        throws GXSException
	{
		Element lretElem = null;
		try
		{
            Element lroot = aConfigDom.getDocumentElement();
            Vector lnodes = getChildElements(lroot, "node", false);
            lretElem = getNamedElement(lnodes, aAdminNodeName);
        }
		catch (Throwable th)
		{
			throw new GXSException("xs001003", th);
		}
		return lretElem;
	}

	/**
	 * Method to get the classpath value element
	 * from the specified classpath element.
	 *
	 * @param aClasspathElem    The classpath element.
	 *
	 * @return The classpath value.
	 */
	public static String getClasspathValue(Element aClasspathElem)
		throws GXSException
	{
		String lretVal = "";
		try
		{
			lretVal = getNodeValue(aClasspathElem);
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001009", th);
		}
		return lretVal;
	}

	/**
	 * Method to get the command line argument that follows
	 * the "-classpath" argument of the Application Server.
	 *
	 * @param aAppServer    The Application Server element.
	 *
	 * @return The classpath value element, or <code>null</code> if not found.
	 */
	public static Element getClasspathElement(Element aAppServer)
		throws GXSException
	{
		Element lretNode = null;
		try
		{
			Element lcmdNode = getCommandLineElement(aAppServer);

            if (lcmdNode != null)
            {
                Vector lcmdArgNodes = getChildElements(lcmdNode, "arg", false);

				Enumeration lnodes = lcmdArgNodes.elements();
				boolean lfoundIt = false;

				// Scans the arg elements in document order and returns the first arg that follows
				// a "-classpath" arg. For example, args "-Xmx", "-classpath", "a.jar" return the
				// "a.jar" element. If "-classpath" is the last arg, nothing follows it and null is
				// returned.
				while (lnodes.hasMoreElements())
                {
					lretNode = (Element)lnodes.nextElement();
					// getNodeValue returns null for an arg without text, so an empty arg element
					// never matches "-classpath" but can still be returned as the value.
					String largVal = getNodeValue(lretNode);

					if ("-classpath".equals(largVal))
                    {
						lfoundIt = true;
					}
					else if (lfoundIt)
                    {
						return lretNode;
					}
					// Reset on every pass so the method returns null, not the last arg scanned,
					// when no value follows "-classpath".
					lretNode = null;
				}
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001008", th);
        }

		return lretNode;
	}

    /**
     * Method to get the Application Server with the
     * specified name from the Admin Node element.
     *
     * @param aAdminNodeElem    The Admin Node element.
     * @param aAppServer        The Application Server name.
     *
     * @return The Application Server element that was found.
     */
    public static Element getAppServerElement(Element aAdminNodeElem, String aAppServer)
        throws GXSException
    {
        Element lretElem = null;
        try
        {
            Vector lapps = getChildElements(aAdminNodeElem, APP_SERVER, false);
            lretElem = getNamedElement(lapps, aAppServer);
        }
        catch (Throwable th)
        {
            throw new GXSException("xs001005", th);
        }

        return lretElem;
    }

    /**
     * Method to get the Application Server names
     * that are defined in the Config document for
     * the specified Admin Node.
     *
     * @param aConfigDom    The config document.
     * @param aNodeName     The Admin Node name.
     *
     * @return A collection of Application Server names.
     */
    public static Enumeration getAppServerNames(Document aConfigDom, String aNodeName)
        throws GXSException
    {
        Vector lretNames = new Vector();
        try
        {
            Element ladminNode = getAdminNodeElement(aConfigDom, aNodeName);
            // A missing admin node gives null here, and getChildNodes treats null as empty, so the
            // enumeration returned is empty rather than an exception being thrown.
            Vector lappNodes = GXSWSConfigHelper.getChildElements(ladminNode, APP_SERVER, false);

            if (lappNodes != null)
            {
                for (Enumeration lenum = lappNodes.elements(); lenum.hasMoreElements(); )
                {
                    Element lnode = (Element)lenum.nextElement();
                    String lname = lnode.getAttribute("name");
                    // Skips app servers whose name is empty, so only named servers are listed.
                    if (lname != null && lname.length() > 0)
                    {
                        lretNames.addElement(new String(lname));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            throw new GXSException("xs000902", ex);
        }
        return lretNames.elements();
    }

	/**
	 * Method to get the command line element of the
	 * Application Server specified.
	 *
	 * @param aAppServer    The Application Server element.
	 *
	 * @return The command line arguments for the app server.
	 */
	public static Element getCommandLineElement(Element aAppServer)
		throws GXSException
	{
		Element lretNode = null;
		try
		{
			// There should only be one owner of this one.
			Vector lcmdArgs = getChildElements(aAppServer, "command-line-arguments", false);
			if (!lcmdArgs.isEmpty())
            {
				lretNode = (Element)lcmdArgs.firstElement();
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001007", th);
		}
		return lretNode;
	}

	public static Element getEJBContainerElement(Element aAppServer, String aContainerName)
		throws GXSException
    {
        Element lretNode = null;
        try
        {
            Vector lcntrs = getChildElements(aAppServer, "container", false);
            lretNode = getNamedElement(lcntrs, aContainerName);
        }
        catch (Throwable th)
        {
            throw new GXSException("xs001011", th);
        }
        return lretNode;
    }

	/**
	 * Method to get an element that has the
	 * specified name from the collection of elements.
	 *
	 * @param aElements     The list of elements to cycle through.
	 * @param aName         The name of the element to get.
	 *
	 * @return The element that matches the specified name.
	 */
	public static Element getNamedElement(Vector aElements, String aName)
		throws GXSException
	{
		Element lretElem = null;
		try
		{
			Enumeration lelems = aElements.elements();
			while (lelems.hasMoreElements())
            {
				lretElem = (Element)lelems.nextElement();
				String lname = lretElem.getAttribute("name");
				// A null aName never matches, so null is returned even when an element lacks a
				// name attribute. When names repeat, the first match in order wins.
				if (aName != null && aName.equals(lname))
                {
					break;
				}
				// Cleared after each mismatch so that running out of elements returns null rather
				// than the last one examined.
				lretElem = null;
			}
		}
		catch (Throwable th)
		{
			throw new GXSException("xs001012", th);
		}
		return lretElem;
	}


    /**
     * Method to get all elements of a particular element name
     * that are given children of a specified root node.
     *
     * @param aRootNode    The root node from which the node must be a child of.
     * @param aName        The element name of the desired child nodes.
     * @param aDeepSearch  Indication of whether a deep search should be done or not.
     *                     If <code>true</code> then children of children will be searched.
     *
     * @return A vector containing all the descendent nodes found, or an empty vector if nothing found.
     */
    public static Vector getChildElements(Node aRootNode, String aName, boolean aDeepSearch)
    {
        return getChildElements (aRootNode, aName, null, aDeepSearch);
    }


    /**
     * Method to get all elements of a particular element name
     * that are given children of a specified root node.  This
     * method can additionally be used to find elements with
     * a specific value for an 'name' attribute key.
     *
     * @param aRootNode    The root node from which the node must be a child of.
     * @param asElemName   The element name of the desired child nodes.
     * @param asNameValue  An optional 'name' attribute's value.
     * @param aDeepSearch  Indication of whether a deep search should be done or not.
     *                     If <code>true</code> then children of children will be searched.
     *
     * @return A vector containing all the descendent nodes found, or an empty vector if nothing found.
     */

    public static Vector getChildElements(Node aRootNode, String asElemName, String asNameValue, boolean aDeepSearch)
    {
        Vector    lFoundElements = new Vector();
        Vector    lAllNodes      = getChildNodes(aRootNode, asElemName, aDeepSearch);

        if (lAllNodes != null && lAllNodes.isEmpty() == false)
        {
            for (Enumeration lNodes = lAllNodes.elements(); lNodes.hasMoreElements(); )
            {
                Node lNode = (Node)lNodes.nextElement();
                // Keeps only element nodes, so callers can cast every entry of the result to
                // Element.
                if (lNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    boolean lbMatchInd = true;

                    // A null asNameValue means no filter on the name attribute. A missing
                    // attribute reads as the empty string, so it matches only an empty
                    // asNameValue.
                    if (asNameValue != null)
                    {
                        String lsAttrName = ((Element)(lNode)).getAttribute("name");

                        if (!asNameValue.equals(lsAttrName))
                        {
                            lbMatchInd = false;
                        }
                    }

                    if (lbMatchInd)
                    {
                        lFoundElements.addElement(lNode);
                    }
                }
            }
            //
            // Remove all of the nodes from the passed in root Vector
            // since it normally should not be used anyway.
            //
            lAllNodes.removeAllElements();
        }
        return lFoundElements;

    }

	/**
	 * Method to get the child node of the specified
	 * root node element. If aDeepSearch is true, it
	 * will return all of the descendents of all children
	 * that have the same name that is searched for.
	 *
	 * @param aRootNode    The root node from which the node must be a child of.
	 * @param aName        The element name of the desired child nodes.
	 * @param aDeepSearch  Boolean switch to indicate whether to only searh for
	 *                     children of the root node or additionallly, children of
	 *                     children's descendents.
	 *
	 * @return A vector containing all the descendent nodes found, or an empty vector if nothing found.
	 */
	public static Vector getChildNodes(Node aRootNode, String aName, boolean aDeepSearch)
	{
		Vector lfoundNodes = new Vector();

		NodeList lnodes = null;
		if (aRootNode != null)
		{
			lnodes = aRootNode.getChildNodes();
		}

		if (lnodes != null && lnodes.getLength() > 0)
		{
			for (int i = 0; i < lnodes.getLength(); ++i)
			{
				Node lnode = lnodes.item(i);
                // Matches on getNodeName, so only exact, case-sensitive element names are found.
                // Text nodes are named "#text" and can only match a name of that form.
                if (lnode.getNodeName().equals(aName))
				{
					lfoundNodes.addElement(lnode);
                }

				// Recurses only into elements, and the recursion continues below a matching node,
				// so with a deep search a nested element of the same name is returned too, parent
				// before child.
				if (aDeepSearch && lnode.getNodeType() == Node.ELEMENT_NODE)
				{
				    Vector lchildElems = getChildNodes(lnode, aName, aDeepSearch);
					for (Enumeration le = lchildElems.elements(); le.hasMoreElements(); )
					{
						Object lo = le.nextElement();
						lfoundNodes.addElement(lo);
					}
					// Empties the temporary vector after copying its contents. The collected nodes
					// themselves stay in lfoundNodes.
					lchildElems.removeAllElements();
                }
			}
		}
        return lfoundNodes;
	}

	/**
	 * Method to get the value of the child node
	 * that in turn holds the actual value of the
	 * specified node.
	 *
	 * @param anode     The node from which to get the true value of.
	 *
	 * @return The value of the node.
	 */
	public static String getNodeValue(Node anode)
	{
		String lretVal = null;
		if (anode != null)
		{
			// A text or CDATA node returns its own value. Any other node returns the value of its
			// first text or CDATA child only, so text split across several children comes back
			// truncated. A node with no such child gives null.
			if (anode.getNodeType() == Node.TEXT_NODE || anode.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				lretVal = anode.getNodeValue();
			}
			else
			{
				NodeList lchildNodes = anode.getChildNodes();
				if (lchildNodes != null)
				{
					for (int i = 0; i < lchildNodes.getLength(); ++i)
					{
						Node lNode = (Node)lchildNodes.item(i);
						short ltype = lNode.getNodeType();
						if (Node.CDATA_SECTION_NODE == ltype ||
                            Node.TEXT_NODE == ltype)
						{
							lretVal = lNode.getNodeValue();
							break;
						}
					}
				}
			}
		}
		return lretVal;
	}

   /**
     * This method removes a servlet from a web application
     *
     * @param aDom       The config DOM tree.
     * @param aWebApp    The web application ELement
     * @param aServlet   The servlet name to be removed
     */
	public static void removeServlet (Document aDom, Element aWebApp,  String aServlet)
		throws GXSException
	{
		// Assumes aWebApp sits exactly three levels below its admin node: web-application inside
		// servlet-engine inside application-server inside node. A web application attached
		// anywhere else yields the wrong names, or a ClassCastException if an ancestor is not an
		// Element.
		String lAdminNodeName = ((Element)aWebApp.getParentNode().getParentNode().getParentNode()).getAttribute("name");
		String lAppServerName = ((Element)aWebApp.getParentNode().getParentNode()).getAttribute("name");
		String lSrvlEngName = ((Element)aWebApp.getParentNode()).getAttribute("name");
		String lWebAppName = aWebApp.getAttribute("name");

		// first locate or create the same hierarchy in the target document
		Element ladminNode = getAdminNodeElement(aDom, lAdminNodeName);
		Element lappServer = getAppServerElement(ladminNode, lAppServerName);
		if (lappServer == null)
		{
			lappServer = createAppServerElement(aDom, ladminNode, lAppServerName);
		}
		Element lsrvltEng = getServletEngineElement(lappServer);
		if (lsrvltEng == null)
		{
			 lsrvltEng = createServletEngineElement(aDom, lappServer, lSrvlEngName);
		}
		Element lwebApp = getWebAppElement(lappServer, lWebAppName);
		if (lwebApp == null)
		{
			lwebApp = createWebAppElement(aDom, lappServer, lSrvlEngName, lWebAppName);
		}

		// create the servlet delete entry
		Element lServlet = aDom.createElement("servlet");
		lServlet.setAttribute("name", aServlet);
		lServlet.setAttribute("action", "delete");
		lwebApp.appendChild(lServlet);

	}

/*-------------------------------------------------------------
// 'Shared' Operations
//-------------------------------------------------------------*/

    /**
     * Get the Root element from the document, optionally
     * creating it if the document has none.
     *
     * @throws GXSException if the existing root element is not of type
     *         <code>websphere-sa-config</code>, or if the document is
     *         <code>null</code> and creation was requested.
     */
    static public Element getRootElement (Document aDocument, boolean abCreate)
        throws GXSException
    {
        GXSMessage lErrMsg = null;
        Element    lRetElem = null;
        try
        {
            // A null document with abCreate false returns null with no error. A document whose
            // root is missing is only given a new root when abCreate is true.
            if (aDocument != null)
            {
                lRetElem = aDocument.getDocumentElement();
                if (lRetElem != null)
                {
                    if (!REPO_ROOT.equals(lRetElem.getNodeName()))
                    {
                        lErrMsg = new GXSMessage ("xs001033", new Object [] {lRetElem.getNodeName()});
                        throw new IllegalArgumentException (lErrMsg.getText());
                    }
                }
                else if (lRetElem == null && abCreate)
                {
                    lRetElem = aDocument.createElement(REPO_ROOT);
                    aDocument.appendChild(lRetElem);
                }
            }
            else if (aDocument == null && abCreate)
            {
                lErrMsg = new GXSMessage ("xs001035");
                throw new IllegalArgumentException (lErrMsg.getText());
            }
        }
        catch (Throwable th)
        {
            // Every failure, including the deliberate IllegalArgumentExceptions above, is rethrown
            // as xs001034 with the exception class name and message. The original exception is not
            // passed as a cause.
            throw new GXSException ("xs001034", new Object [] {th.getClass().getName(), th.getMessage() });
        }
        return (lRetElem);
    }

    /**
     * Static method to get the Enterprise Application element
     * based on the Root Element as specified by the DTD.
     *
     * @param aRootElem         The root of the configuration document.
     * @param asName            The name of the Enterprise Application to be created.
     * @param asNodeName        The Admin Node name in which the Enterprise Application deployment is targeted.
     * @param asEarFileName     The optional path to the ear file.
     *
     * @return The new Enterprise Application Element.
     * @post  The Enterprise Appalication element will be appended to the Root Element.
     *
     * @throws GXSException if the root element is not of type <code>websphere-sa-config</code>
     */
    static public Element createEntAppElement (Element aRootElem, String asName,
                                               String asNodeName, String asEarFileName)
        throws GXSException
    {
        GXSMessage lErrMsg = null;
        Element    lRetElem = null;

        try
        {
            if (!REPO_ROOT.equals(aRootElem.getNodeName()))
            {
                lErrMsg = new GXSMessage ("xs001037", new Object []{REPO_ROOT, aRootElem.getNodeName()});
                throw new IllegalArgumentException (lErrMsg.getText());
            }
            // Always appends a new enterprise application with action="create", even if one with
            // this name already exists; use getEntAppElement to check first.
            lRetElem = GNVBase.createSubElement(aRootElem, ENTERPRISE_APP);
            lRetElem.setAttribute("action", "create");
            lRetElem.setAttribute("name", asName);

             // source-node is always written, even when asNodeName is null. ear-file-name is
             // written only when a value is given.
             GNVBase.createSubElement(lRetElem, "source-node", asNodeName);
            if (asEarFileName != null)
            {
                GNVBase.createSubElement(lRetElem, "ear-file-name", asEarFileName);
            }
        }
        catch (Throwable th)
        {
            throw new GXSException ("xs001038", new Object [] {asName, th.getClass().getName(), th.getMessage()});
         }
        return (lRetElem);
    }

    /**
     * Static method to create a Web Module element type with the following parameters.
     *
     * @param aEntAppElem       The Ent App element that will hold this web module.
     * @param asName            The name of the Web Module.
     * @param asWarFileName     The location of the WEB file.
     * @param asContextRoot     The URL used to reference the web module.
     * @param asVirtualHost     The Virtual Host into which this web module will be deployed.
     *
     * @return The new Web Module element
     */
    static public Element createWebModuleElement (Element aEntAppElem, String asName, String asWarFileName,
                                                  String asContextRoot, String asVirtualHost)
        throws GXSException
    {
        GXSMessage lErrMsg = null;
        Element    lRetElem = null;

        try
        {
            // Accepts only an enterprise-application element as the parent. Any other parent is
            // rejected with xs001037, which names both the expected and the actual element.
            if (!ENTERPRISE_APP.equals(aEntAppElem.getNodeName()))
            {
                lErrMsg = new GXSMessage ("xs001037", new Object [] {ENTERPRISE_APP, aEntAppElem.getNodeName()});
                throw new IllegalArgumentException (lErrMsg.getText());
            }
            lRetElem = GNVBase.createSubElement(aEntAppElem, WEB_MODULE);
            lRetElem.setAttribute("name", asName);

            GNVBase.createSubElement(lRetElem, "war-file", asWarFileName);
            GNVBase.createSubElement(lRetElem, "context-root", asContextRoot);
            // The binding is added only when a virtual host is given; the war-file and
            // context-root elements are always written.
            if (asVirtualHost != null)
            {
                Element lBinding = GNVBase.createSubElement(lRetElem, "web-module-binding");
                GNVBase.createSubElement(lBinding, "virtual-host-name", asVirtualHost);
            }
        }
        catch (Throwable th)
        {
            throw new GXSException ("xs001039", new Object [] {asName, th.getClass().getName(), th.getMessage()});
        }
        return (lRetElem);
    }

    /**
     * Static method to create a Ejb Module element type with the following parameters.
     *
     * @param aEntAppElem       The Enterprise Application element that will hold this Ejb module.
     * @param asName            The name of the Ejb Module.
     * @param asJarFileName     The location of the JAR file.
     *
     * @return The new Ejb Module element
     */
    static public Element createEjbModuleElement (Element aEntAppElem, String asName, String asJarFileName)
        throws GXSException
    {
        GXSMessage lErrMsg = null;
        Element    lRetElem = null;

        try
        {
            if (!ENTERPRISE_APP.equals(aEntAppElem.getNodeName()))
            {
                lErrMsg = new GXSMessage ("xs001037", new Object [] {ENTERPRISE_APP, aEntAppElem.getNodeName()});
                throw new IllegalArgumentException (lErrMsg.getText());
            }
            lRetElem = GNVBase.createSubElement(aEntAppElem, EJB_MODULE);
            lRetElem.setAttribute("name", asName);

            GNVBase.createSubElement(lRetElem, "jar-file", asJarFileName);
        }
        catch (Throwable th)
        {
            throw new GXSException ("xs001040", new Object [] {asName, th.getClass().getName(), th.getMessage() });
        }
        return (lRetElem);
    }

    /**
     * Given a root element, return the name of all the Virtual Hosts
     * declared in this particular file.
     *
     * @param aRepoRoot         The root of the repository that is to be parsed.
     *
     * @return An enumeration of the Virtual Hosts Names defined in a repository.
     *
     * @throws GXSException
     */
    static public Enumeration getVirtualHostNames (Element aRepoRoot)
        throws GXSException
    {
        GXSMessage lErrMsg = null;
        Vector     lBag = new Vector();

        try
        {
            if (!REPO_ROOT.equals(aRepoRoot.getNodeName()))
            {
                lErrMsg = new GXSMessage ("xs001037", new Object [] {REPO_ROOT, aRepoRoot.getNodeName()});
                throw new IllegalArgumentException (lErrMsg.getText());
            }
            // Elements without a name attribute contribute empty strings here, unlike
            // getAppServerNames, which skips empty names.
            Element [] lElems = GNVBase.getSubElements(aRepoRoot, VIRTUAL_HOST);
            if (lElems != null)
            {
                for (int i = 0; i < lElems.length; i++)
                {
                    String lsVirtName = lElems[i].getAttribute("name");
                    lBag.add(lsVirtName);
                }
            }
        }
        catch (Throwable th)
        {
            throw new GXSException ("xs001041", new Object [] {th.getClass().getName(), th.getMessage()} );
        }
        return (lBag.elements());
    }

    /**
     * Given a configuration file, this method returns a list of elements
     * that represent Enterprise Applications Deployments.
     *
     * @param aDoc The document to parse.
     *
     * @return A collection of elements that reference the enterprise application
     *         deployment configurations.
     */
    public static Element [] getEntAppElements (Document aDoc)
        throws GXSException
    {
        Vector lRetColl = null;

        try
        {
            Element lRoot = GXSWSConfigHelper.getRootElement(aDoc, false);
            lRetColl = getChildElements (lRoot, ENTERPRISE_APP, false);
        }
        catch (Throwable th)
        {
            throw new GXSException ("xs001042", new Object [] {th.getClass().getName(), th.getMessage()});
        }

        // A null document gives a null root, and getChildNodes treats a null root as having no
        // children, so the result is an empty array rather than an error.
        return ((Element []) lRetColl.toArray(new Element [lRetColl.size()]));
    }


    /**
     * Given a name, search the configuration document to find this particular
     * Enterprise Application.
     *
     * @param aDoc  The document to parse for an entry with this name.
     * @param asName The name to find in the document.
     *
     * @return The EntApp Element that matches the specified name or just <code>null</code>
     *         if none could be found.
     */
    public static Element getEntAppElement (Document aDoc, String asName)
        throws GXSException
    {
        Element lRetElem = null;

        try
        {
            Element [] lEntApps = GXSWSConfigHelper.getEntAppElements(aDoc);
            boolean    lbFound  = false;

            // Stops at the first enterprise application whose name equals asName. A null asName
            // never matches, so the result is null.
            for (int i = 0; !lbFound && i < lEntApps.length; i++)
            {
                String lsName = lEntApps[i].getAttribute("name");

                if (lsName != null && lsName.equals(asName))
                {
                    lRetElem = lEntApps[i];
                    lbFound  = true;
                }
            }
        }
        catch (Throwable th)
        {
            throw new GXSException ("xs001043", new Object [] {asName, th.getClass().getName(), th.getMessage()});
        }
        return (lRetElem);
    }
}
