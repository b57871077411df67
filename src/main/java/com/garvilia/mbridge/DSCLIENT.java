package com.garvilia.mbridge;

import com.garvilia.auth.NOGUIAUTH;
import com.garvilia.ctcbridge.MBCLIENT;
import com.garvilia.ctcbridge.SIMMSG;
import com.garvilia.util.BASTESTER;
import com.garvilia.util.CONVERT;
import com.garvilia.util.DATACODER;
import com.garvilia.util.DIRCMDS;
import com.garvilia.util.DIRCMDSII;
import com.garvilia.util.DIRCMDSLT;
import com.garvilia.util.MCLANG;
import com.garvilia.util.MCTRACE;
import com.garvilia.util.RANDOMACCESSFILE;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Client side for DataServer.  Supports reading and writing of text data for
 * directories and files.
 */
public class DSCLIENT extends DSCODES
{
    private static final String CLASS = "DSCLIENT";
    private static final boolean DEBUG = true;
    /**
     * Local version table file, stored beside the downloaded files in each local directory.
     */
    private static final String FILE_VERSION_TABLE = "ctcmbee.dsv";
    private MBCLIENT MBClient;
    private MCTRACE MC;
    // To handle inner class ref.
    private DSCLIENT This;
    /** Provides status of file processes, i.e. transfers. */
    private DSCLIENTSTATUSI StatusListener;
    private ToolBox Tools = new ToolBox();

    public static final int DOWNLOAD_STATUS_NOT_FOUND_ON_SERVER = -2;
    public static final int DOWNLOAD_STATUS_READ_OK_WRITE_ERROR = -1;
    public static final int DOWNLOAD_STATUS_NO_CHANGE = 1;
    public static final int DOWNLOAD_STATUS_OK = 2;

    /**
     * Constructor.
     */
    public DSCLIENT(MBCLIENT client, MCTRACE mc)
    {
        MBClient = client;
        MC = mc;
        // Kept so ToolBox can call the outer ReadFile, which applies the default re-read
        // behaviour.
        This = this;
    }//constructor

    /**
     * Check the local version of the passed file list, matching them against the
     * server version and updating as needed.
     * <p>
     * @param client Client used to connect to server.
     * @param serverPath Path from which to read the files on the server.
     * @param localBasePaths List of local base paths separated by ;'s.  For
     * example, local dir: (jar file dir);(current user dir)
     * @param fileList Filenames to write to disk.
     * @param mc Trace object.
     * @return Local base path used, or null if none worked.
     */
    public static String CheckForNeededDownloads(MBCLIENT client, String serverPath,
        String localBasePaths, String[] fileList, MCTRACE mc)
    {
        String fn = CLASS + ".CheckForNeededDownloads";
        mc.TraceCall(fn + ": (" + fileList.length + ") files to download.");
        String pathUsed = null;
        // Base paths are tried in the order given. The first path whose first file downloads or is
        // already current is kept, and later paths are not tried.
        String[] basePaths = CONVERT.ListToArray(localBasePaths, ";");
        if (basePaths.length > 0)
        {
            DSCLIENT dc = new DSCLIENT(client, mc);
            // pathUsed ends the outer loop as soon as one path has worked.
            for (int i = 0; (i < basePaths.length) && (pathUsed == null); i++)
            {
                String path = basePaths[i];
                mc.Trace("  Trying local path: ( " + path + " )");
                DIRCMDSLT toDir = DIRCMDSLT.GetDIRCMDSLT(path, mc);
                // Validate path.
                if (toDir != null)
                {
                    for (int j = 0; j < fileList.length; j++)
                    {
                        String file = fileList[j];
                        mc.Trace("    Trying file: ( " + file + " )");
                        int status = dc.DownloadFileIfChanged(serverPath, file, toDir);
                        // Any positive status, meaning unchanged or written, counts as success.
                        // Negative codes are failures.
                        if (status > 0)
                        {
                            // File is current locally;  Path works.
                            pathUsed = path;
                        }
                        else
                        {
                            mc.Trace("Unable to write file ( " + file + " ) " +
                                "DSCLIENT Code: " + status);
                            // Should be ok to continue, as previous files could have been ok.
                            if (pathUsed != null)
                            {
                                mc.TraceError(fn + ": Unable to write file (" + j +
                                    "): ( " + file + " ).  Previous file(s)" +
                                    " were ok?");
                            }
                            else
                            {
                                // Didn't get first one ok;  Move to next path and try again.
                                // Don't continue to the rest of the files.
                                break;
                            }
                        }
                    }//each file
                }//toDir ok
                else
                {
                    mc.Trace("  Failed to get dir for path ( " + path + " )" +
                        " will try next.");
                }
            }//for each base path
        }//has base paths
        mc.Trace("  Returning path used: ( " + pathUsed + " )");
        return pathUsed;
    }//CheckForNeededDownloads

    public boolean CopyFile(String path, String fileName, String copyToFileName)
    {
        return Tools.CopyFile(path, fileName, copyToFileName);
    }//CopyFile

    /**
     * Test a new connection on the current thread.
     */
    private String DoTest(String username, String password)
    {
        // First, authenticate and then do each test, tracking logs and results
        MBClient.AuthenticateConnection(new NOGUIAUTH(username, password, null, (MCLANG) MC), null, false);

        Tester t = new Tester(this, MC);
        t.RunTests();
        return t.GetReport(true);
    }//test

