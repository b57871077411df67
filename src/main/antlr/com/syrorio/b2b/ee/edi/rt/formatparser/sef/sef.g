header {
package com.syrorio.b2b.ee.edi.rt.formatparser.sef;

import com.syrorio.b2b.ee.edi.rt.formatparser.StructureElement;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
}

/**
 * Reads a SEF (Standard Exchange Format) file. The first transaction set of .SETS becomes the
 * root "Message" element; its segments get their data elements and composites from .SEGS,
 * .COMS and .ELMS. .CODES and the syntax rules of .SEGS/.COMS are kept in lists; .TEXT,
 * .PRIVATE and other sections are skipped.
 */
class SEFFormatParser extends Parser;
options {
    importVocab = SEF;
    exportVocab = SEFFormatParser;
    k = 2;
}
{
    private StructureElement mRoot = null;
    private Vector mErrors = new Vector();
    private HashMap mSegs = new HashMap();      // segment id -> Vector of String[]{id, req, repeat}
    private HashMap mComs = new HashMap();      // composite id -> Vector of String[]{id, req, repeat}
    private HashMap mElms = new HashMap();      // element id -> String[]{type, min, max}
    private HashMap mCodes = new HashMap();     // element id -> its codes, comma separated
    private HashMap mSyntax = new HashMap();    // segment or composite id -> its rules, one after the other
    private String mStandard = "", mVersion = "", mRelease = "";
    private int mGroups = 0;

    public StructureElement getRoot() { return mRoot; }
    public Enumeration getErrorList() { return mErrors.elements(); }
    public HashMap getCodesList() { return mCodes; }
    public HashMap getSyntaxList() { return mSyntax; }

    public void reportError(RecognitionException ex) { mErrors.add(ex.toString()); }
    public void reportError(String s) { mErrors.add(s); }

    /** Skips tokens up to a '.' that starts a line (followed by aKeyword if not 0). */
    private void skipSection(int aKeyword) throws TokenStreamException {
        boolean bol = false;
        while (LA(1) != EOF && !(bol && LA(1) == DOT && (aKeyword == 0 || LA(2) == aKeyword))) {
            bol = LA(1) == SINGLE_NEWLINE;
            consume();
        }
    }

    private static int repeat(String s, int dflt) {
        if (s == null || s.length() == 0) return dflt;
        if (s.startsWith(">")) return StructureElement.INFINITE_REPEAT;
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    private static int req(String s) { return "M".equals(s) ? 1 : 0; }

    private void addRule(String aId, String aRule) {
        String v = (String) mSyntax.get(aId);
        mSyntax.put(aId, v == null ? aRule : v + aRule);
    }

    /** Gives each segment of the tree its data elements and composites. */
    private void fillSegments(StructureElement aParent) {
        if (aParent.children == null) return;
        for (int i = 0; i < aParent.children.size(); i++) {
            StructureElement se = (StructureElement) aParent.children.elementAt(i);
            if (se.elementType.equals("SegmentGroup")) fillSegments(se);
            else if (mSegs.get(se.name) == null) reportError("segment " + se.name + " is not defined in .SEGS");
            else addElements(se, (Vector) mSegs.get(se.name));
        }
    }

    private void addElements(StructureElement aParent, Vector aRefs) {
        for (int i = 0; i < aRefs.size(); i++) {
            String[] ref = (String[]) aRefs.elementAt(i);
            StructureElement se = new StructureElement(ref[0]);
            se.minRepeat = req(ref[1]);
            se.maxRepeat = repeat(ref[2], 1);
            if (mComs.get(ref[0]) != null && aParent.elementType.equals("Segment")) {
                se.elementType = "DataElementGroup";
                addElements(se, (Vector) mComs.get(ref[0]));
            } else {
                se.elementType = "DataElement";
                String[] elm = (String[]) mElms.get(ref[0]);
                if (elm == null) reportError("element " + ref[0] + " is not defined in .ELMS");
                else {
                    se.type = elm[0];
                    se.minLength = repeat(elm[1], 0);
                    se.maxLength = repeat(elm[2], 0);
                }
            }
            aParent.addChild(se);
        }
    }
}

format
    :   ( options { greedy = true; } : SINGLE_NEWLINE | section )* EOF
        {
            if (mRoot == null) {
                reportError("no transaction set in .SETS");
                mRoot = new StructureElement(StructureElement.ROOT);
                mRoot.elementType = "Message";
                mRoot.children = new Vector();
            }
            mRoot.standard = mStandard;
            mRoot.version = mVersion;
            mRoot.release = mRelease;
            fillSegments(mRoot);
        }
    ;

section
    :   DOT
        (   "INI" ( options { greedy = true; } : SINGLE_NEWLINE )+ ini
        |   "SETS" ( options { greedy = true; } : SINGLE_NEWLINE | setDef )*
        |   "SEGS" ( options { greedy = true; } : SINGLE_NEWLINE | segDef[mSegs] )*
        |   "COMS" ( options { greedy = true; } : SINGLE_NEWLINE | segDef[mComs] )*
        |   "ELMS" ( options { greedy = true; } : SINGLE_NEWLINE | elmDef )*
        |   "CODES" ( options { greedy = true; } : SINGLE_NEWLINE | codeDef )*
        |   "PRIVATE" { skipSection(LITERAL_PUBLIC); }
        |   ( "VER" | "PUBLIC" | "STD" | "TEXT" | "VALREFS" | TOKEN ) { skipSection(0); }
        )
    ;

// name,,version release industry,agency,standard,title
ini
{ Vector f = new Vector(); String s = ""; int end = 0; }
    :   ( options { greedy = true; } :
            COMMA { f.add(s); s = ""; }
        |   t:~( COMMA | SINGLE_NEWLINE )
            {
                s += (s.length() > 0 && t.getColumn() > end ? " " : "") + t.getText();
                end = t.getColumn() + t.getText().length();
            }
        )*
        {
            f.add(s);
            String[] vr = f.size() > 2 ? ((String) f.elementAt(2)).split(" ") : new String[0];
            if (vr.length > 0) mVersion = vr[0];
            if (vr.length > 1) mRelease = vr[1];
            if (f.size() > 4) mStandard = (String) f.elementAt(4);
        }
    ;

// a name; the section keywords may be names too
word returns [String s = null]
    :   { s = LT(1).getText(); }
        (   TOKEN | "VER" | "INI" | "PRIVATE" | "PUBLIC" | "STD" | "SETS" | "SEGS" | "COMS" | "ELMS"
        |   "CODES" | "TEXT" | "VALREFS" )
    ;

// usage markers in front of an id (not used, must use, recommended, ...)
usage
    :   DOT | EXCLA | DOLLAR | MINUS | AND | HASH | QUESTION
    ;

// ordinal, position and mask after an id
position
    :   ( TIMES | AT | SEMICOLON ) word
    ;

// [id,requirement,repeat]
ref returns [String[] r = null]
{ String id, q = "", n = "", g = ""; }
    :   LBRACKET ( usage )? id=word ( position )*
        ( COMMA ( q=word )? ( COMMA ( ( GT { g = ">"; } )? n=word )? )? )?
        RBRACKET
        { r = new String[] { id, q, g + n }; }
    ;

// the first transaction set is the message
setDef
{ String id; StructureElement msg = new StructureElement(StructureElement.ROOT); }
    :   id=word EQUAL
        {
            msg.elementType = "Message";
            msg.messageName = id;
            msg.children = new Vector();
            if (mRoot == null) mRoot = msg;
        }
        ( setItem[msg] )*
    ;

setItem[StructureElement aParent]
{ String[] r; }
    :   HUETCHEN
    |   PLUS word
    |   r=ref
        {
            if (r == null) return;
            StructureElement seg = new StructureElement(r[0]);
            seg.elementType = "Segment";
            seg.identifier = r[0];
            seg.minRepeat = req(r[1]);
            seg.maxRepeat = repeat(r[2], 1);
            aParent.addChild(seg);
        }
    |   loop[aParent]
    ;

// {loop id:repeat ...}
loop[StructureElement aParent]
{ String id = null; String max = null; String g = ""; StructureElement sg = new StructureElement(""); }
    :   LBRACE ( usage )? ( id=word )? ( COLON ( GT { g = ">"; } )? max=word )?
        {
            mGroups++;
            sg.name = id != null ? id : String.valueOf(mGroups);
            sg.elementType = "SegmentGroup";
            sg.maxRepeat = repeat(max == null ? null : g + max, 1);
        }
        ( setItem[sg] )*
        RBRACE
        {
            if (sg.children != null) sg.minRepeat = ((StructureElement) sg.children.elementAt(0)).minRepeat;
            aParent.addChild(sg);
        }
    ;

// id=[ref][ref]...+rule
segDef[HashMap aMap]
{ String id; String[] r; String rule; Vector refs = new Vector(); }
    :   id=word ( position )* EQUAL
        ( options { greedy = true; } :
            r=ref { if (r != null) refs.add(r); }
        |   PLUS
        |   rule=word { addRule(id, rule); }
        )*
        { if (aMap.get(id) == null) aMap.put(id, refs); }
    ;

// id=type,min,max
elmDef
{ String id; String[] f = { "", "", "" }; int i = 0; }
    :   id=word EQUAL
        ( options { greedy = true; } :
            COMMA { i++; }
        |   t:~( COMMA | SINGLE_NEWLINE ) { if (i < 3) f[i] += t.getText(); }
        )*
        { mElms.put(id, f); }
    ;

// id=code,code,...
codeDef
{ String id; String s = ""; }
    :   id=word EQUAL
        ( options { greedy = true; } :
            COMMA { s += ","; }
        |   t:~( COMMA | SINGLE_NEWLINE ) { s += t.getText(); }
        )*
        { mCodes.put(id, s); }
    ;

class SEFLexer extends Lexer;
options {
    k = 1;
    charVocabulary = '\u0003'..'\u00FF';
    testLiterals = false;
}

DOT         : '.' ;
LBRACE      : '{' ;
RBRACE      : '}' ;
PLUS        : '+' ;
COMMA       : ',' ;
HASH        : '#' ;
PIPE        : '|' ;
PERCENT     : '%' ;
TILDE       : '~' ;
BS          : '\\' ;
LPAREN      : '(' ;
RPAREN      : ')' ;
QUOTE       : '"' ;
APOS        : '\'' ;
AT          : '@' ;
COLON       : ':' ;
TIMES       : '*' ;
MINUS       : '-' ;
EQUAL       : '=' ;
HUETCHEN    : '^' ;
SEMICOLON   : ';' ;
LBRACKET    : '[' ;
RBRACKET    : ']' ;
GT          : '>' ;
EXCLA       : '!' ;
AND         : '&' ;
QUESTION    : '?' ;
DOLLAR      : '$' ;
LT          : '<' ;

WS
    :   ( ' ' | '\t' | '\f' )+ { $setType(Token.SKIP); }
    ;

SINGLE_NEWLINE
    :   ( '\r' ( options { greedy = true; } : '\n' )? | '\n' ) { newline(); }
    ;

TOKEN
options { testLiterals = true; }
    :   ( ~( '.' | '{' | '}' | '+' | ',' | '#' | '|' | '%' | '~' | '\\' | '(' | ')' | '"' | '\''
           | '@' | ':' | '*' | '-' | '=' | '^' | ';' | '[' | ']' | '>' | '!' | '&' | '?' | '$'
           | '<' | ' ' | '\t' | '\f' | '\r' | '\n' ) )+
    ;
