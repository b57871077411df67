/*
 * Holds a document name and an ordered list of strings appended through add. The copy constructor
 * fills its own new vector with the source's entries, so resetting or extending the copy leaves
 * the source's list unchanged.
 */
package com.syrorio.b2b.rt.service;

import java.util.Enumeration;
import java.util.Vector;

public class GNVFilterInfo
{
	private Vector mXPathElements =new Vector();
	private String msDocName;

	public GNVFilterInfo(String aDocName)
	{
		msDocName=aDocName;
	}
	
	public GNVFilterInfo(GNVFilterInfo copy)
	{
		msDocName = copy.msDocName;
		Enumeration e = copy.getXPathElements();
		while (e.hasMoreElements())
		{
			mXPathElements.addElement(e.nextElement());
		}
	}
	
	public Enumeration getXPathElements()
	{
		return mXPathElements.elements();
	}

	public void resetXPathElements()
	{
		mXPathElements.clear();
	}

	public String getDocName()
	{
		return msDocName;
	}

	public void setDocName(String name)
	{
		msDocName=name;
	}

	public void add(String element)
	{
		mXPathElements.addElement(element);
	}


}
