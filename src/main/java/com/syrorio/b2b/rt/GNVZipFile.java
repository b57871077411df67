package com.syrorio.b2b.rt;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * GNVZipFile is an instance of JDK regular ZipFile.  
 * It adds filtering ability to the standard JDK ZipFile.
 *
 */
public class GNVZipFile extends ZipFile{

	/**
	 * Constructor.
	 *
     * @param psName Name of the zip file.
	 *
	 */
	public GNVZipFile(String psName) throws IOException {
		super(psName);
    }

	/**
	 * Constructor.
	 *
     * @param poFile File instance of the zip file.
     * @param piMode Open mode (ZipFile.OPEN_READ, optionally with ZipFile.OPEN_DELETE).
	 *
	 */
	public GNVZipFile(File poFile, int piMode) throws IOException {
		super(poFile, piMode);
    }

	/**
	 * Constructor.
	 *
     * @param poFile File instance of the zip file.
	 *
	 */
	public GNVZipFile(File poFile) throws ZipException, IOException {
		super(poFile);
    }

    /**
     * Returns enumeration of zip entries filtered by given
     * filter and context.
     *
     * @param poFilter ZipFilter instance.
     * @param psContext Given context.
     * @return zip file entries element enumeration
     */
    public Enumeration entries(GNVZipContextFilter poFilter, String psContext)
    {
        // Get list of all entries.
        Enumeration oEnum = entries();

        // Create Vector with a suggested size.
        Vector oVector = new Vector(100);

        // Iterate through list of all entries.
        while ( oEnum.hasMoreElements() )
        {
            // Get next entry.
            ZipEntry oZipEntry = (ZipEntry)oEnum.nextElement();

            // If the entry does not satisfy the filter, move to
            // the next.
            if (!poFilter.accept(oZipEntry, psContext)) {
              continue;
            }

            // Add zip entry to vector.
            oVector.add(oZipEntry);
        }

        // Return enumerated vector.
        return oVector.elements();
    }
}
