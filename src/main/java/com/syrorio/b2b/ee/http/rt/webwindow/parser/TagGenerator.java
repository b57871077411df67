/*
 * Declares two name-based Tag lookups, which HTMLTags implements with a Hashtable.
 */
package com.syrorio.b2b.ee.http.rt.webwindow.parser;

public interface TagGenerator {
	public Tag getClearedTag(String n);
	public Tag getTag(String n);
}
