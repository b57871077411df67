/*
 * Holds one named XML message of a process, on top of the shared XML document base, and tags it
 * with a process id, a message type, a creation date and a persisted flag. Content can arrive as a
 * string, a DOM document or an empty MESSAGE root. When it is missing, getDocument loads it from
 * the engine by process id and name. Parts are direct children of the root element. XPath queries
 * and maps are not run on the DOM directly: they are built as script text naming this message and
 * evaluated by a component, which needs setupScriptDocument to have registered this message under
 * its name first.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVMap;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.js.IGNVJSMessage;
import com.syrorio.b2b.ee.process.rt.impl.js.fesibinding.GNVESMessage;
import com.syrorio.b2b.ee.process.rt.impl.js.rhinobinding.GNVRhinoMessage;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVMessage extends GNVXMLDocument implements IGNVMessage
{
	/**
	 * -1 until a constructor sets it; getDocument uses it with the name as the engine's storage
	 * key.
	 */
	protected long mProcessId = -1;
	/**
	 * Script-side wrapper, built once by setupScriptDocument and reused on later calls.
	 */
	protected IGNVJSMessage mScriptDocRoot = null;
	/**
	 * True after content is loaded from the engine; setPart and applyMap reset it to false
	 * whenever they change content.
	 */
	protected boolean mbPersisted = false;
	protected Date mCreationDate = null;
	protected int msMessageType = -1;

	public final static String MESSAGE = "MESSAGE";

	public GNVMessage(GNVXObjectFactory _factory, long _processId, String _name, int _messageType, String _docString)
	{
		super(_factory);

		setName(_name);
		setMessageType(_messageType);
		setupDocString(_docString);
		mProcessId = _processId;
		mCreationDate = new Date();
	}

	public GNVMessage(long _processId, String _name, IGNVMessage _msg)
	{
		this(_processId, _name, _msg.getMessageType(), _msg.getDocument());
	}

	public GNVMessage(long _processId, String _name, int _messageType, Document _document)
	{
		// No factory is passed here; the DOM document is set directly instead of being parsed from
		// a string.
		super((GNVXObjectFactory) null);

		setName(_name);
		setMessageType(_messageType);
		setDocument(_document);
		mProcessId = _processId;
		mCreationDate = new Date();
	}

	public GNVMessage(long _processId, String _name, int _messageType, GNVXMLDocument _doc)
	{
		this(_processId, _name, _messageType, _doc.getDocument());
	}

	/**
	 * Starts with an empty document whose root element is MESSAGE, so setPart has a parent to add
	 * parts to.
	 */
	public GNVMessage(long _processId, String _name, int _messageType)
	{
		super((GNVXObjectFactory) null);

		Document doc = GNVXMLFactory.createDocument();
		doc.appendChild(doc.createElement(MESSAGE));

		setName(_name);
		setMessageType(_messageType);
		setDocument(doc);
		mProcessId = _processId;
		mCreationDate = new Date();
	}

	public void setMessageType(int _messageType)
	{
		msMessageType = _messageType;
	}

	public int getMessageType()
	{
		return msMessageType;
	}

	public long getProcessId()
	{
		return mProcessId;
	}

	@Override
	public Document getDocument()
	{
		// A null document means the content has not been loaded. It is fetched from the engine,
		// parsed and marked persisted. If the engine throws, the exception is swallowed and null
		// is returned.
		Document doc = super.getDocument();
		if (doc == null)
		{
			try
			{
				byte[] content = GNVEngineFactory.getEngine().getMessageContent(getProcessId(), getName());
				if (content != null)
				{
					setupDocString(new String(content));
					doc = super.getDocument();
					setPersisted(true);
				}
			}
			catch (GNVProcessException _pe)
			{
			}
		}
		return doc;
	}

	/**
	 * Returns the first direct child of the root element whose node name equals _name, or null
	 * when there is no document, root or match.
	 */
	@Override
	public Element getPart(String _name)
	{
		Element returnValue = null;

		if (getDocument() != null)
		{
			Element parent = getDocument().getDocumentElement();
			if (parent != null)
			{
				Node current = parent.getFirstChild();
				while (current != null)
				{
					if (current.getNodeName().equals(_name))
					{
						returnValue = (Element) current;
						break;
					}
					else
					{
						current = current.getNextSibling();
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Returns null rather than an empty list when there is no document or root; the list comes
	 * from Arrays.asList, so it has a fixed size.
	 */
	public List getPartList()
	{
		List list = null;
		if (getDocument() != null)
		{
			Element parent = getDocument().getDocumentElement();
			if (parent != null)
			{
				Element[] elemList = GNVBase.getSubElements(parent);
				list = Arrays.asList(elemList);
			}
		}
		return list;
	}

	@Override
	public void setPart(String _name, Element _message)
	{
		// Does nothing unless the document, name and element are all present.
		if (getDocument() != null && _name != null && _message != null)
		{
			Element parent = getDocument().getDocumentElement();

			if (parent != null)
			{
				// Drops only the first existing child with this name, so the new part replaces it
				// instead of being added beside it.
				NodeList childElements = parent.getChildNodes();
				for (int i = 0; i < childElements.getLength(); i++)
				{
					Node child = childElements.item(i);
					if (child.getNodeName().equals(_name))
					{
						parent.removeChild(child);
						break;
					}
				}

				// The given element is deep-imported into this document and wrapped in a new
				// element named after the part, so it may come from another document.
				Element part = getDocument().createElement(_name);
				part.appendChild(getDocument().importNode(_message, // source
						true)); // deep import flag
				parent.appendChild(part);
				setPersisted(false);
			}
		}
	}

	public boolean isPersisted()
	{
		return mbPersisted;
	}

	public void setPersisted(boolean _bPersisted)
	{
		mbPersisted = _bPersisted;
	}

	@Override
	public void setCreationDate(Date _date)
	{
		mCreationDate = _date;
	}

	@Override
	public Date getCreationDate()
	{
		return mCreationDate;
	}

	@Override
	public boolean hasXPath(GNVComponent _comp, String _xpath) throws GNVProcessException
	{
		try
		{
			StringBuffer query = new StringBuffer();
			query.append(getName());
			query.append(".XPath(\"");
			query.append("count(");
			query.append(escapeXPath(_xpath));
			query.append(") > 0");
			query.append("\")");
			boolean result = _comp.evaluateBooleanExpression(query.toString());
			return result;
		}
		catch (Exception e)
		{
			throw new GNVProcessException("rtPROCESS011000", e);
		}
	}

	@Override
	public Object evaluateObjectXPath(GNVComponent _comp, String _xpath) throws GNVProcessException
	{
		try
		{
			StringBuffer query = new StringBuffer();
			query.append(getName());
			query.append(".XPath(\"");
			query.append(escapeXPath(_xpath));
			query.append("\")");
			Object result = _comp.evaluateObjectExpression(query.toString());
			return result;
		}
		catch (Exception e)
		{
			throw new GNVProcessException("rtPROCESS011000", e);
		}
	}

	@Override
	public String evaluateXPath(GNVComponent _comp, String _xpath) throws GNVProcessException
	{
		try
		{
			StringBuffer query = new StringBuffer();
			query.append(getName());
			query.append(".XPath(\"");
			query.append(escapeXPath(_xpath));
			query.append("\")");
			String result = _comp.evaluateExpression(query.toString());
			return result;
		}
		catch (Exception e)
		{
			throw new GNVProcessException("rtPROCESS011000", e);
		}
	}

	@Override
	public void applyMap(GNVComponent _comp, // Component to which to apply the
												// map
			IGNVMap _map, // Map to be applied
			boolean _ignore) throws GNVProcessException 
	{
		try
		{
			String targetPart = _map.getTargetPart();
			String targetField = _map.getTargetField();
			String sourcePart = _map.getSourcePart();
			String sourceField = _map.getSourceField();

			// An empty target part becomes "." when there is also no field, or "" when there is
			// one. A field-only target such as qty therefore gives the XPath /qty, and an empty
			// target gives ".".
			if ((targetPart == null) || targetPart.length() == 0)
			{
				if ((targetField == null) || targetField.length() == 0)
				{
					targetPart = ".";
				}
				else
					targetPart = "";
			}

			if ((sourcePart == null) || sourcePart.length() == 0)
			{
				if ((sourceField == null) || sourceField.length() == 0)
				{
					sourcePart = ".";
				}
				else
					sourcePart = "";
			}

			// Make sure the value needs to be set
			StringBuffer xpathBuffer = new StringBuffer();
			xpathBuffer.append(targetPart);
			if (targetField != null && targetField.length() > 0)
			{
				xpathBuffer.append("/");
				xpathBuffer.append(targetField);
			}

			// With _ignore false, an existing target node is left as it is and nothing is written.
			if (_ignore == false)
			{
				if (hasXPath(_comp, xpathBuffer.toString()))
				{
					return;
				}
			}

			// For target message out, target /qty, source message in, source part items and source
			// field n, the script is out.createXPath("/qty").setValue(in.XPath("items/n")).
			StringBuffer script = new StringBuffer();
			script.append(getName());
			script.append(".createXPath(");
			script.append("\"");
			script.append(escapeXPath(xpathBuffer.toString()));
			script.append("\")");
			script.append(".setValue(");

			script.append(_map.getSourceMessage());
			script.append(".XPath(");
			script.append("\"");
			script.append(escapeXPath(sourcePart));
			if (sourceField != null && sourceField.length() > 0)
			{
				script.append("/");
				script.append(escapeXPath(sourceField));
			}
			script.append("\")");

			script.append(")");

			_comp.evaluateObjectExpression(script.toString());
			setPersisted(false);
		}
		catch (Exception e)
		{
			throw new GNVProcessException("rtPROCESS011001", e);
		}
	}

	@Override
	public String toXML()
	{
		// Calls getDocument first so content stored by the engine is loaded before the text is
		// produced.
		getDocument();
		return getXMLDocumentText();
	}

	@Override
	public void setupScriptDocument(GNVXObject _component) throws GNVException
	{
		try
		{
			if (!GNVXObject.evaluateViaRhino())
			{
				if (mScriptDocRoot == null)
				{
					mScriptDocRoot = new GNVESMessage(_component.getFESIEvaluator().getEvaluator(), this);
				}
				GNVESWrapper.setDynamicProperty(_component, this.getName(), (GNVESMessage) mScriptDocRoot);
			}
			else
			{
				if (mScriptDocRoot == null)
				{
					mScriptDocRoot = new GNVRhinoMessage(_component.getScriptScope(), this);
				}
				_component.registerObject(this.getName(), mScriptDocRoot);
			}

		}
		catch (Exception e)
		{
			throw new GNVException("rt000901", new Object[] { e.getMessage() }, e);
		}
	}

	@Override
	public void writeState(Element _parentElement) throws GNVProcessException
	{
		// Writes only the name, the numeric type and the creation date; the message content is not
		// written.
		_parentElement.setAttribute("name", getName());
		_parentElement.setAttribute("type", new StringBuffer().append("").append(getMessageType()).toString());

		Element element = GNVBase.createSubElement(_parentElement, "CreateDateTime");
		String dateAttr = GNVFilterCriteria.getDateString(getCreationDate());
		element.appendChild(element.getOwnerDocument().createTextNode(dateAttr));

		// Message data itself is not written as part of the state.
	}

	@Override
	public boolean isMessageBased()
	{
		return true;
	}

	/**
	 * Removes CR and LF and puts a backslash before each double quote, so the text fits inside the
	 * double-quoted script strings built above. For example, a"b followed by a newline becomes
	 * a\"b. _data must not be null.
	 */
	public static String escapeXPath(String _data)
	{
		StringBuffer sb = new StringBuffer(_data.length());

		for (int i = 0; i < _data.length(); ++i)
		{
			char c = _data.charAt(i);

			if (c == '\n')
			{
				continue;
			}
			else if (c == '\r')
			{
				continue;
			}

			if (c == '\"')
			{
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
