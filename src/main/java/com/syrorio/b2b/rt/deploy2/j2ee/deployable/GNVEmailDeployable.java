package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import org.w3c.dom.Element;

/**
 * This class represents an exteNd Composer email based service trigger that invokes an 
 * exteNd Composer service.
 * 
 */

public class GNVEmailDeployable extends GNVServletDeployable
{
	/**
	 * The type of the email trigger.
	 */
	public static final String TYPE_NAME = "email";
	
	/**
	 * This is the prefix for setFullConnectionName. It is empty until setConnectionContext is
	 * called.
	 */
	private String msConnectionObjContext = "";
	
	
	/**
	 * Default constructor
	 */
	public GNVEmailDeployable()
	{		 
		// Protocol and mailbox are stored as servlet init params, so they are saved wherever the
		// init params are.
		setDescription("An exteNd Composer email based service trigger that invokes an exteNd Composer service");
	    setClassname("com.syrorio.b2b.xs.mail.GXSMailServiceRunner");	
		setProtocol("imap");		
		setMailbox("INBOX");       
		setLoadonstartup(1);
	}
	
	/**
	 * This always reports 1, whatever setLoadonstartup was given.
	 */
	public int getLoadonstartup()
	{
	    return 1;
	}
	
	/**
	 * Constructs a GNVEmailDeployable  from the specified 
	 * <code>GNVXObject</code>.
	 *
	 * @param xobject the exteNd Composer XService from which to create the 
	 * Deployable.
	 */
	public GNVEmailDeployable(GNVXObject xobject)
	{		
	    // The defaults come first, then the XService overrides the name, service and project.
	    this();
		setService(xobject.getName());
		setName(createName(xobject));						
		
		setProject(xobject.getProjectName());		   		        
	}

	/**
	 * Construct a GNVEmailDeployable using the given DOM element. This 
	 * is used for construction of a <code>GNVEmailDeployable</code> from deployable 
	 * descriptor XML.
	 *
	 * @param element the element from which to read.
	 * @throws GNVException 
	 */
	public GNVEmailDeployable(Element element) throws GNVException
	{
	    // This path does not run this class's default constructor, so the imap and INBOX defaults
	    // are not applied here.
	    super(element);
	}	
    
	/**
	 * Sets the value for Outputtype.
	 *
	 * @param outputType the value for Outputtype.
	 */
	public void setOutputtype(int outputType)
	{
	    // No-op for Messaging triggers.
	}
	
	/**
	 * Gets the value for Outputtype.
	 * @return the value for Outputtype
	 */
	public int getOutputtype()
	{
		// The output type is fixed at 3, and setOutputtype ignores its argument.
		return 3;
	}

	/**
	 * Gets the registered type for this deployable
	 *
	 * @return the registered type for this deployable
	 * @see GNVDeploymentDescriptor
	 */
	public String getType()
	{
		return TYPE_NAME;
	}

	/**
	 * Sets the email deployable's protocol.
	 *
	 * @param s the email deployable's protocol.
	 * 
	 * @command.parameter _tag="Protocol"
	 */
	public void setProtocol(String s)
	{        
	    setInitparamValue("protocol", s, true);	    
	}
	
	/**
	 * Gets the email deployable's protocol.
	 *
	 * @return the email deployable's protocol.
	 */
	public String getProtocol()
	{
	    return getInitparamValue("protocol");
	}

	/**
	 * Sets the email deployable's connection name.
	 *
	 * @param s the email deployable's connection name.
	 * 
	 */
	public void setConnectionName(String s)
	{     
	    setInitparamValue("connectionName", s, true);
	}
	
	/**
	 * Gets the email deployable's connection name.
	 *
	 * @return the email deployable's connection name.
	 */
	public String getConnectionName()
	{
	    return getInitparamValue("connectionName");
	}
	   
	/**
	 * Sets the mailbox of the email trigger.
	 *
	 * @param s the mailbox of the email trigger.
	 * 
	 * @command.parameter _tag="Mailbox"
	 */
	public void setMailbox(String s)
	{
		setInitparamValue("folder", s, true);
	}
	
	/**
	 * Gets the mailbox of this trigger.
	 *
	 * @return the mailbox of this trigger.
	 */
	public String getMailbox()
	{
		return getInitparamValue("folder");
	}
	
	/**
	 * Sets the polling interval.
	 *
	 * @param s the polling interval.
	 * 
	 * @command.parameter _tag="Polling Interval"
	 */
	public void setPollinginterval(String s)
	{
		setInitparamValue("polling_interval", s, true);
	}
	
	/**
	 * Gets the polling interval.
	 *
	 * @return the polling interval.
	 */
	public String getPollinginterval()
	{
		return getInitparamValue("polling_interval");
	}

	/**
	 * Sets the Maxsize of the email trigger.
	 *
	 * @param s the Maxsize of the email trigger.
	 * 
	 * @command.parameter _tag="Message size(KB)"
	 */
	public void setMaxsize(String s)
	{
		setInitparamValue("max_size", s, true);
	}
	
	/**
	 * Gets the Maxsize of the email trigger.
	 *
	 * @return the Maxsize of the email trigger.
	 */
	public String getMaxsize()
	{
		return getInitparamValue("max_size");
	}
	
