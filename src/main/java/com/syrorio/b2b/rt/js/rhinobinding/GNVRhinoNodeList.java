/*
 * Exposes a list of DOM nodes to Rhino scripts as a script object that is also a W3C NodeList,
 * keeping the nodes in a java.util.List and wrapping each one through normalizeValue only when it
 * is read. Script calls reach execMethod by ids that mapNameToId and getIdName translate, while
 * property reads go through get, which falls back to a static name table and then to wrapper
 * methods. XPath, the aggregates and where apply an expression to each node and fold the results
 * into one value or a filtered list; the aggregates and where use the evaluator of the object
 * registered in the scope as theComponent.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.GNVAggregateValue;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVRuntimeException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.IGNVJSAggregate;
import com.syrorio.b2b.rt.js.IGNVJSNode;
import com.syrorio.b2b.rt.js.IGNVJSNodeList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper class for Rhino support
 */
public class GNVRhinoNodeList extends GNVRhinoWrapper implements NodeList, IGNVJSNodeList, IGNVJSAggregate
{
	/**
	 * Nodes in order, either the caller's own list from the first constructor or a private copy
	 * from the second; its size is the length reported to scripts.
	 */
	private List mNodeList;


    //	Maps attribute names to the ids of their getter methods
    private static Hashtable sAttributesGetterMapping = null;

    static {
    	// Runs once at class load; the table lets get resolve property reads, so a script reading
    	// list.length runs method id 9, which is Id_getlength and returns the node count.
    	if (sAttributesGetterMapping == null) {
    		sAttributesGetterMapping = new Hashtable();

    		sAttributesGetterMapping.put("length",	new Integer(9));
    	}
    }



	/**
	 * Ids of the methods exposed to scripts
	 */
	private static final int	Id_tostring     =	8,
								Id_getlength	= 9,
								Id_getlistitem	= 10,
								Id_item			= 11,
								Id_exists		= 12,
								Id_tonumber		= 13,
								Id_xpath		= 14,
								Id_createxpath	= 15,
								MAX_NL_PROTOTYPE_ID = Id_createxpath,
								ConstructorId_fromCharCode	= -1,
								Id_length = 1,
								MAX_NL_INSTANCE_ID = 15;


    /**
     * Prevents multiple invokations of <code>Class.forName()</code> below.
     */
    static Class nodeListClass;


	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list show through
	 * this object. The Class for this type is looked up once through classForName and cached in
	 * the static nodeListClass for later instances.
	 */
	public GNVRhinoNodeList(Scriptable scope, List nodeList )
	{
		super(scope, null, (nodeListClass == null
                ? (nodeListClass = classForName(
                    "com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNodeList"))
                : nodeListClass));


		// Passes the highest script-method id, Id_createxpath (15), to the base wrapper.
		setMaxId( MAX_NL_PROTOTYPE_ID );

		mNodeList = nodeList;
		setObject( mNodeList );
	}


	public GNVRhinoNodeList(Scriptable scope, NodeList nodeList )
	{
		super(scope, null, (nodeListClass == null
                ? (nodeListClass = classForName(
                    "com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNodeList"))
                : nodeListClass));


		setMaxId( MAX_NL_PROTOTYPE_ID );

		// Copies the DOM NodeList into an ArrayList sized to its length, so this object holds a
		// snapshot and later changes to the source list's membership are not seen.
		mNodeList = new ArrayList(nodeList.getLength());
		for(int i = 0; i < nodeList.getLength(); i++)
		{
			mNodeList.add(nodeList.item(i));
		}

		setObject( mNodeList );
	}


	/**
	 * Returns the wrapper itself rather than the underlying list, so unwrapping keeps the
	 * script-side methods available.
	 */
	public Object unwrap()
	{
		return this;
	}


	public int getLength()
	{
		return mNodeList.size();
	}


