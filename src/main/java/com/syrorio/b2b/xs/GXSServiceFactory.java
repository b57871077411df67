package com.syrorio.b2b.xs;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreDriverVulturing;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVStrictParser;
import com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome;
import com.syrorio.b2b.xs.service.conversion.IGXSInputConversion;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Static class that provides methods to create new GXSServiceComponent objects or Document objects
 * from a URL.
 */
public class GXSServiceFactory extends GXSBaseFactory
{
	/**
	 * Create a service component from a service identifier.
	 *
	 * @param serviceIdentifier - the identifier of the service.
	 * @return a GXSServiceComponent.
	 */
	public static IGXSServiceComponent createService(String serviceIdentifier) throws GXSException
	{
	    // Delegate
		return createService(new DummyServiceRunner(serviceIdentifier));
	}

	/**
	 * Create a service component from a service runner.
	 *
	 * @param serviceRunner - an object implementing the IGXSServiceRunner interface.
	 * @return a GXSServiceComponent.
	 */
	public static IGXSServiceComponent createService(IGXSServiceRunner serviceRunner) throws GXSException
	{
		IGXSServiceComponent component = null;
		// Check the service type;
		String serviceType = serviceRunner.getServiceProperty(IGXSServiceRunner.SERVICE_TYPE);
		// A missing or empty service type falls back to NORMAL, so a runner that sets no type gets
		// a normal service.
		if (null==serviceType || serviceType.length()==0)
		{
		    serviceType = IGXSServiceRunner.SERVICE_TYPE_NORMAL;
		}

		// Types match ignoring case, so "ejb" also selects the EJB path. Any other value fails
		// with xs000207, which carries the rejected value.
		if (IGXSServiceRunner.SERVICE_TYPE_NORMAL.equalsIgnoreCase(serviceType))
		{
			component = createNormalService(serviceRunner);
		}
		else if (IGXSServiceRunner.SERVICE_TYPE_EJB.equalsIgnoreCase(serviceType))
		{
			component = createEJBService(serviceRunner);
		}
		else
		{
			throw new GXSException("xs000207", new Object[]{serviceType});
		}

		return component;
	}

	/**
	 * Create an EJB service component.
	 */
	private static IGXSServiceComponent createEJBService(IGXSServiceRunner serviceRunner) throws GXSException
	{
	    IGXSServiceComponent component = null;
	    // This placeholder means the xs000213 message still names something if reading the
	    // property fails before jndiName is assigned.
	    String jndiName = "<UNDEFINED>";

	    //
	    // Get the JNDI InitialContext
	    //
		try
		{
			// First try to get the jndiName from the service
			String jndiNamel = serviceRunner.getServiceProperty(IGXSServiceRunner.JNDI_NAME);
			jndiName = jndiNamel;

			// Now get the InitialContext
			InitialContext initialContext = getInitialContext(serviceRunner);

			//
			// Perform the lookup.
			//
			component = createService(initialContext, jndiName);
		}
		catch (Throwable throwable)
		{
			// Throwable is caught, so the xs000206 GXSException from the lookup and any Error from
			// classForName are both rewrapped here as xs000213 with the JNDI name.
			throw new GXSException("xs000213", new Object[] { jndiName, throwable });
		}

	    return component;
	}

