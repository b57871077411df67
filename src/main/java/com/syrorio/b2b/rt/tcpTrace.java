package com.syrorio.b2b.rt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <p>Description: This class listens on a TCP port,
 * trace incoming requests, and forwards the requests to
 * another server.</p>
 */
public class tcpTrace
{
    private static boolean mbSupressMessage = false;
    /**
     * These flags are shared with listen and readLoop, which clear them from other threads.
     */
    static boolean mbRunning = true;
    static boolean mbFatalError = false;
    public static ServerSocket lServerSocket = null;
    public static Socket lListenSock = null;
    private static IGNVTraceError mTraceError = null;

    /**
     * Main method to run the tcpTrace utility.  This main method is called
     * in 3 different way to support the modes of playback, capture, and when
     * no mode is given.
     */
    public static void main(String[] args)
    {
        // Check to see which mode of tcpTrace is being used.
        if ( args.length > 0 && args[0].equals("-playback") )
        {
            // Since we are running in playback mode the trace files must be parsed out
            runPlayBack(args);
        }
        else if ( args.length > 0 && args[0].equals("-capture") )
        {
            // Run the tcpTrace utility
            while (!mbFatalError)
            {
                // Each failed or finished capture run rebinds and starts again, until a listener
                // reports a fatal error.
                runIt(args);
            }
        }
        else
        {
            // print out the usage information
            System.out.println(new GNVMessage("rt015012").getText());
            System.out.println(new GNVMessage("rt015013exception").getText());
        }

        System.out.println(new GNVMessage("rt015001").getText());
    }

    /**
     * Expected layout: args[1] local port, args[2] trace folder, optional args[3] "-wait" or
     * "-delay" with args[4] given in seconds.
     */
    public static void runPlayBack(String[] args)
    {
        int count = 0;
        byte[] ldata = new byte[8192];

        try
        {
            int liLocalSocket = Integer.parseInt(args[1]);
            lServerSocket = new ServerSocket(liLocalSocket);

            System.out.println(new GNVMessage("rt015004", new Object[] {args[1]}).getText());

            System.out.println(new GNVMessage("rt015005").getText());

            // Only one client is served; the captured TraceIn files are replayed to it in order.
            lListenSock = lServerSocket.accept();

            InputStream lListenIn = lListenSock.getInputStream();

            new readLoop(lListenIn, null, args[2]);

            OutputStream lListenOut = lListenSock.getOutputStream();

            File lFileIn = createFileIn(args[2], count++);

            while (true)
            {
                if (lFileIn.exists())
                {
                    FileInputStream lFileIn2 = new FileInputStream(lFileIn);
                    // A single read of up to 8192 bytes per file, so any bytes beyond that are not
                    // sent.
                    int liLength = lFileIn2.read(ldata);
                    lFileIn2.close();
                    lListenOut.write(ldata, 0, liLength);
                    lListenOut.flush();
                }
                else
                {
                    System.out.println(new GNVMessage("rt015014").getText());

                    // After the last file the thread sleeps forever, so the playback session stays
                    // open until the process is stopped.
                    while (true)
                    {
                        Thread.sleep(5000);
                    }
                }

                lFileIn = createFileIn(args[2], count++);

                if (args.length >= 4)
                {
                    if (args[3].equals("-wait"))
                    {
                        System.out.println(new GNVMessage("rt015006").getText());

                        // Two bytes are read, which covers the Enter key plus a line terminator
                        // character.
                        System.in.read();
                        System.in.read();
                    }
                    else if ( args[3].equals("-delay"))
                    {
                        Thread.sleep((Integer.parseInt(args[4])*1000));
                    }
                }
                else
                {
                    // The default pause between replayed files is one second.
                    Thread.sleep(1000);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a listen object on which will start listening and forwarding on the specified ports.
     */
    public static void runIt(String[] args)
    {
        listen liListen = null;

        try
        {
            tcpTrace.setRunning(true);

            liListen = new listen(args, mbSupressMessage, mTraceError);

            // The wait ends when a listener or readLoop clears mbRunning; the check runs every 2
            // seconds.
            while (mbRunning)
            {
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    //thread interrupted
                }
            }
        }
        finally
        {
            try
            {
                // Closing the server socket makes the blocked accept() throw, which ends the
                // listener's loop.
                if (lServerSocket != null)
                {
                    lServerSocket.close();
                }

                if (lListenSock != null)
                {
                    lListenSock.close();
                }

                if (listen.lRemoteSock != null)
                {
                    listen.lRemoteSock.close();
                }

                if(liListen != null)
                {
                    liListen.interrupt();
                }

                System.out.println(new GNVMessage("rt015000").getText());
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Sets the value of mbFatalError.
     */
    public static void setFatalError(boolean pbFatalError)
    {
        mbFatalError = pbFatalError;
    }

    /**
     * Sets the value of mbRunning.
     */
    public static void setRunning(boolean pbRunning)
    {
        mbRunning = pbRunning;
    }

    /**
     * Sets the value of mbSupressMessage.
     */
    public static void setSupressMessage(boolean pbSupressMessage)
    {
        mbSupressMessage = pbSupressMessage;
    }

    /**
     * Builds a subdirectory path based on the remote host and remote port.
     * This function will give a meaningful name for the trace directory.
     */
    public static String createSubDir(String psFolder, String psRemoteHost, String psRemotePort)
    {
        return psFolder + File.separator + psRemoteHost + "-" + psRemotePort;
    }

    /**
     * Create a file input name with the correct directory and value
     */
    public static File createFileIn(String pInputFolder, int piNum)
    {
        // The name with ".trc" is tried first. If it is missing, the same name without the
        // extension is returned: the last 4 characters, ".trc", are stripped, whether or not that
        // file exists.
        String filename = pInputFolder + File.separator + "TraceIn"+piNum+ ".trc";

        File result = new File(filename);

        if ( result.exists() )
        {
            System.out.println(new GNVMessage("rt015007", new Object[] {filename}).getText());
        }
        else
        {
            result = new File(filename.substring(0, filename.length()-4));
            System.out.println(new GNVMessage("rt015007", new Object[] {filename.substring(0, filename.length()-4)}).getText());
        }
        return result;
    }

    /**
     * Sets the value of mTraceError.
     */
    public static void setTraceError(IGNVTraceError pError)
    {
        mTraceError = pError;
    }

}
