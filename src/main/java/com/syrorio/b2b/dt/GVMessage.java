package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.MissingResourceException;

public class GVMessage extends GNVBaseMessage
{
	/**
	 * getMsg - Resolves a message text for the given id. An id without a package part
	 * is looked up as a plain message; otherwise the bundles below com.syrorio.b2b.dt are
	 * searched, falling back to com.syrorio.b2b.dt.Common.
	 */

	public static String getMsg(String asID)
	{
		// An id with no dot goes through the DTMessages lookup; a dotted id is resolved as bundle
		// path plus key.
		int liIndex = asID.lastIndexOf('.');
		if (liIndex == -1) // plain id without a package part
		{
			GVMessage lMsg = new GVMessage(asID); // now we have it in the right format
			return getMsg(lMsg);
		}
		else
		{
			return getMsg(asID, "com.syrorio.b2b.dt");
		}
	}

	protected static String getMsg(String asID, String asSrchPath)
	{
		String lRetMsg        = null;
		int liIndex           = -1;
		boolean lbError          = false;
		GNVResourceBundle lRes   = null;
		String lsCommonBundle = "com.syrorio.b2b.dt.Common"; // Common bundle
		String lsResourceRelativeLocation = asID;         // slightly modified asID (ie bundle and key)
		String lsID = "";                                 // key looked up in the current bundle
		StringBuffer lsPackage = null;                    // package to search

		try
		{
			// Example for id "a.b.c": first bundle com.syrorio.b2b.dt.a.b with key "c", then
			// com.syrorio.b2b.dt.a with key "b.c", then Common with key "b.c".
			while(true) // each pass moves one more id part from the bundle name into the key
			{
				lsPackage = new StringBuffer(asSrchPath); // fresh start

				liIndex = lsResourceRelativeLocation.lastIndexOf('.');
				if (liIndex != -1)
				{
					lsID = lsResourceRelativeLocation.substring(liIndex+1) + lsID;// prepend the last part to the key
					lsResourceRelativeLocation = lsResourceRelativeLocation.substring(0, liIndex); // new package name of key strig
					lsPackage.append(".");
					lsPackage.append(lsResourceRelativeLocation);
				}
				else
				{
					lsID = lsResourceRelativeLocation; // make sure we pass this on unmodified.
				}


				lRes = GNVResourceBundle.getBundle(lsPackage.toString());
				if (lRes.hasKey(lsID))
				{
					lRetMsg = lRes.getString(lsID);
					break; // out of while
				}

				if (lsResourceRelativeLocation.lastIndexOf('.') >= 0)
				{
					// The dot separates the next id part that will be prepended on the following
					// pass.
					lsID = "." + lsID; // string extrapolation
					// start the bundle hunt again
				}
				else // now, just search Common:
				{
					// the string portion is appended to do string extrapolation - this allows us to
					// search for the entire c.s.b.r.rl999900.rl999932.mymethodName string. But in a pinch
					// we can retrieve mymethodName, rl999932.mymethodName, etc.
					lRes = GNVResourceBundle.getBundle(lsCommonBundle);
					if (lRes.hasKey(lsID))
					{
						lRetMsg = lRes.getString(lsID);
						break; // out of while
					}
					else
					{
						// TRY THIS BEFORE WE ERROR OUT
						// One more attempt in Common with only the part of the ID after its last dot.

						if (lsID.lastIndexOf(".") >=0 && lsID.lastIndexOf(".") < lsID.length()-1)
						{
							// Last chance in Common: only the part after the final dot, e.g. "c"
							// for "b.c".
							lsID = lsID.substring(lsID.lastIndexOf(".") + 1);
							if (lRes.hasKey(lsID))
							{
								lRetMsg = lRes.getString(lsID);
								break;
							}	
						}

						// A missing message never yields null; it yields the dt028100 text naming
						// the id and Common.
						lRetMsg = getErrorMsg(asID, lsCommonBundle);
						lbError = true;
						break; // out of while
					} // end else
				}

			}
		}
		catch (MissingResourceException mrx)
		{
			// A package bundle that does not exist ends the search at once with a single lookup in
			// Common, using whatever key has been built so far.
			lRes = GNVResourceBundle.getBundle(lsCommonBundle);
			if (lRes.hasKey(lsID))
				lRetMsg = lRes.getString(lsID);
			else
			{
				lRetMsg = getErrorMsg(asID, lsCommonBundle);
				lbError = true;
			}
		}

		// Lookup failures are printed only when message debugging is on.
		if (lbError && GNVMsgDebug.isErrorsActive())
			System.err.println(lRetMsg);
		return lRetMsg;
	}


	protected static String getMsg(GVMessage aMsg)
	{
		String lRetMsg         = null;
		boolean lbError           = false;
		GNVResourceBundle lRes    = null;

		String lsID  = aMsg.getID();

		GVMessage lMsg = new GVMessage(lsID);

		// Order: the message's own bundle, then DTMessages through a fresh GVMessage, then Common,
		// then the error text.
		if (aMsg.getBundle().hasKey(lsID))
			lRetMsg = aMsg.getBundle().getString(lsID);
		else if (lMsg.getBundle().hasKey(lsID))
			lRetMsg = lMsg.getBundle().getString(lsID);
		else
		{
			lRes = GNVResourceBundle.getBundle("com.syrorio.b2b.dt.Common");
			if (lRes.hasKey(lsID))
			{
				lRetMsg   = lRes.getString(lsID);
			}
			else
			{
				String lsBundle = "com.syrorio.b2b.dt.Common";
				lRetMsg = getErrorMsg(lsID, lsBundle);
				lbError = true;
			}
		}


		if (lbError && GNVMsgDebug.isErrorsActive())
			System.err.println(lRetMsg);
		return lRetMsg;
	}

	private static String getErrorMsg(String asID, String asBundle)
	{
		// Message dt028100 must exist itself, or failed lookups could recurse through this method.
		GVMessage lMsg = new GVMessage("dt028100", new Object[] { asID, asBundle });
		return lMsg.getText();
	}

	/**
	 * Constructor.
	 */
	public GVMessage(String asID, Object[] aHeaderFormatObjects, Object[] aDetailFormatObjects)
	{
		super(asID, aHeaderFormatObjects, aDetailFormatObjects);
	}

	/**
	 * Constructor.
	 */
	public GVMessage(String asID, Object[] aHeaderFormatObjects)
	{
		this(asID, aHeaderFormatObjects, null);
	}

	/**
	 * Constructor.
	 */
	public GVMessage(String asID)
	{
		super(asID);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.dt.DTMessages");      
	}

}
