package com.syrorio.b2b.dt.explorer;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits the explorer's clipboard text of an xObject with an external file into the xObject's
 * definition and its files, whose base64 data it decodes; the tags are GVExplorerComponentObject's.
 */
public class GNVParsingXComponentContent
{
	private final String msText;

	public GNVParsingXComponentContent(String asText)
	{
		msText = asText;
	}

	/** The xObject's definition; the whole text when it holds no tagged definition. */
	public String getXComponentString()
	{
		String lsXML = GNVFileElement.between(msText, GVExplorerComponentObject.XOBJECT_START_TAG, GVExplorerComponentObject.XOBJECT_END_TAG);
		// Falling back to the whole text lets a bare definition without tags still be pasted.
		return lsXML == null ? msText : lsXML;
	}

	/** The external files (GNVFileElement), their content as bytes. */
	public Enumeration getExternalContents() throws GNVException
	{
		Vector lFiles = GNVFileElement.files(msText, GVExplorerComponentObject.CONTENT_START_TAG_BEGIN,
			GVExplorerComponentObject.CONTENT_START_TAG_END, GVExplorerComponentObject.CONTENT_END_TAG);
		for (int i = 0; i < lFiles.size(); i++)
		{
			GNVFileElement lFile = (GNVFileElement) lFiles.get(i);
			String lsData = GNVFileElement.between(lFile.getFileContent(), GVExplorerComponentObject.DATA_START_TAG,
				GVExplorerComponentObject.DATA_END_TAG);
			// A file without data tags decodes as an empty string. Each entry is replaced in
			// place, so the result holds bytes and no text.
			lFiles.set(i, new GNVFileElement(lFile.getFilename(), null, GNVJDBCStatementAction.base64Decode(lsData == null ? "" : lsData)));
		}
		return lFiles.elements();
	}
}
