/*
 * Rewrites a JAR in place from a second JAR or a list of entry names, in one of three modes:
 * patch, remove by JAR, or remove by list. Each mode fills the shared name set sJarEntrySet first,
 * so patch entries replace and removed names are dropped. It then writes a temporary
 * "ResultJarFile.zip" in the working directory and copies into it each target entry whose name is
 * not yet in the set. It then saves the target as "<name>.backup" in the working directory and
 * copies the result over the target. In patch mode with the check on, getPatchVersion and
 * isPatchApplicable can stop the run first, by comparing the target's build number and patch
 * string against the patch's range.
 */
package com.syrorio.b2b.rt.util;

import gnu.bytecode.ClassFileInput;
import gnu.bytecode.ClassType;
import gnu.bytecode.ConstantPool;
import gnu.bytecode.CpoolEntry;
import gnu.bytecode.CpoolString;
import gnu.bytecode.CpoolValue1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GVJarPatchUtility
{

    /**
     * Entry names that the copy loops must not take from the target JAR, as raw Strings. The
     * processPatchJar overloads fill it, and each copy loop adds the names it writes. Nothing in
     * this class clears it, so it assumes one operation per process run.
     */
    public static HashSet sJarEntrySet = new HashSet();

    public static void main(String[] args) throws IOException
    {
        // Fewer than two arguments stops here; more than three matches none of the clauses below,
        // so it falls through to "Execution aborted" with exit code 1.
        if (args.length < 2)
        {
            System.out.println("Error: incorrect number of arguments.\n You should enter at least 2 arguments:\n 1)Full path+name of JAR to be updated;\n 2)Full path+name of JAR to be used as patch.");
            System.exit(1);
        }

        else if (args.length == 2 && updateJarByPatch(args[0], args[1], "true") ||
        		args.length == 3 && "removelist".equals(args[2]) && removeClassesFromJarViaList(args[0], args[1]) ||
        		args.length == 3 && !"remove".equals(args[2])
                && updateJarByPatch(args[0], args[1], args[2]) ||
                args.length == 3 && "remove".equals(args[2]) &&
        		removeClassesFromJar(args[0], args[1]))
        {
            // Any third argument besides "remove" and "removelist" is passed to updateJarByPatch
            // as the check flag, and only the exact string "true" turns the version check on. Only
            // the two-argument run, "false" and "remove" print a message here. A successful
            // "removelist" or other flag exits 0 silently.
            if (args.length == 2)
            {
                System.out.println("Execution completed.");
            }
            else if (args.length == 3 && "false".equals(args[2]))
            {
                System.out.println("Added new files to Jar file.");
            }
            else if (args.length == 3 && "remove".equals(args[2]))
            {
                System.out.println("Removed files from Jar file.");
            }
            System.exit(0);
        }
        else
        {
            // Reached when an operation returned false; that method has already printed the
            // reason.
            System.out.println("Execution aborted.");
            System.exit(1);
        }
    }

    private static boolean updateJarByPatch(String asUpdateJar, String asPatchJar, String asCheckVersion)
    {
        File lUpdateJarFile = new File(asUpdateJar);
        File lPatchJarFile = new File(asPatchJar);

        String lsBackupFileName = new String();

        if (!lUpdateJarFile.exists())
        {
            System.out.println("The JAR file " + asUpdateJar + " you want to update does not exist. Please check your entry.");
            return false;
        }
        if (!lPatchJarFile.exists())
        {
            System.out.println("The JAR file " + asPatchJar + " you want to use as a patch does not exist. Please check your entry.");
            return false;
        }

        try
        {

            FileInputStream lfileInputUpdateStream = new FileInputStream(asUpdateJar);
            ZipInputStream ljarInputUpdateStream = new ZipInputStream(lfileInputUpdateStream);
            FileInputStream lfileInputPatchStream = new FileInputStream(asPatchJar);
            ZipInputStream ljarInputPatchStream = new ZipInputStream(lfileInputPatchStream);

            // Runs even when the check is off, so a PatchVersion.properties without
            // buildNumberClass throws here and aborts the patch through the IOException handler.
            // Index 2 of the result is the build-number entry name that isPatchApplicable looks
            // for.
            Object[] patchInfo = getPatchVersion(lPatchJarFile);
            if ("true".equals(asCheckVersion))
            {
                // check if the patch needs to be applied to the jar
                if (!isPatchApplicable(lUpdateJarFile, patchInfo, (String)patchInfo[2]))
                {
                    return false;
                }
            }

            File lresultJarFile = new File("ResultJarFile.zip");

            // Creating, deleting and recreating the temporary file confirms the working directory
            // is writable before any output is written. If the file already exists, the stream
            // below truncates and reuses it; the two remove methods refuse in that case.
            if (!lresultJarFile.exists())
            {
                if (!lresultJarFile.createNewFile())
                {
                    System.out.println("Could not apply patch, internal error");
                    return false;
                }
                
                if (!lresultJarFile.delete())
                {
                    System.out.println("Could not apply patch, internal error");
                    return false;
                }
                    
                lresultJarFile.createNewFile();
            }
            
            FileOutputStream resFileOutputStream = new FileOutputStream(lresultJarFile);
            ZipOutputStream resJarOutputStream = new ZipOutputStream(resFileOutputStream);

            // Patch entries are written first and their names recorded, so the loop below skips
            // the target's copies of them and the patch versions win.
            processPatchJar(ljarInputPatchStream, resJarOutputStream, true);
            
            ZipFile zipFile = new ZipFile(lUpdateJarFile);
			Enumeration entries = zipFile.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				ZipEntry newEntry = new ZipEntry(entry.getName());

				newEntry.setTime(entry.getTime());

				// The whole entry is buffered in memory before the membership test, so entries
				// that end up skipped are still read in full.
				ByteArrayOutputStream astr = new ByteArrayOutputStream();
				
				copyInputStream(zipFile.getInputStream(entry), astr);
				
				boolean inPatch = sJarEntrySet.contains(entry.getName());
				
				if(!inPatch)
				{
					// The new entry carries only the name and time, so the output stream
					// recomputes size, CRC and compressed size instead of reusing the old ones.
					resJarOutputStream.putNextEntry(newEntry);
					copyInputStream(new ByteArrayInputStream(astr.toByteArray()), resJarOutputStream);

					try
					{
					  // A ZipException while finishing an entry is reported with its sizes and the
					  // loop goes on. The name is recorded only after a successful close, so a
					  // later entry with the same name is skipped.
					  resJarOutputStream.closeEntry();
										  
					  sJarEntrySet.add(newEntry.getName());	
					}					
					catch(ZipException e)					
					{
					  System.out.println("Name :"+ entry.getName());
					  System.out.println("Size :"+ entry.getSize());
					  System.out.println("Comp Size :"+ entry.getCompressedSize());
					}
				}
			}

            // Closing writes the archive's central directory, which must happen before the file is
            // copied over the target, or the copy would not be a complete ZIP.
            resJarOutputStream.close();
            ljarInputUpdateStream.close();
            ljarInputPatchStream.close();

            //Copy old jar file to backup file
            File lbackupJarFile = new File(lUpdateJarFile.getName() + ".backup");
            lbackupJarFile.createNewFile();
            copyFile(lUpdateJarFile, lbackupJarFile);

            //Replace old file with patch file
            copyFile(lresultJarFile, lUpdateJarFile);
            // On an IOException before this point the catch returns false and the temporary file
            // stays behind, which makes the next remove run refuse to start.
            lresultJarFile.delete();
        }
        catch (IOException ioe)
        {
            System.out.println(lsBackupFileName);
            System.out.println("Error processing JAR files.");
            ioe.printStackTrace();
            return false;
        }

        return true;
    }

    
    /**
     * Removes from the target every entry whose name appears as an entry in a second JAR. Only
     * names are compared; the contents of the second JAR are never read.
     */
    private static boolean removeClassesFromJar(String asUpdateJar, String asRemoveJar)
    {
        File lUpdateJarFile = new File(asUpdateJar);
    	File lRemoveJarFile = new File(asRemoveJar);

        String lsBackupFileName = new String();

        if (!lUpdateJarFile.exists())
        {
            System.out.println("The JAR file " + asUpdateJar + " you want to update does not exist. Please check your entry.");
            return false;
        }
        if (!lRemoveJarFile.exists())
        {
            System.out.println("The JAR file " + asRemoveJar + " you want to use to remove files does not exist. Please check your entry.");
            return false;
        }

        try
        {

            FileInputStream lfileInputUpdateStream = new FileInputStream(asUpdateJar);
            ZipInputStream ljarInputUpdateStream = new ZipInputStream(lfileInputUpdateStream);
            FileInputStream lfileRemoveStream = new FileInputStream(asRemoveJar);
            ZipInputStream ljarRemoveStream = new ZipInputStream(lfileRemoveStream);

            File lresultJarFile = new File("ResultJarFile.zip");

            // Unlike the patch path, an existing temporary file makes this method return false
            // without touching the target.
            if (!lresultJarFile.exists())
            {
                if (!lresultJarFile.createNewFile())
                {
                    System.out.println("Could not apply patch, internal error");
                    return false;
                }
                
                if (!lresultJarFile.delete())
                {
                    System.out.println("Could not apply patch, internal error");
                    return false;
                }
                
                lresultJarFile.createNewFile();
    
                FileOutputStream resFileOutputStream = new FileOutputStream(lresultJarFile);
                ZipOutputStream resJarOutputStream = new ZipOutputStream(resFileOutputStream);
    
                // With abAdd false the names are recorded but nothing is written, so the copy loop
                // below leaves those entries out. A PatchVersion.properties in the remove JAR is
                // not recorded, so a target entry of that name is kept.
                processPatchJar(ljarRemoveStream, resJarOutputStream, false);
                
                ZipFile zipFile = new ZipFile(lUpdateJarFile);
    			Enumeration entries = zipFile.entries();
    
    			while (entries.hasMoreElements()) {
    				ZipEntry entry = (ZipEntry) entries.nextElement();
    				ZipEntry newEntry = new ZipEntry(entry.getName());
    
    				newEntry.setTime(entry.getTime());
    
    				ByteArrayOutputStream astr = new ByteArrayOutputStream();
    				
    				copyInputStream(zipFile.getInputStream(entry), astr);
    				
    				// Names match only exactly, so a directory entry such as "a/b/" in the remove
    				// JAR drops only that directory entry, not the files under it.
    				boolean inPatch = sJarEntrySet.contains(entry.getName());
    				
    				if(!inPatch)
    				{
    					resJarOutputStream.putNextEntry(newEntry);
    					copyInputStream(new ByteArrayInputStream(astr.toByteArray()), resJarOutputStream);
    
    					try
    					{
    					  resJarOutputStream.closeEntry();
    										  
    					  sJarEntrySet.add(newEntry.getName());	
    					}					
    					catch(ZipException e)					
    					{
    					  System.out.println("Name :"+ entry.getName());
    					  System.out.println("Size :"+ entry.getSize());
    					  System.out.println("Comp Size :"+ entry.getCompressedSize());
    					}
    				}
    			}
    
                // Same order as the patch path: finish the archive, back up the target, then
                // overwrite it.
                resJarOutputStream.close();
                ljarInputUpdateStream.close();
                ljarRemoveStream.close();
    
                //Copy old jar file to backup file
                File lbackupJarFile = new File(lUpdateJarFile.getName() + ".backup");
                lbackupJarFile.createNewFile();
                copyFile(lUpdateJarFile, lbackupJarFile);
    
                //Replace old file with patch file
                copyFile(lresultJarFile, lUpdateJarFile);
                lresultJarFile.delete();
            }
            else
            {
                // result file already exists, fail
                return false;
            }
            
        }
        catch (IOException ioe)
        {
            System.out.println(lsBackupFileName);
            System.out.println("Error processing JAR files.");
            ioe.printStackTrace();
            return false;
        }

        return true;
    }    
    
    private static boolean removeClassesFromJarViaList(String asUpdateJar, String asRemoveList)
    {
    	// Tokens are split on commas only. Empty tokens are skipped and spaces are kept, so
    	// "a/B.class,,c/D.class" yields two names and " c/D.class" would not match "c/D.class".
    	StringTokenizer lt = new StringTokenizer(asRemoveList, ",");
    	String[] asRemoveFiles;
    	int i = 0;
    	
    	asRemoveFiles = new String[lt.countTokens()];
    	
    	while(lt.hasMoreTokens())
    	  asRemoveFiles[i++] = lt.nextToken();
    	
        File lUpdateJarFile = new File(asUpdateJar);

        String lsBackupFileName = new String();
        
        if (!lUpdateJarFile.exists())
        {
            System.out.println("The JAR file " + asUpdateJar + " you want to update does not exist. Please check your entry.");
            return false;
        }
        
        // The array length is zero when the argument is empty or holds only commas.
        if (asRemoveFiles == null || asRemoveFiles.length == 0)
        {
            System.out.println("The list of files to be removed from " + asUpdateJar + " is empty.");
            return false;
        }        

        try
        {
        	
            FileInputStream lfileInputUpdateStream = new FileInputStream(asUpdateJar);
            ZipInputStream ljarInputUpdateStream = new ZipInputStream(lfileInputUpdateStream);

            File lresultJarFile = new File("ResultJarFile.zip");

            if (!lresultJarFile.exists())
            {
                if (!lresultJarFile.createNewFile())
                {
                    System.out.println("Could not apply patch, internal error");
                    return false;
                }
                
                if (!lresultJarFile.delete())
                {
                    System.out.println("Could not apply patch, internal error");
                    return false;
                }
                
                lresultJarFile.createNewFile();
    
                FileOutputStream resFileOutputStream = new FileOutputStream(lresultJarFile);
                ZipOutputStream resJarOutputStream = new ZipOutputStream(resFileOutputStream);
    
                // Each listed name goes into the set; a name must equal the entry's full path in
                // the JAR, with '/' separators, to be left out.
                processPatchJar(asRemoveFiles, resJarOutputStream);
                
                ZipFile zipFile = new ZipFile(lUpdateJarFile);
    			Enumeration entries = zipFile.entries();
    
    			while (entries.hasMoreElements()) {
    				ZipEntry entry = (ZipEntry) entries.nextElement();
    				ZipEntry newEntry = new ZipEntry(entry.getName());
    
    				newEntry.setTime(entry.getTime());
    
    				ByteArrayOutputStream astr = new ByteArrayOutputStream();
    				
    				copyInputStream(zipFile.getInputStream(entry), astr);
    				
    				boolean inPatch = sJarEntrySet.contains(entry.getName());
    				
    				if(!inPatch)
    				{
    					resJarOutputStream.putNextEntry(newEntry);
    					copyInputStream(new ByteArrayInputStream(astr.toByteArray()), resJarOutputStream);
    
    					try
    					{
    					  resJarOutputStream.closeEntry();
    										  
    					  sJarEntrySet.add(newEntry.getName());	
    					}					
    					catch(ZipException e)					
    					{
    					  System.out.println("Name :"+ entry.getName());
    					  System.out.println("Size :"+ entry.getSize());
    					  System.out.println("Comp Size :"+ entry.getCompressedSize());
    					}
    				}
    			}
    
                resJarOutputStream.close();
                ljarInputUpdateStream.close();
    
                //Copy old jar file to backup file
                File lbackupJarFile = new File(lUpdateJarFile.getName() + ".backup");
                lbackupJarFile.createNewFile();
                copyFile(lUpdateJarFile, lbackupJarFile);
    
                //Replace old file with patch file
                copyFile(lresultJarFile, lUpdateJarFile);
                lresultJarFile.delete();
            }
            else
            {
                // result file already exists, fail
                return false;
            }
            
        }
        catch (IOException ioe)
        {
            System.out.println(lsBackupFileName);
            System.out.println("Error processing JAR files.");
            ioe.printStackTrace();
            return false;
        }

        return true;
    }        

    /**
     * Scans the archive's entries in order and stops at the first one whose name equals aEntry's
     * name. Open or read errors are printed and the result is false, the same as not found.
     */
    public static boolean isEntryInJar(File aFile, ZipEntry aEntry)
    {
    	boolean res = false;

    	try 
	    {
    		ZipFile lZip = new ZipFile(aFile);
    		Enumeration entries = lZip.entries();
    		ZipEntry lZipEntry = null;
    		String lsName = aEntry.getName();
    		
    		while (entries.hasMoreElements()) 
    		{
    			lZipEntry = (ZipEntry) entries.nextElement();
    			if (lsName.equals(lZipEntry.getName())) 
    			{
    				res = true;
    				break;
    			}
    		}
    		
        	lZip.close();
        	
    	}
	    catch (ZipException e) 
	    {
			e.printStackTrace();
	    } 
	    catch (IOException e) 
	    {
			e.printStackTrace();
	    }
    	
    	return res;
    }
    
    
    /**
     * The stream is sequential. getNextEntry moves to the next entry's data, and the read loop
     * stops at -1 at the end of that entry only, not at the end of the archive. When abAdd is
     * false the data is not read, and getNextEntry skips over it.
     */
    private static void processPatchJar(ZipInputStream aPachJarStream, ZipOutputStream aTempStream, boolean abAdd)
            throws IOException
    {
        ZipEntry patchEntry = null;

        while ((patchEntry = aPachJarStream.getNextEntry()) != null)
        {
            String lsEntryName = patchEntry.getName();
            
            // skip the special properties file containing patch info
            if (!lsEntryName.equals("PatchVersion.properties"))
            {
            	if(abAdd)
            	{
            		ZipEntry entry = new ZipEntry(lsEntryName);

            		entry.setTime(patchEntry.getTime());

            		aTempStream.putNextEntry(entry);
            		byte[] lBuffer = new byte[8192];
            		int liCount = 0;

            		while ((liCount = aPachJarStream.read(lBuffer, 0, lBuffer.length)) != -1)
            		{
            			aTempStream.write(lBuffer, 0, liCount);
            		}
            		aTempStream.closeEntry();
            		aPachJarStream.closeEntry();		
            	}
            	
            	// Create the set of entries to be added/deleted
            	sJarEntrySet.add(lsEntryName);
            }
        }
        // The stream is closed here, so the caller's later close of it has nothing more to
        // release.
        aPachJarStream.close();
    }
    
    /**
     * Only records the names in the shared set; the output stream is not written, so the copy loop
     * alone decides what the result contains.
     */
    private static void processPatchJar(String[] asRemovedFiles, ZipOutputStream aTempStream) throws IOException
    {
        String lsEntryName;
        
        for(int i=0; i < asRemovedFiles.length; i ++)
        {
        	lsEntryName = asRemovedFiles[i];
        	sJarEntrySet.add(lsEntryName);
        }
    }    
        
    /**
     * Returns {min build, max build, build-number entry name, min patch string, max patch string}.
     * Without a PatchVersion.properties the defaults stay at -1, 9999, an empty String, null and
     * null.
     */
    private static Object[] getPatchVersion(File aPatchJar) throws IOException
    {
        Object[] version = new Object[]{new Integer(-1), new Integer(9999), new String(), null, null};
        ZipInputStream aPachJarStream = new ZipInputStream(new FileInputStream(aPatchJar));
        
        ZipEntry patchEntry = null;

        while ((patchEntry = aPachJarStream.getNextEntry()) != null)
        {
            if (patchEntry.getName().equals("PatchVersion.properties"))
            {
                
                ByteArrayOutputStream aout = new ByteArrayOutputStream();
                byte[] lBuffer = new byte[8192];
                int liCount = 0;
                        
                while ((liCount = aPachJarStream.read(lBuffer, 0, lBuffer.length)) != -1)
                {
                    aout.write(lBuffer, 0, liCount);
                }
                aout.close();
                
                Properties aProp = new Properties();
                aProp.load(new ByteArrayInputStream(aout.toByteArray()));
                String minVersion = aProp.getProperty("minVersion");
                // With the file present, a missing minVersion becomes 0 and a missing maxVersion
                // 9999. Both must be decimal integers for the Integer conversion below.
                if (minVersion == null)
                {
                	minVersion = "0";
                }
                minVersion = minVersion.trim();

                String maxVersion = aProp.getProperty("maxVersion");
                if (maxVersion == null)
                {
                	maxVersion = "9999";
                }
                maxVersion = maxVersion.trim();

                // Missing patch strings stay null; isPatchApplicable turns them into "" so that
                // the build number alone sets the bound.
                String minPatchVersion = null;
                if (aProp.getProperty("minPatchVersion") != null)
                {
                	minPatchVersion = aProp.getProperty("minPatchVersion").trim();
                }

                String maxPatchVersion = null;
                if (aProp.getProperty("maxPatchVersion") != null)
                {
                	maxPatchVersion = aProp.getProperty("maxPatchVersion").trim();
                }
                
                
                String buildNumberClass = aProp.getProperty("buildNumberClass");
                if (buildNumberClass == null)
                {
                    throw new IOException("BuildNumber class entry is not found in PatchVersion.properties");
                }
                buildNumberClass = buildNumberClass.trim();

                version[0] = new Integer(minVersion);
                version[1] = new Integer(maxVersion);
                version[2] = buildNumberClass;
                version[3] = minPatchVersion;
                version[4] = maxPatchVersion;
                // Only the first PatchVersion.properties is read; the remaining entries are not
                // visited.
                break;
            }
            aPachJarStream.closeEntry();
        }
        aPachJarStream.close();
        
        return version;
    }
    
    private static boolean isPatchApplicable(File aUpdateJar, Object[] aPatchInfo, String aBuildNumClass) throws IOException
    {
        // Stays false unless the JAR has at least one entry, so an empty archive is rejected by
        // the check below.
        boolean result = false; // there is no any entry
        boolean gvBuildNumberFileFound = false;
        boolean buildNumberFound = false;
        
        // The patch is applicable if the installed Composer Jar build and patch version lies
        // between the patch min and max versions, both bounds included.
        int minVersion = ((Integer)aPatchInfo[0]).intValue();
        int maxVersion = ((Integer)aPatchInfo[1]).intValue();
        String minPatchVersion = (aPatchInfo[3] == null) ? "" : (String)aPatchInfo[3];
        String maxPatchVersion = (aPatchInfo[4] == null) ? "" : (String)aPatchInfo[4];
        String lsVersion = "";
        int liBuild = 0;
        
        // A .class build number entry is read from its constant pool, any other entry as a properties file
        ZipInputStream aUpdateStream = new ZipInputStream(new FileInputStream(aUpdateJar));
        ZipEntry entry = null;
        
        // The text after the last '.' selects the format. "com/x/Build.class" is read as a class,
        // while "build.properties" is read as a properties file.
        if(aBuildNumClass.substring(aBuildNumClass.lastIndexOf(".")+1).equals("class"))
        {
            while ((entry = aUpdateStream.getNextEntry()) != null)
            {
            	result = true;

                // A second entry, any whose name ends in "GNVPatchVersion.class", supplies the
                // patch string in class mode. If it is absent, the patch string stays "".
                if (entry.getName().equals(aBuildNumClass) || entry.getName().endsWith("GNVPatchVersion.class"))
                {
                    gvBuildNumberFileFound = true;
                	
                    ByteArrayOutputStream aout = new ByteArrayOutputStream();
                    byte[] lBuffer = new byte[8192];
                    int liCount = 0;
                    
                    while ((liCount = aUpdateStream.read(lBuffer, 0, lBuffer.length)) != -1)
                    {
                        aout.write(lBuffer, 0, liCount);
                    }
                    aout.close();

                    ByteArrayInputStream aClassInputStream = new ByteArrayInputStream(aout.toByteArray());
                    
                    ClassType aClassType = ClassFileInput.readClassType(aClassInputStream);
                    ConstantPool aPool = aClassType.getConstants();
                    // For the build-number class, the first CpoolValue1 in pool order (a 4-byte
                    // constant) is taken as the build number. For the version class, the first
                    // CpoolString's text is taken as the patch string. Reordering constants in
                    // those classes changes what is read.
                    for (int i = 0; i < aPool.getCount(); i++)
                    {
                        CpoolEntry aPoolEntry = aPool.getPoolEntry(i);
                        if (entry.getName().equals(aBuildNumClass) && aPoolEntry instanceof CpoolValue1)
                        {
                        	buildNumberFound = true;
                            liBuild = ((CpoolValue1)aPoolEntry).getValue();
                            break;
                        }
                        else if (entry.getName().endsWith("GNVPatchVersion.class") && aPoolEntry instanceof CpoolString)
                        {
                            lsVersion = ((CpoolString)aPoolEntry).getString().getString().trim();
                            break;
                        }
                    }
                    aClassInputStream.close();
                }
                aUpdateStream.closeEntry();
            }
        }
    	else
        {
            while ((entry = aUpdateStream.getNextEntry()) != null)
            {
            	result = true;

            	if (entry.getName().equals(aBuildNumClass))
            	{
                	gvBuildNumberFileFound = true;

                    Properties lBuildInfo = new Properties();
                    // Properties.load reads up to the end of the current entry and leaves the ZIP
                    // stream open, so the loop can continue with closeEntry and getNextEntry.
                    lBuildInfo.load(aUpdateStream);
                    String lsBuild = lBuildInfo.getProperty("BuildNumber");
                    if (lsBuild != null)
                    {
                    	try
                    	{
                    		// A non-numeric BuildNumber leaves buildNumberFound false, which is
                    		// reported below as a corrupted build entry rather than thrown.
                    		liBuild = Integer.parseInt(lsBuild);
                    		buildNumberFound = true;
                    	}
                    	catch(NumberFormatException nfe)
                    	{
                    		//it's not a number
                    	}
                    }
                    lsVersion = lBuildInfo.getProperty("PatchVersion", "");
            	}
                
                aUpdateStream.closeEntry();
            }
        }
        aUpdateStream.close();

        // provide warning in case we can't find the version class
        
        if (!gvBuildNumberFileFound)
        {
        	// Each failure path prints its own message and clears result, so the early return
        	// below covers a missing entry, a build number that cannot be parsed and an empty JAR.
        	result = false;
        	
        	System.out.println("Patch could not be applied, "  + aBuildNumClass + " is not found in Composer jar");
        }
        else if(!buildNumberFound)
        {
        	result = false;
        	
        	System.out.println("Patch could not be applied, corrupted " + aBuildNumClass + ", build number could not be parsed");
        }
        
        // if the file is not found, then the patch should not be applied.
        if (!result)
        	return false;        
        
        // if we could find the build number string, then check the versions :
        
        if(buildNumberFound)
        {
            // Both bounds are inclusive. For build 1205 with patch "b" against min 1200 and max
            // 1300 with no patch strings, "1205b" is not below "1200" and not above "1300", so the
            // patch applies. At equal builds a longer patch string sorts higher: "1205" is below
            // "1205b".
            String lsJarBuildPatch     = concatenateBuildNumberAndPatchString(liBuild, lsVersion);
            String lsminBuildPatch     = concatenateBuildNumberAndPatchString(minVersion, minPatchVersion);
            String lsmaxBuildPatch     = concatenateBuildNumberAndPatchString(maxVersion, maxPatchVersion);
        	
            // The comparison ignores case, so patch strings "B" and "b" are equal.
            if (lsJarBuildPatch.compareToIgnoreCase(lsminBuildPatch) < 0)
            {
            	result = false;
            	
                System.out.println("The patch could not be applied because the installed Composer Jar version (" + removeLeading0s(lsJarBuildPatch) + ") is older than the min patch version (" + removeLeading0s(lsminBuildPatch) + ")");
            }
            else if (lsJarBuildPatch.compareToIgnoreCase(lsmaxBuildPatch) > 0)
            {
            	result = false;
            	
                System.out.println("The patch is not necessary because the Composer jar version (" + removeLeading0s(lsJarBuildPatch) + ") to be patched is more current than the max patch version (" + removeLeading0s(lsmaxBuildPatch) + ")");
            }            
        }
        return result;
    }
    
    /**
     * Left-pads the build number to four digits and appends the patch string, so versions can be
     * ordered by plain string comparison. For example, build 7 with patch "b" gives "0007b" and
     * build 42 gives "0042". Builds of 1000 and above keep only the last four digits:
     * 1234 gives "1234" and 12345 gives "2345".
     */
    private static String concatenateBuildNumberAndPatchString(int aiBuild, String asPatch)
    {
        String lsBuild = Integer.toString(aiBuild);
        if (aiBuild < 10)
        	return ("000" + lsBuild + asPatch);
        // For example, build 7 gives "0007" and build 42 gives "0042".
        if (aiBuild < 100)
        	return ("00" + lsBuild + asPatch);
        if (aiBuild < 1000)
        	return ("0" + lsBuild + asPatch);
        //we keep only the last 4 characters in case the build number is greater than 9999
        return (lsBuild.substring(lsBuild.length() - 4) + asPatch);
    }
    
    /**
     * Strips only leading '0' characters for display: "0007b" becomes "7b", and "0000" becomes an
     * empty string.
     */
    private static String removeLeading0s(String asBuildAndPatch)
    {
    	int i=0;
    	for (i=0; i<asBuildAndPatch.length(); i++)
    	{
    		if (asBuildAndPatch.charAt(i) != '0')
    			break;
    	}
    	return asBuildAndPatch.substring(i);
    }
    
    /**
     Used to create a copy from a given input resource to output resource.
     @param aSource - input resource.
     @param aTarget - output resource.
     */
    protected static void copyFile(File aSource, File aTarget) throws IOException
    {
        try
        {
            byte[] lBuffer = new byte[8192];
            int lbytesRead = 0;

            FileInputStream lFIS = new FileInputStream(aSource);
            // Opening the target truncates it, so the old contents are fully replaced and none are
            // kept past the new length.
            FileOutputStream lFOS = new FileOutputStream(aTarget);

            while ((lbytesRead = lFIS.read(lBuffer)) != -1)
            {
                lFOS.write(lBuffer, 0, lbytesRead);
            }
            lFIS.close();
            lFOS.close();
        }
        catch (IOException ex)
        {
            // Failures are printed and rethrown, so callers such as the patch and remove paths
            // do not go on to the next step when the copy did not complete.
            System.out.println("Error creating copy of file.");
            ex.printStackTrace();
            throw ex;
        }
    }
    
    public static final void copyInputStream(InputStream in, OutputStream out) throws IOException 
    {
	    byte[] buffer = new byte[1024];
	    int len;

	    // The input is closed and the output left open, so callers can keep writing entries to a
	    // ZipOutputStream or read a ByteArrayOutputStream afterwards.
	    while((len = in.read(buffer)) >= 0)
	    {
	  	  out.write(buffer, 0, len);
	    }

	    in.close();	
    }	
}