	/**
	 * Reports each node, wrapped as a GNVRhinoNode, as this object's ids, and ignores the getAll
	 * flag; a node that getJSListItem cannot wrap leaves a null entry.
	 */
	public Object[] getIds(boolean getAll)
	{
		Object[] result = new GNVRhinoNode[getLength()];

		for(int x = 0; x < getLength(); x++)
			result[x] = (GNVRhinoNode)getJSListItem(x);

		return result;
	}


	// -----------------------------------------------------------
	// NodeList
	// -----------------------------------------------------------
	public Node item(int index)
	{
		// Out-of-range indexes, including any index on an empty list, build a GNVException message
		// from the index and size and rethrow it unchecked, since the NodeList signature allows no
		// checked exception.
		if(index < 0 || index >= mNodeList.size())
		{
			GNVBaseException e = new GNVException("rt004401", new Object[]{new Integer(index), new Integer(mNodeList.size())});
			throw new RuntimeException(e.getMessage());
		}

		return (Node)mNodeList.get(index);
	}



	// -----------------------------------------------------------
	// IGNVJSNodeList
	// -----------------------------------------------------------
	public IGNVJSNode getJSListItem(int index)
	{
		IGNVJSNode newNode = null;

		// Unlike item, an out-of-range index yields null instead of an exception, and script calls
		// to getListItem get that null.
		if(index < 0 || index >= mNodeList.size())
		{
			return null;
		}

		Node node = (Node)mNodeList.get(index);


		try
		{
			// normalizeValue turns the DOM node into its script wrapper; a failure there also
			// yields null.
			newNode = (GNVRhinoNode)GNVRhinoWrapper.normalizeValue(node, mScope);
        }
        catch (GNVException ex)
        {
        	return null;
        }


		return newNode;
	}

    /**
     * Applies the expression to each node's wrapper and folds the results left to right: strings
     * are concatenated, numbers summed, booleans combined with AND and node lists joined in order.
     * For example, results 2.0 and 3.0 from two nodes give 5.0, and an empty list returns null.
     */
    public Object XPath(String xpath) throws GNVException
    {
    	Object result = null;


    	for(int i = 0; i < getLength(); i++)
    	{
	        Object newResult = ((GNVRhinoNode)getJSListItem(i)).XPath(xpath);

	        if(result == null)
	        {
	            result = newResult;
	        }
	        else
	        {
	            // Results whose classes differ cannot be combined, so a String followed by a
	            // Double stops with rt004402.
	            if(!result.getClass().getName().equals(newResult.getClass().getName()))
	            {
	                throw new GNVException("rt004402");
	            }

	            if(result instanceof String)
	            {
	                String s1 = result.toString();
	                String s2 = newResult.toString();

	                result = new String(s1+s2);
	            }
	            else if(result instanceof Double)
	            {
	                Double d1 = (Double) result;
	                Double d2 = (Double) newResult;

	                result = new Double(d1.doubleValue() + d2.doubleValue());
	            }
	            else if(result instanceof Boolean)
	            {
	                Boolean b1 = (Boolean) result;
	                Boolean b2 = (Boolean) newResult;

	                result = new Boolean(b1.booleanValue() && b2.booleanValue());
	            }
	            else if(result instanceof GNVRhinoNodeList)
	            {
	                GNVRhinoNodeList nl1 = (GNVRhinoNodeList) result;
	                GNVRhinoNodeList nl2 = (GNVRhinoNodeList) newResult;

	                Vector nodes = new Vector(nl1.getLength() + nl2.getLength());

	                for(int x1 = 0; x1 < nl1.getLength(); x1++)
	                    nodes.addElement(nl1.item(x1));

	                for(int x2 = 0; x2 < nl2.getLength(); x2++)
	                    nodes.addElement(nl2.item(x2));

	                // The joined nodes become a new list wrapper, so the next pass can append to
	                // it the same way.
	                GNVNodeList nl = new GNVNodeList(nodes);

	                result = new GNVRhinoNodeList(mScope, nl);
	            }
	            else
	            {
	                // Any other result class has no folding rule and stops with rt004403 naming
	                // both classes.
	                throw new GNVException("rt004403",
	                    new Object[]{
	                        result.getClass().getName(),
	                        newResult.getClass().getName()});
	            }
	        }
    	}


        return result;
    }


