/*
 * Describes one adapter connection deployment and holds its connection name, log level, pool
 * sizes, b64conn value and adapter type, which readFromDOM and writeToDOM carry to and from
 * element attributes. createEntry picks the archive writer from the handler's type and fills in
 * resource adapter or enterprise plan settings, and each path then fires the handler's created and
 * should-create events. addAntTarget clones an existing build target for this connection and makes
 * the ear target depend on it. The JNDI context shared by the entry writers is the deployment
 * context joined to the connection name, shortened to a fingerprint when it is too long.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.ee.jca.rt.GNVBaseAdapterInterface;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVRar10Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVRar10MultipleHandler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVSSSWEarPlan13Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWLRar60Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWLRar60MultipleHandler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWLRar81Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWLRar81MultipleHandler;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVRar10Writer;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVSSSWEarPlan13Writer;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWLRar60Writer;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWLRar81Writer;
import com.syrorio.common.ui.inspector.NviPropertyMap;

import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVIwafDeployable extends GNVBaseJ2EEDeployable
{
  public static final String TYPE_NAME = "iwaf";

  private String msConnName;
  private String msLogLevel;
  /**
   * Pool sizes default to 1 and 10 for objects built with the no-argument constructor; readFromDOM
   * overwrites both.
   */
  private int miInitPoolSize = 1;
  private int miMaxPoolSize = 10;
  /**
   * Written unchanged as the ComposerContext property of the resource adapter and of the plan's
   * connection pool.
   */
  private String msB64Conn;
  private String msAdapterType;
  


  public GNVIwafDeployable ()
  {
  }

  /**
   * Populates the superclass state and every field of this class from the element's attributes.
   */
  public GNVIwafDeployable (Element element) throws GNVException
  {
    readFromDOM (element);
  }

  public String getXObjectType ()
  {
    return null;
  }

  /**
   * Write the attributes and nodes for the given element.
   *
   * @param element node in DOM for which this object is to be written
   */
  public void writeToDOM (Element element) throws GNVException
  {
    // Superclass attributes are written first, then this connection's six attributes, with the
    // pool sizes turned into decimal text.
    super.writeToDOM (element);

    element.setAttribute ("connectionname", getConnectionname());
    element.setAttribute ("loglevel", getLoglevel());
    element.setAttribute ("initpoolsize", ""+getInitpoolsize());
    element.setAttribute ("maxpoolsize", ""+getMaxpoolsize());
    element.setAttribute ("b64conn", getB64conn());
    element.setAttribute ("adaptertype", getAdaptertype());
  }

  /**
   * Read the attributes and nodes for the given element.
   *
   * @param element node in DOM for which this object is to be populated
   */
  public void readFromDOM (Element element) throws GNVException
  {
    super.readFromDOM (element);

    setConnectionname (element.getAttribute("connectionname"));
    setLoglevel (element.getAttribute("loglevel"));
    // A missing or non-numeric pool size attribute makes Integer.valueOf throw
    // NumberFormatException, which is not caught here.
    setInitpoolsize (Integer.valueOf(element.getAttribute("initpoolsize")).intValue());
    setMaxpoolsize (Integer.valueOf(element.getAttribute("maxpoolsize")).intValue());
    setB64conn (element.getAttribute("b64conn"));
    setAdaptertype (element.getAttribute("adaptertype"));
  }  
    
  /**
   * htTargets maps build target names to their elements; nothing is added when there is no
   * template target named iway-rar.
   */
  public void addAntTarget (Hashtable htTargets)
  {
    Element oTemp = (Element) htTargets.get("iway-rar");
    if (oTemp == null) return;

    // the iway-rar target is used as a template: a filled-in clone is appended for this connection
    Element oIwafRar = (Element)oTemp.cloneNode(true);
    // Placeholders are replaced throughout the clone before the name is set, so the name attribute
    // ends as exactly the connection name whatever the template held.
    fillTemplate (oIwafRar, getConnectionname());
    Attr oName = oIwafRar.getAttributeNode("name");
    oName.setValue (getConnectionname());
  
    Node oNodeLocation = oTemp.getParentNode();
    // The clone is appended to the template's parent as a sibling, so each connection adds its own
    // target and the template stays untouched.
    oNodeLocation.appendChild (oIwafRar);
    Element ear = (Element)htTargets.get("ear");
    if (ear != null)
    {
      Attr attr = ear.getAttributeNode("depends");
      // Appends the connection name to the ear target's dependency list; for example depends a,b
      // with connection Sales becomes a,b,Sales.
      attr.setValue(attr.getValue()+","+getConnectionname());
    }
  }
      
  /**
   * Walks the element and its descendant elements depth first, passing each attribute value
   * through GNVStringUtil.replaceText with the --iway-rar-- placeholder and the connection name;
   * text and other non-element children are left as they are.
   */
  private void fillTemplate (Element oElement, String sConnname)
  {
    NamedNodeMap oAttributes = oElement.getAttributes();
    for (int i = 0; i < oAttributes.getLength(); i++)
    {
      Attr attr = (Attr) oAttributes.item(i);
      attr.setValue (GNVStringUtil.replaceText (new StringBuffer(attr.getValue()), "--iway-rar--", sConnname).toString());
    }
    NodeList oNodes = oElement.getChildNodes();
    for (int i = 0; i < oNodes.getLength(); i++)
    {
      Node oNode = oNodes.item(i);
      if (oNode instanceof Element)
        fillTemplate ((Element) oNode, sConnname);
    }
  }
  
    
    
  public String getType ()
  {
    return TYPE_NAME;
  }

  public NviPropertyMap createPropertyMap()
  {
    return null;
  }


  public String getTypeDisplayName()
  {
    return null;
  }

  public void validate (StringBuffer sbErrors)
  {
  }


  public String getAdaptertype()
  {
    return msAdapterType;
  }
  
  public void setAdaptertype (String adaptertype)
  {
    msAdapterType = adaptertype;
  }

  public String getConnectionname ()
  {
    return msConnName;
  }
  public void setConnectionname (String sConn)
  {
    msConnName = sConn;
  }
  
  public String getLoglevel()
  {
    return msLogLevel;
  }
  
  public void setLoglevel(String loglevel)
  {
    msLogLevel = loglevel;
  }
  
  public int getInitpoolsize()
  {
    return miInitPoolSize;
  }
  
  public void setInitpoolsize(int initpoolsize)
  {
    miInitPoolSize = initpoolsize;
  }
  
  public int getMaxpoolsize()
  {
    return miMaxPoolSize;
  }
  
  public void setMaxpoolsize(int maxpoolsize)
  {
    miMaxPoolSize = maxpoolsize;
  }
  
  public String getB64conn()
  {
    return msB64Conn;
  }
  
  public void setB64conn(String b64conn)
  {
    msB64Conn = b64conn;
  }
  
  /**
   * Dispatches on the handler's runtime type, trying the checks in the order shown so the first
   * match wins; a handler of any other type gets no entry and false is returned.
   */
  public boolean createEntry (IGNVArchiveHandler handler) throws GNVException
  {
    boolean bOK = false;
    if (handler instanceof GNVSSSWEarPlan13Handler)
      bOK = createSSSWEarPlan13Entry (handler);
    else if (handler instanceof GNVRar10MultipleHandler)
      bOK = createRar10Entry(handler);
    else if (handler instanceof GNVWLRar60MultipleHandler)
      bOK = createWLRar60Entry(handler);
    else if (handler instanceof GNVWLRar81MultipleHandler)
      bOK = createWLRar81Entry(handler);
      
    return bOK;
  }
  
  /**
   * The other deployables are ignored because the entry depends only on this connection.
   */
  public boolean createEntry (IGNVArchiveHandler handler, IGNVDeployable[] deployables) throws GNVException
  {
    return createEntry (handler);
  }
  
  
  
  
  /**
   * Add the resource adapter settings for this connection to its archive.
   * 
   * @param handler archive handler
   * @return the successful status of the operation
   */
  protected boolean createWLRar60Entry (IGNVArchiveHandler handler) throws GNVException
  {
    GNVWLRar60MultipleHandler mHandler = (GNVWLRar60MultipleHandler) handler;
    // The multiple handler keeps one archive handler per connection, looked up by connection name,
    // so this writer affects only this connection's archive.
    GNVWLRar60Handler rHandler = (GNVWLRar60Handler) mHandler.getArchiveHandler (getConnectionname());
    GNVWLRar60Writer oWriter = (GNVWLRar60Writer) rHandler.getWriter();
    
    oWriter.setConnectionFactoryName ("IWAFJCA10");
    // For example context proj and connection Sales give EIS/proj.Sales.
    oWriter.setJNDIName ("EIS/"+getJNDIContext());
    
    oWriter.setPoolParams (getInitpoolsize(), getMaxpoolsize(), 1, false, 200, -1, -1);
    
    oWriter.setLogging (true, "");
 
    // Events fire only after the writer is fully configured, telling the handler that this
    // deployable was added and that its archive should be created.
    mHandler.fireDeployableWasCreated(this);
    mHandler.fireArchiveShouldCreate();
    
    return true;
  } 
  
  
  /**
   * Same steps as createWLRar60Entry, but with the WLRar81 handler and writer classes.
   */
  protected boolean createWLRar81Entry (IGNVArchiveHandler handler) throws GNVException
  {
    GNVWLRar81MultipleHandler mHandler = (GNVWLRar81MultipleHandler) handler;
    GNVWLRar81Handler rHandler = (GNVWLRar81Handler) mHandler.getArchiveHandler (getConnectionname());
    GNVWLRar81Writer oWriter = (GNVWLRar81Writer) rHandler.getWriter();
    
    oWriter.setConnectionFactoryName ("IWAFJCA10");
    oWriter.setJNDIName ("EIS/"+getJNDIContext());
    
    oWriter.setPoolParams (getInitpoolsize(), getMaxpoolsize(), 1, false, 200, -1, -1);
    
    oWriter.setLogging (true, "");
 
    mHandler.fireDeployableWasCreated(this);
    mHandler.fireArchiveShouldCreate();
    
    return true;
  } 
  
  
  
  protected boolean createRar10Entry (IGNVArchiveHandler handler) throws GNVException
  {
    GNVRar10MultipleHandler mHandler = (GNVRar10MultipleHandler) handler;
    GNVRar10Handler rHandler = (GNVRar10Handler) mHandler.getArchiveHandler (getConnectionname());
    GNVRar10Writer oWriter = (GNVRar10Writer) rHandler.getWriter();
    
    // Fills the resource adapter descriptor with fixed identification values and adapter classes,
    // then adds this connection's settings as config properties.
    oWriter.setDisplayName ("IWAFJCA10");
    oWriter.setVendorName ("IWAY Software");
    oWriter.setSpecVersion ("1.0");
    oWriter.setEISType ("IWAF");
    oWriter.setVersion ("1.0");
    oWriter.setLicense ("", false);
    
    oWriter.setResourceAdapter ("com.ibi.afjca.novell.ExtendManagedConnectionFactory", "javax.resource.cci.ConnectionFactory", "com.ibi.afjca.novell.ExtendConnectionFactory", "javax.resource.cci.Connection", "com.ibi.afjca.novell.IWAFConnection", "NoTransaction", true);
    
    oWriter.addRAConfigProperty ("Composer context", "ComposerContext", "java.lang.String", getB64conn());
    oWriter.addRAConfigProperty ("Logging level", "LogLevel", "java.lang.String", getLoglevel());
    oWriter.addRAConfigProperty ("Adapter List", "AdapterList", "java.lang.String", getAdaptertype());
    // Pool sizes are declared as java.lang.Integer but passed as decimal text, for example 1 and
    // 10 with the defaults.
    oWriter.addRAConfigProperty ("Minimum connections", "minConnections", "java.lang.Integer", ""+getInitpoolsize());
    oWriter.addRAConfigProperty ("Maximum connections", "maxConnections", "java.lang.Integer", ""+getMaxpoolsize());
    
    // the JNDI name uses the eis/ prefix
    oWriter.addRAConfigProperty ("JNDI name", "jndi_name", "java.lang.String", "eis/"+getJNDIContext());
    
    oWriter.addRAAuthMechanism ("Basic authentication", "BasicPassword", "javax.resource.spi.security.PasswordCredential");    

    mHandler.fireDeployableWasCreated(this);
    mHandler.fireArchiveShouldCreate();
    
    return true;
  } 
  
  
  
  protected boolean createSSSWEarPlan13Entry (IGNVArchiveHandler handler) throws GNVException
  {
    GNVSSSWEarPlan13Handler sHandler = (GNVSSSWEarPlan13Handler) handler;
    GNVSSSWEarPlan13Writer oWriter = (GNVSSSWEarPlan13Writer) handler.getWriter();
    
    // The module URI, for example Sales.rar for connection Sales, keys the module, its pool and
    // each pool property, so every call below must use the same value.
    String sModuleUri = getConnectionname()+".rar";
    // The plan uses the bare JNDI context, without the EIS prefix that the resource adapter paths
    // add.
    String sJNDI = getJNDIContext();
    
    oWriter.addRarJarModule ("1.0", true, sModuleUri, getConnectionname(), null);
    oWriter.addRarJarConnectionPool (sModuleUri, sJNDI, "system", "security", false, getInitpoolsize(), getMaxpoolsize(), 99, 99, 3);
    oWriter.setRarJarConnectionPoolProperty (sModuleUri, sJNDI, "ComposerContext", getB64conn());
    oWriter.setRarJarConnectionPoolProperty (sModuleUri, sJNDI, "LogLevel", getLoglevel());
    oWriter.setRarJarConnectionPoolProperty (sModuleUri, sJNDI, "AdapterList", getAdaptertype());
 
    sHandler.fireDeployableWasCreated(this);
    sHandler.fireArchiveShouldCreate();
    
    return true;
  } 

 

  protected String getJNDIContext()
  {
    // For example context proj and connection Sales give proj.Sales, which is ten characters long
    // and so is returned unchanged.
    String sJNDI = getContext()+"."+getConnectionname();
    // names longer than 32 characters are replaced by a fingerprint
    if (sJNDI.length() > 32)
      sJNDI = GNVBaseAdapterInterface.getTextFingerprint (sJNDI);

    return sJNDI;
  }
  
  public boolean equals (Object oOther)
  {
    // Objects of other types fall back to the superclass comparison.
    if (!(oOther instanceof GNVIwafDeployable))
      return super.equals (oOther);
    
    // Connection names compare without regard to case, so Sales and SALES count as the same
    // deployable.
    return (((GNVIwafDeployable)oOther).getConnectionname().equalsIgnoreCase(getConnectionname()));
  }
}
