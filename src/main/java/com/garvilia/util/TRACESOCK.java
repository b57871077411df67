package com.garvilia.util;

import java.util.Vector;

public class TRACESOCK
    extends DUALTRACE
    {
    private final static String CLASS = "TRACESOCK";
    private final static boolean DEBUG = false;
    private final static boolean CONSOLE_OUTPUT_ENABLED = false;

    /**
     * Thread ids passed to THREAD.StartThread; ThreadRunner.RunInThread switches on them to run
     * either DoConnect or SenderInThread.
     */
    private final static int CONNECT = 0;
    private final static int SENDER = 1;

    /**
     * Parameter keys read by AddTracers.
     */
    public final static String SERVER_NAME = "TraceSockServerName";
    public final static String PORT = "TraceSockPort";
    public final static String USE_SOCK_AS_PRIMARY = "TraceSockPrimary"; // Should "stand alone" tracers[ ie tools ] make this primary?

    // Class Vars
    // ( none )

    // Instance Vars
    private String ServerName;
    private int Port;

    private String AppName;

    private SOCK Sock;    // used as the socket for sending trace data.
    /**
     * Open attempts in the current connect cycle; reset to 0 on success, and DoConnect stops
     * trying once it reaches 4.
     */
    private int ConnectionTryCount = 0;

    /**
     * Passed to SOCK and THREAD.StartThread wherever they ask for a controller.
     */
    private MCONTROL FakeMC;
    /**
     * Gates LogTraceMsg, so no message is queued before the hello has been sent.
     */
    private boolean HelloSent = false;

    /**
     * Filled by LogTraceMsg under this object's lock and emptied by the sender thread.
     */
    private Vector MessageQueue = new Vector();
    private THREADSYNC SendBlocker = new THREADSYNC();

    /**
     * Construct to use an existing socket for exchanges.
     *
     * @param sock    The socket to use.
     * @param appName The app name to report when the socket is first used.
     */
    public TRACESOCK( SOCK sock, String appName )
        {
        super( true );

        // A null sock throws a RuntimeException. Otherwise Init still runs the connect thread,
        // which reuses this socket and opens it only if its state is not 1.
        if ( sock != null )
            {
            Sock = sock;
            AppName = appName;

            Init();
            }
        else
            Throw( "Sock may not be null." );
        }

    /**
     * Construct to connect to a trace server.
     *
     * @param host The host to connect to
     * @param port The port upon which to connect
     * @param appName The app name to report when the socket is first used.
     */
    public TRACESOCK( String host, int port, String appName )
        {
        super( true );

        // An empty or null host or a negative port throws; port 0 passes the check.
        if ( ( host != null ) && ( host.length() > 0 ) && ( port >= 0 ) )
            {
            ServerName = host;
            Port = port;

            AppName = appName;

            Init();
            }
        else
            Throw( "Server name & port required: ( " + host + ":" + port + " )" );
        }

    public static void AddAsAdditionalTracer( String host, int port, String appName, MCTRACE mc )
        {
        TRACESOCK ts = new TRACESOCK( host, port, appName );

        mc.AddAdditionalTracers( ts );
        }

    public static void AddTracers( PARAMACCESS pa, MCTRACE mc, String appName )
        {
        if ( pa != null )
            {
            String host = pa.GetParameter( SERVER_NAME, null );
            // A missing port defaults to -1, which fails the port >= 0 check below, so no tracer
            // is added.
            int port = pa.GetParameter( PORT, -1 );

            if ( ( host != null ) && ( port >= 0 ) )
                {
                boolean primary = pa.GetParameter( USE_SOCK_AS_PRIMARY, false );

                mc.Trace( "Primary? " + primary );
                if ( primary )
                    {
                    TRACESOCK sockT = new TRACESOCK( host, port, appName );

                    // Replaces the controller's main trace object instead of adding this one
                    // beside it.
                    mc.SetTraceObj( sockT );
                    }
                else
                    {
                    AddAsAdditionalTracer( host, port, appName, mc );
                    }
                }
            }
        else
            Throw( "Param access is required." );
        }

    //------------------------------ Public ---------------------------------//

    public void Close()
        {
        super.Close();

        try
            {
            if ( Sock != null )
                Sock.Close();
            }
        catch ( Exception e )
            {
            Console( "Error closing sock." );
            }
        }

    //---------------------------- Private & Muck ---------------------------//

    // Connect & Reconnect
    private void Connect()
        { THREAD.StartThread( new ThreadRunner(), CONNECT, null, "Connect Sock Trace", FakeMC ); }

    // console trace
    private void Console( String text )
        { Console( text, null ); }

    // console trace ( output disabled )
    private void Console( String text, Throwable e )
        {
        }

    private void DoConnect()
        {
        if ( Sock == null )
            Sock = new SOCK( ServerName, Port, new MsgReceiver(), FakeMC, CLASS );

        // State 1 is the connected state, as also tested in LogTraceMsg and SendMessage.
        if ( Sock.GetState() != 1 )
            {
            // With a server that never answers, tries 1 to 4 each fail, sleep 30 s and recurse.
            // The call after the fourth finds the count at 4 and gives up, so the connect thread
            // spends about 120 s sleeping.
            if ( ConnectionTryCount < 4 )     // only a total of 4 tries
                {
                ConnectionTryCount++;

                Sock.Open();

                if ( Sock.GetState() != 1 )
                    {
                    Console( "TRACESOCK.DoConnect: Connection failed.  Retrying in 30 seconds." );
                    BASUTIL.SleepFor( 30000L );      // sleep for 30 seconds
                    DoConnect();
                    }
                else
                    {
                    Console( "Connected." );

                    if ( AppName != null )
                        {
                        Console( "Sending hello." );
                        // The app name goes out as the first line, before HelloSent lets any
                        // queued trace follow it.
                        Sock.RawSend( AppName + '\n' );
                        BASUTIL.SleepFor( 20L );
                        }

                    HelloSent = true;
                    ConnectionTryCount = 0;    // successful
                    }
                }
            else
                Console( "TRACESOCK.DoConnect: Connectin failed.  I give up." );
            }
        }

    private void Init()
        {
        FakeMC = new TraceSocksFakeMC( this );

        StartSender();
        Connect();
        }

    // Logs a trace message.  Should ONLY be called by Trace.  A descendant's
    // Trace method may call this method if appropriate.  Otherwise - dont touch!
    protected synchronized void LogTraceMsg( String msg, Throwable t )
        {
        try
            {
            super.LogTraceMsg( msg, t );

            // Errors are folded into the line as their toString text; the stack trace is not sent
            // over the socket.
            if ( ( Sock != null ) && ( Sock.GetState() == 1 ) && ( HelloSent ) )
                {
                if ( t != null )
                    msg += ": Error:" + t.toString();

                MessageQueue.addElement( msg );
                // Wakes the sender thread blocked in WaitForTrigger.
                SendBlocker.Trigger();
                }
            }
        catch ( Exception e )
            {
            // Console discards its output, so any failure while queueing is dropped silently.
            Console( msg, t );
            }
        }

    private void Reconnect()
        {
        Console( "TRACESOCK.LostConnection: Connectin Lost.  Retrying." );
        Connect();
        }

    private void SendMessage( String msg )
        {
        // A message taken from the queue while the socket is not in state 1 is discarded here, not
        // put back.
        if ( ( Sock != null ) && ( Sock.GetState() == 1 ) )
            Sock.RawSend( msg + "\n" );
        }

    /**
     * Runs for the life of the sender thread. Removing index 0 before sending keeps messages in
     * the order LogTraceMsg queued them.
     */
    private void SenderInThread()
        {
        while ( true )
            {
            while ( MessageQueue.size() > 0 )
                {
                String msg = (String) MessageQueue.elementAt( 0 );

                MessageQueue.removeElementAt( 0 );
                SendMessage( msg );
                }

            SendBlocker.WaitForTrigger();
            }
        }

    private void StartSender()
        { THREAD.StartThread( new ThreadRunner(), SENDER, null, "StartSender", FakeMC ); }

    private static void Throw( String msg )
        {
        throw new RuntimeException( msg );
        }

    //----------------------------- Inner Classes ---------------------------//

    private static class TraceSocksFakeMC
        extends MCONTROL
        {
        private final TRACESOCK owner;

        public TraceSocksFakeMC( TRACESOCK owner )
            {
            // Wraps a TRACE built with false, with the remaining controller parts null.
            super( new TRACE( false ), null, null, null, null );

            this.owner = owner;
            }
        }

    private class MsgReceiver
        implements MSGRCVRI
        {
        MsgReceiver()
            {}

        /**
         * Called by SOCK when the connection drops; starts a fresh connect thread.
         */
        public void LostConnection()
            {
            Reconnect();
            }

        /**
         * Incoming data is only passed to Console, which discards it.
         */
        public void ProcessRcvdData( int rcvdBytes, byte[] msg )
            {
            Console( "Message received:" + BASUTIL.DbgData( CONVERT.BytesToStr( msg, rcvdBytes ), true ) );
            }
        }

    private class ThreadRunner
        implements THREADI
        {
        ThreadRunner() {}

        public void RunInThread( int id, Object arg )
            {
            switch ( id )
                {
                case CONNECT:
                    DoConnect();
                    break;

                case SENDER:
                    SenderInThread();
                    break;
                }
            }
        }
    }