    /**
     * Each aggregate passes its own code, 1 through 5, to a fresh GNVAggregateValue; the
     * no-argument forms pass null so each node's own text is aggregated.
     */
    public Object sum(String xpath) throws GNVException
    {
        return calcAggregate(xpath, new GNVAggregateValue(1));
    }


    public Object sum() throws GNVException
    {
        return sum(null);
    }


    public Object min(String xpath) throws GNVException
    {
        return calcAggregate(xpath, new GNVAggregateValue(2));
    }


    public Object min() throws GNVException
    {
        return min(null);
    }


    public Object max(String xpath) throws GNVException
    {
        return calcAggregate(xpath, new GNVAggregateValue(3));
    }


    public Object max() throws GNVException
    {
        return max(null);
    }


    public Object avg(String xpath) throws GNVException
    {
        return calcAggregate(xpath, new GNVAggregateValue(4));
    }


    public Object avg() throws GNVException
    {
        return avg(null);
    }


    public Object count(String xpath) throws GNVException
    {
    	// A "." expression means the node itself, so count(".") is handled like count() and needs
    	// no registered component.
    	if(".".equals(xpath))
    		xpath = null;

        return calcAggregate(xpath, new GNVAggregateValue(5));
    }


    public Object count() throws GNVException
    {
        return count(null);
    }


    /**
     * Feeds one string per value into the running calculation of aggregateValue and returns its
     * final result as a Double passed through normalizeValue. With a null expression each node's
     * text is used directly; otherwise the component evaluates the expression for every node.
     */
    public Object calcAggregate(String xpath, GNVAggregateValue aggregateValue) throws GNVException
    {
    	GNVXObject comp = null;

    	if (xpath != null)
    	{
			// The evaluator comes from the object registered in the scope as theComponent,
			// unwrapped if Rhino holds it as a NativeJavaObject; without it the call stops with
			// rt008401.
			Object o = GNVXObject.getRegisteredObject(mScope, "theComponent");


	        if(o != null)
	        {
				if(o instanceof NativeJavaObject)
		        {
					o = ((NativeJavaObject)o).unwrap();
		        }
	        }

			GNVRhinoActionComponent jsComponent    = (GNVRhinoActionComponent)o;

			if(jsComponent != null)
			{
				comp = jsComponent.getComponent();
				comp.getScriptContext();
			}

			if(comp == null)
	            throw new GNVRuntimeException("rt008401");
    	}

        String registeredName = null;


        boolean isMiniXPath = false;

        // Expressions starting with xpath, in any letter case, are evaluated relative to the
        // current node rather than on their own.
        if ((xpath != null)&& xpath.toLowerCase().startsWith("xpath"))
        	isMiniXPath = true;


	    for(int x = 0; x < mNodeList.size(); x++)
	    {
	        GNVRhinoNode node = (GNVRhinoNode)getJSListItem(x);
	        Object value = null;

	        if (xpath != null)
	        {
	        	if(isMiniXPath)
	        	{
		        	// Register the node under a name derived from its qualified name so the expression can reference it
		        	if(registeredName == null)
		            {
	                	// The name is built once, from the first node: prefix ns and local name
	                	// order give ns_order, and no prefix gives _order. Every node is then
	                	// registered under that same name before its expression is evaluated.
	                	Node nd = (Node)node.getObject();
	                    if(nd.getPrefix() != null)
	                    	registeredName = nd.getPrefix() + "_" + nd.getLocalName();
	                    else
	                    	registeredName = "_" + nd.getLocalName();
	                }

		            comp.registerObject(registeredName, node);
	                // For that name and the expression XPath('price') the evaluated text is
	                // ns_order.XPath('price').
	                value = comp.evaluateExpression(registeredName + "." + xpath, mScope);
	        	}
	        	else
	        	{
	        		// Other expressions are evaluated against the scope alone, without reference
	        		// to the current node.
	        		value = comp.evaluateExpression(xpath, mScope);
	        	}
	        }
	        else
	        {
	        	value = node.toString();
	        }

	        // A node-list result adds one running value per node in it, so a result holding three
	        // nodes contributes three values.
	        if(value instanceof GNVRhinoNodeList)
	        {
	        	GNVRhinoNodeList nl = (GNVRhinoNodeList)value;

	        	for(int nl_ii = 0; nl_ii < nl.getLength(); nl_ii++)
	        	{
	                value = ((GNVRhinoNode)nl.getJSListItem(nl_ii)).toString();
	                aggregateValue.calculateRunningValue((String)value);
	            }
	        }
	        else if(value instanceof NativeJavaObject)
	        {
	            NativeJavaObject nj = (NativeJavaObject)value;
                // Java objects are unwrapped so that their own string form is aggregated.
                aggregateValue.calculateRunningValue((String)nj.unwrap().toString());
	        }
	        else
	        {
                aggregateValue.calculateRunningValue((String)value.toString());
	        }
	    }

        // The temporary name is removed only after the loop, once every node has been evaluated.
        if(registeredName != null)
        	comp.unRegisterObject(registeredName);

        Double aValue = new Double(aggregateValue.getFinalAggregate());
        return GNVRhinoWrapper.normalizeValue(aValue, mScope);
    }


