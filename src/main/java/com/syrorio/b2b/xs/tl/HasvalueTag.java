/*
 * Renders its body once, only when an XPath expression yields a non-blank string. The expression,
 * wrapped in string() by setXpath, is evaluated by the inherited evalXPath against the part,
 * context node or bean document, so nested tags can read relative to a foreach node.
 */
package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Conditionally executes the body content when
 * an xpath expression yields a non-blank string.
 */


public class  HasvalueTag extends ComposerBodyTag {

    private String 				mPath = null;

	public int doStartTag() throws JspException {

		// Must run first: it sets the bean and inherited context that evalXPath reads, and throws
		// a JspException when no bean exists under the name.
		super.doStartTag();

	    String xstring = null;
	    try {
			org.apache.xpath.objects.XObject xObject = evalXPath(this.getXpath());
			if (xObject != null) {
				if (xObject instanceof org.apache.xpath.objects.XString) {
					xstring = ((org.apache.xpath.objects.XString) xObject).str();
				}
			}
		}
		catch (Exception e) {
			throw new JspException("HasvalueTag: error evaluating XPath expression: " + e.getMessage());
		}

		// Example: " 42 " trims to "42", so the body is evaluated; a blank string or a non-XString
		// result skips it.
		if ((xstring != null) && (xstring.trim().length() != 0))
		{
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
    /**
     * Sets the xpath expression, wrapped in string() if needed
     */
    public void setXpath( String Xpath )
    {
        if(Xpath!=null){
        	// A null argument leaves mPath unchanged, and an expression already starting with
        	// string( in any case is not wrapped again.
        	if ( !Xpath.toLowerCase().startsWith("string(") ) {
        		Xpath = new StringBuffer("string(").append(Xpath).append(")").toString();
        	}
    		mPath = Xpath;
        }

    }


    /**
     * Returns the xpath expression
     */
    public String getXpath(  ){
         return mPath;
    }
}
