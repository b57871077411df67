/*
 * Keeps a character translation table in two hashtables, one mapping original codes to translated
 * codes and one mapping back, so lookups work in both directions. A character with no entry
 * translates to itself. InitXltTables replaces both tables from a string of code pairs.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.MCLANG;

import java.util.Hashtable;

/**
	Manages translation tables for CTC DISPLAY5250 data.
*/
public class BASDCXLT
{
  private Hashtable Translations;
  private Hashtable Originals;
  private MCLANG MC;

  public BASDCXLT(MCLANG m)
  {
	MC = m;
	InitHashtables();
  }

  public void AddXltChar(int o, int t)	//	no two different adds should produce the same 't' cf removexlt
  {
	Translations.put(new Integer(o), new Integer(t));
	Originals.put(new Integer(t), new Integer(o));
  }

  private char GetCharFromTable(char c, Hashtable t)
  {
	Integer i = (Integer)t.get(new Integer((int)c));
	if(i != null)
		return (char)i.intValue();
	else
		return c;
  }

  public char GetOrigChar(char c)
  {
	return GetCharFromTable(c, Originals);
  }

  public char GetXltChar(char c)
  {
	return GetCharFromTable(c, Translations);
  }

  private void InitHashtables()
  {
	Originals = null;
	Translations = null;
	Originals = new Hashtable();
	Translations = new Hashtable();
  }

  //	table string: pairs of 3-digit codes, original then translation
  public void InitXltTables(String s)
  {
	// Starting over discards all earlier pairs.
	InitHashtables();

	String o2, t2;
	int i = 0;

	// Example: "065193066194" maps 65 to 193 and 66 to 194; a trailing piece shorter than six
	// characters is ignored, and the first non-numeric code ends parsing while earlier pairs are
	// kept.
	while (i+6 <= s.length()) {
	  o2 = s.substring(i, i+3);
	  i += 3;
	  t2 = s.substring(i, i+3);
	  i += 3;
	  try {
		  UpdateXLTTables(Integer.parseInt(o2), Integer.parseInt(t2));
	  }
	  catch (NumberFormatException e) {
		i = s.length();
	  }
	}
  }

  public void RemoveXltChar(int o)
  {
	// When o has no translation, t equals o, so the reverse entry keyed by o itself is removed.
	char t = GetXltChar((char)o);
	Translations.remove( new Integer(o) );
	Originals.remove( new Integer(t) );
  }

  public boolean UpdateXLTTables(int A, int B)
  {
	// Codes of 256 or above are rejected and leave the tables unchanged.
	if(A >= 256 || B >= 256)
		return false;
	AddXltChar (A, B);
	return true;
  }

  public void dispose()
  {
  }

}
