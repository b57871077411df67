package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoMethod;

import java.lang.reflect.Method;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Script object of an element of an HTML page. The attributes id, title and class (as className)
 * read and write the element's attributes; innerText its text. Other members are the public
 * methods the element classes declare: element.x is the method x, or the value of the getter getX,
 * and element.x = v calls setX(v). Subclasses add members of their own by id.
 */
public class GNVRhinoHtmlElement extends IdScriptable
{
	protected Element mElemDOM;
	protected String msName;

	public GNVRhinoHtmlElement(Element elem)
	{
		mElemDOM = elem;
		// The name is read once here, so later changes to the name attribute do not change
		// getName().
		msName = elem.getAttribute("name");
		if (msName == null)
			msName = "";
	}

	public GNVRhinoHtmlElement(Element elem, Scriptable scope)
	{
		this(elem);
		setParentScope(scope);
	}

	public String getClassName()
	{
		return "HTMLElement";
	}

	public String getName()
	{
		return msName;
	}

	public String getId()
	{
		return mElemDOM.getAttribute("id");
	}

	public void setId(String id)
	{
		mElemDOM.setAttribute("id", id);
	}

	public String getTagName()
	{
		return mElemDOM.getTagName();
	}

	public String getAttribute(String name)
	{
		return mElemDOM.getAttribute(name);
	}

	public void setAttribute(String name, String value)
	{
		mElemDOM.setAttribute(name, value);
	}

	public void removeAttribute(String name)
	{
		mElemDOM.removeAttribute(name);
	}

	public Object getInnerText()
	{
		return GNVXMLDocument.getNodeStringValue(mElemDOM);
	}

	public void setInnerText(String text)
	{
		GNVXMLDocument.setNodeStringValue(mElemDOM, text);
	}

	protected int mapNameToId(String name)
	{
		// 0 means this class defines no ids; subclasses override both methods to add members.
		return 0;
	}

	protected String getIdName(int id)
	{
		return null;
	}

	/** The public methods called name that the element classes declare, or null. */
	private GNVRhinoMethod method(String name)
	{
		Vector found = new Vector();
		Method[] all = getClass().getMethods();
		// Only methods declared in this class or a subclass count, so those inherited from Object
		// or IdScriptable stay hidden.
		for (int i = 0; i < all.length; i++)
			if (all[i].getName().equals(name) && GNVRhinoHtmlElement.class.isAssignableFrom(all[i].getDeclaringClass()))
				found.add(all[i]);
		return found.isEmpty() ? null : new GNVRhinoMethod((Method[]) found.toArray(new Method[0]));
	}

	/** The element attribute a property stands for, or null. */
	private static String attributeOf(String name)
	{
		if (name.equals("className"))
			return "class";
		// Only className and title map to attributes here; id and innerText go through their
		// getters and setters.
		return name.equals("title") ? name : null;
	}

	public Object get(String name, Scriptable start)
	{
		Object result = super.get(name, start);
		// Members found by super (subclass ids or properties a script has set) win over everything
		// below. The empty name stops here, since the lookups below read its first character.
		if (result != NOT_FOUND || name.length() == 0)
			return result;
		String att = attributeOf(name);
		if (att != null)
			return mElemDOM.getAttribute(att);
		result = method(name);
		if (result != null)
			return result;
		// Falls back to a getter: "tagName" calls getTagName() with no arguments and returns its
		// value.
		result = method("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
		if (result == null)
			return NOT_FOUND;
		try
		{
			return ((GNVRhinoMethod) result).call(Context.getCurrentContext(), start, this, new Object[0]);
		}
		catch (JavaScriptException e)
		{
			// A getter that throws reads as an absent property rather than raising an error.
			return NOT_FOUND;
		}
	}

	public void put(String name, Scriptable start, Object value)
	{
		String att = attributeOf(name);
		Object setter = name.length() == 0 ? null
			: method("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
		if (att != null)
		{
			// A null value writes an empty attribute rather than removing it.
			mElemDOM.setAttribute(att, value == null ? "" : value.toString());
		}
		else if (setter != null)
		{
			try
			{
				((GNVRhinoMethod) setter).call(Context.getCurrentContext(), start, this, new Object[]{value});
			}
			catch (JavaScriptException e)
			{
				// If the setter throws, the value is kept as an ordinary script property instead.
				super.put(name, start, value);
			}
		}
		else
		{
			super.put(name, start, value);
		}
	}
}
