// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Parser;

import FESI.AST.ASTProgram;
import FESI.Data.RhinoBridge;
import FESI.Interpreter.ParsedFunctionInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Script;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Parses a program for the evaluator. The text is scanned for its top-level function and var
 * declarations, and rewritten so that FESI's call rules hold on Rhino:
 * <ul>
 * <li>obj.name(args) becomes obj.__fesiCall("name")(args): the evaluator sends the call to the
 * object by name (ESObject.doIndirectCall) instead of reading a property first;</li>
 * <li>obj.sum(args), and likewise min, max, avg, where and count, become
 * obj.__fesiAggr("sum", this, function(__fesiScope){with(__fesiScope){return [args];}}): the
 * arguments stay unevaluated, so that an aggregate evaluator can evaluate them once per item.</li>
 * </ul>
 * Rhino then compiles the rewritten text; a syntax error it finds is a ParseException.
 * Line numbers are kept.
 */
public class EcmaScript {
    private static final String AGGREGATES = " sum min max avg where count ";
    private static final String REGEX_AFTER = " return typeof case do else in instanceof new delete void throw ";

    private static final int IDENT = 0, NUMBER = 1, STRING = 2, REGEX = 3, PUNCT = 4;

    private final String source;
    private final List tokens = new ArrayList();
    private int[] match;

    /**
     * FESI's JavaCC-generated parser is constructed from a Reader or an InputStream; this stub
     * takes the whole program text as a String and reads nothing until Program() is called.
     */
    public EcmaScript(String source) {
        this.source = source;
    }

    /**
     * Unlike FESI's parser, which builds a syntax tree node by node, this stub only scans tokens,
     * rewrites the text and hands the result to Rhino to compile.
     */
    public ASTProgram Program() throws ParseException {
        tokenize();
        matchParentheses();
        String rewritten = rewrite(0, tokens.size(), 0, source.length());
        // The ASTProgram returned here wraps a compiled Rhino Script plus the top-level function
        // and var lists, where FESI's ASTProgram is a node tree that its evaluate visitor walks.
        return new ASTProgram(compile(rewritten), functions(), variables());
    }

    private static final class Token {
        final int kind, start, end, line;
        final String text;

        Token(int kind, int start, int end, int line, String text) {
            this.kind = kind;
            this.start = start;
            this.end = end;
            this.line = line;
            this.text = text;
        }

        boolean is(String punct) {
            return kind == PUNCT && text.equals(punct);
        }

        boolean isWord(String word) {
            return kind == IDENT && text.equals(word);
        }

        /** True if this token ends an operand, so that a following "/" divides. */
        boolean endsOperand() {
            return kind == NUMBER || kind == STRING || kind == REGEX
                    || (kind == IDENT && REGEX_AFTER.indexOf(" " + text + " ") < 0)
                    || is(")") || is("]") || is("++") || is("--");
        }
    }

    private Token token(int i) {
        return i < tokens.size() ? (Token) tokens.get(i) : null;
    }

