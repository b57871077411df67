package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Text mode tag handler.
 * Writes the string value of an xpath expression to the enclosing
 * body content or to the page output
 */

public class  ValueTag extends ComposerBodyTag{
	private String 				mName = null;
    private String 				mPath = null;

	public int doStartTag() throws JspException {
		
		super.doStartTag();
		
	    String xstring = null;
	    
	    try {
			org.apache.xpath.objects.XObject xObject = evalXPath(this.getXpath());
			if (xObject != null) {
				if (xObject instanceof org.apache.xpath.objects.XString) {
					xstring = ((org.apache.xpath.objects.XString) xObject).str();
				}
			}
			/*
			 * On null value, return "" silently
			 */
			if (xstring == null) {
				// A missing or non-string result writes nothing rather than failing.
				xstring = "";
			}

			// The value is escaped so markup in the data appears as text, e.g. "<b>" becomes
			// "&lt;b&gt;".
			xstring = escapeText(xstring);

			Tag parent = getParent();
			// Inside a body tag the text goes into that tag's buffered body, so it is flushed by
			// the parent's doAfterBody.
			if ((parent!=null) && (parent instanceof BodyTagSupport)) {
				((BodyTagSupport)parent).getBodyContent().write(xstring);
			} else {
				this.pageContext.getOut().print(xstring);				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new JspException("ValueTag: error evaluating XPath expression: " + e.getMessage());
		}

		// The body is never evaluated; output happens only in doStartTag.
		return super.SKIP_BODY;
	}

    /**
     * Encodes markup characters so the value is rendered as text
     */
    private static String escapeText( String s )
    {
        StringBuffer buffer = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  buffer.append("&amp;");  break;
                case '<':  buffer.append("&lt;");   break;
                case '>':  buffer.append("&gt;");   break;
                case '"':  buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;");  break;
                default:   buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Sets the xpath expression, wrapped in string() if needed
     */
    public void setXpath( String Xpath )
    {
        if(Xpath!=null){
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
    
    /**
     * Used to set the variable name for the GXSServiceComponentBean for this tag
     */
    public void setName( String name )
    {
        // This field shadows the superclass name, so doStartTag never sees it and resolves the
        // bean from the parent or the default.
        mName = name;
    }

    /**
     * Used to get the variable name for the GXSServiceComponentBean for this tag
     */
    public String getName(  ){
         return mName;
    }
 }
