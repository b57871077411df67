package com.syrorio.b2b.ee.http.rt.webwindow.parser;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class provides the basic definition for supported HTML tags.
 *
 */
public class Tag {
	private int id;
	private boolean breakTag;
	private boolean blockTag;
	private boolean bCharacterTag;

	/**
	 * Each Tag instance has its own attribute table. Setting an attribute on one tag does not
	 * affect any other tag.
	 */
	private Hashtable atts = new Hashtable();

	// Constructors
	public Tag(int id, boolean breakFlow, boolean block) {
		this.id = id;
		this.breakTag = breakFlow;
		this.blockTag = block;
		// The three-argument form always starts as a non-character tag. The other constructors
		// override this after delegating.
		this.bCharacterTag = false;
	}

	public Tag(int id, boolean breakFlow, boolean block, boolean character) {
		this(id, breakFlow, block);
		bCharacterTag = character;
	}

	public Tag(int id) {
		this(id, false, false);
	}

	public Tag(int id, boolean character) {
		this(id, false, false);
		bCharacterTag = character;
	}

	public boolean isCharacterTag() {
		return bCharacterTag;
	}

	public boolean breaksFlow() {
		return breakTag;
	}

	public boolean isBlockTag() {
		return blockTag;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return HTMLDefs.getName(id);
	}

	/**
	 * Empties this tag's attribute table.
	 */
	public void clearAttributes() {
		atts.clear();
	}

	public boolean isAttributeDefined(Object key) {
		return atts.containsKey(key);
	}

	public void setAttributes(Hashtable t) {
		// Replaces the table for this Tag only. Later changes to t are seen
		// through this tag.
		atts = t;
	}

	public void setAttribute(Object key, Object val) {
		atts.put(key, val);
	}

	public Hashtable getAttributes() {
		return atts;
	}

	public Hashtable getAttributesCopy() {
		// At least 1 so the new table never gets a zero initial size. For example, 0 attributes
		// gives capacity 1 and 3 attributes gives capacity 3.
		int len = Math.max(1, atts.size());
		Hashtable copy = new Hashtable(len);

		// Loop through keys
		Object obj = null;
		// This is a shallow copy. Keys and values are the same objects, but later changes to
		// this tag's table do not affect the copy.
		Enumeration enumeration = atts.keys();
		while (enumeration.hasMoreElements()) {
			obj = enumeration.nextElement();
			copy.put(obj, atts.get(obj));
		}
		return copy;
	}

	public Object getAttribute(Object att) {
		return atts.get(att);
	}

}
