/*
 * Routes XPath extension function calls from Jaxen into script functions run either by the FESI
 * evaluator or by Rhino, choosing FESI whenever mEvaluator is non-null. getFunction hands out a
 * GNVJaxenFunction for names with the "userfunc" prefix, and that object's call passes its stored
 * name back to this handler's call. There each argument is bound into the script scope as __v0,
 * __v1 and so on, a source string such as "f(__v0, __v1)" is built and evaluated, and the result
 * is turned back into Java or DOM values by unWrapValue. The Rhino path needs mScope and mContext
 * set, and mThisNode must match the engine in use, because call casts it.
 */
package com.syrorio.b2b.rt.jaxen;

import FESI.Data.ESBoolean;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.UnresolvableException;
import org.jaxen.XPathFunctionContext;
import com.syrorio.b2b.rt.js.IGNVJSAttribute;
import com.syrorio.b2b.rt.js.IGNVJSElement;
import com.syrorio.b2b.rt.js.IGNVJSNode;
import com.syrorio.b2b.rt.js.IGNVJSNodeList;
import com.syrorio.b2b.rt.js.IGNVJSXMLDocument;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

import java.util.List;

import org.w3c.dom.Node;

/**
 * This class is used to funnel function calls from jaxen to GNVScript user
 * defined functions.
 */
public class GNVJaxenFuncHandler extends XPathFunctionContext
{
    /**
     * Non-null selects the FESI branch in call; null selects the Rhino branch, which then needs
     * mScope and mContext.
     */
    Evaluator mEvaluator;
    Scriptable mScope;
    Context    mContext;
    IGNVJSNode mThisNode;

    /**
     * Create the actual context object
     *
     * @param prefix
     * @param thisNode
     */
    public GNVJaxenFuncHandler(String           namespaceURI,
                               String           prefix,
                               GNVESNode        thisNode,
                               Evaluator        evaluator)
    {
        super();
        mEvaluator = evaluator;
        mThisNode = thisNode;
        mScope = null;

        // Register the lang function
        registerFunction(null,"lang",new GNVLangFunction());
    }

    /**
     * Create the actual context object
     *
     * @param prefix
     * @param thisNode
     */
    public GNVJaxenFuncHandler(String           namespaceURI,
                               String           prefix,
                               GNVRhinoNode   thisNode,
                               Scriptable       scope,
                               Context          context)
    {
        super();
        mEvaluator = null;
        mScope = scope;
        mThisNode = thisNode;
        mContext = context;

        // Register the lang function
        registerFunction(null,"lang",new GNVLangFunction());
    }

    /**
     * Set the scope to be used when calling user defined functions.
     * @param scope
     */
    public void setScope(Scriptable scope)
    {
        mScope = scope;
    }

    /**
     * A function registered with a null namespace is also registered under "*", the URI
     * GNVPrefixResolver returns for prefixes it cannot resolve, so lookups succeed either way.
     */
    public void registerFunction(
        String namespaceURI,
        String localName,
        Function function)
    {
        super.registerFunction(namespaceURI, localName, function);
        if (namespaceURI == null) {
            super.registerFunction("*", localName, function);
        }
    }

    /**
     * Call an xpath extension function of the given name.
     * @param name the name of the function
     * @param args the arguments to the function
     * @param context the context
     */
    public Object call(String name,
                       org.jaxen.Context context,
                       List args)
    throws FunctionCallException
    {
        try
        {
            Object answer;
            Node current = null;
            // Only the first node of the context node set is used; with an empty set current stays
            // null and no context node is published.
            if (context.getNodeSet().size() > 0)
            {
                current = (Node)context.getNodeSet().get(0);
            }

            if (mEvaluator == null)
            {

                // Build value list from the input list
                String expression = name + "(";
                // For name "f" and two arguments this builds "f(__v0, __v1)", binding each wrapped
                // argument under the matching name.
                for (int i = 0;i < args.size(); i++)
                {
                    Object o = ((GNVRhinoNode)mThisNode).wrapJaxenObject(args.get(i));
                    String varname = "__v" + Integer.toString(i);
                    expression += varname;
                    if (i < args.size() - 1)
                    {
                        expression += ", ";
                    }
                    // Binding in mScope lets the names in the built expression resolve when it is
                    // evaluated.
                    mScope.put(varname,mScope,o);
                }
                expression += ")";

                // Evaluated with a null source name and starting line number 1.
                answer = mContext.evaluateString(mScope,expression,null,1,null);

                // Remove all of the variables that might possibly referenced
                for (int i = 0;i < args.size(); i++)
                {
                    String varname = "__v" + Integer.toString(i);
                    mScope.delete(varname);
                }

                // The Rhino result may be a wrapper or NativeJavaObject, so it is unwrapped before
                // returning to Jaxen.
                answer = unWrapValue(answer);

            }
            else
            { 
                // Add the context node to the global namespace
                if(current!=null)
                {
                    // The context node is converted to an ESValue and published under its own node
                    // name, so a context element named order becomes the global property order.
                    ESValue o = ((GNVESNode)mThisNode).normalizeValue(current,mEvaluator);
                    mEvaluator.getGlobalObject().putHiddenProperty(
                       current.getNodeName(),(ESWrapper)o);
                }
                ESObject globalObject = mEvaluator.getGlobalObject();

                // Build value list from the input list
                String expression = name + "(";
                for (int i = 0;i < args.size(); i++)
                {
                    Object o = ((GNVESNode)mThisNode).wrapJaxenObject(args.get(i));
                    String varname = "__v" + Integer.toString(i);
                    expression += varname;
                    if (i < args.size() - 1)
                    {
                        expression += ", ";
                    }
                    // These hidden properties are not removed afterwards; the next call overwrites
                    // the same __v names by index.
                    globalObject.putHiddenProperty(varname,(ESValue)o);
                }
                expression += ")";

                ESValue value = mEvaluator.evaluate(expression,null,false);
                mEvaluator.getErrorReporter().reportError(value,1);
                answer = unWrapValue(value);
            }

            return(answer);
        }
        catch (Exception ex)
        {
            // Any failure, including a script error, is rethrown as FunctionCallException keeping
            // the message and cause.
            throw new FunctionCallException(ex.getMessage(),ex);
        }
    }

