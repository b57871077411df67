package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.common.ui.inspector.NviPropertyMap;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVServletDeployable extends GNVBaseServletDeployable
{
	// Output Type
	private int miOutputType;
	
	// Language Option Code
	private int miLanguageOptionCode;
	
	private String msXSLResourceName;

    public static final String STYPE_PARAMS = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams";
    public static final String STYPE_MIME = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpMultiPartRequest";
    public static final String STYPE_HTMLFORM = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpSpecificParam";
    public static final String STYPE_HTTPPOST = "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpContent";

    public static final String SNAME_PARAMS = "WithServiceUsingParam";
    public static final String SNAME_MIME = "WithServiceUsingFile";
    public static final String SNAME_HTMLFORM = "WithServicePostContent";
    public static final String SNAME_HTTPPOST = "WithServiceUsingContent";

    public static final String ESNAME_PARAMS = "WithEJBServiceUsingParam";
    public static final String ESNAME_MIME = "WithEJBServiceUsingFile";
    public static final String ESNAME_HTMLFORM = "WithEJBServicePostContent";
    public static final String ESNAME_HTTPPOST = "WithEJBServiceUsingContent";
    
	public static final String TRIGGER_TYPE = "Servlet";
	public static final String TYPE_NAME = "servlet";

	public static final int OTYPE_XML = 1;
	public static final int OTYPE_HTML_PI = 2;
	public static final int OTYPE_XHTML = 3;
	public static final int OTYPE_HTML = 4;
	public static final int OTYPE_XHTML_SERVER = 5;
	public static final int OTYPE_XHTML_CLIENT_IF_CAPABLE = 6;

	public static final String DEFAULT_ROOT = "ROOT";
	public static final String DEFAULT_CLASS = "com.syrorio.b2b.xs.service.GXSServiceRunnerEx";

	public static final HashMap mServletNameSuffix =  new HashMap();
	public static final HashMap mEJBServletNameSuffix =  new HashMap();

    static {
		// Both maps are keyed by the same four converter class names as the STYPE constants.
		// getServletName appends the matching suffix, so a servlet type outside these keys has no
		// suffix entry.
		mServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams", SNAME_PARAMS);
		mServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpMultiPartRequest", SNAME_MIME);
		mServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpSpecificParam", SNAME_HTMLFORM);
		mServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpContent", SNAME_HTTPPOST);
		mEJBServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams", ESNAME_PARAMS);
		mEJBServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpMultiPartRequest", ESNAME_MIME);
		mEJBServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpSpecificParam", ESNAME_HTMLFORM);
		mEJBServletNameSuffix.put("com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpContent", ESNAME_HTTPPOST);
    }

    // Default Constructor
	public GNVServletDeployable()
	{
		super();
	}
	
	/**
	 * Only the GNVXObject constructor calls this. The Element constructor relies on readFromDOM to
	 * populate the same init parameters.
	 */
	private void initDefaults()
	{
		setInitparamValue("xcs_servicetype", "NORMAL", true);
		setDescription("An exteNd Composer servlet based service trigger that invokes an exteNd Composer service");
		setClassname(DEFAULT_CLASS);
		setOutputtype(OTYPE_XML);
		setRootname(DEFAULT_ROOT);
		setServlettype(STYPE_PARAMS);
		setXSLResourceName("");
	}
	
	/**
	 * 
	 * Constructs a GNVServletDeployable. Delegates to readFromDOM method with passed
	 * element.
	 * @param element Element which is reading from
	 * @throws GNVException
	 */
	public GNVServletDeployable(Element element) throws GNVException {
		super(element);
	}

	/**
     * GNVServletDeployable constructor
     * 
     * This constructor has specialized logic for GNVServiceComponents.
     * 
     * @param xObj
     */
	public GNVServletDeployable(GNVXObject xObj)
	{
		super(xObj);
 	
		initDefaults();
		
		if (xObj instanceof GNVServiceComponent)
		{
			GNVComponent msc = (GNVServiceComponent)xObj;
			String root = DEFAULT_ROOT;
			String rootEntry = msc.getInputDocument().getDOMRootName();
			// An empty or missing root name falls back to "ROOT".
			if( rootEntry == null || rootEntry.length() == 0 )
			{
				setRootname(DEFAULT_ROOT);
			}
			else 
			{
				Document doc = msc.getInputDoc();
				String namespaceURI = doc.getDocumentElement().getNamespaceURI();
				
				// A namespaced root is stored as namespace URI, ":", then local name, for example
				// "urn:x" and "Order" give "urn:x:Order".
				if (namespaceURI != null && namespaceURI.length() > 0)
				{
					String rootName = doc.getDocumentElement().getLocalName();
					StringBuffer rName = new StringBuffer(namespaceURI);
					rName.append(":").append(rootName);
					rootEntry = rName.toString();
				}
				
				setRootname(rootEntry);
			}
		}
		// The servlet type is reset to the parameter converter after all root-name handling,
		// regardless of the branch taken.
		setServlettype(STYPE_PARAMS);
	}

	public String getServletName()
	{
		String type = getType();
		// For example name "Proj/Order", type "servlet", the parameter converter and URL pattern
		// "order" give "Proj/Order_servletWithServiceUsingParam_order". Subclass types skip the
		// suffix, for example "Proj/Order_sapservice_order".
		String servletName = new StringBuffer().append(getName()).append("_").append(type).toString();
		
    	if (type.equals(TYPE_NAME))
    	{
    		// Requires the "xcs_servicetype" init parameter to exist. "EJB" selects the EJB suffix
    		// map; any other value selects the plain map.
    		if (getInitparam("xcs_servicetype").getValue().equals("EJB"))
    			servletName = new StringBuffer(servletName).append(mEJBServletNameSuffix.get(getServlettype()).toString()).toString();
    		else
    			servletName = new StringBuffer(servletName).append(mServletNameSuffix.get(getServlettype()).toString()).toString();
    			
    	}

    	servletName = new StringBuffer(servletName).append("_").append(getUrlpattern()).toString();
		return servletName;
	}

	public void setServlettype(String type)
	{
		setInitparamValue("converterclassname",type, true);
	}

	public String getServlettype()
	{
		return getInitparamValue("converterclassname");
	}

	/**
	 * Set the name of the XML root entry
	 */
	public void setRootname(String name)
	{
		setInitparamValue("rootname", name, true);
	}

	/**
	 * Request the name of the XML root entry
	 */
	public String getRootname()
	{
		return getInitparamValue("rootname");
	}

	/**
	 * Specifies the output type and sets the matching transform and output type
	 * init parameters.
	 */
	public void setOutputtype(int type)
	{
		miOutputType = type;
		// Force the Transform into HTML attribute if we are targetting HTML
		if(	miOutputType == OTYPE_HTML_PI || 
				miOutputType == OTYPE_XHTML || 
				miOutputType == OTYPE_XHTML_SERVER || 
				miOutputType == OTYPE_XHTML_CLIENT_IF_CAPABLE ||
				miOutputType == OTYPE_HTML)
		{
			setInitparamValue("transform_into_html", "true", true);
		}
		else setInitparamValue("transform_into_html", "false", true);

		// Codes not listed in the switch keep the "HTML" label while transform_into_html is
		// "false".
		String outputType = "HTML";
		switch(miOutputType)
		{
		case OTYPE_XML:
			outputType = "XML";
			break;
		case OTYPE_HTML_PI:
			outputType = "HTML via PI";
			break;
		case OTYPE_XHTML:
			outputType = "XHTML";
			break;
		case OTYPE_HTML:
			outputType = "HTML";
			break;
		case OTYPE_XHTML_SERVER:
			outputType = "XHTML SERVER";
			break;
		case OTYPE_XHTML_CLIENT_IF_CAPABLE:
			outputType = "XHTML CLIENT IF CAPABLE";
			break;
		}

		setInitparamValue("output_type", outputType, true);
	}

	public int getOutputtype()
	{
		return miOutputType;
	}
	
	/**
	 * Set the XSL resource name to be used to create content.
	 * 
	 * @param value
	 */
	public void setXSLResourceName(String value)
	{
		msXSLResourceName = value;
		// The field and the init parameter are kept in step so that the DOM and the property map
		// see the same value.
		setInitparamValue("xsl_resource_name", value, true);
	}
	
	/**
	 * Retrieve the XSL resource name to be used to create content.
	 * 
	 * @return the XSL resource name
	 */
	public String getXSLResourceName() {
		return msXSLResourceName;
	}

	/**
	 * Sets the language option code that the servlet runner will use 
	 */
	public void setLanguageOptionCode(int optionCode)
	{
		miLanguageOptionCode = optionCode;
		// The code is stored as its decimal string, for example 2 becomes "2".
		setInitparamValue("language_option_code", Integer.toString(miLanguageOptionCode), true);
	}
	
	/**
	 * Request the specific language option code for this servlet 
	 */
	public int getLanguageOptionCode()
	{
		return miLanguageOptionCode;
	}

	public void writeToDOM(Element domInfo) throws GNVException
	{
		super.writeToDOM(domInfo);
		
		// Write the outputtype, xslresourcename & languageoptioncode attributes
		domInfo.setAttribute("outputtype", ""+getOutputtype());
		domInfo.setAttribute("xslresourcename", ""+getXSLResourceName());
		domInfo.setAttribute("languageoptioncode", ""+getLanguageOptionCode());
	}
	
	public void readFromDOM(Element domInfo) throws GNVException
	{
		super.readFromDOM(domInfo);

		// Get the outputtype, xslresourcename & languageoptioncode attributes
		setOutputtype(Integer.parseInt(domInfo.getAttribute("outputtype")));
		setXSLResourceName(domInfo.getAttribute("xslresourcename"));
		try {
			setLanguageOptionCode(Integer.parseInt(domInfo.getAttribute("languageoptioncode")));
		} catch (Exception e) {
			setLanguageOptionCode(0);
		}
	}

	public String getType()
	{
		return TYPE_NAME;
	}
	
	public void setOutputTypeProp(String type)
	{
		// The property arrives as a string and must parse as an int, otherwise
		// NumberFormatException propagates.
		setOutputtype(Integer.parseInt(type));
	}
	
	    
	/**
	 * Creates a PropertyInspector Map for Servlet from the base map, adding the servlet type,
	 * output type & XSL resource name. 
	 */
	public NviPropertyMap createPropertyMap()
	{
		NviPropertyMap localMap = super.createPropertyMap();
		((Map)localMap).put("Servlettype", getServlettype());
		
		((Map)localMap).put("OutputTypeProp", ""+getOutputtype());
		((Map)localMap).put("XSLResourceProp", ""+getXSLResourceName());
		return localMap;
	}

	/**
	 * returns true if any explicit entries (Context/Ref entries) are made for this servlet
	 */
	protected boolean addCustomWebApp22Entries(IGNVArchiveHandler handler) throws GNVException
	{
		// The base servlet adds no custom web.xml entries; subclasses such as the SAP trigger
		// override this to add mappings.
		return false;
	}

	/**
	 * Returns true if separate entries can be created for the servlet.
	 */
	public boolean canCreateSeparateEntries()
	{
		return true;
	}

	/**
	 * validates deployable objects
	 */
	public void validate(StringBuffer messageBuffer)
    {
		// Only the URL pattern is required here; an empty or null pattern adds the rt010903
		// message.
		if(GNVStringUtil.isEmpty(getUrlpattern()))
    	{
    		messageBuffer.append(new GNVMessage("rt010903", null, new Object[]{getTypeDisplayName(), getName(), "URL"}).getDetail());
    	}
    }	

}
