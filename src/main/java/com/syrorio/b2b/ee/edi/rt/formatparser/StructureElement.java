package com.syrorio.b2b.ee.edi.rt.formatparser;

import java.util.Vector;

/**
 * An instance represents an element of the translation tree.
 *
 * The "parent" field points up in the tree.
 */
public class StructureElement implements Cloneable
{
	/** dummy for root node */
	public static final String ROOT                 = "__ROOT__";
    /** Constant for infinite repeats of segments group */
    public static final int    INFINITE_REPEAT      = 99999;

	/**
	 * Equality uses only name and elementType, and equals() assumes both are non-null.
	 */
	public String name			= "";
	public String tag			= "";	// reserved. Unused.
	public String id			= "";	// reserved. Unused.

	// element type name, e.g. "Segment" or "DataElement"
	public String elementType	= "";

	public boolean hideElement	= false; // used in Segment environment
	public int minRepeat		= 0;
	public int maxRepeat		= 0;
	public String delimiter	= "";

	/** used in Segment and SegmentGroup */
	public String identifier = "";

	/** used in message */
	public String standard = "";
	public String release = "";
	public String version = "";
	public String messageName = "";

	/** default value */
	public String defaultValue = "";
	public int minLength		= 0;
	public int maxLength		= 0;

	/** string, numeric, date, time, binary */
	public String type			= "";

	// children
	public Vector children = null;

	// parent for walking up the tree
	public StructureElement parent = null;
    
	public String description = "";
	public String valueDescription = "";


	/**
	 * A null name is only warned about; equals() on such an element will throw.
	 */
	public StructureElement(String name)
	{
		if (name==null)
			System.out.println("Warning: passed NULL as StructureElement constructors parameter.");

		this.name = name;
	}


	public void addChild(StructureElement le)
	{
		if (children==null)
			children = new Vector();
		children.add(le);
		// The child's parent link is set here, so adding the same element to two parents leaves it
		// pointing at the last one.
		le.parent = this;
	}


	/**
	 * Comparison is based upon the name and the element type
	 */
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}

		if (object == null || !(object instanceof StructureElement))
		{
			return false;
		}

		StructureElement other = (StructureElement) object;
		return name.equals(other.name) && elementType.equals(other.elementType);
	}


	public Object clone()
	{
		try
		{
			// The children Vector is copied, but the child elements themselves are shared with the
			// original, and parent is not changed.
			StructureElement quick = (StructureElement) super.clone();
			if (children != null)
			{
				quick.children = (Vector) quick.children.clone();
			}

			return quick;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

}
