// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Extensions;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/** write(...) and writeln(...): print their arguments to standard output. */
public class BasicIOs extends Extension {
    public void initializeExtension(Evaluator evaluator) throws EcmaScriptException {
        evaluator.getGlobalObject().putHiddenProperty("write", new Write(evaluator, "write", ""));
        evaluator.getGlobalObject().putHiddenProperty("writeln", new Write(evaluator, "writeln", System.getProperty("line.separator")));
    }

    private static final class Write extends BuiltinFunctionObject {
        private final String end;

        Write(Evaluator evaluator, String name, String end) {
            super(evaluator.getFunctionPrototype(), evaluator, name, 1);
            this.end = end;
        }

        public ESValue callFunction(ESObject thisObject, ESValue[] arguments) {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < arguments.length; i++) {
                text.append(arguments[i]);
            }
            System.out.print(text.append(end));
            return ESUndefined.theUndefined;
        }
    }
}
