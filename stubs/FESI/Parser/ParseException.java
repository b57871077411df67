// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Parser;

/**
 * Unlike JavaCC's ParseException, this stub keeps no currentToken or expected tokens.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
