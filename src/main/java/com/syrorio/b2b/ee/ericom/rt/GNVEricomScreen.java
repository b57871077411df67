package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.ee.ericom.rt.jta.Common;
import com.syrorio.b2b.ee.ericom.rt.jta.event.ConnRequest;
import com.syrorio.b2b.ee.ericom.rt.jta.event.OnlineStatus;
import com.syrorio.b2b.ee.ericom.rt.jta.event.ReadyReportListener;
import com.syrorio.b2b.ee.ericom.rt.jta.event.SocketRequest;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

/**
 * Adapts the jta Common plugin bus to IGNVEricomScreen. Not usable until connect() builds mSetup,
 * and disconnect() drops it again.
 */
public class GNVEricomScreen implements IGNVEricomScreen, ReadyReportListener
{

  private static final String PROP_FILE =
    "/com/syrorio/b2b/ee/ericom/rt/jta/default.properties";

  private Common mSetup = null;
  private GNVSemaphore mSem = null;
  GNVEricomConnectionComponent mConnInfo = null;

  public GNVEricomScreen() throws GNVException
  {
    mSem = new GNVSemaphore();
  }

  /**
   * Get the number of rows in the displayed screen.  Because the screen can
   * change char size dynamically this is the current number of rows.
   *
   * @return The number of rows that are displayed on the current screen.
   */
  public int getRows()
  {
    // Falls back to a 24x80 grid with the cursor at 1,1 when no terminal exists, so callers get
    // sane sizes before connect() or after disconnect().
    if ( mSetup != null && mSetup.getTerminal() != null )
      return mSetup.getTerminal().getRows();

    // Default df, shouldn't ever come here.
    return 24;
  }

  /**
   * Get the number of columns in the displayed screen.  Because the screen can
   * change char size dynamically this is the current number of columns.
   *
   * @return The number of columns that are displayed on the current screen.
   */
  public int getColumns()
  {
    if ( mSetup != null && mSetup.getTerminal() != null )
      return mSetup.getTerminal().getColumns();

    // Default df, shouldn't ever come here.
    return 80;
  }

  /**
   * Send raw text data to the host system on the connected screen as if
   * it was typed from the keyboard.
   *
   * @param text The text to send to the host system.
   */
  public void sendText( String text ) throws GNVException
  {
    if ( text != null )
    {
      try
      {
        // Assumes connect() ran; mSetup is not null-checked here, so a call before connect or
        // after disconnect fails and surfaces as rtERICOM000503.
        mSetup.getTerminal().sendKeys( text );
      } catch ( Exception e )
      {
        throw new GNVEricomException( "rtERICOM000503" );
      }
    }
  }

  public void sendText( String text, boolean isTranslatedKeys ) throws
    GNVException
  {
    if ( text != null )
    {
      try
      {
        mSetup.getTerminal().sendKeys( text, isTranslatedKeys );
      } catch ( Exception e )
      {
        throw new GNVEricomException( "rtERICOM000503" );
      }
    }
  }

  /**
   * Get the row on the current screen where the user cursor is currently
   * positioned.
   *
   * @return The row position of the userCursor.
   */
  public int getCursorRowPosition()
  {
    if ( mSetup != null && mSetup.getTerminal() != null )
      return mSetup.getTerminal().getCursorRowPosition();

    // Default df, shouldn't ever come here.
    return 1;
  }

  /**
   * Get the column on the current screen where the user cursor is currently
   * positioned.
   *
   * @return The column position of the userCursor.
   */
  public int getCursorColumnPosition()
  {
    if ( mSetup != null && mSetup.getTerminal() != null )
      return mSetup.getTerminal().getCursorColumnPosition();

    // Default df, shouldn't ever come here.
    return 1;
  }

  /**
   * Gets the text in the given offset, and length.
   *
   * @param startOffset The start offset to begin getting the text.
   * @param length The length of the text to get.
   * @return The text starting at the start offset.
   */
  public String getText( int startOffset, int length )
  {
    if ( mSetup != null && mSetup.getTerminal() != null )
      return mSetup.getTerminal().getText( startOffset, length );

    // Empty rather than null, so callers can concatenate or measure the result without a null
    // check.
    return "";
  }

  /**
   * @param connComp GNVConnectionComponent
   * @throws GNVException GNVException
   */
  public void connect( Socket s, GNVConnectionComponent connComp,
                       IGNVTerminalObjectFactory factory ) throws GNVException
  {
    // Create setup common
    setEricomConnectionComponent( connComp );
    // Must run before either broadcast below, because it assigns mSetup; the connection request
    // goes out before the socket request.
    createSetup( factory );

    // Send connComp into prp
    mSetup.broadcast( new ConnRequest( connComp ) );

    // Send socket down first. Not a big deal but this makes
    // sure the socket dependent plugins are all taken care of.
    // Also we only send this is if there is already a socket
    // available.
    if ( s != null )
      mSetup.broadcast( new SocketRequest( s ) );

    // Outside of runtime, give the connection a moment to start.
    if ( !GNVXObjectFactory.isRuntime() )
    {
      try
      {
        // Interruption is ignored on purpose; the pause is only a courtesy delay.
        Thread.sleep( 100 );
      } catch ( Exception e )
      {}
    }
  }

