/*
 * Provides the history object scripts see. It reports empty current, previous and next strings and
 * a length of 0. go() and back() without an argument throw, while forward and all the counted
 * variants do nothing.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import com.syrorio.b2b.ee.http.rt.js.IGNVJSHistory;

import java.util.Vector;

public class GNVRhinoHistory implements IGNVJSHistory
{
	final static private String id = "history";
	private Vector mHistoryList = null;

	public GNVRhinoHistory()
	{
	}

	public Object getObject()
	{
		return id;
	}

	public String getCurrent()
	{
		return "";
	}

	public String getPrevious()
	{
		return "";
	}

	public String getNext()
	{
		return "";
	}

	public int getLength()
	{
		return 0;
	}

	public void go()
	{
		throw new RuntimeException("go not supported yet");
	}

	public void back()
	{
		throw new RuntimeException("back not supported yet");
	}

	public void forward()
	{

	}

	public void go(int count)
	{

	}

	public void back(int count)
	{

	}

	public void forward(int count)
	{

	}

	/**
	 * The list is created on the first add; none of the getters read it.
	 */
	public void addToList(String url)
	{
		if (mHistoryList == null)
			mHistoryList = new Vector();

		mHistoryList.addElement(url);
	}
}