    private void tokenize() {
        int n = source.length();
        int line = 1;
        int i = 0;
        Token last = null;
        while (i < n) {
            char c = source.charAt(i);
            char next = i + 1 < n ? source.charAt(i + 1) : 0;
            if (c == '\n') {
                line++;
                i++;
                continue;
            }
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '/' && next == '/') {
                while (i < n && source.charAt(i) != '\n') {
                    i++;
                }
                continue;
            }
            if (c == '/' && next == '*') {
                int close = source.indexOf("*/", i + 2);
                if (close < 0) {
                    throw lexicalError("unterminated comment", line);
                }
                line += count(source, i, close);
                i = close + 2;
                continue;
            }
            int start = i;
            int kind;
            if (Character.isJavaIdentifierStart(c)) {
                while (i < n && Character.isJavaIdentifierPart(source.charAt(i))) {
                    i++;
                }
                kind = IDENT;
            } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(next))) {
                i++;
                while (i < n && (Character.isLetterOrDigit(source.charAt(i)) || source.charAt(i) == '.'
                        || ((source.charAt(i) == '+' || source.charAt(i) == '-')
                        && (source.charAt(i - 1) == 'e' || source.charAt(i - 1) == 'E')
                        && !source.startsWith("0x", start) && !source.startsWith("0X", start)))) {
                    i++;
                }
                kind = NUMBER;
            } else if (c == '"' || c == '\'') {
                i = skipQuoted(i, c, line, "string");
                kind = STRING;
            } else if (c == '/' && (last == null || !last.endsOperand())) {
                i = skipQuoted(i, '/', line, "regular expression");
                while (i < n && Character.isJavaIdentifierPart(source.charAt(i))) {
                    i++;
                }
                kind = REGEX;
            } else {
                i += (c == '+' || c == '-') && next == c ? 2 : 1;
                kind = PUNCT;
            }
            last = new Token(kind, start, i, line, source.substring(start, i));
            tokens.add(last);
        }
    }

    /** Skips a string or regular expression literal starting at i; returns the index after it. */
    private int skipQuoted(int i, char quote, int line, String what) {
        boolean inClass = false;
        for (i++; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '\n') {
                break;
            } else if (c == '\\') {
                i++;
            } else if (quote == '/' && c == '[') {
                inClass = true;
            } else if (quote == '/' && c == ']') {
                inClass = false;
            } else if (c == quote && !inClass) {
                return i + 1;
            }
        }
        throw lexicalError("unterminated " + what, line);
    }

    private static TokenMgrError lexicalError(String what, int line) {
        // JavaCC's token manager reports the column where lexing failed; this stub always reports
        // column 0, and the line is the one where the unterminated literal or comment began.
        return new TokenMgrError("Lexical error at line " + line + ", column 0: " + what);
    }

    private static int count(String s, int from, int to) {
        int lines = 0;
        for (int i = from; i < to; i++) {
            if (s.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }

    private void matchParentheses() {
        match = new int[tokens.size()];
        int[] open = new int[tokens.size()];
        int depth = 0;
        for (int i = 0; i < tokens.size(); i++) {
            match[i] = -1;
            if (token(i).is("(")) {
                open[depth++] = i;
            } else if (token(i).is(")") && depth > 0) {
                match[open[--depth]] = i;
            }
        }
    }

    /** Rewrites the tokens from..to (exclusive), whose text spans source[begin, end). */
    private String rewrite(int from, int to, int begin, int end) {
        StringBuffer out = new StringBuffer();
        int copied = begin;
        boolean newTarget = false;
        for (int i = from; i < to; i++) {
            Token t = token(i);
            Token name = i + 1 < to ? token(i + 1) : null;
            Token paren = i + 2 < to ? token(i + 2) : null;
            if (t.is(".") && name != null && name.kind == IDENT && paren != null && paren.is("(")
                    && !newTarget && match[i + 2] > 0 && match[i + 2] < to) {
                out.append(source, copied, t.start);
                String lines = newlines(count(source, t.start, paren.start));
                String function = name.text;
                if (AGGREGATES.indexOf(" " + function.toLowerCase(Locale.ENGLISH) + " ") >= 0) {
                    int close = match[i + 2];
                    out.append(".__fesiAggr(\"").append(function).append("\", this, function(__fesiScope){with(__fesiScope){return [")
                            .append(lines).append(rewrite(i + 3, close, paren.end, token(close).start)).append("];}})");
                    copied = token(close).end;
                    i = close;
                } else {
                    out.append(".__fesiCall(\"").append(function).append("\")").append(lines);
                    copied = paren.start;
                    i++;
                }
                continue;
            }
            // after "new", the dotted name up to "(" is the constructor, not a call
            if (t.isWord("new")) {
                newTarget = true;
            } else if (!(t.kind == IDENT || t.is("."))) {
                newTarget = false;
            }
        }
        out.append(source, copied, end);
        return out.toString();
    }

    private static String newlines(int count) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < count; i++) {
            b.append('\n');
        }
        return b.toString();
    }

    /** The functions declared at the top level of the program, in order. */
    private Vector functions() {
        Vector result = new Vector();
        int depth = 0;
        for (int i = 0; i < tokens.size(); i++) {
            Token t = token(i);
            if (t.is("{")) {
                depth++;
            } else if (t.is("}")) {
                depth--;
            } else if (depth == 0 && t.isWord("function") && token(i + 1) != null && token(i + 1).kind == IDENT
                    && token(i + 2) != null && token(i + 2).is("(")
                    && (i == 0 || token(i - 1).is(";") || token(i - 1).is("}") || token(i - 1).is(")"))) {
                Vector parameters = new Vector();
                for (int p = i + 3; p < tokens.size() && !token(p).is(")"); p++) {
                    if (token(p).kind == IDENT) {
                        parameters.addElement(token(p).text);
                    }
                }
                result.addElement(new ParsedFunctionInfo(token(i + 1).text, parameters, t.line));
            }
        }
        return result;
    }

    /** The names declared by var statements at the top level of the program. */
    private Vector variables() {
        Vector result = new Vector();
        int depth = 0;
        for (int i = 0; i < tokens.size(); i++) {
            Token t = token(i);
            if (t.is("{")) {
                depth++;
            } else if (t.is("}")) {
                depth--;
            } else if (depth == 0 && t.isWord("var")) {
                int level = 0;
                boolean expectName = true;
                for (int j = i + 1; j < tokens.size(); j++) {
                    Token v = token(j);
                    if (expectName && v.kind == IDENT) {
                        if (!result.contains(v.text)) {
                            result.addElement(v.text);
                        }
                        expectName = false;
                        continue;
                    }
                    if (v.is("(") || v.is("[") || v.is("{")) {
                        level++;
                    } else if (v.is(")") || v.is("]") || v.is("}")) {
                        if (--level < 0) {
                            break;
                        }
                    } else if (level == 0 && v.is(",")) {
                        expectName = true;
                    } else if (level == 0 && (v.is(";") || v.isWord("in")
                            || (v.kind != PUNCT && token(j - 1).endsOperand()))) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** Compiles the rewritten text with Rhino; a syntax error becomes a ParseException. */
    private static Script compile(String text) throws ParseException {
        final StringBuffer firstError = new StringBuffer();
        Context cx = RhinoBridge.enter();
        ErrorReporter previous = cx.setErrorReporter(new ErrorReporter() {
            public void warning(String message, String sourceName, int line, String lineSource, int column) {
            }

            public void error(String message, String sourceName, int line, String lineSource, int column) {
                if (firstError.length() == 0) {
                    firstError.append(message).append(" at line ").append(line).append(", column ").append(column);
                }
            }

            public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
                    int column) {
                error(message, sourceName, line, lineSource, column);
                return new EvaluatorException(firstError.toString());
            }
        });
        try {
            Script script = cx.compileReader(RhinoBridge.compileScope(), new StringReader(text), "script", 1, null);
            if (script == null || firstError.length() > 0) {
                // This ParseException carries only a message in Rhino's wording, without the
                // current token and expected-token sequences that FESI's generated parser fills
                // in.
                throw new ParseException(firstError.toString());
            }
            return script;
        } catch (EvaluatorException e) {
            throw new ParseException(firstError.length() > 0 ? firstError.toString() : e.getMessage());
        } catch (EcmaError e) {
            throw new ParseException(e.getMessage() + " at line " + e.getLineNumber() + ", column " + e.getColumnNumber());
        } catch (IOException e) {
            throw new ParseException(e.toString());
        } finally {
            cx.setErrorReporter(previous);
            Context.exit();
        }
    }
}