	/**
	 * Read the internal state of this <code>GNVEmailDeployable</code> from the 
	 * specified DOM element.
	 *
	 * @param element the element from which to read.
	 * @exception GNVException thrown if there is an error reading the element.
	 */
	public void readFromDOM(Element element) throws GNVException
	{		
		super.readFromDOM(element);
		// DOM getAttribute returns "" for a missing attribute, so the connection name becomes ""
		// rather than null.
		setConnectionName(element.getAttribute("connectionName"));
	}

	/**
	 * Write the internal state of this <code>IGNVDeployable</code> to the 
	 * specified DOM element.
	 *
	 * @param element the element to which to write.
	 * @exception GNVException thrown if there is an error writing to the element.
	 */
	public void writeToDOM(Element element) throws GNVException
	{		
		super.writeToDOM(element);	
		
		element.setAttribute("connectionName", getConnectionName());
	}
        
	
	/**
	 * Creates and returns the <code>NviPropertyMap</code> used by Inspector for 
	 * this <code>GNVEmailDeployable</code>. The <code>NviPropertyMap</code> 
	 * returned contains key-value pairs for the following properties
	 * 
	 * <ul>
	 *    <li>Protocol</li>
	 *    <li>Mailbox</li>
	 * 	  <li>Pollinginterval</li>
	 *    <li>Maxsize</li>
	 * </ul> 
	 * 
	 * @return the <code>NviPropertyMap</code> used by Inspector
	 */
	public NviPropertyMap createPropertyMap()
	{
		 PIPropertyMap propertyMap = new PIPropertyMap(null);		 	
		 propertyMap.put("Protocol", getProtocol());
		 propertyMap.put("Mailbox", getMailbox());
		 propertyMap.put("Pollinginterval", getPollinginterval());
		 propertyMap.put("Maxsize", getMaxsize());	
		 return propertyMap;
	}
	
	/**
	 * Specifies whether certain types of deployables can put themselves 
	 * in their own bundle entries (jar, ear, etc). If this is not the case, 
	 * then they will be added to a bundle of the parent type such as 
	 * <code>GNVWebAppDeployable</code>.
	 *
	 * @return true if the deployable can package itself separately, false 
	 * otherwise.
	 */
	public boolean canCreateSeparateEntries()
	{
		return false;
	}
	
	/**
	 * Sets the context for connection component name. This info is needed to set 
	 * the full name off the connection component.
	 * @param s Fully qualified parent name
	 */
	public void setConnectionContext(String s)
	{
		msConnectionObjContext = s;
	}
	
	/**
	 * Sets the connection name with the context name and '.' separators.
	 *
	 * @param s The connection name.
	 * 
	 * @command.parameter ui= "MailConnectionProp" ; _tag="Connection"
	 * _showAsProperty="true"
	 */
	public void setFullConnectionName(String s)
	{
	    // For example, context "a/b" with s "Conn" gives "a.b.Conn". An empty context gives
	    // ".Conn".
	    StringBuffer buf = new StringBuffer(msConnectionObjContext);
	    buf.append('.');
	    buf.append(s);

		String sBuf = buf.toString();
		
		// Every '/' is replaced, both in the context and in s.
		if (sBuf.indexOf('/') != -1)
		{
		    sBuf = sBuf.replace('/', '.');
		}
	    setConnectionName(sBuf);
	}
	
	/**
	 * Returns the connection name. If the connection name is qualified with 
	 * the path, then strip it off.
	 * 
	 * @return String The name of a connection object without the path.
	 */
	public String getConnectionNameWithoutPath() 
	{
	    String connectionName = getConnectionName();
	    // Using > 0 means a name starting with '.' keeps its first segment. For example, ".Conn"
	    // is returned unchanged, while "a.b.Conn" becomes "Conn".
	    if (connectionName != null && connectionName.indexOf('.') > 0) 
	    {
	        connectionName = connectionName.substring(connectionName.lastIndexOf('.') +1);
	    }
	    return connectionName;
	}		
	
	public void validate(StringBuffer buf)
	{		
	  String mb = getMailbox();
	  // A mailbox is required only for imap, compared case-insensitively. A null protocol throws
	  // here.
	  if (GNVStringUtil.isEmpty(mb) && getProtocol().equalsIgnoreCase("imap"))
	  {
	    GNVMessage m = new GNVMessage("rt010903", null, new Object[]{getTypeDisplayName(), getName(), "Mailbox"});
	    buf.append(m.getDetail());
	  }
	  
	  try
	  {
	    // parseInt rejects null, empty text, decimals and values outside the int range. Any of
	    // these adds a "Polling Interval" message.
	    Integer.parseInt(getPollinginterval());
	  }
	  catch (NumberFormatException e)
	  {	  
        GNVMessage m = new GNVMessage("rt010904", null, new Object[]{getTypeDisplayName(), getName(), "Polling Interval"});
        buf.append(m.getDetail());
	  }
	  
	  try
	  {
	    Integer.parseInt(getMaxsize());
	  }
	  catch (NumberFormatException e)
	  {	  
        GNVMessage m = new GNVMessage("rt010904", null, new Object[]{getTypeDisplayName(), getName(), "Message Size"});
        buf.append(m.getDetail());
	  }
	 	 
	}	

}
