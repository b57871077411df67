/*
 * Gives scripts a File class for line-based text I/O, and holds defineHostClass, the registration
 * helper the Database class also uses. open picks reading or writing from the mode; only one of
 * reader or writer is open at a time, and close resets both. Reading runs one line ahead: open and
 * each readln load the next line into a buffer, and eof checks that buffer. Failures are caught
 * and kept for getLastError instead of being thrown.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Method;

/**
 * The script class File: a text file read by lines or written to.
 * <pre>
 *   var f = new File("/tmp/a.txt");
 *   f.open("w"); f.writeln("one"); f.close();
 *   f.open("r"); var s = f.readln(); f.close();
 * </pre>
 * Modes: "r" read, "w" write, "a" append. The methods return false or null on failure and keep
 * the exception for getLastError().
 */
public class GNVRhinoFile extends ScriptableObject
{
    private File mFile = null;
    private transient BufferedReader mReader = null;
    private transient Writer mWriter = null;
    private transient String msNextLine = null;
    private transient Exception mLastError = null;

    public GNVRhinoFile()
    {
    }

    public static void init(Context cx, Scriptable scope, boolean sealed) throws Exception
    {
        defineHostClass(scope, new GNVRhinoFile(), sealed);
    }

    /**
     * Defines the script class of aPrototype: its constructor from jsConstructor and its methods
     * from the jsFunction_ methods. (ScriptableObject.defineClass would call init back.)
     */
    static void defineHostClass(Scriptable scope, ScriptableObject aPrototype, boolean sealed) throws Exception
    {
        // getMethods lists public methods, inherited ones included, so only the name checks below
        // decide what scripts can see.
        Method[] lMethods = aPrototype.getClass().getMethods();
        FunctionObject lConstructor = null;
        aPrototype.setPrototype(ScriptableObject.getObjectPrototype(scope));
        aPrototype.setParentScope(scope);
        for (int i = 0; i < lMethods.length; i++)
        {
            String lsName = lMethods[i].getName();
            if (lsName.equals("jsConstructor"))
                lConstructor = new FunctionObject(aPrototype.getClassName(), lMethods[i], scope);
            else if (lsName.startsWith("jsFunction_"))
                aPrototype.defineProperty(lsName.substring(11), new FunctionObject(lsName.substring(11), lMethods[i], aPrototype), ScriptableObject.DONTENUM);
        }
        // This registers the constructor under the class name in scope and links it to the
        // prototype; it needs the class to have a public jsConstructor.
        lConstructor.addAsConstructor(scope, aPrototype);
        // Sealing stops scripts from adding or changing properties on the prototype and the
        // constructor.
        if (sealed)
        {
            aPrototype.sealObject();
            lConstructor.sealObject();
        }
    }

    public String getClassName()
    {
        return "File";
    }

    public void jsConstructor(String asName)
    {
        mFile = new File(asName);
    }

    public boolean jsFunction_open(String asMode)
    {
        try
        {
            // Whatever was open before is closed first, so switching from writing to reading
            // flushes and releases the writer.
            jsFunction_close();
            // No mode, undefined, or any mode starting with "r" opens for reading. Every other
            // mode writes, appending only when it starts with "a"; so "w" truncates the file.
            if (asMode == null || asMode.startsWith("r") || "undefined".equals(asMode))
            {
                mReader = new BufferedReader(new FileReader(mFile));
                // The first line is read at once so eof is correct before the first readln; an
                // empty file gives null here, and eof is then true.
                msNextLine = mReader.readLine();
            }
            else
            {
                mWriter = new FileWriter(mFile, asMode.startsWith("a"));
            }
            return true;
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return false;
        }
    }

    public boolean jsFunction_close()
    {
        try
        {
            if (mReader != null)
                mReader.close();
            if (mWriter != null)
                mWriter.close();
            return true;
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return false;
        }
        finally
        {
            // The finally block resets the fields even when closing throws, so the object does not
            // keep a half-closed stream.
            mReader = null;
            mWriter = null;
            msNextLine = null;
        }
    }

    public String jsFunction_readln()
    {
        try
        {
            String lsLine = msNextLine;
            // Returns the buffered line and reads the next one; once the buffer is null the reader
            // is left alone and readln keeps returning null. For a file "a\nb", readln gives "a",
            // then "b" with eof true, then null.
            msNextLine = (mReader == null || lsLine == null) ? null : mReader.readLine();
            return lsLine;
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return null;
        }
    }

    public boolean jsFunction_eof()
    {
        return msNextLine == null;
    }

    public boolean jsFunction_write(String asText)
    {
        try
        {
            // With no writer open this throws, which is caught and gives false.
            mWriter.write(asText);
            return true;
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return false;
        }
    }

    public boolean jsFunction_writeln(String asText)
    {
        // Uses the platform line separator, not a fixed "\n".
        return jsFunction_write(asText + System.getProperty("line.separator"));
    }

    public boolean jsFunction_exists()
    {
        return mFile.exists();
    }

    public boolean jsFunction_remove()
    {
        return mFile.delete();
    }

    public double jsFunction_getLength()
    {
        // File.length returns a long, which scripts receive as a double; it is 0 when the file
        // does not exist.
        return mFile.length();
    }

    public String jsFunction_getLastError()
    {
        return (mLastError == null) ? null : mLastError.toString();
    }
}
