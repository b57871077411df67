/*
 * Base for deployables placed in a J2EE archive: it holds name, service, project and context
 * strings, writes and reads them as attributes of a DOM element, and joins context and service
 * into a dotted service name. updateInitParam finds the service component by this deployable's
 * name through a static factory shared by all instances. It then writes that component's
 * input-document root name into the "rootname" init parameter. setCurrentXObjectFactory must run
 * first, and a subclass must override getInitparam, or the update does nothing. Subclasses supply
 * the type string, property map, validation and archive entry creation.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.common.ui.inspector.NviPropertyMap;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class GNVBaseJ2EEDeployable implements IGNVDeployable
{
  private String msName     = null;
  private String msService  = null;
  private String msProject  = null;
  private String msContext  = null;
  /**
   * Static, so one factory is shared by every deployable; it stays null until
   * setCurrentXObjectFactory is called.
   */
  private static GNVXObjectFactory mCurrentGNVXObjectFactory;

  public GNVBaseJ2EEDeployable() {}

  /**
   * Only the service is set here; the name stays null until setName or readFromDOM.
   */
  public GNVBaseJ2EEDeployable(GNVXObject targetComponent)
  {
    setService(targetComponent.getName());
  }

  /**
   * The element is not read here; subclass constructors call readFromDOM themselves.
   */
  public GNVBaseJ2EEDeployable(Element e) throws GNVException
  {
    this();
  }
  
  /**
   * Builds "project:name" by inserting the colon and then the project at index 0. For example,
   * project "Orders" and name "Submit" give "Orders:Submit"; a null or empty project gives just
   * "Submit".
   */
  protected String createName(GNVXObject tc)
  {
    String tmpProject = tc.getProjectName();
    StringBuffer tmpBuffer = new StringBuffer(tc.getName());
    if (tmpProject != null && tmpProject.length() > 0)
    {
      tmpBuffer.insert(0, ':');
      tmpBuffer.insert(0, tmpProject);
    }
    return tmpBuffer.toString();
  }
  
  /************************************************
  *
  *  properties
  *
  ************************************************/
  public void setName(String aName)
  {
    msName = aName;
  }  
  public String getName()
  {
    return msName;
  }
  
  public void setService(String aName)
  {
    msService = aName;
  }  
  public String getService()
  {
    return msService;
  }
  
  /**
   * Joins context and service with a dot, then turns every '/' into '.'. For example, context
   * "app/ws" and service "Svc" give "app.ws.Svc". The context must be non-null, because the
   * StringBuffer(String) constructor throws NullPointerException on null.
   */
  protected String getFullService()
  {
    StringBuffer service = new StringBuffer(getContext());
    service.append('.');
    service.append(getService());
    
    String returnedService = service.toString();
    if (returnedService.indexOf('/') != -1)
      returnedService = returnedService.replace('/', '.');
      
    return returnedService; 
  }
  
  public String getProject()
  {
    return msProject;
  }
  public void setProject(String aName)
  {
    msProject = aName;
  }
  
  public String getContext()
  {
    return msContext;
  }
  public void setContext(String aName)
  {
    msContext = aName;
  }
  
  public void writeToDOM(Element e) throws GNVException
  {
    e.setAttribute("name",    getName() );
	e.setAttribute("service", getService() );
  	e.setAttribute("project", getProject() );
	e.setAttribute("context", getContext() );
  }
	
  /**
   * DOM getAttribute returns an empty string for a missing attribute, so absent values come back
   * as "" rather than null.
   */
  public void readFromDOM(Element e) throws GNVException
  {
	setName( e.getAttribute("name") );
	setService( e.getAttribute("service") );
	setProject( e.getAttribute("project") );
	setContext( e.getAttribute("context") );
  }
	
  public String getTagName()
  {
    return getType();
  }
  public abstract String getType();
  public String getXObjectType()
  {
	return "service";
  }
  /**
   * Upper-cases the first character of the type and appends " Trigger", so "jsp" becomes "Jsp
   * Trigger". An empty type throws StringIndexOutOfBoundsException.
   */
  public String getTypeDisplayName()
  {
	StringBuffer tmpBuffer = new StringBuffer();
	tmpBuffer.append(getType().substring(0, 1).toUpperCase()).append(getType().substring(1));
    tmpBuffer.append(" Trigger");
    return tmpBuffer.toString();
  }

  
  /************************************************
  *
  *  methods
  *
  ************************************************/
  public String toString()
  {
	return getName();
  }
  public abstract NviPropertyMap createPropertyMap();

  public abstract boolean createEntry(IGNVArchiveHandler anArchiveHandler) throws GNVException;
  public boolean canCreateSeparateEntries()
  {
	return true;
  }
  public boolean allowMultiples()
  {
	return true;
  }

  /**
   * Update initialization parameters that are to have regenerated values.
   */
  public void updateInitParams()
  {
    // With the default empty array from getDynamicParams, this loop does nothing.
    String[] dynamicParams = getDynamicParams();
    for (int i = 0; i < dynamicParams.length; i++)
      updateInitParam(dynamicParams[i]);
  }
  
  /**
   * Only "rootname" is handled. If the parameter is absent, the factory is null, the lookup
   * throws, or the lookup returns null, the parameter keeps its value. The lookup uses getName(),
   * not getService().
   */
  public void updateInitParam(String theParamName)
  {
    GNVServletParam param = getInitparam(theParamName);
    if (param != null)
    {
      if (theParamName.equals("rootname"))
      {
        GNVXObjectFactory theGNVXObjectFactory = getCurrentXObjectFactory();
        if (theGNVXObjectFactory == null)
          return;
        
        GNVXObject theXObject;
        try
        {
          theXObject = theGNVXObjectFactory.createXObjectByName("service", getName());
        }
        catch (GNVException ex)
        {
          return;
        }
        
        if (theXObject != null)
        {
          // Assumes the factory returns a GNVServiceComponent for type "service"; any other class
          // throws ClassCastException.
          GNVServiceComponent theService = (GNVServiceComponent) theXObject;
          // "ROOT" is used when the input document has no DOM root name. If the root element has a
          // namespace URI, the value becomes URI:localName, for example "urn:x" and "Order" give
          // "urn:x:Order". Otherwise the DOM root name is used as is.
          String theRootName = "ROOT";
          String theInputDocRootName = theService.getInputDocument().getDOMRootName();
          if (theInputDocRootName == null || theInputDocRootName.length() == 0)
            theInputDocRootName = theRootName;
          else 
          {
            Document theInputDocument = theService.getInputDoc();
            String thePrefix = theInputDocument.getDocumentElement().getNamespaceURI();
            if (thePrefix != null && thePrefix.length() > 0)
            {
              String theLocalName = theInputDocument.getDocumentElement().getLocalName();
              theInputDocRootName = thePrefix + ":" + theLocalName;
            }
          }
            
          param.setValue(theInputDocRootName);
        }
      }
    }
  }
  
  /**
   * Returning null here makes updateInitParam do nothing in this class; subclasses override it to
   * search their own parameter list.
   */
  protected GNVServletParam getInitparam(String theParamName)
  {
    // NOOP
    return null;
  }

  public static GNVXObjectFactory getCurrentXObjectFactory()
  {
    return mCurrentGNVXObjectFactory;
  }
  public static void setCurrentXObjectFactory(GNVXObjectFactory currentGNVXObjectFactory)
  {
    mCurrentGNVXObjectFactory = currentGNVXObjectFactory;
  }

  /************************************************
  *
  *  abstract
  *
  ************************************************/
  public abstract void validate(StringBuffer results);

  /**
   * Returns the list of the name of the dynamic parameters, whose values
   * are regenerated by updateInitParams().
   * <p>
   * 
   * The default implementation returns an empty array.
   * 
   * @return an array of strings, representing the names of the dynamic parameters.
   */
  public String[] getDynamicParams()
  {
    return new String[0];
  }

  /**
   * Add the ant targets required for deployment of this deployable.
   * 
   * @param theTargets the list of targets to which to add.
   */
  public void addAntTarget(Hashtable theTargets)
  {
    // NOOP
  }

  /**
   * Creates an entry for the deployable provided with the list of all the deployables.
   * 
   * @see com.syrorio.b2b.rt.deploy2.IGNVDeployable#createEntry(com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler, com.syrorio.b2b.rt.deploy2.IGNVDeployable[])
   * 
   * @return true if an entry was created.
   */
  public abstract boolean createEntry(IGNVArchiveHandler handler, IGNVDeployable[] theDeployables) throws GNVException;
}