	/**
	 * Returns a new list of the DOM nodes whose expression result reads as the text true, in their
	 * original order. Unlike calcAggregate it looks up theComponent before the loop, so even an
	 * empty list needs it.
	 */
	public Object where(String xpath) throws GNVException
    {
		GNVXObject comp = null;

			Object o = GNVXObject.getRegisteredObject(mScope, "theComponent");

	        if(o != null)
	        {
				if(o instanceof NativeJavaObject)
		        {
					o = ((NativeJavaObject)o).unwrap();
		        }
	        }

			GNVRhinoActionComponent jsComponent    = (GNVRhinoActionComponent)o;

			if(jsComponent != null)
			{
				comp = jsComponent.getComponent();
				comp.getScriptContext();
			}

			if(comp == null)
	            throw new GNVRuntimeException("rt008401");



        String registeredName = null;
		Vector nodes = new Vector();

	    for(int x = 0; x < mNodeList.size(); x++)
	    {
	        GNVRhinoNode node = (GNVRhinoNode)getJSListItem(x);
	        Object value = null;



        	// Only the exact prefix XPath, case-sensitive here, evaluates relative to the current
        	// node, registered under the same derived name as in calcAggregate.
        	if (xpath.startsWith("XPath"))
        	{
	        	if(registeredName == null)
	            {
                	Node nd = (Node)node.getObject();
                    if(nd.getPrefix() != null)
                    	registeredName = nd.getPrefix() + "_" + nd.getLocalName();
                    else
                    	registeredName = "_" + nd.getLocalName();
                }

	            comp.registerObject(registeredName, node);
                value = comp.evaluateExpression(registeredName + "." + xpath, mScope);
        	}
        	else
        	{
        		value = comp.evaluateExpression(xpath, mScope);
        	}



	        // For a node-list result the node is kept if any item's text is true; break ends the
	        // scan so the node is added once.
	        if(value instanceof GNVRhinoNodeList)
	        {
	        	GNVRhinoNodeList nl = (GNVRhinoNodeList)value;

	        	for(int nl_ii = 0; nl_ii < nl.getLength(); nl_ii++)
	        	{
	                value = (String)((GNVRhinoNode)nl.getJSListItem(nl_ii)).toString(); 

	                if (((String)value).equals("true"))
	                {
	                	nodes.addElement(node.getObject());
	                	break;
	                }

	           }
	        }
	        else if (value.toString().equals("true"))
	        {
                // Any other result is kept only when its string form is exactly true, so Boolean
                // TRUE qualifies but the number 1 does not.
                nodes.addElement(node.getObject());
	        }
	    }

        if(registeredName != null)
        	comp.unRegisterObject(registeredName);



        // The matching nodes go into a new wrapper, leaving this list unchanged.
        GNVNodeList nl = new GNVNodeList(nodes);
		return new GNVRhinoNodeList(mScope, nl);
    }


