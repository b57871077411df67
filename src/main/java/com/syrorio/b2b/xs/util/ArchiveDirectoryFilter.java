/*
 * Accepts only directories whose names end in ".ear", ".jar" or ".war". A null path or a plain
 * file is rejected.
 */
package com.syrorio.b2b.xs.util;

import java.io.File;
import java.io.FileFilter;

public class ArchiveDirectoryFilter implements FileFilter {
	private static String[] ARCHIVE_LIST = { ".ear", ".jar", ".war"};
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		boolean bFound = false;
		
		if (pathname != null && pathname.isDirectory()){
			String name = pathname.getName();
			
			// Stops at the first matching suffix.
			for (int i=0; i<ARCHIVE_LIST.length && !bFound; i++){
				if (name.endsWith(ARCHIVE_LIST[i]))
					bFound = true;
			}
		}
		
		return bFound;
	}

}//end ArchiveDirectoryFilter
