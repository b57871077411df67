// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Interpreter;

import FESI.AST.ASTProgram;

import java.util.Vector;

/** A program ready for Evaluator.evaluate; it can be run by any evaluator, any number of times. */
public class ParsedProgram {
    final ASTProgram program;
    final Vector variables;
    final StringEvaluationSource source;

    public ParsedProgram(ASTProgram program, Vector variables, StringEvaluationSource source) {
        this.program = program;
        this.variables = variables;
        this.source = source;
    }

    public ASTProgram getProgram() {
        return program;
    }
}
