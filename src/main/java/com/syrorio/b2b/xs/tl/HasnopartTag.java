package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Use this handler to determine if there are no parts.
 */
public class HasnopartTag extends ComposerBodyTag {

	/**
	 * Standard JSP interface
	 * Evaluates the body only if no part exists
	 */
    public int doStartTag() throws JspException
    {
        int returnCode = super.doStartTag();
        // Body runs only when the bean has no parts at all.
        if(!getBean().doesAnyPartExist()){
        	returnCode = super.EVAL_BODY_TAG;
        }else{
        	returnCode = super.SKIP_BODY;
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
            throw new JspException("HasnopartTag: " + e.getMessage());
        }
        body.clearBody();
        return super.SKIP_BODY;
    }
}
