/*
 * Gives scripts a navigator object whose getters return fixed browser identification strings. Each
 * call wraps its constant in a new ESString, so scripts see the same values no matter which
 * machine runs them.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESString;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.http.rt.js.IGNVJSNavigator;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

public class GNVESNavigator
extends GNVESWrapper
implements IGNVJSNavigator
{
	private static String id = "navigator";
	/**
	 * These constants are returned exactly as written by the matching getters below.
	 */
	private final static String appCodeName = "Mozilla";
	private final static String appName = "MSIE";
	private final static String appVersion = "4.74";
	private final static String userAgent = "Mozilla/4.74(compatible;MSIE 5.01;)";
	private final static String platform = "Win32";
	
	public GNVESNavigator(Evaluator evaluator)
	{
		super(null, evaluator, true);
	}
	
	public Object getObject()
	{
		return id;
	}
	
	public ESString getPlatform()
	{
		// TODO: get this value dynamically
		return new ESString(platform);
	}
	
	public ESString getAppName()
	{
		return new ESString(appName);
	}
	
	public ESString getUserAgent()
	{
		return new ESString(userAgent);
	}
	
	public ESString getAppCodeName()
	{
		return new ESString(appCodeName);
	}
	
	public ESString getAppVersion()
	{
		return new ESString(appVersion);
	}
}
