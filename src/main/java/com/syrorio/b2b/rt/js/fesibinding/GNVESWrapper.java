package com.syrorio.b2b.rt.js.fesibinding;

import FESI.AST.Node;
import FESI.Data.ESLoader;
import FESI.Data.ESNull;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Data.INormalizeValueFactory;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;
import FESI.Interpreter.Evaluator;
import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.GNVGroupRepeatAction;
import com.syrorio.b2b.rt.js.GNVArrayList;
import com.syrorio.b2b.rt.js.IGNVJSWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * This is a derivation of the FESI ESWrapper class.
 * 
 * Since the rewrite of this class is needed by many classes, the code is 
 * organized in this class.
 *
 **/
public abstract class GNVESWrapper extends ESWrapper implements INormalizeValueFactory, IGNVJSWrapper
{

    // Use a hashmap for now to lookup methods
    private static HashMap sDeclaredMethods = new HashMap ();
    // Stack used to hold multiple evaluators
    private Stack mEvaluatorStack = null;
    // The actual object we wish to access. For example, for GNVESElement, 
    // this is the element. Other objects may differ.
    protected Object mObject = null;

    /**
     * Constructor.
     *
     * @param evaluator  Evaluator for this object.
     **/
    public GNVESWrapper(Evaluator evaluator)
    {
        // Registering this instance replaces the loader's normalizer, so each new wrapper becomes
        // the one used for every later conversion.
        super(evaluator);

        // 
        // This is used so that our calls to normalize will be used, rather than
        // what's in ESLoader.
        ESLoader.setNormalizeValue(this);
    }


    /**
     * Constructor, wraps up object.
     *
     * @param evaluator  Evaluator for this object.
     **/
    public GNVESWrapper (Object obj, Evaluator evaluator, boolean normalize)
    {
        super(obj, evaluator, normalize);

        // If object isn't defined, then just wrap up this object.
        if ( obj == null )
        {
            //
            // Set the javaObject to be this. This is needed for when we reall call 
            // super calls, such as executeMethod. Otherwise, they may call
            // the wrong getJavaObject back.
            setJavaObject(this);
        }

        // 
        // This is used so that our calls to normalize will be used, rather than
        // what's in ESLoader.
        ESLoader.setNormalizeValue(this);
    }

    /**
     * Return our object.
     *
     * @return the internal object
     **/
    public abstract Object getObject();

    /**
     * Aggregate evaluation is not supported; always returns null.
     */
    public ESValue evaluateAggregate(EcmaScriptEvaluateVisitor evaluateVisitor, String aggregateString, Node initializers)
            throws EcmaScriptException
    {
        return ESNull.theNull;
    }

    /**
     * Create (or reuse) a property extension, setting value to wrapper.  
     **/
    public static void setDynamicProperty(GNVXObject o, String name, GNVESWrapper wrap) 
        throws EcmaScriptException
    {
        JSGlobalObject current = o.getFESIEvaluator();
        // The wrapper is stored as a hidden global and also in the extension's property table, so
        // the name resolves both as a global and via the extension.
        current.getEvaluator().getGlobalObject().putHiddenProperty(name, wrap);

        // Throws a ClassCastException if the registered extension is of another class, and a
        // NullPointerException if none is registered.
        GNVESXPathExtension ext = (GNVESXPathExtension) current.getExtension
                ("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension");
        ext.addProperty(name, wrap);
    }

    /**
     * Create (or reuse) a property extension, setting value to attribute.  
     * Return value created (mostly so that it can be cleaned up later).
     **/
    public static GNVESAttribute setDynamicProperty(GNVXObject o, String name, Attr attr) 
        throws EcmaScriptException
    {
        GNVESAttribute eselem = null;
        JSGlobalObject current = o.getFESIEvaluator();
        eselem = new GNVESAttribute(current.getEvaluator(), attr);
        setDynamicProperty(o, name, eselem);
        return eselem;
    }

    /**
     * Create (or reuse) a property extension, setting value to element.  
     * Return value created (mostly so that it can be cleaned up later).
     **/
    public static GNVESElement setDynamicProperty(GNVXObject o, String name, Element elem) 
        throws EcmaScriptException
    {
        GNVESElement eselem = null;
        JSGlobalObject current = o.getFESIEvaluator();
        eselem = new GNVESElement(current.getEvaluator(), elem);
        setDynamicProperty(o, name, eselem);
        return eselem;
    }

    /**
     * Create (or reuse) a property extension, setting value to r.  
     * Return value created (mostly so that it can be cleaned up later).
     **/
    public static GNVESGroupElement setDynamicProperty(GNVXObject o, String name, GNVGroupRepeatAction r) 
        throws EcmaScriptException
    {
        GNVESGroupElement eselem = null;
        JSGlobalObject current = o.getFESIEvaluator();
        eselem = new GNVESGroupElement(current.getEvaluator(), r);
        setDynamicProperty(o, name, eselem);
        return eselem;
    }

