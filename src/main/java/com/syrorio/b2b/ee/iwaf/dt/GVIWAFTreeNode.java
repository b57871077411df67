package com.syrorio.b2b.ee.iwaf.dt;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A node of an iWay adapter's metadata tree: its name, its properties (the attributes of its
 * metadata element: name, type, location, isSearchable, isContainer, ...) and the interaction
 * strings the adapter offers for it. A container shows as expandable before its children are
 * read.
 */
public class GVIWAFTreeNode extends DefaultMutableTreeNode
{
	private final HashMap mProperties;
	private Vector mInteractionStrs;

	/** The node of a metadata element, named by its name attribute (or its tag). */
	public GVIWAFTreeNode(Element aElem, IGVIWAFInteractionWizPanel aPanel)
	{
		this(aElem.hasAttribute("name") ? aElem.getAttribute("name") : aElem.getTagName(), attributes(aElem), aPanel);
	}

	public GVIWAFTreeNode(String asName, HashMap aProperties, IGVIWAFInteractionWizPanel aPanel)
	{
		super(asName);
		// A null map becomes an empty one. A given map is kept rather than copied, so later
		// changes by the caller show here.
		mProperties = aProperties == null ? new HashMap() : aProperties;
	}

	private static HashMap attributes(Element aElem)
	{
		HashMap lMap = new HashMap();
		NamedNodeMap lAttrs = aElem.getAttributes();
		for (int i = 0; i < lAttrs.getLength(); i++)
			lMap.put(lAttrs.item(i).getNodeName(), lAttrs.item(i).getNodeValue());
		return lMap;
	}

	/**
	 * Adds a node for each element below aElem that has a name; one without a location is placed
	 * below the parent's location ("a", "a/b"). Returns the node added last (the parent if none).
	 */
	public static GVIWAFTreeNode ApplyChildNodes(GVIWAFTreeNode aParent, Element aElem, IGVIWAFInteractionWizPanel aPanel)
	{
		GVIWAFTreeNode lLast = aParent;
		for (Node n = aElem == null ? null : aElem.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).hasAttribute("name"))
			{
				lLast = new GVIWAFTreeNode((Element) n, aPanel);
				Object lParentLoc = aParent.getPropertyValue("location");
				// An explicit location attribute is kept as it is. Under a parent with no
				// location, a child named "b" gets just "b".
				if (lLast.getPropertyValue("location") == null)
					lLast.mProperties.put("location", (lParentLoc == null ? "" : lParentLoc + "/") + lLast.getUserObject());
				aParent.add(lLast);
			}
		return lLast;
	}

	public HashMap getProperties()
	{
		return mProperties;
	}

	public Object getPropertyValue(String asName)
	{
		return mProperties.get(asName);
	}

	public boolean isLeaf()
	{
		// A container is drawn as expandable before any children are read. isContainer must be
		// exactly "true".
		return getChildCount() == 0 && !"true".equals(getPropertyValue("isContainer"));
	}

	public void setInteractionStrs(Vector aStrs)
	{
		mInteractionStrs = aStrs;
	}

	public Enumeration getInteractionStrs()
	{
		// Call only when hasInteractionStr is true. Until setInteractionStrs is given a vector,
		// there is nothing to enumerate.
		return mInteractionStrs.elements();
	}

	public boolean hasInteractionStr()
	{
		return mInteractionStrs != null && !mInteractionStrs.isEmpty();
	}

	public boolean hasInteractionParams()
	{
		return getPropertyValue("interactionparams") != null;
	}
}
