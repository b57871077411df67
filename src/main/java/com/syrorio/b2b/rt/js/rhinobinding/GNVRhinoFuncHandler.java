/*
 * Lets Xalan XPath extension function calls run script functions. Each call's arguments are
 * wrapped for the script through the current this-node, stored as temporary scope variables, and
 * the call is evaluated as script text in the scope. setThisNode and setScope can swap the
 * this-node and scope between calls. The Rhino context is the one given at construction, else the
 * thread's current one, else one entered just for the call. Results go back to Java through
 * GNVJaxenFuncHandler.unWrapValue.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler;
import com.syrorio.b2b.rt.js.IGNVXPathFuncHandler;
import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.extensions.ExtensionHandler;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.templates.Stylesheet;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xpath.functions.FuncExtFunction;
import org.apache.xpath.objects.XObject;

import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * Funnels the extension function calls of a Xalan XPath (userfunc:name(...)) to the script
 * functions of the Rhino scope.
 */
public class GNVRhinoFuncHandler extends ExtensionHandler implements IGNVXPathFuncHandler
{
    /**
     * The node whose wrap methods turn XPath arguments into script values; it must be set before
     * callFunction runs.
     */
    private GNVRhinoNode mThisNode;
    private Scriptable mScope;
    private Context mContext;

    public GNVRhinoFuncHandler(String namespaceURI, String prefix, GNVRhinoNode thisNode, Scriptable scope, Context context)
    {
        // The second ExtensionHandler argument is the script language, fixed here to "javascript".
        super(namespaceURI, "javascript");
        mThisNode = thisNode;
        mScope = scope;
        mContext = context;
    }

    public void setThisNode(GNVRhinoNode thisNode)
    {
        mThisNode = thisNode;
    }

    public void setScope(Scriptable scope)
    {
        mScope = scope;
    }

    // Every function is treated as available
    public boolean isFunctionAvailable(String function)
    {
        return true;
    }

    public boolean isElementAvailable(String element)
    {
        // Extension elements are never offered, and processElement rejects them if it is called.
        return false;
    }

    /**
     * The arguments are bound to scope variables __v0, __v1, ... and the call is evaluated as the
     * text "name(__v0, __v1)".
     */
    public Object callFunction(String funcName, Vector args, Object methodKey, ExpressionContext exprContext)
        throws TransformerException
    {
        // A context given at construction wins, then the thread's current one. Only when neither
        // exists is a new one entered, and lbEntered makes sure the finally block exits just that
        // one.
        Context lContext = (mContext != null) ? mContext : Context.getCurrentContext();
        boolean lbEntered = false;
        if (lContext == null)
        {
            lContext = Context.enter();
            lbEntered = true;
        }
        try
        {
            StringBuffer lExpression = new StringBuffer(funcName).append('(');
            for (int i = 0; i < args.size(); i++)
            {
                Object lArg = args.elementAt(i);
                // Xalan values arrive as XObject and other objects arrive plain; both are wrapped
                // through the this-node so the script sees its own node types.
                if (lArg instanceof XObject)
                    lArg = mThisNode.wrapXObject((XObject) lArg);
                else
                    lArg = mThisNode.wrapJaxenObject(lArg);
                String lsVarName = "__v" + i;
                // For a call f(1, 'x') the scope gets __v0 and __v1, and the evaluated text is
                // "f(__v0, __v1)". Passing values through variables keeps them from being turned
                // into script source.
                mScope.put(lsVarName, mScope, lArg);
                lExpression.append(i > 0 ? ", " : "").append(lsVarName);
            }
            lExpression.append(')');
            Object lAnswer = lContext.evaluateString(mScope, lExpression.toString(), null, 1, null);
            for (int i = 0; i < args.size(); i++)
                mScope.delete("__v" + i);
            return unWrapValue(lAnswer);
        }
        catch (Exception ex)
        {
            // Every failure, whether in wrapping or in the script, reaches Xalan as a
            // TransformerException with the original exception as its cause.
            throw new TransformerException(ex.getMessage(), ex);
        }
        finally
        {
            if (lbEntered)
                Context.exit();
        }
    }

    public Object callFunction(FuncExtFunction extFunction, Vector args, ExpressionContext exprContext)
        throws TransformerException
    {
        // The FuncExtFunction form passes its function name and method key on to the string form
        // above.
        return callFunction(extFunction.getFunctionName(), args, extFunction.getMethodKey(), exprContext);
    }

    public void processElement(String localPart, ElemTemplateElement element, TransformerImpl transformer,
                               Stylesheet stylesheetTree, Object methodKey) throws TransformerException
    {
        throw new TransformerException("Extension elements are not supported: " + localPart);
    }

    /**
     * Script wrappers back to DOM nodes or Java values.
     */
    public static Object unWrapValue(Object o)
    {
        return GNVJaxenFuncHandler.unWrapValue(o);
    }
}
