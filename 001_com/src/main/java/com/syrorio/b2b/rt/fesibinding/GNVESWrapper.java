package com.syrorio.b2b.rt.fesibinding;

import FESI.AST.Node;
import FESI.Data.ESLoader;
import FESI.Data.ESNull;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Data.GlobalObject;
import FESI.Data.INormalizeValueFactory;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;
import FESI.Interpreter.Evaluator;
import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVGroupRepeatAction;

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
 * GNVESWrapper is the base class for all Gentran EcmaScript wrappers.  This
 * class includes common Gentran specific code to handle appropriate type
 * conversion.  This includes converting GNVArrayList to GNVESNodeList, DOM
 * derived Wrappers and other supported NodeList implementations.  When the
 * wrapper is constructed with a null Java object, the instance uses itself
 * as its JavaObject.
 */
public abstract class GNVESWrapper extends ESWrapper implements INormalizeValueFactory {

  /**
   * The hashmap of declared public methods.
   */
  private static HashMap sDeclaredMethods = new HashMap();
  /**
   * Evaluator reference for current event processing.
   */
  private Stack mEvaluatorStack = null;

  /**
   * Contructs a new GNVESWrapper instance.
   *
   * @param aEvaluator the Evaluator being used by this wrapper.
   */
  public GNVESWrapper(Evaluator aEvaluator) {
    super(aEvaluator);
    ESLoader.setNormalizeValue(this);
  }

  /**
   * Contructs a new GNVESWrapper instance with a Java object.
   *
   * @param aJavaObject the Java object contained in the wrapper instance.
   * @param aEvaluator the Evaluator being used by this wrapper.
   * @param aObjectsProperties flag indicating instances properties.
   */
  public GNVESWrapper(Object aJavaObject, Evaluator aEvaluator, boolean aObjectsProperties) {
    super(aJavaObject, aEvaluator, aObjectsProperties);
    // A null Java object is replaced by the wrapper itself, so getJavaObject never returns null
    // for instances built this way.
    if (aJavaObject == null) {
      setJavaObject(this);
    }
    // Each new wrapper registers itself as the global normalizer, so the most recently constructed
    // wrapper handles later ESLoader.normalizeValue calls.
    ESLoader.setNormalizeValue(this);
  }

  /**
   * Returns the contained object of GNVESWrapper instance.
   *
   * @return the contained object instance.
   */
  public abstract Object getObject();

  /** 
   * No implementation; subclasses may override this to handle a special case
   * if needed.
   * @param visitor is the visitor to use.
   * @param aggregateName is the name of the function.
   * @param functionParamNode is the parameter node.
   * @exception EcmaScriptException if something goes wrong.
   * @return ESNull.theNull.
   */
  public ESValue evaluateAggregate(EcmaScriptEvaluateVisitor visitor, String aggregateName,
           Node functionParamNode) throws EcmaScriptException {
    // Returning null here, rather than throwing, lets callers treat the aggregate as absent unless
    // a subclass provides it.
    return ESNull.theNull;
  }


