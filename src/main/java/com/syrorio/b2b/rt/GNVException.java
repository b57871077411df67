/*
 * Runtime exception that hands a message key (with optional arguments and cause) or an array of
 * IGNVMessage objects to GNVBaseException.
 */
package com.syrorio.b2b.rt;

/**
 * Exceptions thrown at runtime.
 *
 */
public class GNVException extends GNVBaseException
{
	public GNVException(String _strMsgKey, Object[] _aMsgKeyArgs)
	{
		super(_strMsgKey, _aMsgKeyArgs);
	}

	public GNVException(String _strMsgKey)
	{
		super(_strMsgKey);
	}

	public GNVException(String _strMsgKey, Throwable _cause)
	{
		super(_strMsgKey, _cause);
	}

	public GNVException(String _strMsgKey, Object[] _aMsgKeyArgs, Throwable _cause)
	{
		super(_strMsgKey, _aMsgKeyArgs, _cause);
	}

	public GNVException(IGNVMessage[] _aGNVMessages)
	{
		super(_aGNVMessages);
	}

	/**
	 * Get ResourceBundle for I18n.
	 *
	 * @return Resource bundle.
	 */
	public GNVResourceBundle getBundle() {
		// Message keys resolve against the RTMessages bundle in this package.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
	}
}
