package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

/**
 * A conceptual super class containing properties
 * of both control links and data links.
 */
public abstract class GNVDefnLink extends GNVDefnProcessObject
{
	/**
	 * Source and target hold activity names and start empty rather than null.
	 */
	protected String msSourceActivity = "";
	protected String msTargetActivity = "";

	public void copy(GNVDefnLink clonent)
	{
		super.copy(clonent);
		msSourceActivity = clonent.msSourceActivity;
		msTargetActivity = clonent.msTargetActivity;
	}

	/**
	 * Imports attributes from a source Element node.
	 *
	 * @param node the source Element node.
	 */
	protected void readAttributes( Element node )
	{
		super.readAttributes(node);

		// Both endpoints are replaced on read with whatever getElementAttribute returns.
		setSource( GNVBase.getElementAttribute( node, "source" ) );
		setTarget( GNVBase.getElementAttribute( node, "target" ) );
	}

	/**
	 *Exports properties to the empty target Element node.
	 *
	 *@param node The empty target Element node.
	 */
	protected void writeAttributes( Element node )
	{
		super.writeAttributes( node );
		// Source and target are always written, so a link keeps both endpoints through a round
		// trip.
		node.setAttribute( "source", getSource() );
		node.setAttribute( "target", getTarget() );
	}

	public String getSource()
	{
		return msSourceActivity;
	}

	public void setSource( String newVal )
	{
		msSourceActivity = newVal;
	}

	public String getTarget()
	{
		return msTargetActivity;
	}

	public void setTarget( String newVal )
	{
		msTargetActivity = newVal;
	}
}
