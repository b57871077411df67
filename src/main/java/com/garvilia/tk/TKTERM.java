/*
 * Gives scripts and host programs a 1-based row/column view of a terminal session, built on the
 * toolkit base class's 0-based screen, cursor and connection calls. Incoming host data enters
 * through ProcessRcvdData, which either queues it for getInterceptedMessage or passes it to the
 * base class and raises the RecvMsg and ScreenUpdate flags. WaitForMessage and WaitForScreenUpdate
 * poll and wait on this object's monitor until one of those flags is set. Transmit and
 * TransmitMessage clear the flags before sending, so a later wait reacts only to data that arrives
 * after the send. Most calls record their outcome through SaveError and return early with
 * ErrNotOpened when the toolkit is not open.
 */
package com.garvilia.tk;

import com.garvilia.ctcbridge.BASPAGE;
import com.garvilia.ctcbridge.BASPOS;
import com.garvilia.ctcbridge.COMPAGE;
import com.garvilia.ctcbridge.MACRO;
import com.garvilia.ctcbridge.SCRFLD;
import com.garvilia.ctcbridge.STATListener;
import com.garvilia.ctcbridge.TKCREATOR;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.KEY;
import com.garvilia.util.MCTRACE;
import com.garvilia.util.PARAMACCESS;
import com.garvilia.util.ROWCOL;
import com.garvilia.util.SYSACCESS;

import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.util.Vector;

