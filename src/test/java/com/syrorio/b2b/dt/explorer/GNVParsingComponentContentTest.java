/*
 * Tests both clipboard parsers. One separates an object's XML from base64 file sections decoded to
 * bytes. The other separates a template's XML from plain-text import sections.
 */
package com.syrorio.b2b.dt.explorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.util.Enumeration;

import org.junit.Test;

/** The explorer's clipboard layouts split back into an object's definition and its files. */
public class GNVParsingComponentContentTest
{
	@Test
	public void externalFileIsDecoded() throws Exception
	{
		// The zero byte and 0xff check that bytes which are not text survive the base64 round
		// trip.
		byte[] lData = {0, 1, (byte) 0xff, 'x'};
		String lsText = "<-*-XOBJECT-*->\n<XOBJECT><NAME>Logo</NAME></XOBJECT></-*-XOBJECT-*->\n<-*-CONTENT-*- FILENAME=\"logo.gif\">\n"
			+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DATA>" + GNVJDBCStatementAction.base64Encode(lData) + "</DATA>\n</-*-CONTENT-*->\n";
		GNVParsingXComponentContent lContent = new GNVParsingXComponentContent(lsText);
		assertEquals("<XOBJECT><NAME>Logo</NAME></XOBJECT>", lContent.getXComponentString());
		Enumeration e = lContent.getExternalContents();
		GNVFileElement lFile = (GNVFileElement) e.nextElement();
		assertEquals("logo.gif", lFile.getFilename());
		assertArrayEquals(lData, lFile.getFileContentBytes());
		assertFalse(e.hasMoreElements());
		// Text without any markers comes back whole as the object string.
		assertEquals("<plain/>", new GNVParsingXComponentContent("<plain/>").getXComponentString());
	}

	@Test
	public void samplesOfTemplate()
	{
		String lsText = "<-*-XMLDOCCOMPONENT-*->\n<XMLDOC/></-*-XMLDOCCOMPONENT-*->\n<-*-IMPORT-*- FILENAME=\"a.xml\">\n<a/></-*-IMPORT-*->\n"
			+ "<-*-IMPORT-*- FILENAME=\"b.dtd\">\n<!ELEMENT b EMPTY></-*-IMPORT-*->\n";
		GNVParsingXMLComponentContent lContent = new GNVParsingXMLComponentContent(lsText);
		assertEquals("<XMLDOC/>", lContent.getComponentXMLString());
		Enumeration e = lContent.getSampleContentList();
		// Sections come back in the order they appear in the text.
		assertEquals("a.xml", ((GNVFileElement) e.nextElement()).getFilename());
		GNVFileElement lDTD = (GNVFileElement) e.nextElement();
		assertEquals("b.dtd", lDTD.getFilename());
		// The newline after the opening marker is not part of the content.
		assertEquals("<!ELEMENT b EMPTY>", lDTD.getFileContent());
		assertFalse(e.hasMoreElements());
	}
}
