// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Interpreter;

/** Evaluates program pieces (FESI.AST.Node) for one evaluator. */
public class EcmaScriptEvaluateVisitor {
    private final Evaluator evaluator;

    public EcmaScriptEvaluateVisitor(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    public Evaluator getEvaluator() {
        return evaluator;
    }
}
