package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import org.w3c.dom.Element;

/**
 * This class represents an exteNd Composer file service trigger.
 *                                    
 * 
 */

public class GNVFileDeployable extends GNVServletDeployable
{
	/**
	 * The type of the file trigger.
	 */
	public static final String TYPE_NAME = "file";

	/**
	 * Default constructor
	 */
	public GNVFileDeployable()
	{
	  setDescription("An exteNd Composer file service trigger.");
	  // The file trigger carries no servlet type.
	  setServlettype(null);
	  setClassname("com.syrorio.b2b.xs.service.trigger.GXSFileTrigger");
	  // All of these defaults are stored as servlet init params under the same names that
	  // writeToDOM uses as attributes.
	  setInputtype("Content As XML");
	  setEncoding("UTF8");
	  setRootnode("Root");
	  // The interval is kept as text, and only validate checks that it parses as an int.
	  setPollinginterval("10");
      setSourcedir("../source");    
      setDestinationdir("../dest"); 
	
	  setLoadonstartup(1);
	}

		
	/**
	 * Construct a GNVFileDeployable using the given DOM element. This 
	 * is used for construction of a <code>GNVFileDeployable</code> from deployable 
	 * descriptor XML.
	 *
	 * @param element the element from which to read.
	 * @throws GNVException 
	 */
	public GNVFileDeployable(Element element) throws GNVException
	{
		// The defaults above are not applied on this path. The values come from the element
		// instead.
		super(element);
	}
	
	/**
	 * Constructs a GNVFileDeployable from the specified 
	 * <code>GNVXObject</code>.
	 *
	 * @param xobject the exteNd Composer XService from which to create the 
	 * Deployable.
	 */
	public GNVFileDeployable(GNVXObject xobject)
	{		
	    // The defaults come first, then the XService sets the name, service and project.
	    this();
		setName(createName(xobject));		
		setService(xobject.getName());			
		setProject(xobject.getProjectName());		   		        
	}
    	
		
	/**
	 * Sets the source directory for this <code>GNVFileDeployable</code>.
	 *
	 * @param s the source directory for this <code>GNVFileDeployable</code>.
	 * 
	 * @command.parameter _tag="Source Directory"
	 */
	public void setSourcedir(String s)
	{        
	    setInitparamValue("Sourcedir", s, true);
	}
	
	/**
	 * Gets the source directory for this <code>GNVFileDeployable</code>.
	 *
	 * @return the source directory for this <code>GNVFileDeployable</code>.
	 */
	public String getSourcedir()
	{
	    return getInitparamValue("Sourcedir");
	}
	
	/**
	 * Sets the destination dir for this <code>GNVFileDeployable</code>.
	 *
	 * @param s the destination dir for this <code>GNVFileDeployable</code>.
	 * 
	 * @command.parameter _tag="Destination Directory"
	 */
	public void setDestinationdir(String s)
	{       
	    setInitparamValue("Destinationdir", s, true);
	}
	
	/**
	 * Gets the destination dir for this <code>GNVFileDeployable</code>.
	 *
	 * @return the destination dir for this <code>GNVFileDeployable</code>.
	 */
	public String getDestinationdir()
	{
	    return getInitparamValue("Destinationdir");
	}
	
	/**
	 * Sets the input type of this Trigger.
	 *
	 * @param s the input type of this Trigger.
	 * 
	 * @command.parameter _tag="Input Type"
	 */
	public void setInputtype(String s)
	{
	   setInitparamValue("Inputtype", s, true); 
	}

	/**
	 * Gets the input type of this Trigger.
	 *
	 * @return the input type of this Trigger.
	 */
	public String getInputtype()
	{
	   return getInitparamValue("Inputtype");
	}
	
	/**
	 * Sets the encoding of this Trigger.
	 *
	 * @param s the encoding of this Trigger.
	 * @command.parameter _tag="Encoding"
	 */
	public void setEncoding(String s)
	{
	    setInitparamValue("Encoding", s, true); 
	}

	/**
	 * Gets the encoding of this Trigger.
	 *
	 * @return the encoding of this Trigger.
	 */
	public String getEncoding()
	{
	   return getInitparamValue("Encoding");
	}
	
	/**
	 * Sets the root node that has to be processed.
	 *
	 * @param s the root node that has to be processed.
	 * @command.parameter _tag="Root Node"
	 */
	public void setRootnode(String s)
	{
		setInitparamValue("Rootnode", s, true);
	}
	
	/**
	 * Gets the root node that has to be processed.
	 *
	 * @return the root node that has to be processed.
	 */
	public String getRootnode()
	{
		return getInitparamValue("Rootnode");
	}
	
