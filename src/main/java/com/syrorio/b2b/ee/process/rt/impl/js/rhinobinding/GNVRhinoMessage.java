/*
 * Wraps a process message for the Rhino script engine as a script element. The root element of the
 * message's document is handed to the superclass at construction, and getElement reads it from the
 * message again on every call.
 */
package com.syrorio.b2b.ee.process.rt.impl.js.rhinobinding;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.js.IGNVJSMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;

import org.w3c.dom.Element;

/****************************************************************************************
 * This class is used to provide direct access to message objects from within Rhino scriptlets.
 */
	
public class GNVRhinoMessage extends GNVRhinoElement implements IGNVJSMessage
{
	protected IGNVMessage mMessage;

	/**
	 * pMessage must already have a document, since its root element is read here for the
	 * superclass before the field is set.
	 */
	public GNVRhinoMessage( Scriptable pKeep, IGNVMessage pMessage ) throws GNVException
	{
		super( pKeep, pMessage.getDocument().getDocumentElement() );
		mMessage = pMessage;
	}

	public IGNVMessage getMessage()
	{
		return mMessage;
	}

	/**
	 * Returns the current document's root element, or null if the message has no document. Because
	 * it reads through the message each time, a document set on the message after construction is
	 * seen here.
	 */
	public Element getElement()
	{
		if( getMessage().getDocument() != null )
			return getMessage().getDocument().getDocumentElement();
		else
			return null;
	}
}
