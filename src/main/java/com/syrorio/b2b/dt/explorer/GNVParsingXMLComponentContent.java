package com.syrorio.b2b.dt.explorer;

import java.util.Enumeration;

/**
 * Splits the explorer's clipboard text of an XML template into the template's definition and
 * its sample files; the tags are those GVExplorerXMLObject writes.
 */
public class GNVParsingXMLComponentContent
{
	static final String XML_START_TAG = "<-*-XMLDOCCOMPONENT-*->", XML_END_TAG = "</-*-XMLDOCCOMPONENT-*->";
	static final String SAMPLE_START_TAG_BEGIN = "<-*-IMPORT-*- FILENAME=\"", SAMPLE_START_TAG_END = "\">", SAMPLE_END_TAG = "</-*-IMPORT-*->";

	private final String msText;

	public GNVParsingXMLComponentContent(String asText)
	{
		msText = asText;
	}

	/** The template's definition; the whole text when it holds no tagged definition. */
	public String getComponentXMLString()
	{
		String lsXML = GNVFileElement.between(msText, XML_START_TAG, XML_END_TAG);
		return lsXML == null ? msText : lsXML;
	}

	/** The samples (GNVFileElement), their content as text. */
	public Enumeration getSampleContentList()
	{
		return GNVFileElement.files(msText, SAMPLE_START_TAG_BEGIN, SAMPLE_START_TAG_END,
			SAMPLE_END_TAG).elements();
	}
}
