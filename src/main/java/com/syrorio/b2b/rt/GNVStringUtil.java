package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is for manipulating strings 
 */
public class GNVStringUtil {
    /** Bold tags for descriptions */
    public static String msStartBoldTag = "<B>";
    /** Bold tags for descriptions */
    public static String msEndBoldTag = "</B>";

    /** Italic tags for descriptions */
    public static String msStartItalicTag = "<I>";
    /** Italic tags for descriptions */
    public static String msEndItalicTag = "</I>";

    /**
     * Offset of the most recent match found by replaceFirstText or removeFirstText, or -1 before
     * any match. It is per instance, so only the instance methods use it.
     */
    private int miFindPos = -1;
    /**
     * Default word delimiters for the whole-word checks and for pullWord. Space and tab also end a
     * word here, so a word never runs past the blank that follows it.
     */
    private static final String msDelimiter = " \t\n\r,<>();./";
    private static char[] delimiters = msDelimiter.toCharArray();
    private int mFitChars;
    private static String msFormat = "EEE MMM dd HH:mm:ss zzz yyyy";
    /**
     * A single shared formatter. SimpleDateFormat is not thread-safe, so concurrent calls to
     * getDateString or getDate share its mutable state.
     */
    private static SimpleDateFormat mFormatter = null;
    static {
        // The cast assumes the default locale's date instance is a SimpleDateFormat. The pattern
        // applied next replaces the locale style, so getDateString and getDate use the same fixed
        // layout.
        DateFormat format = DateFormat.getDateInstance();
        mFormatter = (SimpleDateFormat) format;
        mFormatter.applyPattern(msFormat);
    }

	/**
	 * Get the default delimiters
	 * @return String of delimiters
	 */
	public static final String getDefaultDelimiters() {
		return msDelimiter;	
	}

	/**
	 * Return date to be displayed in interface, format of date parameter
	 * @param aDate Date
	 * @return String date
	 */
	public static String getDateString(Date aDate) {
		return mFormatter.format(aDate);
	}

