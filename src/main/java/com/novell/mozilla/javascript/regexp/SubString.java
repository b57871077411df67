package com.novell.mozilla.javascript.regexp;

/**
 * A SubString represents a section of a larger string.  We use this
 * file class to avoid copying strings unncessarily.
 *
 */
class SubString
{

  public SubString()
  {
  }

  public SubString(String source)
  {
    // The whole source is covered, so index plus length must stay within charArray.
    index=0;
    charArray=source.toCharArray();
    length=source.length();
  }

  public String toString()
  {
    // Default-constructed instances such as emptySubString have no array and print as empty.
    if (charArray == null) return "";
    return new String(charArray,index,length);
  }

  final static SubString emptySubString = new SubString();
  char[] charArray;
  int index;
  int length;
}
