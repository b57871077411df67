package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A Data Link connects data items between the source activity and the
 * target activity through its Maps.
 */
public class GNVDefnDataLink extends GNVDefnLink 
{

	protected Vector mMaps = new Vector();

	public GNVDefnDataLink() {
		super();
	}
	
	/**
	 * Import a GNVDefnDataLink from a DOM Element.
	 *
	 * @param node an Element
	 */
	public GNVDefnDataLink(Element node) {
		readFromDOM(node);
	}
	 
	public GNVDefnDataLink(GNVDefnDataLink source) {
		// A copy through a fresh DOM element gives the clone its own GNVDefnMap instances, unlike
		// copy, which shares the map list.
		Element dom = GNVXMLFactory.createDocument().createElement("DATALINK");
		source.writeToDOM(dom);
		readFromDOM(dom);
	}

	public Object clone() {
		return new GNVDefnDataLink(this);
	}

	public void copy(GNVDefnDataLink clonent)
	{
		super.copy(clonent);
		// The Vector itself is shared, so adding or removing maps on either link changes both.
		mMaps = clonent.mMaps;
	}

	/**
	 * Imports a child Element node from a source document.
	 *
	 * @param node the child Element node to import.
	 */
 	protected void readChildElement(Element node)
 	{
		// read map
		if (node.getNodeName().equals("map")) {
			// Each "map" child becomes one map, in document order; other children go to the
			// superclass.
			GNVDefnMap objectMap = new GNVDefnMap(node);
			mMaps.add(objectMap);
		} else {
			super.readChildElement(node);
		}
	}

	protected void writeChildElements(Element node) {
		super.writeChildElements(node);

		// write all the mappings.
		Enumeration mapEnum = getMaps();
		while (mapEnum.hasMoreElements()) {
			GNVDefnMap map = (GNVDefnMap)mapEnum.nextElement();
		
			// Maps are written in list order, one "map" element each, matching what
			// readChildElement reads back.
			Element mapItem = GNVBase.createSubElement(node,"map");
			map.writeToDOM(mapItem);
		}
	}

	public Enumeration getMaps() {
	    return mMaps.elements();
	}


	public void addMap(GNVDefnMap map) {
		mMaps.addElement(map);
	}

	public void removeMap(GNVDefnMap map) {
		mMaps.remove(map);
	}
	public GNVDefnMap getMapAt(int idx) {
		// Out-of-range indexes return null instead of throwing.
		if (idx >= 0 && idx < mMaps.size()) {
			return (GNVDefnMap)mMaps.elementAt(idx);
		}
		return null;
	}
	public GNVDefnMap findMapByExpressions(String sourceExpr, String targetExpr) {
		GNVDefnMap map = null;
		for (int i=0;i<mMaps.size();i++) {
			map = (GNVDefnMap)mMaps.elementAt(i);
			// Returns the first match only. A map with a null source expression throws here, and
			// null arguments never match.
			if (map.getSourceXPathExpression().equals(sourceExpr) && 
				map.getTargetXPathExpression().equals(targetExpr)) {
			  return map;
			}
		}
		return null;
	}
}
