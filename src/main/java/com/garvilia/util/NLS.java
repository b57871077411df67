package com.garvilia.util;

public abstract class NLS
{
	public static final int UNIMPLEMENTED = 9000;
	public static final int UNIMPLEMENTED_MAX = 9999;

	public static final int INVALID_CHAR = 10000;
	public static final int INVALID_CHAR_MAX = 10999;

	/**
	 * This is true only on a Microsoft 1.0 JVM running on x86. Everywhere else GetTextSign removes
	 * the ampersand.
	 */
	private boolean BrowserSupportsAmps = false;

	//Constructor
	public NLS()
	{
		//Determine if Browser Supports Ampersands
		if(	System.getProperty("java.vendor").startsWith("Microsoft") &&
				System.getProperty("os.arch").startsWith("x86") &&
				System.getProperty("java.version").startsWith("1.0"))
			BrowserSupportsAmps = true;
	}//end

	/**
	*	Gets a default text from the implemented class
	* Called by NLS class when it needs some text
	*
	* @param id Number of text to retrieve
	* @return null No text defined, String otherwise
	*/
	public final String GetDefaultText(int id)
	{
		// The final stub always returns null, so GetText gives null for ids outside the two
		// reserved ranges.
		return null;
	}//end GetDefText

	/**
	*	Gets a text from the text table
	*
	* @param id Number of text to retrieve
	* @return String The Localized text
	*/
	public String GetText(int id)
	{
		// This builds the message from text 1051 followed by the id, so id 9005 comes out as that
		// text plus ": 9005".
		if (id >= UNIMPLEMENTED && id <= UNIMPLEMENTED_MAX)
			return(GetText(1051) + ": " + id);
		else if (id >= INVALID_CHAR && id <= INVALID_CHAR_MAX)
			return(GetText(1052) + ": " + (id - INVALID_CHAR));
		else
			return(GetDefaultText(id));
	} //end GetText

	/**
	*	Gets a signature from the text table
	*
	* @param id Number of text to retrieve
	* @return String The Localized text
	*/
	public String GetTextSign(int id)
	{
		return GetTextSign(id, BrowserSupportsAmps);
	}//end GetTextSign

	/**
	*	Gets a signature from the text table, removing the ampersand when ampersands are not supported
	*
	* @param id Number of text to retrieve
	* @param AmpsSupported	TRUE keeps the ampersand, FALSE removes it
	* @return String The Localized text
	*/
	public String GetTextSign(int id, boolean AmpsSupported)
	{
		String Text = GetText(id);

		if(AmpsSupported || Text == null)
			return Text;

		//Eliminate Ampersand
		final char ampersand = '&';

		int AmperSandPos = Text.indexOf(ampersand);
		// Only the first ampersand is removed, and only when a non-space character follows it. For
		// example "&File" becomes "File", while "A & B" is left unchanged.
		if (AmperSandPos != -1 && (AmperSandPos+1) < Text.length() && Text.charAt(AmperSandPos + 1) != ' ')
			return(new String(Text.substring(0,AmperSandPos) + Text.substring(AmperSandPos + 1)));

		return(Text);
	}//end GetTextSign

}//end NLS
