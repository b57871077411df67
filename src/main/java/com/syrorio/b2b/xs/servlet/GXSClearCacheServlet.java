package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;

import java.io.InputStream;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servlet that clears all object factory caches when it is initialized and
 * registers object store drivers for the deployed project and its subprojects.
 */
public class GXSClearCacheServlet extends HttpServlet {

	/**
	 * Shared by all instances of this servlet and read through the static getter; it stays null
	 * until an init call gets past the EJB check.
	 */
	public static Hashtable sContextToObjectStoreDriver = null;
	
    private static final String sSubprojectsFileName = "SUBPROJECTS.xml";
    
    private String msApplicationContext = null;
	
/**
 * init method, which is called when Servlet is put into service by servlet engine
 * @param config ServletConfig The configuration object representing the initialization parameters set for this servlet
 */
public void init( ServletConfig config ) throws ServletException {
    // Must run first so getServletConfig() and the init parameters work for the rest of this
    // method.
    super.init( config );

    // clear the cache
    GNVXObjectFactory.clearAllCaches();
    //
    // Init the bruteforce service.
    //
	try
	{
		// A license failure stops init here, before deployed projects are announced or any object
		// store driver is registered.
		GXSServiceFactory.createService("bruteforce");
	}
	catch ( GXSException ex )
	{
		// Ignore GXSException
	}
	catch ( GNVLicenseException gnvLEx)
	{
		return;
	}
	
	if ( null != config )
	{
		// Notify the factory of the deployed projects
        String compFilename = config.getInitParameter("xcs_compfile");
        // A bad component file throws ServletException out of init, so the servlet is not put into
        // service.
        Element deployedProjectList = buildDeployedComponentList(compFilename);
		if (deployedProjectList != null)
		{
			GNVXObjectFactory.deployedProjectNotification(deployedProjectList);
		}
	}
	try
	{
		// When EJB is supported no drivers are registered, so getObjectStoreDriver throws a
		// NullPointerException if the table was never created.
		if (GXSBaseFactory.getFrameworkFactory().isEJBSupported())
		{
			return;
		}
	}
	catch (Exception ex)
	{
		return;
	}
    
    if (config != null)
	{
        if (sContextToObjectStoreDriver == null)
        {
            sContextToObjectStoreDriver = new Hashtable();
        }
        
        boolean isValidDeployment = false;

        msApplicationContext = config.getInitParameter("deploycontext");
	
		// An empty or missing deploycontext skips driver registration altogether.
		isValidDeployment = msApplicationContext != null && !msApplicationContext.equals("");

        if (isValidDeployment)
		{
			// Major deployment namespace : project and subprojects
			msApplicationContext = msApplicationContext.replace('.', '/');

            // Create the ObjectStoreDriver and put it in the Hashtable
            this.createAndSaveObjectStoreDriver(msApplicationContext);

            try
            {
                // Add the subprojects to the Hashtable too
                String subprojectsFullPathFilename = msApplicationContext + "/" + sSubprojectsFileName;
                // getResourceAsStream returns null when the resource is absent; the failure then
                // lands in the catch below and only the main project driver is kept.
                InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(subprojectsFullPathFilename);
				
			    Document subprojectsDoc;
				subprojectsDoc = GNVXMLFactory.createParser(null).parseXML(is, sSubprojectsFileName);
				is.close();
                
				GNVXMLDocument subprojectsXMLDocument = new GNVXMLDocument((GNVXObjectFactory)null);
				subprojectsXMLDocument.setDocument(subprojectsDoc);
				subprojectsXMLDocument.setName(sSubprojectsFileName);
				Element subprojectsRootAsElement = subprojectsXMLDocument.getDocument().getDocumentElement();
								
				// get a collection containing all projects and subprojects
				Element[] projects = GNVBase.getSubElements(subprojectsRootAsElement, "PROJECT");
					
				// Each PROJECT element's context attribute is used as given, without the dot to
				// slash replacement applied to the main context.
				for(int i = 0; i < projects.length; i++)
				{
					// Create the ObjectStoreDriver and put it in the Hashtable
					this.createAndSaveObjectStoreDriver(projects[i].getAttribute("context"));
				}
            }
            catch(Exception except)
            {
                // Subproject failures are logged rather than rethrown, so init still completes.
                System.err.println(GXSMessage.getMsg("xs008502") + except.getMessage());
				except.printStackTrace();
            }
			
		}
    }
}


/**
 * Parses the deployed component file found on the class path and returns its root element.
 * @param compFilename String resource name of the component file, may be null
 * @return Element the root element, or null if there is no file name or no document
 */
public Element buildDeployedComponentList(String compFilename) throws ServletException {
	Element deployedProjectList = null;
	
	// With no xcs_compfile parameter this returns null and no deployment notification is sent.
	if (compFilename != null)
	{
		try
		{
			DOMParser parser = new DOMParser();
			InputStream is = Thread.currentThread().getContextClassLoader().
				getResourceAsStream(compFilename);
			parser.parse(new org.xml.sax.InputSource(is));
			Document doc = parser.getDocument();
			if (doc != null)
			{
				deployedProjectList = doc.getDocumentElement();
			}
		}
		catch (Exception e)
		{
			// Any parse or lookup failure becomes a ServletException that carries the original
			// cause.
			throw new ServletException(new GXSException("xs008501").getText(), e);
		}
	}
	return deployedProjectList;
}

 /**
 * This method is used to create the ObjectStoreDriver and save it in the Hastable
 *
 * @param context context of the project.
 */
private void createAndSaveObjectStoreDriver(String context)
{
	IGNVXObjectStoreDriver driver = null;
	
	try 
	{
		driver = GXSBaseFactory.getFrameworkFactory().createObjectStoreDriver( context );
	}
	catch ( Exception exc ) 
	{
		exc.printStackTrace();
	}
	
	// A failed creation stores no entry, so a later lookup for this context returns null
	// from the table; a null context makes Hashtable.put throw.
	if (driver != null)
	{
		sContextToObjectStoreDriver.put(context, driver);
	}
}

 /**
 * This method returns the cached objectstore driver for a context
 *
 * @param context context of the project.
 */
public static IGNVXObjectStoreDriver getObjectStoreDriver(String context)
{
	IGNVXObjectStoreDriver driver = null;

	// Null or empty contexts return null without touching the table.
	boolean isValidDeployment = context != null && !context.equals("");

	if (isValidDeployment)
	{
		driver = (IGNVXObjectStoreDriver)sContextToObjectStoreDriver.get(context);
	}

	return driver;
}

 /**
 * This method is used to remove the ObjectStoreDriver stored in the Hastable
 *
 * @param context context of the project.
 */
private static void removeObjectStoreDriver(String context)
{
	boolean isValidDeployment = context != null && !context.equals("");

	if (isValidDeployment)
	{
		sContextToObjectStoreDriver.remove(context);
	}
}

 /**
 * destroy method
 */
 
public void destroy() {
	try
	{
		// Only the main context is removed; subproject entries stay in the shared table.
		if (!GXSBaseFactory.getFrameworkFactory().isEJBSupported())
		{
			// Clean the hashtable for objectStoreDriver
			removeObjectStoreDriver(msApplicationContext);
		}
	}
	catch (Exception ex)
	{
	}	
}	
}