	/**
	 * A list reads as the text of its first node, or an empty string when the list is empty,
	 * because getJSListItem(0) then returns null.
	 */
	public String toString()
	{
		String str = "";

		GNVRhinoNode node = (GNVRhinoNode)getJSListItem(0);

		if(node != null)
		{
			str = node.toString();
		}

		return str;
	}


	/**
	 * Converts the first node's text: blank text gives 0, "12.5" gives 12.5, and unparsable text
	 * such as "abc" gives NaN instead of an exception.
	 */
	public Double toNumber()
	{
		Double value = null;

		String strValue = this.toString();

		if(strValue.trim().length() == 0)
		{
			return new Double(0);
		}
		else
		{
	    	try
	    	{
	    		double x = Double.valueOf(strValue).doubleValue();
	    		value = new Double(x);
	    	}
	    	catch(NumberFormatException ex)
	    	{
	    		value = new Double(Double.NaN);
	    	}
		}

		return value;
	}


	public boolean exists()
	{
		return mNodeList.size() > 0;
	}


	/**
	 * Rhino's conversion to a primitive yields the first node's text whatever type is hinted, so
	 * script comparisons and arithmetic see that string.
	 */
	public Object getDefaultValue( int hint )
	{
		return toString();
	}


	/**
	 * Writes to the first node only.
	 */
	public void setCDataValue( String value ) throws GNVException
	{
		((GNVRhinoNode)getJSListItem(0)).setCDataValue(value);
	}


	/**
	 * Needs at least one node, failing with rt008402 that carries the requested value; creation is
	 * delegated to the first node.
	 */
	public Object createXPath(String value) throws GNVException
	{
		if(getLength() == 0)
        	throw new GNVException("rt008402", new Object[]{value});

		return ((GNVRhinoNode)getJSListItem(0)).createXPath(value);
	}


	public String getClassName()
	{
		return "NodeList";
	}


	/**
	 * Picks a candidate by name length and one distinguishing character, then confirms with a full
	 * comparison, so toString (length 8, third character S) maps to 8 while another eight-letter
	 * name with S third falls through to the base wrapper.
	 */
	protected int mapNameToId(String s) {
        int id = 0;
        String X = null;
        char c;

        switch (s.length()) {
        case 4: //item
            c = s.charAt(0);

            if (c=='i') { X="item"; id=Id_item; }
            break;

        case 5: //XPath
            c = s.charAt(0);

            if (c=='X') { X="XPath"; id=Id_xpath; }
            break;

        case 6: //exists
            c = s.charAt(0);

            if (c=='e') { X="exists"; id=Id_exists; }
            break;

        case 8: //toNumber or toString
            c = s.charAt(2);

            if(c=='S') { X="toString"; id=Id_tostring; }
            else if (c=='N') { X="toNumber"; id=Id_tonumber; }
            break;

        case 9: //getLength
            c = s.charAt(0);

            if (c=='g') { X="getLength";  id=Id_getlength; }
            break;

        case 11: //getListItem or createXPath
            c = s.charAt(0);

            if(c=='g') { X="getListItem"; id=Id_getlistitem; }
            else if (c=='c') { X="createXPath"; id=Id_createxpath; }
            break;

        default:
            id=0;
            X=null;
            break;
        }

        // The identity check matches the same string object before equals is tried.
        if (X==s || (X!=null && X.equals(s)))
        {
            return id;
        }

        return super.mapNameToId(s);
    }