    /**
     * Read a file's data and write it locally if it is different that the local data
     * on disk.
     * <p>
     * @param serverPath Server path in which to look for file.
     * @param serverFileName Filename to read.
     * @param localDir Dir in which to place file.
     * @return Status code: -2 if file not found on server;
     * -1: Read ok, write not ok.  1: File wasn't changed, 2: written to disk ok.
     */
    public int DownloadFileIfChanged(String serverPath, String serverFileName,
        DIRCMDSII localDir)
    {
        final String fn = "DSCLIENT.DownloadFileIfChanged";
        final String log = "Path: ( " + serverPath + " ) File: ( " + serverFileName +
            " ) LocalDir: ( " + localDir + " )";
        MC.TraceCall(fn + ": " + log);
        int status;
        if((serverPath != null) && (serverFileName != null) && (localDir != null))
        {
            if (MBClient.IsMB32())
            {
                // The MB32 path never compares versions. Any existing local file counts as
                // unchanged.
                status = Tools.DownloadFileIfChangedMB32(serverFileName, localDir);
            }
            else
            {
                // MB5:
                // *** Compare datetimes.  Read from server only if they are different.
                String dirPath = localDir.GetDirPath();
                // Current version info from version file.
                Hashtable fileVersions = Tools.GetFileVersionTable(dirPath);
                // Keys are server file names, taken from DSINFO.GetName when the table is loaded.
                // A missing entry gives null, which makes ReadFileIfChanged download the file.
                DSFILEINFO currentInfo = (DSFILEINFO) fileVersions.get(serverFileName);
                if (currentInfo != null)
                {
                    currentInfo.SetMC(MC);
                }
                MC.Trace("  Local file info: ( " + currentInfo + " )");
                // Reads the file from the server if the server version differs; otherwise
                // returns the server file info.  Null if the file isn't on the server.
                DSFILEINFO serverFileInfo = Tools.ReadFileIfChanged(serverPath, serverFileName, currentInfo);
                // null means the server had no such file or the read failed. Content present means
                // a fresh download. No content means the local copy matched the server by size and
                // time.
                if (serverFileInfo != null)
                {
                    // File location may not have been known or a newer version is present;  Needs to be loaded locally.
                    if (serverFileInfo.HasContents())
                    {
                        // Write text to local disk
                        boolean writeOK = localDir.WriteFile(serverFileName,
                            serverFileInfo.GetFileContents(), "DSCLIENT.DownloadFileIfChanged");
                        if(writeOK)
                        {
                            MC.Trace("  File written to disk.");
                            status = DOWNLOAD_STATUS_OK;
                            // Update file and write.
                            fileVersions.put(serverFileName, serverFileInfo);
                            MC.Trace("  Updating version table.  Table has (" +
                                fileVersions.size() + ") entries");
                            // A failure writing the table is only traced, so the file on disk can
                            // be newer than the table. In that case the next call downloads it
                            // again.
                            Tools.WriteFileVersionTable(dirPath, fileVersions);
                        }//wrote
                        else
                        {
                            MC.Trace(fn + ": Unable to write file.  " + log);
                            status = DOWNLOAD_STATUS_READ_OK_WRITE_ERROR;
                        }//not wrote
                    }//has contents to write
                    else
                    {
                        // No change from server.
                        MC.Trace("  No change from server version.");
                        status = DOWNLOAD_STATUS_NO_CHANGE;
                    }
                }
                else
                {
                    // File wasn't found on server.  It wasn't downloaded.
                    status = DOWNLOAD_STATUS_NOT_FOUND_ON_SERVER;
                    MC.Trace(fn + ": File not found on server: ( " + serverFileName + " )");
                }
            }
        }//required params present
        else
        {
            MC.TraceError(fn + ": Required parameter was missing.  " + log);
            // Not wrote
            status = DOWNLOAD_STATUS_READ_OK_WRITE_ERROR;
        }
        return status;
    }//DownloadFileIfChanged

    public DSFILEINFO GetFileInfo(String path, String fileName)
    {
        return Tools.GetFileInfo(path, fileName);
    }//GetFileInfo

    public DSDIRINFO[] ListDirectories(String dirPath, int filter, String wildcardPattern)
    {
        // The cast holds only when filter is not -10. With -10, ListItems builds a DSFILEINFO[],
        // and the cast fails at runtime.
        return (DSDIRINFO[]) Tools.ListItems(dirPath, filter, wildcardPattern);
    }//ListDirectories

    public DSINFO[] ListFiles(String path, String wildcardPattern)
    {
        // -10 is the filter value ListItems treats as a file listing and not a directory listing.
        return Tools.ListItems(path, -10, wildcardPattern);
    }//listFiles

    public DSFILEINFO ReadFile(String path, String fileName)
    {
        return Tools.ReadFile(path, fileName, true);
    }//ReadFile

    public boolean RemoveFile(String path, String fileName)
    {
        return Tools.RemoveFile(path, fileName);
    }//RemoveFile

    public boolean RenameFile(String path, String fileName, String renameToFileName)
    {
        return Tools.RenameFile(path, fileName, renameToFileName);
    }//RenameFile

    public void SetStatusListener(DSCLIENTSTATUSI listener)
    {
        StatusListener = listener;
    }

    //++++++++++++++++
    // TEST
    //++++++++++++++++

    /**
     * Creates a new client and authorizes the connection, then runs a series of tests
     * against it on the current thread.
     */
    public static String Tester(String username, String password, MCLANG mc)
    {
        // Connects to a local server on port 2020 with a 30000 timeout. Only the test entry point
        // uses this.
        MBCLIENT client = new MBCLIENT("127.0.0.1", 2020, 30000, false, '\u0010', null, mc, "DSCLIENT.Tester");
        // Set up DS client
        DSCLIENT c = new DSCLIENT(client, mc);
        String log = c.DoTest(username, password);
        client.StopSim();
        return log;
    }//Tester

    /**
     * Write out DIRCMDS, reading through it chunk by chunk in 8K blocks so as
     * not to kill the application for large files.
     * <p>
     * @param path Directory for file on server.  Will be fully written.
     * @param fileName File name to write.
     * @param dircmds Source file from which to write to the server file.
     * @return File info for the file if written;  Null if not.
     */
    public DSFILEINFO WriteFile(String path, String fileName, DIRCMDS dircmds)
    {
        return WriteFile(path, fileName, dircmds, fileName);
    }//WriteFile

