/*
 * Declares the integer codes that name SEF token kinds: punctuation such as DOT, LBRACE and PIPE,
 * section keywords such as LITERAL_SETS and LITERAL_SEGS, whitespace and end of input.
 */
package com.syrorio.b2b.ee.edi.rt.formatparser.sef;

public interface SEFFormatParserTokenTypes {
  /**
   * Each name has its own value, from 1 to 47, and 2 is not assigned, so codes can be compared
   * with == but not used as a dense index from 0.
   */
  int EOF = 1;
  int NULL_TREE_LOOKAHEAD = 3;
  int DOT = 4;
  int LITERAL_VER = 5;
  int SINGLE_NEWLINE = 6;
  int LBRACE = 7;
  int RBRACE = 8;
  int PLUS = 9;
  int COMMA = 10;
  int TOKEN = 11;
  int HASH = 12;
  int PIPE = 13;
  int PERCENT = 14;
  int TILDE = 15;
  int BS = 16;
  int LPAREN = 17;
  int RPAREN = 18;
  int QUOTE = 19;
  int APOS = 20;
  int AT = 21;
  int COLON = 22;
  int TIMES = 23;
  int MINUS = 24;
  int LITERAL_INI = 25;
  int LITERAL_PRIVATE = 26;
  int LITERAL_PUBLIC = 27;
  int LITERAL_STD = 28;
  int LITERAL_SETS = 29;
  int LITERAL_SEGS = 30;
  int LITERAL_COMS = 31;
  int LITERAL_ELMS = 32;
  int LITERAL_CODES = 33;
  int LITERAL_TEXT = 34;
  int LITERAL_VALREFS = 35;
  int EQUAL = 36;
  int HUETCHEN = 37;
  int SEMICOLON = 38;
  int LBRACKET = 39;
  int RBRACKET = 40;
  int GT = 41;
  int EXCLA = 42;
  int AND = 43;
  int WS = 44;
  int QUESTION = 45;
  int DOLLAR = 46;
  int LT = 47;
}
