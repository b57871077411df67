/*
 * Checks that a DSFILEINFO survives a round trip through Java object serialization into an
 * in-memory byte array, with its name, size, last-modified time and contents all read back equal.
 */
package com.garvilia.mbridge;

import static org.junit.Assert.assertEquals;

import com.garvilia.util.MCTRACE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** A file entry carried through Java serialization. */
public class DSFILEINFOTest {

    @Test
    public void readsBackWhatWasSerialized() throws Exception {
        DSFILEINFO info = new DSFILEINFO("a.txt", 5, 1000000L, "hello", new MCTRACE(false));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(info);
        // The stream is closed before the bytes are taken, so any block data the
        // ObjectOutputStream still buffers is flushed into the array.
        out.close();
        DSFILEINFO back = (DSFILEINFO) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("a.txt", back.GetName());
        assertEquals(5, back.GetSize());
        assertEquals(1000000L, back.GetLastModified());
        assertEquals("hello", back.GetFileContents());
    }
}
