/*
 * Wraps a DIRCMDS directory object and routes each file and directory operation through one of two
 * integer-coded dispatchers: InvokeMethodBool for boolean results and InvokeMethodObj for object
 * results, reached via the EnablePrivilegesBool and EnablePrivilegesObj forwarders. Instances come
 * from the static factories or from GetSubDir and GetSubDirIfExists. The factories let DoConstruct
 * resolve Dir and return null when no directory was obtained. The sub-directory methods wrap a
 * non-null child DIRCMDS. Every call on an instance shares its Dir and MC, and sub-directory
 * wrappers reuse the parent's MC.
 */
package com.garvilia.util;

public final class DIRCMDSLT implements DIRCMDSII
{
  /**
   * Used only for sub-directory wrappers; both callers pass a dir already checked to be non-null.
   */
  private DIRCMDSLT( MCTRACE mc, DIRCMDS dir )
  {
    MC = mc;
    Dir = dir;
  }

  /**
   * Construction goes through the CONSTRUCT code, so it takes the same dispatch path as the other
   * operations. The flag is boxed because the dispatchers take Object parameters. Dir stays null
   * if lookup or creation fails, and the factories test for that.
   */
  private DIRCMDSLT( String dirPathName, boolean create, MCTRACE mc )
  {
    MC = mc;
    EnablePrivilegesBool( CONSTRUCT, dirPathName, new Boolean(create), null );
  }

  public boolean AppendFile( String dirPathName, String fileName, String data )
  {
    return EnablePrivilegesBool( APPEND_FILE, dirPathName, fileName, data );
  }

  private boolean DoConstruct( String dirPathName, boolean create )
  {
    // With create set, a null path asks DIRCMDS for its no-path directory and a non-null path asks
    // for that named directory. Without create, only an existing directory is looked up; for
    // example, GetDirIfExists passes create false, so a missing directory leaves Dir null.
    if( create )
      if( dirPathName == null )
        Dir = DIRCMDS.GetDIRCMDS( MC );
      else
        Dir = DIRCMDS.GetDIRCMDS( dirPathName, MC );
    else
      Dir = DIRCMDS.GetDirIfExists( dirPathName, MC );

    return Dir != null;
  }

  private boolean EnablePrivilegesBool( int method, Object param1, Object param2, Object param3 )
  {
    return InvokeMethodBool( method, param1, param2, param3 );
  }

  private Object EnablePrivilegesObj( int method, Object param1, Object param2, Object param3 )
  {
    return InvokeMethodObj( method, param1, param2, param3 );
  }

  public boolean FileExists( String dirPathName, String fileName )
  {
    return EnablePrivilegesBool( FILE_EXISTS, dirPathName, fileName, null );
  }

  public static DIRCMDSLT GetDIRCMDSLT( MCTRACE mc )
  {
    DIRCMDSLT dirCmds = new DIRCMDSLT( null, CREATE, mc );

    // A failed construction is discarded, so callers get null instead of a wrapper with no
    // directory.
    if( dirCmds.Dir == null )
    {
      dirCmds = null;
    }

    return dirCmds;
  }

  public static DIRCMDSLT GetDIRCMDSLT( String dirPathName, MCTRACE mc )
  {
    DIRCMDSLT dirCmds = new DIRCMDSLT( dirPathName, CREATE, mc );

    if( dirCmds.Dir == null )
    {
      dirCmds = null;
    }

    return dirCmds;
  }

  public String GetDirDescription()
  {
    return ( String ) EnablePrivilegesObj( GET_DIR_DESC, null, null, null );
  }

  public static DIRCMDSLT GetDirIfExists( String dirPathName, MCTRACE mc )
  {
    DIRCMDSLT dirCmds = new DIRCMDSLT( dirPathName, !CREATE, mc );

    if( dirCmds.Dir == null )
    {
      dirCmds = null;
    }

    return dirCmds;
  }

  public String GetDirPath()
  {
    return ( String ) EnablePrivilegesObj( GET_DIR_PATH, null, null, null );
  }

  public long[] GetFileSizeAndLastModified( String fileName )
  {
    return ( long[] ) EnablePrivilegesObj( GET_FILE_SIZE_LAST_MOD, fileName, null, null );
  }

  public DIRCMDSII GetSubDir( String dirName )
  {
    DIRCMDS dirCmds =
      ( DIRCMDS ) EnablePrivilegesObj( GET_SUB_DIR, dirName, null, null );

    // A null result from DIRCMDS is passed through as null; otherwise the child is wrapped in a
    // new DIRCMDSLT sharing this MC.
    if( dirCmds == null )
      return null;
    else
      return new DIRCMDSLT( MC, dirCmds );
  }

  public DIRCMDSII GetSubDirIfExists( String dirName )
  {
    DIRCMDS dirCmds =
      ( DIRCMDS ) EnablePrivilegesObj( GET_SUB_DIR_IF_EXISTS, dirName, null, null );

    if( dirCmds != null )
      return new DIRCMDSLT( MC, dirCmds );
    else
      return null;
  }

