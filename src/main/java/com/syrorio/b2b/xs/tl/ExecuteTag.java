package com.syrorio.b2b.xs.tl;

import com.syrorio.b2b.xs.bean.GXSServiceComponentBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Java Servlet Tag extension that executes a service and stores
 * the resulting GXSServiceComponentBean in the page context.
 */
public class ExecuteTag extends BodyTagSupport {
	private String mName 			= null;
	private String mService 		= null;
	private String mRoot			= null;
	private String mConverter		= null;
	private String mInputVarName	= null;
    private String msUseFaultTag	= "false";


	public static final String DEFAULT_NAME = "service1";

	/**
	 * Standard JSP interface; the body is skipped
	 */
	public int doStartTag() throws JspException {
		// The body is never evaluated; all work is done in doEndTag.
		return super.SKIP_BODY;
	}

	/**
	 * Standard JSP interface
	 * This code adds the GXSServiceComponentBean object to the pageContext,
	 * under the name of this tag.
	 */
	public int doEndTag() throws JspException {
		// Create the bean that executes the service
		GXSServiceComponentBean liveBean = new GXSServiceComponentBean();

		// Check to see if there is another bean with the same name
		if(pageContext.getAttribute(this.getName()) != null){
			// There is another execute tag with this name in the jsp page
			throw new JspException ("There is more than one execute tag with the same name attribute value.");
		}

		try {
			liveBean.setServiceName(mService);
			liveBean.setRootName(getRoot());
			liveBean.setConverterClassName(getConverter());
			String xmldocName = getXmldoc();

			// The input variable is looked up in the page context by name; when none was set this
			// is the default name.
			liveBean.setInputVar(pageContext.getAttribute(xmldocName));
			liveBean.setXmldoc(xmldocName);
			liveBean.setServiceType("NORMAL");
			liveBean.setOutputHTMLIndicator("false");
			// Request parameters are converted by the converter class set above, so the converter
			// must be set first.
			liveBean.convertInputRequest( (HttpServletRequest)pageContext.getRequest() );
			liveBean.setHttpServletRequest( (HttpServletRequest) pageContext.getRequest() );

			liveBean.execute();
			/**
			* Create bean with name of this execute tag
			*/
			pageContext.setAttribute(this.getName(), liveBean);

		} catch (Exception e) {

			// With faultHandled "true", a service fault is kept in the bean and the page
			// continues; other exceptions, or a fault-less GXSException, are rethrown as
			// JspException.
			if(getFaultHandled().equalsIgnoreCase("true") && (e instanceof com.syrorio.b2b.xs.GXSException) ){
				//create a place holder and let the user get to the fault data
				com.syrorio.b2b.rt.GNVFault fault = ((com.syrorio.b2b.xs.GXSException) e).getFault();
				if(fault == null){
					throw new JspException("ExecuteTag: " + e.getMessage());
				}

				//store the fault in the bean
				liveBean.setFaultInfo(fault);

				pageContext.setAttribute(this.getName(), liveBean);

			}else{
				throw new JspException("ExecuteTag: " + e.getMessage());
			}
		}

		return super.EVAL_PAGE;
	}

    /**
     * Set the service name attribute
     */
    public void setService(String s) {
        mService = s;
    }

    /**
     * Set the root name attribute
     */
    public void setRoot(String s) {
        mRoot = s;
    }

    /**
     * Get the root name attribute
     */
    public String getRoot() {
		if (mRoot != null) {
			return mRoot;
		}
		return "ROOT";
    }

    public void setConverter(String s) {
        mConverter = s;
    }

    /**
     * Get the class name of input converter (should implement GXSInputConverter)
     */
    public String getConverter() {
        if (mConverter != null) {
            return mConverter;
        }
        return "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams";
    }

    /**
     * Set the GXSBean instance variable name
     */
    public void setName(String s) {
        mName = s;
    }

    /**
     * Get the GXSBean instance variable name
     */
    public String getName() {
		if (mName != null) {
			return mName;
		}
		return ExecuteTag.DEFAULT_NAME;
   }
   /**
    * Set whether service faults are kept in the bean instead of thrown ("true")
    */
   public void setFaultHandled(String s){
	   msUseFaultTag = s;
   }
   /**
    * Returns the fault handling flag as a string
    */
   public String getFaultHandled(){
	   return msUseFaultTag;
   }

   /**
    * Set the XMLDoc instance variable name
    */
   public void setXmldoc( String xmldoc )
   {
      // A null argument throws here, since trim is called without a check.
      mInputVarName = xmldoc.trim();
   }

   /**
    * Get the XMLDoc instance variable name
    */
   public String getXmldoc() {
		if (mInputVarName != null)
		{
			return mInputVarName;
		}

		return DEFAULT_NAME;
   }

}
