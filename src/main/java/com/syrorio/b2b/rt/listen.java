package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.util.GNVRuntimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

class listen extends Thread
{
    /**
     * Expected layout: args[1] listen port, args[2] remote host, args[3] remote port, args[4]
     * trace base folder. args[0] holds the mode flag from tcpTrace.
     */
    String[] args;
    public int liListenSocket;
    public int liRemoteSocket;
    public String lsRemoteHost;
    public String lsTraceDir;
    public static GNVDebugSocket lRemoteSock = null;
    /**
     * This is static, so the most recently built listener sets it for all instances.
     */
    private static boolean mbSupressMessage = false;
    private Vector mvClientThreads = new Vector();
    private IGNVTraceError mTraceError = null;

    public listen(String[] param, boolean pbSupressMessage, IGNVTraceError pError)
    {
        mTraceError = pError;
        args = param;
        mbSupressMessage = pbSupressMessage;
        // Both constructors start the thread themselves, so every field must be assigned before
        // start() is called.
        start();
    }

    public listen(String[] param, boolean pbSupressMessage)
    {
        args = param;
        mbSupressMessage = pbSupressMessage;
        start();
    }

    public void run()
    {
        byte[] ldata = new byte[8192];

        try
        {
            // Get the local and remote socket numbers
            liListenSocket = Integer.parseInt(args[1]);
            lsRemoteHost = args[2];
            liRemoteSocket = Integer.parseInt(args[3]);
            // Trace folders are named host-port under the base folder. Each accepted client gets a
            // further "-t<n>" suffix.
            lsTraceDir = tcpTrace.createSubDir(args[4], lsRemoteHost, args[3]);
        }

        catch (Exception e)
        {
            System.out.println(new GNVMessage("rt015002").getText());
            // After a bad argument, run still continues to the bind step with the port left at 0,
            // if parsing failed first. The fatal flag stops the capture loop in tcpTrace.main.
            tcpTrace.setFatalError(true);
            tcpTrace.setRunning(false);
        }

        try
        {
            String trace = null;

            try
            {
                // Create ServerSocket to listen on liListenSocket
                tcpTrace.lServerSocket = new ServerSocket(liListenSocket);
            }

            catch (IOException e)
            {
                // Create trace message
                trace = new GNVMessage("rt015010", new Object[] {liListenSocket+"", e.getLocalizedMessage()}).getText();

                // If we are running on Linux and are trying to create a serverSocket
                // using a socket less than 1024 then someone is probably not running
                // as root.
                if ( GNVRuntimeUtil.isLinux() && liListenSocket < 1024 )
                {
                    // Binding a port below 1024 on Linux usually needs root privileges, so a hint
                    // is added to the message.
                    trace += new GNVMessage("rt015011").getText();
                }

                // Since we are here and can not create a serverSocket, make sure the check to
                // see if the socket is running or not succeeds.
                tcpTrace.setFatalError(true);
                // Clearing the running flag ends the wait loop in tcpTrace.runIt, and the fatal
                // flag stops main from retrying.
                tcpTrace.setRunning(false);

                // If there was an error tracer defined throw the trace message back to the designer
                // otherwise we are running in runtime so print out to the console.
                if ( mTraceError != null )
                {
                    mTraceError.traceError(trace);
                }
                else
                {
                    System.out.println(trace);
                }

                return;
            }

            catch (Exception e)
            {
                tcpTrace.setFatalError(true);
                tcpTrace.setRunning(false);

                // If there was an error tracer defined throw the trace message back to the designer
                // otherwise we are running in runtime so print out to the console.
                if ( mTraceError != null )
                {
                    mTraceError.traceError(e.getMessage());
                }
                else
                {
                    System.out.println(e.getMessage());
                }

                return;
            }

            System.out.println(new GNVMessage("rt015003", new Object[] {args[1], lsRemoteHost, args[3]}).getText());

            if (!mbSupressMessage)
            {
                System.out.println(new GNVMessage("rt015005").getText());
            }

            // The counter gives each connection its own trace folder suffix: "-t0", "-t1" and so
            // on.
            int miNextTraceFile = 0;

            // Await a client connection on socket liListenSocket
            // Create new threads when a client connects so that a new
            // client can connect after disconnecting without exiting tcpTrace.
            while (true)
            {
                // The loop ends only when accept throws, for example when runIt closes the shared
                // server socket; that IOException is swallowed below.
                Socket lListenSock = tcpTrace.lServerSocket.accept();

                Thread lClientThread = new ClientThread(lListenSock, lsTraceDir+"-t"+miNextTraceFile, lsRemoteHost, liRemoteSocket);

                lClientThread.start();

                mvClientThreads.addElement(lClientThread);

                miNextTraceFile++;
            }

        }

        catch (IOException e)
        {

        }
    }

