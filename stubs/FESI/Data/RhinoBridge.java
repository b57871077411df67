// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.AST.Node;
import FESI.Exceptions.EcmaScriptException;
import FESI.External.IAggregateEvaluator;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.ScopeChain;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.Wrapper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Not a FESI class: the join of one Evaluator to Rhino. Scripts run in a Rhino scope that is
 * the evaluator's GlobalObject seen through a bridge; every ESObject a script touches is seen
 * through such a bridge, whose property reads, writes and calls go to the ESObject's methods
 * (getProperty, putProperty, doIndirectCall, callFunction, doConstruct, getDefaultValue), so
 * that subclasses' overrides are what scripts see. Rhino's own objects (script functions,
 * arrays, the standard objects) are seen from Java as ESObjects of class Native.
 * Java objects of an ESWrapper are reached through Rhino's Java reflection.
 */
public final class RhinoBridge {
    private static final String CALL = "__fesiCall";
    private static final String AGGREGATE = "__fesiAggr";

    final Evaluator evaluator;
    final ScriptableObject standard;
    final Scriptable objectPrototype;
    final Scriptable functionPrototype;
    final Scriptable global;
    private final EcmaScriptEvaluateVisitor visitor;

    public RhinoBridge(Evaluator evaluator, GlobalObject globalObject) {
        this.evaluator = evaluator;
        this.visitor = new EcmaScriptEvaluateVisitor(evaluator);
        Context cx = enter();
        try {
            standard = cx.initStandardObjects(null, false);
            objectPrototype = ScriptableObject.getObjectPrototype(standard);
            functionPrototype = ScriptableObject.getFunctionPrototype(standard);
            Helper.define(standard);
            global = new Bridge(this, globalObject, objectPrototype, null);
            globalObject.rhinoView = global;
        } finally {
            Context.exit();
        }
    }

    /** The global object as scripts see it: the scope the extensions define Rhino host classes in. */
    public Scriptable getGlobalScope() {
        return global;
    }

    /** Enters a Rhino context for this thread; interpreted mode if the context is new. */
    public static Context enter() {
        boolean fresh = Context.getCurrentContext() == null;
        Context cx = Context.enter();
        if (fresh) {
            cx.setOptimizationLevel(-1);
        }
        return cx;
    }

    private static Scriptable compileScope;

    /**
     * The scope programs are compiled in: standard objects shared by all evaluators, as parsed
     * programs are (their regular expression literals are made in it).
     */
    public static synchronized Scriptable compileScope() {
        if (compileScope == null) {
            Context cx = enter();
            try {
                compileScope = cx.initStandardObjects(null, false);
                Helper.define(compileScope);
            } finally {
                Context.exit();
            }
        }
        return compileScope;
    }

    /** Runs a compiled program in the global scope, "this" being thisObject or the global object. */
    public ESValue exec(Script script, ESObject thisObject) throws EcmaScriptException {
        Context cx = enter();
        Object previous = run();
        try {
            Object result = thisObject == null ? script.exec(cx, global)
                    : ((Function) script).call(cx, global, (Scriptable) toRhino(thisObject), new Object[0]);
            return toES(result);
        } catch (Throwable t) {
            throw toESException(t);
        } finally {
            running.set(previous);
            Context.exit();
        }
    }

    /** @return the script value for a Rhino value */
    ESValue toES(Object value) throws EcmaScriptException {
        if (value == null) {
            return ESNull.theNull;
        } else if (value == Undefined.instance) {
            return ESUndefined.theUndefined;
        } else if (value instanceof Bridge) {
            return ((Bridge) value).object;
        } else if (value instanceof Wrapper) {
            return ESLoader.normalizeValue(((Wrapper) value).unwrap(), evaluator);
        } else if (value instanceof Scriptable) {
            return new Native(evaluator, (Scriptable) value);
        }
        return ESLoader.normalizeValue(value, evaluator);
    }

