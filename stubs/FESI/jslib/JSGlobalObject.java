// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.jslib;

import FESI.Data.ESObject;
import FESI.Extensions.Extension;
import FESI.External.IAggregateEvaluator;
import FESI.External.IEcmaExternalLoader;
import FESI.Interpreter.Evaluator;

/** The global object of an evaluator, as Java code sees it. */
public interface JSGlobalObject extends JSObject {
    Evaluator getEvaluator();

    /** Evaluates the text; the value comes back as a Java object. */
    Object eval(String text) throws JSException;

    /** Evaluates the text with thisObject as "this". */
    Object eval(String text, ESObject thisObject) throws JSException;

    /** Asks the loader for global names that scripts use but do not define. */
    void addExternalLoader(IEcmaExternalLoader loader);

    IAggregateEvaluator getAggregateEvaluator();

    void setAggregateEvaluator(IAggregateEvaluator aggregateEvaluator);

    Extension getExtension(String className);
}
