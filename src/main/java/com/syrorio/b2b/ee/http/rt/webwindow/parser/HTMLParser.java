package com.syrorio.b2b.ee.http.rt.webwindow.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * A small HTML parser. It reads the page, and reports to its callback every start and end tag the
 * tag generator knows (with the tag's attributes set, names in lower case), the text between tags,
 * comments and non-breaking spaces. Unknown tags are skipped; the text of script and style
 * elements is reported as content without looking for tags in it.
 */
public class HTMLParser {
	private ParserCallback m_callback;
	private TagGenerator m_tags;
	/**
	 * Stays -1 until the first tag is reported.
	 */
	private int m_tagOffset = -1;
	private String m_lowerText;

	public void setCallback(ParserCallback cb) {
		m_callback = cb;
	}

	public void setTagGenerator(TagGenerator tg) {
		m_tags = tg;
	}

	/**
	 * Character offset in the parsed text of the '<' of the tag last reported.
	 */
	public int getTagOffset() {
		return m_tagOffset;
	}

	public void parse(Reader in) throws IOException {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		for (int n; (n = in.read(buf)) > 0; )
			sb.append(buf, 0, n);
		String text = sb.toString();
		// The lower-case copy is for finding the end tag of script and style whatever its case.
		m_lowerText = text.toLowerCase();

		// The callback and the tag generator must be set before parsing.
		m_callback.startingParsing(null);
		CharBuffer content = new CharBuffer();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// Only a letter, '/' or '!' after '<' starts markup, so "a < b" stays text.
			if (c == '<' && i + 1 < text.length() && isMarkupStart(text.charAt(i + 1))) {
				// Text before the tag is reported first, keeping the callback's events in page
				// order.
				flush(content);
				i = parseMarkup(text, i, content);
			} else if (c == '&') {
				i = parseEntity(text, i, content, true);
			} else {
				content.append(c);
				i++;
			}
		}
		flush(content);
		m_callback.finishedParsing();
	}

	private static boolean isMarkupStart(char c) {
		return Character.isLetter(c) || c == '/' || c == '!';
	}

	private void flush(CharBuffer content) {
		if (content.length() > 0) {
			m_callback.handleContent(content);
			content.clear();
		}
	}

	/** Parses the markup starting at the '<' at start; returns the offset after it. */
	private int parseMarkup(String text, int start, CharBuffer content) {
		int n = text.length();
		if (text.startsWith("<!--", start)) {
			// An unclosed comment runs to the end of the page.
			int end = text.indexOf("-->", start + 4);
			CharBuffer comment = new CharBuffer();
			comment.append(text.substring(start + 4, end < 0 ? n : end));
			m_callback.handleComment(comment);
			return end < 0 ? n : end + 3;
		}
		boolean endTag = text.charAt(start + 1) == '/';
		int i = start + (endTag ? 2 : 1);
		int nameStart = i;
		while (i < n && " \t\r\n/>".indexOf(text.charAt(i)) < 0)
			i++;
		String name = text.substring(nameStart, i).toLowerCase();
		// Unknown names give null: the tag is still read past but not reported.
		Tag tag = m_tags.getClearedTag(name);
		boolean selfClosing = false;
		// attributes
		while (i < n && text.charAt(i) != '>') {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (c == '/') {
				selfClosing = true;
				i++;
				continue;
			}
			// An attribute after '/' means the tag is not self-closing; "<br/>" reports a start
			// and then an end.
			selfClosing = false;
			int attStart = i;
			while (i < n && " \t\r\n=/>".indexOf(text.charAt(i)) < 0)
				i++;
			String attName = text.substring(attStart, i).toLowerCase();
			while (i < n && Character.isWhitespace(text.charAt(i)))
				i++;
			CharBuffer value = new CharBuffer();
			if (i < n && text.charAt(i) == '=') {
				i++;
				while (i < n && Character.isWhitespace(text.charAt(i)))
					i++;
				char quote = i < n ? text.charAt(i) : ' ';
				if (quote == '"' || quote == '\'') {
					i++;
					while (i < n && text.charAt(i) != quote)
						i = text.charAt(i) == '&' ? parseEntity(text, i, value, false) : append(value, text.charAt(i), i);
					// Steps over the closing quote; with an unclosed quote this goes past the end,
					// which the clamp below undoes.
					i++;
				} else {
					while (i < n && " \t\r\n>".indexOf(text.charAt(i)) < 0)
						i = text.charAt(i) == '&' ? parseEntity(text, i, value, false) : append(value, text.charAt(i), i);
				}
			}
			// Attributes of end tags are read and dropped.
			if (tag != null && attName.length() > 0 && !endTag)
				tag.setAttribute(attName, value.toString());
		}
		i = Math.min(i + 1, n);
		if (tag != null) {
			// The offset is set before the callback so getTagOffset is valid inside handleTag.
			m_tagOffset = start;
			m_callback.handleTag(tag, !endTag);
			if (selfClosing && !endTag)
				m_callback.handleTag(tag, false);
		}
		// the text of script and style is content up to their end tag
		if (!endTag && (name.equals("script") || name.equals("style"))) {
			// The body is not scanned for tags or entities; with no end tag it runs to the end of
			// the page.
			int end = m_lowerText.indexOf("</" + name, i);
			if (end < 0)
				end = n;
			content.append(text.substring(i, end));
			flush(content);
			i = end;
		}
		return i;
	}

	private static int append(CharBuffer cb, char c, int i) {
		cb.append(c);
		return i + 1;
	}

	/**
	 * Decodes the character reference at the '&' at start into cb; a reference that is not one
	 * is taken as a plain '&'. In content a non-breaking space is reported to the callback.
	 */
	private int parseEntity(String text, int start, CharBuffer cb, boolean inContent) {
		int semi = text.indexOf(';', start);
		// A ';' more than 10 characters on means no reference: in "&amp;" it is 4 on.
		if (semi < 0 || semi - start > 10) {
			cb.append('&');
			return start + 1;
		}
		String ref = text.substring(start + 1, semi);
		int c = -1;
		try {
			if (ref.startsWith("#x") || ref.startsWith("#X"))
				c = Integer.parseInt(ref.substring(2), 16);
			else if (ref.startsWith("#"))
				c = Integer.parseInt(ref.substring(1));
		} catch (NumberFormatException e) {
			c = -1;
		}
		// Named references are checked after the numeric parse; an unknown name keeps -1.
		if (ref.equals("amp")) c = '&';
		else if (ref.equals("lt")) c = '<';
		else if (ref.equals("gt")) c = '>';
		else if (ref.equals("quot")) c = '"';
		else if (ref.equals("apos")) c = '\'';
		else if (ref.equals("nbsp")) c = 0xa0;
		if (c < 0) {
			cb.append('&');
			return start + 1;
		}
		// In content the text so far is flushed first, so the no-break space keeps its place in
		// the text.
		if (c == 0xa0 && inContent) {
			flush(cb);
			m_callback.handleNoBreakSpace();
		} else {
			cb.append((char) c);
		}
		return semi + 1;
	}
}
