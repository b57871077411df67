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

import java.util.Map;

import org.w3c.dom.Element;

public class GNVSapserviceDeployable extends GNVServletDeployable
{
	public static final String TYPE_NAME = "sapservice";

	public GNVSapserviceDeployable()
	{
		super();
		setDescription("An exteNd Composer SAP based service trigger that invokes an exteNd Composer service");
		setClassname("com.syrorio.b2b.ee.sap.xs.GXSSAPServiceDeployer");
		// Load on startup is 1, and the service group count defaults to the string "1" stored as
		// the "servicegroupcount" init parameter.
		setLoadonstartup(1);
		setCount("1");
	}
	
	/**
	 * 
	 * Constructs a GNVSapserviceDeployable. Delegates to readFromDOM method with passed
	 * element.
	 * @param element Element which is reading from
	 * @throws GNVException
	 */
	public GNVSapserviceDeployable(Element element) throws GNVException {
		super(element);
	}
	
	/**
	 * Constructs a GNVSapserviceDeployable using passed xobject.
	 * @param xObj GNVXObject using which GNVSapserviceDeployable is being created.
	 */	
	public GNVSapserviceDeployable(GNVXObject xObj) {
		// this() applies the SAP defaults. The parent's initDefaults is not run on this path, so
		// converter, root name and output type init parameters are not set here.
		this();
		setName(createName(xObj));
		// The short description starts out equal to the composite name.
		setShortdescription(createName(xObj));
		setService(xObj.getName());
		setProject(xObj.getProjectName());
	}	

	/**
	 * The output type is fixed; the value passed in is ignored and getOutputtype always reports
	 * XHTML.
	 */
	public void setOutputtype(int type)
	{
		// No op
	}

	public int getOutputtype()
	{
		return OTYPE_XHTML;
	}

	/**
	 * Returns the type name of the Deployable.
	 * @return Type of the Deployable.
	 */	
	public String getType()
	{
		return TYPE_NAME;
	}
	
    public String getXObjectType() {
        return getType();
    }

    /**
	 * Sets the shortdescription of the servlet to given parameter 
	 */
	public void setShortdescription(String name)
	{
		setInitparamValue("servicedescription", name, true);
	}

	/**
	 * Gets the shortdescription of the servlet
	 */
	public String getShortdescription()
	{
		return getInitparamValue("servicedescription");
	}

	public void setCount(String count)
	{
		setInitparamValue("servicegroupcount", count, true);
	}

	public String getCount()
	{
		return getInitparamValue("servicegroupcount");
	}
	
	/**
	 * Reads the deployable from passed element.
	 * @param domInfo domInfo to use to read service information.
	 * @throws GNVException
	 */
	public void readFromDOM(Element domInfo) throws GNVException
	{
		super.readFromDOM(domInfo);
	}
	
	/**
	 * Writes the deployable to passed element.
	 * @param domInfo domInfo to write service information to 
	 * @throws GNVException
	 */	
	public void writeToDOM(Element domInfo) throws GNVException
	{
		super.writeToDOM(domInfo);
	}
	
	/**
	 * Creates a PropertyInspector Map with the short description and count parameters. 
	 */
	public NviPropertyMap createPropertyMap()
	{
		PIPropertyMap localMap = new PIPropertyMap(null);
		((Map)localMap).put("Shortdescription", getShortdescription());
		((Map)localMap).put("Count", getCount());
		return localMap;
	}

    /**
	 * Adds the servlet mapping for the SAP based service and returns true.
	 * @param handler Handler of the web application.
	 */
	protected boolean addCustomWebApp22Entries(IGNVArchiveHandler handler) throws GNVException
	{
		GNVWebApp22Handler localHandler = (GNVWebApp22Handler)handler;
        GNVWebApp22Writer localWriter = (GNVWebApp22Writer)handler.getWriter();
        // The mapping is context, ".", then service. For example context "cfg" and service "Order"
        // give "cfg.Order".
        StringBuffer mappingName = new StringBuffer().append(getContext());
		mappingName.append(".").append(getService());
		localWriter.setServletMapping(getServletName(), mappingName.toString());
        return true;
	}

	/**
	 * Returns false; separate entries are not created.
	 */
	public boolean canCreateSeparateEntries()
	{
		// Unlike the servlet base class, SAP triggers are not split into separate entries.
		return false;
	}
	
	/**
	 * Returns the display name of the Deployable for UI.
	 * @return Type of the Deployable.
	 */	
	public String getTypeDisplayName() {
		return "SAP Service Trigger";
	}	

	/**
	 * Validates objects before deployment via Deploy Manager.
	 * @param messageBuffer Message Buffer to add message, if the Validation fails.
	 */
	public void validate(StringBuffer messageBuffer)
	{
		if(GNVStringUtil.isEmpty(getShortdescription()))
    	{
    		messageBuffer.append(new GNVMessage("rt010903", null, new Object[]{getTypeDisplayName(), getName(), "Short Description"}).getDetail());
    	}
		// Count must parse as an int. A null or non-numeric value raises NumberFormatException and
		// adds the rt010904 message; a negative number passes.
		try	{
			Integer.parseInt(getCount());
		}
		catch (NumberFormatException nfe)
		{
			messageBuffer.append(new GNVMessage("rt010904", null, new Object[]{getTypeDisplayName(), getName(), "Count"}).getDetail());
		}
	}

}
