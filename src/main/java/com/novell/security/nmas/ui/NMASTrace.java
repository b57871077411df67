package com.novell.security.nmas.ui;

public class NMASTrace
{
	/**
  	* A flag used to indicate whether debugging should be on or off.
  	* Set debug to true to display tracing information in the console.
	*/
	static public boolean debug = false;

	/**
	 * Prints only while debug is true. Any exception from printing is ignored.
	 */
	static public void out(String toShow)
	{
		if (debug)
		{
			try
			{
				System.out.println(toShow);
			}
			catch(Exception e)
			{
			}
		}
	}
}
