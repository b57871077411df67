// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Interpreter;

import java.util.Vector;

/** A function declared at the top level of a program. */
public class ParsedFunctionInfo {
    private final String functionName;
    private final Vector parameters;
    private final int lineNumber;

    public ParsedFunctionInfo(String functionName, Vector parameters, int lineNumber) {
        this.functionName = functionName;
        this.parameters = parameters;
        this.lineNumber = lineNumber;
    }

    public String getFunctionName() {
        return functionName;
    }

    /** @return the parameter names, as Strings */
    public Vector getParameters() {
        return parameters;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
