package com.syrorio.b2b.xs.deploy2.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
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
 * Helper class to facilitate the construction of the DOM representation of a
 * WebSphere Server Topology for various nodes and/or servers.
 * <br><br>
 * For effeciency, the following sequence of calls are recommended when building up a DOM:
 * <br>
 * <ol>
 * <li> createAdminNodeElement() or create dom with createBaseUpdateDom()
 * <li> createAppServerElement(servername)
 * <li> create/get webapp element with create/getWebApp(appname)
 * <li> create/get servlet element with create/getServlet(servletname)
 * <li> set data (populate elements with createSubElement ust like the DTD tags)
 * </ol>
 */
public class GXSWSConfigHelper
{
	public static final String ENTERPRISE_APP	= "enterprise-application";
	public static final String REPO_ROOT	= "websphere-sa-config";
	public static final String EJB_MODULE	= "ejb-module";
	public static final String WEB_MODULE	= "web-module";
	public static final String VIRTUAL_HOST	= "virtual-host";
    /**
     * These tag names are compared with getNodeName() to check that a caller passed the expected
     * kind of element, so they must match the tag names written into the DOM exactly.
     */
    public static final String APP_SERVER    = "application-server";

    /**
	 * Creates a WebSphere com.syrorio.b2b.rt.xml tree.
	 * The root node of a xml in JSR 88 standard w.r.t WebSphere 4.0.x is
	 * &lt;websphere-sa-config&gt;.Returns the Document.
	 * @throws GXSException for all unexpected errors
	 */
	public static Document createBaseUpdateDom() throws GXSException
	{
		Document doc = null;
		try
		{
			//Create the root element
			doc = GNVXMLFactory.createDocument();
			Element root = doc.createElement(REPO_ROOT);
			doc.appendChild(root);
			return doc;
		}
		catch (Exception e)
		{
			// Any failure while creating the document is rethrown as a GXSException with the cause
			// attached.
			throw new GXSException("xs001001", e);
		}
	}

	/**
	 * Creates the base update XML tree using the node name as a reference name.
	 * The root node of a xml in JSR 88 standard w.r.t WebSphere 4.0.x is
	 * &lt;websphere-sa-config&gt;.
	 * @param nodeName the reference node name
	 * @throws GXSException for all unexpected errors
	 */
	public static Document createBaseUpdateDom(String nodeName) throws GXSException
	{
		Document doc = null;
		try
		{
			// A null node name is rejected before anything is built. The IllegalStateException is
			// caught below, so callers only ever see it wrapped in a GXSException with code
			// xs001001.
			if (nodeName == null)
			{
				GNVBaseMessage msg = new GXSMessage("xs001025");
				throw new IllegalStateException(msg.getText());
			}
			//Create the root element
			doc = GNVXMLFactory.createDocument();
			Element root = doc.createElement(REPO_ROOT);
			Element nameNode = doc.createElement("node");
			nameNode.setAttribute("name", nodeName);
			// "locate" marks the node as one that already exists, to be found rather than created.
			// Child elements then carry their own action.
			nameNode.setAttribute("action", "locate");
			root.appendChild(nameNode);
			doc.appendChild(root);
			return doc;
		}
		catch (Exception e)
		{
			throw new GXSException("xs001001", e);
		}
	}

	/**
	 * Creates element with the given alias referenced by the name attribute.
	 * The node is also added by reference to the root of the input document.
	 * Returns the node in the document.
	 * @throws GXSException if there are any errors in creating the node
	 */
	public static Element createAdminNodeElement(Document doc, String nodeName) 
		throws GXSException
	{
		Element node = null;
		try
		{
			// Argument checks throw inside the try block, so every one of them reaches the caller
			// as a GXSException with code xs001002, with the original exception as the cause.
			if (nodeName == null)
			{
				GNVBaseMessage msg = new GXSMessage("xs001025");
				throw new IllegalStateException(msg.getText());
			}
			if (doc == null)
			{
				GNVBaseMessage msg = new GXSMessage("xs001026");
				throw new IllegalArgumentException(msg.getText());
			}
			Node root = doc.getDocumentElement();
			// A document whose root is not REPO_ROOT is rejected. Without this check, the node
			// element would be appended under an unrelated root.
			if (!root.getNodeName().equals(REPO_ROOT))
			{
				GNVBaseMessage msg = new GXSMessage("xs001027");
				throw new IllegalArgumentException(msg.getText());
			}
			// Looking the node up first keeps this method idempotent: a second call with the same
			// name returns the existing element instead of adding a duplicate.
			node = getAdminNodeElement(doc,nodeName);
			if (node == null)
			{
				node = doc.createElement("node");
				node.setAttribute("name", nodeName);			
				node.setAttribute("action", "locate");
				root.appendChild(node);
			}
			return node;
		}
		catch (Exception e)
		{
			throw new GXSException("xs001002", e);
		}
	}

	/**
	 * Creates a &lt;arg&gt; node if not present.
	 * @return to the classpath element 
	 * @throws GXSException if there is any error while creating the classpath element
	 */
	public static Element createClasspathElement(Document doc, Element appServerElem)
		throws GXSException
	{
		Element classPath = null;
		try
		{
			// The command-line element is created on demand, so the classpath can be added to an
			// application server that has no arguments yet.
			Element commandLineElem = getCommandLineElement(appServerElem);
			if (commandLineElem == null)
			{
				commandLineElem = createCommandLineElement(doc, appServerElem);
			}
			classPath = getClasspathElement(appServerElem);
			if (classPath == null)
			{
				// The classpath is stored as two sibling arg elements: a "-classpath" marker
				// followed by the value. getClasspathElement depends on this order, because it
				// returns the arg that comes after the marker.
				Element arg = doc.createElement("arg");
				arg.appendChild(doc.createTextNode("-classpath"));
				commandLineElem.appendChild(arg);
				classPath = doc.createElement("arg");
				// The value arg starts with an empty text node, not with no children. That way
				// getNodeValue returns "" rather than null, and setClasspathValue has a text node
				// to overwrite.
				classPath.appendChild(doc.createTextNode(""));
				commandLineElem.appendChild(classPath);
			}
			return classPath;
		}
		catch(Throwable t)
		{
			throw new GXSException("xs001004", new Object[] {appServerElem}, t);
		}
	}

