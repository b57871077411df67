/*
 * Wraps a process message for the FESI script engine as a script element whose DOM element comes
 * from the message's document on every call, not from a value fixed at construction.
 */
package com.syrorio.b2b.ee.process.rt.impl.js.fesibinding;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.js.IGNVJSMessage;
import com.syrorio.b2b.rt.js.fesibinding.GNVESElement;

import org.w3c.dom.Element;

/****************************************************************************************
 * This class is used to provide direct access to message objects from within ES scriptlets.
 */
	
public class GNVESMessage extends GNVESElement implements IGNVJSMessage
{
	protected IGNVMessage mMessage;

	/**
	 * Passes null as the element to the superclass, because getElement supplies the element from
	 * the message instead.
	 */
	public GNVESMessage( Evaluator zKeep, IGNVMessage pMessage ) throws EcmaScriptException
	{
		super( zKeep, null );
		mMessage = pMessage;
	}

	public IGNVMessage getMessage()
	{
		return mMessage;
	}

	/**
	 * Returns the root element of the message's document, or null while the message has no
	 * document. It is read again on each call, so a document later set on the message is picked
	 * up.
	 */
	public Element getElement()
	{
		if( getMessage().getDocument() != null )
			return getMessage().getDocument().getDocumentElement();
		else
			return null;
	}
}