  /**
   * Safe to call repeatedly; a second call finds mSetup null and does nothing beyond clearing
   * mConnInfo.
   */
  public void disconnect()
  {
    // Clear out the connInfo object from this class
    setEricomConnectionComponent( null );

    if ( mSetup != null )
    {
      // We could just null out mSetup, but I'd rather do a bit
      // of cleanup to be sure. This we send a null to make as
      // though there is no socket to broadcast plugins about.
      mSetup.broadcast( new SocketRequest() );
      // Nulled only after the empty SocketRequest is broadcast, so plugins see the socket go away
      // while the bus still exists.
      mSetup = null;
    }
  }

  private void createSetup( IGNVTerminalObjectFactory factory ) throws
    GNVException
  {
    mSetup = getSetup( factory );

    // Listen for ready reports only outside of runtime
    if ( !GNVXObjectFactory.isRuntime() )
      mSetup.registerPluginListener( this );
  }

  private Common getSetup( IGNVTerminalObjectFactory factory ) throws
    GNVException
  {
    Properties mArgs = new Properties();
    try
    {
      // The bundled defaults load first; Main.config, if present, is loaded into the same
      // Properties, so its keys override the defaults.
      mArgs.load( getClass().getResourceAsStream( PROP_FILE ) );
    } catch ( IOException e )
    {
      throw new GNVEricomException( "rtERICOM000501" );
    }

    String sCfg = mArgs.getProperty( "Main.config" );
    if ( sCfg != null )
    {
      // Main.config is tried first as a URL and only on IOException as a local file path; if both
      // fail, the path is reported in rtERICOM000502.
      try //Try URL, and if it fails try Local file (INPUT)
      {
        mArgs.load( new URL( sCfg ).openStream() );
      } catch ( IOException e2 )
      {
        try
        {
          mArgs.load( new FileInputStream( sCfg ) );
        } catch ( Exception e3 )
        {
          Object cIssues[] =
            {
            sCfg};
          throw new GNVEricomException( "rtERICOM000502", cIssues );
        }
      }
    }

    return new Common( mArgs, factory );
  }

  public Common getScreenSource()
  {
    return mSetup;
  }

  public void waitForConn()
  {
    try
    {

      // Blocks for up to 30000 ms until ready() releases the semaphore. A timeout or interrupt is
      // swallowed, so a return does not prove the connection is up.
      mSem.acquire( 30000 );
      if ( !GNVXObjectFactory.isRuntime() )
      {
        Thread.sleep( 250 );
      }
    } catch ( Exception ex )
    {
    }
  }

  /**
   * Called by the plugin bus, which is only registered as a listener outside of runtime. Releasing
   * the semaphore wakes waitForConn().
   */
  public void ready()
  {
    try
    {
      if ( !GNVXObjectFactory.isRuntime() )
      {
        Thread.sleep( 250 );
      }
      mSem.release();
      mSetup.broadcast( new OnlineStatus( "Terminal: Connected", true ) );
    } catch ( Exception ex )
    {
    }
  }

//  Set the GNVEricomConnectionComponent object
  private void setEricomConnectionComponent( GNVConnectionComponent
                                             connComp )
  {
    // Other component types leave mConnInfo unchanged rather than clearing it, so only an explicit
    // null passed in clears it.
    if ( connComp instanceof GNVEricomConnectionComponent )
    {
      mConnInfo = ( GNVEricomConnectionComponent ) connComp;
    }
    else if ( connComp == null )
    {
      mConnInfo = null;
    }
  }

//  Returns the GNV Ericom connection component
  public GNVEricomConnectionComponent getEricomConnectionComponent()
  {
    return this.mConnInfo;
  }

  public int getAttribute( int row, int column )
  {
    if ( mSetup != null && mSetup.getTerminal() != null )
      return mSetup.getTerminal().getAttribute( row - 1, column - 1 );
    else
      return 0;
  }

  public String getPromptText()
  {
    if ( mSetup != null && mSetup.getTerminal() != null )
    {
      Object terminal = null;

      int cursorCloumnPosition = getCursorColumnPosition();
      // The offset is 1-based and row-major, and the length runs up to but not including the
      // cursor. For example, cursor row 3, column 10, 80 columns gives offset 161 and length 9.
      return getText( ( ( getCursorRowPosition() - 1 ) * getColumns() ) + 1,
                      cursorCloumnPosition - 1 );
    }
    else
      return "";
  }
}
