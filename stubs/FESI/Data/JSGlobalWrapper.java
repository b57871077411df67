// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Extensions.Extension;
import FESI.External.IAggregateEvaluator;
import FESI.External.IEcmaExternalLoader;
import FESI.Interpreter.Evaluator;
import FESI.jslib.JSException;
import FESI.jslib.JSGlobalObject;

/** The global object of an evaluator, handed to Java code (JSUtil.makeEvaluator). */
public class JSGlobalWrapper extends JSWrapper implements JSGlobalObject {
    public JSGlobalWrapper(GlobalObject global, Evaluator evaluator) {
        super(global, evaluator);
    }

    public Evaluator getEvaluator() {
        return evaluator;
    }

    public Object eval(String text) throws JSException {
        return eval(text, null);
    }

    /** @return the value as a Java object: a String, Double, Boolean, null, wrapped Java object or JSWrapper */
    public Object eval(String text, ESObject thisObject) throws JSException {
        try {
            return evaluator.evaluate(text, thisObject, false).toJavaObject();
        } catch (EcmaScriptException e) {
            throw new JSException(e.getMessage(), e);
        }
    }

    public void addExternalLoader(IEcmaExternalLoader loader) {
        ((GlobalObject) object).loaders.addElement(loader);
    }

    public IAggregateEvaluator getAggregateEvaluator() {
        return evaluator.getAggregateEvaluator();
    }

    public void setAggregateEvaluator(IAggregateEvaluator aggregateEvaluator) {
        evaluator.setAggregateEvaluator(aggregateEvaluator);
    }

    public Extension getExtension(String className) {
        return evaluator.getExtension(className);
    }
}