    /**
     * Write out a local file to the server, giving it a different name on the
     * server.
     * <p>
     * @param targetPath Directory for file on server.  Will be fully written.
     * @param targetFileName File name to give the file on the server.
     * @param dircmds Source file from which to write to the server file.
     * @param sourceFileName File to write to server.
     * @return File info for the file if written;  Null if not.
     */
    public DSFILEINFO WriteFile(String targetPath, String targetFileName, DIRCMDS dircmds,
        String sourceFileName)
    {
        return Tools.WriteFile(targetPath, targetFileName, dircmds, sourceFileName);
    }//WriteFile

    /**
     * Send the given text contents to the server in order to write them out with
     * the filename. If there are more than 8K characters, it as sent as multiple
     * write operations at each 8K text boundary.
     * <p>
     * @param path Directory for file on server.  Will be fully written.
     * @param fileName File name to give the file on the server.
     * @param contents Contents to write.
     * @return File info for the file if written;  Null if not.
     */
    public DSFILEINFO WriteFile(String path, String fileName, String contents)
    {
        return Tools.WriteFile(path, fileName, contents);
    }//WriteFile

    /**
     * Basic test of this class.  Writes source files to a local directory and runs
     * them through the server.
     */
    private class Tester extends BASTESTER
    {
        //--------------
        // Constants
        //--------------
        private final String SIMPLE_SMALL = "SimpleSmallTest.txt";
        private final String SIMPLE_LARGE = "SimpleLargeTest.txt";
        private final String RAF_LARGE = "RAFLargeTest.txt";
        private final String RAF_SMALL = "RAFSmallTest.txt";
        private final String COPIED_SMALL = "CopyOfSimpleSmallTest.txt";
        private final String RENAMED_SMALL = "RenamedSimpleSmallTest.txt";
        //--------------
        // Members
        //--------------
        /** Class to perform all calls on and prove results. */
        private DSCLIENT Client;
        /** Local directory holding the source files to write and read. */
        private DIRCMDS SourceDir;
        private String SmallContents = "small";
        private String LargeContents;
        //--------------
        // Methods
        //--------------
        public Tester(DSCLIENT client, MCTRACE mc)
        {
            super(mc);
            Client = client;
        }

        /**
         * Initialize contents.
         */
        private void InitializeItems()
        {
            int size = 16000;
            StringBuffer buf = new StringBuffer();
            // The size + 9 random characters, then the literal digits "255239", then more random
            // characters make the large text about 32015 characters long. That spans several
            // 8000-character chunks.
            for (int i = 0; i < size + 9; i++)
            {
                buf.append((char) (Math.random() * 255));
            }
            int b1 = 255;
            int b2 = 239;
            // "" + b1 + b2 appends the text "255239", not the two characters. The small contents
            // below use the characters themselves.
            buf.append("" + b1 + b2);
            for (int i = 0; i < size; i++)
            {
                buf.append((char) (Math.random() * 255));
            }
            LargeContents = buf.toString();
            // SmallContents becomes "small" + "start" + char 255 + char 239 + "after" + "small".
            SmallContents += "start" + (char) b1 + (char) b2 + "after" + SmallContents;
            // Local disk dir the tester writes the source files to.
            SourceDir = DIRCMDS.GetDIRCMDS("C:/test", MC);
            // Write out files locally.
            SourceDir.WriteFile(RAF_LARGE, LargeContents, "Write large file.");
            SourceDir.WriteFile(RAF_SMALL, SmallContents, "Write small file.");
        }//initializeItems

        public void RunTests()
        {
            InitializeItems();
            TestListDirectories();
            TestWritesThenReads();
            TestListFiles();
            TestCopyAndRename();
            // Do this last, so that other tests were preserved in the server.
            // Assumes they have already been executed successfully;  If there are failures
            // this is automatically skipped.
            TestRemoves();
        }//runTests

        //********************
        // Test: RunTests full read/write/read/copy/remove test.
        //********************

        /**
         * Test copying and renaming a file.
         */
        private void TestCopyAndRename()
        {
            String name = "TestCopyAndRename";
            TestStart(name);
            boolean success = true;
            try
            {
                // Passed reflects the earlier tests, so copy and rename run only after the writes
                // succeeded.
                if (Passed)
                {
                    Status("Copying file to " + COPIED_SMALL);
                    success &= Client.CopyFile("test", SIMPLE_SMALL, COPIED_SMALL);
                    Status("Renaming copied file to " + RENAMED_SMALL);
                    success &= Client.RenameFile("test", COPIED_SMALL, RENAMED_SMALL);
                }//passed
                else
                {
                    Status("Test skipped.  Previous failures.");
                    success = false;
                }
            }
            catch (Exception e)
            {
                StatusTrace("Exception while running test " + name, e);
                success = false;
            }
            TestEnd(name, success);
        }//TestCopyAndRename

        /**
         * Test a single listDirectory call.
         */
        private void TestListDirectories()
        {
            String name = "TestListDirectories";
            TestStart(name);
            boolean success = true;
            try
            {
                DSDIRINFO[] info = Client.ListDirectories("", 0, "");
                if (info != null)
                {
                    for (int i = 0; i < info.length; i++)
                    {
                        Status("Dir[" + i + "]: " + info[i].GetName());
                    }
                }//info ok
                else
                {
                    success = false;
                }
            }
            catch (Exception e)
            {
                StatusTrace("Exception while running test " + name, e);
                success = false;
            }
            TestEnd(name, success);
        }//TestListDirectories