	/**
	 * Creates a <code>Element</code> for the specified
	 * application server. If the element already exists, nothing is done.
	 * Whether the new element is
	 * returned or the existing one is returned, the created element is added as a child
	 * to the specified <code>admin node</code> element. 
	 * @return the <tt>Element</tt> for the application servre 
	 */
	public static Element createAppServerElement(Document doc, Element nodeElem, 
		String appServerName) throws GXSException
	{
		Element serverElem = null;
		try
		{
			// An existing server with the same name is returned unchanged, including its current
			// action attribute.
			serverElem = getAppServerElement(nodeElem, appServerName);
			if (serverElem != null)
			{
				return serverElem;
			}
			serverElem = doc.createElement(APP_SERVER);
			serverElem.setAttribute("name", appServerName);			
			// New application servers are marked "update", whereas the containing node and the
			// containers are marked "locate".
			serverElem.setAttribute("action", "update");
			nodeElem.appendChild(serverElem);
			return serverElem;
		}
		catch (Throwable t)
		{
			throw new GXSException("xs000906", t);
		}
	}

	/**
	 * Creates a <code>command-line-arguments</code> element for the specified
	 * application server. If the element already exists, nothing is done.
	 * Whether the new element is
	 * returned or the existing one is returned, the created element is added as a child
	 * to the specified application server element. 
	 * @return the "command-line-arguments" element 
	 * @throws GXSException if there is any error while creating the command line element
	 */
	public static Element createCommandLineElement(Document doc, Element appServerElem)
		throws GXSException
	{
		Element commandLine = null;
		try
		{
			commandLine = getCommandLineElement(appServerElem);
			if (commandLine != null)
			{
				return commandLine;
			}
			commandLine = doc.createElement("command-line-arguments");
			appServerElem.appendChild(commandLine);
			return commandLine;
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001006", t);
		}
	}

	/**
	 * Creates an EJB element under an EJB container for an application
	 * server.
	 * @param ejbContainer the ejb container element to which the EJB needs to be added
	 * @param ejbName the name of the EJB
	 * @param jarFile the jar file of the EJB
	 * @param homeName the home name of the EJB
	 * @return The EJB element
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * <tt>ejbContainer</tt> is null
	 */
	public static Element createEJBElement(Document doc, Element ejbContainer, String ejbName, 
		String jarFile, String homeName) throws GXSException
	{
		Element appServerEJB = null;
		Element elem;
		try
		{
			// Both argument checks throw inside the try block. The catch below wraps them in
			// xs001023 and passes the exception message as the message argument.
			if (ejbContainer == null)
			{
				GNVBaseMessage msg = new GXSMessage("xs001028");
				throw new IllegalArgumentException(msg.getText());
			}
			if (doc == null)
			{
				GNVBaseMessage msg = new GXSMessage("xs001029");
				throw new IllegalArgumentException(msg.getText());
			}
			// The lookup only searches the direct ejb children of the container, so an EJB with
			// the same name elsewhere does not stop this one from being created.
			appServerEJB = getEJBElement(ejbContainer, ejbName);
			if (appServerEJB != null)
			{
				return appServerEJB;
			}
			appServerEJB = doc.createElement("ejb");
			appServerEJB.setAttribute("name", ejbName);
			// New EJBs are written with a fixed set of defaults: an empty user-id and password,
			// create-db-table true, pool sizes 2 to 100, and the checks for find-for-update,
			// primary-key and exclusive access all false.
			appServerEJB.setAttribute("action", "create");
			elem = doc.createElement("jar-file");
			elem.appendChild(doc.createTextNode(jarFile));
			appServerEJB.appendChild(elem);
 			elem = doc.createElement("home-name");
			elem.appendChild(doc.createTextNode(homeName));
			appServerEJB.appendChild(elem);
			elem = doc.createElement("user-id");
			appServerEJB.appendChild(elem);
			elem = doc.createElement("password");
			appServerEJB.appendChild(elem);
			elem = doc.createElement("create-db-table");
			elem.appendChild(doc.createTextNode("true"));
			appServerEJB.appendChild(elem);
			elem = doc.createElement("find-for-update");
			elem.appendChild(doc.createTextNode("false"));
			appServerEJB.appendChild(elem);
			elem = doc.createElement("minimum-pool-size");
			elem.appendChild(doc.createTextNode("2"));
			appServerEJB.appendChild(elem);
			elem = doc.createElement("maximum-pool-size");
			elem.appendChild(doc.createTextNode("100"));
			appServerEJB.appendChild(elem);
			elem = doc.createElement("primary-key-check");
			elem.appendChild(doc.createTextNode("false"));
			appServerEJB.appendChild(elem);
			elem = doc.createElement("db-exclusive-access");
			elem.appendChild(doc.createTextNode("false"));
			appServerEJB.appendChild(elem);
			// The EJB is attached to the container only after all its children are filled in. If a
			// step fails, nothing partial is added to the document.
			ejbContainer.appendChild(appServerEJB);
			return appServerEJB;
		}
		catch (Throwable t)
		{
			String[] msgs = new String[] {t.getMessage()};
			throw new GXSException("xs001023", msgs, t);
		}
	}
	/**
	 * Creates an EJB container element for an application
	 * server. If the element already exists, nothing is done.  Whether the new element is
	 * returned or the existing one is returned, the created element is added as a child
	 * to the specified <code>applicationServer</code> element. 
	 * @param appServerElement the application server element to which
	 * the container has to be added.
	 * @param containerName the name of the container as in config xml
	 * @return The ejb container element
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * <tt>applicationServer</tt> is null
	 */
	public static Element createEJBContainerElement(Document doc, Element appServerElement,
		 String containerName) throws GXSException
	{
		Element container = null;
		try
		{
			if (appServerElement == null)
			{
				GNVBaseMessage msg = new GXSMessage("xs001030");
				throw new IllegalArgumentException(msg.getText());
			}
			// Containers are matched by their name attribute, so several differently named
			// containers can sit under one application server.
			container = getEJBContainerElement(appServerElement, containerName);
			if (container != null)
			{
				return container;
			}
			container = doc.createElement("container");
			container.setAttribute("name", containerName);
			container.setAttribute("action", "locate");
			appServerElement.appendChild(container);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001013", t);
		}
		return container;
	}
	/**
	 * Creates an servlet engine element for an application
	 * server. If the element already exists, nothing is done.
	 * @param appServerElement the application server to which
	 * the servlet engine has to be added.
	 * @return The servlet engine element
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * <tt>applicationServer</tt> is missing
	 */
	public static Element createServletEngineElement(Document doc, Element appServerElement, 
		String engineName) throws GXSException
	{
		Element engine = null;
		try
		{
			if (appServerElement == null)
			{
				GNVBaseMessage msg = new GXSMessage("xs001030");
				throw new IllegalArgumentException(msg.getText());
			}
			// Any existing servlet engine is returned whatever its name is. engineName is used
			// only when a new engine has to be created.
			engine = getServletEngineElement(appServerElement);
			if (engine != null)
			{
				return engine;
			}
			engine = doc.createElement("servlet-engine");
			engine.setAttribute("name", engineName);
			engine.setAttribute("action", "locate");
			appServerElement.appendChild(engine);
			return engine;
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001014", t);
		}
	}

