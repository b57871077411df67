package com.syrorio.b2b.rt;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class GNVZipFile extends ZipFile {

  public GNVZipFile(String name) throws IOException {
    super(name);
  }

  public GNVZipFile(File file, int mode) throws IOException {
    super(file,mode);
  }

  public GNVZipFile(File file) throws ZipException, IOException {
    super(file);
  }

  /**
   * Returns the accepted entries in archive order. As a side effect, accept also records
   * GNVXObjectInfo items in the filter.
   */
  public Enumeration entries (GNVZipContextFilter filter, String directory) {
    Enumeration enumeration = this.entries();
    Vector vector = new Vector(100);
    while (enumeration.hasMoreElements()) {
      ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
      if (filter.accept(zipEntry,directory)) {
        vector.add(zipEntry);
      }
    }
    return vector.elements();
  }      

}
