// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import java.lang.reflect.Array;

/** A Java array: scripts read its length and read and write its elements by index. */
public class ESArrayWrapper extends ESObject {
    protected Object javaArray;

    public ESArrayWrapper(Object javaArray, Evaluator evaluator) {
        super(evaluator);
        this.javaArray = javaArray;
    }

    public String getESClassName() {
        return "Array";
    }

    public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException {
        if (propertyName.equals("length")) {
            return new ESNumber(Array.getLength(javaArray));
        }
        int index = index(propertyName);
        if (index >= 0 && index < Array.getLength(javaArray)) {
            return ESLoader.normalizeValue(Array.get(javaArray, index), evaluator);
        }
        return super.getProperty(propertyName, hash);
    }

    /** An index name sets the element, converted to the array's element type; a Java array has no other properties. */
    public void putProperty(String propertyName, ESValue value, int hash) throws EcmaScriptException {
        int index = index(propertyName);
        if (index < 0) {
            throw new EcmaScriptException("A Java array has no property " + propertyName);
        }
        Class type = javaArray.getClass().getComponentType();
        Object element = value.toJavaObject();
        if (type.isPrimitive() && type != boolean.class && type != char.class) {
            element = org.mozilla.javascript.Context.toType(Double.valueOf(value.doubleValue()), type);
        }
        try {
            Array.set(javaArray, index, element);
        } catch (RuntimeException e) {
            throw new EcmaScriptException("Cannot set element " + index + " of the array: " + e, e);
        }
    }

    private static int index(String name) {
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public Object toJavaObject() {
        return javaArray;
    }

    public String toString() {
        return "[object Array]";
    }
}
