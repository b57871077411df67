package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.servlet.GXSEJBServiceRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
* This servlet takes a file posted over HTTP and hands its XML content to
* the service named by the <b>jndiname</b> servlet parameter.
* <ul>
* <li><b>Uses HTTP file post</b>
*     A typical HTML form that the user would see would look like:
* <br>
* <br>&nbsp;<code>
* <form action="http://&lt;servlet location&gt;" method="post" enctype="multipart/form-data">
* <br>&nbsp;&nbsp;&nbsp;File to process:<br>
* <br>&nbsp;&nbsp;&nbsp;<input type="file" name="file" size="50" value="C:\temp\hamburgers.txt">
* <br>&nbsp;&nbsp;&nbsp;<input type="submit" value="Process the files">
* <br>
*    </code>
* </form>
*
* </ul>
*/
public class GXSWSEJBServicePostFiles extends GXSEJBServiceRunner {

    /**
    * Reads the first posted file of content type text/xml from a remote caller
    * @param  request             HttpServletRequest which the XML file is read from
    * @exception  ServletException  Thrown if the post could not be read or held no XML file
    */
	public String processRequest(HttpServletRequest request) throws ServletException {
		// Stays null unless a text/xml part is found, which is how the check after the try tells
		// "no XML file" apart from an empty file.
		StringBuffer sbText = null;
		GXSMultipartRequest multi = null;
		try {
		   	// Max post size of five megabytes
		   	// GNV Spell: ignore next line
		   	int nLenPostMax = 5 * 1024 * 1024;
            // Posts over nLenPostMax (5 * 1024 * 1024 = 5242880 bytes) are limited here; uploaded
            // parts are saved under the current directory ".".
            multi = new GXSMultipartRequest(request, ".", nLenPostMax);

            Enumeration filenames = multi.getFileNames();
            while (filenames.hasMoreElements()) {
                String name = (String)filenames.nextElement();
                String type = multi.getContentType(name);
                File f = multi.getFile(name);
                // GNV Spell: ignore next line
                if ("text/xml".equals(type)) {
                	String strLine = null;
                    BufferedReader br = new BufferedReader(new FileReader(f));
                    try {
                        sbText = new StringBuffer();
                        // readLine drops line terminators, so a newline is appended after each
                        // line.
                        while ((strLine = br.readLine()) != null) {
                            sbText.append(strLine).append('\n');
                        }
                    } finally {
                        // Closing in finally releases the file even when a read fails partway.
                        br.close();
                    }
                    // Only the first XML part is used; any later ones are ignored.
                    break;
                }
            }
		} catch (Exception e) {
		    // Any failure while parsing or reading becomes a ServletException carrying message
		    // xs003701.
		    GNVBaseMessage oErr = new GXSMessage("xs003701", new Object[] {e});
		    throw new ServletException(oErr.getText());
		} finally {
		    // Uploaded parts are no longer needed once the post has been read.
		    if (null != multi) {
		        multi.deleteFiles();
		    }
		}

		if (null != sbText) {
		    return(sbText.toString());
		} else {
		    // Reached when the post held no text/xml part.
		    GNVBaseMessage oErr = new GXSMessage("xs003702");
		    throw new ServletException(oErr.getText());
		}
	}

    /**
     * The service is looked up by the jndiname init parameter; null if it is not set.
     */
    public String getJndiServiceName() {
		return getServletConfig().getInitParameter("jndiname");
	}
    
}
