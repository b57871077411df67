package com.syrorio.b2b.ee.edi.rt;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Lookup failures return the marker "###" instead of throwing.
 */
public abstract class MecResourceBundle extends ListResourceBundle
{
	/**
	  *	Return the contents of a resource bundle.
	  */
	abstract public Object[][] getContents();
    
	/**
	  *	Get a String with the specified key.
	  */
	final public String getResourceString(String theKey)
	{	return getResourceString(theKey, (Object [])null);
	}
	public String getResourceString(String theKey, Object[] theArgs)
	{
		String aMessage = null;
		try {
	 		// A missing key is logged to stdout and yields "###", so callers never receive null.
	 		aMessage = super.getString(theKey);
 		} catch (MissingResourceException e) {
	 		System.out.println( e.getMessage() + " (" + e.getKey() + ")");
	 		System.out.println( "Resource lookup error in  " + e.getClassName() + ".");
	 		return "###";
 		}
 		try {
			// The message is re-encoded and then decoded with the charset for the locale. The
			// Croatian and Serbian tables hold their Cp1250 and Cp1251 bytes as Cp1252 text, so
			// they are re-encoded with Cp1252; the others with the platform default charset.
			if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
			aMessage = new String(aMessage.getBytes(),"UTF-8");
			else if (Locale.getDefault().toString().startsWith("ru")) {
			aMessage = new String(aMessage.getBytes(),"Cp1251");
			} else if (Locale.getDefault().toString().startsWith("hr")) {
				aMessage = new String(aMessage.getBytes("Cp1252"),"Cp1250");
			} else if (Locale.getDefault().toString().startsWith("sr")) {//attention "Cyrillic"
				aMessage = new String(aMessage.getBytes("Cp1252"),"Cp1251");
			}
	   } catch(UnsupportedEncodingException e) {
			System.out.println("Unsupported encoding: " + e.getLocalizedMessage());
	   }
 		// Arguments are applied only when non-null, after the re-encoding so that it leaves them
 		// as given; with null, MessageFormat quoting is not processed.
 		if (theArgs != null) aMessage = MessageFormat.format(aMessage, theArgs);
 		return aMessage;
	}

}