    /**
     * Get the function associated with this function
     * @param namespaceURI
     * @param prefix
     * @param localName
     * @return
     * @throws UnresolvableException
     */
    public Function getFunction(
        String namespaceURI,
        String prefix,
        String localName)
        throws UnresolvableException
    {
        // Names with this prefix are served by the script engine; since isFunctionAvailable always
        // returns true, a GNVJaxenFunction is returned for every such name.
        if("userfunc".equals(prefix))
        {
            if(isFunctionAvailable(localName))
            {
                return new GNVJaxenFunction(localName,this);
            }
            else
            {
                throw new UnresolvableException("rt008001");
            }
        }
         
        // An empty prefix is looked up with a null namespace, which finds functions registered
        // without one, such as lang.
        if("".equals(prefix))
           namespaceURI=null;

        return super.getFunction(namespaceURI,prefix,localName);        
    }
    
    /**
     * Unwrap the wrapped value
     * @param o
     * @return
     */
    static public Object unWrapValue(Object o)
    {
        // Wrapper interfaces are tested first, and ESString, ESNumber and ESBoolean must stay
        // before the general ESValue branch, which would otherwise match them too.
        Object op = null;
        if (o instanceof IGNVJSElement)
        {
            op = ((IGNVJSElement)o).getElement();
        }
        else if (o instanceof IGNVJSXMLDocument)
        {
            op = ((IGNVJSXMLDocument)o).getDocument();
        }
        else if (o instanceof IGNVJSAttribute)
        {
            op = ((IGNVJSAttribute)o).getAttribute();
        }
        else if (o instanceof IGNVJSNodeList)
        {
            IGNVJSNodeList nl = (IGNVJSNodeList)o;
            // A node list becomes its first item's wrapped object, so a three-node list yields the
            // first node; an empty list or a failure yields "".
            if (nl.getLength() > 0)
            {
                try
                {
                    op = nl.getJSListItem(0).getObject();
                }
                catch(Exception exp){op = "";}
            }
            else
            {
                op = "";
            }
        }
        else if (o instanceof ESString)
        {
            op = o.toString();
        }
        else if (o instanceof ESNumber)
        {
            ESNumber n = (ESNumber)o;
            // Numbers become Double, the numeric type Jaxen works with.
            op = new Double(n.doubleValue());
        }
        else if (o instanceof ESBoolean)
        {
            ESBoolean b = (ESBoolean)o;
            op = new Boolean(b.booleanValue());
        }
        else if (o instanceof ESValue)
        {
            op = ((ESValue)o).toJavaObject();
        }
        else if (o instanceof GNVRhinoWrapper)
        {
            op = ((GNVRhinoWrapper)o).getObject();
        }
        else if (o instanceof NativeJavaObject)
        {
            op = ((NativeJavaObject)o).unwrap();
        }
        else
        {
            // A plain Jaxen value such as a String or Double
            op = o;
        }
        return op;
    }

    public void setEvaluator(Evaluator eval)
    {
        mEvaluator = eval;
    }

    // Every function is treated as available
    public boolean isFunctionAvailable(String s)
    {
        // Returning true means names are not checked up front; an unknown function fails only when
        // the built expression is evaluated.
        return true;
    }

    /**
     * Must be a GNVRhinoNode for the Rhino path or a GNVESNode for FESI, because call casts it
     * accordingly.
     */
    public void setThisNode(IGNVJSNode thisNode)
    {
        mThisNode = thisNode;
    }

    /**
     * Class which calls the function handler
     */
    protected class GNVJaxenFunction implements Function
    {
        /**
         * The function name passed back to the handler on every call.
         */
        private String msName;
        private GNVJaxenFuncHandler mHandler;

        public GNVJaxenFunction(String name,GNVJaxenFuncHandler handler)
        {
            msName = name;
            mHandler = handler;
        }

        public Object call(org.jaxen.Context con,List l) throws FunctionCallException
        {
            return mHandler.call(msName,con,l);
        }
    }
}
