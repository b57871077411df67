/*
 * Stands in for the script's history object without real navigation. The position getters return
 * empty strings and the length is 0. go() and back() with no arguments throw RuntimeException,
 * while forward() and the delta versions do nothing. addToList records strings in a list that none
 * of the getters here read.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.http.rt.js.IGNVJSHistory;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

import java.util.Vector;

public class GNVESHistory 
extends GNVESWrapper
implements IGNVJSHistory
{
	private static final String id = "history";
	private Vector mHistoryList;

	public GNVESHistory(Evaluator evaluator)
	{
		super(null, evaluator, true);
		mHistoryList = null;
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
	{}
	
	public void go(int delta)
	{} 
	
	public void back(int delta)
	{}
	
	public void forward(int delta)
	{}

	public void addToList(String s)
	{
		// The list is created on the first add.
		if (mHistoryList == null) mHistoryList = new Vector();
		mHistoryList.addElement(s);
	}
}
