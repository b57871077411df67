// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.jslib;

import java.util.Enumeration;

/** A script object as Java code sees it. */
public interface JSObject {
    /** @return the parsed program, for getFunctionDeclarations */
    Object parseProgram(String text) throws JSException;

    /** @return the ParsedFunctionInfo of each function the program declares at its top level */
    Enumeration getFunctionDeclarations(Object program);
}
