package com.syrorio.b2b.rt.xmlparser;

import org.xml.sax.Locator;

/**
 *
 * This class is to supply points to locate to the parser
 *
 */
public class GNVParseErrorNullLocator implements Locator {

	/* (non-Javadoc)
	 * @see Locator#getPublicId()
	 */
	public String getPublicId() {
		return "";
	}

	/* (non-Javadoc)
	 * @see Locator#getSystemId()
	 */
	public String getSystemId() {
		return "";
	}

	/* (non-Javadoc)
	 * @see Locator#getLineNumber()
	 */
	public int getLineNumber() {
		// Errors raised outside the real parse position carry line and column 0 and empty ids.
		return 0;
	}

	/* (non-Javadoc)
	 * @see Locator#getColumnNumber()
	 */
	public int getColumnNumber() {
		return 0;
	}
}
