package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Conditionally executes the body content based on
 * the boolean result of an xpath expression.
 */


public class  IfTag extends ComposerBodyTag {
	String mName = null;
	String mPath = null;

	/**
	 * Standard JSP interface
	 * Evaluates the xpath and returns a status flag
	 */
    public int doStartTag() throws JspException
    {
        super.doStartTag();
       	boolean execute = false;
		try {
			org.apache.xpath.objects.XObject xObject = evalXPath(this.getXpath());
			if (xObject != null) {
				// Non-boolean results leave execute false, so the body is skipped.
				if (xObject instanceof org.apache.xpath.objects.XBoolean)
				{
					execute = ((org.apache.xpath.objects.XBoolean) xObject).bool();
				}
			}
		}
		catch (Exception e) {
			throw new JspException("IfTag: error evaluating XPath expression: " + e.getMessage());
		}


		if (execute) {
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
            throw new JspException("IfTag: " + e.getMessage());
        }

        body.clearBody();
        return super.SKIP_BODY;
    }

    /**
     * Sets the embedded xpath expression
     */
    public void setXpath( String xpath )
    {
        if(xpath!=null){
        	// Wrapped in boolean( ) so the result is an XBoolean; the prefix test ignores case.
        	if ( !xpath.toLowerCase().startsWith("boolean(") ) {
        		xpath = new StringBuffer("boolean(").append(xpath).append(")").toString();
        	}
    		// Entity references in the attribute are turned back into characters before
    		// evaluation.
    		mPath = convertFromXML(xpath);
        }
    }

    /**
     * Returns the embedded xpath expression
     */
    public String getXpath(  ){
         return mPath;
    }

    /**
     * Convert escaped string back to original
     */
	public String convertFromXML( String inStr )
	{
		StringBuffer buffer = new StringBuffer();
		int pos = 0;

		// Example: "a &lt; b" becomes "a < b"; unknown references such as "&x;" are copied
		// unchanged.
		while( pos < inStr.length() )
		{
			char curChar = inStr.charAt( pos++ );
			if( curChar == '&' )       							// look for an escape char
			{
				StringBuffer ref = new StringBuffer("&");		// start new escape string
				// Reads up to and including the next ';', or to the end of the string if there is
				// none.
				while (curChar != ';' && pos < inStr.length()) 	// look for end of escape string
				{
					curChar = inStr.charAt(pos++);
					ref.append(curChar);
				}

				// translate escape to normal chars
				String reference = ref.toString();
				if(reference.equals("&apos;")) 			{buffer.append("'");continue;}
				else if(reference.equals("&quot;")) 	{buffer.append("\"");continue;}
				else if(reference.equals("&gt;")) 		{buffer.append(">");continue;}
				else if(reference.equals("&lt;")) 		{buffer.append("<");continue;}
				else if(reference.equals("&amp;")) 		{buffer.append("&");continue;}
				else {
					buffer.append(reference);		// if not an escape string, append it anyway
					continue;
				}
			}
			buffer.append(curChar);		// if not an escape char, append it anyway
		}
		return buffer.toString();
	}

}
