package com.syrorio.b2b.rt;

import java.util.Date;
import java.util.zip.ZipEntry;

public class GNVZipContextFilter extends GNVContextFilter {

  private String  msSeparator = "/";

  /**
   * Sets up which files are filtered.  Can be any number of extensions, or all.
   * @param aFilter - String containing the filter to use when retrieving the list of files.
   * @param aCase - boolean representing whether the filter will be case sensitive.
   * @param aSeparator - String representing the separator.
   * @param anExtSeparator - String representing the extension separator.
   */
  public GNVZipContextFilter(String aFilter, boolean aCase, String aSeparator,
      String anExtSeparator) {
      
     super(aFilter,aCase,anExtSeparator);
     msSeparator = aSeparator;
     
  }

  public GNVZipContextFilter(String[] anExtensions,boolean aCase, String aSeparator,String anExtSeparator) {
    super(anExtensions,aCase,anExtSeparator);
    msSeparator = aSeparator;
  }

  /**
   * Accept method is the method used to accept the file if it matches the filter.  All of the matching
   * files are put into the Vector.  Only files or directories that match the filter that is currently
   * set can be added to the Vector.
   * @param anEntry - ZipEntry for the current file.
   * @param aDirectory - String for the current directory that the filter checks will be based off of.
   * @return boolean true if the file was accepted and was inserted into the Vector of allowed files.
   * Essentially, if the file was filtered out or not.
   */
  public boolean accept(ZipEntry anEntry, String aDirectory) {
    // Zip entry names carry no leading separator, so one is stripped from the directory before the
    // prefix test. For example "/a/b" becomes "a/b".
    if (aDirectory.startsWith(msSeparator)) {
      aDirectory = aDirectory.substring(msSeparator.length());
    }
    String sName = anEntry.getName();
    boolean add = false;
    int end = 0;
    if ((!sName.startsWith(aDirectory))) return add;
    // An empty extension list or a leading "*" accepts every entry under the directory and cuts
    // off text from the last extension separator onward.
    if (msExtensions.length == 0 ||
          (msExtensions.length != 0 && msExtensions[0].equals("*"))) {
      //Find the last extension separator, could be multiple ones.
      end = sName.lastIndexOf(msExtSeparator);
      if (end >= 0) {
        sName = sName.substring(0,end);
      }
      add = true;
    } else {
      //Need to check all of the extensions, adding each one if it matches and stripping
      //off the extension from the key.
      for (int i=0;i < msExtensions.length;i++) {
        // The first matching extension wins. The name is then cut at the first occurrence of that
        // extension, so "x.xml.xml" becomes "x".
        if (sName.endsWith(msExtSeparator + msExtensions[i]) && !add) {
          //found a match.
          add = true;
          //Get the index of the extension in it.
          end = sName.indexOf(msExtSeparator + msExtensions[i]);
          sName = sName.substring(0,end);
          break;
        }
      }
    }

    //Final check to see if this was accepted and to add the filename to the directory Vector
    if (add) {
      //Process the File to a name since the ID will not be used anymore.
      end = sName.lastIndexOf(msSeparator);
      // Keeps only the part after the last separator. A separator at index 0 is left in place
      // because the test is end > 0.
      if (end > 0) {
           sName = sName.substring(end + 1);
      }
      Date theDate = new Date(anEntry.getTime());
      GNVXObjectInfo theInfo = new GNVXObjectInfo(sName,"XOBJECT",theDate);
      mXObjectInfoVector.addElement(theInfo);
    }
    return add;
  }

}
