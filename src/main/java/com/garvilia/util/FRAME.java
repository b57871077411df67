/*
 * Window manager for an AWT Frame built from the given title. It adds icon loading with a jar
 * fallback, a fixed-size menu bar setup, and minimize control through reflection.
 */
package com.garvilia.util;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuBar;
import java.lang.reflect.Method;

public class FRAME extends SMARTWINMGR
{
  public FRAME( String title, boolean allowClose, MCTRACE mc )
  {
    super( CreateFrame( title ), allowClose, mc );
  }

  public void AddIcon( String imgFile, SYSACCESS sysAccess )
  {
    // The jar lookup runs only when the first lookup returns no image.
    if( !AddIconImage( imgFile, sysAccess ) )
      AddIconImageFromJar( imgFile, sysAccess );
  }

  public boolean AddIconImage( String imgFile, SYSACCESS sysAccess )
  {
    Frame frame = GetFrame();
    Image img = sysAccess.GetImage( imgFile, frame );
    boolean retval = false;

    if( img != null )
    {
      retval = true;
      frame.setIconImage( img );
    }
    return retval;
  }

  public boolean AddIconImageFromJar( String imgFile, SYSACCESS sysAccess )
  {
    Frame frame = GetFrame();
    Image img = sysAccess.GetImageFromJar( imgFile, frame );
    boolean retval = false;

    if( img != null )
    {
      retval = true;
      frame.setIconImage( img );
    }
    return retval;
  }

  public void AddMenuBar( MenuBar menuBar )
  {
    Frame frame = GetFrame();

    frame.setSize( 638, 470 );
    frame.setMenuBar( menuBar );
  }

  /**
   * Static because it runs as an argument to the super constructor, before this object exists; a
   * title such as "Open..." becomes "Open".
   */
  private static Frame CreateFrame( String title )
  {
    return new Frame( BASUTIL.RemoveSuffix( title, "..." ).trim() );
  }

  public Frame GetFrame()
  {
    return ( Frame ) GetWin();
  }

  public void SetMinimized( boolean minimized )
  {
    // No reflection call is made when the frame is already in the requested state.
    if( minimized != IsMinimized() )
    {
      //
      //  Using reflection to avoid compile-time dependency on Java 2
      //
      try
      {
        Frame f = GetFrame();
        Method setStateMeth = f.getClass().getMethod( "setState", new Class[] { Integer.TYPE } );

        if( minimized )
          setStateMeth.invoke( f, new Object[] { new Integer( Frame.ICONIFIED ) } );
        else
          setStateMeth.invoke( f, new Object[] { new Integer( Frame.NORMAL ) } );
      }
      catch( Exception e )
      {
        // Any failure, including a missing setState method, is only traced, and the frame's state
        // is left unchanged.
        MC.Trace( "FRAME.SetMinimized( " + minimized +
          " ) failed: must be using JDK 1.2 or higher." );
      }
    }
  }

  public static final boolean
    ALLOW_CLOSE = true,
    DISALLOW_CLOSE = false;

  /**
   * Same values as Frame.NORMAL and Frame.ICONIFIED.
   */
  public static final int
    NORMAL = 0,
    ICONIFIED = 1;
}
