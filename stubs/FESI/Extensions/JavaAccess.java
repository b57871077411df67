// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Extensions;

import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * Packages and java: Packages.a.b.C (or java.a.B) is the Java class, wrapped (static members,
 * "new"); any other name is a package.
 */
public class JavaAccess extends Extension {
    public void initializeExtension(Evaluator evaluator) throws EcmaScriptException {
        evaluator.getGlobalObject().putHiddenProperty("Packages", new JavaPackage(evaluator, ""));
        evaluator.getGlobalObject().putHiddenProperty("java", new JavaPackage(evaluator, "java."));
    }

    private static final class JavaPackage extends ESObject {
        private final String prefix;

        JavaPackage(Evaluator evaluator, String prefix) {
            super(evaluator);
            this.prefix = prefix;
        }

        public ESValue getProperty(String name, int hash) throws EcmaScriptException {
            ESValue value = super.getProperty(name, hash);
            if (value == null) {
                try {
                    ClassLoader loader = Thread.currentThread().getContextClassLoader();
                    value = new ESWrapper(Class.forName(prefix + name, false,
                            loader != null ? loader : JavaAccess.class.getClassLoader()), evaluator);
                } catch (ClassNotFoundException e) {
                    value = new JavaPackage(evaluator, prefix + name + ".");
                }
                super.putProperty(name, value, hash);
            }
            return value;
        }

        public String toString() {
            return "[JavaPackage " + prefix + "]";
        }
    }
}
