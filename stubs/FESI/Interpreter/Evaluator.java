// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Interpreter;

import FESI.AST.ASTProgram;
import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Data.GlobalObject;
import FESI.Data.ObjectPrototype;
import FESI.Data.RhinoBridge;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptLexicalException;
import FESI.Exceptions.EcmaScriptParseException;
import FESI.Extensions.Extension;
import FESI.External.IAggregateEvaluator;
import FESI.Parser.EcmaScript;
import FESI.Parser.ParseException;
import FESI.Parser.TokenMgrError;

import java.util.Hashtable;

/**
 * One script engine: a global object with its extensions. Programs are parsed by
 * FESI.Parser.EcmaScript and run by Rhino in this evaluator's global scope (RhinoBridge).
 */
public class Evaluator {
    private final GlobalObject globalObject;
    private final RhinoBridge rhino;
    private final ObjectPrototype objectPrototype;
    private final FunctionPrototype functionPrototype;
    private final Hashtable extensions = new Hashtable();
    private final EcmaScriptVariableVisitor varDeclarationVisitor = new EcmaScriptVariableVisitor();
    private IAggregateEvaluator aggregateEvaluator;
    private IGNVFESIErrorReporter errorReporter;
    private ScopeChain scopeChain;

    public Evaluator() {
        globalObject = new GlobalObject(this);
        rhino = new RhinoBridge(this, globalObject);
        objectPrototype = new ObjectPrototype(this);
        functionPrototype = new FunctionPrototype(this);
        try {
            // eval'd text is parsed here too, so that its calls follow the same rules
            globalObject.putHiddenProperty("eval", new BuiltinFunctionObject(functionPrototype, this, "eval", 1) {
                public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
                    if (arguments.length == 0 || !(arguments[0] instanceof ESString)) {
                        return arguments.length == 0 ? FESI.Data.ESUndefined.theUndefined : arguments[0];
                    }
                    return evaluate(arguments[0].toString());
                }
            });
        } catch (EcmaScriptException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The join of this evaluator to Rhino (stand-in internals). */
    public RhinoBridge getRhinoBridge() {
        return rhino;
    }

    public GlobalObject getGlobalObject() {
        return globalObject;
    }

    public ESObject getObjectPrototype() {
        return objectPrototype;
    }

    public ESObject getFunctionPrototype() {
        return functionPrototype;
    }

    /** Loads the extension class of that name and lets it set up this evaluator. */
    public Extension addExtension(String className) throws EcmaScriptException {
        Extension extension = (Extension) extensions.get(className);
        if (extension == null) {
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                extension = (Extension) Class.forName(className, true,
                        loader != null ? loader : Evaluator.class.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new EcmaScriptException("Cannot load extension " + className + ": " + e, e);
            }
            extensions.put(className, extension);
            extension.initializeExtension(this);
        }
        return extension;
    }

    /** @return the loaded extension of that class name, or null */
    public Extension getExtension(String className) {
        return (Extension) extensions.get(className);
    }

    public IAggregateEvaluator getAggregateEvaluator() {
        return aggregateEvaluator;
    }

    public void setAggregateEvaluator(IAggregateEvaluator aggregateEvaluator) {
        this.aggregateEvaluator = aggregateEvaluator;
    }

    public IGNVFESIErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public void setErrorReporter(IGNVFESIErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    /** Makes the object's properties visible by name to the aggregate arguments evaluated next. */
    public void pushScopeChain(ESObject object) {
        scopeChain = new ScopeChain(object, scopeChain);
    }

    public void popScopeChain() {
        scopeChain = scopeChain.previous();
    }

    /** @return the pushed objects, innermost first; null if none */
    public ScopeChain getScopeChain() {
        return scopeChain;
    }

    public EcmaScriptVariableVisitor getVarDeclarationVisitor() {
        return varDeclarationVisitor;
    }

    public ParsedProgram parseProgram(String text) throws EcmaScriptException {
        StringEvaluationSource source = new StringEvaluationSource(text, null);
        try {
            ASTProgram program = new EcmaScript(text).Program();
            return new ParsedProgram(program, varDeclarationVisitor.processVariableDeclarations(program, source), source);
        } catch (ParseException e) {
            throw new EcmaScriptParseException(e, source);
        } catch (TokenMgrError e) {
            throw new EcmaScriptLexicalException(e, source);
        }
    }

    public ESValue evaluate(String text) throws EcmaScriptException {
        return evaluate(text, null, false);
    }

    public ESValue evaluate(String text, ESObject thisObject, boolean acceptReturn) throws EcmaScriptException {
        return evaluate(parseProgram(text), thisObject, acceptReturn);
    }

    /**
     * Runs the program in the global scope, with thisObject (or the global object) as "this".
     * The value is handed to the error reporter, if one is set. acceptReturn is not used: Rhino
     * takes no return statement outside a function.
     */
    public ESValue evaluate(ParsedProgram program, ESObject thisObject, boolean acceptReturn) throws EcmaScriptException {
        ESValue value = rhino.exec(program.getProgram().getScript(), thisObject);
        if (errorReporter != null) {
            errorReporter.reportError(value, 1);
        }
        return value;
    }

    /** @return the value of the global variable */
    public ESValue getValue(String name) throws EcmaScriptException {
        ESValue value = globalObject.getProperty(name, name.hashCode());
        if (value == null) {
            throw new EcmaScriptException("Global variable '" + name + "' does not exist");
        }
        return value;
    }
}