        /**
         * Test a single listFiles call.
         */
        private void TestListFiles()
        {
            String name = "TestListFiles";
            TestStart(name);
            boolean success = true;
            try
            {
                DSINFO[] info = Client.ListFiles("test", "*.*");
                if (info != null)
                {
                    for (int i = 0; i < info.length; i++)
                    {
                        Status("File[" + i + "]: " + info[i].GetName());
                    }
                }//info ok
                else
                {
                    Status("Failed to list files.");
                    success = false;
                }
            }
            catch (Exception e)
            {
                StatusTrace("Exception while running test " + name, e);
                success = false;
            }
            TestEnd(name, success);
        }//TestListFiles

        /**
         * Read a file from "test" and compare it with the expected contents.
         */
        private boolean TestRead(String fileName, String expectedContents)
        {
            Status("Test read: " + fileName);
            boolean contentsOk = false;
            DSFILEINFO info = Client.ReadFile("test", fileName);
            if (info != null)
            {
                contentsOk = Test(expectedContents.equals(info.GetFileContents()));
            }
            if (!contentsOk)
            {
                Status("Server file did not match contents: " + fileName);
            }
            return contentsOk;
        }//TestRead

        /**
         * Attempt to remove the given file from "test."
         */
        private boolean TestRemove(String fileName)
        {
            Status("Removing ( " + fileName + " )");
            boolean success = Client.RemoveFile("test", fileName);
            Status("Removed? " + success);
            return success;
        }//TestRemove

        /**
         * Remove all files written by the tests.
         */
        private void TestRemoves()
        {
            String name = "TestRemoves";
            boolean success = true;
            TestStart(name);
            if (Passed)
            {
                success &= TestRemove(SIMPLE_SMALL);
                success &= TestRemove(SIMPLE_LARGE);
                success &= TestRemove(RAF_LARGE);
                success &= TestRemove(RAF_SMALL);
                success &= TestRemove(RENAMED_SMALL);
                // Should fail;  File doesn't exist.
                success &= !TestRemove("FileDoesntExist.no");
            }//passed
            else
            {
                Status("Test skipped.  Previous failures.");
                success = false;
            }
            TestEnd(name, success);
        }//TestRemoves

        /**
         * Test writes of different types and check their contents.
         */
        private void TestWritesThenReads()
        {
            String name = "TestWritesThenReads";
            boolean success = true;
            TestStart(name);
            try
            {
                Status(SIMPLE_SMALL);
                DSFILEINFO result = Client.WriteFile("test", SIMPLE_SMALL, SmallContents);
                Status("Write results: " + result);
                success &= Test(result != null, SIMPLE_SMALL);
                Status(SIMPLE_LARGE);
                result = Client.WriteFile("test", SIMPLE_LARGE, LargeContents);
                Status("Write results: " + result);
                success &= Test(result != null, SIMPLE_LARGE);
                Status(RAF_SMALL);
                result = Client.WriteFile("test", RAF_SMALL, SourceDir);
                Status("Write results: " + result);
                success &= Test(result != null, SmallContents);
                Status(RAF_LARGE);
                result = Client.WriteFile("test", RAF_LARGE, SourceDir);
                Status("Write results: " + result);
                success &= Test(result != null, SIMPLE_LARGE);
                Status("Reads completed.  Success? " + success);
                if (success)
                {
                    // Verify the file system by reading files directly.
                    Status("Verifying file contents via reads.");
                    TestRead(SIMPLE_SMALL, SmallContents);
                    TestRead(SIMPLE_LARGE, LargeContents);
                    // Only the last read sets the result. The other two reads affect the outcome
                    // only through Test.
                    success = TestRead(RAF_LARGE, LargeContents);
                }//all writes ok
                else
                {
                    Status("Writes failed.  Aborting reads.");
                }
            }//try
            catch (Exception e)
            {
                StatusTrace("Exception while running test " + name, e);
                success = false;
            }
            TestEnd(name, success);
        }//TestWritesThenReads

    }//tester

    private class ToolBox
    {
        ToolBox(){}

        private String ConvertTableToString(Hashtable fileVersions)
        {
            StringBuffer buf = new StringBuffer();
            // Entries are written in Hashtable order, one per line, each ending in '\n'.
            // ConvertToTable reads them back keyed by name.
            Enumeration en = fileVersions.elements();
            while(en.hasMoreElements())
            {
                DSFILEINFO fileInfo = (DSFILEINFO) en.nextElement();
                buf.append(fileInfo.GetTextToWrite());
                buf.append('\n');
            }//each element
            return buf.toString();
        }//ConvertTableToString

//********************************************************************************
// ToolBox Methods
//********************************************************************************

        /**
         * Convert a string into a table as separated by newlines.
         */
        private Hashtable ConvertToTable(String data)
        {
            Hashtable table = new Hashtable();
            // Break string into lines, separated with \n
            String[] lineList = CONVERT.GetLines(data);
            for (int i = 0; i < lineList.length; i++)
            {
                String line = lineList[i];
                // Blank lines, such as the trailing newline written by ConvertTableToString, are
                // skipped.
                if (line.length() != 0)
                {
                    DSINFO info = DSFILEINFO.CreateFromText(line, MC);
                    if(info != null)
                    {
                        table.put(info.GetName(), info);
                    }
                    else
                    {
                        MC.Trace("ConvertToTable() Corrupt file format.");
                        // One corrupt line discards the whole table, not just that entry.
                        return null;
                    }//badly formed entry
                }//not blank
            }//each line
            return table;
        }//ConvertToTable

        /**
         * Copies a file to a new name.
         * <p>
         * @param filePath Path to the file to copy.
         * @param fileName Name of source file.
         * @param copyFileName Target filename.
         * @return True if copy worked ok.
         */
        private boolean CopyFile(String filePath, String fileName, String copyFileName)
        {
            MC.TraceCall("DSCLIENT.CopyFile: Path: ( " + filePath + " ) File: (" +
                fileName + ") to ( " + copyFileName + " )");
            return CopyOrRenameFile(filePath, fileName, copyFileName, true);
        }//CopyFile

