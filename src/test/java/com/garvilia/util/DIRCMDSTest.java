/*
 * Checks that a DIRCMDS rooted at a directory refuses paths that climb out of it, and that
 * listing, copying and removing files work on a real temporary folder.
 */
package com.garvilia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File access kept inside a DIRCMDS directory. */
public class DIRCMDSTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSiblingWithTheSameNamePrefixIsOutside() throws Exception {
        // The sibling folder's name begins with the base folder's name, so a plain string-prefix
        // check on the canonical path would let ../data2 through; every lookup of it must give
        // null.
        File base = tmp.newFolder("data");
        DIRCMDS sibling = DIRCMDS.GetDIRCMDS(tmp.newFolder("data2").getPath(), new MCTRACE(false));
        sibling.WriteFile("f.txt", "other", "test");
        DIRCMDS dc = DIRCMDS.GetDIRCMDS(base.getPath(), new MCTRACE(false));
        assertNull(dc.GetFilePath("../data2/f.txt"));
        assertNull(dc.ReadFile("../data2/f.txt", "test"));
        assertNull(dc.GetSubDirIfExists("../data2"));
        assertEquals(new File(base, "a.txt").getCanonicalPath(), dc.GetFilePath("a.txt"));
        assertEquals(base.getCanonicalPath(), dc.GetFilePath("."));
    }

    @Test
    public void listedNamesAreSortedCopiedAndRemovedWithTheirCase() throws Exception {
        File d = tmp.newFolder("d");
        new File(d, "B.txt").createNewFile();
        new File(d, "~b.txt").createNewFile();
        new File(d, "~a.txt").createNewFile();
        DIRCMDS dc = DIRCMDS.GetDIRCMDS(tmp.getRoot().getPath(), new MCTRACE(false));
        // The listing is comma separated and keeps each name's case, and the order matches code
        // point order, since '~' sorts after the letters.
        assertEquals("B.txt,~a.txt,~b.txt", dc.GetSubDirIfExists("d").FileList("txt", "test"));
        assertTrue(dc.CopyFile("d", "e"));
        assertTrue(new File(tmp.getRoot(), "e/B.txt").isFile());
        assertTrue(dc.RemoveFile("d", "test"));
        assertFalse(d.exists());
    }
}
