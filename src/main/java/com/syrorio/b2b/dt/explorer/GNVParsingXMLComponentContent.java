package com.syrorio.b2b.dt.explorer;

import java.util.Enumeration;

/**
 * Splits the explorer's clipboard text of an XML template into the template's definition and
 * its sample files; the tags are GVExplorerXMLObject's.
 */
public class GNVParsingXMLComponentContent
{
	private final String msText;

	public GNVParsingXMLComponentContent(String asText)
	{
		msText = asText;
	}

	/** The template's definition; the whole text when it holds no tagged definition. */
	public String getComponentXMLString()
	{
		String lsXML = GNVFileElement.between(msText, GVExplorerXMLObject.XML_START_TAG, GVExplorerXMLObject.XML_END_TAG);
		// Falling back to the whole text lets a bare definition without tags still be pasted.
		return lsXML == null ? msText : lsXML;
	}

	/** The samples (GNVFileElement), their content as text. */
	public Enumeration getSampleContentList()
	{
		// Each sample comes back with its content as text and no bytes.
		return GNVFileElement.files(msText, GVExplorerXMLObject.SAMPLE_START_TAG_BEGIN,
			GVExplorerXMLObject.SAMPLE_START_TAG_END, GVExplorerXMLObject.SAMPLE_END_TAG).elements();
	}
}
