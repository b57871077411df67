/*
 * Exposes a Java object to Rhino scripts by holding it in a NativeJavaObject and adding seven
 * id-based built-ins (sum, min, max, avg, count, where, getClass). Script names map to ids in
 * mapNameToId, back to names in getIdName, and execMethod runs the matching Java method.
 * normalizeValue turns DOM results into the Rhino wrapper classes and whole Doubles into the
 * narrowest integer box. checkWrapperMethod resolves a method name against a static per-class
 * table of public methods, first on the wrapper's own class and then on the wrapped object's
 * class.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaMethod;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.GNVArrayList;
import com.syrorio.b2b.rt.js.IGNVJSWrapper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.NodeList;

public class GNVRhinoWrapper extends IdScriptable
                         implements IGNVJSWrapper, Wrapper
{
    /**
     * Maps each Class to a table from method name to GNVRhinoMethod, and is shared by every
     * instance and thread. Reads and writes lock it, but tables are built outside the lock, so two
     * threads may build the same table and the later put replaces the earlier one with equal
     * content.
     */
    private static HashMap sDeclaredMethods = new HashMap();
    protected Scriptable mScope = null;
    private   NativeJavaObject mNativeObject = null;

    public GNVRhinoWrapper(Scriptable scope, Object value, Class clazz)
    {
        // Declares ids 1 to 7 to IdScriptable, which matches MAX_W_PROTOTYPE_ID and the highest id
        // that mapNameToId returns.
        setMaxId(7);
        mScope = scope;
        // The clazz argument, not the value's runtime class, is the type handed to Rhino for this
        // object.
        mNativeObject = new NativeJavaObject(scope, value, clazz);
    }

    public Object getObject() {return mNativeObject.unwrap();}

    NativeJavaObject getNativeObject() { return mNativeObject; }

    public String getClassName()
  	{
  		return "Wrapper";
  	}

    public void setObject(Object value) {
      // Unlike the constructor, this uses the value's runtime class, so a null value throws
      // NullPointerException here.
      mNativeObject = new NativeJavaObject(mScope, value, value.getClass());
    }
  	
  	public Object getDefaultValue(Class hint)
  	{
             // Every hint gets the wrapped object's toString text, so scripts that convert this
             // wrapper to a number parse that text.
             return this.toString();
  	}
  	
    public Object unwrap()
    {
        return mNativeObject.unwrap();
    }

    public static void setDynamicProperty(GNVXObject gnvScope,
                                          String name,
                                          GNVRhinoWrapper value)  throws GNVException {
      // Binds the wrapper as a named property of the object's Rhino scope, so scripts running in
      // that scope can refer to it by that name.
      Scriptable scope = (Scriptable)gnvScope.getRhinoScriptScope();
      scope.put(name, scope, value);
    }

    /**
     * Order matters: Element, Attr and Document are subtypes of Node, so they are tested before
     * the generic Node case, which returns the node unwrapped, as it does a NamedNodeMap. Values
     * of any other type come back unchanged.
     */
    public static Object normalizeValue(Object value, Scriptable scope) throws GNVException
    {
      // If we have a Java Element wrap it in a Rhino Element
      if( value instanceof GNVArrayList )
        return new GNVRhinoNodeList(scope, (List)value);
      else if( value instanceof org.w3c.dom.Element )
        return new GNVRhinoElement(scope, (org.w3c.dom.Element)value);
      else if( value instanceof org.w3c.dom.Attr )
        return new GNVRhinoAttribute(scope, (org.w3c.dom.Attr)value);
      else if( value instanceof org.w3c.dom.Document ) {
        return new GNVRhinoXMLDocument(scope, (org.w3c.dom.Document)value);
      }
      else if(     (value instanceof org.w3c.dom.Node)
                || (value instanceof org.w3c.dom.NamedNodeMap) )
        return value;
      else if( value instanceof NodeList )
        return new GNVRhinoNodeList(scope, (NodeList)value);
      else if( value instanceof Double) {
        Double doubleObj = (Double) value;
        double dblValue = doubleObj.doubleValue();

        // Casting to long and comparing back detects a whole number: 2.5 casts to 2, which
        // differs, so it stays a Double. NaN and values beyond the long range also fail this test
        // and stay Doubles.
        long intValue = (long)dblValue;
        value = null;

        if(((double)intValue == dblValue))
        {
          // Round numbers with no decimal portion
          if(intValue == (byte)intValue) {
            value = new Byte((byte) intValue);
          }
          else if(intValue == (short)intValue) {
            value = new Short((short) intValue);
          }
          else if(intValue == (int)intValue) {
            value = new Integer((int) intValue);
          }
          else
            value = new Long((long) intValue);
        }
        else {
          value = new Double(dblValue);
        }

        return value;
      }
      else
        return value;
    }

    public String toString()
    {
        // Throws NullPointerException when the wrapped object is null.
        return getObject().toString();
    }

    public void setCDataValue(String value) throws GNVException
    {
    	//Override in subclasses
    }

    /**
     * On the first lookup for a class, walks that class and each superclass, but not its
     * interfaces, and groups every public declared method under its exact name and its lower-case
     * name. Overloads and inherited methods that share a name therefore end up in one
     * GNVRhinoMethod. For example, getValue(int) and getValue(String) are both reachable under
     * "getValue" and under "getvalue".
     */
    private NativeJavaMethod checkMethodExists(String methodName, Class clazzObj)
    {
        HashMap methodHash;
        synchronized (sDeclaredMethods)
        {
            methodHash = (HashMap) sDeclaredMethods.get(clazzObj);
        }
        Class aClass = clazzObj;
        if (methodHash == null)
        {
            methodHash = new HashMap();
            HashMap methods = new HashMap();
            Vector methodNames = new Vector();
            while (aClass != null)
            {
              Method[] declaredMethods = aClass.getDeclaredMethods();
              for (int i = 0; i < declaredMethods.length; i++) {
                if (Modifier.isPublic(declaredMethods[i].getModifiers())) {
                  {
                    String methodKey = declaredMethods[i].getName().toLowerCase();
                    Vector mthArray = (Vector) methods.get(methodKey);
                    if (mthArray == null) {
                      mthArray = new Vector();
                      methods.put(methodKey, mthArray);
                      methodNames.addElement(methodKey);
                    }
                    mthArray.addElement(declaredMethods[i]);

                    methodKey = declaredMethods[i].getName();
                    mthArray = (Vector) methods.get(methodKey);
                    if (mthArray == null) {
                      mthArray = new Vector();
                      methods.put(methodKey, mthArray);
                      methodNames.addElement(methodKey);
                    }
                    mthArray.addElement(declaredMethods[i]);
                  }
                }
              }
              aClass = aClass.getSuperclass();
            }
            for (int i = 0; i < methodNames.size(); i++)
            {
              String methodKey = methodNames.elementAt(i).toString();
              Vector mthArray = (Vector) methods.get(methodKey);
              Method[] methodsArray = new Method[mthArray.size()];
              for (int j = 0; j < mthArray.size(); j++) {
                    methodsArray[j] = (Method) mthArray.elementAt(j);
              }
              methodHash.put(methodKey,new GNVRhinoMethod(methodsArray));
            }
            synchronized (sDeclaredMethods) {
                sDeclaredMethods.put(clazzObj, methodHash);
            }
        }
        // The exact name is tried first, then the lower-case form, so "GETVALUE" still finds the
        // "getvalue" group. The result is null if neither key exists.
        NativeJavaMethod result = (NativeJavaMethod)methodHash.get(methodName);
        if (result == null)
          result = (NativeJavaMethod)methodHash.get(methodName.toLowerCase());
        return result;
    }

    protected Object checkWrapperMethod(String methodName)
    { // Try to find the NativeMethod
        // The wrapper class is searched first, so its own public methods, including sum and where,
        // shadow same-named methods of the wrapped object.
        Object result = checkMethodExists(methodName, this.getClass() );
        // The instanceof test is also false when mNativeObject is null, as the protected
        // no-argument constructor leaves it.
        if ((result == null) && (mNativeObject instanceof NativeJavaObject)) {
          result = checkNativeObject(methodName);
        }
        return result;
    }

    NativeJavaMethod checkNativeObject(String methodName)
    {
      // When the wrapped value is null, methods are looked up on the NativeJavaObject class
      // itself.
      Object wrappedObject = mNativeObject.unwrap();
      if( wrappedObject == null )
        return checkMethodExists(methodName, mNativeObject.getClass());
      else
        return checkMethodExists(methodName, wrappedObject.getClass());
    }

    /**
     * sum, min, max, avg and count ignore the name argument here and always return 0.0; subclasses
     * can supply real results.
     */
    public Object sum(String methodName) throws GNVException
    {
    	return new Double(0.0);
    }

    public Object min(String methodName) throws GNVException
    {
    	return new Double(0.0);
    }

    public Object max(String methodName) throws GNVException
    {
        return new Double(0.0);
    }

    public Object avg(String methodName) throws GNVException
    {
        return new Double(0.0);
    }

    public Object count(String methodName) throws GNVException
    {
        return new Double(0.0);
    }

    /**
     * Returns null whatever name is passed.
     */
    public Object where(String methodName) throws GNVException
    {
        return null;
    }

    /**
     * Leaves mScope and mNativeObject null, so the script-facing lookups see only this class's own
     * methods until a subclass sets them.
     */
    protected GNVRhinoWrapper() { setMaxId(7); }
    /**
     * Ids 1 to 5 accept a missing or null first argument and pass a null name on. Id 6 reads
     * args[0] directly, so a missing argument throws, and that exception reaches the catch below.
     * Id 7 returns the wrapper's Java class, not the wrapped object's class.
     */
    public Object execMethod(int id, IdFunction f, Context cx,
                             Scriptable scope, Scriptable thisObj, Object[] args)
        throws JavaScriptException {
      try {
        switch (id) {
           case 1:
           {
                   String methodName = null;
                   if ((args != null) && (args.length > 0) && (args[0] != null)) {
                     methodName = args[0].toString();
                   }
                   return sum(methodName);
           }
           case 2:
           {
                   String methodName = null;
                   if ((args != null) && (args.length > 0) && (args[0] != null)) {
                       methodName = args[0].toString();
                   }
                   return min(methodName);
           }
           case 3:
           {
                   String methodName = null;
                   if ((args != null) && (args.length > 0) && (args[0] != null)) {
                       methodName = args[0].toString();
                   }
                   return max(methodName);
          }
           case 4:
           {
                   String methodName = null;
                   if ((args != null) && (args.length > 0) && (args[0] != null)) {
                       methodName = args[0].toString();
                   }
                   return avg(methodName);
          }
           case 5:
           {
                   String methodName = null;
                   if ((args != null) && (args.length > 0) && (args[0] != null)) {
                      methodName = args[0].toString();
                   }
                   return count(methodName);
           }
           case 6:
             return where(args[0].toString());
           case 7:
             return (this.getClass() );
          default:
            return super.execMethod(id, f, cx, scope, thisObj, args);
        }
      } catch (Exception e) {
        // Any failure, including one from a subclass override, reaches the script as a
        // JavaScriptException carrying only the exception's toString text.
        throw new JavaScriptException(e.toString());
      }
    }

    /**
     * Inverse of mapNameToId; ids outside 1 to 7 give null.
     */
    protected String getIdName(int id) {
        switch (id) {
            case Id_count: return "count";
            case Id_sum: return "sum";
            case Id_avg: return "avg";
            case Id_min: return "min";
            case Id_max: return "max";
            case Id_where: return "where";
            case Id_getclass: return "getClass";
            default: return null;
        }
    }

    /**
     * The string length and one distinguishing character pick a candidate name, and the full
     * equality check after the switch rejects lookalikes. For example, "sun" picks "sum" and
     * fails, giving 0; "mix" picks "min" by its second character and fails; "getclass" fails
     * because the match is case-sensitive. A result of 0 means the name is not a built-in.
     */
    protected int mapNameToId(String s) {
      int id;
      String X;
      // #string_id_map#
      switch (s.length()) {
        case 3:
        {
          char c = s.charAt(0);
          if (c == 's') { X="sum";id=Id_sum; }
          else if (c == 'a') { X="avg";id=Id_avg; }
          else {
            c = s.charAt(1);
            if (c == 'i') { X="min";id=Id_min; }
            else            { X="max";id=Id_max; }
          }
          break;
        }
        case 5:
        {
          char c = s.charAt(0);
          if (c == 'c') { X="count";id=Id_count; }
          else if (c == 'w') { X="where";id=Id_where; }
          else            { X=null;id=0; }
          break;
        }
        case 8:
        {
          char c = s.charAt(0);
          if (c == 'g') { X="getClass";id=Id_getclass; }
          else            { X=null;id=0; }
          break;
        }
        default: X=null;id=0; break;
      }
      // #/string_id_map#
      if ((X!=null)&&(X!=s)&&(!X.equals(s))) id = 0;

      return id;
    }

    /**
     * Ids 1 to 7 are shared by mapNameToId, getIdName and the case labels in execMethod, so
     * renumbering one requires changing all three.
     */
    protected static final int
    ConstructorId_fromCharCode  = -1,
    Id_sum = 1,
    Id_min = 2,
    Id_max = 3,
    Id_avg = 4,
    Id_count = 5,
    Id_where = 6,
    Id_getclass = 7,
    MAX_W_PROTOTYPE_ID           = 7;

    protected static final int
    Id_length         = 1,
    MAX_W_INSTANCE_ID = 7;
}
