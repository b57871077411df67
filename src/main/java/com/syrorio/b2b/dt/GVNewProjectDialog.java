package com.syrorio.b2b.dt;

/**
 * The designer's new-project dialog; the screens here use only its file name rule.
 */
public class GVNewProjectDialog
{
	private static final String INVALID_CHARS = "\\/:*?\"<>|";

	/** A name is valid when it is not empty and has no character that file names cannot hold. */
	public static boolean isValidFileName(String asName)
	{
		if (asName == null || asName.trim().length() == 0)
			return false;
		for (int i = 0; i < asName.length(); i++)
			if (INVALID_CHARS.indexOf(asName.charAt(i)) >= 0 || Character.isISOControl(asName.charAt(i)))
				return false;
		return true;
	}
}
