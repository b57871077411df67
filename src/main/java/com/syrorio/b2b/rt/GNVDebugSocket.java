package com.syrorio.b2b.rt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

/**
 * A socket that traces a TCP conversation in a trace folder, in the files tcpTrace reads.
 * In capture mode (1) it connects to the host; each chunk read from the host is also written
 * to TraceIn&lt;n&gt;.trc and each chunk sent to it to TraceOut&lt;n&gt;.trc. In playback mode (2)
 * it connects to nothing: reads return the TraceIn files in order, then end of stream, and
 * what is written goes to playback/TraceOut&lt;n&gt;.trc.
 */
public class GNVDebugSocket extends Socket
{
    /**
     * Any mode other than 2 means capture.
     */
    private static final int PLAYBACK = 2;

    private final File mFolder;
    private final boolean mbPlayback;
    private InputStream mIn;
    private OutputStream mOut;

    /** Connects to host:port and records the conversation in folder (capture mode). */
    public GNVDebugSocket(String folder, int mode, String host, int port) throws IOException
    {
        // The connection is made before the folder is touched, so a failed connect leaves the old
        // trace files in place.
        super(host, port);
        mFolder = new File(folder);
        mbPlayback = mode == PLAYBACK;
        if (!mbPlayback)
        {
            // a new capture replaces the trace files of an earlier one
            mFolder.mkdirs();
            File[] old = mFolder.listFiles();
            for (int i = 0; old != null && i < old.length; i++)
            {
                // Only files named Trace* are deleted. The playback subfolder and other files
                // stay.
                if (old[i].isFile() && old[i].getName().startsWith("Trace"))
                    old[i].delete();
            }
        }
    }

    /** Replays the conversation recorded in folder (playback mode). */
    public GNVDebugSocket(String folder, int mode)
    {
        // Use this constructor with mode 2. In any other mode the streams come from an unconnected
        // socket, and getInputStream() throws.
        mFolder = new File(folder);
        mbPlayback = mode == PLAYBACK;
    }

    /** The trace folder name of a host and port, as tcpTrace names it: host-port. */
    public static String makeUniqueFolderName(String host, int port)
    {
        return host + "-" + port;
    }

    public synchronized InputStream getInputStream() throws IOException
    {
        if (mIn == null)
        {
            // The stream is built once per socket, so its chunk counter runs across all callers.
            mIn = mbPlayback ? new Replay() : new RecordingIn(super.getInputStream());
        }
        return mIn;
    }

    public synchronized OutputStream getOutputStream() throws IOException
    {
        if (mOut == null)
        {
            mOut = new RecordingOut(mbPlayback ? null : super.getOutputStream());
        }
        return mOut;
    }

    private void trace(String name, byte[] b, int off, int len) throws IOException
    {
        // Each chunk gets its own file, and an existing file of the same name is overwritten.
        File file = new File(mbPlayback ? new File(mFolder, "playback") : mFolder, name + ".trc");
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(b, off, len);
        }
        finally
        {
            out.close();
        }
    }

    /** Reads from the peer and records every chunk read. */
    private class RecordingIn extends InputStream
    {
        private final InputStream mPeer;
        private int miCount;

        RecordingIn(InputStream peer)
        {
            mPeer = peer;
        }

        public int read() throws IOException
        {
            byte[] one = new byte[1];
            // Masking with 0xff keeps a 0xFF byte from being read as end of stream (-1).
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            int n = mPeer.read(b, off, len);
            // Only reads that return data are traced, so TraceIn numbers run from 0 with no gaps.
            // Replay stops at the first missing number.
            if (n > 0)
                trace("TraceIn" + miCount++, b, off, n);
            return n;
        }
    }

    /** Writes to the peer (none in playback) and records every chunk written. */
    private class RecordingOut extends OutputStream
    {
        private final OutputStream mPeer;
        private int miCount;

        RecordingOut(OutputStream peer)
        {
            mPeer = peer;
        }

        public void write(int b) throws IOException
        {
            write(new byte[] {(byte) b}, 0, 1);
        }

        public void write(byte[] b, int off, int len) throws IOException
        {
            if (mPeer != null)
                mPeer.write(b, off, len);
            // In playback nothing is sent, but every write is still recorded, including empty
            // ones.
            trace("TraceOut" + miCount++, b, off, len);
        }

        public void flush() throws IOException
        {
            if (mPeer != null)
                mPeer.flush();
        }
    }

    /** Returns the recorded TraceIn files one after the other. */
    private class Replay extends InputStream
    {
        private byte[] mChunk = new byte[0];
        private int miPos;
        private int miNext;

        public int read() throws IOException
        {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            while (miPos == mChunk.length)
            {
                File next = new File(mFolder, "TraceIn" + miNext + ".trc");
                // The first missing TraceIn number ends the stream, even if later files exist.
                // Empty trace files are skipped by the loop.
                if (!next.exists())
                    return -1;
                mChunk = Files.readAllBytes(next.toPath());
                miPos = 0;
                miNext++;
            }
            // Chunk boundaries are kept as upper bounds only. Example: a 100-byte chunk read with
            // len 40 returns 40, 40, then 20.
            int n = Math.min(len, mChunk.length - miPos);
            System.arraycopy(mChunk, miPos, b, off, n);
            miPos += n;
            return n;
        }
    }
}
