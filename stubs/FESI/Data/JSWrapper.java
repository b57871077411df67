// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Interpreter.Evaluator;
import FESI.Interpreter.ParsedProgram;
import FESI.jslib.JSException;
import FESI.jslib.JSObject;

import java.util.Enumeration;

/** A script object handed to Java code. */
public class JSWrapper implements JSObject {
    protected final ESObject object;
    protected final Evaluator evaluator;

    public JSWrapper(ESObject object, Evaluator evaluator) {
        this.object = object;
        this.evaluator = evaluator;
    }

    public ESObject getESObject() {
        return object;
    }

    public Object parseProgram(String text) throws JSException {
        try {
            return evaluator.parseProgram(text);
        } catch (FESI.Exceptions.EcmaScriptException e) {
            throw new JSException(e.getMessage(), e);
        }
    }

    public Enumeration getFunctionDeclarations(Object program) {
        return ((ParsedProgram) program).getProgram().getFunctions().elements();
    }

    public String toString() {
        return object.toString();
    }
}