        /**
         * The string must conform to that returned by a call to
         * getDateString()
         * @param asDateString String
         * @return Date
         */
    public static Date getDate(String asDateString) throws GNVException {
        Date lDate = null;
        try {
            // parse reads from the start of the string and may stop before its end, so trailing
            // text after a valid date is accepted.
            lDate = mFormatter.parse(asDateString);
        } catch (ParseException pex) {
        	throw new GNVException("rt000701");
        }
        return lDate;
    }

/**
 * replace all occurences of specified text in source code by new text
 * @param aSource a StringBuffer for source code
 * @param textToReplace a String containing text to be replaces
 * @param newText a String containing new text 
 * @return StringBuffer with all replacements
 */

/**
 * Replaces every occurrence of textToReplace in the string.
 */
public static String replace(String asSource, String textToReplace, String newText) {
  return replaceText(new StringBuffer(asSource), textToReplace, newText).toString();
}

static public StringBuffer replaceText (StringBuffer aSource, String textToReplace, String newText) {
  String src = new String(aSource);
  StringBuffer line = new StringBuffer();
  int initPos = 0;
  int startSearch = 0;
  int textLength = textToReplace.length();
  int posOfText;
  boolean textFound = true;
  // An empty source or empty search text returns the caller's own buffer, not a new one. With an
  // empty search text, indexOf would match at every position and the loop would never advance.
  if ((aSource.length() == 0)||(textLength == 0)) return aSource;
  do {
    if ((posOfText = src.indexOf(textToReplace,startSearch)) >= 0) {
      line.append(src.substring(initPos,posOfText));
        line.append(newText);
      // Searching resumes after the match, so replaced text is never searched again. Replacing "a"
      // with "aa" in "aaa" gives "aaaaaa".
      startSearch = posOfText+textLength; 
      initPos = posOfText + textLength; 
    }
    else textFound = false;
  } while (textFound);
  // startSearch equals initPos here, so this appends the tail after the last match.
  line.append(src.substring(startSearch));
  return line;
}


/**
 * replace first occurence of specified text in source code by new text
 * @param aSource a StringBuffer for source code
 * @param textToReplace a String containing text to be replaces
 * @param newText a String containing new text 
 * @return StringBuffer with the replacement
 */

public StringBuffer replaceFirstText (StringBuffer aSource, String textToReplace, String newText) {
  String src = new String(aSource);
  StringBuffer line = new StringBuffer();
  int posOfText;
  int textLength = textToReplace.length();
  if ((aSource.length() == 0)||(textLength == 0)) return aSource;
  if ((posOfText = src.indexOf(textToReplace)) >= 0) {
          // The match offset refers to the source buffer before replacement.
          // transformStringToBoldTags resumes its tag search from this offset.
          setFindPos(posOfText);
    if (posOfText > 0) line.append(src.substring(0,posOfText));
        line.append(newText);
    line.append(src.substring(posOfText+textLength));
  }
  else line.append(src);
  return line;
}

/**
 * replaces all occurences of specified text in source code by new text
 * according to the criterias (case and whole word characteristics)
 * using default word delimiters
 * @param source a StringBuffer for source code
 * @param textToReplace a String containing text to be replaces
 * @param newText a String containing new text 
 * @param abIgnoreCase true if replacement is case insensitive, false otherwise
 * @param abWholeWord true if only whole word replacement needed, false otherwise 
 * @return StringBuffer with all replacements
 */
static public StringBuffer replaceTextByCriteria (StringBuffer source, String textToReplace,
                                                  String newText, boolean abIgnoreCase, boolean abWholeWord) {
  
        return replaceTextByCriteria(source,textToReplace,newText,msDelimiter,abIgnoreCase,abWholeWord);
}

/**
 * replaces all occurences of specified text in source code by new text
 * according to the criterias (case and whole word characteristics)
 * @param source a StringBuffer for source code
 * @param textToReplace a String containing text to be replaces
 * @param newText a String containing new text 
 * @param asDelimiters List of delimiters to use
 * @param abIgnoreCase true if replacement is case insensitive, false otherwise
 * @param abWholeWord true if only whole word replacement needed, false otherwise 
 * @return StringBuffer with all replacements
 */
static public StringBuffer replaceTextByCriteria (StringBuffer source, String textToReplace,
                                                  String newText, String asDelimiters,
                                                  boolean abIgnoreCase, boolean abWholeWord) {
  
  String copy = new String(source);
  String txt;
  String src;
  StringBuffer line = new StringBuffer();
  int initPos = 0;
  int startSearch = 0;
  int textLength = textToReplace.length();
  int posOfText;
  boolean textFound = true;
  // When nothing is replaced, this returns the same buffer instance; otherwise the result is a new
  // buffer.
  if ((source.length() == 0)||(textLength == 0)) return source;
  if (abIgnoreCase) {
    // Both strings are lowercased so matching ignores case, but the output is copied from the
    // original-case text. The match offsets are taken from the lowered copy, so they assume
    // lowercasing keeps the string length.
    src = copy.toLowerCase();
    txt = textToReplace.toLowerCase();
  }
  else {
    src = copy;
    txt = textToReplace;
  }
  do {
    // A match that fails the whole-word test is skipped and the search goes on after it. For
    // "cat cats cat" with whole-word on, both whole "cat" words are replaced.
    if ((posOfText = src.indexOf(txt,startSearch)) >= 0) {
      if (evaluateDelimiters(src,txt,posOfText,asDelimiters,abWholeWord)) {
        line.append(copy.substring(initPos,posOfText));
        line.append(newText);
        // textLength is the length of the original search text, used for the lowered copy as well.
        startSearch = posOfText+textLength; 
        initPos = posOfText + textLength; 
      }
      else startSearch = posOfText+1;
    }
    else textFound = false;
  } while (textFound);
  line.append(copy.substring(initPos));
  return line;
}

/**
 * replaces first occurence of specified text in source code by new text
 * according to the criterias (case and whole word characteristics)
 * @param source a StringBuffer for source code
 * @param textToReplace a String containing text to be replaces
 * @param newText a String containing new text 
 * @param abIgnoreCase true if replacement is case insensitive, false otherwise
 * @param abWholeWord true if only whole word replacement needed, false otherwise 
 * @return StringBuffer with the replacement
 */
static public StringBuffer replaceFirstTextByCriteria (StringBuffer source, String textToReplace,
                                                       String newText, boolean abIgnoreCase, boolean abWholeWord) {
  
        return replaceFirstTextByCriteria(source,textToReplace,newText,msDelimiter,abIgnoreCase,abWholeWord);
}

/**
 * replaces first occurence of specified text in source code by new text
 * according to the criterias (case and whole word characteristics)
 * @param source a StringBuffer for source code
 * @param textToReplace a String containing text to be replaces
 * @param newText a String containing new text 
 * @param asDelimiters List of delimiters to use
 * @param abIgnoreCase true if replacement is case insensitive, false otherwise
 * @param abWholeWord true if only whole word replacement needed, false otherwise 
 * @return StringBuffer with the replacement
 */
static public StringBuffer replaceFirstTextByCriteria (StringBuffer source, String textToReplace,
                                                       String newText, String asDelimiters,
                                                  boolean abIgnoreCase, boolean abWholeWord) {
  
  String copy = new String(source);
  String txt;
  String src;
  StringBuffer line = new StringBuffer();
  int posOfText;
  boolean textFound = true;
  int textLength = textToReplace.length();
  if ((source.length() == 0)||(textLength == 0)) return source;
  if (abIgnoreCase) {
    src = copy.toLowerCase();
    txt = textToReplace.toLowerCase();
  }
  else {
    src = copy;
    txt = textToReplace;
  }
  // Occurrences that are not whole words are skipped; the first one that passes is replaced.
  posOfText = src.indexOf(txt);
  while ((posOfText >= 0)&&!evaluateDelimiters(src,txt,posOfText,asDelimiters,abWholeWord))
    posOfText = src.indexOf(txt,posOfText+1);
  if (posOfText >= 0) {
    if (posOfText > 0) line.append(copy.substring(0,posOfText));
    line.append(newText);
    line.append(copy.substring(posOfText+textLength));
  }
  else {
    textFound = false;
    line.append(copy);
  }
  return line;
}

/**
 * eliminates all tabs from source code. 3 spaces replace each tab. 
 * @param source a StringBuffer for source code
 * @return StringBuffer with new spaces only,
 */

static public StringBuffer expandTabs (StringBuffer source) {
  StringBuffer line = new StringBuffer();
  String src = new String(source);
  if (source.length() == 0) {
        return source;
  }
  else {
    for (int i = 0; i < source.length(); i++) {
        // Each tab becomes exactly three spaces, whatever its column, so tab-stop alignment is not
        // kept.
        if (src.charAt(i) == '\t') line.append("   ");
        else line.append(src.charAt(i));
    }
    return line;
  }
}


/**
 * Pulls word from specified index.
 * @param aSource a String from which word should be retrieved
 * @param aIndex a starting search index
 * @return String pulled word 
 */

static public String pullWord(String aSource, int aIndex) {
  boolean startSpace = true;
  int curIndex = aIndex;
  String lWord = new String();
  int pos, minPos;

  if (aSource.length() == 0) return "";
  // An index equal to the length is allowed and gives an empty word, because the whitespace loop
  // and the delimiter scan find nothing.
  if ((aIndex < 0)||(aIndex > aSource.length())) {
          System.err.println("Wrong value of start index for pulling word: "+String.valueOf(aIndex));
    return "";
  }

  while(startSpace && curIndex < aSource.length()) {
    char curChar = aSource.charAt(curIndex);
        // Only spaces and tabs before the word are skipped. A leading newline or comma stays at
        // curIndex and is returned as part of the word.
        if ((curChar == ' ')||(curChar == '\t')) curIndex++;
    else startSpace = false;
  }
  minPos = aSource.length();
  //now look for the first occurence of any delimiter
  for (int i = 0; i < delimiters.length; i++) {
    // Strict > ignores a delimiter at curIndex itself. For "(abc)" starting at 0, the result is
    // "(abc" and not "".
    if (((pos = aSource.indexOf(delimiters[i],curIndex)) > curIndex)&&
        (pos < minPos)) minPos = pos;
  }
  return aSource.substring(curIndex,minPos);
}
/**
 * Pulls paramters values according to a specified parm tag and
 * parameter name. The syntax is tag_parameter = value according to regular
 * syntax rules for parameters in structure definition
 * @param aTag a String contaning whole tag to pull parameters for
 * @param aParam a parameter name
 * @return String parameter value or empty String if not found or 
 * there is no value 
*/
static public String pullParam(String aTag, String aParam) {
  int pos, pos1;
  String value;
  if ((aTag.length() == 0)||(aParam.length() == 0)) return "";
  // The parameter name is found case-insensitively anywhere in the tag, even inside another word.
  // "Bold" also matches "NotBold=".
  if ((pos = aTag.toLowerCase().indexOf(aParam.toLowerCase())) >= 0) {
    // The "=" is the first one after the name. Text between the name and the "=" is not checked.
    if ((pos1 = aTag.indexOf("=",pos+1)) > 0) {
      // The value ends at the first default delimiter, so quoted or multi-word values are cut
      // short.
      value = pullWord(aTag,pos1+1);
      if (value.equals("")) System.err.println("Not defined value for parameter "+aParam+
                                               " in string "+aTag);
      return value;
      
    }
    else {
      System.err.println("Wrong syntax for parameter "+aParam+
                                               " in string "+aTag);
      return "";
    }
    
  }
  else return "";
}
/**
 * Pulls paramters values according to a specified parm tag and
 * parameter name. The syntax is tag_parameter = value according to regular
 * syntax rules for parameters in structure definition
 * @param aTag a String contaning whole tag to pull parameters for
 * @param aParam a parameter name
 * @return String parameter value or empty String if not found or 
 * there is no value 
*/
static public String pullDescription(String aTag, String aParam) {
  int pos, pos1;
  String value;
  if ((aTag.length() == 0)||(aParam.length() == 0)) return "";
  // Identical logic to pullParam.
  if ((pos = aTag.toLowerCase().indexOf(aParam.toLowerCase())) >= 0) {
    if ((pos1 = aTag.indexOf("=",pos+1)) > 0) {
      value = pullWord(aTag,pos1+1);
      if (value.equals("")) System.err.println("Not defined value for parameter "+aParam+
                                               " in string "+aTag);
      return value;
      
    }
    else {
      System.err.println("Wrong syntax for parameter "+aParam+
                                               " in string "+aTag);
      return "";
    }
    
  }
  else return "";
}

/**
 * Pulls tags from a specified search index
 * @param aSource a Sring to retrieve tag from
 * @param aTag a tagname to search for
 * @param aIndex a starting search index
 * @return Tag pulled
 **/
static public String pullTag(String aSource, String aTag, int aIndex) {
  int pos,pos1;
  
  if ((aSource.length() == 0)||(aTag.length() == 0)) return "";
  if ((aIndex < 0)||(aIndex > aSource.length())) {
          System.err.println("Wrong value of start index for tag search: "+String.valueOf(aIndex));
    return "";
  }  
  // This is a prefix match, so "PROPERTY" also matches "<PROPERTYX". The tag ends at the first
  // ">", even one inside an attribute value.
  if ((pos = aSource.indexOf("<"+String.valueOf(aTag),aIndex)) >= 0) {
    if ((pos1 = aSource.indexOf(">",pos+1)) > 0) {
      return aSource.substring(pos,pos1+1);
    }
    else {
           System.err.println("No end bracket found for tag "+aTag+" in string "+aSource);
     return "";
    }

  }
  else return "";
}


/**
 * remove all occurences of specified text from source code
 * @param aSource a StringBuffer for source code
 * @param textToRemove a String containing text to be removed
 * @return StringBuffer with all removals
 */

static public StringBuffer removeText (StringBuffer aSource, String textToRemove) {
  String src = new String(aSource);
  StringBuffer line = new StringBuffer();
  int initPos = 0;
  int startSearch = 0;
  int textLength = textToRemove.length();
  int posOfText;
  boolean textFound = true;
  if ((aSource.length() == 0)||(textLength == 0)) return aSource;
  do {
    // This is the same non-overlapping scan as replaceText, with nothing inserted. Removing "aa"
    // from "aaa" leaves "a".
    if ((posOfText = src.indexOf(textToRemove,startSearch)) >= 0) {
            line.append(src.substring(initPos,posOfText));
      startSearch = posOfText+textLength; 
      initPos = posOfText + textLength; 
    }
    else textFound = false;
  } while (textFound);
  line.append(src.substring(startSearch));
  return line;
}

/**
 *Remove the first occurence of specified text from source code
 * @param aSource a StringBuffer for source code
 * @param textToRemove a String containing text to be removed
 * @return StringBuffer with the removal
 */

public StringBuffer removeFirstText (StringBuffer aSource, String textToRemove) {
  String src = new String(aSource);
  StringBuffer line = new StringBuffer();
  int posOfText;
  int textLength = textToRemove.length();
  if ((aSource.length() == 0)||(textLength == 0)) return aSource;
  if ((posOfText = src.indexOf(textToRemove)) >= 0) {
          // Records where the removed text began, in the buffer before removal.
          setFindPos(posOfText);
    if (posOfText > 0) line.append(src.substring(0,posOfText));
    line.append(src.substring(posOfText+textLength));
  }
  else line.append(src);
  return line;

}


/**
 * repeat a string 
 * repeatNo string repeated
 * @return String with the repeated text
 */

public static String repeatStr(String str, int repeatNo) {

StringBuffer formed = new StringBuffer();

// A zero or negative count gives "".
for (int i=0; i<repeatNo; i++) {

formed.append(str);

}

return formed.toString();

}


/**
 * Checks if specified text in source code is surrounded by delimiters or it's end or beginnig
 * of string according to the criterias (whole word characteristics)
 * using default word delimiters to be used in search
 * @param aSource a String for source code
 * @param aSearch a String to be searched for
 * @param textPos start position
 * @param abWholeWord true if only whole word replacement needed, false otherwise 
 * @return true if at the beginning, end or delimiters are on all sides of string
 */
static public boolean evaluateDelimiters (String aSource, String aSearch, int textPos, boolean abWholeWord) {
 
  return evaluateDelimiters (aSource,aSearch,textPos,msDelimiter,abWholeWord);

}

/**
 * Checks if specified text in source code is surrounded by delimiters or it's end or beginnig
 * of string according to the criterias (whole word characteristics)
 * @param aSource a String for source code
 * @param aSearch a String to be searched for
 * @param textPos start position
 * @param abWholeWord true if only whole word replacement needed, false otherwise 
 * @return true if at the beginning, end or delimiters are on all sides of string
 */
static public boolean evaluateDelimiters (String aSource, String aSearch,
                                          int textPos, String asDelimiters, boolean abWholeWord) {
 
  int textLen = aSearch.length();
  int srcLen = aSource.length();
  char lcChar;
  boolean startDelimOK = false;
  boolean endDelimOK = false;
  if (!abWholeWord) return true;

  // Each side passes if the match touches the string edge or sits next to a delimiter. Both sides
  // must pass.
  if (textPos == 0) startDelimOK = true;
  else {
    lcChar = aSource.charAt(textPos-1);
    if (asDelimiters.indexOf(lcChar) >= 0) startDelimOK = true;
  }
  if ((textPos+textLen) == srcLen) endDelimOK = true;
  else {
    lcChar = aSource.charAt(textPos+textLen);
    if (asDelimiters.indexOf(lcChar) >= 0) endDelimOK = true;
  }
    
  return (startDelimOK &&endDelimOK);
}

/**
 * Gets information description from the action
 * and removes all tags from string
 * @param aAction action to retrieve data for
 * @return String containing description
 * @see IGNVGemAction
 */
public static String getActionDescriptionNoFormat(IGNVGemAction aAction) {
  if (aAction == null) return "";
  StringBuffer lsDesc;
  lsDesc = new StringBuffer(aAction.getDescription());
  // End tags are removed first. Each opening PROPERTY tag is then found and all its copies are
  // removed, until none remain.
  lsDesc = removeText(lsDesc,GNVStringUtil.msStartBoldTag);
  lsDesc = removeText(lsDesc,GNVStringUtil.msEndBoldTag);
  lsDesc = removeText(lsDesc,"</PROPERTY>");
  boolean tagFound = true;
  // The loop ends because every pass removes at least the tag it found. A "<PROPERTY" with no
  // closing ">" makes pullTag return "", which also ends the loop.
  while (tagFound) {
    String lsTag = pullTag(lsDesc.toString(),"PROPERTY",0);
    if (lsTag.equals("")) tagFound = false;
    else lsDesc = removeText(lsDesc,lsTag);
  }
  return lsDesc.toString();
}
/**
 * Removes all bold and PROPERTY tags from string
 * @param asText String description
 */
public static String removeBoldAndPropertyTags (String asText) {
  StringBuffer lsDesc;
  lsDesc = new StringBuffer(asText);
  lsDesc = removeText(lsDesc,GNVStringUtil.msStartBoldTag);
  lsDesc = removeText(lsDesc,GNVStringUtil.msEndBoldTag);
  lsDesc = removeText(lsDesc,"</PROPERTY>");
  boolean tagFound = true;
  while (tagFound) {
    String lsTag = pullTag(lsDesc.toString(),"PROPERTY",0);
    if (lsTag.equals("")) tagFound = false;
    else lsDesc = removeText(lsDesc,lsTag);
  }
  return lsDesc.toString();
}

/**
 * Transforms PROPERTY tags of the string to B tags,
 * removing those whose Bold parameter is false.
 * @param aSource string to transform
 * @return String containing description
 */
public String transformStringToBoldTags (String aSource) {
  StringBuffer lsDesc;
  lsDesc = new StringBuffer(aSource);
  int liPos = 0;
  boolean tagFound = true;
  while (tagFound) {
    String lsTag = pullTag(lsDesc.toString(),"PROPERTY",liPos);
    if (lsTag.equals("")) tagFound = false;
    else {
      // Unused. liPos is set again after either branch.
      liPos = getFindPos();
      int liLength = lsTag.length();
      String lsBold = pullParam(lsTag,"Bold");
      // Only the exact lowercase value "false" drops the tags. Any other value, including a
      // missing Bold, turns the tags into bold.
      if (lsBold.equals("false")) {
        lsDesc = removeFirstText(lsDesc,lsTag);
        // The first "</PROPERTY>" anywhere is removed, not necessarily the one that closes this
        // tag. Pairing depends on the tags not being nested.
        lsDesc = removeFirstText(lsDesc,"</PROPERTY>");
        // The next search resumes at the removed end tag's position. Any text that shifted before
        // it is searched again, which is harmless because the opening tag is already gone.
        liPos = getFindPos();
      }
        else {
          lsDesc = replaceFirstText(lsDesc,lsTag,msStartBoldTag);
          lsDesc = replaceFirstText(lsDesc,"</PROPERTY>",msEndBoldTag);
          liPos = getFindPos();
        }
    }
  }
  return lsDesc.toString();
}

/**
 * Adds an object to a vector only once per content string
 * @param aVect vector to add elemnt to
 * @param aElem element to be added
 * @return index of element if similar string found, -1 otherwise
 */
public static int addUniqueElement(Vector aVect, Object aElem) {
  int vectSize;
  if (aElem == null) return -1;
  vectSize = aVect.size();
  for (int i = 0; i < vectSize; i++) {
    // Equality compares toString() values, not equals(). A null element stored in the vector would
    // throw here.
    if (aVect.elementAt(i).toString().equals(aElem.toString())) return i;
  }
  aVect.addElement(aElem);
  return -1;
}

/**
 * Gets the index of element by it's contents
 * @param aVect vector to search in
 * @param aElem element to be searched for
 * @return index of element if similar string found, -1 otherwise
 */
public static int posInVector(Vector aVect, Object aElem) {
  for (int i = 0; i < aVect.size(); i++) {
    if (aVect.elementAt(i).toString().equals(aElem.toString())) return i;
  }
  return -1;
}


private void setFindPos(int aPos) {
    miFindPos = aPos;
}
private int getFindPos() {
  return miFindPos;
}

/**
 * returns a string with all characters 
 * that match 'aChar'
 * preceded by a backslash.
 */
public static String escapeChars(String asString, char aChar) {
  StringCharacterIterator lIterator = new StringCharacterIterator(asString);
    StringBuffer lsReturn = new StringBuffer(64);

  for ( char lChar = lIterator.first(); lChar != CharacterIterator.DONE; lChar = lIterator.next()) {
    if (lChar == aChar) {
       lsReturn.append("\\"+String.valueOf(lChar));
    }
    else {
      lsReturn.append(lChar);
    }
  }
  return lsReturn.toString();
}
/**
 * returns a string with all double quote characters 
 * preceded by a backslash
 */
public static String escapeDoubleQuotes(String asString) {
    return escapeChars(asString, '"');
}

/**
 * check if the passed string is a valid
 * java identifier.
 */
public static boolean isValidIdentifier(String asName) {
  if (asName == null || asName.equals("")) {
      return false;
    }
  char[] lIdent = asName.toCharArray();
    for (int i = 0; i < lIdent.length; i++) {
    if (i == 0) {
      if (!Character.isJavaIdentifierStart(lIdent[i])) {
        return false;
      }
    }
    else {
      if(!Character.isJavaIdentifierPart(lIdent[i])) {
        return false;
      }
    }
    }
    return true;
}
/**
 * return true if the passed string is
 * null or has zero length.
 */
public static boolean isEmpty(String aString) {
    boolean lbRetInd = true;

    if(aString != null) {
        if(aString.length() > 0) {
         lbRetInd = false;
        }
    }
    return(lbRetInd);
}
/**
 * Return true if the passed string
 * contains data.
 */
public static boolean hasContent(String asString) {
  return !isEmpty(asString);
}

/**
 * Method to convert an arbitrary string to
 * a valid JAVA identifier. If any characters are 
 * not valid java identifiers they will be replaced
 * by an underscore.
 */
public static String convertToJavaIdentifier(String asName) {
  // An empty input gives "", which is not a valid identifier.
  StringBuffer lBuf = new StringBuffer(asName.length()+1);
  char[] lcName = asName.toCharArray();   
  for (int i = 0; i < lcName.length; i++) {
    // An invalid first character gets a '_' prefix. It then goes through the part check below, so
    // a start character that is still a valid part is kept after the '_'. For "1abc" this gives
    // "_1abc"; for "-x" it gives "__x".
    if (i == 0) {// first char must be start char..
      if (!Character.isJavaIdentifierStart(lcName[i])) {
        lBuf.append('_');
      }
    }
    if (!Character.isJavaIdentifierPart(lcName[i])) {
      lBuf.append('_');
    }
    else {
      lBuf.append(lcName[i]);
    }
  }
  return lBuf.toString();
  }

/**
 * Converts each dot-separated part of a name to a java identifier.
 */
public static String convertToQualifiedJavaIdent(String asName) {
  StringBuffer lBuf = new StringBuffer();
  StringTokenizer lTok = new StringTokenizer(asName, ".");
  while (lTok.hasMoreTokens()) {
    lBuf.append(convertToJavaIdentifier(lTok.nextToken()));
    if (lTok.hasMoreTokens())
      lBuf.append('.');
  }
  return lBuf.toString();
}

/**
 * Replaces the characters a file name cannot hold by an underscore.
 */
public static String makeValidFileName(String asName) {
  StringBuffer lBuf = new StringBuffer(asName.length());
  for (int i = 0; i < asName.length(); i++) {
    char c = asName.charAt(i);
    lBuf.append("\\/:*?\"<>|".indexOf(c) >= 0 || c < ' ' ? '_' : c);
  }
  return lBuf.toString();
}
}
