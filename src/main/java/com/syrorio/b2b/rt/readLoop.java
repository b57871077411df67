/*
 * Records what a client sends during playback: a thread reads an input stream and writes each
 * chunk it reads into its own numbered file under a "playback" subdirectory. The constructor first
 * deletes old numbered files, then starts the thread. When the stream ends, run clears the running
 * flag in tcpTrace.
 */
package com.syrorio.b2b.rt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class readLoop extends Thread
{
    int miCount = 0;
    InputStream mListenIn = null;
    OutputStream mRemoteOut = null;

    String msDirectory;
    InputStream mTraceIn;

    boolean mbDoneReading = false;
    byte[] buffer = new byte[8192];

    public readLoop(InputStream pListenIn, OutputStream pRemoteOut, String psDirectory)
    {
        mListenIn = pListenIn;
        mRemoteOut = pRemoteOut;
        msDirectory = psDirectory;
        int i = 0;
        File lFile = createFileOut(psDirectory, i);
        // Deletion stops at the first missing number, so with files 0, 1 and 3 present, 0 and 1
        // are removed and 3 is kept.
        while ( lFile.exists() )
        {
            lFile.delete();
            lFile = createFileOut(psDirectory, ++i);
        }
        start();
    }

    public void run()
    {
        try
        {
            int liLength = mListenIn.read(buffer);

            while (liLength != -1)
            {
                // Each read goes to a separate file, so reads of 100, 40 and 8 bytes give files 0,
                // 1 and 2.
                OutputStream lFileOut = new FileOutputStream(createFileOut(msDirectory, miCount));
                lFileOut.write(buffer, 0, liLength);
                lFileOut.flush();
                lFileOut.close();

                System.out.println(new GNVMessage("rt015008", new Object[] {liLength+"" }).getText());

                miCount++;

                liLength = mListenIn.read(buffer);
            }
        }
        catch (IOException e)
        {
        }
        // Reached at end of stream or on IOException.
        tcpTrace.setRunning(false);
    }

    public static File createFileOut(String psDirectory, int piNum)
    {
        File playbackdir = new File(psDirectory+File.separator+ "playback" );
        if ( !playbackdir.exists() )
            playbackdir.mkdir();
        String filename = psDirectory + File.separator + "playback" + File.separator + "TraceOut"+piNum;

        File result = new File(filename);

        // The name without an extension wins only if it already exists; otherwise the ".trc" name
        // is returned whether or not it exists.
        if ( result.exists() )
        {
            System.out.println(new GNVMessage("rt015007", new Object[] {filename}).getText());
        }
        else
        {
            result = new File(filename + ".trc");
            System.out.println(new GNVMessage("rt015007", new Object[] {filename + ".trc"}).getText());
        }
        return result;
    }
}