public abstract class TKTERM
    extends BASTOOL
{
    /**
     * When true, screen text is read with the low-ASCII option passed to the base class's
     * ReadScreenText.
     */
    private boolean SpaceLowASC       = false;
    private boolean RecvMsg           = false;
    private boolean ScreenUpdate      = false;
    /**
     * Remembers a screen change that arrived while the keyboard was locked, so the update is
     * reported with the next data once the keyboard is free.
     */
    private boolean ScreenModified    = false;
    /**
     * While true, incoming data is queued in InterceptedMessages instead of being applied to the
     * screen.
     */
    private boolean InterceptMessages = false;

    /**
     * FIFO queue of intercepted messages: appended by ProcessRcvdData, drained from index 0 by
     * getInterceptedMessage.
     */
    private Vector InterceptedMessages;

    public static final String ID_5250 = "5250";
    public static final String ID_T27  = "T27";
    public static final String ID_UTS  = "UTS";
    public static final String ID_2915 = "2915";
    public static final String ID_3270 = "3270";
    public static final String ID_LEMS = "LEMS";
    public static final String ID_VT   = "VT";

    protected TKTERM( TKCREATOR creator, char tktype, MCTRACE mc )
    {
        super( creator, tktype, mc );
    }

    private void AddInterceptedMessage( String msg )
    {
        InterceptedMessages.addElement( msg );
    }

    public void ClearSelection()
    {
        if( isTKOpen() )
            Env.GetCurPage().ClearSelection();
        else
            SaveError( ErrNotOpened );
    }

    public int ConnectTerminal()
    {
        return (ConnectTerminal(true,false));
    }

    public int ConnectTerminal( boolean waitForScreen )
    {
        return (ConnectTerminal(waitForScreen,false));
    }

    public int ConnectTerminal( boolean waitForScreen, boolean openonly )
    {
        // Skips the wait when intercepting, because queued data never sets RecvMsg or ScreenUpdate
        // and the wait would only run out its timeout.
        int ec = super.ConnectTerminal(openonly);

        if( ec == NoErr &&
            !InterceptMessages &&
            waitForScreen )
            ec = WaitForScreenUpdate();

        return (ec);
    }

    /**
     * Turns a 0-based value into a 1-based one, but leaves negative values as they are, so -1
     * stays -1 rather than becoming 0.
     */
    private int ConvertTo1Index( int val )
    {
        return (val >= 0 ? val+1 : val);
    }

    private String ExtractInterceptedMessage()
    {
        String msg = (String)InterceptedMessages.elementAt( 0 );
        InterceptedMessages.removeElementAt( 0 );
        return (msg);
    }

    public int LocateText( String text )
    {
        return (LocateTextStr(text,false));
    }

    /**
     * Scans rows 1..getRows() in order and returns the first hit as a packed PosInt value, or 0
     * when the text is null, empty or not found. For example, a match at row 3, 0-based index 4
     * returns (3<<8)+5 = 773. Because rows start at 1, any hit is at least 257 and cannot be
     * confused with 0.
     */
    private int LocateTextStr( String text, boolean ignoreCase )
    {
        if( isTKOpen() )
        {
            if( text != null && text.length() != 0 )
            {
                if( ignoreCase )
                    text = text.toUpperCase();
                int rows = getRows();
                for( int i = 1; i <= rows; i++ )
                {
                     String rowtext = ReadRow( i );
                     if( ignoreCase )
                         rowtext = rowtext.toUpperCase();
                     int col = rowtext.indexOf( text );
                     if( col >= 0 ) // we found the string
                         return (PosInt(i,col+1));
                }
                return(0); // we didn't find the string
            }
            else    // there was no string or it was empty
                return(0);
        }
        else
            return (SaveError(ErrNotOpened));
    }

    public int LocateiText( String text ) // case insensitive
    {
        return (LocateTextStr(text,true));
    }

    public int OpenVTerminal()
    {
        return (ConnectTerminal());
    }

    public int OpenVTerminal( boolean waitForScreen )
    {
        return (ConnectTerminal(waitForScreen));
    }

    /**
     * Packs a row into the high bits and a column into the low 8 bits, so a column above 255 would
     * overlap the row bits.
     */
    private int PosInt( int row, int col )
    {
        return ((row << 8) + col);
    }

    /**
     * Feeds a caller-supplied string to the base class's data path, which bypasses this class's
     * override, so the interception queue and the wait flags are not touched.
     */
    public int ProcessMessage( String msg )
    {
        MC.TraceCall( DbgID + "ProcessMessage()" );
        if( isTKOpen() )
        {
            try
            {
                super.ProcessRcvdData( msg.length(), CONVERT.StrToBytes(msg) );
            }
            catch( Exception e )
            {
                MC.Trace( "Error processing message", e );
                return (SaveError(ErrInvalidMessage));
            }
            return (SaveError(NoErr));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    /**
     * Handles data arriving from the host.
     */
    public void ProcessRcvdData( int msglen, byte[] msg )
    {
        if( InterceptMessages )
            AddInterceptedMessage( CONVERT.BytesToStr(msg,msglen) );
        else
        {
            super.ProcessRcvdData( msglen, msg );
            MC.Trace( DbgID + "Received " + (Env.ScrnModified ? "Screen." : "Message.") );
            setRecvMsg( true );
            if( Env.ScrnModified || ScreenModified )
            {
                // A change that arrives while the keyboard is locked is held in ScreenModified.
                // The next data that arrives with the keyboard free then raises ScreenUpdate even
                // if that data does not modify the screen itself.
                if( Env.IsKbdLocked() )
                    ScreenModified = true;
                else
                {
                    setScreenUpdate( true );
                    ScreenModified = false;
                }
            }
            // Yields so that a thread blocked in WaitForMessage gets a chance to run after being
            // notified.
            Thread.yield();
        }
    }

    public int PutString( int row, int col, String text )
    {
        if( isTKOpen() )
        {
            // row and col are 1-based and are checked against the screen size before the 0-based
            // write.
            int errNo = ValidateRowCol( row, col );
            if( errNo != 0 )
                return (errNo);
            Env.GetCurPage().WriteToCurrentPage( row-1, col-1, text, 1, null );
            UpdateDisplay();
            return (SaveError(NoErr));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    public int PutStringInField( int fld, String text )
    {
        if( isTKOpen() )
        {
            MC.TraceCall( DbgID + "PutStringInField(" + fld + ", " + text + ")" );
            COMPAGE cp = Env.GetCurPage();
            SCRFLD sf = cp.GetField( fld );
            if( sf == null )
            {
                MC.Trace( "Error: PutStringInField(" + fld + ", " + text + ")" );
                return (SaveError(ErrInvalidField));
            }
            // Upper-case fields get the text upper-cased before it is stored, so the field holds
            // upper case whatever the caller passed.
            if( sf.Uppercase )
                text = BASUTIL.UpCase( text );
            cp.SetFieldContents( sf, text, 2 );
            UpdateDisplay();
            return (SaveError(0));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    public String ReadRow( int row )
    {
        return (ReadRow(getPageNumber(), row));
    }

    /**
     * Validates the page and the 1-based row, then reads one full row (getCols() characters from
     * column 0). On error it records the code and returns "" instead of null.
     */
    public String ReadRow( int page, int row )
    {
        int errNo = ValidatePageNum( page );
        if( errNo == 0 )
            errNo = ValidateRow( row );

        if( errNo == 0 )
            return (ReadScreenText(page,row-1,0,getCols(),SpaceLowASC));
        SaveError( errNo );
        return ("");
    }

    public String ReadScreen()
    {
        return (ReadScreen(getPageNumber()));
    }

    /**
     * Reads the whole page as one string of getRows()*getCols() characters with no row separators.
     */
    public String ReadScreen( int page )
    {
        int errNo = ValidatePageNum( page );
        if( errNo == 0 )
            return (ReadScreenText(page,0,0,getRows()*getCols(),SpaceLowASC));
        SaveError( errNo );
        return ("");
    }

    public String ReadScreenStatusLine()
    {
        return null;
    }

    public String ReadScreenText( int row, int col, int length )
    {
        return (ReadScreenText(getPageNumber(),row,col,length));
    }

    /**
     * 1-based public form: validates the page, row and column, then calls the 0-based
     * five-argument version. length itself is not checked.
     */
    public String ReadScreenText( int page, int row, int col, int length )
    {
        int errNo = ValidatePageNum( page );
        if( errNo == 0 )
            errNo = ValidateRowCol( row, col );

        if( errNo == 0 )
            return (ReadScreenText(page,row-1,col-1,length,SpaceLowASC));
        SaveError( errNo );
        return ("");
    }

    /**
     * Clears both wait flags, and the synchronized setters notify any waiting thread.
     */
    protected void ResetMsgIndicator()
    {
        setScreenUpdate( false );
        setRecvMsg( false );
    }

    public int RunScript( String fileName )
    {
        if( isTKOpen() )
        {
            try
            {
                Env.RunScriptInCurrentThread( fileName );
            }
            catch( FileNotFoundException e )
            {
                // Only a missing script file is mapped to ErrInvalidParam; other exceptions from
                // the script run are not caught here.
                return (SaveError(ErrInvalidParam));
            }
            return (SaveError(NoErr));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    /**
     * TRACE is applied only when tracing is not controlled externally. Negative MBPort, empty
     * Config and a TimeOut that is not positive all leave the current settings unchanged. SSL can
     * only be switched on here, never off.
     */
    public void SetStandardTKOptions( PARAMACCESS params, String defaultIP )
    {
        if( !ExternalTrace )
            setTrace( params.GetParameter("TRACE", false) );
        setMultiBridgeIP( params.GetParameter("MBIP", defaultIP) );
        int port = params.GetParameter( "MBPort", -1 );
        if( port >= 0 )
            setMultiBridgePort( port );
        if( params.GetParameter("SSL", false) )
            setSSL( true );

        String config = params.GetParameter( "Config", "" );
        if( config.length() != 0 )
            setConfigName( config );
        int timeOut = params.GetParameter( "TimeOut", -1 );
        if( timeOut > 0 )
            setTimeOut( timeOut );
    }

    public void SetStandardTKOptions( SYSACCESS params )
    {
        SetStandardTKOptions( params, params.GetDefIP() );
    }

    public int StartMacroRecording()
    {
        if( isTKOpen() )
        {
            MC.UserEvt.StartRecording();
            return (SaveError(NoErr));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    public String StopMacroRecording()
    {
        if( isTKOpen() )
        {
            MACRO m = MC.UserEvt.StopRecording();
            // A null macro means no recording was active, reported as ErrNotRecording with an
            // empty definition.
            if( m != null )
                return (m.GetDefinition());
            else
            {
                SaveError( ErrNotRecording );
                return ("");
            }
        }
        else
        {
            SaveError( ErrNotOpened );
            return ("");
        }
    }

    public int Transmit()
    {
        MC.Trace( DbgID + "Transmit() " );
        if( isTKOpen() )
        {
            // Flags are cleared before the key action runs, so only a response after this transmit
            // can end a later wait.
            ResetMsgIndicator();
            MC.UserEvt.Execute( Env, (short) 16389 );
            return (SaveError(NoErr));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    public int TransmitMessage( String msg )
    {
        MC.Trace( DbgID + "TransmitMessage()  msglen="+msg.length() );
        if( isTKOpen() )
        {
            try
            {
                ResetMsgIndicator();
                // A false return from the environment becomes ErrSendFailed, while any exception
                // becomes ErrUndefined with the details written to the trace.
                if( Env.TransmitMessage(msg) )
                    return (SaveError(NoErr));
            }
            catch( Exception e )
            {
                MC.Trace( "Error: " + DbgID + "TransmitMessage()", e );
                return (SaveError(ErrUndefined));
            }
            return (SaveError(ErrSendFailed));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    /**
     * Fires VT event 1 so listeners redraw after a programmatic write.
     */
    private void UpdateDisplay()
    {
        Env.fireVTEvent( 1, this );
    }

    /**
     * Each validator records its outcome through SaveError, so a successful check also stores
     * NoErr.
     */
    private int ValidatePageNum( int page )
    {
        if( page >= 1 && page <= getPages() )
            return (SaveError(NoErr));
        else
            return (SaveError(ErrInvalidPage));
    }

    private int ValidateRow( int row )
    {
        if( row >= 1 && row <= getRows() )
            return (SaveError(NoErr));
        else
            return (SaveError(ErrInvalidRow));
    }

    /**
     * The column is checked first, so a bad row and a bad column together report ErrInvalidColumn.
     */
    private int ValidateRowCol( int row, int col )
    {
        if( col >= 1 && col <= getCols() )
            return (ValidateRow(row));
        else
            return (SaveError(ErrInvalidColumn));
    }

    public int WaitForMessage()
    {
        return (WaitForMessage(true,"WaitForMessage"));
    }

    /**
     * Polls in 250 ms steps until getTimeOutMilli() is reached. With a 1000 ms timeout there are
     * at most four waits. wait() releases the monitor so that setRecvMsg and setScreenUpdate can
     * notify. A pending toolkit error takes precedence and is consumed, then RecvMsg counts only
     * when waitForMsg is true, and ScreenUpdate counts in both modes. On timeout the result is
     * ErrNoMsgReceived, and on success the flags are reset for the next wait.
     */
    synchronized private int WaitForMessage( boolean waitForMsg, String caller )
    {
        if( isTKOpen() )
        {
            int rc = ErrNoMsgReceived;
            MC.Trace( DbgID + caller + "()" );
            for( int i = 0; i < getTimeOutMilli(); i += 250 )
            {
                if( TKErr.GetError() != NoErr )
                {
                    rc = TKErr.GetError();
                    TKErr.ClearError();
                    break;
                }

                if( waitForMsg && RecvMsg )
                {
                    rc = NoErr;
                    break;
                }

                if( ScreenUpdate )
                {
                    rc = NoErr;
                    break;
                }

                try
                {
                     wait( 250 );
                }
                catch( InterruptedException e )
                {
                     // Just continue
                }
            }

            MC.Trace( DbgID + caller + "() return: " + rc );
            if( rc == NoErr )
                ResetMsgIndicator();
            return (SaveError(rc));
        }
        else
            return (SaveError(ErrNotOpened));
    }

    public int WaitForScreenUpdate()
    {
        return (WaitForMessage(false,"WaitForScreenUpdate"));
    }

    public void addErrListener( ErrListener l )
    {
        TKErr.addErrListener( l );
    }

    public void addMessageListener( MessageListener l )
    {
        MC.TraceCall( DbgID + "addMessageListener()" );
        Env.addMessageListener( l );
    }

    public void addSTATListener( STATListener l )
    {
        Env.addSTATListener( l );
    }

    public void addTKListener( TKListener l )
    {
        Env.addTKListener( l );
    }

    public void addUserListener( UserListener l )
    {
        MC.TraceCall( DbgID + "addUserListener()" );
        MC.UserEvt.addUserListener( l );
    }

    /**
     * Color, attribute and character-info lookups take 1-based coordinates and convert them
     * without range checks or an open check.
     */
    public int getBackColor( int row, int col )
    {
        return Env.GetCurPage().GetBackColor( row-1, col-1 );
    }

    public int getCharAttr( int row, int col )
    {
        return Env.GetCurPage().GetCharAttr( row-1, col-1 );
    }

    public CHARINFO getCharInfo( int row, int col )
    {
        return new CHARINFO( Env.GetCurPage(), row-1, col-1 );
    }

    /**
     * Builds len entries starting at the 1-based position, advancing with BASPOS.NextPos between
     * entries. With len 0 it returns an empty array.
     */
    public CHARINFO[] getCharInfo( int row, int col, int len )
    {
        CHARINFO ret[] = new CHARINFO[len];

        COMPAGE cp = Env.GetCurPage();
        ROWCOL cpos = new BASPOS( cp, row-1, col-1 );

        for( int i = 0; i < len; i++ )
        {
            int r = cpos.GetRow();
            int c = cpos.GetCol();
            ret[i] = new CHARINFO( cp, r, c );
            cpos.NextPos();
        }

        return (ret);
    }

    public int getCursorCol()
    {
        return ConvertTo1Index( super.getCursorCol() );
    }

    public int getCursorRow()
    {
        return ConvertTo1Index( super.getCursorRow() );
    }

    public CTCFIELD getField( int fld )
    {
        COMPAGE cp = Env.GetCurPage();
        return new CTCFIELD( cp.GetField(fld) );
    }

    public String getFieldContents( int nfld )
    {
        MC.TraceCall( DbgID + "getFieldContents(" + nfld + ")" );
        if( isTKOpen() )
        {
            COMPAGE cp = Env.GetCurPage();
            SCRFLD sf = cp.GetField( nfld );
            if( sf == null )
            {
                SaveError( ErrInvalidField );
                return ("");
            }
            return (cp.GetHostText(sf.row,sf.col,sf.len,2,null));
        }
        else
        {
            SaveError( ErrNotOpened );
            return ("");
        }
    }

    /**
     * Returns the field count, or a negative error code when the toolkit is not open.
     */
    public int getFieldCount()
    {
        if( isTKOpen() )
            return (Env.GetCurPage().GetNumFields());
        else
            return (SaveError(ErrNotOpened));
    }

    public CTCFIELD[] getFieldList()
    {
        MC.TraceCall( DbgID + "getFieldList()" );
        if( isTKOpen() )
        {
            COMPAGE cp = Env.GetCurPage();
            int len    = cp.GetNumFields();
            CTCFIELD[] fieldlist = new CTCFIELD[len];
            int fld;

            // Field numbers are 1-based, so field n is stored at array index n-1.
            for( fld = 1; fld <= len; fld++ )
                fieldlist[fld-1] = new CTCFIELD( cp.GetField(fld) );

            return (fieldlist);
        }
        else
        {
            SaveError( ErrNotOpened );
            return (null);
        }
    }

    public int getFieldNumber( int row, int col )
    {
        if( isTKOpen() )
            return( Env.GetCurPage().GetFieldNumber(row-1,col-1,0) );
        else
            return (SaveError(ErrNotOpened ));
    }

    public int getForeColor( int row, int col )
    {
        return Env.GetCurPage().GetForeColor( row-1, col-1 );
    }

    /**
     * Polls every 100 ms up to the timeout. The queue is checked before the open state, so an
     * already queued message is still returned after the session closes. When nothing arrives it
     * returns "" and records ErrNoMsgReceived. Calling it while interception is off records
     * ErrNotValid.
     */
    public String getInterceptedMessage()
    {
        MC.TraceCall( DbgID+"getInterceptedMessage()" );
        if( !InterceptMessages )
        {
            SaveError( ErrNotValid );
            return ("");
        }

        int delay = 100;
        int errCode = ErrNoMsgReceived;
        String msg = "";

        for( int i = 0; i < getTimeOutMilli(); i += delay )
        {
            if( isInterceptedMessage() )
            {
                msg = ExtractInterceptedMessage();
                errCode = NoErr;
                break;
            }
            if( !isTKOpen() )
            {
                SaveError( ErrNotOpened );
                return ("");
            }
            if( TKErr.GetError() != NoErr )
            {
                errCode = TKErr.GetError();
                TKErr.ClearError();
                break;
            }

            BASUTIL.SleepFor( delay );
        }

        SaveError( errCode );
        return (msg);
    }

    public String getMultiBridgeVersion()
    {
        if( MB != null )
        {
            String ver = MB.GetSIMVersionStr();
            return (ver);
        }
        SaveError( ErrMBConnFailed );
        return ("");
    }

    public int getPageNumber()
    {
        return (Env.GetPageNumber());
    }

    public int getPages()
    {
        return (Env.MaxPages );
    }

    public int getPointCol( int point )
    {
        return ConvertTo1Index( super.getPointCol(point) );
    }

    public int getPointRow( int point )
    {
        return ConvertTo1Index( super.getPointRow(point) );
    }

    public int getPort()
    {
        return (getMultiBridgePort());
    }

    public SELECTION getSelection()
    {
        if( isTKOpen() )
        {
            BASPAGE cp = Env.GetCurPage();
            if( cp.IsSelecting() )
            {
                ROWCOL startpos = cp.GetSelectionStart();
                ROWCOL endpos = cp.GetSelectionEnd();
                startpos.AssureFirst( endpos );
                // The selection coordinates are passed straight from the page, without the 1-based
                // conversion used by the cursor accessors.
                return new SELECTION( startpos.row, startpos.col,
                                      endpos.row, endpos.col,
                                      cp.IsBoxSelecting() );
            }
            else
            {
                // "No selection" is signalled by null together with NoErr, which distinguishes it
                // from the ErrNotOpened case.
                SaveError( NoErr );
                return (null); // this is not really an error
            }
        }
        else
        {
            SaveError( ErrNotOpened );
            return (null);
        }
    }

    public String getSimVersion()
    {
        return (getMultiBridgeVersion());
    }

    public String getTKID()
    {
        return( Env.GetPlatformName() );
    }

    public String getTypeKeyCode( UserEvent evt )
    {
        KEY key = evt.GetKey();
        return (MC.UserEvt.KeyMap.GetKeyCmd(key).GetTypeKeyCode());
    }

    public String getTypeKeyCode( KeyEvent evt )
    {
        KEY key = new KEY( evt, MC );
        return (MC.UserEvt.KeyMap.GetKeyCmd(key).GetTypeKeyCode());
    }

    public boolean isDragging()
    {
        return (Env.IsDragging());
    }

    public boolean isFormsMode()
    {
        if( !isTKOpen() )
            return (false);
        else
            return (Env.GetCurPage().IsFormsMode());
    }

    public boolean isInterceptedMessage()
    {
        return( !InterceptedMessages.isEmpty() );
    }

    public boolean isMsgWait()
    {
        return (false);
    }

    public boolean isSpaceLowASC()
    {
        return (SpaceLowASC);
    }

    public void msgWait()
    {
        // The real work is in UTS
        return;
    }

    public void removeErrListener( ErrListener l )
    {
        TKErr.removeErrListener( l );
    }

    public void removeMessageListener( MessageListener l )
    {
        Env.removeMessageListener( l );
    }

    public void removeSTATListener( STATListener l )
    {
        Env.removeSTATListener( l );
    }

    public void removeTKListener( TKListener l )
    {
        Env.removeTKListener( l );
    }

    public void removeUserListener( UserListener l )
    {
        MC.UserEvt.removeUserListener( l );
    }

    public void setAllowDragging( boolean onoff )
    {
        Env.SetAllowDragging( onoff );
    }

    /**
     * Takes 1-based coordinates and hands 0-based ones to the base class.
     */
    public void setCursor( int row, int col )
    {
        super.setCursor( row-1, col-1 );
    }

    /**
     * Turning interception on always starts a new empty queue, which discards any messages still
     * queued. Turning it off keeps the old queue.
     */
    public void setInterceptMessages( boolean state )
    {
        MC.TraceCall( DbgID + "setInterceptMessages()" );
        if( state )
            InterceptedMessages = new Vector();

        InterceptMessages = state;
    }

    public void setPageNumber( int page )
    {
        if( isTKOpen() )
        {
            if( page < 1 || page > getPages() )
                SaveError( ErrInvalidParam );
            else
                Env.SetPageNumber( page );
        }
        else
            SaveError( ErrNotOpened );
    }

    /**
     * Both setters are synchronized so that notify() can wake a thread sleeping in WaitForMessage.
     */
    synchronized private void setRecvMsg( boolean val )
    {
        RecvMsg = val;
        notify();
    }

    synchronized private void setScreenUpdate( boolean val )
    {
        ScreenUpdate = val;
        notify();
    }

    public void setSpaceLowASC( boolean state )
    {
       SpaceLowASC = state;
    }

    public void setStatusLineAsScreenUpdate( boolean state )
    {
        return;
    }

}