	/**
	 * Get the initial context for naming.
	 */
	private static InitialContext getInitialContext(IGXSServiceRunner serviceRunner)
	throws NamingException
	{
		//
		// Get the JNDI InitialContext.
		//
		InitialContext initialContext = null;

		// Now get the InitialContext
		String providerURL = serviceRunner.getServiceProperty(IGXSServiceRunner.PROVIDER_PARAM);
		// The framework's own context is used only when both values are null or empty. If either
		// one is set, a context is built from the given values alone.
		String contextFactory = serviceRunner.getServiceProperty(IGXSServiceRunner.CONTEXT_FACTORY);

		// If both the providerURL and contextFactory are either null or zero length, then
		// get the InitialContext from the framework factory.
		if (((null == providerURL) || (providerURL.length() == 0)) &&
			((null == contextFactory) || (contextFactory.length() == 0)))
		{
			try
			{
				// Get the frameworkFactory from the config.
				IGXSFrameworkFactory frameworkFactory = (IGXSFrameworkFactory)(GXSBaseFactory.getFrameworkFactory());
				initialContext = frameworkFactory.getInitialContext();
			}
			catch (Exception exp)
			{
				// The cause is passed only as a message argument. NamingException here carries
				// just the xs000211 text, not the original exception.
				GNVBaseMessage eb = new GXSMessage("xs000211", new Object[] { exp });
				throw new NamingException(eb.getText());
			}
		}
		else
		{
			// One of (or both) the providerURL or the contextFactory is
			// not zero length. So create the InitialContext with the
			// defined values.
			Hashtable props = new Hashtable(2);
			// Make this a generic set of properties
			if ((null != providerURL) && (providerURL.length() > 0))
            {
                // Only non-empty values are put in the table. For a key left out, InitialContext
                // falls back to its usual sources, such as system properties or jndi.properties.
                props.put(Context.PROVIDER_URL, providerURL);
            }
			if ((null != contextFactory) && (contextFactory.length() > 0))
            {
                props.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
            }

			// Now get the InitialContext.
			initialContext = new InitialContext(props);
		}

		return initialContext;
	}

	/**
	 *   Create a normal service component.
	 */
	private static IGXSServiceComponent createNormalService(IGXSServiceRunner serviceRunner)
	throws GXSException
	{
		GNVServiceComponent service = null;

		// Need to split the projectName and serviceName, if present
		String nameString = serviceRunner.getServiceProperty(IGXSServiceRunner.SERVICE_NAME);

		try
		{
		    //
		    // Is this a resource set
		    String resourceSetContextName = serviceRunner.getServiceProperty(IGXSServiceRunner.RESOURCE_SET_CONTEXT_NAME);

		    // Only null selects the plain lookup. An empty context name still takes the
		    // resource-set path.
		    if (null == resourceSetContextName)
		    {
				// Create the service.
				Object xobject = GXSBaseFactory.retrieveXObject("service", nameString,serviceRunner.getClassLoader());
				service = (GNVServiceComponent) xobject;
		    }
		    else
		    {
		        //
		        // This is a resource set.

				// Get the appropriate config
				// Get the frameworkFactory
				IGXSFrameworkFactory frameworkFactory = (IGXSFrameworkFactory)(GXSBaseFactory.getFrameworkFactory());

		        // And get the config
				GNVConfig config = GXSBaseFactory.getConfig();

				// Get the service context
			    String serviceContext = frameworkFactory.getServiceContext(nameString);
			    // The result is cast to GNVXObjectStoreDriverVulturing next. Any other driver type
			    // ends in a ClassCastException, which is reported as xs000202.
			    IGNVXObjectStoreDriver driver = frameworkFactory.createObjectStoreDriver(serviceContext, "CLASS_LOADER_VULTURING");

				// Set the resource set
			    GNVXObjectStoreDriverVulturing tmpDriver = (GNVXObjectStoreDriverVulturing) driver;
				// The resource set is set before the driver is handed to the object factory below,
				// so the service is created from that resource set.
				tmpDriver.setResourceSetContextName(resourceSetContextName);

				// Now get our service name -- strip off the project name
				String serviceName = frameworkFactory.getServiceName(nameString);

		        // Now create an XObjectFactory
		        GNVXObjectFactory objectFactory = new GNVXObjectFactory(driver, config, frameworkFactory,serviceRunner.getClassLoader());

		        // Now have the XObjectFactory create the service
		        service = (GNVServiceComponent)objectFactory.createXObjectByName("service", serviceName);
		    }

			// Either path may yield null. The xs000201 thrown here is caught by the Throwable
			// handler below and rewrapped as xs000202, with xs000201 as its cause.
			if (service == null)
			{
				String tServiceName = GXSBaseFactory.getFrameworkFactory().getServiceName(nameString);
				String tServiceContext = GXSBaseFactory.getFrameworkFactory().getServiceContext(nameString);
				throw new GXSException("xs000201", new Object[]{ tServiceName, tServiceContext });
			}

			return new GXSServiceComponent(service);
		}
		catch (Throwable exception)
		{
			throw new GXSException("xs000202", new Object[]{ nameString }, exception);
		}
	}

