/*
 * Splits one EDI text buffer into values by moving a shared cursor, pos, forward through it.
 * Fixed-length reads take an exact number of characters and then skip one matching delimiter.
 * Delimited reads copy characters up to the next delimiter and unescape any character that follows
 * the escape character. getString and getIdentifier only look ahead and leave pos where it is.
 * getLastDelimiter reports which delimiter ended the latest value.
 */
package com.syrorio.b2b.ee.edi.rt.converter.edixml;

import java.util.Enumeration;
import java.util.Vector;

public class GNVEDITokenizer {

	protected String lastDelimiter = "";
	protected char escChar = 0x01;
	protected int pos = 0;
	protected String buffer = null;
	protected int identifierLength = 50;


	public GNVEDITokenizer(String aBuffer) {
		this.buffer = aBuffer;
	}

	public void setEscapeCharacter(char aEscChar) {
		this.escChar = aEscChar;
	}

	public String getString(int aLength) {
		if ((pos+aLength) > buffer.length()) {
			return (buffer.substring(pos));
		} else {
			return (buffer.substring(pos,pos+aLength));
		}
	}

	public String getIdentifier() throws GNVEDIParserEdiXMLException {
		// Unlike getString, this throws rather than truncating. For example, at pos 90 in a
		// 120-character buffer with the default length of 50, only 30 characters remain.
		if ((pos+identifierLength) > buffer.length()) {
			throw new GNVEDIParserEdiXMLException("unexpected.eof",new Object[]{"" + pos});
		} else {
			return (buffer.substring(pos,pos+identifierLength));
		}
	}

	public void setMaxIdentifierLength(int aIdentifierLength) {
		this.identifierLength = aIdentifierLength;
	}

	public String getValue(int aLength, Vector aDelimiters) throws GNVEDIParserEdiXMLException {

		lastDelimiter = "";
		if ((pos+aLength) > buffer.length()) {
			throw new GNVEDIParserEdiXMLException("unexpected.eof",new Object[]{"" + pos});
		} else {
			String value = buffer.substring(pos,pos+aLength);
			pos = pos + aLength;
			// Delimiters are tried in vector order and the first match wins, so a longer delimiter
			// must come before any delimiter that is its prefix.
			for (Enumeration en = aDelimiters.elements() ; en.hasMoreElements() ;) {
				String delimiter = (String) en.nextElement();
				// When no delimiter follows, pos stays just after the value and lastDelimiter
				// remains empty.
				if ((pos+delimiter.length()) <= buffer.length() && buffer.substring(pos,pos+delimiter.length()).equals(delimiter)) {
					pos = pos + delimiter.length();
					lastDelimiter = delimiter;
					break;
				}
			}
			return value;
		}
	}


	public String getValue(Vector aDelimiters) {

		int i = pos;
		StringBuffer bufferDynamic = new StringBuffer();

		while (i < buffer.length()) {
// *** escapedCharacter
			if (buffer.charAt(i) == escChar) {
				// The escape character is dropped and the next character is kept as data, even if
				// it is a delimiter. A trailing escape character ends the value.
				i++;
				if (i < buffer.length()) {
					bufferDynamic.append(buffer.charAt(i));
					i++;
					if (i >= buffer.length()) {
						pos = buffer.length();
						return(bufferDynamic.toString());
					}
				} else {
					pos = buffer.length();
					return(bufferDynamic.toString());
				}
				continue;
			}
// *** delimiter
			for (Enumeration en = aDelimiters.elements() ; en.hasMoreElements() ;) {
				String delimiter = (String) en.nextElement();
				if ((i+delimiter.length()) <= buffer.length() && buffer.substring(i,i+delimiter.length()).equals(delimiter)) {
					pos = i + delimiter.length();
					lastDelimiter = delimiter;
					return(bufferDynamic.toString());
				}
			}
// *** normal character
			bufferDynamic.append(buffer.charAt(i));
			i++;
		}
		// Reaching the end without a delimiter leaves lastDelimiter as set by the previous call.
		pos = buffer.length();
		return(bufferDynamic.toString());
	}

	public boolean endOfData() {
		if (pos >= buffer.length())
			return true;
		else
			return false;
	}

	public String getLastDelimiter() {
		return lastDelimiter;
	}

	public int getPos() {
		return pos;
	}

}
