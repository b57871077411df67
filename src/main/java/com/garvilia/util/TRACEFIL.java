package com.garvilia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * A Trace which generates a log file.
 */
public class TRACEFIL
    extends DUALTRACE
    {
    private final static String CLASS = "TRACEFIL";

    /**
     * Negative sizes are sentinels for SetLogFile, not byte limits. Any other negative size skips
     * the removal check, so the file grows without limit.
     */
    public final static int UnlimitedFileSize   = -3;
    /**
     * With maxSize equal to this and archiving off, the existing file is renamed to
     * <name>_old<ext> before the new file is set up. It then falls through to RemoveTraceFile(-2),
     * which removes nothing.
     */
    public final static int BACKUP_OLD_FILE     = -2;   // used when managing file cleanup
    /**
     * With maxSize equal to this, the existing file is deleted whenever it holds more than 0
     * bytes, so tracing starts empty.
     */
    public final static int START_NEW_FILE      = -1;   // used when managing file cleanup
    public final static int ONE_MEG             = 1000000;

    public final static boolean ADD_HEADER      = true;
    public final static boolean DONT_ADD_HEADER = false;

    public final static boolean ADD_CURRENT_TIME     = true;
    public final static boolean DONT_ADD_CURRENT_TIME = false;

    public final static boolean TRACE_BUFFERED        = true;
    public final static boolean TRACE_UNBUFFERED      = false;

    public final static boolean TRACE_BUFFERED_SYNCHRONOUS  = true;
    public final static boolean TRACE_BUFFERED_ASYNCHRONOUS = false;

    public final static String TRACE_EXTENSION = ".trc";
    public final static String ERR_EXTENSION   = ".err";   // error logs
    public final static String LOG_EXTENSION   = ".log";   // log files
    public final static String LOGS_DIRECTORY  = "logs";   // name of directory used to store log files

    public final static String ARCHIVE_TRACES = "ArchiveTraces";
    public final static String TURBO_TRACE = "TurboTrace";


    private File LogFile;   // log file

    private String Path;
    private String FileName;
    private String TimeStamp;
    private String FullFileName;

    private boolean AddHeader = DONT_ADD_HEADER; // add header info in trace file?
    private boolean ArchiveTraces = false; // create an archive ( time stamped ) file?
    private boolean AddCurrentTime = ADD_CURRENT_TIME; // append current time to file name?

    /**
     * When true, FOut stays open between messages. Close, CloseTraceFile or SetTurboTrace(false)
     * must then be called to release the file.
     */
    private boolean TurboTrace = false; // Keep the trace file open so that a flush and close doesn't have to be done on every trace.
    private boolean AddLineAfterTrace = true; // add a line sep to delimit each trace

    private FileOutputStream FOut; // used to write to trace file
    private PrintWriter Writer; // used to write to trace file

    private byte[] LineSeparatorBytes;

    // saved set params, used by RecreateTraceFile.
    private String SetPath;
    private String SetFileName;
    private String SetExtension;
    private int SetMaxSize;
    private boolean SetAddHeader;
    private boolean SetArchiveTraces;
    private boolean SetAddCurrentTime;


    /**
     * Construct logger to trace to a file.
     */
    public TRACEFIL( boolean trace, String filename, int maxSize )
        {
        this( trace, null, filename, maxSize );
        }

    /**
     * Construct logger to trace to a file.
     */
    public TRACEFIL( boolean trace, String filename, int maxSize, boolean addHeader )
        {
        this( trace, null, filename, TRACE_EXTENSION, maxSize, addHeader );
        }

    /**
     * Construct logger to trace to a file.
     */
    public TRACEFIL( boolean trace, String path, String filename, int maxSize )
        {
        this( trace, path, filename, TRACE_EXTENSION, maxSize, ADD_HEADER );
        }

    /**
     * Construct logger to trace to a file.
     */
    public TRACEFIL( boolean trace, String path, String filename, int maxSize, boolean addHeader )
        {
        this( trace, path, filename, TRACE_EXTENSION, maxSize, addHeader );
        }

    /**
     * Construct logger to trace to a file.
     */
    public TRACEFIL( boolean trace, String path, String filename, String extension, int maxSize, boolean addHeader )
        {
        this( trace, path, filename, extension, maxSize, addHeader, TRACE_UNBUFFERED, TRACE_BUFFERED_ASYNCHRONOUS );
        }

    /**
     * Construct logger to trace to a file.
     */
    public TRACEFIL( boolean trace, String path, String filename, String extension, int maxSize, boolean addHeader,
                     boolean buffered, boolean synch )
        {
        super( trace );

        // Buffering is configured before SetLogFile, because SetLogFile may write the header
        // through ForceTrace straight away.
        SetBuffered( buffered, synch );

        // Taken once so that each unbuffered write does not convert the separator again.
        LineSeparatorBytes = CONVERT.StrToBytes( BASUTIL.LINE_SEPARATOR );

        SetLogFile( path, filename, extension, maxSize, addHeader );
        }

    /**
     * Append start marker and system information to log file.
     */
    public void AddHeader()
        {
        // Insert trace header
        ForceTrace( " *** Start Trace ***" );

        try
            {
            // SysInfo is guarded so a failure while gathering JVM details is traced rather than
            // aborting construction.
            ForceTrace( ">>>> JVM Info: \n" + BASUTIL.SysInfo(), null );
            }
        catch( Throwable t )
            {
            ForceTrace( "SysInfo threw " + t, t );
            }
        }

    /**
     * Any earlier backup is deleted first. The rename results are not checked, so if the rename
     * fails the original file stays in place and keeps being appended to.
     */
    private void BackUpFile( String dir, String filename, String extension )
        {
        File f = new File( dir, filename + extension );
        File backup = new File( dir, filename + "_old" + extension );

        try
          {
          if ( f.exists() )
             {
             backup.delete();
             f.renameTo( backup );
             }
          }
        catch ( Exception t )
          {}
        }

    /**
     * Clear this file.
     */
    public synchronized void ClearFileContents( MCTRACE mc )
        {
        String methodName = "TRACEFIL.ClearFileContents.";

        String contents = null;

        String path = GetPath();
        String fname = GetFullFilename();

        // Writes through DIRCMDS by name, not through FOut, so an open turbo stream keeps its own
        // position.
        DIRCMDS d = DIRCMDS.GetDirIfExists( path, mc );

        if ( d != null )
            {
            // overwrite the file with empty contents.
            d.WriteFile( fname, "", methodName );
            }
        else
            {
            BASUTIL.Throw(methodName + ": Directory for path ( " + path + " ) for file ( " + fname + " )does not exist?  (Where are we tracing?)" );
            }
        }

    /**
     * Flush, then Close tracing
     */
    public void Close()
        {
        // flush then close. ( calls flush, then closes ).
        super.Close();

        CloseTraceFile();
        }

    /**
     * Close tracing
     */
    public void CloseTraceFile()
        {
        // Closes only the file stream; the base tracer is not closed here.
        ResetTrace();
        }

    public String GetActiveTimeStamp() { return TimeStamp; }

    public synchronized String GetFileContents( MCTRACE mc )
        {
        String methodName = "TRACEFIL.GetFileContents.";

        String contents = null;

        String path = GetPath();
        String fname = GetFullFilename();

        DIRCMDS d = DIRCMDS.GetDirIfExists( path, mc );

        if ( d != null )
            {
            contents = d.ReadFile( fname, methodName );
            }
        else
            {
            BASUTIL.Throw(methodName + ": Directory for path ( " + path + " ) for file ( " + fname + " )does not exist?  (Where are we tracing?)" );
            }

        return contents;
        }

    public String GetFullFilename() { return FullFileName; }

    /** @return length of this file's contents. */
    public long GetLength()       { return LogFile.length(); }

    public String GetPath() { return Path; }

    public boolean IsTurboTrace() { return TurboTrace; }

    // Logs a trace message.  Should ONLY be called by Trace.  A descendant's
    // Trace method may call this method if appropriate.  Otherwise - dont touch!
    protected void LogTraceMsg( String msg, Throwable t )
        {
        super.LogTraceMsg( msg, t );

        synchronized (this)
            {
            try
                {
                // Unless turbo mode holds an open stream, the file is reopened in append mode for
                // every message, so external deletes or truncations are picked up.
                if ( ( ( !TurboTrace ) || ( FOut == null ) ) )
                    {
                    FOut = new FileOutputStream( LogFile.getPath(), true );
                    // Writer is used only for stack traces; message text goes through FOut
                    // directly.
                    Writer = new PrintWriter( FOut, true );
                    }

                FOut.write( CONVERT.StrToBytes( msg ) );

                if ( AddLineAfterTrace )
                    { FOut.write( LineSeparatorBytes ); }

                // Auto-flush makes println-based stack output reach FOut, but it does not flush
                // print calls.
                if ( t != null ) { t.printStackTrace( Writer ); }
                }
            catch ( IOException e )
                {
                String m = LogFile.getPath() + " - " + e;

                System.out.println( "Error writing to logfile: " + m );

                e.printStackTrace( System.out );
                }

            // Non-turbo mode closes after every message, even one that failed, so no descriptor
            // leaks between traces.
            if ( !TurboTrace ) { ResetTrace(); }
            }
        }

    public void RecreateTraceFile()
        {
        // Calling this before any SetLogFile has completed would replay null and 0 values; the
        // constructors always call SetLogFile first.
        SetLogFile( SetPath, SetFileName, SetExtension, SetMaxSize, SetAddHeader, SetArchiveTraces, SetAddCurrentTime );
        }

    /**
     * Remove this file if its size is larger than indicated size.
     * @return true if this file was removed; false otherwise.
     * @param maxSize Size file must be larger than before it is removed.
     */
    public boolean RemoveTraceFile( int maxSize )
        {
        boolean deleted = false;

        // A negative maxSize never deletes. For example, maxSize 1000 removes a file of 1001 bytes
        // but keeps one of 1000 bytes.
        if ( ( maxSize >= 0 ) && ( LogFile.length() > maxSize ) )
            {
            deleted = LogFile.delete();
            }

        return deleted;
        }

    private void ResetTrace()
        {
        if ( FOut != null )
            {
            try
                {
                FOut.close();
                }
            catch ( IOException e )
                {
                String m = LogFile.getPath() + " - " + e;

                System.out.println( "Error closing logfile: " + m );

                }
            }

        // even if we could not close the old reset the trace params
        FOut = null;
        Writer = null;
        }

    public void SetAddLineAfterTrace( boolean newValue )
        {
        AddLineAfterTrace = newValue;
        }

    public void SetLogFile( String fn )
        {
        // A size of 0 deletes any non-empty existing file, so these overloads always start fresh.
        SetLogFile( null, fn, 0 );
        }

    public void SetLogFile( String fn, int maxSize )
        {
        SetLogFile( null, fn, maxSize );
        }

    public void SetLogFile( String path, String filename )
        {
        SetLogFile( path, filename, 0 );
        }

    public void SetLogFile( String path, String filename, int maxSize )
        {
        // Forces the .trc extension and a header, but keeps the current archive and time flags.
        SetLogFile( path, filename, TRACE_EXTENSION, maxSize, ADD_HEADER, ArchiveTraces, AddCurrentTime );
        }

    /**
     * Change the log file which is used for writing.
     */
    public void SetLogFile( String path, String filename, String extension, int maxSize, boolean addHeader )
        {
        SetLogFile( path, filename, extension, maxSize, addHeader, ArchiveTraces, AddCurrentTime );
        }

    /**
     * Change the log file which is used for writing.
     */
    public void SetLogFile( String path, String filename, String extension, int maxSize, boolean addHeader, boolean archiveTraces, boolean addCurrentTime )
        {
        SetPath = path;
        SetFileName = filename;
        SetExtension = extension;
        SetMaxSize = maxSize;
        SetAddHeader = addHeader;
        SetArchiveTraces = archiveTraces;
        SetAddCurrentTime = addCurrentTime;

        // The stream must close before LogFile is replaced, or a turbo stream would keep writing
        // to the old file.
        ResetTrace();

        AddHeader = addHeader;
        ArchiveTraces = archiveTraces;
        AddCurrentTime = addCurrentTime;

        // A null filename keeps the previous FileName, so a later call can change only the path.
        if ( filename != null ) FileName = filename;

        if ( archiveTraces )
           {
           // Archive mode time-stamps the name and places the file under a logs subdirectory, e.g.
           // trace20240101_<time>.trc in <path>/logs.
           filename = FileName + SetTimeStamp();

           if ( path == null ) path = LOGS_DIRECTORY;
           else path += "" + File.separatorChar + LOGS_DIRECTORY;

           }
        else if ( filename == null ) filename = FileName;

        if ( path != null )
            {
            File pathFile = new File( path );

            // The mkdirs result is ignored; if creation fails, the error shows up later as an
            // IOException when writing.
            if ( !pathFile.exists() )
                { pathFile.mkdirs(); }
            }

        Path = path;

        if ( !archiveTraces && ( maxSize == BACKUP_OLD_FILE ) )
            { BackUpFile( Path, filename, extension ); }

        // With archiving off and both filename and FileName null, the name becomes "null" followed
        // by the extension.
        FullFileName = filename + extension;

        LogFile = new File( path, FullFileName );

        // Sentinels other than START_NEW_FILE are negative, so RemoveTraceFile leaves the file
        // alone for them.
        if ( maxSize == START_NEW_FILE ) { RemoveTraceFile( 0 ); }
        else { RemoveTraceFile( maxSize ); }

        if ( addHeader ) { AddHeader(); }
        }


    private String SetTimeStamp()
        {
        Calendar calendar = Calendar.getInstance();

        DATE date = new DATE( calendar );

        TimeStamp = String.valueOf( date.GetSortableDate() );

        // Reads the AddCurrentTime field, which SetLogFile assigns before calling this method.
        if ( AddCurrentTime )
           { TimeStamp += "_" + DATE.GetCurrentTime(); }

        return TimeStamp;
        }

    public void SetTurboTrace(boolean newValue)
        {
        TurboTrace = newValue;

        // Leaving turbo mode closes the held stream at once instead of waiting for the next
        // message.
        if ( !TurboTrace ) ResetTrace();
        }
    }