	/**
	 * Create an EJB service reference. <br>
	 * The EJB home found under the JNDI name is wrapped in a GXSEJBService. <br>
	 *
	 * @param initialContext - The context used for the lookup.
	 * @param jndiName - The jndiName as a String.
	 * @return a GXSServiceComponent.
	 */
	public static IGXSServiceComponent createService(InitialContext initialContext, String jndiName) throws GXSException
	{
		IGXSServiceComponent serviceRef = null;

		try
		{
			// try to get create an IGXSEJBServiceHome object:
			Object objref1 = initialContext.lookup(jndiName);

			// Get the class.
			Class childClass = null;

			// Try to load the EJBService Home class.
			if (null == ejbServiceHomeClass)
			{
				// Load it!
				ejbServiceHomeClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome");
			}
			// Now point the class at it.
			childClass = ejbServiceHomeClass;

			// The object from JNDI is narrowed through PortableRemoteObject rather than cast,
			// because a remote home may be a stub. A ClassCastException means the bound object is
			// not an IGXSEJBServiceHome.
			IGXSEJBServiceHome serviceHome = (IGXSEJBServiceHome) PortableRemoteObject.narrow(objref1, childClass);

			// Now create our service reference
			serviceRef = new GXSEJBService(serviceHome);
		}
		catch (Throwable e)
		{
			throw new GXSException("xs000206", new Object[] { e });
		}

		return serviceRef;
	}


	/**
	 * Gets the XML document for the passed URL and create a Document object from it.
	 *
	 * @param aURL - A URL that references an XML Document
	 * @return a Document object.
	 */
	public static Document convertURLToDOM(URL aURL) throws GXSException
	{
		if (aURL == null){
			throw new GXSException("xs000203");
		}

		InputStreamReader content = null;
		InputStream contentStream = null;

		try
		{
			URLConnection theURL  = aURL.openConnection();
			GNVStrictParser parser = new GNVStrictParser(null);
			contentStream = theURL.getInputStream();
			return parser.parseXML(contentStream, null);
		}
		catch (Exception exception)
		{
			throw new GXSException("xs000204", exception);
		} finally
		{
			  try { if (content != null) content.close(); } catch (Throwable t) { }
		}
	} // End of convertURLToDOM

	/**
	 * Converts an XML String to a DOM object.
	 *
	 * @param xmlString a string containing an XML document
	 * @return a Document object.
	 */
	public static Document convertStringToDOM(String xmlString) throws GXSException
	{
		if (xmlString == null){
			throw new GXSException("xs000203");
		}

		String encoding = EncodingHelper.getXMLEncoding(xmlString);
		ByteArrayInputStream inStream = null;

		try {
			// The bytes use the encoding named in the string's own XML declaration, so the parser
			// reads them back to match that declaration. For example, with ISO-8859-1 declared,
			// "é" becomes the single byte 0xE9. An unsupported encoding name fails here as
			// xs000204.
			inStream = new ByteArrayInputStream(xmlString.getBytes(encoding));
		    GNVStrictParser parser = new GNVStrictParser(null);
		    return parser.parseXML(inStream,null);

		} catch (Exception e) {
			throw new GXSException("xs000204", e);
		} finally {
			try { inStream.close(); } catch (Exception e2) {}
		}
	} // End of convertStringToDOM

	/**
	 * Converts an XML DOM Document object to a String representation of the object.
	 * The document is printed with GNVXMLDocument's default encoding.
	 *
	 * @param doc an object implementing the w3c DOM Document interface.
	 *
	 * @return a String representation of an XML document based on a DOM Document object.
	 *
	 */
	public static String convertDOMToString(Document doc)
	throws GXSException
	{
		return convertNodeToString(doc);
	}

	public static String convertNodeToString(Node node) throws GXSException {
		return convertNodeToString(node,null);
	}

