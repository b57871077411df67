/*
 * Prints diagnostic text through static methods switched by two flags, one for errors and one for
 * info. Error output goes to System.err and info output to System.out, either as a plain string,
 * as an IGNVMessage's text, or as a Throwable's stack trace. The *AndTime variants add "; " and
 * the current Date. The flags start false, are set once from GNVConfig when the class loads, and
 * can be changed later through the synchronized setters.
 */
package com.syrorio.b2b.rt.util;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.IGNVMessage;

import java.util.Date;

public class GNVMsgDebug 
{
	static private GNVMsgDebug mGNVMsgDebug = null;

	static private boolean mbInfoActive = false;
	static private boolean mbErrorsActive = false;

	private GNVMsgDebug() 
    {
    }

	/**
	 * Any failure while reading the configuration is swallowed, so both flags keep their default
	 * of false and nothing is printed.
	 */
	static 
    {
		mGNVMsgDebug = new GNVMsgDebug();
		try 
        {
			GNVConfig config = new GNVConfig(false);
			if (config != null) 
            {
				setErrorsActive(config.canDisplayErrors());
				setInfoActive(config.canDisplayInfo());
			}
		} 
        catch (Throwable exp) 
        {
		}
	}

	/**
	 * Sets both flags to the same value.
	 */
	public static synchronized void setAllActive(boolean info) 
    {
		GNVMsgDebug.mbInfoActive = info;
		GNVMsgDebug.mbErrorsActive = info;
	}

	public static synchronized void setInfoActive(boolean info) 
    {
		GNVMsgDebug.mbInfoActive = info;
	}

	public static synchronized void setErrorsActive(boolean info) 
    {
		GNVMsgDebug.mbErrorsActive = info;
	}

	public static boolean isInfoActive() 
    {
		return GNVMsgDebug.mbInfoActive;
	}

	public static boolean isErrorsActive() 
    {
		return GNVMsgDebug.mbErrorsActive;
	}

	public static void printError(String printString) 
    {
		if (GNVMsgDebug.isErrorsActive()) 
        {
			System.err.println(printString);
		}
	}

	public static void printErrorAndTime(String printString) 
    {
		if (GNVMsgDebug.isErrorsActive()) 
        {
			// For example, "send failed" becomes "send failed; " followed by the Date's toString
			// text.
			StringBuffer sb = new StringBuffer(printString);
			sb.append("; ");
			sb.append(new Date());
			System.err.println(sb.toString());
		}
	}

	public static void printError(Throwable e) 
    {
		if (GNVMsgDebug.isErrorsActive()) 
        {
			e.printStackTrace(System.err);
		}
	}

	public static void printErrorAndTime(IGNVMessage msg) 
    {
		if (GNVMsgDebug.isErrorsActive()) 
        {

			StringBuffer sb = new StringBuffer(msg.getText());
			sb.append("; ");
			sb.append(new Date());
			System.err.println(sb.toString());
		}
	}

	public static void printError(IGNVMessage msg) 
    {
		if (GNVMsgDebug.isErrorsActive()) 
        {
			System.err.println(msg.getText());
		}
	}

	public static void printInfo(String printString) 
    {
		if (GNVMsgDebug.isInfoActive()) 
        {
			System.out.println(printString);
		}
	}

	public static void printInfoAndTime(String printString) 
    {
		if (GNVMsgDebug.isInfoActive()) 
        {
			StringBuffer sb = new StringBuffer(printString);
			sb.append("; ");
			sb.append(new Date());
			System.out.println(sb.toString());
		}
	}

	public static void printInfo(IGNVMessage msg) 
    {
		if (GNVMsgDebug.isInfoActive()) 
        {
			System.out.println(msg.getText());
		}
	}

	public static void printInfoAndTime(IGNVMessage msg) 
    {
		if (GNVMsgDebug.isInfoActive()) 
        {
			StringBuffer sb = new StringBuffer(msg.getText());
			sb.append("; ");
			sb.append(new Date());
			System.out.println(sb.toString());
		}
	}

	/**
	 * Prints the stack trace to standard output instead of standard error.
	 */
	public static void printInfo(Throwable e) 
    {
		if (GNVMsgDebug.isInfoActive()) 
        {
			e.printStackTrace(System.out);
		}
	}
}
