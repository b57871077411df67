package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Iterates over a set of Document nodes.
 */


public class  ForeachTag extends ComposerBodyTag {
	String mPath = null;
	NodeIterator mNodeIterator = null;

	/**
    * Standard JSP interface
    */
	public int doStartTag() throws JspException {
		Node startNode = null;
		super.doStartTag();
		try {
			org.apache.xpath.objects.XObject xObject = evalXPath(this.getXpath());
			if (xObject != null) {
				// Any result other than a node set leaves the iterator null and skips the body.
				if (xObject instanceof org.apache.xpath.objects.XNodeSet)
				{
					mNodeIterator = ((org.apache.xpath.objects.XNodeSet) xObject).nodeset();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new JspException("ForeachTag: error evaluating XPath expression: " + e.getMessage());
		}

		// if no node iterator, skip rest of body
		if (mNodeIterator == null) {
			return super.SKIP_BODY;
		}
		// get first node in the nodeset
		startNode = mNodeIterator.nextNode();
    	// The first node becomes the context for nested tags; an empty node set skips the body.
    	this.setContext(startNode);
    	if (startNode == null) {
  			return super.SKIP_BODY;
    	}

		return super.EVAL_BODY_TAG;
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
            throw new JspException("ForEachTag: " + e.getMessage());
        }

        body.clearBody();

    	Node nextNode = null;

    	// Each pass moves the context to the next node; nested tags read it through their parent.
    	nextNode = mNodeIterator.nextNode();
    	this.setContext(nextNode);
    	if (nextNode != null) {
	        return super.EVAL_BODY_TAG;
    	}
    	// else if no more, we're done
        return super.SKIP_BODY;
    }

	/**
	 * Standard JSP method
	 */
	public void release() {
		try {
			this.setName(null);
			this.setContext(null);
			this.setXpath(null);
		}
		catch (JspException e) {
		}
		// The iterator is dropped so a pooled handler does not continue an old node set.
		mNodeIterator = null;
	}

    /**
     * Set the XPath expression selecting the nodes to iterate over
     */
    public void setXpath(String xpath) throws JspException {
 		mPath = xpath;
    }

    /**
     * Get the XPath expression selecting the nodes to iterate over
     */
    public String getXpath() {
        return mPath;
    }
}
