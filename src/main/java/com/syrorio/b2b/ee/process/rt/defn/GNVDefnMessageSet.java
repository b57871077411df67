/*
 * Holds an ordered list of GNVDefnMessage objects. readChildElement turns each child tagged input,
 * output or fault into a message. writeChildElements writes each message back under a child tagged
 * with its type. Name lookup and removal act on the first match in insertion order. Type lookup
 * returns matches in that order, and getInputMessage and getOutputMessage take the first of their
 * type.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

//
// Message Set Definition Object
//
public class GNVDefnMessageSet extends GNVDefnProcessObject
{
	//------
	// Data
	//------
	
	Vector mMessages = new Vector();
	
	//------
	// Methods
	//------
	
	// Constructors
	
	public GNVDefnMessageSet()
	{
	}
	
	/**
	 * Fills the list from the element's input, output and fault children through readFromDOM.
	 */
	public GNVDefnMessageSet(Element e)
	{
		this.readFromDOM(e);
	}

	/**
	 * Appends without checking names, so two messages may share a name; lookups then see only the
	 * earlier one.
	 */
	public void addMessage(GNVDefnMessage message)
	{
		mMessages.add(message);
	}
	
	/**
	 * Removes only the first message with that name and returns true, or returns false if none
	 * matches. A stored message with a null name throws NullPointerException when it is reached.
	 */
	public boolean removeMessage(String sName)
	{
		for (int i = 0; i < mMessages.size(); i++)
		{
			GNVDefnMessage message = (GNVDefnMessage)mMessages.elementAt(i);
			if (message.getMessageName().equals(sName))
			{
				mMessages.removeElementAt(i);
				return true;
			}
		}
		return false;
	}
	
	//------------------
	// Overridden methods
	//------------------
	
	// Reading

	protected void readChildElement(Element e)
	{
		// Read in a child element and handle it appropriately.

		String sChildName = e.getNodeName();
		// Tags are compared exactly, so "Input" is not taken as a message and goes to the base
		// class.
		if (sChildName.equals(GNVDefnMessage.INPUT_MESSAGE_TYPE) 
			|| sChildName.equals(GNVDefnMessage.OUTPUT_MESSAGE_TYPE) 
			|| sChildName.equals(GNVDefnMessage.FAULT_MESSAGE_TYPE) )
			this.addMessage(new GNVDefnMessage(e));
		else
			super.readChildElement(e);
	}
	
	// Writing

	protected void writeChildElements(Element e)
	{
		// Write out the base class elements.

		super.writeChildElements(e);
		
		// Write out the messages.

		Enumeration enum1 = this.getMessages();
		while (enum1.hasMoreElements())
		{
			GNVDefnMessage m = (GNVDefnMessage)enum1.nextElement();
			// Using the type as the tag lets readChildElement rebuild the same type on the next
			// read.
			m.writeToDOM(GNVBase.createSubElement(e, m.getMessageType()));
		}
	}

	//-----------------------
	// Accessor/mutator methods
	//-----------------------
	
	public Enumeration getMessages()
	{
		return mMessages.elements();
	}
	
	/**
	 * Returns the first match in insertion order, or null.
	 */
	public GNVDefnMessage findMessageByName(String sMessageName)
	{
		GNVDefnMessage message = null;
		
		for (int i = 0; i < mMessages.size(); i++)
		{
			GNVDefnMessage m = (GNVDefnMessage)mMessages.elementAt(i);
			if (m.getMessageName().equals(sMessageName))
				return m;
		}
		
		return null;
	}
	
	/**
	 * Copies the matches into a new Vector, so the returned enumeration does not change if the set
	 * is modified later.
	 */
	public Enumeration getMessagesByType(String sMessageType)
	{
		Vector v = new Vector();
		GNVDefnMessage message = null;
		
		for (int i = 0; i < mMessages.size(); i++)
		{
			GNVDefnMessage m = (GNVDefnMessage)mMessages.elementAt(i);
			if (m.getMessageType().equals(sMessageType))
				v.addElement(m);
		}
		
		return v.elements();
	}
	
	/**
	 * Returns the first input message added, or null if there is none.
	 */
	public GNVDefnMessage getInputMessage()
	{
		Enumeration enum1 = this.getMessagesByType(GNVDefnMessage.INPUT_MESSAGE_TYPE);
		return (enum1.hasMoreElements() ? (GNVDefnMessage)enum1.nextElement() : null);
	}
	
	public GNVDefnMessage getOutputMessage()
	{
		Enumeration enum1 = this.getMessagesByType(GNVDefnMessage.OUTPUT_MESSAGE_TYPE);
		return (enum1.hasMoreElements() ? (GNVDefnMessage)enum1.nextElement() : null);
	}
}
