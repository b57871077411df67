/*
 * Holds an ordered list of INISECTN sections, parsed from text by INIPARSE and each built with the
 * file's trim and text flags, and answers lookups by section name and key. Name matching is
 * case-insensitive and takes the first match. A duplicate name added later is hidden from lookups
 * but still appears in GetSectionNames and toString. The typed GetValue overloads return the
 * caller's default when the section is absent; otherwise they delegate to the section.
 */
package com.garvilia.util;

import java.util.Vector;

public class INIFILE
{
  public INIFILE( String fileContents, MCTRACE mc )
  {
    // Defaults to untrimmed values parsed as INI.
    this( fileContents, NO_TRIM, AS_INI, mc );
  }

  public INIFILE( String fileContents, boolean trimValues, MCTRACE mc )
  {
    this( fileContents, trimValues, AS_INI, mc );
  }

  public INIFILE( String fileContents, boolean trimValues, boolean asText, MCTRACE mc )
  {
    TrimValues = trimValues;
    MC = mc;
    AsText = asText;
    Sections = new Vector();
    // Sections must exist before parsing, since ReadSections appends to it.
    ReadSections( fileContents, trimValues, asText );
  }

  /**
   * There is no duplicate check; a section with an existing name is still appended.
   */
  public void AddSection( INISECTN section )
  {
    Sections.addElement( section );
  }

  public void AddSection( String sectionName )
  {
    AddSection( new INISECTN( sectionName, TrimValues, AsText, MC ) );
  }

  public int GetNumSections()
  {
    return Sections.size();
  }

  /**
   * Returns null for an index outside 0 to size minus 1 instead of throwing.
   */
  public INISECTN GetSection( int sectionIndex )
  {
    INISECTN sectn = null;

    if( ( sectionIndex >= 0 ) &&
        ( sectionIndex < Sections.size() ) )
    {
      sectn = ( INISECTN ) Sections.elementAt( sectionIndex );
    }
    return sectn;
  }

  public INISECTN GetSection( String sectionName )
  {
    int nSections = Sections.size();
    INISECTN sectn = null;

    for( int i = 0; i < nSections; i++ )
    {
      INISECTN foundSectn = GetSection( i );

      if( foundSectn.GetName().equalsIgnoreCase( sectionName ) )
      {
        sectn = foundSectn;
        break;
      }
    }
    return sectn;
  }

  /**
   * A new section is appended at the end with this file's trim and text flags, so later GetSection
   * calls find it.
   */
  public INISECTN GetSectionCreated( String sectionName )
  {
    INISECTN sectn = GetSection( sectionName );

    if( sectn == null )
    {
      sectn = new INISECTN( sectionName, TrimValues, AsText, MC );
      AddSection( sectn );
    }
    return sectn;
  }

  public String[] GetSectionNames()
  {
    int nSections = Sections.size();
    String names[] = new String[ nSections ];

    for( int i = 0; i < nSections; i++ )
    {
      names[ i ] = GetSection( i ).GetName();
    }
    return names;
  }

  /**
   * Returns the General section, created empty when no section has that name.
   */
  public INISECTN GetStandardSection()
  {
    return GetSectionCreated( STANDARD_SEC_NAME );
  }

  public String GetValue( String sectionName, String key )
  {
    String retval = null;

    INISECTN sectn = GetSection( sectionName );

    if( sectn != null )
    {
      retval = sectn.GetValue( key );
    }
    return retval;
  }

  public char GetValue( String sectionName, String key, char defaultValue )
  {
    char retval = defaultValue;

    INISECTN sectn = GetSection( sectionName );

    if( sectn != null )
    {
      retval = sectn.GetValue( key, defaultValue );
    }
    return retval;
  }

  public int GetValue( String sectionName, String key, int defaultValue )
  {
    int retval = defaultValue;

    INISECTN sectn = GetSection( sectionName );

    if( sectn != null )
    {
      retval = sectn.GetValue( key, defaultValue );
    }
    return retval;
  }

  public String GetValue( String sectionName, String key, String defaultValue )
  {
    String retval = defaultValue;

    INISECTN sectn = GetSection( sectionName );

    if( sectn != null )
    {
      retval = sectn.GetValue( key, defaultValue );
    }
    return retval;
  }

  public boolean GetValue( String sectionName, String key, boolean defaultValue )
  {
    boolean retval = defaultValue;

    INISECTN sectn = GetSection( sectionName );

    if( sectn != null )
    {
      retval = sectn.GetValue( key, defaultValue );
    }
    return retval;
  }

  private void ReadSections( String fileContents, boolean trimValues, boolean asText )
  {
    INIPARSE inip = new INIPARSE( fileContents, trimValues, asText, MC );
    INISECTN sectn;

    // INIPARSE returns sections in file order and null at the end, so the list keeps the file's
    // order.
    while( ( sectn = inip.ReadSection() ) != null )
    {
      AddSection( sectn );
    }
  }

  /**
   * Removes only the first section with a matching name. The loop stops after one removal, so the
   * count cached before the Vector shifts is never used afterwards.
   */
  public boolean RemoveSection( String sectionName )
  {
    boolean retval = false;
    int nSections = Sections.size();

    for( int i = 0; i < nSections; i++ )
    {
      if( GetSection( i ).GetName().equalsIgnoreCase( sectionName ) )
      {
        Sections.removeElementAt( i );
        retval = true;
        break;
      }
    }
    return retval;
  }

  /**
   * Walks the sections in order, passing the value found so far as the default to each lookup.
   * With stopAtFirst, the loop ends at the first section after a non-null result; otherwise every
   * section is consulted, and a later section may replace an earlier result. With no sections the
   * result is null.
   */
  public String SearchForValue( String key, boolean stopAtFirst )
  {
    String retval = null;
    String theName;
    String sectionNames[] = GetSectionNames();

    for( int i = 0, nSections = sectionNames.length; i < nSections; i++ )
    {
      theName = sectionNames[ i ];

      if( !stopAtFirst || ( retval == null ) )
        retval = GetValue( theName, key, retval );
      else
        break;
    }
    return retval;
  }

  public String toString()
  {
    StringBuffer retval = new StringBuffer();

    if( Sections != null )
    {
      int nSections = Sections.size();

      for( int i = 0; i < nSections; i++ )
      {
        INISECTN section = GetSection( i );

        if( section != null )
        {
          retval.append( section.toString() );

          // A newline goes between sections but not after the last; for example, three sections
          // give two separators.
          if( i < ( nSections - 1 ) )
            retval.append( "\n" );
        }
      }
    }
    return retval.toString();
  }

  public static final boolean
    TRIM_VALUES = true, NO_TRIM = false,
    AS_TEXT = true, AS_INI = false;

  public static final String
    STANDARD_SEC_NAME = "General";

  private boolean
    TrimValues, AsText;
  private MCTRACE
    MC;
  private Vector
    Sections;
}
