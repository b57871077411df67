/*
 * Event passed to listeners through GNVHttpComponent.updateActionListeners, tagged with one of the
 * integer kinds below. One constructor carries an HTTP result, and the other carries a DOM element
 * and form number, leaving the fields it does not set null or zero. No setters exist.
 */
package com.syrorio.b2b.ee.http.rt;

import org.w3c.dom.Element;

public class GNVHttpPageEvent
{
	public static final int LOAD_PAGE = 1;
	public static final int REFRESH_PAGE = 2;
	public static final int ERROR_PAGE = 3;
	public static final int LOAD_FRAME = 4;
	public static final int SUBMIT_PAGE = 5;
	public static final int CREATE_PAGE = 6;
	private GNVHttpResult mHttpResult;
	private int miId;
	private Element mDomElement;
	private int miFormNumber;
	
	public GNVHttpPageEvent(int id, GNVHttpResult res)
	{
		miId = id;
		mHttpResult = res;
	}
	
	public GNVHttpPageEvent(int id, Element tag, int iFormNumber)
	{
		miId = id;
		mDomElement = tag;
		miFormNumber = iFormNumber;
	}
	
	public int getId() 
	{
		return miId;
	}
	
	public Element getDOMElement()
	{
		return mDomElement;
	}

    public int getFormNumber()
    {
        return miFormNumber;
    }
    
	public GNVHttpResult getHttpResult()
	{
		return mHttpResult;
	}
}