  /**
   * Add a property to the global object and its container object.  The hidden
   * property is aded.
   * @param aGlobalObject - The global object.
   * @param asPropertyName - The name of the property.
   * @param aObject - The property object.
   * @throws EcmaScriptException - If any errors occur.
   */
  public static void setDynamicProperty(JSGlobalObject aGlobalObject, String asPropertyName, GNVESWrapper aObject) throws EcmaScriptException {
    Evaluator lEvaluator = aGlobalObject.getEvaluator();
    GlobalObject go = lEvaluator.getGlobalObject();
    // The property is hidden on the global object, and it is also registered with the
    // GNVESXPathExtension; that extension must already be registered on the global object or this
    // cast fails.
    go.putHiddenProperty(asPropertyName, aObject);
    GNVESXPathExtension lExtension = (GNVESXPathExtension)aGlobalObject.getExtension(GNVESXPathExtension.class.getName());
    lExtension.addProperty(asPropertyName, aObject);
  }
  /**
   * Create an attribute property and add it to the global object and its container object.
   * @param aGlobalObject - The global object.
   * @param asPropertyName - The name of the property.
   * @param aAttr - The property attribute.
   * @throws EcmaScriptException - If any error occurs.
   * @return GNVESAttribute the attribute object.
   */
  public static GNVESAttribute setDynamicProperty(JSGlobalObject aGlobalObject, String asPropertyName, Attr aAttr) throws EcmaScriptException {
    GNVESAttribute lESAttr = new GNVESAttribute(aGlobalObject.getEvaluator(),aAttr);
    setDynamicProperty(aGlobalObject, asPropertyName,lESAttr);
    return lESAttr;
  }
  /**
   * Create an element property and add it to the global object and its container object.
   * @param aGlobalObject - The global object.
   * @param asPropertyName - The name of the property.
   * @param aElement - The DOM element.
   * @throws EcmaScriptException - If any error occurs.
   * @return GNVESElement the newly created element.
   */
  public static GNVESElement setDynamicProperty(JSGlobalObject aGlobalObject, String asPropertyName,Element aElement) throws EcmaScriptException {
    GNVESElement lESElement = new GNVESElement(aGlobalObject.getEvaluator(),aElement);
    setDynamicProperty(aGlobalObject, asPropertyName,lESElement);
    return lESElement;
  }
  /**
   * Create a group element property and add it to the global object and its container object.
   * @param aGlobalObject - The global object.
   * @param asPropertyName - The name of the property.
   * @param aGroupAction - The group action.
   * @throws EcmaScriptException - If any error occurs.
   * @return GNVESGroupElement the newly created group element.
   */
  public static GNVESGroupElement setDynamicProperty(JSGlobalObject aGlobalObject, String asPropertyName, GNVGroupRepeatAction aGroupAction) throws EcmaScriptException {
    GNVESGroupElement lESElement = new GNVESGroupElement(aGlobalObject.getEvaluator(),aGroupAction);
    setDynamicProperty(aGlobalObject, asPropertyName,lESElement);
    return lESElement;
  }
  /**
   * Utility method for accessing properties of the wrapper itself.
   * The wrapper is temporarily used as the Java object while the property
   * is looked up, then the previous Java object is restored.
   */
  protected ESValue checkExtensionProperty(String propertyName, int hash) throws EcmaScriptException {
    Object lObj = getJavaObject();
    ESValue lReturnValue = ESNull.theNull;
    try {
      // The wrapper stands in as the Java object only for the lookup; finally restores the
      // previous object even if the lookup throws.
      setJavaObject(this);
      lReturnValue = super.getProperty(propertyName,hash);
    } finally {
      setJavaObject(lObj);
    }
    return lReturnValue;
  }
  /**
   * Look up the method name.
   * @param asFunctionName - The function name to look up.
   * @param arguments - The list of parameters.
   * @return The Method, if found, null otherwise.
   */
  public Method checkMethodExists(String asFunctionName, ESValue[] arguments) {
    // initialize the list of declared public methods and declared public
    // methods found in superclass

    HashMap lThisClassDeclaredMethods;

    // The cache is static and shared by all wrapper instances, keyed by runtime class, so building
    // and reading it is serialized on the map itself.
    synchronized (sDeclaredMethods) {
      // get list of methods for this class
      lThisClassDeclaredMethods = (HashMap) sDeclaredMethods.get(getClass());
      if (lThisClassDeclaredMethods == null) {
        // no method list found yet for this class.  Get the
        // declared public methods for this class and all super
        // classes.
        Class lThisClass = getClass();
        lThisClassDeclaredMethods = new HashMap();
        Class currentClass = lThisClass;
        while (currentClass != null) {
          // get declared methods for current class
          Method[] thisClassMethods = currentClass.getDeclaredMethods();

          // put methods (both inherited and newly defined)
          // in hashmap; methods are keyed by lower-case name only,
          // so overloaded methods can't be distinguished

          for (int i = 0; i < thisClassMethods.length; i++) {
            if (Modifier.isPublic(thisClassMethods[i].getModifiers())) {
              // method is public; remember it
              String lsLower = thisClassMethods[i].getName().toLowerCase();
              // Subclass methods are stored before superclass ones, so a superclass method with
              // the same lower-cased name overwrites the subclass entry; overloads likewise
              // overwrite each other.
              lThisClassDeclaredMethods.put(lsLower, thisClassMethods[i]);
            }
          }

          // move to super class
          currentClass = currentClass.getSuperclass();
        }
        // Each concrete class is scanned once; later calls reuse the stored map, so methods added
        // by reflection tricks after the first call are not seen.
        sDeclaredMethods.put(getClass(), lThisClassDeclaredMethods);
      }
    }

    // Lookup ignores case and the argument list, so a script call matches whichever public method
    // of that name was stored last, whatever its parameters.
    String lsLowerFuncName = asFunctionName.toLowerCase();
    Method lR = (Method) lThisClassDeclaredMethods.get(lsLowerFuncName);

    return lR;
  }