        /**
         * Common rename and copy methods.
         * <p>
         * @return True if operation was successful.
         */
        private boolean CopyOrRenameFile(String filePath, String fileName,
            String secondFileName, boolean isCopy)
        {
            boolean success = false;
            int max = 0;
            DATACODER dc = new DATACODER(MC);
            dc.AddString(filePath);
            dc.AddString(fileName);
            dc.AddString(secondFileName);
            dc.AddBool(isCopy);
            // A null reply means the operation failed.
            String reply = SendRecvDSMessage('\u00d5', dc);
            if (reply != null)
            {
                success = true;
            }
            MC.Trace("  OK? " + success);
            // Notify listener of failure or success.
            if (StatusListener != null)
            {
                // Fired for both copy and rename, whether they succeed or fail.
                StatusListener.FileProcessFinished(success);
            }
            return success;
        }//CopyOrRenameFile

        /**
         * Read file from server and write on local disk;  Return status.
         */
        public int DownloadFileIfChangedMB32(String fileName, DIRCMDSII localDir)
        {
            int status;
            if (localDir.FileExists(fileName, "DSCLIENT"))
            {
                // File already present locally;  Dates aren't compared.
                status = DOWNLOAD_STATUS_NO_CHANGE;
            }
            else
            {
                String contents = MBClient.ReadFile(fileName);
                // Didn't get text from server.
                if (contents == null)
                {
                    status = DOWNLOAD_STATUS_NOT_FOUND_ON_SERVER;
                }
                else
                {
                    // Successful read.  Now write.
                    if (localDir.WriteFile(fileName, contents, "DSCLIENT"))
                    {
                        status = DOWNLOAD_STATUS_OK;
                        MC.Trace("  File written to disk.");
                    }
                    else
                    {
                        status = DOWNLOAD_STATUS_READ_OK_WRITE_ERROR;
                        MC.Trace("Unable to write file: " + fileName + " to Dir: " + localDir);
                    }
                }
            }
            return status;
        }//DownloadFileIfChangedMB32

        /**
         * Gets info about the file from the server.
         */
        private DSFILEINFO GetFileInfo(String dirPath, String fileName)
        {
            MC.TraceCall("DSCLIENT.GetFileInfo");
            DSFILEINFO info = null;
            DATACODER dc = new DATACODER(MC);
            dc.AddString(dirPath);
            dc.AddString(fileName);
            String data = SendRecvDSMessage('\u00d1', dc);
            if ((data != null) && (data.length() > 0))
            {
                info = new DSFILEINFO(data, MC);
            }
            return info;
        }//GetFileInfo

        /**
         * Read version table from disk and return it.
         */
        private Hashtable GetFileVersionTable(String localPath)
        {
            String fn = "DSCLIENT.GetFileVersionTable";
            MC.TraceCall("DSCLIENT.GetFileVersionTable: ( " + localPath + " )");
            Hashtable table = null;
            // Any failure, whether no directory, an unreadable file or a corrupt line, ends in an
            // empty table. The caller then treats every file as unknown and downloads it.
            DIRCMDSLT dir = DIRCMDSLT.GetDIRCMDSLT(localPath, MC);
            if(dir != null)
            {
                String data = dir.ReadFile(FILE_VERSION_TABLE, fn);
                if(data == null)
                {
                    MC.Trace("Unable to read file " + FILE_VERSION_TABLE);
                }//didn't read ok
                else
                {
                    // Table wasn't empty.  Convert to usable.
                    table = ConvertToTable(data);
                }//file found
            }//got dir ok
            if (table == null)
            {
                // New file;  No contents from file.  Empty table.
                table = new Hashtable();
            }
            return table;
        }//GetFileVersionTable

        /**
         * Called by ListFiles & ListDirectories.
         * <p>
         * @param dirPath Path to the directory to read files.
         * @param filter Filter flags that indicate which items are desired.
         * @param wildcardPattern Wildcard pattern for filtering.  Blank ok.
         * @return List of file info in an array of [] objects.  Zero-length if
         * none were available.
         */
        private DSINFO[] ListItems(String dirPath, int filter, String wildcardPattern)
        {
            if (dirPath == null)
            {
                dirPath = "";
            }
            String info = null;
            // The same filter value selects both the server-side listing and the element type of
            // the returned array.
            boolean isFile = (filter == -10);
            int fileCount = 0;
            DATACODER dc = new DATACODER(MC);
            dc.AddString(dirPath);
            dc.AddNumber(filter);
            dc.AddString(wildcardPattern);
            String data = SendRecvDSMessage('\u00d2', dc);
            // A null or empty reply gives a zero-length array, never null.
            if ((data != null) && (data.length() > 0))
            {
                dc = new DATACODER(data, MC);
                fileCount = dc.GetSize();
            }//read ok
            // Either files or dirs.  Same for both.
            DSINFO[] itemList;
            if (isFile)
            {
                itemList = new DSFILEINFO[fileCount];
            }
            else
            {
                itemList = new DSDIRINFO[fileCount];
            }
            for (int i = 0; i < fileCount; i++)
            {
                if (isFile)
                {
                    itemList[i] = DSFILEINFO.CreateFileInfo(dc.GetString(), MC);
                }
                else
                {
                    itemList[i] = DSDIRINFO.CreateDirInfoFromData(dc.GetString(), MC);
                }
            }//each file in list
            return itemList;
        }//ListItems

