// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Interpreter;

/** Names where a program's text came from; nested sources name their enclosing one. */
public class StringEvaluationSource {
    private final StringEvaluationSource previous;

    public StringEvaluationSource(String text, StringEvaluationSource previous) {
        this.previous = previous;
    }

    public String toString() {
        return previous == null ? "string" : "string in " + previous;
    }
}