    /**
     * checkExtensionProperty: check for the existence of a property in the
     * object or its prototype.
     * @param propertyName String property name.
     * @param hint AccessTypeHint below ESRead, ESWrite etc.
     * @return null if property not found
     * @exception EcmaScriptException thrown by a method implementation
     */
    protected ESValue checkExtensionProperty(String propertyName, int hint)
            throws EcmaScriptException
    {
        // Null means the property was not found; callers use that to try further lookups.
        ESValue result = null;

        //
        // Save javaObject for later restoration.
        Object obj = getJavaObject ();
 
        //
        // General call to getProperty needs to have the javaObject set
        // back to the GNVESWrapper object. So, just use this. mObject
        // may not work, which is why javaObject was introduced.
        ESNull defVal = ESNull.theNull;
        try
        {
            // The superclass lookup reflects on the Java object, so it is pointed at this wrapper
            // for the call and restored in finally even when the lookup throws.
            setJavaObject (this);
            result = super.getProperty(propertyName, hint);
        }
        finally 
        {
            //
            // Restore the javaObject, no matter what happens. 
            setJavaObject (obj);
        }
 
        return result;
    }


    /**
     * Check to see if this method exists as a public method on our class, or any of its superclasses
     *
     * @param methodName  Method to check on
     * @param args        Method arguments
     *
     * @return Method      The Method if it exists, null otherwise.
     */
    public Method checkMethodExists (String methodName, ESValue[] args)
    {
        Class className = null;
        HashMap map;
 
        //
        // Check the hash map by class name. If it doesn't exist, then add this object's class
        // and all the superclasses to it.
        synchronized (sDeclaredMethods )
        {
            // The method table is built once per concrete class and shared by every instance of
            // it, so the lock covers both the lookup and the insert.
            map = (HashMap) sDeclaredMethods .get (getClass());
            if ( map == null )
            {
                className = getClass();
                map = new HashMap ();
                // Walking up to Object means inherited public methods are found too; a subclass's
                // method is stored first and then overwritten by a superclass method of the same
                // lowercased name.
                while( className != null )
                {
                    Method[] mtdList = className.getDeclaredMethods();
                    for ( int i = 0; i < mtdList.length; i++ )
                    {
                        if (Modifier.isPublic (mtdList[i].getModifiers ()))
						{
                            // Keys are lowercased, so script calls match regardless of case, and
                            // overloads collapse to one entry; only the last one put for a name is
                            // kept.
                            map.put (mtdList[i].getName().toLowerCase(), mtdList[i]);
						}
                    }
                    className = className.getSuperclass();
                }
                sDeclaredMethods.put(getClass(), map);
            }
        }

        //
        // look up the method stored in the map. If not found, null will be returned.
        return (Method)map.get (methodName.toLowerCase());
    }

    /**
     * During iterations, our own evaluators need to be placed on the stack
     * rather than the fesi one. Allow callers to push an evaluator.
     * 
     * @param evaluator
     */
    public void pushEvaluator( Evaluator evaluator )
    {
        if ( mEvaluatorStack == null )
        {
            mEvaluatorStack = new Stack();
        }
        mEvaluatorStack.push(evaluator);
    }
    

    /**
     * Pop the evaluator off of the stack.
     *  
     */
    public void popEvaluator()
    {
        if (mEvaluatorStack != null && !mEvaluatorStack.isEmpty())
        {
            mEvaluatorStack.pop();
        }
    }

    /**
     * Get the current evaluator in use on stack.
     * 
     * @return The evaluator.
     */
    public Evaluator getCurrentEvaluator()
    {
        Evaluator evaluator = null;
        if (mEvaluatorStack != null && !mEvaluatorStack.isEmpty())
        {
            evaluator = (Evaluator) mEvaluatorStack.peek();
        }
        // return fesi's evalutator if we haven't setup anyhing.
        if (evaluator == null)
        {
            // With nothing pushed, the evaluator given at construction is used.
            evaluator = getEvaluator();
        }
        return evaluator;
    }

    /**
     * Perform a direct method call on a GNV object.
     * 
     * @param evaluator
     *            to be used
     * @param methodName
     *            Method names - must be public, no case.
     * @param actualParameters
     *            The call arguments.
     * @return The result of the call, or null if it produced no value.
     * @exception NoSuchMethodException
     *                invoking methodName
     */
    public ESValue doIndirectCall(Evaluator evaluator, String methodName, ESValue[] actualParameters)
            throws EcmaScriptException, NoSuchMethodException
    {
        ESValue obj = null;

        //
        // Look for the method inside the class. Note that this will
        // call external tools if it's an xml object
        try
        {
            // The caller's evaluator is pushed so that code running inside the method sees it
            // through getCurrentEvaluator; the finally block pops it even when the call throws.
            pushEvaluator(evaluator);
            // checkMethodExists may return null, in which case executeMethod returns null and the
            // reflection fallback below is tried.
            obj = executeMethod( checkMethodExists(methodName, actualParameters), evaluator, actualParameters);
        }
        finally
        {
            popEvaluator();           
        }        
        //
        // If no public method of this class matched, fall back to
        // executeObjMethod, which uses java reflection on the object.
        if ( obj == null )
        {
            obj = executeObjMethod(evaluator, methodName, actualParameters);
        }
        if ( obj == null )
        {
            obj = ESNull.theNull;
        }
        return obj;
    }

