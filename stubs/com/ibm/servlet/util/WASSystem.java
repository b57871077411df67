// Stand-in for WebSphere's product information (com.ibm.servlet.util.WASSystem): the version of
// the WebSphere install this runs in, read from its install root (system property server.root)
// as product.version in properties/product.properties; null outside WebSphere.
package com.ibm.servlet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class WASSystem
{
    public static String getProductVersion()
    {
        String root = System.getProperty("server.root");
        if (root == null)
            return null;
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(new File(root, "properties/product.properties"));
            try { p.load(in); } finally { in.close(); }
        }
        catch (Exception e) { return null; }
        return p.getProperty("product.version");
    }
}