	public static String convertNodeToString (Node node, String encoding)
	throws GXSException
	{
		if (node == null) throw new GXSException ("xs000203");

		String targetEncoding;
		// A null or empty encoding uses GNVXMLDocument.DefaultEncoding.
		if (encoding == null || encoding.length() == 0){
			targetEncoding = GNVXMLDocument.DefaultEncoding;
		} else {
			targetEncoding = encoding;
		}

		CharArrayWriter cw = null;

		try {
			cw = new CharArrayWriter();
			GNVXMLDocument.printWithFormat(cw, node, targetEncoding, GNVXMLDocument.DefaultVersion);
			return cw.toString();
		}
		catch (GNVException exc) {
			throw new GXSException ("xs000205",exc);
		}
	}

	/**
	 * Create an XSL Processor.
	 * @return IGXSXSLProcessor an XSL Processor object.
	 */
	public static IGXSXSLProcessor createXSLProcessor() {
		return new GXSXSLProcessor();
	}



	/**
	 * Create an IGXSInputConversion.
	 * @param classname the name of an IGXSInputConversion class
	 * @param serviceRunner reference to the service runner
	 * @return IGXSInputConversion an  object.
	 */
	public static IGXSInputConversion createConverter(String classname, IGXSServiceRunner serviceRunner)
	throws GXSException {
				Class converterclass = null;
				try {
					// Class.forName(String) resolves through this class's loader, not
					// serviceRunner.getClassLoader().
					converterclass = Class.forName(classname);
					try {
								// Try to find a convertor constructor that takes in a IGXSServiceRunner.
								Constructor c;
								Class[] cls;
								Object[] objects;

								// The interface class is loaded on first use and cached in
								// serviceRunnerClass.
								if (null == serviceRunnerClass)
								{
										//
										// Load the Service Runner class
										// This should only be done once.
										//
										serviceRunnerClass = classForName("com.syrorio.b2b.xs.IGXSServiceRunner");
								}

								cls = new Class[]
								{
										serviceRunnerClass
								};
								objects = new Object[]
								{
										serviceRunner
								};

								// getConstructor finds only a public constructor whose single
								// parameter type is exactly IGXSServiceRunner. If there is none,
								// or access is denied, the public no-arg constructor is used
								// instead. An exception thrown inside the constructor does not
								// fall back; it surfaces as xs000209.
								c = converterclass.getConstructor(cls);
								return (IGXSInputConversion ) c.newInstance(objects);
					}
					catch (NoSuchMethodException exc)
					{
					}
					catch (SecurityException exc)
					{
					}

					// look for the default constructor
					return (IGXSInputConversion)converterclass.newInstance();
				}
				catch(ClassNotFoundException ce) {
							// Only an unknown class name gives xs000208. Every other failure gives
							// xs000209, including a missing no-arg constructor or a class that
							// does not implement IGXSInputConversion.
							throw new GXSException ("xs000208", new Object[]{ce});
				}
				catch (Throwable ie)
				{
							throw new GXSException("xs000209", new Object[]{ie});
				}
	} // End of createConverter



	/**
	 * Get the value of the Adapter config file.
	 *
	 * @return a string containing the Adapter configuration.
	 */
	public static String getConfigFile() {
		// Get the document
		Document document;

		// Get the document
		document = GXSBaseFactory.getConfig().getDocument();

		// Now created the converted string.
		String xmlDocument = null;

		try
		{
			// Get our XML string
			xmlDocument = convertDOMToString(document);
		}
		catch (GXSException gxse)
		{
			GNVMsgDebug.printError(new GXSMessage("xs000214"));
			GNVMsgDebug.printError((Throwable) gxse);
		}

		// A conversion failure is logged and an empty string is returned, so callers never get
		// null.
		if (null == xmlDocument)
        {
            xmlDocument = "";
        }

		return (xmlDocument);
	}

	/**
	 * Both fields are filled by classForName on first use and reused afterwards.
	 */
	private static Class serviceRunnerClass = null;
	private static Class ejbServiceHomeClass = null;

	/**
	 * Method to get the class for a class name.
	 *
	 * @param name - the class name.
	 * @return the class.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe)
		{
			// This is rethrown as an Error so callers need not declare a checked exception. Both
			// callers in this class catch Throwable and report it as GXSException.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

} // End of GXSServiceFactory