    ESValue[] toES(Object[] values) throws EcmaScriptException {
        ESValue[] result = new ESValue[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = toES(values[i]);
        }
        return result;
    }

    /** @return the Rhino value for a script value */
    Object toRhino(ESValue value) {
        if (value == null || value == ESNull.theNull) {
            return null;
        } else if (value == ESUndefined.theUndefined) {
            return Undefined.instance;
        } else if (value instanceof ESPrimitive) {
            return value.toJavaObject();
        } else if (value instanceof Native) {
            return ((Native) value).object;
        }
        ESObject object = (ESObject) value;
        if (object.rhinoView == null) {
            boolean callable = object instanceof BuiltinFunctionObject
                    || (object instanceof ESWrapper && ((ESWrapper) object).getJavaObject() instanceof Class);
            object.rhinoView = callable ? new CallableBridge(this, object, functionPrototype, global)
                    : new Bridge(this, object, objectPrototype, global);
        }
        return object.rhinoView;
    }

    Object[] toRhino(ESValue[] values) {
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = toRhino(values[i]);
        }
        return result;
    }

    /** The EcmaScriptException a Rhino run ended with; Java faults other than Rhino's pass as they are. */
    EcmaScriptException toESException(Throwable t) {
        if (t instanceof WrappedException) {
            t = ((WrappedException) t).getWrappedException();
        }
        if (t instanceof JavaScriptException) {
            Object value = ((JavaScriptException) t).getValue();
            if (value instanceof Bridge && ((Bridge) value).object instanceof ESWrapper
                    && ((ESWrapper) ((Bridge) value).object).getJavaObject() instanceof EcmaScriptException) {
                return (EcmaScriptException) ((ESWrapper) ((Bridge) value).object).getJavaObject();
            }
            return new EcmaScriptException("Uncaught exception: " + ScriptRuntime.toString(value), t);
        } else if (t instanceof EcmaError) {
            EcmaError e = (EcmaError) t;
            return new EcmaScriptException(e.getLineNumber() == 0 ? e.getMessage() : e.getMessage() + " (Line "
                    + e.getLineNumber() + ", Column " + e.getColumnNumber() + ")", e);
        } else if (t instanceof EcmaScriptException) {
            return (EcmaScriptException) t;
        } else if (t instanceof org.mozilla.javascript.EvaluatorException || !(t instanceof RuntimeException || t instanceof Error)) {
            return new EcmaScriptException(t.getMessage(), t);
        }
        throw RhinoBridge.<RuntimeException>rethrow(t);
    }

    /** Throws an EcmaScriptException into a running script, where try/catch can catch it. */
    RuntimeException raise(EcmaScriptException e) {
        return rethrow(new JavaScriptException(toRhino(new ESWrapper(e, evaluator))));
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // ---- Java objects (ESWrapper), through Rhino's reflection

    /** The members of name: the static ones for a Class (the Class's own if it has none of that name). */
    private Scriptable javaView(Object object, String name) {
        if (object instanceof Class) {
            Scriptable statics = new NativeJavaClass(standard, (Class) object);
            if (statics.has(name, statics)) {
                return statics;
            }
        }
        return new NativeJavaObject(standard, object, null);
    }

    private Object toJavaArgument(Context cx, Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return cx.getWrapFactory().wrap(cx, standard, value, null);
    }

    /** @return the field or bean property of the Java object; null if it has none of that name */
    ESValue getJavaMember(Object object, String name) throws EcmaScriptException {
        Context cx = enter();
        try {
            Scriptable view = javaView(object, name);
            Object value = view.has(name, view) ? view.get(name, view) : beanProperty(object, name);
            return value == Scriptable.NOT_FOUND || value instanceof Function ? null : toES(value);
        } catch (RuntimeException e) {
            throw toESException(e);
        } finally {
            Context.exit();
        }
    }

    /**
     * The bean property that Rhino's reflection leaves out because its getter is overloaded, as
     * the array getter getX() of an indexed property beside getX(int); NOT_FOUND if none.
     */
    private static Object beanProperty(Object object, String name) {
        if (object == null || object instanceof Class || name.length() == 0) {
            return Scriptable.NOT_FOUND;
        }
        try {
            return object.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(object);
        } catch (NoSuchMethodException e) {
            return Scriptable.NOT_FOUND;
        } catch (IllegalAccessException e) {
            return Scriptable.NOT_FOUND;
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new WrappedException(e.getTargetException());
        }
    }

    /** Sets the field or bean property of the Java object; false if it has none of that name. */
    boolean putJavaMember(Object object, String name, ESValue value) throws EcmaScriptException {
        Context cx = enter();
        try {
            Scriptable view = javaView(object, name);
            if (!view.has(name, view) || view.get(name, view) instanceof Function) {
                return false;
            }
            view.put(name, view, toJavaArgument(cx, value.toJavaObject()));
            return true;
        } catch (RuntimeException e) {
            throw toESException(e);
        } finally {
            Context.exit();
        }
    }

    /** Calls the public method of the Java object (or the static one of a Class) that fits the arguments. */
    ESValue callJavaMethod(Object object, String name, Object[] arguments) throws EcmaScriptException, NoSuchMethodException {
        Context cx = enter();
        try {
            Scriptable view = javaView(object, name);
            Object method = view.has(name, view) ? view.get(name, view) : null;
            if (!(method instanceof Function)) {
                throw new NoSuchMethodException(name);
            }
            Object[] args = new Object[arguments.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = toJavaArgument(cx, arguments[i]);
            }
            return toES(((Function) method).call(cx, standard, view, args));
        } catch (NoSuchMethodException e) {
            throw e;
        } catch (Throwable t) {
            throw toESException(t);
        } finally {
            Context.exit();
        }
    }

    /** new C(args) for a Java class. */
    ESObject constructJava(Class type, Object[] arguments) throws EcmaScriptException {
        Context cx = enter();
        try {
            Object[] args = new Object[arguments.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = toJavaArgument(cx, arguments[i]);
            }
            Scriptable created = new NativeJavaClass(standard, type).construct(cx, standard, args);
            ESValue value = toES(created);
            return value instanceof ESObject ? (ESObject) value : new ESWrapper(((Wrapper) created).unwrap(), evaluator);
        } catch (Throwable t) {
            throw toESException(t);
        } finally {
            Context.exit();
        }
    }

    // ---- calls rewritten by FESI.Parser.EcmaScript

    /** The evaluator whose script this thread is running: calls on shared ESObjects are made in its name. */
    private static final ThreadLocal running = new ThreadLocal();

    private static RhinoBridge running(Scriptable target) {
        RhinoBridge rhino = (RhinoBridge) running.get();
        return rhino != null || !(target instanceof Bridge) ? rhino : ((Bridge) target).rhino;
    }

    /** Marks this evaluator as running scripts on this thread; returns the one to put back after. */
    private Object run() {
        Object previous = running.get();
        running.set(this);
        return previous;
    }

    /** obj.name(args): sent to an ESObject by name, else looked up and called as Rhino does. */
    private static Object invoke(Context cx, Scriptable target, String name, Object[] args) throws JavaScriptException {
        RhinoBridge rhino = running(target);
        Scriptable holder = target;
        if (target instanceof Bridge) {
            try {
                return rhino.toRhino(((Bridge) target).object.doIndirectCall(rhino.evaluator, name, rhino.toES(args)));
            } catch (NoSuchMethodException e) {
                // not the object's own: a method of its Rhino prototype (toString, ...) may still fit
                holder = target.getPrototype();
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }
        Object function = holder == null ? null : ScriptableObject.getProperty(holder, name);
        if (!(function instanceof Function) && rhino != null) {
            throw rhino.raise(new EcmaScriptException("'" + name + "' is not a function of " + ScriptRuntime.toString(target)));
        }
        return ScriptRuntime.call(cx, function, target, args, ScriptableObject.getTopLevelScope(target));
    }

    /**
     * obj.name(args) for an aggregate name: if the aggregate evaluator takes it, it gets the
     * arguments unevaluated; else they are evaluated and the call goes on as any other.
     */
    private static Object aggregate(Context cx, Scriptable target, Object[] args) throws JavaScriptException {
        String name = ScriptRuntime.toString(args[0]);
        Scriptable scope = ScriptableObject.getTopLevelScope(target);
        Scriptable argumentsThis = ScriptRuntime.toObject(scope, args[1]);
        Function arguments = (Function) args[2];
        if (target instanceof Bridge) {
            RhinoBridge rhino = running(target);
            ESObject object = ((Bridge) target).object;
            IAggregateEvaluator aggregates = rhino.evaluator.getAggregateEvaluator();
            if (aggregates != null && aggregates.isAggregateFunction(object, name)) {
                aggregates.setScriptEvaluateVisitor(rhino.visitor);
                try {
                    return rhino.toRhino(aggregates.evaluateAggregate(object, name, rhino.new Arguments(arguments, argumentsThis)));
                } catch (EcmaScriptException e) {
                    throw rhino.raise(e);
                }
            }
        }
        Object values = arguments.call(cx, scope, argumentsThis, new Object[] { new ScopeView(null, null) });
        return invoke(cx, target, name, cx.getElements((Scriptable) values));
    }

    /** __fesiCall, __fesiAggr, and the bound calls __fesiCall returns. */
    private static final class Helper extends BaseFunction {
        /** CALL or AGGREGATE; for a bound call, the method's name */
        private final String name;
        /** for a bound call, the object whose method it is */
        private final Scriptable target;

        Helper(String name, Scriptable target, Scriptable scope) {
            this.name = name;
            this.target = target;
            setParentScope(scope);
            setPrototype(ScriptableObject.getFunctionPrototype(scope));
        }

        /** Puts __fesiCall and __fesiAggr on the Object.prototype of the scope. */
        static void define(Scriptable scope) {
            ScriptableObject.defineProperty(ScriptableObject.getObjectPrototype(scope), CALL,
                    new Helper(CALL, null, scope), ScriptableObject.DONTENUM);
            ScriptableObject.defineProperty(ScriptableObject.getObjectPrototype(scope), AGGREGATE,
                    new Helper(AGGREGATE, null, scope), ScriptableObject.DONTENUM);
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) throws JavaScriptException {
            if (target != null) {
                return invoke(cx, target, name, args);
            } else if (name.equals(CALL)) {
                return new Helper(ScriptRuntime.toString(args[0]), thisObj, getParentScope());
            }
            return aggregate(cx, thisObj, args);
        }
    }

    /** The unevaluated arguments of an aggregate call. */
    private final class Arguments implements Node {
        private final Function function;
        private final Scriptable thisObject;

        Arguments(Function function, Scriptable thisObject) {
            this.function = function;
            this.thisObject = thisObject;
        }

        /** @return ESValue[]: the arguments' values, names looked up first on the evaluator's scope chain */
        public Object jjtAccept(EcmaScriptEvaluateVisitor visitor, Object data) {
            RhinoBridge rhino = visitor == null ? RhinoBridge.this : visitor.getEvaluator().getRhinoBridge();
            Context cx = enter();
            Object previous = rhino.run();
            try {
                Object values = function.call(cx, rhino.global, thisObject,
                        new Object[] { new ScopeView(rhino, rhino.evaluator.getScopeChain()) });
                return rhino.toES(cx.getElements((Scriptable) values));
            } catch (Throwable t) {
                throw RhinoBridge.<RuntimeException>rethrow(rhino.toESException(t));
            } finally {
                running.set(previous);
                Context.exit();
            }
        }
    }

    /** The scope chain's objects as a Rhino "with" scope: names they do not know fall through. */
    private static final class ScopeView implements Scriptable {
        private final RhinoBridge rhino;
        private final ScopeChain chain;

        ScopeView(RhinoBridge rhino, ScopeChain chain) {
            this.rhino = rhino;
            this.chain = chain;
        }

        public Object get(String name, Scriptable start) {
            if (chain == null) {
                return NOT_FOUND;
            }
            try {
                return rhino.toRhino(chain.getValue(name, name.hashCode()));
            } catch (EcmaScriptException e) {
                return NOT_FOUND;
            }
        }

        public String getClassName() {
            return "ScopeChain";
        }

        public Object get(int index, Scriptable start) {
            return NOT_FOUND;
        }

        /** Assignments go to the script's own variables. */
        public boolean has(String name, Scriptable start) {
            return false;
        }

        public boolean has(int index, Scriptable start) {
            return false;
        }

        public void put(String name, Scriptable start, Object value) {
        }

        public void put(int index, Scriptable start, Object value) {
        }

        public void delete(String name) {
        }

        public void delete(int index) {
        }

        public Scriptable getPrototype() {
            return null;
        }

        public void setPrototype(Scriptable prototype) {
        }

        public Scriptable getParentScope() {
            return null;
        }

        public void setParentScope(Scriptable parent) {
        }

        public Object[] getIds() {
            return new Object[0];
        }

        public Object getDefaultValue(Class hint) {
            return "[object ScopeChain]";
        }

        public boolean hasInstance(Scriptable instance) {
            return false;
        }
    }

    /** An ESObject as Rhino sees it. */
    static class Bridge implements Scriptable {
        final RhinoBridge rhino;
        final ESObject object;
        private Scriptable prototype;
        private Scriptable parent;

        Bridge(RhinoBridge rhino, ESObject object, Scriptable prototype, Scriptable parent) {
            this.rhino = rhino;
            this.object = object;
            this.prototype = prototype;
            this.parent = parent;
        }

        public String getClassName() {
            return object.getESClassName();
        }

        public Object get(String name, Scriptable start) {
            if (name.equals(CALL) || name.equals(AGGREGATE)) {
                return ScriptableObject.getProperty(rhino.objectPrototype, name);
            }
            try {
                ESValue value = object.getProperty(name, name.hashCode());
                if (value == null && object instanceof GlobalObject) {
                    value = ((GlobalObject) object).loadExternal(name);
                }
                return value == null ? NOT_FOUND : rhino.toRhino(value);
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }

        public Object get(int index, Scriptable start) {
            try {
                ESValue value = object.getProperty(index);
                return value == null ? NOT_FOUND : rhino.toRhino(value);
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }

        public boolean has(String name, Scriptable start) {
            try {
                // a name unknown to the global object may be a function of a project script
                return object.hasProperty(name, name.hashCode())
                    || (object instanceof GlobalObject && ((GlobalObject) object).loadExternal(name) != null);
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }

        public boolean has(int index, Scriptable start) {
            return has(Integer.toString(index), start);
        }

        public void put(String name, Scriptable start, Object value) {
            try {
                object.putProperty(name, rhino.toES(value), name.hashCode());
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }

        public void put(int index, Scriptable start, Object value) {
            put(Integer.toString(index), start, value);
        }

        public void delete(String name) {
            try {
                object.deleteProperty(name, name.hashCode());
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }

        public void delete(int index) {
            delete(Integer.toString(index));
        }

        public Scriptable getPrototype() {
            return prototype;
        }

        public void setPrototype(Scriptable prototype) {
            this.prototype = prototype;
        }

        public Scriptable getParentScope() {
            return parent;
        }

        public void setParentScope(Scriptable parent) {
            this.parent = parent;
        }

        /** The names a for-in loop lists: the properties put on the object, less hidden ones. */
        public Object[] getIds() {
            List ids = new ArrayList();
            for (Enumeration names = object.properties.keys(); names.hasMoreElements();) {
                Object name = names.nextElement();
                if (!object.hidden.contains(name)) {
                    ids.add(name);
                }
            }
            return ids.toArray();
        }

        public Object getDefaultValue(Class hint) {
            try {
                return rhino.toRhino(object.getDefaultValue(0));
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }

        public boolean hasInstance(Scriptable instance) {
            return false;
        }
    }

    /** An ESObject that scripts can call or construct. */
    static final class CallableBridge extends Bridge implements Function {
        CallableBridge(RhinoBridge rhino, ESObject object, Scriptable prototype, Scriptable parent) {
            super(rhino, object, prototype, parent);
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            try {
                ESValue self = rhino.toES(thisObj);
                return rhino.toRhino(object.callFunction(self instanceof ESObject ? (ESObject) self : null, rhino.toES(args)));
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }

        public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
            try {
                return (Scriptable) rhino.toRhino(object.doConstruct(null, rhino.toES(args)));
            } catch (EcmaScriptException e) {
                throw rhino.raise(e);
            }
        }
    }

    /** A Rhino object (script function, array, object, standard object) seen as an ESObject. */
    static class Native extends ESObject {
        final Scriptable object;

        Native(Evaluator evaluator, Scriptable object) {
            super(evaluator);
            this.object = object;
        }

        private RhinoBridge rhino() {
            return evaluator.getRhinoBridge();
        }

        public String getESClassName() {
            return object.getClassName();
        }

        public ESValue getProperty(String name, int hash) throws EcmaScriptException {
            enter();
            try {
                Object value = ScriptableObject.getProperty(object, name);
                return value == Scriptable.NOT_FOUND ? null : rhino().toES(value);
            } finally {
                Context.exit();
            }
        }

        public ESValue getProperty(int index) throws EcmaScriptException {
            enter();
            try {
                Object value = ScriptableObject.getProperty(object, index);
                return value == Scriptable.NOT_FOUND ? null : rhino().toES(value);
            } finally {
                Context.exit();
            }
        }

        public void putProperty(String name, ESValue value, int hash) {
            enter();
            try {
                ScriptableObject.putProperty(object, name, rhino().toRhino(value));
            } finally {
                Context.exit();
            }
        }

        public boolean deleteProperty(String name, int hash) {
            object.delete(name);
            return true;
        }

        public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
            if (!(object instanceof Function)) {
                return super.callFunction(thisObject, arguments);
            }
            RhinoBridge rhino = rhino();
            Context cx = enter();
            Object previous = rhino.run();
            try {
                Scriptable self = thisObject == null ? rhino.global : (Scriptable) rhino.toRhino(thisObject);
                return rhino.toES(((Function) object).call(cx, rhino.global, self, rhino.toRhino(arguments)));
            } catch (Throwable t) {
                throw rhino.toESException(t);
            } finally {
                running.set(previous);
                Context.exit();
            }
        }

        public ESObject doConstruct(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
            if (!(object instanceof Function)) {
                return super.doConstruct(thisObject, arguments);
            }
            RhinoBridge rhino = rhino();
            Context cx = enter();
            Object previous = rhino.run();
            try {
                return (ESObject) rhino.toES(((Function) object).construct(cx, rhino.global, rhino.toRhino(arguments)));
            } catch (Throwable t) {
                throw rhino.toESException(t);
            } finally {
                running.set(previous);
                Context.exit();
            }
        }

        public ESValue getDefaultValue(int hint) throws EcmaScriptException {
            enter();
            try {
                return rhino().toES(object.getDefaultValue(null));
            } finally {
                Context.exit();
            }
        }

        public double doubleValue() {
            enter();
            try {
                return ScriptRuntime.toNumber(object);
            } finally {
                Context.exit();
            }
        }

        public String toString() {
            enter();
            try {
                return ScriptRuntime.toString(object);
            } finally {
                Context.exit();
            }
        }
    }
}
