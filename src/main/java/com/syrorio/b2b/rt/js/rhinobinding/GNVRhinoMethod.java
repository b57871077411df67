/*
 * Takes over Rhino's Java method call for wrapper objects. call picks, among the methods sharing
 * one name, the one whose parameter count matches the arguments and whose conversion weight is
 * lowest. It then chooses the object to run it on, converts the arguments and invokes the method
 * by reflection. Results pass through GNVRhinoWrapper.normalizeValue, so DOM values reach the
 * script wrapped; script-native values are returned as they are, and other objects are wrapped as
 * Java objects.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaMethod;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The public methods of one name of a script wrapper class or of the Java object it wraps. A
 * method of the wrapper class runs on the wrapper itself, any other on the wrapped object; DOM
 * results come back wrapped for the script.
 */
public class GNVRhinoMethod extends NativeJavaMethod
{
    private Method[] mMethods;

    public GNVRhinoMethod(Method[] methods)
    {
        super(methods);
        mMethods = methods;
    }

    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
        throws JavaScriptException
    {
        // A null argument array counts as no arguments, so findMethod then needs a method with no
        // parameters.
        if (args == null)
            args = new Object[0];
        Method lMethod = findMethod(args);
        if (lMethod == null)
            throw new JavaScriptException("No method " + mMethods[0].getName() + " takes these " + args.length + " arguments");

        Object lTarget = null;
        if (!Modifier.isStatic(lMethod.getModifiers()))
        {
            // A method of the wrapper class runs on thisObj itself; otherwise, if thisObj is a
            // Wrapper, the object it wraps becomes the target.
            lTarget = thisObj;
            if (!lMethod.getDeclaringClass().isInstance(lTarget) && lTarget instanceof Wrapper)
                lTarget = ((Wrapper) lTarget).unwrap();
        }
        Class[] lTypes = lMethod.getParameterTypes();
        Object[] lArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            lArgs[i] = NativeJavaObject.coerceType(lTypes[i], args[i]);

        try
        {
            Object lResult = lMethod.invoke(lTarget, lArgs);
            // Void methods give the script undefined rather than null.
            if (lMethod.getReturnType() == Void.TYPE)
                return Undefined.instance;
            lResult = GNVRhinoWrapper.normalizeValue(lResult, scope);
            if (lResult == null || lResult instanceof Scriptable || lResult instanceof String
                || lResult instanceof Number || lResult instanceof Boolean)
                return lResult;
            // Anything else, such as a List, is wrapped as a Java object of the declared return
            // type.
            return NativeJavaObject.wrap(scope, lResult, lMethod.getReturnType());
        }
        catch (InvocationTargetException ex)
        {
            // The exception thrown inside the method is reported, not the reflection wrapper
            // around it.
            throw new JavaScriptException(ex.getTargetException().toString());
        }
        catch (Exception ex)
        {
            throw new JavaScriptException(ex.toString());
        }
    }

    // The method with as many parameters as arguments that takes them at the lowest conversion
    // weight.
    private Method findMethod(Object[] args)
    {
        Method lBest = null;
        int liBestWeight = Integer.MAX_VALUE;
        for (int m = 0; m < mMethods.length; m++)
        {
            Class[] lTypes = mMethods[m].getParameterTypes();
            if (lTypes.length != args.length)
                continue;
            int liWeight = 0;
            for (int i = 0; i < args.length && liWeight < Integer.MAX_VALUE; i++)
            {
                int w = NativeJavaObject.getConversionWeight(args[i], lTypes[i]);
                // One argument that cannot be converted rules the method out by setting the weight
                // to MAX_VALUE, which also ends the loop. For example, weights 1 and 2 sum to 3
                // and beat a method whose weights sum to 4.
                liWeight = (w >= NativeJavaObject.CONVERSION_NONE) ? Integer.MAX_VALUE : liWeight + w;
            }
            // Strict less-than keeps the first method on a tie, and a ruled-out method can never
            // win.
            if (liWeight < liBestWeight)
            {
                liBestWeight = liWeight;
                lBest = mMethods[m];
            }
        }
        return lBest;
    }
}
