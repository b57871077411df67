package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.GXSDeployHandler;
import com.syrorio.b2b.xs.util.multipart.FilePart;
import com.syrorio.b2b.xs.util.multipart.MultipartParser;
import com.syrorio.b2b.xs.util.multipart.ParamPart;
import com.syrorio.b2b.xs.util.multipart.Part;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A utility class to handle <code>multipart/form-data</code> requests,
 * the kind of requests that support file uploads.
 */
public class MultipartRequest
{

    private static final int DEFAULT_MAX_POST_SIZE = 1024 * 1024;  // 1 Meg

    private File dir;
    protected Hashtable parameters = new Hashtable(); // name - Vector of values
    protected Hashtable files = new Hashtable();      // name - UploadedFile
    private HttpServletRequest mReq;


    /**
     * Constructs a MultipartRequest to handle the specified request.
     * Equivalent to <code>MultipartRequest(req, false)</code>.
     */
    public MultipartRequest(HttpServletRequest req) throws IOException {
      this(req, false);
    }

    /**
     * Constructs a MultipartRequest to handle the specified request,
     * reading all of its parts. The saveToDisk flag is handed on to
     * the MultipartParser.
     */
    public MultipartRequest(HttpServletRequest req, boolean saveToDisk)
    throws IOException
    {
        // A null request fails at once with message xs003901 rather than inside the parser.
        if (req == null)
        {

            GNVBaseMessage msg =
                new GXSMessage("xs003901");
            throw new IllegalArgumentException(msg.getText());
        }
        mReq = req;
        // Parse the multipart request.
        MultipartParser parser =
            new MultipartParser(req, saveToDisk, saveToDisk);

        Part part;
        while ((part = parser.readNextPart()) != null) {
            String name = part.getName();
            if (part.isParam()) {
                // It's a parameter part, add it to the vector of values
                String value = ((ParamPart) part).getStringValue();
                // Repeated fields keep every value in arrival order. getParameter returns the last
                // one, and getParameterValues returns all of them.
                Vector existingValues = (Vector) parameters.get(name);
                if (existingValues == null) {
                    existingValues = new Vector();
                    parameters.put(name, existingValues);
                }
                existingValues.addElement(value);
            }
            else if (part.isFile()) {
                // It's a file part
                FilePart filePart = (FilePart) part;
                String fileName = filePart.getFileName();
                // dIndex > 0 means a name that only starts with a dot, such as ".b64", does not
                // count. "data.b64" gives dIndex 4 and the suffix "b64". The flag is only ever set
                // to TRUE here, and this class never clears it.
                int dIndex = (fileName != null) ? fileName.lastIndexOf(".") : -1;
                // Decide if file ends by .b64
                if (dIndex > 0 && dIndex < fileName.length()
                    && "b64".equals(fileName.substring(dIndex + 1)))
                {
                    GXSDeployHandler.mBase64Info.set(Boolean.TRUE);
                }
                // Both branches store the part, so a field without a file still gets an entry. A
                // later part with the same field name replaces the earlier one.
                if (fileName != null) {
                    // The part actually contained a file
                    files.put(name, new UploadedFile(filePart));
                }
                else {
                    // The field did not contain a file, add it anyway
                    files.put(name, new UploadedFile(filePart));
                }
            }
        }
    }

    public HttpServletRequest getHttpRequest()
    {
        return mReq;
    }

    /**
     * Returns the names of all the parameters as an Enumeration of
     * Strings.  It returns an empty Enumeration if there are no parameters.
     *
     * @return the names of all the parameters as an Enumeration of Strings
     */
    public Enumeration getParameterNames() {
        return parameters.keys();
    }


    /**
     * Returns the names of all the uploaded files as an Enumeration of
     * Strings.  It returns an empty Enumeration if there are no uploaded
     * files.  Each file name is the name specified by the form, not by
     * the user.
     *
     * @return the names of all the uploaded files as an Enumeration of Strings
     */
    public Enumeration getFileNames() {
        return files.keys();
    }


    /**
     * Returns the value of the named parameter as a String, or null if
     * the parameter was not sent.  If the parameter has multiple values,
     * only the last one is returned.
     *
     * @return the parameter value
     */
    public String getParameter(String name) {
        // The catch also covers a stored value that is not a String.
        try {
            Vector values = (Vector) parameters.get(name);
            if (values == null || values.size() == 0) {
                return null;
            }
            String value = (String) values.elementAt(values.size() - 1);
            return value;
        }
        catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the values of the named parameter as a String array, or null if
     * the parameter was not sent.  The array has one entry for each parameter
     * field sent.  A single value is returned as a one-element array.
     *
     * @return the parameter values
     */
    public String[] getParameterValues(String name) {
        try {
            Vector values = (Vector) parameters.get(name);
            if (values == null || values.size() == 0) {
                return null;
            }
            String[] valuesArray = new String[values.size()];
            values.copyInto(valuesArray);
            return valuesArray;
        }
        catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the filesystem name of the specified file, or null if the
     * file was not included in the upload.  A filesystem name is the name
     * specified by the user.
     *
     * @return the filesystem name of the file, decoded with UTF-8
     */
    public String getFilesystemName(String name) {
        try {
            UploadedFile file = (UploadedFile) files.get(name);
            String newvalue=null;
            if(file!= null && file.getFilesystemName()!=null)
            {
                // The name is taken to have been read as ISO-8859-1 characters. Turning it back
                // into those bytes and decoding them as UTF-8 restores multibyte names. Example:
                // "é" sent as UTF-8 bytes C3 A9 arrives as "Ã©" and comes back as "é".
                byte[] buf = file.getFilesystemName().getBytes("ISO8859_1");
                newvalue = new String (buf, "UTF-8");
                return newvalue;
            }
            return null;
        }
        catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the content type of the specified file (as supplied by the
     * client browser), or null if the file was not included in the upload.
     *
     * @return the content type of the file
     */
    public String getContentType(String name) {
        try {
            UploadedFile file = (UploadedFile) files.get(name);
            // An unknown name leaves file null. The resulting NullPointerException is caught and
            // null is returned.
            return file.getContentType();
        }
        catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the content of the named uploaded file, or null if there is none.
     * @return the file content
     */
    public byte[] getFileContent(String name)
    {
        byte[] data = null;
        try
        {
            UploadedFile file = (UploadedFile) files.get(name);
            if (file != null)
            {
                data = file.getFileContent();
            }
        }
        catch (Exception e) {}
        return data;
    }

}
