/*
 * Runs XPath extension calls as calls of script functions in a FESI evaluator. Each argument is
 * wrapped as a script value through the current node wrapper and stored in the evaluator's global
 * object. The call is then evaluated as script text, and its result is unwrapped back to a Java
 * value. setThisNode and setEvaluator swap the node wrapper and the evaluator used by later calls,
 * so both must hold non-null values before a call is made.
 */
package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Interpreter.Evaluator;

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
 * functions of the FESI evaluator.
 */
public class GNVESFuncHandler extends ExtensionHandler implements IGNVXPathFuncHandler
{
    /**
     * Used here only for its wrapXObject and wrapJaxenObject conversions of call arguments.
     */
    private GNVESNode mThisNode;
    private Evaluator mEvaluator;

    public GNVESFuncHandler(String namespaceURI, String prefix, GNVESNode thisNode, Evaluator evaluator)
    {
        // The handler is registered for the namespace with the scripting language name javascript;
        // the prefix argument is not passed on.
        super(namespaceURI, "javascript");
        mThisNode = thisNode;
        mEvaluator = evaluator;
    }

    public void setThisNode(GNVESNode thisNode)
    {
        mThisNode = thisNode;
    }

    public void setEvaluator(Evaluator evaluator)
    {
        mEvaluator = evaluator;
    }

    // Every function is treated as available
    public boolean isFunctionAvailable(String function)
    {
        // So a name with no matching script function fails only when the evaluator runs the call,
        // and that failure reaches the caller as a TransformerException from callFunction.
        return true;
    }

    public boolean isElementAvailable(String element)
    {
        return false;
    }

    /**
     * The arguments are bound to hidden global properties __v0, __v1, ... and the call is
     * evaluated as the text "name(__v0, __v1)".
     */
    public Object callFunction(String funcName, Vector args, Object methodKey, ExpressionContext exprContext)
        throws TransformerException
    {
        try
        {
            // For a call f with two arguments the text evaluated is f(__v0, __v1). Properties left
            // over from an earlier call with more arguments stay set, but the text names only
            // those of this call.
            ESObject lGlobal = mEvaluator.getGlobalObject();
            StringBuffer lExpression = new StringBuffer(funcName).append('(');
            for (int i = 0; i < args.size(); i++)
            {
                Object lArg = args.elementAt(i);
                // Xalan XObject arguments get the XObject wrapper; any other object goes through
                // the Jaxen wrapper.
                ESValue lValue = (lArg instanceof XObject) ? mThisNode.wrapXObject((XObject) lArg) : mThisNode.wrapJaxenObject(lArg);
                String lsVarName = "__v" + i;
                lGlobal.putHiddenProperty(lsVarName, lValue);
                lExpression.append(i > 0 ? ", " : "").append(lsVarName);
            }
            lExpression.append(')');
            // funcName is placed in the script text as it is, so the evaluator resolves it as the
            // name of a global function.
            return unWrapESValue(mEvaluator.evaluate(lExpression.toString()));
        }
        catch (Exception ex)
        {
            // Any failure, whether in wrapping, property binding or script evaluation, is rethrown
            // as a TransformerException with the original exception as its cause.
            throw new TransformerException(ex.getMessage(), ex);
        }
    }

    public Object callFunction(FuncExtFunction extFunction, Vector args, ExpressionContext exprContext)
        throws TransformerException
    {
        // Passes on the function's local name and method key; the string-based overload does not
        // use the expression context it receives.
        return callFunction(extFunction.getFunctionName(), args, extFunction.getMethodKey(), exprContext);
    }

    public void processElement(String localPart, ElemTemplateElement element, TransformerImpl transformer,
                               Stylesheet stylesheetTree, Object methodKey) throws TransformerException
    {
        // Any extension element that reaches this handler fails the transformation, with its local
        // name in the message.
        throw new TransformerException("Extension elements are not supported: " + localPart);
    }

    /**
     * Script values back to DOM nodes or Java values.
     */
    public static Object unWrapESValue(ESValue value)
    {
        return GNVJaxenFuncHandler.unWrapValue(value);
    }
}
