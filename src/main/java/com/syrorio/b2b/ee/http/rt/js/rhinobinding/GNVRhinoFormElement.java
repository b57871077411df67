/*
 * Wraps a single form control for Rhino scripts, adding form properties and methods on top of
 * GNVRhinoHtmlElement. Property reads and writes look up the name in two static tables (exact name
 * first, then lowercase), and the resulting id goes through execMethod. Most ids read or write the
 * control's DOM attributes directly, so values reflect the live element. Ids, names and properties
 * this class does not handle fall through to the superclass, and submit passes the request on to
 * the owning form.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class GNVRhinoFormElement extends GNVRhinoHtmlElement
{
	/**
	 * The owning form, which the constructor also sets as the parent scope; setForm changes only
	 * this field.
	 */
	protected GNVRhinoForm mForm;
	/**
	 * The disabled state lives only in this field and is never written to the DOM.
	 */
	private boolean mbDisabledFlag;

	protected static final int
			Id_getForm              = 58,
			Id_getName              = 59,
			Id_getType              = 60,
			Id_getValue             = 61,
			Id_setValue             = 62,
			Id_blur                 = 63,
			Id_click                = 64,
			Id_focus                = 65,
			Id_select               = 66,
			Id_getOnblur            = 67,
			Id_setOnblur            = 68,
			Id_getOnchange          = 69,
			Id_setOnchange          = 70,
			Id_getOnclick           = 71,
			Id_setOnclick           = 72,
			Id_getOnfocus           = 73,
			Id_setOnfocus           = 74,
			Id_submit               = 75,
			MAX_FORMELEMENT_PROTOTYPE_ID 	= Id_submit;

	public GNVRhinoFormElement(Element elem, GNVRhinoForm form)
	{
		super(elem);

		this.setMaxId(MAX_FORMELEMENT_PROTOTYPE_ID);
		setParentScope(form);

		mForm = form;
	}

    public void setForm(GNVRhinoForm form)
    {
       	mForm = form;
    }

    public String getAttribute(String name)
    {
        return mElemDOM.getAttribute(name);
    }

    /**
     * Updates an existing attribute node in place; otherwise it creates the attribute.
     */
    public void setAttribute(String name, String value)
    {
        Attr att = mElemDOM.getAttributeNode(name);
        if (att == null)
            mElemDOM.setAttribute(name, value);
        else
            att.setValue(value);
    }

	// Properties
	public GNVRhinoForm getForm()
	{
		return mForm;
	}

	// Methods
	public void focus()
	{
	}

	public void blur()
	{
	}

	public void click()
	{
	}

	public void select()
	{
	}

	public void setDisabled(boolean disabled)
	{
		mbDisabledFlag = disabled;
	}

	public boolean getDisabled()
	{
		return(mbDisabledFlag);
	}

	/**
	 * Submitting from any control fires the owning form's submit event.
	 */
	public void submit()
	{
		mForm.submit();
	}


	/**
	 * A name found in the getter table runs its getter with null args. If the getter throws, the
	 * trace is printed and the lookup falls back to the superclass.
	 */
	public Object get(String name, Scriptable start)
	{
		Integer idO = (Integer)sAttributesGetterMapping.get(name);

		if (idO == null)
		{
			idO = (Integer)sAttributesGetterMapping.get(name.toLowerCase());
		}

		if (idO != null)
		{
			try
			{
				return(execMethod(idO.intValue(), null, null, start, this, null));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return super.get(name, start);
	}

	/**
	 * The value is passed as the single argument, and the setter calls toString on it, so
	 * assigning null raises an exception that is caught and printed, leaving the attribute
	 * unchanged. Names missing from the setter table, such as name and type, go to the superclass.
	 */
	public void put(String name, Scriptable start, Object value)
	{
		Integer idO = (Integer)sAttributesSetterMapping.get(name);

		if (idO == null)
		{
			idO = (Integer)sAttributesSetterMapping.get(name.toLowerCase());
		}

		if (idO != null)
		{
			try
			{
				execMethod(idO.intValue(), null, null, start, this, new Object[]{value});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			super.put(name, start, value);
		}
	}

	/**
	 * Getters return DOM attribute strings, which are empty when the attribute is absent; setters
	 * store args[0] as a string and return Boolean.TRUE.
	 */
	public Object execMethod(
		int id, IdFunction f, Context cx,
		Scriptable scope, Scriptable thisObj, Object[] args)
		throws JavaScriptException
	{
		switch (id)
		{
			case Id_getForm:				return getForm();

			case Id_getName:				return getAttribute("name");
			case Id_getType:				return getAttribute("type");
			case Id_getValue:				return getAttribute("value");
			case Id_setValue:				setAttribute("value", args[0].toString());
											return Boolean.TRUE;
			case Id_blur:					blur();
											return Boolean.TRUE;
			case Id_click:					click();
											return Boolean.TRUE;
			case Id_focus:					focus();
											return Boolean.TRUE;
			case Id_select:					select();
											return Boolean.TRUE;
			case Id_getOnblur:				return getAttribute("onblur");
			case Id_setOnblur:				setAttribute("onblur", args[0].toString());
											return Boolean.TRUE;
			case Id_getOnchange:			return getAttribute("onchange");
			case Id_setOnchange:			setAttribute("onchange", args[0].toString());
											return Boolean.TRUE;
			case Id_getOnclick:				return getAttribute("onclick");
			case Id_setOnclick:				setAttribute("onclick", args[0].toString());
											return Boolean.TRUE;
			case Id_getOnfocus:				return getAttribute("onfocus");
			case Id_setOnfocus:				setAttribute("onfocus", args[0].toString());
											return Boolean.TRUE;
			case Id_submit:					submit();
											return Boolean.TRUE;
			default:
				return super.execMethod(id, f, cx, scope, thisObj, args);
		}
	}

	/**
	 * Ids not handled here are named by the superclass.
	 */
	protected String getIdName(int id)
	{
		switch (id)
		{
			case Id_blur:					return "blur";
			case Id_click:					return "click";
			case Id_focus:					return "focus";
			case Id_getForm:				return "getForm";
			case Id_getName:				return "getName";
			case Id_getOnblur:				return "getOnblur";
			case Id_getOnchange:			return "getOnchange";
			case Id_getOnclick:				return "getOnclick";
			case Id_getOnfocus:				return "getOnfocus";
			case Id_getType:				return "getType";
			case Id_getValue:				return "getValue";
			case Id_select:					return "select";
			case Id_setOnblur:				return "setOnblur";
			case Id_setOnchange:			return "setOnchange";
			case Id_setOnclick:				return "setOnclick";
			case Id_setOnfocus:				return "setOnfocus";
			case Id_setValue:				return "setValue";
			case Id_submit:					return "submit";
		}

		return super.getIdName(id);
	}

	/**
	 * Matching ignores case; names not listed here are resolved by the superclass.
	 */
	protected int mapNameToId(String s)
	{
		if ("getForm".equalsIgnoreCase(s))
		{
			return Id_getForm;
		}
		else
		if ("getName".equalsIgnoreCase(s))
		{
			return Id_getName;
		}
		else
		if ("getType".equalsIgnoreCase(s))
		{
			return Id_getType;
		}
		else
		if ("getValue".equalsIgnoreCase(s))
		{
			return Id_getValue;
		}
		else
		if ("setValue".equalsIgnoreCase(s))
		{
			return Id_setValue;
		}
		else
		if ("blur".equalsIgnoreCase(s))
		{
			return Id_blur;
		}
		else
		if ("click".equalsIgnoreCase(s))
		{
			return Id_click;
		}
		else
		if ("focus".equalsIgnoreCase(s))
		{
			return Id_focus;
		}
		else
		if ("select".equalsIgnoreCase(s))
		{
			return Id_select;
		}
		else
		if ("getOnblur".equalsIgnoreCase(s))
		{
			return Id_getOnblur;
		}
		else
		if ("setOnblur".equalsIgnoreCase(s))
		{
			return Id_setOnblur;
		}
		else
		if ("getOnchange".equalsIgnoreCase(s))
		{
			return Id_getOnchange;
		}
		else
		if ("setOnchange".equalsIgnoreCase(s))
		{
			return Id_setOnchange;
		}
		else
		if ("getOnclick".equalsIgnoreCase(s))
		{
			return Id_getOnclick;
		}
		else
		if ("setOnclick".equalsIgnoreCase(s))
		{
			return Id_setOnclick;
		}
		else
		if ("getOnfocus".equalsIgnoreCase(s))
		{
			return Id_getOnfocus;
		}
		else
		if ("setOnfocus".equalsIgnoreCase(s))
		{
			return Id_setOnfocus;
		}
		else
		if ("submit".equalsIgnoreCase(s))
		{
			return Id_submit;
		}

		return super.mapNameToId(s);
	}


	/**
	 * Lowercase property names mapped to ids, shared by all instances and built once. The setter
	 * table lists only value and the four handler attributes.
	 */
	static private Hashtable sAttributesGetterMapping = null;
	static private Hashtable sAttributesSetterMapping = null;

	static
	{
		if (sAttributesGetterMapping == null)
		{
			sAttributesGetterMapping = new Hashtable();

			sAttributesGetterMapping.put("form", new Integer(Id_getForm));
			sAttributesGetterMapping.put("name", new Integer(Id_getName));
			sAttributesGetterMapping.put("type", new Integer(Id_getType));
			sAttributesGetterMapping.put("value", new Integer(Id_getValue));
			sAttributesGetterMapping.put("onblur", new Integer(Id_getOnblur));
			sAttributesGetterMapping.put("onchange", new Integer(Id_getOnchange));
			sAttributesGetterMapping.put("onclick", new Integer(Id_getOnclick));
			sAttributesGetterMapping.put("onfocus", new Integer(Id_getOnfocus));
		}

		if (sAttributesSetterMapping == null)
		{
			sAttributesSetterMapping = new Hashtable();

			sAttributesSetterMapping.put("value", new Integer(Id_setValue));
			sAttributesSetterMapping.put("onblur", new Integer(Id_setOnblur));
			sAttributesSetterMapping.put("onchange", new Integer(Id_setOnchange));
			sAttributesSetterMapping.put("onclick", new Integer(Id_setOnclick));
			sAttributesSetterMapping.put("onfocus", new Integer(Id_setOnfocus));
		}
	}
}
