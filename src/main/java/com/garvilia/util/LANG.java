package com.garvilia.util;

/** Class to retrieve language specific text from language classes that implement NLS.
<P> <HR><b><i>(Text Handler - Language)</i></b><HR>
*/
public class LANG
{
/**
 * The count is capped at four, because the constructor only knows four language codes.
 */
public static final int NUM_LANGS = 4;

private NLS curText;
private NLS defText;
private int defLangNum = -1;

private String curLang = "$none";
private String initLang;
private boolean haveLang;

private int langX = -1;
private int numLang = NUM_LANGS;
private int langNdx = 0;
private String langName[] = new String[numLang];
public String langJava[] = new String[numLang];   //  So client can know if English.

private String PackageName;
private MCTRACE MC;

/** Create.
@param initLang The initial language to try and switch to.
@param packageName The name of the package that contains the language classes.
@param numberOfLangs The number of languages supported (1 to 4 currently). Languages (and their order)
are in the order of: AMENGL, GERMAN, SPANSH, FRENCH. */
public LANG (String packageName, String initLang, int numberOfLangs, MCTRACE mc)
{
PackageName = packageName;
MC = mc;
// langX is used here as the insertion cursor for AddLang, then reset to -1 so TryLang will load
// language 0.
langX = 0;
if( numberOfLangs >= 1 ) AddLang("AMENGL", "American English");
if( numberOfLangs >= 2 ) AddLang("GERMAN", "Deutsch");
if( numberOfLangs >= 3 ) AddLang("SPANSH", "Español");
if( numberOfLangs >= 4 ) AddLang("FRENCH", "Française");
// A value above NUM_LANGS would make FindLang read past the arrays. A value of zero leaves
// langName[0] null.
numLang = numberOfLangs;
langX = -1;

  // The default language is the first one you add.
defText = TryLang(0);
if( defText != null ) defLangNum = 0;
// This resets to -1 so the initial language is loaded even when it is language 0; otherwise
// TryLang would return curText, which is still null.
langX = -1;

if( initLang == null )
   this.initLang = langName[0];
 else
   this.initLang = initLang;
curText = TryLang(this.initLang);
// If the requested language is unknown or fails to load, the first language is tried instead.
if( ! haveLang )
   {
   this.initLang = langName[0];
   curText = TryLang(this.initLang);
   }
if( haveLang )
   {
   curLang = langName[langX];
   if( defText == null )
      {
      // If language 0 failed to load but a later one worked, that later language becomes the
      // fallback.
      defText = curText;
      MC.Trace("LANG: defText was null.");
      }
   }
}

private void AddLang (String s, String t)
{
langJava[langX] = s;
langName[langX] = t;
langX++;
}

private String DefaultText (int i)
{
return "?" + i;
}

private int FindLang (String lang)
{
   // The match ignores case and accepts either the display name or the Java code, for example
   // "german" or "GERMAN".
   for( int i=0; i<numLang; i++ )
      if( lang.equalsIgnoreCase(langName[i]) ||
             lang.equalsIgnoreCase(langJava[i]) ) return i;
return -1;
}

  ///////////////////////////
 // Methods.
/** @return The current LANG string for the currently loaded language. */
public String GetLang () { return curLang; }
/** @return The current LANG index for the currently loaded language. */
public int GetLangNdx () { return langX; }
/** @return The LANG string of next language to try. Set the current language with SetLang(), if
appropriate, and use IsLangOK() to verify current language is loaded. Continually calling GetNextLang()
(and optionally SetLang() and IsLangOK()) until all languages tested. An empty string signifies no more
languages. */
public String GetNextLang ()
{
if( langNdx < 0 ) langNdx = 0;
// After the last name, this returns "" once and wraps around to the start for the next loop.
if( langNdx >= numLang )
   {
   langNdx = 0;
   return "";
   }
langNdx++;
return langName[langNdx-1];
}

/** @return The total number of languages in this LANG table. Resets next language in anticipation of
starting a loop of catching and setting all languages.
@see #GetNextLang */
public int GetNumLang ()
{
langNdx = 0;
return numLang;
}

public String GetText (int textNumber)
{
String str = null;
if( haveLang )
   {
   str = curText.GetText(textNumber);
   if( str == null )
      str = defText.GetText(textNumber);
   }
if( str == null ) str = DefaultText(textNumber);
return str;
}

/** Text request made based on operating system. */
public String GetTextSign (int textNumber)
{
String str = null;
if( haveLang )
   {
   str = curText.GetTextSign(textNumber);
   if( str == null )
      str = defText.GetTextSign(textNumber);
   }
if( str == null ) str = DefaultText(textNumber);
return str;
}

/** Text request made based on platform override or operating system. */
public String GetTextSign (int textNumber, boolean isMicro)
{
String str = null;
if( haveLang )
   {
   str = curText.GetTextSign(textNumber, isMicro);
   if( str == null )
      str = defText.GetTextSign(textNumber, isMicro);
   }
if( str == null ) str = DefaultText(textNumber);
return str;
}

public boolean IsLangOK ()
{
return haveLang;
}

/** Load the language and see if it is available, falling back to the initial language.
The initial language string is set when the LANG object is created.
*/
public void SetLang (int langNdx)
{
curText = TryLang(langNdx);
if( ! haveLang )
   curText = TryLang(initLang);
}

/** Load the language and see if it is available, falling back to the initial language.
The initial language string is set when the LANG object is created.
*/
public void SetLang (String lang)
{
curText = TryLang(lang);
if( ! haveLang )
   curText = TryLang(initLang);
}

private NLS TryLang (int langNdx)
{
NLS lang = null;
// Asking for the language that is already loaded returns it without reloading.
if( langNdx != langX )   // Interested in all but current language.
{
if( langNdx >= 0 )
   {
   try {
     if( langNdx == defLangNum ) {
       lang = defText;
     } else {
// This loads the class named package + ".LANG" + code, for example "pkg.LANGGERMAN", by
// reflection.
lang = (NLS) (Class.forName(PackageName + ".LANG" + langJava[langNdx]).newInstance());
     }
curLang = langName[langNdx];
langX = langNdx;
haveLang = true;
   } catch (Exception e) {
   curLang = "$fail";
   langX = -1;
   haveLang = false;
   MC.Trace("LANG.TryLang()", e);
    }
   }
 else
   {
   // An unknown name (-1 from FindLang) clears haveLang and langX, so the fallback to the
   // initial language loads it again.
   langX = -1;
   haveLang = false;
    }
}
 else
   {
   lang = curText;   // Current language already loaded.
   }
return lang;
}

private NLS TryLang (String lang)
{
return TryLang(FindLang(lang));
}

} // end LANG
