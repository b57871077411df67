/*
 * Filters a directory listing and, as a side effect, records an info entry for each name it
 * accepts: subdirectories as contexts when directories are included, and files as components when
 * they match one of the extensions. A caller passes the filter to a File list call and then reads
 * the collected entries through getDocInfoList. The vector is never cleared, so reusing one filter
 * accumulates entries across listings.
 */
package com.syrorio.b2b.rt;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**<p>FilenameFilter for use with the storage implementation of
 * our context.</p>
 * 
 */
public class GNVContextFilter implements FilenameFilter
{
    /**
     * Only the first element is checked for the "*" wildcard, which accepts every file.
     */
    protected String[]	msExtensions;
    protected boolean	mbIncludeDirs = true;

    protected Vector	mXObjectInfoVector;
	protected String	msExtSeparator;

    public GNVContextFilter(String _sExtension,boolean _bIncludeDirs, String _sExtSeparator)
    {
        this(new String[]{_sExtension}, _bIncludeDirs,_sExtSeparator);
    }

    public GNVContextFilter(String[] _sExtensions,boolean _bIncludeDirs, String _sExtSeparator)
    {
        msExtensions = _sExtensions;
        mbIncludeDirs = _bIncludeDirs;

        mXObjectInfoVector = new Vector(100);
		msExtSeparator = _sExtSeparator;
    }
    
    public Enumeration getDocInfoList()
    {
        Enumeration retValue = null;

        // Returns null rather than an empty enumeration when nothing has been accepted.
        if (!mXObjectInfoVector.isEmpty())
        {
            retValue = mXObjectInfoVector.elements();
        }

        return retValue;
    }
    
    public boolean accept(File _file, String _name)
    {
		File file = new File( _file, _name );
		boolean retVal = false;

		/*
		 * All subdirectories are returned as if they are contexts 
		 */
		if( file.isDirectory( ) ) 
		{
			// Skip directories if accepting files only
			if(mbIncludeDirs)
			{
				String strContext = _name;

				Date dtLastUpdated = new Date(file.lastModified());
				GNVXObjectInfo xobjInfo = new GNVXObjectInfo(strContext, "CONTEXT", dtLastUpdated);
				mXObjectInfoVector.addElement(xobjInfo);
				retVal = true;
			}
		}
		else
		{
			// Add all types when asterisk passed in
			if(!msExtensions[0].equals("*"))
			{
				String strComponent = _name.toLowerCase();

				// Iterate thru list of extensions and add components only
				for (int i=this.msExtensions.length-1;i>=0;i--)
				{
					// The lowercased name is matched, so extensions must be given in lowercase;
					// for example, with separator "." and extension "xml", "Order.XML" matches and
					// is recorded as "Order".
					if (strComponent.endsWith(msExtSeparator + msExtensions[i]))
					{
						_name = _name.substring(0, strComponent.indexOf(msExtSeparator + msExtensions[i]));

						Date dtLastUpdated = new Date(file.lastModified());
						GNVXObjectInfo xobjInfo = new GNVXObjectInfo(_name, "XOBJECT", dtLastUpdated);
						mXObjectInfoVector.addElement(xobjInfo);
						retVal = true;
					}
				}
			}
			else
			{
				// With the wildcard, the full file name, extension included, is recorded.
				String strComponent = _name;

				Date dtLastUpdated = new Date(file.lastModified());
				GNVXObjectInfo xobjInfo = new GNVXObjectInfo(strComponent, "XOBJECT", dtLastUpdated);
				mXObjectInfoVector.addElement(xobjInfo);
				retVal = true;
			}
		}
		return retVal;
	}
}
