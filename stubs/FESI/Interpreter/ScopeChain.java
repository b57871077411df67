// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Interpreter;

import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/** The objects pushed on an evaluator (Evaluator.pushScopeChain), innermost first. */
public class ScopeChain {
    private final ESObject element;
    private final ScopeChain previous;

    ScopeChain(ESObject element, ScopeChain previous) {
        this.element = element;
        this.previous = previous;
    }

    ScopeChain previous() {
        return previous;
    }

    /** Looks the name up in the innermost object, which passes it on outwards (getPropertyInScope). */
    public ESValue getValue(String name, int hash) throws EcmaScriptException {
        return element.getPropertyInScope(name, previous, hash);
    }
}
