/*
 * Exposes an HTML form to Rhino scripts as a "Form" object, backed both by the form's DOM element
 * and by a GNVHtmlFormInfo descriptor. The constructor copies the attributes into string fields,
 * and the getters return those copies. The name, action, target and method setters write to the
 * field, the DOM attribute and the form info. On first use, getElements wraps the controls that
 * each form param's XPath matches and files named ones in a property table. Script reads go
 * through get, which tries elements, then that table, then the getter table dispatched by
 * execMethod, then the superclass.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.http.rt.GNVHtmlFormInfo;
import com.syrorio.b2b.ee.http.rt.GNVHtmlFormParam;
import com.syrorio.b2b.ee.http.rt.GNVHttpPageEvent;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import org.apache.xpath.objects.XNodeSet;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVRhinoForm extends IdScriptable
{
	/**
	 * Attribute copies taken in the constructor; the getters return these, so a DOM change made
	 * outside this class is not seen through them.
	 */
	private String msName, msId, msAction, msMethod, msTarget;
	private String msEncoding, msOnReset, msOnSubmit;
	/**
	 * Built on the first getElements call and then reused; null means not built yet.
	 */
	private GNVRhinoArray mElements;
	private GNVHtmlFormInfo mFormInfo;
	private Element mFormDOM;
	/**
	 * Maps a name either to one form element or, when a param's XPath matched several nodes, to an
	 * array of them; get consults it before the attribute getters.
	 */
	private Hashtable mProperties = new Hashtable();
	/**
	 * Form index carried by the event that submit fires.
	 */
	private int miFormNum;
	private Scriptable mScope;

	/**
	 * Ids dispatched by execMethod, named by getIdName and resolved by mapNameToId; the highest
	 * one is passed to setMaxId in the constructor.
	 */
	protected static final int
			Id_getAction                 = 1,
			Id_setAction                 = 2,
			Id_getElements               = 3,
			Id_getEncoding               = 4,
			Id_setEncoding               = 5,
			Id_getLength                 = 6,
			Id_getMethod                 = 7,
			Id_setMethod                 = 8,
			Id_getName                   = 9,
			Id_setName                   = 10,
			Id_getTarget                 = 11,
			Id_setTarget                 = 12,
			Id_reset                     = 13,
			Id_submit                    = 14,
			Id_getOnreset                = 15,
			Id_setOnreset                = 16,
			Id_getOnsubmit               = 17,
			Id_setOnsubmit               = 18,
			MAX_FORM_PROTOTYPE_ID        = Id_setOnsubmit;

	public GNVRhinoForm(Scriptable scope, GNVHtmlFormInfo formInfo, Element formDOM, int iFormNum)
	{
		super();
		this.setMaxId(MAX_FORM_PROTOTYPE_ID);

		setParentScope(scope);

		mFormInfo = formInfo;
		mFormDOM = formDOM;
		miFormNum = iFormNum;

		// The id and the two handler strings come from the DOM element, where a missing attribute
		// reads as an empty string; the other values come from formInfo.
		msId = formDOM.getAttribute("id");
		msName = formInfo.getFormName();
		msAction = formInfo.getAction();
		msTarget = formInfo.getTarget();
		msMethod = formInfo.getMethod();
		msEncoding = formInfo.getEncoding();
		msOnReset = formDOM.getAttribute("onreset");
		msOnSubmit = formDOM.getAttribute("onsubmit");
	}

	public String getId()
	{
		return(msId);
	}

	/**
	 * A null id is stored as an empty string and leaves the DOM attribute as it was; any other
	 * value is also written to the element's id attribute.
	 */
	public void setId(String
	id)
	{
		msId =
			id;

		if (
			msId == null)
		{
			msId = "";
		}
		else
		{
			mFormDOM.setAttribute("id", id);
		}
	}

	/** Returns the name of this Form */
	public String getName()
	{
		return(msName);
	}

	/** Sets the name of this Form
	  * This will also set "name" attribute of the HTML element
	  */
	public void setName(String name)
	{
		// The name is kept in three places (field, DOM attribute, form info), and all three are
		// updated together.
		msName = name;
		mFormDOM.setAttribute("name", name);
		mFormInfo.setFormName(msName);
	}

	/** Returns the value of action attribute of the Form. */
	public String getAction()
	{
		return(msAction);
	}

	/** Sets the value of action attribute of the Form. */
	public void setAction(String action)
	{
		msAction = action;
		mFormDOM.setAttribute("action", msAction);
		mFormInfo.setAction(action);
	}

	/** Returns the value of target attribute of the Form. */
	public String getTarget()
	{
		return msTarget;
	}

	/** Sets the value of target attribute of the Form. */
	public void setTarget(String target)
	{
		msTarget = target;
		mFormDOM.setAttribute("target", target);
		mFormInfo.setTarget(target);
	}

	/** Returns the HTTP submission method of the Form. */
	public String getMethod()
	{
		return(msMethod);
	}

	/** Sets the HTTP submission method of the Form. */
	public void setMethod(String method)
	{
		msMethod = method;
		mFormDOM.setAttribute("method", msMethod);
		mFormInfo.setMethod(method);
	}

	/** Returns the value of encoding attribute of the Form. */
	public String getEncoding()
	{
		return(msEncoding);
	}

	/** Sets the value of encoding attribute of the Form. */
	public void setEncoding(String enc)
	{
		msEncoding = enc;
		// Unlike action, method, target and name, the encoding goes only to the field and the DOM
		// attribute, not to the form info.
		mFormDOM.setAttribute("encoding", msEncoding);
	}

	/** Returns the number of elements in the Form. */
	public long getLength()
	{
		// Building the element list may happen here, because getElements runs on first use.
		GNVRhinoArray elements = getElements();
		return(elements.getLength());
	}

	/**
	 * Lazily builds the elements array from the form info's params, in param order and then
	 * node-list order. Example: if a param's XPath matches three inputs named "color", all three
	 * go into elements, and a three-slot array is stored under the param's name. If a param
	 * matches a single input named "q", that element is stored under "q" directly.
	 */
	public GNVRhinoArray getElements()
	{
		if (mElements == null)
		{
			Vector vParams = mFormInfo.getParams();
			Vector vElements = new Vector();

			for (int i=0; i<vParams.size(); i++)
			{
				GNVHtmlFormParam param = (GNVHtmlFormParam)vParams.elementAt(i);

				XNodeSet nlfe;

				try
				{
					// The XPath is evaluated against the whole owner document, not only the form's
					// subtree.
					nlfe = (XNodeSet)GNVRhinoNode.evalXPath(mFormDOM.getOwnerDocument(), param.getXPathExpression());

					NodeList nodeList = nlfe.nodelist();

					GNVRhinoFormElement[] vParamElements = new GNVRhinoFormElement[nodeList.getLength()];

					GNVRhinoArray param_array = new GNVRhinoArray(vParamElements);

					for (int j=0; j<nodeList.getLength(); j++)
					{
						GNVRhinoFormElement elem = GNVRhinoFormElementFactory.createFormElement((Element)nodeList.item(j), this);

						vElements.add(elem);

						// Unnamed elements are still listed in elements, but they get no property
						// entry and leave their array slot null.
						if (elem.getName().length() > 0)
						{
							if (nodeList.getLength() == 1)
							{
								mProperties.put(elem.getName(), elem);
							}
							else
							{
								vParamElements[j] = elem;
							}
						}
					}

					if (nodeList.getLength() > 1)
					{
						// put param_array as array for param name
						mProperties.put(param.getName(), param_array);
					}
				}
				catch (Throwable e)
				{
					GNVMsgDebug.printError(e);
				}
			}

			GNVRhinoFormElement[] elements = new GNVRhinoFormElement[vElements.size()];
			mElements = new GNVRhinoArray(elements);
			for (int i=0; i<elements.length; i++)
			{
				elements[i] = (GNVRhinoFormElement)vElements.elementAt(i);

				// Each named element's property-table value is also put on the array under that
				// name, so a group name resolves to the whole group array.
				String elemname = elements[i].getName();
				if (elemname.length() > 0)
				{
					Object element = mProperties.get(elemname);
					mElements.put(elemname, mScope, element);
				}
			}
		}

		return(mElements);
	}

	/**
	 * Because the element list is built first, a control's name shadows an attribute getter: an
	 * input named "action" is returned instead of the action string. The name "elements" is
	 * matched case-insensitively.
	 */
	public Object get(String name, Scriptable start)
	{
		getElements();

		if (name.equalsIgnoreCase("elements"))
		{
			return(mElements);
		}

		Object o = mProperties.get(name);

		if (o != null)
		{
			return(o);
		}

		// Keys in the getter table are lowercase, so the exact name is tried first and then its
		// lowercase form.
		Integer idO = (Integer)sAttributesGetterMapping.get(name);

		if (idO == null)
		{
			// The retry with a lowercase name lets a mixed-case name such as "onReset" match
			// its lowercase key.
			idO = (Integer)sAttributesGetterMapping.get(name.toLowerCase());
		}

		if (idO != null)
		{
			try
			{
				// Getter ids read no arguments, so args may be null. If one throws, the trace is
				// printed and the lookup falls through to the superclass.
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
	 * The value is converted to a string, with null becoming an empty string. Only these five
	 * names are matched case-insensitively; all other names, including onsubmit and onreset, go to
	 * the superclass store.
	 */
	public void put(String name, Scriptable start, Object value)
	{
		String strValue = "";

		if (value != null)
		{
			strValue = value.toString();
		}

		if (name.equalsIgnoreCase("action"))
		{
			setAction(strValue);
		}
		else
		if (name.equalsIgnoreCase("method"))
		{
			setMethod(strValue);
		}
		else
		if (name.equalsIgnoreCase("target"))
		{
			setTarget(strValue);
		}
		else
		if (name.equalsIgnoreCase("name"))
		{
			setName(strValue);
		}
		else
		if (name.equalsIgnoreCase("encoding"))
		{
			setEncoding(strValue);
		}
		else
		{
			super.put(name, start, value);
		}
	}

	/**
	 * Does nothing; execMethod still reports Boolean.TRUE for reset.
	 */
	public void reset()
	{
	}

	/**
	 * Builds a page event carrying the form's DOM element and form number, and passes it to the
	 * action listeners of the component held by the form info.
	 */
	public void submit()
	{
		GNVHttpPageEvent httpEvent = 
			new GNVHttpPageEvent (
				5, this.mFormDOM, this.miFormNum);

		mFormInfo.getComponent().updateActionListeners (httpEvent);
	}

	public String getOnreset()
	{
		return(msOnReset);
	}

	public void setOnreset(String s)
	{
		msOnReset = s;
	}

	public String getOnsubmit()
	{
		return(msOnSubmit);
	}

	public void setOnsubmit(String s)
	{
		msOnSubmit = s;
	}

	public Scriptable getScope()
	{
		return(mScope);
	}

	/**
	 * Setter ids call toString on args[0], so they need at least one non-null argument. Setters,
	 * reset and submit return Boolean.TRUE, the length is boxed as a Long, and ids not listed here
	 * go to the superclass.
	 */
	public Object execMethod(
		int id, IdFunction f, Context cx,
		Scriptable scope, Scriptable thisObj, Object[] args)
		throws JavaScriptException
	{
		switch (id)
		{
			case Id_getAction:
				return getAction();
			case Id_setAction:
				setAction(args[0].toString());
				return Boolean.TRUE;
			case Id_getElements:
				return getElements();
			case Id_getEncoding:
				return getEncoding();
			case Id_setEncoding:
				setEncoding(args[0].toString());
				return Boolean.TRUE;
			case Id_getLength:
				return new Long(getLength());
			case Id_getMethod:
				return getMethod();
			case Id_setMethod:
				setMethod(args[0].toString());
				return Boolean.TRUE;
			case Id_getName:
				return getName();
			case Id_setName:
				setName(args[0].toString());
				return Boolean.TRUE;
			case Id_getTarget:
				return getTarget();
			case Id_setTarget:
				setTarget(args[0].toString());
				return Boolean.TRUE;

			case Id_reset:
				reset();
				return Boolean.TRUE;
			case Id_submit:
				submit();
				return Boolean.TRUE;

			case Id_getOnreset:
				return getOnreset();
			case Id_setOnreset:
				setOnreset(args[0].toString());
				return Boolean.TRUE;
			case Id_getOnsubmit:
				return getOnsubmit();
			case Id_setOnsubmit:
				setOnsubmit(args[0].toString());
				return Boolean.TRUE;
			default:
				return super.execMethod(id, f, cx, scope, thisObj, args);
		}
	}

	/**
	 * Returns null for any id outside 1 to 18.
	 */
	protected String getIdName(int id)
	{
		switch (id)
		{
			case Id_getAction:				return "getAction";
			case Id_setAction:				return "setAction";
			case Id_getElements:			return "getElements";
			case Id_getEncoding:			return "getEncoding";
			case Id_setEncoding:			return "setEncoding";
			case Id_getLength:				return "getLength";
			case Id_getMethod:				return "getMethod";
			case Id_setMethod:				return "setMethod";
			case Id_getName:				return "getName";
			case Id_setName:				return "setName";
			case Id_getTarget:				return "getTarget";
			case Id_setTarget:				return "setTarget";
			case Id_reset:					return "reset";
			case Id_submit:					return "submit";
			case Id_getOnreset:				return "getOnreset";
			case Id_setOnreset:				return "setOnreset";
			case Id_getOnsubmit:			return "getOnsubmit";
			case Id_setOnsubmit:			return "setOnsubmit";
		}

		return null;
	}

	/**
	 * Matching ignores case; 0 means no match, since the ids here start at 1.
	 */
	protected int mapNameToId(String s)
	{
		if ("getAction".equalsIgnoreCase(s))
		{
			return Id_getAction;
		}
		else
		if ("setAction".equalsIgnoreCase(s))
		{
			return Id_setAction;
		}
		else
		if ("getElements".equalsIgnoreCase(s))
		{
			return Id_getElements;
		}
		else
		if ("getEncoding".equalsIgnoreCase(s))
		{
			return Id_getEncoding;
		}
		else
		if ("setEncoding".equalsIgnoreCase(s))
		{
			return Id_setEncoding;
		}
		else
		if ("getLength".equalsIgnoreCase(s))
		{
			return Id_getLength;
		}
		else
		if ("getMethod".equalsIgnoreCase(s))
		{
			return Id_getMethod;
		}
		else
		if ("setMethod".equalsIgnoreCase(s))
		{
			return Id_setMethod;
		}
		else
		if ("getName".equalsIgnoreCase(s))
		{
			return Id_getName;
		}
		else
		if ("setName".equalsIgnoreCase(s))
		{
			return Id_setName;
		}
		else
		if ("getTarget".equalsIgnoreCase(s))
		{
			return Id_getTarget;
		}
		else
		if ("setTarget".equalsIgnoreCase(s))
		{
			return Id_setTarget;
		}
		else
		if ("reset".equalsIgnoreCase(s))
		{
			return Id_reset;
		}
		else
		if ("submit".equalsIgnoreCase(s))
		{
			return Id_submit;
		}
		else
		if ("getOnreset".equalsIgnoreCase(s))
		{
			return Id_getOnreset;
		}
		else
		if ("setOnreset".equalsIgnoreCase(s))
		{
			return Id_setOnreset;
		}
		else
		if ("getOnsubmit".equalsIgnoreCase(s))
		{
			return Id_getOnsubmit;
		}
		else
		if ("setOnsubmit".equalsIgnoreCase(s))
		{
			return Id_setOnsubmit;
		}

		return 0;
	}

	/**
	 * Static name-to-id tables shared by all instances and filled once by the static initializer;
	 * get reads the getter table with lowercase keys.
	 */
	static private Hashtable sAttributesGetterMapping = null;
	static private Hashtable sAttributesSetterMapping = null;

	static
	{
		if (sAttributesGetterMapping == null)
		{
			sAttributesGetterMapping = new Hashtable();

			sAttributesGetterMapping.put("action", new Integer(Id_getAction));
			sAttributesGetterMapping.put("elements", new Integer(Id_getElements));
			sAttributesGetterMapping.put("encoding", new Integer(Id_getEncoding));
			sAttributesGetterMapping.put("length", new Integer(Id_getLength));
			sAttributesGetterMapping.put("method", new Integer(Id_getMethod));
			sAttributesGetterMapping.put("name", new Integer(Id_getName));
			sAttributesGetterMapping.put("target", new Integer(Id_getTarget));
			sAttributesGetterMapping.put("onreset", new Integer(Id_getOnreset));
			sAttributesGetterMapping.put("onsubmit", new Integer(Id_getOnsubmit));
		}

		if (sAttributesSetterMapping == null)
		{
			sAttributesSetterMapping = new Hashtable();

			sAttributesSetterMapping.put("action", new Integer(Id_setAction));
			sAttributesSetterMapping.put("encoding", new Integer(Id_setEncoding));
			sAttributesSetterMapping.put("method", new Integer(Id_setMethod));
			sAttributesSetterMapping.put("name", new Integer(Id_setName));
			sAttributesSetterMapping.put("target", new Integer(Id_setTarget));
			sAttributesSetterMapping.put("onReset", new Integer(Id_setOnreset));
			sAttributesSetterMapping.put("onSubmit", new Integer(Id_setOnsubmit));
		}
	}

	/**
	 * The class name Rhino reports for this object.
	 */
	public String getClassName()
	{
		return "Form";
	}
}