        /**
         * Read the contents of the given file.
         * <p>
         * @param dirPath Path to the file to read.
         * @param fileName File to read.
         * @param checkForChangeAndReread If true, will check server date prior to each new read.
         * If that date changes, the entire file will be reread. Designed for files like log files.
         * @return File info with the file contents or null if file doesn't exist on server.
         */
        private DSFILEINFO ReadFile(String dirPath, String fileName, boolean checkForChangeAndReread)
        {
            String fn = "DSCLIENT.ReadFile";
            String log = "Path: ( " + dirPath + " ) Filename: ( " + fileName + " )";
            MC.TraceCall(fn + ": " + log);
            DSFILEINFO info = null;
            // Get entire file in 8K chunks.  Append the chunks to a buffer.
            StringBuffer chunkBuf = new StringBuffer();
            long modifiedTime = -1, size = -1;
            int nextOffset = 0;
            // Loops until a chunk reports nothing remaining, a chunk read fails, or the size or
            // modified time changes between chunks. nextOffset comes from the server, so the loop
            // ends only through one of those breaks unless the server returns a negative offset.
            while (nextOffset >= 0)
            {
                DSFILEINFO chunkInfo = ReadFileChunk(dirPath, fileName, nextOffset);
                if (chunkInfo != null)
                {
                    // First read?
                    if (modifiedTime <= 0)
                    {
                        modifiedTime = chunkInfo.GetLastModified();
                        size = chunkInfo.GetSize();
                        MC.Trace("  Set size & last modified time: (" + size + ") & (" +
                            modifiedTime + ")");
                    }
                    // *** Lite version comparison -- check only date/time.
                    // Second read, if day or size has changed, reset the
                    // read from the beginning and do it again.  This helps
                    // in situations where files might be replaced with same
                    // name.  This is not full proof.
                    else
                    {
                        // A change in time or size between chunks means the file was replaced
                        // during the read. The partial buffer is dropped, and with re-read allowed
                        // the read starts over once with checkForChangeAndReread false, so the
                        // recursion is at most one level deep.
                        if ((chunkInfo.GetLastModified() != modifiedTime) ||
                            (chunkInfo.GetSize() != size))
                        {
                            // Reset & re-read if needed, but only once.
                            chunkBuf = null;
                            // Downgrade mode to lite version and do one more read.
                            if (checkForChangeAndReread)
                            {
                                MC.Trace(fn + ": Size or modified time has changed since first read.  Re-reading.");
                                info = ReadFile(dirPath, fileName, false);
                            }
                            else
                            {
                                MC.Trace(fn + ": Modified time has changed; Re-read not allowed.");
                                info = null;
                            }
                            break;
                        }
                    }//modified since start
                    // Runs on the first chunk too. The reference values set above are never
                    // compared against that same chunk.
                    chunkBuf.append(chunkInfo.GetFileContents());
                    // Provide status information to listener if moved.
                    if (StatusListener != null)
                    {
                        // Use actual size as written in case chunks move faster than actual.
                        StatusListener.FileProcessed(fileName, chunkBuf.length(), (int)size);
                    }
                    // Get next offset, if any.
                    if (!chunkInfo.HasMoreRemaining())
                    {
                        MC.Trace("  File read complete.");
                        break;
                    }
                    nextOffset = chunkInfo.GetNextOffset();
                    MC.Trace("  Set next offset: (" + nextOffset + ")");
                }//chunk read ok
                else
                {
                    MC.TraceError(fn + ": Read failed at offset (" + nextOffset +
                        ") " + log);
                    chunkBuf = null;
                    break;
                }
            }//write rest of file as needed
            // An empty file, with no characters in any chunk, yields null here just as a failed
            // read does. A read that fails partway discards the partial buffer and returns
            // null.
            if((chunkBuf != null) && (chunkBuf.length() > 0))
            {
                MC.Trace("  Forming file info from chunk buffer.");
                info = new DSFILEINFO(fileName, size, modifiedTime, chunkBuf.toString(), MC);
            }
            // May happen in multiple threads;  DSCLIENT should be recycled in any GUIs.
            if (StatusListener != null)
            {
                StatusListener.FileProcessFinished(info != null);
            }
            return info;
        }//ReadFile

        /**
         * Called by readFile, read one file chunk and return it as file info.
         * <p>
         * @param filePath Path to the file to read.
         * @param fileName File to read.
         * @param offset Offset to retrieve.
         * @return File info with the next file contents.  Note that the content available
         * is in the .FileContents member for readability.
         */
        private DSFILEINFO ReadFileChunk(String filePath, String fileName, int offset)
        {
            MC.TraceCall("DSCLIENT.ReadFileChunk: Offset: (" + offset + ")");
            DSFILEINFO info = null;
            DATACODER dc = new DATACODER(MC);
            dc.AddString(filePath);
            dc.AddString(fileName);
            // The offset is sent only for later chunks; the first request, at offset 0, carries
            // just path and file name.
            if (offset > 0)
            {
                dc.AddNumber(offset);
            }
            String payload = SendRecvDSMessage('\u00d0', dc);
            if ((payload != null) && (payload.length() > 0))
            {
                info = DSFILEINFO.CreateFileInfo(payload, MC);
            }
            return info;
        }//ReadFileChunk

