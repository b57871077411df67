// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.jslib;

public class JSException extends Exception {
    public JSException(String message, Throwable cause) {
        super(message, cause);
    }
}
