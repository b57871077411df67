package com.syrorio.b2b.ee.edi.rt.converter.edixml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Tokenizes data for X12 Parsing
 */
public class GNVEDITokenizer {
    /* Last delimiter found */
    protected String lastDelimiter = "";
    /**
     * Default escape is control character 1, which is unlikely to appear in normal data, so
     * escaping is effectively off until setEscapeCharacter is called.
     */
    protected char escChar = '\001';
    /* Where we currently are at in processing */
    protected int pos = 0;
    protected String buffer = null;
    protected int maxIdLen = 50;

    public GNVEDITokenizer(String input) {
        super();

        buffer = input;
    }

    public void setEscapeCharacter(char c) {
        escChar = c;
    }

    /**
     * Returns up to len characters from the current position without advancing.
     */
    public String getString(int len) {
        // Unlike getIdentifier this truncates at the end of data instead of throwing, e.g. pos 8,
        // len 5, length 10 returns 2 characters.
        if (pos + len > buffer.length()) {
            return buffer.substring(pos);
        }

        return buffer.substring(pos, pos + len);
    }

    /*
     * getIdentifier returns the next maxIdLen characters from the current
     * position without advancing.
     */
    public String getIdentifier() throws GNVEDIParserEdiXMLException {
        // Requires a full maxIdLen characters to remain, so an identifier within the last maxIdLen
        // characters of the buffer raises unexpected.eof even if it is shorter.
        if (pos + maxIdLen > buffer.length()) {
            throw new GNVEDIParserEdiXMLException(
                "unexpected.eof",
                new Object[] { "" + pos });
        }
        
        return buffer.substring(pos, pos + maxIdLen);
    }

    /**
     * Maximum length of any EDI identifier
     */
    public void setMaxIdentifierLength(int len) {
        maxIdLen = len;
    }

    /*
     * getValue with a length returns a fixed-length value and then skips
     * one of the given delimiters if it follows directly.
     */
    public String getValue(int len, Vector delims)
        throws GNVEDIParserEdiXMLException {

        // Cleared first so callers see an empty lastDelimiter when no delimiter directly follows
        // the fixed-length value.
        lastDelimiter = "";

        if (pos + len > buffer.length()) {
            throw new GNVEDIParserEdiXMLException(
                "unexpected.eof",
                new Object[] { "" + pos });
        }

        // Get first value
        String ret = buffer.substring(pos, pos + len);
        pos += len;

        // Now see if we can match something to the delimiter list
        for (Enumeration e = delims.elements(); e.hasMoreElements();) {
        	String v1 = (String) e.nextElement();
                // Make sure we don't go out of bounds!
                if (pos + v1.length() > buffer.length()) {
            	    continue;
                }			
        	
        	String v2 = buffer.substring(pos, pos + v1.length());
        	
        	if (v1.equals(v2)) {
				pos += v1.length();
				lastDelimiter = v1;
				break;
        	}
        }
        
        return ret;
 
    } /* getValue end */

    /*
     * getValue with only a delimiter list returns the value terminated by
     * any one of the specified delimiters, honouring the escape character.
     */
    public String getValue(Vector delims) {
        boolean bStop = false;
        String delimValue = null; 

        StringBuffer result = new StringBuffer();

        while (true) {
			// Check for eof
			if (pos >= buffer.length()) {
				pos = buffer.length();
				break;
			}

			// An escape character is dropped and the character after it is appended without being
			// checked against the delimiters, so an escaped delimiter stays part of the value.
			if (buffer.charAt(pos) == escChar) {
				pos++;

				if (pos >= buffer.length()) {
					pos = buffer.length();
					break;
				}

				result.append(buffer.charAt(pos));
				pos++;

				// Stops right after an escaped character at the end of the buffer; otherwise the
				// loop continues so the next character is checked again for an escape.
				if (pos >= buffer.length()) {
					pos = buffer.length();
					break;
				}
				continue;
			}

			// Delimiters are tried in Vector order and the first match wins, so a longer delimiter
			// must come before any delimiter that is its prefix.
			for (Enumeration en = delims.elements(); en.hasMoreElements();) {
				delimValue = (String) en.nextElement();

				// Make sure we don't go out of bounds!
				if (pos + delimValue.length() > buffer.length()) {
					continue;
				}

				String substrg = buffer.substring(pos, pos + delimValue.length());
		        if (substrg.equals(delimValue)) {
					pos += delimValue.length();
					lastDelimiter = delimValue;
					bStop = true;
					break;
				}
			}

			if (bStop)
				break;
				
			// Reached only when no delimiter matched at pos; the value ends at end of data or at
			// the first delimiter, which is consumed and recorded in lastDelimiter.
			result.append(buffer.charAt(pos));
			pos++;
        }

        return result.toString();
    } /* getValue end */

    public boolean endOfData() {
        return pos >= buffer.length();
    }

    /**
     * Give last delimiter found
     *
     * Method to return the matching delimiter...used in multiexplicit cases
     */
    public String getLastDelimiter() {
        return lastDelimiter;
    }

    public int getPos() {
        return pos;
    }
}
