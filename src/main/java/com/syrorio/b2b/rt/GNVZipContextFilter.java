package com.syrorio.b2b.rt;

import java.util.Date;
import java.util.zip.ZipEntry;

/**
 * GNVZipContextFilter is an instance of GNVContextFilter.
 * It extends the context filter by adding a path like context
 * feature.
 *
 */
public class GNVZipContextFilter extends GNVContextFilter{

    /**
     * Separator used in the path like context.
     */
    private String msSeparator = "/";

	/**
	 * Constructs a GNVZipContextFilter with a context, recursive setting, 
	 * a separator and a extension separator.
	 *
     * @param psContext Context value.
     * @param pbRecursive Recursive setting.
     * @param psSeparator Context separator.
     * @param psExtSeparator Extension separator.
	 *
	 */
    public GNVZipContextFilter(String psContext, boolean pbRecursive,
                            String psSeparator, String psExtSeparator
                            ) {
        super(psContext, pbRecursive, psExtSeparator);

        // Replaces the default "/" separator.
        msSeparator = psSeparator;

    }

	/**
	 * Constructs a GNVZipContextFilter with extensions, recursive setting, 
	 * a separator and a extension separator.
	 *
     * @param psExtensions Accepted extensions.
     * @param pbRecursive Recursive setting.
     * @param psSeparator Context separator.
     * @param psExtSeparator Extension separator.
	 *
	 */
    public GNVZipContextFilter(String[] psExtensions, boolean pbRecursive,
                            String psSeparator, String psExtSeparator
                            ) {
        super(psExtensions, pbRecursive, psExtSeparator);

        msSeparator = psSeparator;
    }

    /**
     * Checks if given ZipEntry and its corresponding SML resource
     * name, is accepted and filtered.
     *
     * @param poZipEntry ZipEntry to get the directory and file
     * name from.
     * @param psPath Path of the directory.
     */
    public boolean accept(ZipEntry poZipEntry, String psPath)
    {
        String sEntryName = poZipEntry.getName();
        boolean bResult = false;
        int iIndex = 0;

        // If the context begins with the separator, start
        // from next char.
        if (psPath.startsWith(msSeparator)) {
            // Zip entry names have no leading separator, so the separator is removed to let a path
            // like "/a/b" match the entry "a/b/x.xml".
            psPath = psPath.substring(msSeparator.length());
        }

        // If the entry name does not start with the path parameter.
        if (!sEntryName.startsWith(psPath)) {
            // Cut-off.
            return false;
        }

        // Either no extension, or all extensions allowed.
        if ( (msExtensions.length == 0) || (msExtensions[0].equals("*")) )
        {
          // Search for last extension separator
            iIndex = sEntryName.lastIndexOf(msExtSeparator);
            // With no extension filter, only the part after the last extension separator is
            // removed; "a/b.c.xml" becomes "a/b.c".
            if (iIndex >= 0)
            {
                sEntryName = sEntryName.substring(0, iIndex);
            }
            // All been handled, more processing can be done.
            bResult = true;
        }
        // Extension allowed.
        else // One or more extensions
        {
            for ( int i = 0; i < msExtensions.length; i++ )
            {
                if ( sEntryName.endsWith(msExtSeparator + msExtensions[i]) )
                {
                  // Set flag.
                    bResult = true;
                    // Cuts at the first occurrence of the matched suffix, not the last, so
                    // "x.xml.xml" becomes "x".
                    sEntryName = sEntryName.substring(0, sEntryName.indexOf(msExtSeparator + msExtensions[i]));
                    break;
                }
            }
        }

        if (bResult)
        {
            // Search for last instance of the separator so only
            // last name is displayed with no directory separators.
            iIndex = sEntryName.lastIndexOf(msSeparator);
            // A separator at index 0 is kept; "a/b/x" becomes "x".
            if (iIndex > 0) {
                sEntryName = sEntryName.substring(iIndex + 1);
            }

            // ZipEntry.getTime returns -1 when unknown, which gives a date just before the epoch.
            Date oModDate = new Date(poZipEntry.getTime());
            GNVXObjectInfo oInfo = new GNVXObjectInfo(sEntryName, "XOBJECT", oModDate);
            // Each accepted entry is also recorded in the filter, so calling entries twice with
            // the same filter records it twice.
            mXObjectInfoVector.addElement(oInfo);
        }

        // Matched with extension.
        return bResult;
    }
};