  /**
   * Handles only the codes whose DIRCMDS call returns boolean; a code from the object set lands in
   * default, is traced and yields false. Each case casts the Object parameters back to the types
   * the matching public method boxed them from, e.g. SET_LAST_MOD unboxes the Long made in
   * SetLastModified.
   */
  private boolean InvokeMethodBool( int method, Object param1, Object param2, Object param3 )
  {
    boolean retval = false;

    switch( method )
    {
      case CONSTRUCT:
        retval = DoConstruct( ( String ) param1, ( ( Boolean ) param2 ).booleanValue() );
        break;

      case APPEND_FILE:
        retval = Dir.AppendFile( ( String ) param1, ( String ) param2, ( String ) param3 );
        break;

      case WRITE_FILE:
        retval = Dir.WriteFile( ( String ) param1, ( String ) param2, ( String ) param3 );
        break;

      case REMOVE_FILE:
        retval = Dir.RemoveFile( ( String ) param1, ( String ) param2 );
        break;

      case FILE_EXISTS:
        retval = Dir.FileExists( ( String ) param1, ( String ) param2 );
        break;

      case SET_LAST_MOD:
        retval = Dir.SetLastModified( ( String ) param1, ( ( Long ) param2 ).longValue() );
        break;

      default:
        MC.Trace( "Unknown DIRCMDSLT Method: " + method );
        break;
    }

    return retval;
  }

  /**
   * Counterpart for object-returning calls; an unknown or boolean-only code is traced and yields
   * null, which the public callers then cast to their return type.
   */
  private Object InvokeMethodObj( int method, Object param1, Object param2, Object param3 )
  {
    Object retval = null;

    switch( method )
    {
      case READ_FILE:
        retval = Dir.ReadFile( ( String ) param1, ( String ) param2 );
        break;

      case LIST_FILES:
        retval = Dir.ListFiles( ( String ) param1, ( String ) param2 );
        break;

      case GET_DIR_DESC:
        retval = Dir.GetDirDescription();
        break;

      case GET_DIR_PATH:
        retval = Dir.GetDirPath();
        break;

      case GET_SUB_DIR:
        retval = Dir.GetSubDir( ( String ) param1 );
        break;

      case GET_SUB_DIR_IF_EXISTS:
        retval = Dir.GetSubDirIfExists( ( String ) param1 );
        break;

      case LIST_SUB_DIRS:
        retval = Dir.ListSubDirs();
        break;

      case GET_FILE_SIZE_LAST_MOD:
        retval = Dir.GetFileSizeAndLastModified( ( String ) param1 );
        break;

      default:
        MC.Trace( "Unknown DIRCMDSLT Method: " + method );
        break;
    }

    return retval;
  }

  public String[] ListFiles( String dirPathName, String extension )
  {
    return ( String[] ) EnablePrivilegesObj( LIST_FILES, dirPathName, extension, null );
  }

  public String[] ListSubDirs()
  {
    return ( String[] ) EnablePrivilegesObj( LIST_SUB_DIRS, null, null, null );
  }

  public String ReadFile( String dirPathName, String fileName )
  {
    return ( String ) EnablePrivilegesObj( READ_FILE, dirPathName, fileName, null );
  }

  public boolean RemoveFile( String dirPathName, String fileName )
  {
    return EnablePrivilegesBool( REMOVE_FILE, dirPathName, fileName, null );
  }

  public boolean SetLastModified( String path, long time )
  {
    // The long is boxed into a Long to fit the Object parameter; InvokeMethodBool unboxes it
    // again.
    return EnablePrivilegesBool( SET_LAST_MOD, path, new Long( time ), null );
  }

  public boolean WriteFile( String dirPathName, String fileName, String data )
  {
    return EnablePrivilegesBool( WRITE_FILE, dirPathName, fileName, data );
  }

  /**
   * Passed as the create flag, so !CREATE means look up only.
   */
  private static final boolean CREATE = true;
  /**
   * Operation codes for the two dispatchers; each code must appear in the switch of the dispatcher
   * its public method calls, or the call falls to the default branch.
   */
  private static final int CONSTRUCT = 1;
  private static final int APPEND_FILE = 2;
  private static final int READ_FILE = 3;
  private static final int WRITE_FILE = 4;
  private static final int LIST_FILES = 5;
  private static final int REMOVE_FILE = 6;
  private static final int FILE_EXISTS = 7;
  private static final int GET_DIR_PATH = 8;
  private static final int GET_SUB_DIR = 9;
  private static final int GET_SUB_DIR_IF_EXISTS = 10;
  private static final int GET_DIR_DESC = 11;
  private static final int LIST_SUB_DIRS = 12;
  private static final int GET_FILE_SIZE_LAST_MOD = 13;
  private static final int SET_LAST_MOD = 14;

  private MCTRACE MC;
  /**
   * Null only while a failed construction is being discarded by a factory.
   */
  private DIRCMDS Dir;
}
