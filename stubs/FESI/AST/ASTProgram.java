// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.AST;

import org.mozilla.javascript.Script;

import java.util.Vector;

/** A parsed program: its Rhino compilation and its top-level declarations. */
public class ASTProgram {
    private final Script script;
    private final Vector functions;
    private final Vector variables;

    public ASTProgram(Script script, Vector functions, Vector variables) {
        this.script = script;
        this.functions = functions;
        this.variables = variables;
    }

    public Script getScript() {
        return script;
    }

    /** @return the ParsedFunctionInfo of each top-level function declaration */
    public Vector getFunctions() {
        return functions;
    }

    /** @return the names of the top-level var declarations */
    public Vector getVariables() {
        return variables;
    }
}
