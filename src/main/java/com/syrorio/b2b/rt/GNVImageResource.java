package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xwb.GNVXWBResource;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Implementation of a Image resource
 *
 */
public class GNVImageResource
    extends GNVXWBResource {
  public GNVImageResource(GNVXObjectFactory f, String name) {
    super(f, name);
  }

  public GNVImageResource(GNVXObjectFactory f,
                          String name,
                          Element root) {
    super(f, name, root);
  }

  /**
   * Save XMLFile locally
   * @param xmlFile the imported file, whose image is copied from the src directory beside it.
   * @return boolean true if the image was copied and the file was saved.
   */
  public boolean saveImportedXMLFile(String xmlFile) {
    boolean success = false;
    setResourcePath(getName());

    // try to copy image from src directory
    File f = new File(xmlFile);
    // The image is expected in a "src" folder next to the file, named as the file without its last
    // extension: "dir/logo.png.xml" gives "dir/src/logo.png". A name with no "." throws.
    File src = new File(f.getParentFile(),
                        "/src/" +
                        f.getName().substring(0, f.getName().lastIndexOf(".")));

    if (src.exists()) {
      try {
        File dest = new File(getAbsoluteResourcePath());
        if (!dest.getParentFile().exists()) {
          dest.getParentFile().mkdirs();
        }
        if (copyFile(src, dest)) {
          success = true;
        }
      }
      catch (Exception ex) {}
    }

    // The resource is saved only when the image copy succeeded, so a missing image skips saving
    // and returns false.
    if(success){
        success = super.saveImportedXMLFile(xmlFile);
    }
    return success;
  }

  /**
   * Turns a failed copy into a false result instead of an exception.
   */
  public static boolean copyFile(File src, File dest){
      boolean success = true;
      try{
          ServerUtils.copyFile(src, dest);
       }catch(GXSException gxs){
           success = false;
        }

      return success;
  }

  //do not add extension to external file
  protected boolean needAddExtensionToExternalFile(){
      return false;
  }

}
