// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Exceptions;

public class EcmaScriptException extends Exception {
    public EcmaScriptException(String message) {
        super(message);
    }

    public EcmaScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
