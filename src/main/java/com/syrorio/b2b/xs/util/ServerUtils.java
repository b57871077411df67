/*
 * Static helpers that copy, back up and delete files and directory trees, pack directories into
 * jar files, rewrite an existing jar, unpack jar streams and create temporary directories. Both
 * createJarFile overloads that take files hand the work to buildJar. buildJar walks the tree
 * recursively and streams each file through addFileContentsToJar. createModifiedJarFile, copyDir
 * and backupFile build on addItem and copyFile, and expandJar(File) opens the file and delegates
 * to the stream version. The copy, jar and expand helpers rethrow failures as GXSException with a
 * message key and details of the cause; copyTo reports IOException instead.
 */
package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ServerUtils is a utility class providing static helpers for files and jar archives.
 */
public class ServerUtils
{

    /**
     * Copies a file to a new location, creating the parent directories.
     * @param pSrc the source
     * @param pDest the destination
     */
    public static void copyFile(File pSrc, File pDest) throws GXSException
    {
        // Each pass writes only the i bytes that read returned, so a short final chunk is never
        // padded out to 4096.
        byte[] buf = new byte[4096];
        int i = 0;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            // The result of mkdirs is ignored, so a parent that already exists is fine. A
            // destination with no parent path makes new File(null) throw NullPointerException,
            // which the catch below turns into xs005501.
            File newFile = new File(pDest.getParent());
            newFile.mkdirs();
            fis = new FileInputStream(pSrc);
            fos = new FileOutputStream(pDest);
            while ((i = fis.read(buf)) != -1)
            {
                fos.write(buf, 0, i);
            }
        }
        catch (Throwable kaboom)
        {
            throw new GXSException("xs005501", kaboom);
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed and flushed to disk.
            try
            {
                if (fis != null) fis.close();
            }
            catch (Throwable ignore) {}
            try
            {
                if (fos != null) fos.close();
            }
            catch (Throwable ignore) {}
        }
    }


    /**
     * Deletes dir and, if it is a directory, all files and subdirectories under it.
     */
    public static void deleteDirectory(File dir)
    {
        // Children are deleted depth-first before their parent, because File.delete fails on a
        // non-empty directory. A null listing, which listFiles returns on an I/O error, is treated
        // as having no children.
        if (dir.isDirectory())
        {
            File[] children = dir.listFiles();
            for (int i = 0; children != null && i < children.length; i++)
            {
                deleteDirectory(children[i]);
            }
            // The directory is now empty so delete it
            dir.delete();
        }
        else
        {
            try
            {
                // The boolean result of delete is not checked, so a file that cannot be removed is
                // left in place without notice.
                dir.delete();
            }
            catch (Exception e)
            {  // Ignore exceptions due to files being locked by the server and not released
            }
        }
    }


    /**
     * Copies pFile to the first unused name of the form pFile.N, counting N up from 1.
     * @param pFile
     */
    public static void backupFile(File pFile) throws GXSException
    {
        // As an example, if a.txt.1 and a.txt.2 already exist, the loop stops at 3 and the copy
        // goes to a.txt.3.
        int extension = 1;
        File backupFile =
            new File(pFile.getPath() + "." + extension);
        while (backupFile.exists())
        {
            extension++;
            backupFile = new File(pFile.getPath() + "." + extension);
        }
        copyFile(pFile, backupFile);
    }


    /**
     * Creates the jar file pFilename inside pDir from the contents of pDir.
     * @param pDir
     * @param pFilename
     * @throws GXSException
     */
    public static void createJarFile(String pDir, String pFilename)
        throws GXSException
    {
        // The jar is created inside the directory being packed. It is joined with the platform
        // separator, so pDir needs no trailing separator.
        String absolute = pDir + File.separator + pFilename;
        File jarFile = new File(absolute);
        createJarFile(new File(pDir), jarFile);
    }


    /**
     * Creates a jar file from a directory
     *
     * @param pSrc
     * @param pDestJarFile
     */
    public static void createJarFile(File pSrc, File pDestJarFile)
        throws GXSException
    {

        try
        {
            // The directory is listed before the output stream creates the jar file, so a jar that
            // did not exist beforehand is not packed into itself.
            File[] imageFiles = pSrc.listFiles();

            JarOutputStream jar =
                new JarOutputStream(new FileOutputStream(pDestJarFile));
            // An empty prefix makes entry names relative to pSrc. For example, pSrc/lib/a.class
            // becomes the entry lib/a.class.
            buildJar(jar, imageFiles, "");
            jar.flush();
            jar.close();
        }
        catch (IOException e)
        {
            throw new GXSException(
                "xs005502",
                new Object[] { pDestJarFile.getPath()},
                e);
        }
    }


    public static void buildJar(JarOutputStream jar, File[] files, String path)
        throws GXSException
    {
        File temp = null;

        // A null array, as returned by listFiles for a non-directory or on an I/O error, adds
        // nothing.
        if (files == null)
        {
            return;
        }
        try
        {
            for (int i = 0; i < files.length; i++)
            {
                temp = files[i];

                if (temp != null)
                {
                    if (temp.isDirectory())
                    {
                        // Directory entries end in "/", which is how zip marks them. The entry is
                        // closed at once because it carries no data.
                        jar.putNextEntry(
                            new JarEntry(
                                path + temp.getName() + "/"));
                        jar.closeEntry();

                        File[] list = temp.listFiles();
                        // The recursion extends the prefix with the directory name, so nested
                        // files get paths such as lib/sub/x.class.
                        buildJar(
                            jar,
                            list,
                            path + temp.getName() + "/");
                    }
                    else
                    {
                        jar.putNextEntry(
                            new JarEntry(path + temp.getName()));
                        addFileContentsToJar(jar, temp);
                        jar.closeEntry();
                    }
                }
            }
        }
        catch (IOException e)
        {
            // temp names the file being handled when the IOException occurred. A GXSException from
            // a nested call is not caught here and reaches the caller unchanged.
            throw new GXSException(
                "xs005502",
                new Object[] { temp.getName()},
                e);
        }
    }

    public static void addFileContentsToJar(
        JarOutputStream jar,
        File source)
        throws FileNotFoundException, IOException
    {
        // The caller must already have opened the entry and must close it afterwards. This method
        // only streams the file's bytes into the entry that is currently open.
        FileInputStream fis = new FileInputStream(source);
        byte data[] = new byte[4096];
        int num = 0;
        while ((num = fis.read(data)) != -1)
        {
            jar.write(data, 0, num);
        }
        fis.close();
    }


    /**
     * Similar to {@link #createJarFile(File, File) createJarFile}, except that
     * a GNVXMLDocument is also serialized into the jar file with a given name.
     * @param pDestJarFile
     * @param pFiles
     * @param pDoc
     * @param pDirMatch
     * @param pMpdName
     * @throws GXSException
     */
    public static void createJarFile(
        File pDestJarFile,
        File[] pFiles,
        GNVXMLDocument pDoc,
        String pDirMatch,
        String pMpdName)
        throws GXSException
    {
        try
        {

            JarOutputStream jar =
                new JarOutputStream(new FileOutputStream(pDestJarFile));
            // pDirMatch is put directly in front of each name, so a non-empty prefix must end with
            // its own "/".
            buildJar(jar, pFiles, pDirMatch);
            // The document is written as the last entry, after every file from pFiles.
            jar.putNextEntry(new JarEntry(pMpdName));
            pDoc.saveDocument(jar);
            jar.closeEntry();
            jar.flush();
            jar.close();
        }
        catch (GNVException e)
        {
            // Failures while saving the document are reported as xs005503 with the document and
            // jar names. Stream failures fall through to xs005502.
            throw new GXSException(
                "xs005503",
                new Object[] {
                    pDoc.getName(),
                    pDestJarFile.getName()},
                e);
        }
        catch (IOException e)
        {
            throw new GXSException(
                "xs005502",
                new Object[] { pDestJarFile.getName()},
                e);
        }
    }


    public static void createModifiedJarFile(
        File pPreviousJar,
        File pDestJar,
        Vector pRemoveItems,
        File[] pAddItems,
        String[] pNamesOfAddItems)
        throws GXSException
    {
        JarOutputStream destJarStream = null;
        JarInputStream prevJarStream = null;
        JarEntry nextJarEntry = null;
        try
        {
            destJarStream =
                new JarOutputStream(new FileOutputStream(pDestJar));

            // add the files from the old one, not in the list.
            prevJarStream =
                new JarInputStream(new FileInputStream(pPreviousJar));
            while ((nextJarEntry = prevJarStream.getNextJarEntry())
                != null)
            {

                // Entries are skipped only when Vector.contains finds an equal name, so names must
                // match exactly, including their directory prefix. Only the name is carried over
                // to the new entry.
                if ((pRemoveItems == null)
                    || (!pRemoveItems.contains(nextJarEntry.getName())))
                {

                    JarEntry destEntry =
                        new JarEntry(nextJarEntry.getName());
                    // Reading from a JarInputStream yields only the current entry's bytes, so
                    // addItem copies exactly one entry.
                    addItem(prevJarStream, destJarStream, destEntry);
                }
                // This discards any unread data of a skipped entry before the next one is read.
                prevJarStream.closeEntry();
            }
            prevJarStream.close();

            // The loop stops at the shorter of the two arrays, so extra files or extra names are
            // ignored.
            for (int i = 0;
                (i < pAddItems.length) && (i < pNamesOfAddItems.length);
                i++)
            {
                JarEntry destEntry = new JarEntry(pNamesOfAddItems[i]);
                FileInputStream fis = null;
                try
                {
                    fis = new FileInputStream(pAddItems[i]);
                    addItem(fis, destJarStream, destEntry);
                }
                finally
                {
                    try
                    {
                        if (fis != null) fis.close();
                    }
                    catch (Throwable ignore) {}
                }
                destJarStream.closeEntry();
            }
            destJarStream.flush();
            destJarStream.close();
        }
        catch (Throwable kaboom)
        {
            // Any failure, including a null pAddItems, is printed and then wrapped as xs005502
            // with the destination path.
            kaboom.printStackTrace();
            throw new GXSException(
                "xs005502",
                new Object[] { pDestJar.getPath()},
                kaboom);
        }
    }


    /**
     * The entry is opened, filled until pIs ends, and closed. pIs itself is left open for the
     * caller to close.
     */
    public static void addItem(InputStream pIs, JarOutputStream pOs, JarEntry pEntry)
        throws IOException
    {
        pOs.putNextEntry(pEntry);
        byte[] buf = new byte[4096];
        int i = 0;
        while ((i = pIs.read(buf)) != -1)
        {
            pOs.write(buf, 0, i);
        }
        pOs.closeEntry();
    }


    /**
     * copies all files from pSrc to pDest.
     * @param pSrc
     * @param pDest
     */
    public static void copyDir(File pSrc, File pDest, boolean recursive)
        throws GXSException
    {
        File destFile = null;
        try
        {
            // If either argument is null, xs005505 is thrown. Like every check below, it is caught
            // at the end and rewrapped as xs005504.
            if ((pSrc != null) && (pDest != null))
            {
                // The source must be an existing directory. The destination may exist only as a
                // directory; otherwise it is created together with its parents.
                if (!pSrc.exists() || !pSrc.isDirectory())
                {
                    GNVBaseMessage msg =
                        new GXSMessage(
                            "xs005506",
                            new Object[] {
                                pSrc.getPath(),
                                });
                    throw new IllegalArgumentException(msg.getText());
                }
                else if (pDest.exists() && !pDest.isDirectory())
                {
                    GNVBaseMessage msg =
                        new GXSMessage(
                            "xs005506",
                            new Object[] { pDest.getPath()});
                    throw new IllegalArgumentException(msg.getText());
                }
                else if (
                    !pDest.exists()
                        && !pDest.mkdirs())
                {
                    GNVBaseMessage msg =
                        new GXSMessage(
                            "xs005507",
                            new Object[] { pDest.getPath()});
                    throw new IOException(msg.getText());
                }
                File[] packedFiles = pSrc.listFiles();
                for (int i = 0; i < packedFiles.length; i++)
                {
                    destFile = new File(pDest, packedFiles[i].getName());
                    if (packedFiles[i].isDirectory())
                    {
                        // create the directory in the target
                        if (!destFile.mkdir()
                            && (!destFile.exists() || !destFile.isDirectory()))
                        {
                            GNVBaseMessage msg =
                                new GXSMessage(
                                    "xs005507",
                                    new Object[] {
                                        destFile.getPath()});
                            throw new IOException(msg.getText());
                        }

                        // Without recursion, each subdirectory is still created in the target but
                        // is left empty.
                        if (recursive)
                        {
                            copyDir(packedFiles[i], destFile, recursive);
                        }
                    }
                    else
                    {
                        copyFile(packedFiles[i], destFile);
                    }
                }
            }
            else
            {
                GNVBaseMessage msg = new GXSMessage("xs005505");
                throw new IllegalArgumentException(msg.getText());
            }
        }
        catch (Throwable th)
        {
            // The caller receives xs005504 with both paths and the class and message of the cause.
            // A GXSException from a nested copyDir or copyFile is wrapped again.
            throw new GXSException(
                "xs005504",
                new Object[] {
                    pSrc,
                    pDest,
                    th.getClass().getName(),
                    th.getMessage()});
        }
    }


    /**
     * Expand an Jar file into the directory denoted by the Directory pDest.
     * If the Directory denoted by pDest doesn't exist it will be created.
     * @param pJarFile
     * @param pDest
     * @throws GXSException
     */
    public static void expandJar(File pJarFile, File pDest)
        throws GXSException
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(pJarFile);
            // The stream version catches everything itself, so its GXSException is wrapped a
            // second time here as xs005508.
            expandJar(fis, pDest);
        }
        catch (Throwable kaboom)
        {
            throw new GXSException(
                "xs005508",
                new Object[] {
                    pJarFile,
                    pDest,
                    kaboom.getClass().getName(),
                    kaboom.getMessage(),
                    });
        }
        finally
        {
            try {if (fis != null) fis.close();} catch (Throwable ignore) {}
        }
    }


    /**
     * Expands a zipped JarStream into the directory denoted by the Directory pDest.
     * If the Directory denoted by pDest doesn't exist it will be created.
     * @param pIn  the stream with the jar data.
     * @param pDest  the directory to put it in.
     */
    public static void expandJar(InputStream pIn, File pDest)
        throws GXSException
    {
        ZipInputStream is = null;
        FileOutputStream os = null;
        try
        {
            if (!pDest.exists())
            {
                pDest.mkdirs();
            }
            // The root is made canonical after it has been created. Each entry must resolve to the
            // root or lie under root plus separator. For example, with root /tmp/d, the entry ../x
            // resolves to /tmp/x and is rejected, and the separator stops /tmp/dx from passing as
            // a child.
            String destRoot = pDest.getCanonicalPath();
            is = new ZipInputStream(pIn);
            ZipEntry entry = null;
            while ((entry = is.getNextEntry()) != null)
            {
                File entryFile = new File(pDest, entry.getName());
                // refuse entries that would end up outside pDest
                String entryPath = entryFile.getCanonicalPath();
                if (!entryPath.equals(destRoot)
                    && !entryPath.startsWith(destRoot + File.separator))
                {
                    throw new IOException("Entry outside of target directory: " + entry.getName());
                }
                // Parent directories are created for each file because an archive may leave out
                // its directory entries.
                if (!entry.isDirectory())
                {
                    File parent = entryFile.getParentFile();
                    if ((parent != null) && (!parent.exists()))
                    {
                        parent.mkdirs();
                    }
                    os = new FileOutputStream(entryFile);
                    byte[] buf = new byte[4096];
                    int i = 0;
                    // read returns -1 at the end of the current entry, which stops the loop before
                    // the next entry begins.
                    while ((i = is.read(buf)) > 0)
                    {
                        os.write(buf, 0, i);
                    }
                    os.close();
                    // Clearing os stops the finally block from closing a stream that is already
                    // closed.
                    os = null;
                }
                else
                {
                    entryFile.mkdirs();
                }
                is.closeEntry();
            }
            is.close();
        }
        catch (Throwable kaboom)
        {
            // "input stream" stands in for the file name, which this overload does not have.
            throw new GXSException(
                "xs005508",
                new Object[] {
                    "input stream",
                    pDest,
                    kaboom.getClass().getName(),
                    kaboom.getMessage(),
                    });

        }
        finally
        {
            try {if (os != null) os.close();} catch (Throwable ignore) {}
            try {if (is != null) is.close();} catch (Throwable ignore) {}
        }
    }


    /**
     * Streams all bytes from pSrc to pDest.
     * @param pSrc
     * @param pDest
     * @throws IOException
     */
    public static void copyTo(InputStream pSrc, File pDest) throws IOException
    {
        // If either argument is null, nothing is done and no exception is thrown.
        if ((pSrc != null) && (pDest != null))
        {
            byte[] buf = new byte[4096];
            int i = 0;
            FileOutputStream os = null;
            try
            {
                os = new FileOutputStream(pDest);
                while ((i = pSrc.read(buf)) != -1)
                {
                    os.write(buf, 0, i);
                }
            }
            catch (Throwable kaboom)
            {
                GNVBaseMessage msg =
                    new GXSMessage(
                        "xs005510",
                        new Object[] {
                            pDest.getPath(),
                            kaboom.getClass().getName(),
                            kaboom.getMessage()});
                throw new IOException(msg.getText());
            }
            finally
            {
                try
                {
                    if (os != null) os.close();
                }
                catch (Throwable ignore) {}
                try
                {
                    // pSrc is closed here even though the caller supplied it, so the stream cannot
                    // be reused after this call.
                    if (pSrc != null) pSrc.close();
                }
                catch (Throwable ignore) {}
            }
        }
    }


    /**
     * The result is null when the path cannot be turned into a File, for example when it is null.
     */
    public static String getFileNameWithNoExt(String pF)
    {
        String r = null;
        try
        {
            r = getFileNameWithNoExt(new File(pF));
        }
        catch (Throwable ignore) {}
        return r;
    }


    public static String getFileNameWithNoExt(File pF)
    {
        String r = null;
        try
        {
            String fName = pF.getName();
            // The text is cut at the last dot, so archive.tar.gz gives archive.tar and .profile
            // gives an empty string. A name with no dot is returned whole.
            int loc = fName.lastIndexOf('.');
            if (loc != -1)
            {
                r = fName.substring(0, loc);
            }
            else
            {
                r = fName;
            }
        }
        catch (Throwable ignore) {}
        return r;
    }


    /**
     * Creates a temporary directory below pTempRoot.  The dir
     * name is created with System.currentTimeMillis and could potentially
     * show up in other JVMs on the box during the course of processing.
     * This method will
     * attempt to create such a directory up to three times.  This method
     * does not check the contents for other files, etc.  If the directory
     * cannot be created after three attempts, then an exception is thrown.
     * @throws GXSException
     * @return File
     */
    public static File createTempDir(File pTempRoot) throws GXSException
    {
        boolean result = true;
        File newDirectory = null;
        StringBuffer sBuf = new StringBuffer();
        int attempts = 0;
        // Names have the form composer-<millis>. The buffer is reset and the attempt counted only
        // when that directory already exists, so a fourth collision ends the loop with a null
        // directory.
        while ((newDirectory == null) && (attempts < 3))
        {
            long now = System.currentTimeMillis();
            sBuf.append("composer-");
            sBuf.append(now);
            newDirectory = new File(pTempRoot, sBuf.toString());
            if (newDirectory.exists())
            {
                newDirectory = null;
                sBuf.setLength(0);
                attempts++;
            }
        }

        // mkdirs also creates pTempRoot if it is missing.
        if (newDirectory != null)
        {
            // even if we have to create nested directories.
            result = newDirectory.mkdirs();
        }

        // The exception is raised when all three names were taken, or when mkdirs returns false,
        // for example because the directory appeared after the exists check.
        if ((newDirectory == null) || (!result))
        {
            throw new GXSException("xs005509", new Object[] { pTempRoot });
        }
        else
            return newDirectory;
    }
}
