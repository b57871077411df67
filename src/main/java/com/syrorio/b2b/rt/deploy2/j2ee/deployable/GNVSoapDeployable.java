/*
 * Describes a deployable SOAP service trigger. Most of its settings are kept as servlet init
 * parameters, through the base class: document versus RPC style, encoding URI, WSDL file, port
 * type, operation, certificate and signature validation. Operation and binding are also kept in
 * fields, and only those two fields are added to the DOM and checked by validate. The WSDL and
 * certificate names are stored with a context prefix, and their getters strip it again.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.common.ui.inspector.NviPropertyMap;

import java.util.Map;

import org.w3c.dom.Element;

public class GNVSoapDeployable extends GNVBaseServletDeployable {
	

    /**
     * Style names used by setBindstyle and getBindstyle; only BIND_DOCUMENT is compared, so any
     * other style means RPC.
     */
    public static final String BIND_DOCUMENT = "document";
    public static final String BIND_RPC = "rpc";
    /**
     * Binding name, written to and read from the DOM; it is separate from the isDocument init
     * parameter that setBindstyle sets.
     */
    private String msBinding;
    
    public static final String TYPE_NAME = "soap";
    
	// prefix string to add to wsdl/certificate entry names.
    public static final String CONTEXT_PREFIX = "${context}/";

	/**
	 * Operation name as given, before GNVWSDLDefinitions reduces it for the "operation" init
	 * parameter.
	 */
	private String msOperation;


    
    /**
     * Defaults to document style with no SOAP encoding, so no encodingURI init parameter is set.
     */
    public GNVSoapDeployable() {
        super();
	        setBindstyle(BIND_DOCUMENT,false);
	        setDescription("An exteNd Composer Soap service trigger.");
	        setClassname("com.syrorio.b2b.xs.soap.GXSJWebSoapServer");
    }
    
	public GNVSoapDeployable(Element elem) throws GNVException {
			super(elem);
		}
    
	/**
	 * Applies the same defaults as the no-argument constructor; only a GNVServiceComponent config
	 * also supplies a WSDL name.
	 */
	public GNVSoapDeployable(GNVXObject config) {
		super(config);
        setBindstyle(BIND_DOCUMENT,false);
        setDescription("An exteNd Composer Soap service trigger.");
        setClassname("com.syrorio.b2b.xs.soap.GXSJWebSoapServer");

	    if (config instanceof GNVServiceComponent) {
	    	setWsdl( ((GNVServiceComponent)config).getWSDLName() );
	    }
	}


	/**
	 * Joins name, tag name, the reduced operation and the URL pattern with '_'; for example name
	 * Orders, operation submit and pattern /orders give Orders_<tag name>_submit_/orders.
	 */
	public String getServletName() {
		//name + tag name + operation + url pattern
		String name =  getName() + '_' + this.getTagName()
	 				 + '_' + getInitparamValue("operation");
	 				 
	 	return name + '_' + getUrlpattern();
	} 	

	/**
	 * Writes isDocument as "true" or "false"; with isSoapEncoded the SOAP encoding URI is set,
	 * without it any earlier URI is removed.
	 */
	public void setBindstyle(String cStyle, boolean isSoapEncoded) {
			setInitparamValue("isDocument", String.valueOf(BIND_DOCUMENT.equals(cStyle)), true );
	    	if(!isSoapEncoded)
	    		removeInitparam("encodingURI");
			else
	    		setInitparamValue("encodingURI", "http://schemas.xmlsoap.org/soap/encoding/", true );
	    }
	 
	 /**
	  * A missing or non-"true" isDocument value reads as RPC.
	  */
	 public String getBindstyle() {
	 		return ((Boolean)Boolean.valueOf(getInitparamValue("isDocument"))).equals(Boolean.TRUE) 
	 								? BIND_DOCUMENT : BIND_RPC; 
	 }			    
	 
	 
	 /**
	  * An empty name removes the entry; otherwise, for example, orders.wsdl is stored as
	  * ${context}/orders.wsdl.
	  */
	 public void setWsdl(String name) {
	 		if(GNVStringUtil.hasContent(name))
	 			setInitparamValue("wsdl_file", 
	 						CONTEXT_PREFIX + name, true);
	 		else
	 			removeInitparam("wsdl_file");
	 }

	public String getWsdl() {
		String val = getInitparamValue("wsdl_file");
		// The prefix holds the first '/', so ${context}/orders.wsdl gives back orders.wsdl; a
		// value with no '/' gives indexOf -1 and is returned whole.
		if(val != null)
			val = val.substring(val.indexOf('/') + 1);
		return val;
	}
	

	public void setPorttype(String name) {
		setInitparamValue( "portTypeQName", name, true);
	 }

	public String getPorttype(){
		return getInitparamValue("portTypeQName");
	}
	 
	/**
	 * The field is always updated, but an empty name leaves any earlier "operation" init parameter
	 * in place.
	 */
	public void setOperation(String operationName) {
		msOperation = operationName;
		if(!GNVStringUtil.isEmpty(operationName)) {
			operationName = GNVWSDLDefinitions.getOperationName(operationName);
			setInitparamValue( "operation", operationName, true );
		}
	}	 
	
	 
	public String getOperation(){
		return msOperation;
	}
	 
	public void setCertificateresourcename(String name) {
		if(GNVStringUtil.hasContent(name))
			setInitparamValue( "certificateresourcename", 
					CONTEXT_PREFIX + name, true );
		else
			removeInitparam("certificateresourcename");
	}	 

	public String getCertificateresourcename() {
			String val = getInitparamValue("certificateresourcename");
			// Strips the context prefix the same way getWsdl does.
			if(val != null)
				val = val.substring(val.indexOf('/') + 1);
			return val;
	}




	public void setValidaterequestxmlsignature(String nameOrNamespace) {
		setInitparamValue( "requestsigvalidate", nameOrNamespace, true );
	}

	public String getValidaterequestxmlsignature() {
		String val = getInitparamValue("requestsigvalidate");
		// With no value set, this reads as the text "false".
		return val != null ? val : new Boolean(false).toString();
	}

	    /**
	     * The base class writes its own state first; operation and binding are added as extra
	     * attributes.
	     */
	    public void writeToDOM(Element e) throws GNVException {
	    	super.writeToDOM(e);
			e.setAttribute("operation", getOperation());
			e.setAttribute("binding", getBinding());
	    }	
	
	    public void readFromDOM(Element e) throws GNVException {
	    	super.readFromDOM(e);
			// Reading the operation through setOperation also rebuilds the "operation" init
			// parameter from it.
			setOperation(e.getAttribute("operation"));
			setBinding(e.getAttribute("binding"));
	    }

	    public String getType() {
	        return TYPE_NAME;
	    }
	 
	    /**
	     * Adds the current bind style to the base class's property map.
	     */
	    public NviPropertyMap createPropertyMap() {
	    	NviPropertyMap  ret = super.createPropertyMap();
	    	((Map) ret).put("Bindstyle", getBindstyle() );
	    	
	    	return ret;
	    }
	

		protected boolean addCustomWebApp22Entries(IGNVArchiveHandler handler) throws GNVException {
			return false;	
		}
	
	    public boolean canCreateSeparateEntries() {
	    	return true;
	    }
	 
	    /**
	     * Each empty field appends its own message, so several errors can be reported at once, and
	     * none of them stops the checks that follow.
	     */
	    public void validate(StringBuffer errors) {
	    	
	    	if (GNVStringUtil.isEmpty(getUrlpattern()) ) {
	    		errors.append(new GNVMessage("rt010903", 
				null, 
 					new Object[]{getTypeDisplayName(),
 							 	 getName(), 
 							 	"URL"
								}
 							).getDetail());
	    	}
	    	if (GNVStringUtil.isEmpty(getWsdl()) ) {
	    		errors.append(new GNVMessage("rt010903", 
				null, 
 					new Object[]{getTypeDisplayName(),
 							 	 getName(), 
 			 					"WSDL"
								}
 							).getDetail());
	    	}
	    	if (GNVStringUtil.isEmpty(getBinding()) ) {
	    		errors.append(new GNVMessage("rt010903", 
				null, 
 					new Object[]{getTypeDisplayName(),
 							 	 getName(), 
 			 					"Binding"
								}
 							).getDetail());
	    	}
	    	if (GNVStringUtil.isEmpty(getOperation()) ) {
	    		errors.append(new GNVMessage("rt010903", 
				null, 
 					new Object[]{getTypeDisplayName(),
 							 	 getName(), 
 			 					"Operation"
								}
 							).getDetail());
	    	}
	    	
	    }

		public String getBinding() {
			return msBinding;
		}

		public void setBinding(String binding) {
			msBinding = binding;
		}
}
