package com.syrorio.b2b.ee.http.rt.webwindow.parser;

/**
 * Names of the HTML tags by tag id (the ids HTMLTags gives its Tag objects). Names are lower
 * case, as HTMLTags looks them up.
 */
public class HTMLDefs {
	/**
	 * The index is the tag id, so entries must stay in the order of the ids in HTMLTags; slot 33
	 * has no tag.
	 */
	private static final String[] NAMES = {
		"html", "body", "table", "tr", "th", "td", "p", "br", "head", "#pcdata",
		"a", "img", "center", "title", "h1", "h2", "h3", "h4", "h5", "h6",
		"hr", "blockquote", "ul", "ol", "dl", "dt", "dd", "li", "pre", "div",
		"input", "select", "textarea", null, "layer", "frameset", "frame", "noframes", "i", "meta",
		"strong", "small", "b", "applet", "param", "caption", "span", "map", "big", "script",
		"area", "link", "font", "base", "option", "u", "tt", "code", "sub", "sup",
		"em", "menu", "style", "noscript", "address", "nobr", "form", "iframe", "samp", "spacer",
		"!doctype", "embed", "basefont", "abbr", "acronym", "noembed", "object", "nolayer", "ilayer", "dir",
		"noframe", "#docroot", "nbsp"};

	private static final int STRIKE = 93;

	/**
	 * Returns the name of the tag with the given id, or null for an id no tag has.
	 */
	public static String getName(int id) {
		// Strike's id 93 is past the end of the table (ids 0 to 82), so it is checked before the
		// bounds test.
		if (id == STRIKE)
			return "strike";
		return id >= 0 && id < NAMES.length ? NAMES[id] : null;
	}
}