        /**
         * Read file from server if it differs from the current info;  Otherwise return
         * the server file info.
         */
        private DSFILEINFO ReadFileIfChanged(String serverPath, String fileName, DSFILEINFO currentInfo)
        {
            String fn = "DSCLIENT.ReadFileIfChanged";
            MC.TraceCall("DSCLIENT.ReadFileIfChanged: Path ( " + serverPath +
                " ) File: ( " + fileName + " )");
            DSFILEINFO result = null;
            boolean getNew = true;
            // Request date/time from server and compare.
            try
            {
                // With no local info, getNew stays true and the file is always read.
                if (currentInfo != null)
                {
                    long size = currentInfo.GetSize();
                    long modDate = currentInfo.GetLastModified();
                    MC.Trace("  Current date/size: (" + modDate + ")/(" + size + ")");
                    // Has contents with size & date/time.
                    DSFILEINFO serverFileInfo = GetFileInfo(serverPath, fileName);
                    // If the server info request fails, getNew stays true and a full read is
                    // tried. A missing file then ends up as null from that read.
                    if (serverFileInfo != null)
                    {
                        getNew = !serverFileInfo.SameTimeAndSize(currentInfo);
                        if (getNew)
                        {
                            MC.Trace("  Date/time mis-match." +
                                "\nServer: (" + serverFileInfo.GetLastModified() +
                                ")/(" + serverFileInfo.GetSize() + ")");
                        }
                        else
                        {
                            MC.Trace("  File date/time matched server version.");
                            result = serverFileInfo;
                        }
                    }//got file info ok
                }//had current file info
                else
                {
                    MC.Trace("  Current file info not present.  Assume file does not exist.");
                }
            }
            catch (Exception e)
            {
                MC.TraceError(fn + ": Provided file info was invalid.", e);
            }
            if (getNew)
            {
                MC.Trace("  Read file required.");
                // This goes through the outer ReadFile, which always passes
                // checkForChangeAndReread true.
                result = This.ReadFile(serverPath, fileName);
            }
            return result;
        }//ReadFileIfChanged

        /**
         * Attempt to remove the given file.
         * <p>
         * @param filePath Path to the file to remove.
         * @param fileName File to remove.
         * @return True if operation was successful.
         */
        private boolean RemoveFile(String filePath, String fileName)
        {
            MC.TraceCall("DSCLIENT.RemoveFile: Path: ( " + filePath + " ) File: (" +
                fileName + ")");
            boolean success = false;
            int max = 0;
            DATACODER dc = new DATACODER(MC);
            dc.AddString(filePath);
            dc.AddString(fileName);
            // A null reply means the operation failed.
            String reply = SendRecvDSMessage('\u00d4', dc);
            if (reply != null)
            {
                success = true;
            }
            MC.Trace("  Removed? " + success);
            // Notify listener of failure or success.
            if (StatusListener != null)
            {
                StatusListener.FileProcessFinished(success);
            }
            return success;
        }//RemoveFile

        /**
         * Rename the file on the server.  Returns true if the operation is ok.
         * <p>
         * @param filePath Path to the file to rename.
         * @param fileName Name of source file.
         * @param renameFileName Target filename.
         * @return True if reneme worked ok.
         */
        private boolean RenameFile(String filePath, String fileName, String renameFileName)
        {
            MC.TraceCall("DSCLIENT.RenameFile: Path: ( " + filePath + " ) File: (" +
                fileName + ") to ( " + renameFileName + " )");
            return CopyOrRenameFile(filePath, fileName, renameFileName, false);
        }//RenameFile

        private String SendRecvDSMessage(char code, DATACODER dc)
        {
            return SendRecvDSMessage(code, dc.GetDataString());
        }//SendRecvDSMessage

        /**
         * Send the given message to the server.  Return result, or null if error.
         * <p>
         * @param code MBEE sub-code for the message.
         * @param data Message payload
         * @return Payload of reply message, or null if error.
         */
        private String SendRecvDSMessage(char code, String data)
        {
            String replyData = null;
            SIMMSG reply = MBClient.SendRecv(String.valueOf('\u00c1') + code + data);
            // Only the reply code is checked; the payload of a non-error reply is returned as is,
            // and it can be empty.
            if ((reply != null) && (reply.GetCode() != '\u00ca'))
            {
                replyData = reply.GetMessage();
            }
            return replyData;
        }//SendRecvDSMessage

        /**
         * Write out DIRCMDS, reading through it chunk by chunk in 8K blocks so as
         * not to kill the application for large files.
         * <p>
         * @param targetPath Directory for file on server.  Will be fully written.
         * @param targetFileName File name to give the file on the server.
         * @param dircmds Source file from which to write to the server file.
         * @param sourceFileName File to write to server.
         * @return File info for the file if written;  Null if not.
         */
        private DSFILEINFO WriteFile(String targetPath, String targetFileName,
            DIRCMDS dircmds, String sourceFileName)
        {
            String fn = "DSCLIENT.WriteFile(chunk read)";
            MC.TraceCall(fn);
            DSFILEINFO result = null;
            boolean ok = false;
            RANDOMACCESSFILE raf = null;
            try
            {
                raf = RANDOMACCESSFILE.GetRandomAccessFile(dircmds, sourceFileName, "r", MC);
                // The length is truncated to int, so files of 2 GB or more are outside what this
                // loop can address.
                int len = (int) raf.GetLength();
                if (len > 0)
                {
                    boolean stop = false;
                    int chunkSize = 8000;
                    // This count is only for the trace. For example, len 16000 logs 3 chunks even
                    // though only 2 are sent, 8000 and 8000.
                    int chunkCount = (len / chunkSize) + 1;
                    MC.Trace("  Will write in (" + chunkCount + ") chunks.");
                    // i advances only after a chunk was read and sent. Any failure sets stop, and
                    // stop breaks the loop, so a failed read cannot spin forever.
                    for (int i = 0; i < len; )
                    {
                        int end = i + chunkSize;
                        if (end > len)
                        {
                            end = len;
                        }
                        int chunk = end - i;
                        String logChunk = " chunk at (" + i + ") for (" + chunk + ")";
                        MC.Trace("  Writing" + logChunk);
                        String data = raf.Read(i, chunk);
                        if (data != null)
                        {
                            // Write it out to the server at its offset.
                            boolean wrote = WriteFileChunk(targetPath, targetFileName, data, i);
                            if (wrote)
                            {
                                MC.Trace("  Wrote chunk.");
                                // ok is true only if every chunk was written. Any later failure
                                // resets it to false before the break.
                                ok = true;
                            }
                            else
                            {
                                stop = true;
                            }
                            i += chunk;
                            // Provide status information to listener if moved.
                            if (StatusListener != null)
                            {
                                // Progress is reported after i has moved past the chunk, so the
                                // last report equals len.
                                StatusListener.FileProcessed(targetFileName, i, len);
                            }
                        }
                        else
                        {
                            MC.Trace(fn + ": Couldn't read chunk from RAF.");
                            stop = true;
                        }
                        if (stop)
                        {
                            MC.TraceError(fn + ": Error writing" + logChunk);
                            ok = false;
                            break;
                        }
                    }//each chunk
                    if (ok)
                    {
                        // Get written file info for expected result.
                        result = GetFileInfo(targetPath, targetFileName);
                    }
                }//has contents
                else
                {
                    MC.TraceError(fn + ": Contents were empty.  Use DeleteFile.");
                }
            }//try
            catch (Exception e)
            {
                MC.Trace("Exception while writing file.", e);
            }
            finally
            {
                if (raf != null)
                {
                    raf.Close();
                }
            }
            // May happen in multiple threads;  DSCLIENT should be recycled in any GUIs.
            if (StatusListener != null)
            {
                StatusListener.FileProcessFinished(ok);
            }
            return result;
        }//WriteFile

