// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Interpreter;

import FESI.AST.ASTProgram;

import java.util.Vector;

/** Finds the variables a program declares. */
public class EcmaScriptVariableVisitor {
    /** @return the names the program's top-level var statements declare */
    public Vector processVariableDeclarations(ASTProgram program, StringEvaluationSource source) {
        return new Vector(program.getVariables());
    }
}
