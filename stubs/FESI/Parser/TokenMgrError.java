// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Parser;

/**
 * Unlike JavaCC's TokenMgrError, this stub keeps no errorCode.
 */
public class TokenMgrError extends Error {
    public TokenMgrError(String message) {
        super(message);
    }
}