	/**
	 * Creates a web application element for an application
	 * server. A missing application server or servlet engine is also created. 
	 * Whether the new element is returned or the existing one is returned, the
	 * created element is added as a child to the
	 * <code>servletEngine</code> element. 
	 * @param doc the root document
	 * @param adminNodeName name of the node
	 * @param appServerName name of the app server.
	 * @param servletEngineName name of the servlet engine
	 * @param appName name of the web application
	 * @param description the application description
	 * @param documentRoot the application root directory
	 * @param classPath list of all classes
	 * @param rootURI the root URI of the web application
	 * @return Method returns the webapplication element for the app server.
	 * @throws GXSException if there is any error while creating the ap server element.
	 * Usage:<br><code>
	 * Element webapp = createWebAppElement(doc, "localhost", "defaultserver", "sssw", ... )</code>
	 */
	public static Element createWebAppElement(Document doc, 
		String adminNodeName, String appServerName, String servletEngineName,
		String appName, String description, String documentRoot, 
		Vector classPath, String rootURI) throws GXSException
	{
		Element webAppElement = null;
		try
		{
			// The admin node must already exist in doc. If it is missing, adminNode is null, the
			// server lookup finds nothing, and appending to the null node fails, which is reported
			// as xs001015.
			Element adminNode = getAdminNodeElement(doc, adminNodeName);
			Element appServer = getAppServerElement(adminNode, appServerName);
			if (appServer == null)
			{
				appServer = createAppServerElement(doc, adminNode, appServerName);
			}
			// getWebAppElement searches the whole application-server subtree, so this finds a web
			// application that sits under any servlet engine of the server.
			webAppElement = getWebAppElement(appServer, appName);
			if (webAppElement == null)
			{
				Element servletEngine = getServletEngineElement(appServer);
				if (servletEngine == null)
				{
					servletEngine = createServletEngineElement(doc, appServer, 
						servletEngineName);
				}
				webAppElement = doc.createElement("web-application");
				webAppElement.setAttribute("name", appName);
				// This variant defines a complete new web application ("create"). The
				// four-argument variant only adds a "locate" reference.
				webAppElement.setAttribute("action", "create");
				Element desc = doc.createElement("description");
				// Support for 'null' description.
				if (description != null)
				{
					desc.appendChild(doc.createTextNode(description));
				}
				webAppElement.appendChild(desc);
				desc = doc.createElement("document-root");
				desc.appendChild(doc.createTextNode(documentRoot));
				webAppElement.appendChild(desc);
				desc = doc.createElement("classpath");
				// classPath must not be null and must hold Strings only. Each entry becomes a
				// separate path element, in the order of the Vector.
				Enumeration e = classPath.elements();
				while (e.hasMoreElements())
				{
					Element path = doc.createElement("path");
					path.setAttribute("value", (String) e.nextElement());
					desc.appendChild(path);
				}
				webAppElement.appendChild(desc);
				desc = doc.createElement("error-page");
				desc.appendChild(doc.createTextNode("/ErrorReporter"));
				webAppElement.appendChild(desc);
				desc = doc.createElement("filter-list");
				webAppElement.appendChild(desc);
				desc = doc.createElement("group-attributes");
					webAppElement.appendChild(desc);
		
				desc = doc.createElement("auto-reload");
				desc.appendChild(doc.createTextNode("false"));
				webAppElement.appendChild(desc);

				desc = doc.createElement("reload-interval");
				// reload-interval and the shared-context JNDI name are fixed defaults. auto-reload
				// is false, so the interval is written but not turned on.
				desc.appendChild(doc.createTextNode("3000"));
				webAppElement.appendChild(desc);

				desc = doc.createElement("enabled");
				desc.appendChild(doc.createTextNode("true"));
				webAppElement.appendChild(desc);
				desc = doc.createElement("root-uri");
				desc.appendChild(doc.createTextNode(rootURI));
				webAppElement.appendChild(desc);
				desc = doc.createElement("shared-context");
				desc.appendChild(doc.createTextNode("false"));
				webAppElement.appendChild(desc);
				desc = doc.createElement("shared-context-jndi-name");
				desc.appendChild(doc.createTextNode("SrdSrvltCtxHome"));
				webAppElement.appendChild(desc);
				// The web application is attached only after all its children are built, so a
				// failure part-way leaves the servlet engine unchanged.
				servletEngine.appendChild(webAppElement);
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001015", t);
		}
		return webAppElement;
	}

	/**
	 * Creates a web application element under a servlet engine for a web server.
	 * If the element already exists, nothing is done.  Whether the new element is
	 * returned or the existing one is returned, the created element is added as a child
	 * to the servlet engine of the application server. 
	 * @param appServerElement the application server Element whose servlet engine
	 * receives the web application element.
	 * @param appName the name of the web application
	 * @return The web application element
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * <tt>appServerElement</tt> is missing.
	 */
	public static Element createWebAppElement(Document doc, Element appServerElement, 
		String servletEngineName, String appName) throws GXSException
	{
		Element webAppElement = null;
		try
		{
			if (appServerElement == null)
			{
				throw new IllegalArgumentException(
					(new GXSMessage("xs001030")).getText());
			}
			// The servlet engine is ensured first, so that a new web application always has a
			// parent to be appended to.
			Element servletEngine = getServletEngineElement(appServerElement);
			if (servletEngine == null)
			{
				servletEngine = createServletEngineElement(doc, appServerElement, 
					servletEngineName);
			}
			webAppElement = getWebAppElement(appServerElement, appName);
			if (webAppElement == null)
			{
				webAppElement = doc.createElement("web-application");
				webAppElement.setAttribute("name", appName);
				// "locate" refers to a web application that already exists on the server, as
				// opposed to the "create" used by the full variant.
				webAppElement.setAttribute("action", "locate");
				servletEngine.appendChild(webAppElement);
			}			
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001015", t);
		}
		return webAppElement;
		
	}

	/**
	 * Creates a servlet element under a Web application for a web server.
	 * The new element is added as a child
	 * to the specified <code>webApplication</code> element. 
	 * @param webApplication the web application Element to which
	 * the servlet element <tt>&lt;servlet&gt;</tt> has to be added.
	 * @param servletName the name of the servlet
	 * @return The servlet element
	 * @throws GXSException if there is any <b>unexpected</b> error
	 */
	public static Element createServletElement(Document doc, Element webApplication, 
		String servletName, String description, String className,
		Hashtable parameters, Vector urlMapping, boolean isLoadOnStartUp)
		throws GXSException
	{
		Element servlet = null;
		try
		{
			// A new servlet element is added on every call, with no lookup first. Calling this
			// twice with the same name produces two servlet elements.
			servlet = doc.createElement("servlet");
			servlet.setAttribute("name", servletName);
			servlet.setAttribute("action", "create");
			Element elem = doc.createElement("description");
			// Support for 'null' description.
			if (description != null)
			{
				elem.appendChild(doc.createTextNode(description));
			}
			servlet.appendChild(elem);
			elem = doc.createElement("code");
			elem.appendChild(doc.createTextNode(className));
			servlet.appendChild(elem);
            
            Element elemParams = doc.createElement("init-parameters");
			if (parameters != null)
			{
                // Hashtable order is unspecified, so the parameter elements may come out in any
                // order. Keys and values must be Strings, or the casts fail and are reported as
                // xs001020.
                for (Enumeration e = parameters.keys(); e.hasMoreElements(); )
                {
                    String key = (String) e.nextElement();
                    String value = (String) parameters.get(key);
                    elem = doc.createElement("parameter");
                    elem.setAttribute("name", key);
                    elem.setAttribute("value", value);
                    elemParams.appendChild(elem);
                }
			}
            servlet.appendChild(elemParams);

            elem = doc.createElement("load-at-startup");
			// Written as the text "true" or "false" from the boolean.
			elem.appendChild(doc.createTextNode(String.valueOf(isLoadOnStartUp)));
			servlet.appendChild(elem);
            
			elem = doc.createElement("debug-mode");
			elem.appendChild(doc.createTextNode("0"));
			servlet.appendChild(elem);

            // A null urlMapping still produces an empty uri-paths element, just as null parameters
            // produce an empty init-parameters element.
            elem = doc.createElement("uri-paths");
			if (urlMapping != null)
			{
                for (Enumeration e = urlMapping.elements(); e.hasMoreElements(); )
                {
                    String urlPath = (String) e.nextElement();
                    Element elemUrlPath = doc.createElement("uri");
                    elemUrlPath.setAttribute("value", urlPath);
                    elem.appendChild(elemUrlPath);
                }
			}
            servlet.appendChild(elem);

            elem = doc.createElement("enabled");
			elem.appendChild(doc.createTextNode("true"));
			servlet.appendChild(elem);

			webApplication.appendChild(servlet);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001020", t);
		}
		return servlet;
	}
	
	/**
	 * Returns the servlet engine element from the specified parent. There is only
	 * one per Application server currently.
	 * @return The <code>servlet-engine</code> element
	 * @throws GXSException if there is any <b>unexpected</b> error.
	 */
	public static Element getServletEngineElement(Element nodeElement)
		throws GXSException
	{
		Element servletEngineElement = null;
		try
		{
			// Only direct children are searched, and only the first servlet-engine is used.
			Vector children = getChildElements(nodeElement, "servlet-engine", false);
			if (!(children.isEmpty()))
			{
				// NOTE: There should be only servlet-engine for each admin node
				servletEngineElement = (Element) children.firstElement();
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001016", t);
		}
		return servletEngineElement;
	}

	/**
	 * Returns the webapplication element from the specified parent whose name matches
	 * the<tt>appName</tt>.
	 * @param nodeElement the parent servlet engine  element from which
	 * the webapplication  element is requested.
	 * @param appName the name of the application
	 * @return The webapplication element
	 * @throws GXSException if there is any <b>unexpected</b> error
	 */
	public static Element getWebAppElement(Element nodeElement, String appName)
		throws GXSException
	{
		Element webAppElement = null;
		try
		{
			// The search is recursive, so it works whether nodeElement is the servlet engine or
			// the application server above it.
			Vector children = getChildElements(nodeElement, "web-application", true);
			webAppElement = getNamedElement(children, appName);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001017", t);
		}
		return webAppElement;
	}

	/**
	 * Returns the servlet element from the specified parent whose name matches
	 * the<tt>servletName</tt>.
	 * @param webApplication the parent servlet element from which
	 * the <code>servlet</code> element is requested.
	 * @param servletName the name of the servlet
	 * @return The <code>servlet</code> element
	 * @throws GXSException if there is any <b>unexpected</b> error.
	 */
	public static Element getServletElement(Element webApplication, String servletName)
		throws GXSException
	{
		Element servletElement = null;
		try
		{
			// Only direct servlet children of the web application are searched.
			Vector children = getChildElements(webApplication, "servlet", false);
			servletElement = getNamedElement(children, servletName);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001018", t);
		}
		return servletElement;
	}

	/**
	 * Returns the ejb element under the root node specified. 
	 * In WebSphere, there can be multiple EJBs under an EJB server.
	 * @param appServerElement the app server element from which
	 * the <code>ejb</code> element is requested.
	 * @param ejbName the name of the EJB
	 * @return The <code>ejb</code> element
	 * @throws GXSException if there is any <b>unexpected</b> error.
	 */
	public static Element getEJBElement(Element appServerElement, String ejbName)
		throws GXSException
	{
		Element ejbElement = null;
		try
		{
			// Despite the parameter name, only direct ejb children of the given element are
			// searched, so callers pass the container that holds the EJBs.
			Vector children = getChildElements(appServerElement, "ejb", false);
			ejbElement = getNamedElement(children, ejbName);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001019", t);
		}
		return ejbElement;
	}

	/**
	 * Adds the value to the classpath element. If a classpath
	 * element's child text node exist, then the text node value is changed.
	 * Else the text node is created and appended to the list of child nodes
	 * and the value is set too.
	 * @throws GXSException if there is any error in creating/retrieving the 
	 * classpath value
	 */
	public static void setClasspathValue(Document doc, Element appServerElement, String value)
		throws GXSException
	{
		Node classPathElem;
		try
		{
			// If no classpath arg exists, the marker/value pair is created, and the value arg
			// starts with an empty text node.
			classPathElem = getClasspathElement(appServerElement);
			if (classPathElem == null)
			{
				classPathElem = createClasspathElement(doc, appServerElement);
			}
			NodeList children = classPathElem.getChildNodes();
			if (children != null && children.getLength() > 0)
			{
				// There should be only one. Else it doesn't matter.
				for (int i = 0; i < children.getLength(); i++)
				{
					Node elem = children.item(i);
					if (elem.getNodeType() == Node.TEXT_NODE)
					{
						elem.setNodeValue(value);
					}
				}
			}
			else
			{
				// This branch is used only when the arg has no children at all, for example when
				// it was built without the empty text node.
				Node textNode = doc.createTextNode(value);
				classPathElem.appendChild(textNode);
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001010", t);
		}
	}

	/**
	 * Returns the requested admin node element.
	 * @throws GXSException if there is any error while finding the element
	 */
	public static Element getAdminNodeElement(Document root, String nodeName) 
		throws GXSException
	{
		Element adminNode = null;
		try
		{
			// Only direct node children of the document root are searched. A null nodeName never
			// matches, so the result is then null.
			Vector children = getChildElements(root.getDocumentElement(), "node", false);
			adminNode = getNamedElement(children, nodeName);
			return adminNode;
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001003", t);
		}
	}

	/**
	 * Returns the node value.
	 * @throws GXSException if any error exists while extracting the classpath element
	 */
	public static String getClasspathValue(Element classpath)
		throws GXSException
	{
		String value = "";
		try
		{
			// This may be null when the element has no text or CDATA child, or when classpath
			// itself is null.
			value = getNodeValue(classpath);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001009", t);
		}
		return value;
	}

	/**
	 * Gets the &lt;arg&gt; node whose value is <b>-classpath</b> and returns the
	 * next &lt;arg&gt; node which is considered as the classpath.
	 * @throws GXSException if any error exists while retrieving the classpath element
	 * @return the classpath element, if found; null otherwise.
	 */
	public static Element getClasspathElement(Element appServerElem)
		throws GXSException
	{
		Element classPath = null;
		try
		{
			Element commandLineElem = getCommandLineElement(appServerElem);
			if (commandLineElem != null)
			{
				//Get the arg for classpath
				boolean classPathFound = false;
				Vector children = getChildElements(commandLineElem, "arg", false);
				Enumeration enumElems = children.elements();
				while (enumElems.hasMoreElements())
				{
					Element elem = (Element) enumElems.nextElement();
					// An arg with no text child gives a null value; it never matches the marker
					// but can still be returned as the value.
					String value =getNodeValue(elem);
					if ("-classpath".equals(value))
					{
						classPathFound = true;
					}
					else if (classPathFound)
					{
						classPath = elem;
						break;
					}
					// Reset on each pass so that, when no value arg follows the marker, the method
					// returns null instead of a stale element.
					classPath = null;
				}
			}
			return classPath;
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001008", t);
		}
	}

	/**
	 * Returns the element for the specified application server.
	 * If not found, returns null.
	 * @throws GXSException if there is any error while fetching the element
	 */
	public static Element getAppServerElement(Element node, String appServerName)
		throws GXSException
	{
		Element appServer = null;
		try
		{
			Vector children = getChildElements(node, APP_SERVER, false);
			appServer = getNamedElement(children, appServerName);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001005", t);
		}
		return appServer;
	}

	/**
	 * Retrieves the list of application servers. Never returns null. If no
	 * app servers exist, an empty enumeration is returned.
	 * @param doc the root document containing the app server information
	 * @param nodeName name of the node for which app servers are requested 
	 * @return the application server names
	 * @throws GXSException if there is any error while fetching the element
	 */
	public static Enumeration getAppServerNames(Document doc, String nodeName) throws GXSException
	{
		Vector names = new Vector();
		try
		{
			// A missing admin node gives a null parent, so an empty Vector comes back and the
			// result is an empty enumeration rather than an exception.
			Vector children = getChildElements(getAdminNodeElement(doc, nodeName), APP_SERVER, false);
			if (children != null)
			{
				String tmp = null;
				Element elem = null;
				for (Enumeration m = children.elements(); m.hasMoreElements(); )
				{
					elem = (Element) m.nextElement();
					tmp = elem.getAttribute("name");
					// DOM getAttribute returns "" for a missing attribute, so servers without a
					// name are skipped.
					if (tmp != null && tmp.length() > 0)
					{
						names.addElement(new String(tmp));
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new GXSException("xs000902", e);
		}
		return names.elements();
	}

	/**
	 * Returns the command line arguments element if found;
	 * null otherwise.
	 * @throws GXSException if there is any error while searching for the command line element
	 */
	public static Element getCommandLineElement(Element appServerElem)
		throws GXSException
	{
		Element commandLineElem = null;
		try
		{
			Vector elements = getChildElements(appServerElem, "command-line-arguments", false);
			// Only the first command-line-arguments child is used if there are several.
			if (!(elements.isEmpty()))
			{
				commandLineElem = (Element) elements.firstElement();	
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001007", t);
		}
		return commandLineElem;
	}

	/**
	 * Returns the EJB container element under the root node specified. 
	 * In WebSphere, there can be multiple EJB containers under an EJB server.
	 * @param appServerElement the application server element from which
	 * the <code>ejbserver</code> element is requested.
	 * @return The <code>ejb container</code> element
	 * @throws GXSException if there is any <b>unexpected</b> error.
	 */
	public static Element getEJBContainerElement(Element appServerElement, String containerName)
		throws GXSException
	{
		Element container = null;
		try
		{
			Vector children = getChildElements(appServerElement, "container", false);
			container = getNamedElement(children, containerName);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001011", t);
		}
		return container;
	}

	/**
	 * Returns the named element in the <code>children</code>
	 * @throws GXSException if there is any <b>unexpected</b> exception
	 */
	public static Element getNamedElement(Vector children, String name)
		throws GXSException
	{
		Element namedElement = null;
		try
		{
			String aName = null;
			Element elem = null;
			// The first element with an equal name attribute wins. A null name never matches, so
			// the result is null.
			for (Enumeration m = children.elements(); m.hasMoreElements(); )
			{
				elem = (Element) m.nextElement();
				aName = elem.getAttribute("name");
				if ((name != null) && name.equals(aName))
				{
					namedElement = elem;
					break;
				}
				elem = null;
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001012", t);
		}
		return namedElement;
	}

	// Non product specific helper methods
	/**
	 * Returns the child elements of <tt>parent</tt> with the given element name,
	 * optionally searching the whole subtree.
	 */
	public static Vector getChildElements(Node parent, String childElementName,
		boolean recurse)
	{
		return getChildElements(parent, childElementName, null, recurse);
	}

	/**
	 * Returns the child elements of <tt>parent</tt> with the given element name;
	 * if <tt>name</tt> is not null, only those whose "name" attribute matches it.
	 */
	public static Vector getChildElements(Node parent, String childElementName,
		String name, boolean recurse)
	{
		Vector childElements = new Vector();
		// Only nodes whose node name equals childElementName are collected. The element-type check
		// below still drops any non-element node that happens to match.
		Vector children = getChildNodes(parent, childElementName, recurse);
		if (children != null && !(children.isEmpty()))
		{
			Node child = null;
			for (Enumeration m = children.elements(); m.hasMoreElements(); )
			{
				child = (Node) m.nextElement();
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					boolean included = true;
					// When name is null every matching element is kept. Otherwise an element must
					// have a name attribute equal to name.
					if ((name != null) && !name.equals(((Element) child).getAttribute("name")))
					{
						included = false;
					}
					if (included)
					{
						childElements.addElement(child);
					}
				}
			}
			// The temporary Vector is cleared only after its elements have been copied into
			// childElements, so the returned Vector is not affected.
			children.removeAllElements();
			return childElements;
		}
		else
		{
			return childElements;
		}
	}

	/**
	 * Returns the child nodes of <tt>parent</tt> with the given node name,
	 * descending into child elements if <tt>nested</tt> is true.
	 */
	public static Vector getChildNodes(Node parent, String childElementName, boolean nested)
	{
		Vector childNodes = new Vector();
		NodeList children = null;
		// A null parent is allowed and gives an empty Vector. Several lookups depend on this when
		// an earlier lookup returned null.
		if (parent != null)
		{
			children = parent.getChildNodes();
		}
		if (children != null && children.getLength() > 0)
		{
			for (int i = 0; i < children.getLength(); i++)
			{
				Node elem = children.item(i);
				// A matching node is collected and, when nested is true, is also searched for
				// further matches. Results are in document order, with a parent before its
				// descendants.
				if (elem.getNodeName().equals(childElementName))
				{
					childNodes.addElement(elem);
				}
				if (nested)
				{
					if (elem.getNodeType() == Node.ELEMENT_NODE)
					{
						Vector children2 = getChildNodes(elem, childElementName, nested);
						Enumeration enumerator = children2.elements();
						while (enumerator.hasMoreElements())
						{
							childNodes.addElement(enumerator.nextElement());
						}
						children2.removeAllElements();
					}
				}
			}
			return childNodes;
		}
		else
		{
			return childNodes;
		}
	}


	//JSR 88 helper methods
	/**
	 * Gets the value of a node
	 * @return the <b>first found text type node</b> value (this is a DOM 
	 * <br>implementation issue - not by design), or null if no text type node exists.
	 */
	public static String getNodeValue(Node elem)
	{
		String value = null;
		if (elem != null)
		{
			if (elem.getNodeType() == Node.TEXT_NODE || 
				elem.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				// some XML tree constructed as text node, and others a child node
				value = elem.getNodeValue();
			}
			else
			{
				NodeList childNodes = elem.getChildNodes();
				if (childNodes != null)
				{
					// Get the first available child node's value
					for (int i =0; i < childNodes.getLength(); i++)
					{
						Node child = childNodes.item(i);
						short nodeType = child.getNodeType();
						if (Node.CDATA_SECTION_NODE == nodeType || Node.TEXT_NODE == nodeType)
						{
							value = child.getNodeValue();
							break;
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * Adds a "delete" servlet element for <tt>servletName</tt> to the web application
	 * matching <tt>webApp</tt>, creating any missing application server, servlet engine
	 * and web application elements in <tt>doc</tt>.
	 */
	public static void removeServlet(
		Document doc, Element webApp, String servletName)
		throws GXSException
	{
		Node webApplication = webApp;
		// webApp must sit in the hierarchy node / application-server / servlet-engine /
		// web-application. The names of its three ancestors are read through getParentNode and
		// cast to Element.
		String appName = webApp.getAttribute("name");
		String engineName = ((Element) webApplication.getParentNode()).getAttribute("name");
		String serverName = ((Element) webApplication.getParentNode().getParentNode()).getAttribute("name");
		String nodeName = ((Element) webApplication.getParentNode().getParentNode().getParentNode()).getAttribute("name");
		// The names are then looked up in doc, which may be a different document from the one
		// holding webApp. The admin node must already exist there.
		Element nodeElement = getAdminNodeElement(doc, nodeName);
		Element appServer = getAppServerElement(nodeElement, serverName);
		if (appServer == null)
		{
			appServer = createAppServerElement(doc, nodeElement, serverName);
		}
		Node servletEngine = getServletEngineElement(appServer);
		if (servletEngine == null)
		{
			servletEngine = createServletEngineElement(doc, appServer, engineName);
		}
		webApplication = getWebAppElement(appServer, appName);
		if (webApplication == null)
		{
			webApplication = createWebAppElement(doc, appServer, engineName, appName);
		}
		Element servlet = doc.createElement("servlet");
		servlet.setAttribute("name", servletName);
		// Nothing is removed from the DOM itself. A servlet element marked "delete" is appended
		// instead, and it is added again on every call.
		servlet.setAttribute("action", "delete");
		webApplication.appendChild(servlet);
	}


   /**
	 * Extracts the "websphere-sa-config" root element from the given DOM Document. This
	 * root element is expected to be there in a deployment update DOM document
	 * of WebSphere. Depending upon the required operation either the <tt>websphere-sa-config</tt>
	 * node is retrieved or created and added to the document.
	 * @param createIfMissing if true, then the root element is created and added
	 * to the document, if it is not found.
	 * @return the 'Root' element if it exists, else, a new one is created and
	 * added to the Document.
	 * @throws GXSException if there is any <b>unexpected</b> error
	 */
	public static Element getRootElement(Document doc, boolean createIfMissing) throws GXSException
	{
		Element root = null;
		try
		{
			if (doc != null)
			{
				root = doc.getDocumentElement();
				// An existing root with a different tag name is always rejected, whatever the
				// value of createIfMissing.
				if (root != null && (! (REPO_ROOT.equals(root.getNodeName()))))
				{
					// Bad input.
					GNVBaseMessage msg = new GXSMessage("xs001033",
						new String[] { root.getNodeName()});
					throw new IllegalArgumentException(msg.getText());
				}
				// A root is created only when the document has none and createIfMissing is true.
				// Otherwise the result may be null.
				if (root == null && (createIfMissing))
				{
					root = doc.createElement(REPO_ROOT);
					doc.appendChild(root);
				}
			}
			else if (doc == null && createIfMissing)
			{
				GNVBaseMessage msg = new GXSMessage("xs001035");
				throw new IllegalArgumentException(msg.getText());
			}
		}
		catch (Throwable t)
		{
			// The cause is not attached. Only its class name and message are passed as message
			// arguments.
			throw new GXSException("xs001034", new Object[] { t.getClass().getName(),
					t.getMessage()});
		}

		return root;

	} // public static Element getRootElement(Document doc, boolean createIfMissing)


	/**
	 * Creates an 'Enterprise Application' element in the WebSphere DOM document
	 * with the given name. Enterprise Archive file name may be specified as part
	 * of this Element. However, an application must be deployed on to a single
	 * admin server. The is defined by the attribute <tt>source-node</tt>. One
	 * must also provide the virtual host name by calling <tt>
	 * createWebModuleElement()</tt> or <tt>createEjbModuleElement()</tt> for the
	 * created Enterprise Application Element.
	 * @param node the 'websphere-sa-config' of the current Document.
	 * @param name name of the Enterprise Application
	 * @param sourceNodeName name of the online server node on which this
	 * Enterprise Application has to be deployed.
	 * @param earFileName name of the Enterprise Archive file if it is expected
	 * to be deployed.
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * input parameter, <tt>node</tt> is not \'websphere-sa-config\'.
	 */
	public static Element createEntAppElement(Element node, String name, String sourceNodeName,
										 	  String earFileName) throws GXSException
	{
		Element entApp = null;
		try
		{
			// node must not be null. A null node fails here and is reported as xs001038.
			if (! (REPO_ROOT.equals(node.getNodeName())))
			{
				GNVBaseMessage msg = new GXSMessage("xs001037",
					new String[] { REPO_ROOT, node.getNodeName()});
				throw new IllegalArgumentException(msg.getText());
			}
			// A new enterprise-application element is added on each call, with no lookup by name
			// first.
			entApp = GNVBase.createSubElement(node, ENTERPRISE_APP);
			entApp.setAttribute("action", "create");
			entApp.setAttribute("name", name);
			GNVBase.createSubElement(entApp, "source-node", sourceNodeName);
			if (earFileName != null)
			{
				// ear-file-name is written only when a file name is given. source-node is always
				// written.
				GNVBase.createSubElement(entApp, "ear-file-name", earFileName);
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001038", new Object[] { name, t.getClass().getName(),
															  t.getMessage()});
		}

		return entApp;

	} // public static Element createEntAppElement()


	/**
	 * Creates a Web Module Element, under 'Enterprise Application',
	 * in the WebSphere DOM document with the given name and specified/mapped
	 * to a virtual host. Since WebSphere allows multiple web modules to be
	 * defined in a J2EE component (an Enterprise Application), this method
	 * should be called multiple times with the appropriate parameters to 
	 * accommodate those web modules. Hence this call repeats the Web Module
	 * Element.
	 * @param entApp the parent 'Enterprise Application' to which this call is
	 * made.
	 * @param name name of the Web Module
	 * @param warFileName name of the Web Archive file which has to be specified
	 * as part of this Element. Optional if not supplied.
	 * @param ctxRootPath context root of the current Web Module
	 * @param virtualHostName name of the virtual host to which the context root
	 * has to be mapped to. If name is not provided, mapping isn't done.
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * input parameter, <tt>entApp</tt> is not \'enterprise-application\'.
	 */
	public static Element createWebModuleElement(Element entApp, String name, String warFileName,
												 String ctxRootPath, String virtualHostName) throws GXSException
	{
		Element webMod = null;
		Element tElem = null;
		try
		{
			if (! (ENTERPRISE_APP.equals(entApp.getNodeName())))
			{
				GNVBaseMessage msg = new GXSMessage("xs001037",
					new String[] { ENTERPRISE_APP, entApp.getNodeName()});
				throw new IllegalArgumentException(msg.getText());
			}
			// Create an Element for the (current) 'Web Module'
			webMod = GNVBase.createSubElement(entApp, WEB_MODULE);
			webMod.setAttribute("name", name);
			// war-file and context-root are always passed to createSubElement, even when their
			// values are null.
			GNVBase.createSubElement(webMod, "war-file", warFileName);
			GNVBase.createSubElement(webMod, "context-root", ctxRootPath);
			// The web-module-binding element is added only when a virtual host name is given.
			if (virtualHostName != null)
			{
				// Create an Element for 'Web Module Binding'
				tElem = GNVBase.createSubElement(webMod, "web-module-binding");
				GNVBase.createSubElement(tElem, "virtual-host-name", virtualHostName);
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001039", new Object[] { name, t.getClass().getName(),
															  t.getMessage()});
		}

		return webMod;

	} // public static Element createWebModuleElement()


	/**
	 * Creates an EJB Module Element, under 'Enterprise Application',
	 * in the WebSphere DOM document with the given name. Since WebSphere allows
	 * multiple EJB modules to be defined in a J2EE component (an Enterprise
	 * Application), this method should be called multiple times with
	 * the appropriate parameters to accommodate those EJB modules. Hence this
	 * call creates a new EJB Module Element.
	 * @param entApp the parent 'Enterprise Application' to which this call is
	 * made.
	 * @param name name of the EJB Module
	 * @param jarFileName name of the Jar file which has to be specified as
	 * part of this Element. Optional if not supplied.
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * input parameter, <tt>entApp</tt> is not \'enterprise-application\'.
	 */
	public static Element createEjbModuleElement(Element entApp, String name, String jarFileName)
		throws GXSException
	{
		Element ejbMod = null;
		try
		{
			if (! (ENTERPRISE_APP.equals(entApp.getNodeName())))
			{
				GNVBaseMessage msg = new GXSMessage("xs001037",
					new String[] { ENTERPRISE_APP, entApp.getNodeName()});
				throw new IllegalArgumentException(msg.getText());
			}
			// Create an Element for the 'Ejb Module'
			ejbMod = GNVBase.createSubElement(entApp, EJB_MODULE);
			ejbMod.setAttribute("name", name);
			GNVBase.createSubElement(ejbMod, "jar-file", jarFileName);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001040", new Object[] { name, t.getClass().getName(),
															  t.getMessage()});
		}

		return ejbMod;

	} // public static Element createEjbModuleElement()


	/**
	 * Extracts the 'Virtual Host' names from the given root element and returns
	 * it via an <tt>Enumeration</tt> for easy access.
	 * @param rootCfg the 'websphere-sa-config' root element (complete WebSphere model).
	 * @return an <tt>Enumeration</tt> of 'Virtual Host' names. If there are not
	 * any 'Virtual Hosts', then the <tt>Enumeration</tt> is empty.
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * input parameter, <tt>rootCfg</tt> is null or not the 'websphere-sa-config'
	 * root element.
	 */
	public static Enumeration getVirtualHostNames(Element rootCfg) throws GXSException
	{
		Vector glist = new Vector();

		try
		{
			if (! (REPO_ROOT.equals(rootCfg.getNodeName())))
			{
				GNVBaseMessage msg = new GXSMessage("xs001037",
					new String[] { REPO_ROOT, rootCfg.getNodeName()});
				throw new IllegalArgumentException(msg.getText());
			}
			Element[] vhElems = GNVBase.getSubElements(rootCfg, VIRTUAL_HOST);
			// If the lookup returns null, the result is an empty enumeration.
			if (vhElems != null)
			{
				for (int cnt = 0; cnt < vhElems.length; cnt++)
				{
					// A virtual host without a name attribute adds "" to the list, because DOM
					// getAttribute returns "" for a missing attribute.
					glist.add(vhElems[cnt].getAttribute("name"));
				}
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001041", new Object[] {t.getClass().getName(), t.getMessage()});
		}

		return glist.elements();

	} // public static Enumeration getVirtualHostNames()


	/**
	 * Extracts all the 'Enterprise Application' elements from the given DOM
	 * Document.
	 * @param doc the root DOM document (complete WebSphere model).
	 * @return all the 'Enterprise Application' elements as a zero array, if
	 * none exist.
	 * @throws GXSException if there is any <b>unexpected</b> error or if the
	 * document does not have a 'websphere-sa-config' root element.
	 */
	public static Element[] getEntAppElements(Document doc) throws GXSException
	{
		Vector glist;

		try
		{
			// A null doc or a missing root gives a null parent and so an empty array. A root with
			// the wrong tag name is reported as xs001042.
			glist = GXSWSConfigHelper.getChildElements(GXSWSConfigHelper.getRootElement(doc, false),
													   ENTERPRISE_APP, false);
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001042", new Object[] {t.getClass().getName(),
															 t.getMessage()});
		}

		return (Element[]) glist.toArray(new Element[glist.size()]);

	} // public static Element[] getEntAppElements(Document doc)


	/**
	 * Retrieves the 'enterprise-application' Element from the given DOM document
	 * which matches the given name.
	 * @param doc the root DOM document (complete WebSphere model).
	 * @param name name of the 'enterprise-application' to be searched.
	 * @return the requested Enterprise Application Element, if found; <tt>null</tt>
	 * otherwise.
	 * @throws GXSException if there is any <b>unexpected</b> error
	 */
	public static Element getEntAppElement(Document doc, String name) throws GXSException
	{
		Element appElem = null;
		String attr = null;

		try
		{
			Element list[] = GXSWSConfigHelper.getEntAppElements(doc);
			boolean found = false;

			// The loop stops at the first name match, so if names are duplicated the earliest
			// element in document order is returned.
			for (int cnt = 0; (! found) && cnt < list.length; cnt++)
			{
				attr = list[cnt].getAttribute("name");
				if (attr != null && attr.equals(name))
				{
					// Found, so get out!
					appElem = list[cnt];
					found = true;
				}
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs001043", new Object[] {name, t.getClass().getName(),
															 t.getMessage()});
		}

		return appElem;

	} // public static Element getEntAppElement(Document doc, String name)


} // public class GXSWSConfigHelper
