/*
 * Models a browser window for FESI scripts, built around one HTTP result that supplies its
 * document, location and child frames. Construction builds the whole frame tree at once, because
 * each frame is itself a window whose constructor calls getFrames again. Frames and windows opened
 * by script are also stored by name in a property table, and getProperty checks that table before
 * falling back to inherited properties. The history object is kept on the HTTP component, so all
 * windows built over the same component share one back and forward list. Most positioning, focus,
 * timer and dialog calls have no effect, and their getters return fixed values.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.http.rt.GNVHttpResult;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

import java.util.Hashtable;

public class GNVESWindow extends GNVESWrapper
{
  private static final String id = "window";
  private String msName;
  private String msOpener;
  private GNVESWindow mParent;
  private boolean mbClosed;
  private GNVESHistory mHistory;
  private GNVESHTMLDocument mDocument;
  private String msStatus;
  private String msDefaultStatus;
  private GNVESLocation mLocation;
  private GNVESWindow[] mFrames;
  /**
   * Maps names of frames and opened windows to their window objects, so scripts can reach them as
   * properties.
   */
  private Hashtable mProperties = new Hashtable();
  private GNVHttpResult mHttpResult;

  public GNVESWindow( Evaluator evaluator, GNVESWindow parent, String name, GNVHttpResult result )
  {
    super( null, evaluator, true );

    mParent = parent;
    msName = name;
    // A top-level window has no parent, so its opener is the empty string rather than null.
    msOpener = (parent!=null) ? parent.getName() : "";

    mHttpResult = result;
    mDocument = new GNVESHTMLDocument( evaluator, mHttpResult );
    mLocation = new GNVESLocation( evaluator, mHttpResult.getEffectiveURL(), this );

    // The first window built over a component creates the history and stores it there; later
    // windows reuse it, so back and forward act on a shared list.
    mHistory = (GNVESHistory) result.getHttpComponent().getJSHistory();
    if ( mHistory==null )
    {
        mHistory = new GNVESHistory( evaluator );
        result.getHttpComponent().setJSHistory(mHistory);
    }

    // Called here to build the frames eagerly, which in turn builds every nested frame window
    // recursively.
    getFrames();
  }

  public Object getObject()
  {
    return id;
  }

  public String getName()
  {
    return msName;
  }

  public void setName( String name )
  {
    msName = name;
  }

  public String getEvent()
  {
    return null;
  }

  /**
   * Builds the frame windows once, on first call, and caches them afterwards. Only frames with a
   * non-blank name go into the property table; unnamed frames are reachable only through the
   * returned array.
   */
  public GNVESWindow[] getFrames()
  {
    if ( mFrames==null )
    {
      GNVHttpResult[] aResults = mHttpResult.getFrames();
      mFrames = new GNVESWindow[aResults.length];
      for (int i=0; i<aResults.length; i++)
      {
        String name = aResults[i].getName();
        mFrames[i] = new GNVESWindow( getEvaluator(), this, name, aResults[i] );
        if ( name!=null && name.trim().length()>0 )
        {
          mProperties.put( name, mFrames[i] );
        }
      }
    }

    return mFrames;
  }

  public boolean getClosed()
  {
    return mbClosed;
  }

  public String getDefaultStatus()
  {
    return msDefaultStatus;
  }

  public void setDefaultStatus( String status )
  {
    msDefaultStatus = status;
  }

  /**
   * The frame count, which may trigger the first frame build.
   */
  public int getLength()
  {
    return getFrames().length;
  }

  public String getOpener()
  {
    return msOpener;
  }

  public void setOpener( String opener )
  {
    msOpener = opener;
  }

  public GNVESWindow getParent()
  {
    return mParent;
  }

  public GNVESWindow getSelf()
  {
    return this;
  }

  public String getStatus()
  {
    return msStatus;
  }

  public void setStatus( String status )
  {
    msStatus = status;
  }

  /**
   * Follows parent links until one is null. For example, a frame inside a frame inside a top
   * window takes two steps and returns that top window.
   */
  public GNVESWindow getTop()
  {
    GNVESWindow topWindow = this;
    GNVESWindow parentWindow;

    while ( null!=(parentWindow=topWindow.getParent()) )
    {
      topWindow = parentWindow;
    }

    return topWindow;
  }

  public GNVESWindow getWindow()
  {
    return this;
  }

  public GNVESHistory getHistory()
  {
    return mHistory;
  }

  public GNVESHTMLDocument getDocument()
  {
    return mDocument;
  }

  public GNVESLocation getLocation()
  {
    return mLocation;
  }

  /**
   * Names in the property table shadow inherited properties of the same name. The frames are built
   * first, so frame names resolve even if no frame access has happened yet.
   */
  public ESValue getProperty(String p, int h) throws EcmaScriptException
  {
    getFrames(); // make sure frames are inited

    Object o = mProperties.get( p );
    if ( o==null )
    {
      return super.getProperty( p, h );
    }
    else
    {
      return (ESValue)o;
    }
  }

  public GNVESWindow open( String url, String name, String features )
  {
    GNVESWindow win = null;
    // The new window gets a result for the requested URL on the same HTTP component, so it shares
    // this window's history.
    GNVHttpResult result = new GNVHttpResult( url, mHttpResult.getHttpComponent(), true );
    win = new GNVESWindow( getEvaluator(), this, name, result );
    // Opening a second window with a name already in use replaces the earlier table entry.
    if ( name!=null && name.trim().length()>0 )
    {
      mProperties.put( name, win );
    }
    return win;
  }

  public void alert( String msg )
  {
  }

  public void back()
  {
    mHistory.back();
  }

  public void blur()
  {
  }

  public void captureEvents( String invoker )
  {
  }

  public void clearInterval( String timer )
  {
  }

  public void clearTimeout( String timeout )
  {
  }

  /**
   * Only sets the flag that getClosed reports; the window and its document stay usable.
   */
  public void close()
  {
    mbClosed = true;
  }

  public void confirm( String msg )
  {
  }

  public void find()
  {
  }

  public void focus()
  {
  }

  public void forward()
  {
    mHistory.forward();
  }

  public void handleEvent( String handle )
  {
  }

  public void home()
  {
  }

  public void moveBy( int x, int y )
  {
  }

  public void moveTo( int x, int y )
  {
  }

  public boolean getOffscreenBuffering()
  {
    return false;
  }

  public void setOffscreenBuffering( boolean set )
  {
  }

  public int getPageXoffset()
  {
    return 0;
  }

  public void setPageXoffset( int offset )
  {
  }

  public int getPageYoffset()
  {
    return 0;
  }

  public void setPageYoffset( int offset )
  {
  }

  public void print()
  {
  }

  public void propmt(String p, String p1)
  {
  }

  public void releaseEvents(String p)
  {
  }

  public void resizeBy(int x, int y)
  {
  }

  public void resizeTo(int x, int y)
  {
  }

  public void routeEvent(String p)
  {
  }

  public int getScreenX()
  {
    return 0;
  }

  public void setScreenX( int x )
  {
  }

  public int getScreenY()
  {
    return 0;
  }

  public void setScreenY( int y )
  {
  }

  public void scroll(int x, int y)
  {
  }

  public void scrollBy(int x, int y)
  {
  }

  public void scrollTo(int x, int y)
  {
  }

  public void setInterval( String handle )
  {
  }

  public void setTimeout( String handle, int time )
  {
  }

  public void stop()
  {
  }

}
