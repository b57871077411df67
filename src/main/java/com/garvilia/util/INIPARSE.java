/*
 * Splits text into lines and reads them in order through a cursor, returning one INISECTN per
 * ReadSection call until the lines run out.
 */
package com.garvilia.util;

public final class INIPARSE
{
  public INIPARSE( String data, boolean trimLines, MCTRACE mc )
  {
    this( data, trimLines, false, mc );
  }

  public INIPARSE( String data, boolean trimLines, boolean asText, MCTRACE mc )
  {
    FileContents = CONVERT.GetLines( data, trimLines );
    TrimLines = trimLines;
    AsText = asText;
    MC = mc;
  }

  private String FindSectionName()
  {
    String retval = null;
    String line;
    String name;

    // Blank lines before a header are consumed; the non-blank line is only peeked, so it stays for
    // the section body.
    while( true )  // look for a non-blank line
    {
      line = PeekNextLine();

      if( line == null )
        break;      // finished
      else if( line.trim().length() > 0 )
        break;      // found next line
      else
        line = GetNextLine();
    }
    if( line != null )  // non-blank line found
    {
      if( IsValidSectionName( line ) )
      {
        line = GetNextLine().trim();
        // Outer whitespace is trimmed first, so "  [Db] " gives "Db".
        name = line.substring( 1, line.length() - 1 );
      }
      else  // no valid section name; create a dummy section
      {
        // Text before the first header is not consumed here, so ReadSection puts it into a section
        // named NO_SECTION_NAME.
        name = NO_SECTION_NAME;
      }

      retval = name;
    }
    return retval;
  }

  private String GetNextLine()
  {
    String line = PeekNextLine();
    CurLine++;
    return line;
  }

  private boolean IsValidSectionName( String line )
  {
    String trimmedLine = line.trim();
    boolean retval = false;

    // A length above 2 rejects "[]", which then counts as an ordinary line.
    if( ( trimmedLine.length() > 2 ) &&
        trimmedLine.startsWith( "[" ) &&
        trimmedLine.endsWith( "]" ) )
    {
      retval = true;
    }
    return retval;
  }

  private String PeekNextLine()
  {
    String retval = null;

    if( ( CurLine >= 0 ) && ( CurLine < FileContents.length ) )
    {
      retval = FileContents[ CurLine ];
    }
    return retval;
  }

  public INISECTN ReadSection()
  {
    //
    //  Parses data until end of file or until start of another section is found
    //
    String
      nextLine;
    INISECTN
      retval = null;

    String secName = FindSectionName();

    if( secName != null )
    {
      retval = new INISECTN( secName, TrimLines, AsText, MC );

      while( ( nextLine = PeekNextLine() ) != null )
      {
        if( IsValidSectionName( nextLine ) )
          break;      // don't get next line (start of next section was found)
        else
        {
          nextLine = GetNextLine();

          // Only empty lines are skipped; a line of spaces is kept when lines are not trimmed.
          if( nextLine.length() > 0 )
            retval.AddLine( nextLine );
        }
      }
    }
    return retval;
  }

  private boolean TrimLines, AsText;
  private MCTRACE MC;
  private String FileContents[];
  /**
   * Index of the next line to read; PeekNextLine returns null once it passes the end.
   */
  private int CurLine = 0;

  public static final String
    NO_SECTION_NAME = "****UNNAMED****";
}
