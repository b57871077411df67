// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Exceptions;

public class ProgrammingError extends RuntimeException {
    public ProgrammingError(String message) {
        super(message);
    }
}
