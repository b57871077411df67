/*
 * Reads a patch version string once, when the class loads, from a BuildInfo.properties resource
 * found through the class's own loader. getPatchVersion returns that string, or the default "B"
 * when the PatchVersion key or the resource is missing.
 */
package com.syrorio.b2b.ee.tds.rt;

import java.io.InputStream;
import java.util.Properties;

public class GNVPatchVersion {

  private static String msPatchVersion = "B"; // Default patch version

  static {

    InputStream is = null;

    try {

      Properties lProps = new Properties();
      final String lsProps =
        "com/syrorio/b2b/ee/tds/rt/BuildInfo.properties";

      Class c = GNVPatchVersion.mClassCache;
      if (c == null) {

        try {

          c = mClassCache =
            Class.forName("com.syrorio.b2b.ee.tds.rt.GNVPatchVersion");

        } catch (ClassNotFoundException cnfe) {

          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }

      is = c.getClassLoader().getResourceAsStream(lsProps);

      // A missing resource gives a null stream, which load rejects with an exception; the catch
      // then keeps "B".
      lProps.load(is);

      String lsPatchVersion = lProps.getProperty("PatchVersion");

      if (lsPatchVersion != null) {

        msPatchVersion = lsPatchVersion;
      }
    }

    catch (Exception ex) {

      ex.printStackTrace();
    }

    finally {

      if (is != null) {

        try {
          is.close();
        } catch (Exception ex) {
          // eat it
        }
      }
    }
  }

  public static String getPatchVersion() {

    return msPatchVersion;
  }

  static Class mClassCache;
}
