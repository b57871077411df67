package com.syrorio.b2b.dt.explorer;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits the explorer's clipboard text of an xObject with an external file into the xObject's
 * definition and its files, whose base64 data it decodes; the tags are those
 * GVExplorerComponentObject writes.
 */
public class GNVParsingXComponentContent
{
	static final String XOBJECT_START_TAG = "<-*-XOBJECT-*->", XOBJECT_END_TAG = "</-*-XOBJECT-*->";
	static final String CONTENT_START_TAG_BEGIN = "<-*-CONTENT-*- FILENAME=\"", CONTENT_START_TAG_END = "\">", CONTENT_END_TAG = "</-*-CONTENT-*->";
	static final String DATA_START_TAG = "<DATA>", DATA_END_TAG = "</DATA>";

	private final String msText;

	public GNVParsingXComponentContent(String asText)
	{
		msText = asText;
	}

	/** The xObject's definition; the whole text when it holds no tagged definition. */
	public String getXComponentString()
	{
		String lsXML = GNVFileElement.between(msText, XOBJECT_START_TAG, XOBJECT_END_TAG);
		return lsXML == null ? msText : lsXML;
	}

	/** The external files (GNVFileElement), their content as bytes. */
	public Enumeration getExternalContents() throws GNVException
	{
		Vector lFiles = GNVFileElement.files(msText, CONTENT_START_TAG_BEGIN, CONTENT_START_TAG_END,
			CONTENT_END_TAG);
		for (int i = 0; i < lFiles.size(); i++)
		{
			GNVFileElement lFile = (GNVFileElement) lFiles.get(i);
			String lsData = GNVFileElement.between(lFile.getFileContent(), DATA_START_TAG, DATA_END_TAG);
			lFiles.set(i, new GNVFileElement(lFile.getFilename(), null, GNVJDBCStatementAction.base64Decode(lsData == null ? "" : lsData)));
		}
		return lFiles.elements();
	}
}
