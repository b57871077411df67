/*
 * Configures a servlet deployment that starts a JMS service trigger for one service, keeping the
 * short description and count as init parameters rather than as fields. The servlet is mapped to
 * the context joined to the service name, and validate reports an empty short description or a
 * count that is not an integer.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWebApp22Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWebApp22Writer;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import org.w3c.dom.Element;

public class GNVJmsserviceDeployable extends GNVServletDeployable
{
  public static final String TYPE_NAME = "jmsservice";

  /**
   * Sets the fixed servlet class, load-on-startup 1 and a count of 1.
   */
  public GNVJmsserviceDeployable ()
  {
    // don't internationalize text below
    setDescription ("An exteNd Composer JMS based service trigger that invokes an exteNd Composer service");
    setClassname ("com.syrorio.b2b.ee.jms.xs.GXSJMSServiceDeployer");
    setLoadonstartup (1);
    setCount ("1");
  }
  
  public GNVJmsserviceDeployable (Element element) throws GNVException
  {
    super (element);
  }
  
  /**
   * The name and the short description both come from createName, while the service is the
   * object's own name.
   */
  public GNVJmsserviceDeployable (GNVXObject oXObject)
  {
    this();
    setName (createName(oXObject));
    setShortdescription(createName(oXObject));
    setService (oXObject.getName());
    setProject (oXObject.getProjectName());
  }  
  
  // the output type is fixed; setting it has no effect
  public void setOutputtype (int output)
  {
  }
  
  /**
   * Returns 3 whatever setOutputtype was given.
   */
  public int getOutputtype ()
  {
    return 3;
  }

  public String getType ()
  {
    return TYPE_NAME;
  }

  public String getXObjectType ()
  {
    return getType();
  }

  /**
   * Stored as the servicedescription init parameter, so the value goes into the servlet's
   * configuration and not into a field.
   */
  public void setShortdescription (String shortdescription)
  {
    setInitparamValue ("servicedescription", shortdescription, true);
  }

  public String getShortdescription ()
  {
    return getInitparamValue ("servicedescription");
  }

  /**
   * Kept as text in the servicegroupcount init parameter; validate checks that it parses as an
   * int.
   */
  public void setCount (String count)
  {
    setInitparamValue ("servicegroupcount", count, true);
  }

  public String getCount ()
  {
    return getInitparamValue ("servicegroupcount");
  }

  /**
   * Read the attributes and nodes for the given element.
   *
   * @param element node in DOM for which this object is to be populated
   */
  public void readFromDOM (org.w3c.dom.Element element) throws GNVException
  {
    super.readFromDOM (element);
  }

  /**
   * Write the attributes and nodes for the given element.
   *
   * @param element node in DOM for which this object is to be written
   */
  public void writeToDOM (org.w3c.dom.Element element) throws GNVException
  {
    super.writeToDOM (element);
  }

  public NviPropertyMap createPropertyMap()
  {
    PIPropertyMap oMap = new PIPropertyMap(null);
    oMap.put ("Shortdescription", getShortdescription());
    oMap.put ("Count", getCount());

    return oMap;
  }

  protected boolean addCustomWebApp22Entries (IGNVArchiveHandler handler) throws GNVException
  {
    GNVWebApp22Handler wHandler = (GNVWebApp22Handler) handler;
    GNVWebApp22Writer  oWriter = (GNVWebApp22Writer) handler.getWriter();
    
    // For example context proj and service Orders map the servlet to proj.Orders.
    String mapping = getContext()+"."+getService();

    oWriter.setServletMapping(getServletName(),mapping);
    
    return true;
  }
  
  public boolean canCreateSeparateEntries ()
  {
    return false;
  }

  public String getTypeDisplayName ()
  {
    return "JMS Service Trigger";
  }

    public void validate(final StringBuffer errorMsgs)
    {
       // Both checks always run, so one call can append two messages.
       if (GNVStringUtil.isEmpty(getShortdescription()))
            errorMsgs.append(new GNVMessage("rt010903", null, new Object[]
                                          {getTypeDisplayName(), getName(), "Short Description"}).getDetail());

      try {
          // A null count also makes Integer.parseInt throw NumberFormatException and is reported
          // in the same way.
          Integer.parseInt(getCount());
      } catch (NumberFormatException nfe) {
           errorMsgs.append(new GNVMessage("rt010904", null, new Object[]
                                         {getTypeDisplayName(), getName(), "Count"}).getDetail());
      }
    }  
}