  /**
   * Align with <code>doIndirectCall</code> method for the purpose of
   * obtaining the <code>currentEvaluator</code> for the current event.
   * @param aEvaluator Evaluator instance to push onto call stack
   */
  public void pushEvaluator(Evaluator aEvaluator) {
    if (mEvaluatorStack == null) {
      mEvaluatorStack = new Stack();
    }
    mEvaluatorStack.push(aEvaluator);
  }

  /**
   * Align with <code>doIndirectCall</code> method for the purpose of
   * obtaining the <code>currentEvaluator</code> for the current event.
   */
  public void popEvaluator() {
    // Popping an absent or empty stack is a no-op, so an unmatched pop does not throw.
    if (mEvaluatorStack != null && !(mEvaluatorStack.isEmpty())) {
      mEvaluatorStack.pop();
    }
  }

  /**
   * Get the evaluator for the current recursion level or the default evaluator
   * if none found
   * @return current Evaluator
   */
  public Evaluator getCurrentEvaluator() {
    Evaluator lRet = null;
    if (mEvaluatorStack != null && !mEvaluatorStack.isEmpty()) {
      lRet = (Evaluator) mEvaluatorStack.peek();
    }

    // With no call in progress, or if a null evaluator was pushed, the wrapper's own evaluator is
    // used.
    if (lRet == null) {
      lRet = getEvaluator();
    }

    return lRet;
  }

  /**
   * Invoke the named method of this wrapper with the given evaluator as the
   * current one; if no value results, the method is executed on the wrapped
   * Java object instead.
   *
   * @param evaluator Evaluator reference for current event
   * @param functionName tried to get method from this
   * @param arguments set of parameters
   * @exception NoSuchMethodException if combination not found
   * @exception EcmaScriptException as exceptions raised are translated
   * @return an object value, never null.
   */
  public ESValue doIndirectCall(Evaluator evaluator, String functionName,
                                ESValue[] arguments)
          throws NoSuchMethodException, EcmaScriptException {
    ESValue lValue = null;

    try {
      // The evaluator is pushed before the method runs so getCurrentEvaluator inside it sees this
      // call's evaluator; the finally pops it even when the call throws, keeping nested calls
      // balanced.
      pushEvaluator(evaluator);

      Method lm = checkMethodExists(functionName, arguments);

      lValue = executeMethod(lm, evaluator, arguments);

    } finally {
      popEvaluator();
    }

    // A null result means no matching wrapper method was found, since executeMethod returns
    // Undefined for void methods and a normalized value otherwise; only then is the wrapped Java
    // object tried.
    if (lValue == null) {
      lValue = executeObjMethod(evaluator,functionName,arguments);
    }
    // Ensures the documented never-null result.
    if (lValue == null) {
      lValue = ESNull.theNull;
    }
    return lValue;
  }

  /**
   * Execute a method of the wrapped Java object using Java reflection.
   * Undefined arguments are rejected; wrapper arguments are passed as their
   * contained objects.
   */
  public ESValue executeObjMethod(Evaluator evaluator, String functionName, ESValue[]arguments)
    throws NoSuchMethodException, EcmaScriptException
  {
    int liArgs = arguments.length;
    Object [] params = new Object[liArgs];
    for (int k = 0; k < liArgs; k++) {
      // Undefined cannot be converted to a Java parameter and is rejected before any call is
      // attempted.
      if (arguments[k] == ESUndefined.theUndefined) {
        GNVException e =  new GNVException(
          "rt004501", new Object[] {functionName});
        throw new EcmaScriptException(e.getMessage());
      }
      // A GNVESWrapper argument is passed as the object returned by its
      // getObject() rather than by toJavaObject().
      if (arguments[k] instanceof GNVESWrapper) {
        // Wrapper arguments are unwrapped via getObject() so the Java method receives the
        // underlying object rather than the wrapper.
        params[k] = ((GNVESWrapper)arguments[k]).getObject();
      } else {
        params[k] = arguments[k].toJavaObject();
      }
    }

    // execute the method
    ESValue lValue = super.executeObjMethod(evaluator,functionName,params);

    return lValue;
  }

