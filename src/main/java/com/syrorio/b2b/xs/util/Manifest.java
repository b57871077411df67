package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.xs.GXSException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MANIFEST.MF file handler.
 *
 */
public class Manifest
{
    public static String FILE_NAME = "MANIFEST.MF";
    public static String DIR_NAME = "META-INF";
    
    /**
     * The prefixes include the trailing space, and read strips exactly that much. A header written
     * without the space is not recognized and goes to the kept-lines buffer.
     */
    public static String CREATED_BY = "Created-By: ";
    public static String VERSION = "Manifest-Version: ";
    public static String CLASSPATH = "Class-Path: ";
    
    /**
     * The directory holding the manifest file.
     */
    private File mDir = null;
    
    /**
     * A Vector of Java class paths.
     */
    private Vector mClasspaths = new Vector();
    
    /**
     * created by string from the file.
     */
    private String msCreatedBy = null;
    
    /**
     * Manifest VERSION String from file.
     */
    private String msVersion = null;
    
    /**
     * Buffer to hold stuff that we don't pay too much attention to.
     */
    private StringBuffer msbBuffer = new StringBuffer();
    
    /**
     * Only this constructor fills in defaults. The File and InputStream constructors leave version
     * and Created-By null unless the input sets them, and write then omits those headers.
     */
    public Manifest()
    {
        super();
        // default values
        msCreatedBy = "1.3.0";
        msVersion = "1.0";
    }
    
    /**
     * Construct a new Manifest from the given manifest file. The parent
     * directory of the file is used when the manifest is written.
     */
    public Manifest(File pFile) throws GXSException
    {
       super();
       // With a null file mDir stays null, so write() does nothing.
       if (pFile != null)
       {
           mDir = pFile.getParentFile();
           read(pFile);
       }
    }

    /**
     * Construct a new Manifest for the given InputStream. The stream is closed afterwards.
     */
    public Manifest(InputStream pIs) throws GXSException
    {
       super();
       if (pIs != null)
       {
           try
           {
               read(pIs);
           }
           catch (Throwable th)
           {
               throw new GXSException(
                   "xs007502",
                   new Object[] { th.getClass().getName(), th.getMessage()});
           } finally {
               try {pIs.close();} catch (Throwable ignore) {}
           }
       }
    }
    
    /**
     * Read the manifest file and populate the Manifest.
     * @param pFile
     */
    public void read(File pFile) throws GXSException
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(pFile);
            read(fis);
        }
        catch(Throwable th)
        {
            throw new GXSException(
                "xs007502",
                new Object[] { th.getClass().getName(), th.getMessage() });
        }
        finally
        {
            try {if (fis != null) fis.close();} catch (Throwable ignore) {}
        }
    }
    
    /**
     * Read the InputStream and populate the Manifest..
     * @param pIs InputStream
     */
    public void read(InputStream pIs) throws IOException
    {
        // sfree marks that the last line handled was a recognized header. Blank lines, including
        // those right after such a line, are kept since they separate sections. Every other line,
        // blank ones included, is kept in msbBuffer with a CRLF ending. Continuation lines of a
        // Class-Path header are joined to it before it is split.
        boolean sfree = false;
        String line = null;
        StringBuffer classpathStuff = null;
        
        BufferedReader br = new BufferedReader(new InputStreamReader(pIs, "UTF-8"));
        while ((line = br.readLine()) != null)
        {
            if (classpathStuff != null)
            {
                if (line.startsWith(" "))
                {
                    classpathStuff.append(line.substring(1));
                    continue;
                }
                addClasspaths(classpathStuff.toString());
                classpathStuff = null;
            }
            if (line.startsWith(VERSION))
            {
                sfree = true;
                // A repeated Version or Created-By line overwrites the earlier value, while
                // repeated Class-Path lines add to the list.
                msVersion = line.substring(VERSION.length());
            }
            else if (line.startsWith(CREATED_BY))
            {
                sfree = true;
                msCreatedBy = line.substring(CREATED_BY.length());
            }
            else if (line.startsWith(CLASSPATH))
            {
                sfree = true;
                classpathStuff = new StringBuffer(line.substring(CLASSPATH.length()));
            }
            else if ((line.length() == 0) && sfree)
            {
                // keep the empty line following a recognized header line; it ends the section.
                sfree = false;
                msbBuffer.append("\r\n");
            }
            else
            {
                sfree = false;
                msbBuffer.append(line).append("\r\n");
            }
        }
        if (classpathStuff != null)
        {
            addClasspaths(classpathStuff.toString());
        }
    }
    
    private void addClasspaths(String pClasspathStuff)
    {
        // Runs of spaces yield no empty tokens: "Class-Path: a.jar  b.jar" gives a.jar and
        // b.jar.
        StringTokenizer st = new StringTokenizer(pClasspathStuff, " ");
        while (st.hasMoreTokens())
        {
            mClasspaths.add(st.nextToken());
        }
    }
    
    /**
     * Write the Manifest.
     * @throws GXSException
     */
    public void write() throws GXSException
    {
        FileOutputStream fos = null;
        // Without a directory from the File constructor, nothing is written and no error is
        // raised.
        if (mDir != null)
        {
            try
            {
                fos = new FileOutputStream(new File(mDir, FILE_NAME));
                write(fos);
            }
            catch (Throwable th)
            {
                throw new GXSException(
                        "xs007501",
                        new Object[] { th.getClass().getName(), th.getMessage()});
            }
            finally
            {
                try {if (fos != null) fos.close();} catch (Throwable ignore) {}
            }
            
        }
    }
    
    /**
     * write the manifest data to an outputstream.
     * @param pOs
     * @throws IOException
     */
    public void write(OutputStream pOs) throws IOException
    {
        // Recognized headers always come first and kept lines follow, so unrecognized lines that
        // preceded them in the input move after them. The stream is flushed but not closed; the
        // caller owns it.
        BufferedWriter pw = new BufferedWriter(new OutputStreamWriter(pOs, "UTF-8"));
        if (msVersion != null)
        {
            pw.write(VERSION);
            pw.write(msVersion);
            pw.write("\r\n");
        }
        if (msCreatedBy != null)
        {
            pw.write(CREATED_BY);
            pw.write(msCreatedBy);
            pw.write("\r\n");
        }
        if (mClasspaths.size() > 0)
        {
            pw.write(CLASSPATH);
            for (int i=0; i < mClasspaths.size(); i++)
            {
                if (i > 0) pw.write(" ");
                pw.write((String)mClasspaths.get(i));
            }
            pw.write("\r\n");
        }
        if (msbBuffer.length() > 0)
        {
            pw.write(msbBuffer.toString());
        }
        pw.flush();
    }
    
    public void addPath(String pPath)
    {
        mClasspaths.add(pPath);
    }
    
    public void clearPaths()
    {
        mClasspaths.clear();
    }

}
