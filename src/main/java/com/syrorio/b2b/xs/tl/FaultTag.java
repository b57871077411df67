package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Renders its body for the system fault of a service.
 * If the service does not have a system fault this tag is skipped
 */

public class FaultTag extends ComposerBodyTag 
{
    private String mName = null;
    
    
 	/**
	 * Standard JSP interface
	 */
    public int doStartTag() throws JspException 
    {
    	int returnCode = super.doStartTag();
    	
		try {						
			// The body is rendered only when the bean holds a fault document.
			if(getBean().isFaultDocExisted()){
				returnCode = super.EVAL_BODY_TAG;
			}else{
				returnCode = super.SKIP_BODY;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new JspException("FaultTag: error evaluating XPath \n" + 
				      "Error Message: " + e.getMessage());
		}
		return returnCode;
	}
    
    

    /**
     * Standard JSP interface
     */
    public int doAfterBody() throws JspException {
        BodyContent body = this.getBodyContent();
        
        try {
            body.writeOut(getPreviousOut());
        }
        catch (Exception e) {
            throw new JspException("FaultTag: " + e.getMessage());
        }

        body.clearBody();
        return SKIP_BODY;
    }
    
    /**
     * With no part set, XPath is evaluated against the "_SystemFault" part; the default is stored,
     * so it sticks for this tag instance.
     */
    public String getPart(){
    	
    	if ((msOutputPartName == null) || (msOutputPartName.trim().equals(""))){
    		msOutputPartName = "_SystemFault";
    	}
    	return msOutputPartName;
    }
}