    /**
     * Client threads are interrupted first; their interrupt closes the client socket, which
     * unblocks a pending read.
     */
    public void interrupt()
    {
        for(int i=0; i<mvClientThreads.size(); i++)
        {
            Thread tThread = (Thread)mvClientThreads.elementAt(i);

            tThread.interrupt();
        }

        super.interrupt();
    }

    static class ClientThread extends Thread
    {
        Socket mSocket = null;
        GNVDebugSocket mRemoteSocket = null;
        String mTraceFolder = null;
        String mRemoteHost = null;
        int miRemoteSocket;

        /**
         * A single connection: bytes from the remote host are relayed here to the client, and
         * readLoop copies the other direction.
         */
        public ClientThread(Socket psSocket, String psTraceFolder, String psRemoteHost, int piRemoteSocket)
        {
            mSocket = psSocket;
            mTraceFolder = psTraceFolder;
            mRemoteHost = psRemoteHost;
            miRemoteSocket = piRemoteSocket;
        }

        public void run()
        {
            byte[] ldata = new byte[8192];
            GNVDebugSocket lRemoteSock = null;

            try
            {
                InputStream  lListenIn  = mSocket.getInputStream();
                OutputStream lListenOut = mSocket.getOutputStream();

                // Create GNVDebugSocket object to connect to remote Host
                lRemoteSock = new GNVDebugSocket(mTraceFolder, 1, mRemoteHost, miRemoteSocket);

                InputStream  lRemoteIn  = lRemoteSock.getInputStream();
                OutputStream lRemoteOut = lRemoteSock.getOutputStream();

                // The client-to-remote direction runs on its own thread, started by the readLoop
                // constructor.
                new readLoop(lListenIn, lRemoteOut);

                int liLength = lRemoteIn.read(ldata);

                while (liLength != -1)
                {
                    lListenOut.write(ldata, 0, liLength);
                    lListenOut.flush();

                    System.out.println(new GNVMessage("rt015009", new Object[] {liLength+"" }).getText());

                    liLength = lRemoteIn.read(ldata);
                }
            }

            catch (IOException e)
            {

            }

            finally
            {
                try
                {
                    if (lRemoteSock != null)
                    {
                        lRemoteSock.close();
                    }
                }
                catch (IOException e)
                {
                }

                try
                {
                    mSocket.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        public void interrupt()
        {
            try
            {
                if (mSocket != null)
                {
                    mSocket.close();
                }
            }

            catch (IOException e)
            {

            }

            finally
            {
                super.interrupt();
            }
        }
    }

    /**
     * Copies one client's bytes to the remote host until that client closes its side; the
     * listener keeps running for other clients.
     */
    static class readLoop extends Thread
    {
        InputStream mListenIn = null;
        OutputStream mRemoteOut = null;

        byte[] buffer = new byte[8192];

        public readLoop(InputStream pListenIn, OutputStream pRemoteOut)
        {
            mListenIn = pListenIn;
            mRemoteOut = pRemoteOut;

            start();
        }

        public void run()
        {
            try
            {
                int liLength = mListenIn.read(buffer);

                while (liLength != -1)
                {
                    mRemoteOut.write(buffer, 0, liLength);
                    mRemoteOut.flush();

                    System.out.println(new GNVMessage("rt015008", new Object[] {liLength+"" }).getText());

                    liLength = mListenIn.read(buffer);
                }
            }
            catch (IOException e)
            {
            }
        }
    }
}
