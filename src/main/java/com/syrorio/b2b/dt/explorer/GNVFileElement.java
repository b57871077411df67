package com.syrorio.b2b.dt.explorer;

import java.util.Vector;

/**
 * A file carried in the explorer's clipboard text along with an object: its name, and its
 * content as text (a sample) or as bytes (an external file).
 */
public class GNVFileElement
{
	private final String msFilename;
	private final String msContent;
	private final byte[] mContentBytes;

	GNVFileElement(String asFilename, String asContent, byte[] aContentBytes)
	{
		msFilename = asFilename;
		msContent = asContent;
		mContentBytes = aContentBytes;
	}

	public String getFilename()
	{
		return msFilename;
	}

	public String getFileContent()
	{
		return msContent;
	}

	public byte[] getFileContentBytes()
	{
		return mContentBytes;
	}

	/** The text between the two tags (from the start), or null if they are not both there. */
	static String between(String asText, String asStart, String asEnd)
	{
		// Null text gives null. The end tag is searched for only after the start tag, so an
		// earlier end tag is ignored.
		int liStart = asText == null ? -1 : asText.indexOf(asStart);
		int liEnd = liStart < 0 ? -1 : asText.indexOf(asEnd, liStart + asStart.length());
		return liEnd < 0 ? null : strip(asText.substring(liStart + asStart.length(), liEnd));
	}

	/**
	 * The files of the text, each written as asBegin + name + asBeginEnd, a line break, the
	 * content, then asEnd; their content as text.
	 */
	static Vector files(String asText, String asBegin, String asBeginEnd, String asEnd)
	{
		Vector lFiles = new Vector();
		// Each search restarts after the previous file's end tag. Reading stops at the first file
		// with no name end or end tag, so any later files are dropped.
		for (int i = asText == null ? -1 : asText.indexOf(asBegin); i >= 0; i = asText.indexOf(asBegin, i))
		{
			int liName = i + asBegin.length(), liNameEnd = asText.indexOf(asBeginEnd, liName);
			int liEnd = liNameEnd < 0 ? -1 : asText.indexOf(asEnd, liNameEnd);
			if (liEnd < 0)
				break;
			// The name is the text between the two parts of the start tag. The content is
			// everything up to the end tag, minus one leading line break.
			lFiles.add(new GNVFileElement(asText.substring(liName, liNameEnd), strip(asText.substring(liNameEnd + asBeginEnd.length(), liEnd)), null));
			i = liEnd + asEnd.length();
		}
		return lFiles;
	}

	/** The content without the line break that follows the start tag. */
	static String strip(String asContent)
	{
		// Only a single "\n" is removed; a "\r\n" stays in the content.
		return asContent.startsWith("\n") ? asContent.substring(1) : asContent;
	}
}
