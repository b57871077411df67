/*
 * Records which named messages act as the input, output and fault of a process object. The three
 * names are taken from a message-set definition when the object is built. writeState and readState
 * save and restore them as child elements, so the same names come back after a round trip.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageSet;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMessage;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMessageSet;
import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVMessageSet extends GNVProcessObject implements IGNVMessageSet
{
	private String msInputMsg = null;

	private String msOutputMsg = null;

	private String msFaultMsg = null;

	public GNVMessageSet(IGNVProcess _process, GNVDefnMessageSet _messageSet)
	{
		super(_process, _messageSet);
		// A null definition leaves all three names null. Message types other than input, output
		// and fault are ignored. When a type repeats, the last entry wins.
		if (_messageSet != null)
		{
			Enumeration iterator = _messageSet.getMessages();
			while (iterator.hasMoreElements())
			{
				GNVDefnMessage message = (GNVDefnMessage) iterator.nextElement();
				if (message.getMessageType().equals("input"))
				{
					setInputMessage(message.getMessageName());
				}
				else if (message.getMessageType().equals("output"))
				{
					setOutputMessage(message.getMessageName());
				}
				else if (message.getMessageType().equals("fault"))
				{
					setFaultMessage(message.getMessageName());
				}
			}
		}
	}

	public void setInputMessage(String _msg)
	{
		msInputMsg = _msg;
	}

	public String getInputMessage()
	{
		return msInputMsg;
	}

	public void setOutputMessage(String _msg)
	{
		msOutputMsg = _msg;
	}

	public String getOutputMessage()
	{
		return msOutputMsg;
	}

	public void setFaultMessage(String _msg)
	{
		msFaultMsg = _msg;
	}

	public String getFaultMessage()
	{
		return msFaultMsg;
	}

	@Override
	public void writeState(Element _parentElement) throws GNVProcessException
	{
		// Only names that are set are written, each as a child element holding the name as its
		// text.
		if (getInputMessage() != null)
		{
			GNVBase.createSubElement(_parentElement, "input", getInputMessage());
		}
		if (getOutputMessage() != null)
		{
			GNVBase.createSubElement(_parentElement, "output", getOutputMessage());
		}
		if (getFaultMessage() != null)
		{
			GNVBase.createSubElement(_parentElement, "fault", getFaultMessage());
		}
	}

	@Override
	public void readState(Element _parentElement) throws GNVProcessException
	{
		// Scans only the direct children. Unrecognised elements are skipped, and a role with no
		// element keeps its current value.
		Node curElem = _parentElement.getFirstChild();
		while (curElem != null)
		{
			if (curElem.getNodeName().equals("input"))
			{
				setInputMessage(GNVBase.getTextChildren(curElem));
			}
			if (curElem.getNodeName().equals("output"))
			{
				setOutputMessage(GNVBase.getTextChildren(curElem));
			}
			if (curElem.getNodeName().equals("fault"))
			{
				setFaultMessage(GNVBase.getTextChildren(curElem));
			}
			curElem = curElem.getNextSibling();
		}
	}
}
