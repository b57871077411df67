/*
 * Keeps the XML documents of a process component by name and exposes those that are process
 * messages. getMessage returns null for unknown names and for documents that are not messages.
 * removeAllMessages and dispose clear the set but leave input, output and PROJECT documents in
 * place. setupDocumentVariables registers every held document with a script component, which must
 * happen before message XPath scripts are evaluated.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageManager;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocManager;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;

import java.util.Enumeration;

public class GNVMessageManager extends GNVXMLDocManager implements IGNVMessageManager
{

	protected GNVProcessComponent mComponent = null;

	public GNVMessageManager(GNVProcessComponent _comp)
	{
		super();
		mComponent = _comp;
	}

	@Override
	public void dispose()
	{
		// The component reference is dropped before the documents are removed and the base class
		// is disposed.
		mComponent = null;
		removeAllMessages();
		super.dispose();
	}

	@Override
	public IGNVMessage getMessage(String _name)
	{
		IGNVMessage message = null;
		if (_name != null)
		{
			GNVXMLDocument doc = get(_name);
			if (doc instanceof IGNVMessage)
			{
				message = (IGNVMessage) doc;
			}
		}
		return message;
	}

	@Override
	public Enumeration getMessages()
	{
		return this.elements();
	}

	@Override
	public synchronized String addMessage(IGNVMessage _msg)
	{
		put((GNVXMLDocument) _msg);
		// The message is stored under its own name; the name is returned to the caller as the key.
		return _msg.getName();
	}

	@Override
	public synchronized void removeMessage(String _name)
	{
		remove(_name);
	}

	@Override
	public boolean hasMessage(String _name)
	{
		IGNVMessage message = getMessage(_name);
		return (message != null);
	}

	@Override
	public synchronized void removeAllMessages()
	{
		Enumeration iterator = elements();
		while (iterator.hasMoreElements())
		{
			GNVXMLDocument doc = (GNVXMLDocument) iterator.nextElement();
			// Only documents that are neither input nor output, and not named PROJECT, are
			// removed.
			if (!doc.isInputDocument() && !doc.isOutputDocument() && !"PROJECT".equals(doc.getName()))
			{
				removeMessage(doc.getName());
			}
		}
	}

	@Override
	public synchronized Object put(Object key, Object value)
	{
		return super.put(key, value);
	}

	/**
	 * Calls setupScriptDocument on every held document, messages or not, so each one becomes a
	 * script variable of the component.
	 */
	@Override
	public void setupDocumentVariables(GNVXObject _component) throws GNVException
	{
		Enumeration iterator = elements();
		while (iterator.hasMoreElements())
		{
			GNVXMLDocument doc = (GNVXMLDocument) iterator.nextElement();

			doc.setupScriptDocument(_component);
		}

	}

}