  /**
   * Execute a method using Java reflection.  This method is called from
   * doIndirectCall().
   * @param aMethod to be invoked
   * @param evaluator Evaluator reference for current event
   * @param aArgs arguments for the method invocation
   * @exception EcmaScriptException if state of user's script would prevent
   *                                proper execution.
   * @return an object value, which may be null.
   */
  protected ESValue executeMethod(Method aMethod, Evaluator evaluator,
                                  ESValue[] aArgs)
          throws EcmaScriptException {
    ESValue lValue = null;

    if (aMethod != null) {
      Class retCls = aMethod.getReturnType();
      Object obj = null;
      Object[] params;
      Method lm = aMethod;
      String lsFunctionName = lm.getName();
      try {
        int liArgs = aArgs.length;
        params = new Object[liArgs];

        for (int k = 0; k < liArgs; k++) {
          // The same Undefined check as executeObjMethod, applied to methods of the wrapper
          // itself.
          if (aArgs[k] == ESUndefined.theUndefined) {
            GNVException e =  new GNVException(
              "rt004501", new Object[] {lsFunctionName});
            throw new EcmaScriptException(e.getMessage());
          }
          params[k] = aArgs[k].toJavaObject();
        }

        // The method is invoked on the wrapper, not on the wrapped Java object.
        obj = lm.invoke(this, params);

      } catch (InvocationTargetException e) {
        GNVException tmp = new GNVException(
          "rt004502", new Object[] {lsFunctionName});
        // The original exception thrown by the invoked method is kept as the cause.
        throw new EcmaScriptException(tmp.getMessage(),
                                      e.getTargetException());

      } catch (IllegalAccessException e) {
        GNVException tmp = new GNVException(
          "rt004503", new Object[] {lsFunctionName, e.toString()});
        throw new EcmaScriptException(tmp.getMessage());

      } catch (IllegalArgumentException e) {
        GNVException tmp = new GNVException(
          "rt004504", new Object[] {
            lsFunctionName, e.toString()});
        throw new EcmaScriptException(tmp.getMessage());
      }

      // Void methods yield Undefined rather than null, which stops doIndirectCall from falling
      // back to the wrapped object.
      if (retCls != void.class) {
        lValue = ESLoader.normalizeValue(obj, evaluator);
      } else {
        lValue = ESUndefined.theUndefined;
      }
    }

    return lValue;
  }
/**
 * Add this here so that GNVESX will use GNVESNodeList instead of ESWrapper
 * when creating node lists when the arraylist contains elements or attribs
 * and in the case of multiple elements.
 * @param obj - The object to convert.
 * @param aEvaluator - The evaluator instance.
 * @return ESValue The JavaScript value representing that object.
 * @throws EcmaScriptException - If any errors occurs.
 */
public ESValue normalizeValue(Object obj, Evaluator aEvaluator) throws EcmaScriptException {
    if (obj instanceof GNVArrayList) {
      List l = (List)obj;
      boolean lbCreate = false;
      // A one-element list unwraps to that element unless it is a DOM Node, so a single Node still
      // becomes a GNVESNodeList; an empty list or a list of two or more always becomes a
      // GNVESNodeList.
      if ((l.size() <= 1) && (l.size() != 0)) {
        if (l.size() == 1) {
          if (l.get(0) instanceof org.w3c.dom.Node) {
            lbCreate = true;
          } else {
            // The lone non-Node element replaces obj and falls through to the generic ESWrapper at
            // the end, so it is not normalized again (an Element inside a one-element list is
            // caught earlier as a Node).
            obj = l.get(0);
          }
        }
      } else {
        lbCreate = true;
      }
      if (lbCreate) {
        return new GNVESNodeList(aEvaluator,(List)obj);
      }
    } else if (obj instanceof org.w3c.dom.Element) {
      return new GNVESElement(aEvaluator,(Element)obj);
    } else if (obj instanceof org.w3c.dom.Attr) {
      return new GNVESAttribute(aEvaluator,(Attr)obj);
    } else if (obj instanceof Document) {
      return new GNVESXMLDocument(aEvaluator, (Document) obj);
    } else if (obj instanceof ESValue) {
      return (ESValue)obj;
    } else if (!(obj instanceof org.w3c.dom.Node) && !(obj instanceof NamedNodeMap)) {
      if (obj instanceof NodeList) {
        return new GNVESNodeList(aEvaluator,(NodeList)obj);
      }
    } else {
      // Nodes other than Element, Attr and Document, and any NamedNodeMap, are wrapped with the
      // object-properties flag set to true.
      return new ESWrapper(obj,aEvaluator,true);
    }
    return new ESWrapper(obj,aEvaluator);
  }
  public void setCDataValue(String asValue) throws EcmaScriptException {

  }
  public String toString() {
    // Delegates to the contained object, so a null getObject() result raises a
    // NullPointerException here.
    return getObject().toString();
  }
}
