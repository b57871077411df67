/*
 * Defines a link between a source endpoint type and a target endpoint type, with an optional
 * locator. readChildElement builds each of these from its "source", "target" or "locator" child,
 * and a later duplicate replaces an earlier one. writeChildElements writes them back after the
 * base class elements, in the order source, target, locator. It skips any that are null, so each
 * child is optional.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

//
// Plug Link Definition Object
//
public class GNVDefnPlugLink extends GNVDefnProcessObject
{				
	//------
	// Data
	//------
	
	protected GNVDefnEndpointType mTarget = null;
	protected GNVDefnEndpointType mSource = null;
	protected GNVDefnLocator      mLocator = null;
	protected GNVDefnMap          mMaps[]; 
	
	//------
	// Methods
	//------
	
	// Constructors
	
	public GNVDefnPlugLink()
	{
	}
	
	public GNVDefnPlugLink(Element e)
	{
		this.readFromDOM(e);
	}

	// Reading
	
	protected void readChildElement(Element e)
	{
		// Read in a child element and handle it appropriately.

		String nodeName = e.getNodeName();
		// Tags are matched without a namespace prefix, unlike the "composer:" children inside a
		// locator.
		if (nodeName.equals("target"))
			this.setTarget(new GNVDefnEndpointType(e));
		else if (nodeName.equals("source"))
			this.setSource(new GNVDefnEndpointType(e));
		else if (nodeName.equals("locator"))
			this.setLocator(new GNVDefnLocator(e));
		else
			super.readChildElement(e);
	}

	// Writing

	protected void writeChildElements(Element e)
	{
		Element eSource;
		Element eTarget;
		Element eLocator;
		
		// Write out the base class elements.

		super.writeChildElements(e);
		
		// Write out the source.
		
		if (mSource != null)
		{
			// The tag names match those readChildElement expects, so the written link reads back
			// into the same three fields.
			eSource = GNVBase.createSubElement(e, "source");
			mSource.writeToDOM(eSource);
		}
		
		// Write out the target.
		
		if (mTarget != null)
		{			
			eTarget = GNVBase.createSubElement(e, "target");
			mTarget.writeToDOM(eTarget);
		}
		
		// Write out the locator.
		
		if (mLocator != null)
		{
			eLocator = GNVBase.createSubElement(e, "locator");
			mLocator.writeToDOM(eLocator);
		}
	}

	//-----------------------
	// Accessor/mutator methods
	//-----------------------
	
	public void setSource(GNVDefnEndpointType source)
	{
		mSource = source;
	}
	public GNVDefnEndpointType getSource()
	{
		return mSource;
	}
	
	public void setTarget(GNVDefnEndpointType target)
	{
		mTarget = target;
	}
	public GNVDefnEndpointType getTarget()
	{
		return mTarget;
	}
	
	public void setLocator(GNVDefnLocator locator)
	{
		mLocator = locator;
	}
	public GNVDefnLocator getLocator()
	{
		return mLocator;
	}
}