    /**
     * Execute an object method. This invokes an object method via java reflection.
     *
     * @return The return value
     */
    public ESValue executeObjMethod( Evaluator evaluator, String methodName, ESValue[] args )
        throws EcmaScriptException,NoSuchMethodException
    {
        Object javaArgs[] = new Object[args.length];
        int length = args.length;
        
        for (int i=0; i < length; i++) 
        {
            // check for undefined at index i, throw an exception
            if (args[i] == ESUndefined.theUndefined)
            {
                GNVBaseException e = new GNVException (
                                             "rt004501", 
                                             new Object[] { methodName } );

                throw new EcmaScriptException(e.getMessage());
            }
            else if ( args[i] instanceof GNVESWrapper )
            {
                javaArgs[i] = ((GNVESWrapper)args[i]).getObject();
            }
            else
            {
                javaArgs[i] = args[i].toJavaObject ();
            }
        }

        return super.executeObjMethod(evaluator, methodName, javaArgs);
    }
    
    
    /**
     * Execute an method. This is used for object methods.
     *
     * @return The return value
     */
    protected ESValue executeMethod ( Method mth, 
                                      Evaluator evaluator,
                                      ESValue[] args)
        throws EcmaScriptException
    {
        ESValue rc = null;
        if ( mth != null )
        {
            Class returnType = mth.getReturnType();
            Object returnVal;
            String name = mth.getName ();
            int i;
            try
            {
                //
                // Setup arguments.
                Object[] javaArgs;
                int length = args.length;
                javaArgs = new Object[length];
                for (i=0; i < length; i++)
                {
                    // check for undefined at index i, throw an exception
                    if (args[i] == ESUndefined.theUndefined)
                    {
                        GNVBaseException e = new GNVException (
                                                 "rt004501", 
                                                 new Object[] { name } );

                        throw new EcmaScriptException(e.getMessage());
                    }

                    javaArgs[i] = args[i].toJavaObject ();
                }
        
                // The method is always invoked on this wrapper, never on mObject.
                returnVal = mth.invoke(this, javaArgs);
            }
            catch ( InvocationTargetException ite)
            {
                // The exception thrown inside the invoked method is passed on as the cause; the
                // other failures keep only their text.
                GNVBaseException e = new GNVException (
                                         "rt004502",
                                         new Object[] { name } );

                throw new EcmaScriptException(e.getMessage(), 
                                              ite.getTargetException() );
            }
            catch ( IllegalAccessException iae )
            {
                GNVBaseException e = new GNVException (
                                         "rt004503",
                                         new Object[] { name, 
                                                        iae.toString() } );

                throw new EcmaScriptException(e.getMessage());
            }
            catch ( IllegalArgumentException iae )
            {
                GNVBaseException e = new GNVException (
                                         "rt004504", 
                                         new Object[] { name, 
                                                        iae.toString() } );

                throw new EcmaScriptException(e.getMessage());
            }
    
            // Primitive results are boxed by invoke and normalized; the registered normalizer is
            // this class, so DOM values come back wrapped.
            if ( returnType != Void.TYPE )
            {
                rc = ESLoader.normalizeValue(returnVal, evaluator);
            }
            else
            {
                rc = ESUndefined.theUndefined;
            }
        }
        return rc;
    }    

    /**
     * Normalize a value
     *
     * @param object the object to convert to an ESValue
     * @param Evaluator the evaluator in effect
     * @return An ESValue that reflects the object
     */
    public ESValue normalizeValue(Object object, Evaluator evaluator) throws EcmaScriptException
    {
        Object value;
        value = object;
        // Order matters: GNVArrayList is tested before the generic NodeList case, and Element,
        // Attr and Document before the generic DOM Node case, so the more specific wrappers win.
        if (value instanceof GNVArrayList )
        {
            return new GNVESNodeList(evaluator, (List)value);
        }
        else if ( value instanceof Element )
        {
            return new GNVESElement(evaluator, (Element)value);
        }
        else if ( value instanceof Attr )
        {
            return new GNVESAttribute(evaluator, (Attr)value );
        }
        else if ( value instanceof Document )
        {
            return new GNVESXMLDocument(evaluator, (Document)value);
        }
        else if ( value instanceof ESValue )
        {
            // Values that are already script values pass through unchanged.
            return (ESValue)value;
        }
        else if ( value instanceof org.w3c.dom.Node ||
                  value instanceof NamedNodeMap )
        {
            return new ESWrapper (value, evaluator, true );
        }
        else if (value instanceof NodeList)
        {
            return new GNVESNodeList (evaluator, (NodeList) value);
        }
        return new ESWrapper(value, evaluator);
    }

    public void setCDataValue(String data) throws EcmaScriptException
    {
    }

    public String toString()
    {
        Object obj = getObject ();
        // Throws a NullPointerException when getObject returns null.
        return obj.toString ();
    }
}
