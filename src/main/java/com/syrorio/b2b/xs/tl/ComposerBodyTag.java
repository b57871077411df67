package com.syrorio.b2b.xs.tl;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBean;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Node;

/**
 * Java Servlet Tag extension that provides common functionality
 * to the composer body tags: bean lookup, context and XPath evaluation.
 */


public class  ComposerBodyTag extends BodyTagSupport {
	private String 								mName = null;
	private Node 								mContext = null;
	private GXSServiceComponentBean 			mBean = null;
	protected String msOutputPartName = null;

	/**
	 * Standard JSP method:  can be overridden by sub-classes
	 */
	public int doStartTag() throws JspException {

		// A nested composer tag inherits the enclosing tag's bean name and context when it gives
		// no name of its own.
		ComposerBodyTag parent = (ComposerBodyTag)TagSupport.findAncestorWithClass(this, 
		        com.syrorio.b2b.xs.tl.ComposerBodyTag.class);

		if (parent != null) {
			if (this.getName() == null) {
				this.setName(parent.getName());
				this.setContext(parent.getContext());
			}
			else {
				// A named tag takes the parent's context only if it names the same bean; a
				// different name starts from that bean's document.
				if (this.getName().equals(parent.getName())) {
					this.setContext(parent.getContext());
				}
			}
		}

		// Falls back to the same default name that ExecuteTag uses, so unnamed tags find an
		// unnamed execute tag.
		if (this.getName() == null) {
			this.setName("service1");
		}

		//get instance of GXSServiceComponentBean
		GXSServiceComponentBean liveBean = null;

		Object bean = pageContext.getAttribute(getName());
		if (bean == null) {
			// The bean only exists after its execute tag has finished, so the execute tag must
			// appear earlier in the page.
			throw new JspException ("No associated execute tag for name \"" + getName() + "\"!");
		}
		else {
			liveBean = (GXSServiceComponentBean) bean;
		}
		this.setBean(liveBean);
		return super.EVAL_BODY_TAG;
	}

	/**
	 * Set the variable that contains the GXSBean instance
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * Get the variable that contains the GXSBean instance
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Set the variable that contains the current context
	 */
	public void setContext(Node context) {
		mContext = context;
	}

	/**
	 * Retrieve the current context from this and/or nested contexts
	 */
	public Node getContext() {
		return mContext;
	}


	/**
	 * Set the variable that contains the GXSBean instance
	 */
	public void setBean(GXSServiceComponentBean bean) {
		mBean = bean;
	}

	/**
	 * Get the variable that contains the GXSBean instance
	 */
	public GXSServiceComponentBean getBean() {
		return mBean;
	}

	/**
	 * Evaluate an XPath expression against the part, the context node
	 * or the bean's document, in that order of preference
	 */
	protected org.apache.xpath.objects.XObject evalXPath(String xpath) throws GXSException
	{
	GXSServiceComponentBean bean = getBean();
	if (bean == null) {
		return null;
	}
		org.apache.xpath.objects.XObject result 	= null;

		// A non-empty part name takes priority over the context node, so a part set on a nested
		// tag ignores the inherited context.
		if (!com.syrorio.b2b.rt.GNVStringUtil.isEmpty(getPart())) {
			result = bean.getXPath(getPart(), xpath);
		}
		else {
			if (getContext() != null) {
				result = bean.getXPath(getContext(), xpath);
			}
			else {
				result = bean.getXPath(xpath);
			}
		}

		return result;
	}

	/**
	 * Set the output part name
	 */
	public void setPart(String s) {
		msOutputPartName = s;
	}

	/**
	 * Get the output part name
	 */
	public String getPart() {
		return msOutputPartName;
	}
}
