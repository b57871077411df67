package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Conditionally executes the body content based on
 * the existence of the named part.
 */


public class  HaspartTag extends ComposerBodyTag {

	/**
	 * Standard JSP interface
	 * Evaluates the body only if the part exists
	 */
    public int doStartTag() throws JspException
    {
        super.doStartTag();
        // Checks the part named by the part attribute, which may be null if not set.
        if(getBean().doesPartExist(this.getPart())){
        	return super.EVAL_BODY_TAG;
        }
        return super.SKIP_BODY;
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
            throw new JspException("HasvalueTag: " + e.getMessage());
        }

        body.clearBody();
        return super.SKIP_BODY;
    }
}
