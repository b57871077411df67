/*
 * Resolves text ids against the RTMessages bundle, loaded once in a static initializer and
 * returned by getBundle for every instance. The constructors pass the id and parameter arrays to
 * GNVMessage.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVEDIMessage extends GNVMessage
{
	protected static GNVResourceBundle mMsgRes = null;
    static
    {
        String className = "com.syrorio.b2b.ee.edi.rt.RTMessages";
        mMsgRes = GNVResourceBundle.getBundle(className);
    }

	public GNVEDIMessage(String textid, Object[] objects, Object[] objects0)
	{
		super(textid, objects, objects0);
	}

	public GNVEDIMessage(String textid, Object[] objects)
	{
		this(textid, objects, null);
	}

	public GNVEDIMessage(String textid)
	{
		super(textid);
	}

    public GNVResourceBundle getBundle()
    {
        return mMsgRes;
    }
}
