package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

/**
 * Writes the Servlet 2.3 web.xml: switches the DTD, doctype and writer type to version 2.3;
 * everything else is inherited.
 */
public class GNVWebApp23Writer extends GNVWebApp22Writer
{
    public GNVWebApp23Writer(File doc, File root) throws GNVException
    {
        super(doc, root);
    }

    protected String getDTDName()
    {
        // This file must exist under the DTD root given to the constructor, or construction fails
        // with rt010201.
        return "web-app_2_3.dtd";
    }

    protected String[] getDocType()
    {
        // The order is root, public id, system id, as getDocType requires.
        return new String[] { "web-app", "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", "http://java.sun.com/dtd/web-app_2_3.dtd" };
    }

    public String getWriterType()
    {
        return WEB23WRITER;
    }
}
