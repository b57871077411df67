// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * A Java object seen from scripts: its public fields and bean properties are properties, its
 * public methods are called by name (doIndirectCall). A Class gives its static members, and
 * "new" makes an instance. The wrapper made with only an evaluator wraps itself.
 */
public class ESWrapper extends ESObject {
    private Object javaObject;

    public ESWrapper(Evaluator evaluator) {
        super(evaluator);
        javaObject = this;
    }

    public ESWrapper(Object javaObject, Evaluator evaluator) {
        super(evaluator);
        this.javaObject = javaObject;
    }

    /** asBean: Rhino's reflection, which does the work here, always offers bean properties. */
    public ESWrapper(Object javaObject, Evaluator evaluator, boolean asBean) {
        this(javaObject, evaluator);
    }

    public Object getJavaObject() {
        return javaObject;
    }

    public void setJavaObject(Object javaObject) {
        this.javaObject = javaObject;
    }

    public String getESClassName() {
        return "javaObject";
    }

    /** A property put by a script, else the Java object's field or bean property; null if neither. */
    public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException {
        ESValue value = super.getProperty(propertyName, hash);
        return value != null ? value : evaluator.getRhinoBridge().getJavaMember(javaObject, propertyName);
    }

    public void putProperty(String propertyName, ESValue value, int hash) throws EcmaScriptException {
        if (!evaluator.getRhinoBridge().putJavaMember(javaObject, propertyName, value)) {
            super.putProperty(propertyName, value, hash);
        }
    }

    public ESValue doIndirectCall(Evaluator evaluator, String functionName, ESValue[] arguments)
            throws EcmaScriptException, NoSuchMethodException {
        Object[] javaArguments = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            javaArguments[i] = arguments[i].toJavaObject();
        }
        return executeObjMethod(evaluator, functionName, javaArguments);
    }

    /** Calls the Java object's public method of that name that fits the arguments. */
    public ESValue executeObjMethod(Evaluator evaluator, String methodName, Object[] arguments)
            throws EcmaScriptException, NoSuchMethodException {
        return evaluator.getRhinoBridge().callJavaMethod(javaObject, methodName, arguments);
    }

    public ESObject doConstruct(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        if (!(javaObject instanceof Class)) {
            return super.doConstruct(thisObject, arguments);
        }
        Object[] javaArguments = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            javaArguments[i] = arguments[i].toJavaObject();
        }
        return evaluator.getRhinoBridge().constructJava((Class) javaObject, javaArguments);
    }

    public Object toJavaObject() {
        return javaObject;
    }

    public double doubleValue() {
        return javaObject instanceof Number ? ((Number) javaObject).doubleValue()
                : org.mozilla.javascript.ScriptRuntime.toNumber(toString());
    }

    public String toString() {
        return javaObject == this ? super.toString() : String.valueOf(javaObject);
    }
}