	/**
	 * Sets the polling interval.
	 *
	 * @param s the polling interval.
	 * @command.parameter _tag='Polling Interval(s)'
	 */
	public void setPollinginterval(String s)
	{
		setInitparamValue("Pollinginterval", s, true);
	}
	
	/**
	 * Gets the polling interval.
	 *
	 * @return the polling interval.
	 */
	public String getPollinginterval()
	{
		return getInitparamValue("Pollinginterval");
	}

	/**
	 * Write the internal state of this <code>GNVFileDeployable</code> to the 
	 * specified DOM element.
	 *
	 * @param element the element to which to write.
	 * @throws GNVException 
	 */

	public void writeToDOM(Element element) throws GNVException
	{
		super.writeToDOM(element);	
		
		// These attributes are written in addition to what the parent writes, and readFromDOM
		// reads them back by the same names.
		element.setAttribute("Sourcedir", getSourcedir());    			
	    element.setAttribute("Destinationdir", getDestinationdir());   
		element.setAttribute("Inputtype", getInputtype());
		element.setAttribute("Encoding", getEncoding());   
		element.setAttribute("Rootnode", getRootnode());
		element.setAttribute("Pollinginterval", getPollinginterval());		
	}

	/**
	 * Read the internal state of this <code>GNVFileDeployable</code> from the 
	 * specified DOM element.
	 *
	 * @param element the element from which to read.
	 * @throws GNVException 
	 */

	public void readFromDOM(Element element) throws GNVException
	{
	    super.readFromDOM(element);
	    // An absent attribute comes back as "" from DOM getAttribute. That "" replaces the value,
	    // and validate later reports it as missing.
	    setSourcedir(element.getAttribute("Sourcedir"));  
		setDestinationdir(element.getAttribute("Destinationdir"));    
	    setInputtype(element.getAttribute("Inputtype"));
		setEncoding(element.getAttribute("Encoding"));
		setRootnode(element.getAttribute("Rootnode"));
		setPollinginterval(element.getAttribute("Pollinginterval"));
		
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
	 * Creates and returns the <code>NviPropertyMap</code> used by Inspector for 
	 * this <code>GNVFileDeployable</code>. 
	 * 
	 * @return the <code>NviPropertyMap</code> used by Inspector
	 */
	public NviPropertyMap createPropertyMap()
	{
		 PIPropertyMap propertyMap = new PIPropertyMap(null);		 	
		 propertyMap.put("Sourcedir", getSourcedir());
		 propertyMap.put("Destinationdir", getDestinationdir());
		 propertyMap.put("Inputtype", getInputtype());
		 propertyMap.put("Encoding", getEncoding());
		 propertyMap.put("Rootnode", getRootnode());
		 propertyMap.put("Pollinginterval", getPollinginterval());	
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
		
	public void validate(StringBuffer buf)
	{
	  String src = getSourcedir();
	  String dest = getDestinationdir();
	  
	  if (GNVStringUtil.isEmpty(src))
	  {	  
        GNVMessage m = new GNVMessage("rt010903", null, new Object[]{getTypeDisplayName(), getName(), "Source Directory"});
        buf.append(m.getDetail());
	  }
	  if (GNVStringUtil.isEmpty(dest))
	  {
        GNVMessage m = new GNVMessage("rt010903", null, new Object[]{getTypeDisplayName(), getName(), "Destination Directory"});
        buf.append(m.getDetail());
	  }
	  // The comparison is an exact string match, so "../a" and "../a/" count as different
	  // directories.
	  if (!GNVStringUtil.isEmpty(src) && !GNVStringUtil.isEmpty(dest) && src.equals(dest))
	  {
        GNVMessage m = new GNVMessage("rt010905", null, new Object[]{getTypeDisplayName(), getName()});
        buf.append(m.getDetail());
	  }
	  
	  if (GNVStringUtil.isEmpty(getRootnode()))
	  {
        GNVMessage m = new GNVMessage("rt010903", null, new Object[]{getTypeDisplayName(), getName(), "Root Node"});
        buf.append(m.getDetail());
	  }
	  try
	  {
	    // parseInt rejects null, empty text, decimals and values outside the int range.
	    Integer.parseInt(getPollinginterval());
	  }
	  catch (NumberFormatException e)
	  {	  
        GNVMessage m = new GNVMessage("rt010904", null, new Object[]{getTypeDisplayName(), getName(), "Polling Interval"});
        buf.append(m.getDetail());
	  }		  
	}	

}
