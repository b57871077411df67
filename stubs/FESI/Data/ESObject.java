// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.ProgrammingError;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.ScopeChain;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * A script object. Its properties live in a table here; subclasses override the property and
 * call methods, and scripts reach those overrides through the Rhino bridge (RhinoBridge).
 * getProperty gives null for a property that does not exist.
 */
public class ESObject extends ESValue {
    protected Evaluator evaluator;
    final Hashtable properties = new Hashtable();
    final Set hidden = new HashSet();
    /** This object as Rhino sees it; made by RhinoBridge on first use. */
    Object rhinoView;

    protected ESObject(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    public Evaluator getEvaluator() {
        return evaluator;
    }

    public String getESClassName() {
        return "Object";
    }

    public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException {
        return (ESValue) properties.get(propertyName);
    }

    public ESValue getProperty(int index) throws EcmaScriptException {
        String name = Integer.toString(index);
        return getProperty(name, name.hashCode());
    }

    public boolean hasProperty(String propertyName, int hash) throws EcmaScriptException {
        return getProperty(propertyName, hash) != null;
    }

    public void putProperty(String propertyName, ESValue value, int hash) throws EcmaScriptException {
        properties.put(propertyName, value);
    }

    /** Puts a property that for-in loops over this object do not list. */
    public void putHiddenProperty(String propertyName, ESValue value) throws EcmaScriptException {
        putProperty(propertyName, value, propertyName.hashCode());
        hidden.add(propertyName);
    }

    public boolean deleteProperty(String propertyName, int hash) throws EcmaScriptException {
        hidden.remove(propertyName);
        return properties.remove(propertyName) != null;
    }

    /**
     * Looks the name up here, then in the enclosing scopes; a name found nowhere is an error.
     */
    public ESValue getPropertyInScope(String propertyName, ScopeChain previousScope, int hash)
            throws EcmaScriptException {
        ESValue value = getProperty(propertyName, hash);
        if (value != null) {
            return value;
        }
        if (previousScope != null) {
            return previousScope.getValue(propertyName, hash);
        }
        throw new EcmaScriptException("'" + propertyName + "' is not defined");
    }

    /** obj.name(args): calls the function held in the property. */
    public ESValue doIndirectCall(Evaluator evaluator, String functionName, ESValue[] arguments)
            throws EcmaScriptException, NoSuchMethodException {
        ESValue function = getProperty(functionName, functionName.hashCode());
        if (function == null) {
            throw new NoSuchMethodException(functionName);
        }
        return function.callFunction(this, arguments);
    }

    /** name(args) where the name is looked up on this object and then in the enclosing scopes. */
    public ESValue doIndirectCallInScope(Evaluator evaluator, ScopeChain previousScope, ESObject thisObject,
            String functionName, int hash, ESValue[] arguments) throws EcmaScriptException {
        return getPropertyInScope(functionName, previousScope, hash).callFunction(thisObject, arguments);
    }

    public ESObject doConstruct(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        throw new EcmaScriptException("'" + this + "' is not a constructor");
    }

    /** The primitive value of this object, used when a script needs a string or a number. */
    public ESValue getDefaultValue(int hint) throws EcmaScriptException {
        return new ESString(toString());
    }

    public Object toJavaObject() {
        return new JSWrapper(this, evaluator);
    }

    public boolean booleanValue() {
        return true;
    }

    public double doubleValue() {
        try {
            return getDefaultValue(0).doubleValue();
        } catch (EcmaScriptException e) {
            throw new ProgrammingError(e.getMessage());
        }
    }

    public String toDetailString() {
        return "ES:[" + getESClassName() + "]";
    }

    public String toString() {
        return "[object " + getESClassName() + "]";
    }
}