	/**
	 * Runs the script method for the id; any exception, including an out-of-range item or
	 * non-numeric index text, is rethrown as a JavaScriptException carrying its string form.
	 */
	public Object execMethod(int id, IdFunction f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) throws JavaScriptException
	{
        Object result = null;

		int index;

    try
    {
        switch (id) {
            case Id_tostring:
                result = toString();
                break;
            case Id_getlength:
                result = new Integer(getLength());
                break;
            case Id_getlistitem:
                index = 0;
                // Script numbers arrive as Double and are truncated, so 1.9 reads index 1; other
                // values must parse as integer text, so the text "1.9" fails.
                if(args[0] instanceof java.lang.Double)
                	index = ((Double)args[0]).intValue();
                else
                	index = Integer.parseInt(args[0].toString());

                // An out-of-range index gives null here, whereas item below throws.
                result = getJSListItem(index);
                break;
            case Id_item:
                index = 0;
                if(args[0] instanceof java.lang.Double)
                	index = ((Double)args[0]).intValue();
                else
                	index = Integer.parseInt(args[0].toString());

                // item returns a raw DOM node, so it is wrapped for the script here.
                result = GNVRhinoWrapper.normalizeValue(item(index), mScope);
                break;
            case Id_exists:
                result = new Boolean(exists());
                break;
            case Id_tonumber:
                result = toNumber();
                break;
            case Id_xpath:
                result = XPath(args[0].toString());
                break;
            case Id_createxpath:
                result = createXPath(args[0].toString());
                break;

           default:
                result = super.execMethod(id, f, cx, scope, thisObj, args);
        }
    }
    catch(Exception ex2)
    {
        throw new JavaScriptException(ex2.toString());
    }

    return result;

	}


    /**
     * Reverse of mapNameToId for this class's ids; other ids are named by the base wrapper.
     */
    protected String getIdName(int id) {
        String result;
        switch (id)
        {
        case Id_tostring:
            result = "toString";
            break;
        case Id_getlength:
            result = "getLength";
            break;
        case Id_getlistitem:
            result = "getListItem";
            break;
        case Id_item:
            result = "item";
            break;
        case Id_exists:
            result = "exists";
            break;
        case Id_tonumber:
            result = "toNumber";
            break;
        case Id_xpath:
            result = "XPath";
            break;
        case Id_createxpath:
            result = "createXPath";
            break;
        default:
            result = super.getIdName(id);
            break;
        }

        return result;
    }


    /**
     * Map strings to attribute value getter functions
     */
    public Object get(String name, Scriptable start) {

        // Normal lookup wins; Rhino marks a missing property with a UniqueTag, and only then are
        // the fallbacks tried.
        Object value = super.get(name, start);
        if(!(value instanceof UniqueTag))
        {
            return value;
        }

        // Exact name first, then lower case, so LENGTH and Length both reach the length getter.
        Integer iId = (Integer) sAttributesGetterMapping.get(name);
        if (iId == null) {
            iId = (Integer) sAttributesGetterMapping.get(name.toLowerCase());
        }

        if (iId != null) {
            try {
                // Getter failures are ignored and leave the missing marker, so lookup moves on to
                // wrapper methods.
                value = execMethod(iId.intValue(),null,null, start, this, null);
            } catch (Exception ex) {
            }
        }

        if(value instanceof UniqueTag)
        {
        	// The last fallback is a wrapper method of that name; otherwise the property reads as
        	// not found.
        	Object result = checkWrapperMethod(name);

        	if(result != null)
        	{
        		return result;
			}
        	else
        	{
	            value = Scriptable.NOT_FOUND;
        	}
        }

        return value;
    }


    /**
     * Load the class with the specified name, turning a
     * <code>ClassNotFoundException</code> into a
     * <code>NoClassDefFoundError</code>.
     *
     * @param className The fully qualified class name
     * @return  The loaded class
     */
    static Class classForName(String className) {
        // Turns the checked lookup failure into an error, so the constructors' super calls need no
        // try block.
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
