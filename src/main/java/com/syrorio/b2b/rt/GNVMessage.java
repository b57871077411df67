package com.syrorio.b2b.rt;

/**
* The GNVMessage class looks up the message corresponding to an ID.
*/
public class GNVMessage extends GNVBaseMessage 
{

  /**
 * Accesses the resource bundle and returns the String for the given ID in
 * the <CODE>com.syrorio.b2b.rt.RTMessages</CODE> bundle.
 * 
 *  @param s The ID to look up in the resource bundle.
 *  @return The message String, if it can be found,
 *  otherwise an error message String.
 */
  public static String getMsg(String s)
  {
    GNVMessage gnvmessage = new GNVMessage(s);
    String s1;
    // The lookup checks hasKey before getString, so an unknown ID yields readable text naming the
    // ID and bundle instead of an exception.
    if(gnvmessage.getBundle().hasKey(s))
      s1 = gnvmessage.getBundle().getString(s);
    else
    {
      // The fallback text is built from the raw ID, so a null ID shows up as "null" inside the
      // brackets.
      StringBuffer stringbuffer = new StringBuffer("Can't find message ID: [");
      stringbuffer.append(s);
      stringbuffer.append("] in bundle com.syrorio.b2b.rt.RTMessages");
      s1 = stringbuffer.toString();
    }
    return s1;
  }

 /**
 * Creates a message for the given ID in the
 * <CODE>com.syrorio.b2b.rt.RTMessages</CODE> bundle.
 * 
 * @param s The ID to look up in the resource bundle.
 * @param aobj Any run time arguments to insert into the message.
 * @param aobj1 Further arguments passed on to the base message.
 */
  public GNVMessage(String s, Object aobj[], Object aobj1[])
  {
    super(s, aobj, aobj1);
  }

 /**
 * Creates a message for the given ID in the
 * <CODE>com.syrorio.b2b.rt.RTMessages</CODE> bundle.
 *
 * @param s The ID to look up in the resource bundle.
 * @param aobj Any run time arguments to insert into the message.
 */
  public GNVMessage(String s, Object aobj[])
  {
    // Passing null for the second argument array makes this the same as the three-argument form
    // with no further arguments.
    this(s, aobj, null);
  }

  /**
 * Creates a message for the given ID in the
 * <CODE>com.syrorio.b2b.rt.RTMessages</CODE> bundle.
 *
 * @param s The ID to look up in the resource bundle.
 */
  public GNVMessage(String s)
  {
    super(s);
  }

  // Get the bundle associated with this message
  public GNVResourceBundle getBundle()
  {
    // The bundle name is fixed, so every GNVMessage instance reads from the same RTMessages bundle
    // whatever ID it was built with.
    return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
  }
}
