package com.syrorio.b2b.rt;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *    A function in a component script.
 *
 */
public class GNVFunction extends GNVBase
{
	/**
	 * Default Constructor
	 */
	GNVFunction()
	{
	}

	/**
	 * Set the name of the function
	 */
	void setFunctionName(String _sName)
	{
		mFunctionName = _sName;
	}

	/**
	 * Set the line nbr from this function appears in the script
	 */
	void setLineNumber(int _iFuncDefLineNum) { mLineNumber = _iFuncDefLineNum; }

	/**
	 * Set the return value
	 */
	void setFunctionRetVal(String _sRetVal) { mReturnType = _sRetVal; }

	/**
	 * Write the componet to the DOM
	 * @param _eComponent the component element where to write to
	 */
	void writeComponentToDOM(Element _eComponent)
	{
		createSubElement(_eComponent, "NAME", mFunctionName);
		createSubElement(_eComponent, "LINENUM", Integer.toString(mLineNumber));
		// One PARAMS element is written per parameter, in order; mParameters must be set first or
		// this throws.
		Enumeration eParms = mParameters.elements();
		while (eParms.hasMoreElements())
		{
			createSubElement(_eComponent, "PARAMS", (String)eParms.nextElement());
		}
		createSubElement(_eComponent, "RETURNTYPE", mReturnType);
		// Stored as "1" or "0", but readComponentFromDOM does not read ISPUBLIC back, so it
		// returns false after a round trip.
		createSubElement(_eComponent, "ISPUBLIC", (mIsPublic ? "1" : "0"));
	}

	/**
	 * Read the component from the DOM
	 * @param _eComponent the component element to where to read
	 */
	void readComponentFromDOM(Element _eComponent)
	{
		setFunctionName(getSubElementString(_eComponent, "NAME"));
		setLineNumber(getSubElementInt(_eComponent, "LINENUM"));
		// getElementsByTagName searches all descendants, not only direct children, in document
		// order.
		NodeList nlParams = _eComponent.getElementsByTagName("PARAMS");
		int iNumParms = nlParams.getLength();
		mParameters = new Vector(iNumParms);
		for (int i = 0; i < iNumParms; i++)
		{
			mParameters.addElement(getElementString((Element)nlParams.item(i)));
		}
		setFunctionRetVal(getSubElementString(_eComponent, "RETURNTYPE"));
	}

	private String mFunctionName;
	private String mReturnType;
	private Vector mParameters;
	private boolean mIsPublic;
	private int mLineNumber;
}
