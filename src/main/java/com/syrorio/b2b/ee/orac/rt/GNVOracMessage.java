/*
 * Message type bound to this package's RTMessages bundle. Instances carry a message id and
 * optional insert values. The static getMsg looks up raw text and falls back to a placeholder when
 * the id is unknown.
 */
package com.syrorio.b2b.ee.orac.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVOracMessage extends GNVMessage
{
  public static String getMsg( String srcName )
  {
	  String ret = null;
	  GNVOracMessage bm = new GNVOracMessage(srcName);
	  // The instance exists only to reach the bundle. Found text is returned without inserts
	  // applied, and an unknown id yields a string naming the id and the bundle.
	  if (bm.getBundle().hasKey(srcName))
			ret = bm.getBundle().getString(srcName);
	  else
	  {
          StringBuffer buf = new StringBuffer("Can't find message ID: [");
          buf.append(srcName);
          buf.append("]");
          buf.append(" in bundle ");
          buf.append("com.syrorio.b2b.ee.orac.rt.RTMessages");
          ret = buf.toString();
	  }
	  return ret;
  }

	public GNVOracMessage(String source, Object [] inserts, Object [] cause)
	{
		super(source, inserts, cause);
	}

	public GNVOracMessage(String source, Object [] inserts)
	{
		this(source, inserts, null);
	}


	public GNVOracMessage(String source)
	{
		super(source);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.orac.rt.RTMessages");
	}
}