        /**
         * Write out a text file in 8K blocks to the server.
         * <p>
         * @param path Directory for file on server.  Will be fully written.
         * @param fileName File name to give the file on the server.
         * @param contents Contents to write into a single file.
         * @return File info for the file if written;  Null if not.
         */
        private DSFILEINFO WriteFile(String path, String fileName, String contents)
        {
            String fn = "DSCLIENT.WriteFile(contents)";
            MC.TraceCall(fn);
            DSFILEINFO result = null;
            boolean ok = false;
            if (contents != null)
            {
                int len = contents.length();
                if (len > 0)
                {
                    boolean stop = false;
                    int chunkSize = 8000;
                    // This count is also only for the trace. For len 8000 it logs 2 when a single
                    // chunk is sent.
                    int chunkCount = (len / chunkSize) + 1;
                    MC.Trace("  Will write in (" + chunkCount + ") chunks.");
                    // Each chunk is at most 8000 characters, not 8K = 8192. For example, len 20000
                    // sends [0,8000), [8000,16000) and [16000,20000).
                    for (int i = 0; i < len; i += chunkSize)
                    {
                        int end = i + chunkSize;
                        if (end > len)
                        {
                            end = len;
                            MC.Trace("  Last chunk.  Set end to (" + end + ")");
                        }
                        String logChunk = " chunk from (" + i + ") to (" + end + ")";
                        MC.Trace("  Writing" + logChunk);
                        String data = contents.substring(i, end);
                        // Write it out to the server at its offset.
                        boolean wrote = WriteFileChunk(path, fileName, data, i);
                        if (wrote)
                        {
                            MC.Trace("  Wrote chunk.");
                            ok = true;
                        }
                        else
                        {
                            MC.TraceError(fn + ": Error writing" + logChunk);
                            ok = false;
                            break;
                        }
                        // Provide status information to listener if moved.
                        if (StatusListener != null)
                        {
                            // i + chunkSize can be larger than len on the last chunk. For len
                            // 20000 the final report is 24000 of 20000.
                            StatusListener.FileProcessed(fileName, i + chunkSize, len);
                        }
                    }//each server chunk
                    if (ok)
                    {
                        // Get written file info for expected result.
                        result = GetFileInfo(path, fileName);
                    }
                }//has contents
                else
                {
                    // Empty content is never sent, so a file cannot be made empty this way, and
                    // the result stays null.
                    MC.TraceError(fn + ": Contents were empty.  Use DeleteFile.");
                }
            }//has text contents
            else
            {
                MC.TraceError(fn + ": Contents were null.");
            }
            // May happen in multiple threads;  DSCLIENT should be recycled in any GUIs.
            if (StatusListener != null)
            {
                // The listener always hears the outcome once, even when nothing was sent because
                // the contents were null or empty.
                StatusListener.FileProcessFinished(ok);
            }
            return result;
        }//WriteFile

        /**
         * Write a single chunk to the server;  See WriteFile for more details.
         * <p>
         * @return True if the chunk was written.
         */
        private boolean WriteFileChunk(String path, String fileName, String contents, int serverOffset)
        {
            String fn = "DSCLIENT.WriteFileChunk";
            MC.TraceCall(fn + ": ( " + path + " ) File: ( " + fileName +
                    " ) Offset: (" + serverOffset + ")");
            boolean result = false;
            DATACODER dc = new DATACODER(MC);
            dc.AddString(path);
            dc.AddString(fileName);
            dc.AddString(contents);
            dc.AddNumber(serverOffset);
            String data = SendRecvDSMessage('\u00d3', dc.GetDataString());
            if (data != null)
            {
                result = true;
            }
            return result;
        }//WriteFileChunk

        /**
         * Write out text of the given version table to disk.  File version table
         * gives the current file names, modff times and file sizes.
         */
        private void WriteFileVersionTable(String localPath, Hashtable fileVersions)
        {
            String fn = "DSCLIENT.WriteFileVersionTable";
            MC.TraceCall(fn + ": ( " + localPath + " )");
            String fileText = ConvertTableToString(fileVersions);
            // Try to write to local path.
            DIRCMDSLT dir = DIRCMDSLT.GetDIRCMDSLT(localPath, MC);
            boolean success = false;
            if((dir != null) && dir.WriteFile(FILE_VERSION_TABLE,
                fileText, fn))
            {
                success = true;
            }//wrote local version
            if(!success)
            {
                MC.TraceError(fn + ": Unable to write table to path: ( " +
                    localPath + " )");
            }
        }//WriteFileVersionTable

    }//ToolBox

}//DSCLIENT
