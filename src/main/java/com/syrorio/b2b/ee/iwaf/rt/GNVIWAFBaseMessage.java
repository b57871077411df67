package com.syrorio.b2b.ee.iwaf.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message class for RT IWAF adapter errors.
 */
public class GNVIWAFBaseMessage extends GNVMessage
{
	/**
	 * Loaded once when the class is loaded and shared by all messages.
	 */
	protected static GNVResourceBundle mRes = null;

	//--------------------------------- static initialization
	static
	{
		mRes = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.iwaf.rt.RTMessages");
	}

	//--------------------------------- constructors
	/**
	 * Constructor.
	 * @param aMessageKey Message key.
     * @param aArgs String arguments for the message.
     * @param aArgsObject object arguments for the message.
	 */
	public GNVIWAFBaseMessage(String aMessageKey, Object[] aArgs, Object[] aArgsObject)	
	{
		super(aMessageKey, aArgs, aArgsObject);
	}

	/**
	 * Constructor.
	 * @param aMessageKey Message key.
	 * @param aArgs Arguments for the message.
	 */
	public GNVIWAFBaseMessage(String aMessageKey, Object[] aArgs)	
	{
		// Passes null when there are no object arguments.
		this(aMessageKey, aArgs, null);
	}

	/**
	 * Constructor.
	 * @param aMessageKey Message key.
	 */
	public GNVIWAFBaseMessage(String aMessageKey)	
	{
		super(aMessageKey);
	}

	//----------------------------------- public methods
	
	public GNVResourceBundle getBundle()
	{
		return mRes;
	}
}
