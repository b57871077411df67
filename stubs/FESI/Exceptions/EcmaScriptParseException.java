// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Exceptions;

import FESI.Interpreter.StringEvaluationSource;
import FESI.Parser.ParseException;

public class EcmaScriptParseException extends EcmaScriptException {
    public EcmaScriptParseException(ParseException e, StringEvaluationSource source) {
        super(e.getMessage(), e);
    }
}
