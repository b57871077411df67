package com.syrorio.b2b.xs.util.multipart;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the parts of a multipart/form-data request (RFC 2388) one after the other.
 */
public class MultipartParser
{
    private BufferedInputStream mIn;
    private byte[] mDelimiter;
    private String msEncoding;
    private boolean mbBuffer;
    private boolean mbToDisk;
    private PartInputStream mCurrent = null;
    private boolean mbDone = false;

    /**
     * @param req the request whose body is read
     * @param buffer whether each file is read in full before it is handed out
     * @param toDisk whether a buffered file is kept in a temporary file instead of memory
     */
    public MultipartParser(HttpServletRequest req, boolean buffer, boolean toDisk) throws IOException
    {
        String type = req.getContentType();
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data"))
            throw new IOException("The request is not multipart/form-data: " + type);
        String boundary = getAttribute(type, "boundary");
        if (boundary == null || boundary.length() == 0)
            throw new IOException("The multipart request has no boundary");
        // The delimiter starts with the CRLF before the dashes, so that line break is not counted
        // in a part's body. Example: boundary xyz gives the 7 bytes \r\n--xyz.
        mDelimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        msEncoding = (req.getCharacterEncoding() != null) ? req.getCharacterEncoding() : "ISO-8859-1";
        mbBuffer = buffer;
        mbToDisk = toDisk;
        mIn = new BufferedInputStream(req.getInputStream());
        // anything before the first boundary line is preamble
        String line;
        do
        {
            // The first boundary has no CRLF before it, so it is found by whole lines instead of
            // by the delimiter.
            line = readLine();
        }
        while (line != null && !line.startsWith("--" + boundary));
        // A closing boundary first (--xyz--), or input that ends with no boundary, means there are
        // no parts.
        mbDone = (line == null || line.startsWith("--" + boundary + "--"));
    }

    /**
     * Returns the next part, or null when the request has no more parts.
     */
    public Part readNextPart() throws IOException
    {
        // The unread rest of the previous part is drained. This leaves the stream after its
        // boundary line and updates mbDone.
        if (mCurrent != null)
            while (mCurrent.read() != -1);
        if (mbDone)
            return null;
        String disposition = null;
        String contentType = null;
        String line;
        while ((line = readLine()) != null && line.length() > 0)
        {
            String lower = line.toLowerCase();
            // Header names match in any case, while the value keeps its case. 20 and 13 are the
            // lengths of the two prefixes.
            if (lower.startsWith("content-disposition:"))
                disposition = line.substring(20).trim();
            else if (lower.startsWith("content-type:"))
                contentType = line.substring(13).trim();
        }
        if (line == null)
            throw new IOException("The multipart request ends inside the headers of a part");
        if (disposition == null)
            throw new IOException("A part of the multipart request has no Content-Disposition");
        String name = getAttribute(disposition, "name");
        String fileName = getAttribute(disposition, "filename");
        mCurrent = new PartInputStream();
        // A part without a filename attribute is a plain field and is read in full at once.
        if (fileName == null)
            return new ParamPart(name, readAll(mCurrent), msEncoding);
        // browsers may send the client's full path
        fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        // Example: C:\dir\a.txt becomes a.txt. An empty name becomes null.
        if (fileName.length() == 0)
            fileName = null;
        if (contentType == null)
            contentType = "application/octet-stream";
        // Unbuffered, the part reads straight from the request and is drained by the next
        // readNextPart call.
        InputStream in = mCurrent;
        if (mbBuffer && mbToDisk)
        {
            final File tmp = File.createTempFile("part", null);
            OutputStream out = new FileOutputStream(tmp);
            boolean written = false;
            try
            {
                // If copying fails, the temporary file is deleted and the exception propagates.
                mCurrent.transferTo(out);
                written = true;
            }
            finally
            {
                out.close();
                if (!written)
                    tmp.delete();
            }
            // the temporary file goes away once the stream is closed
            in = new FileInputStream(tmp)
            {
                public void close() throws IOException
                {
                    try
                    {
                        super.close();
                    }
                    finally
                    {
                        tmp.delete();
                    }
                }
            };
        }
        else if (mbBuffer)
        {
            in = new ByteArrayInputStream(readAll(mCurrent));
        }
        return new FilePart(name, fileName, contentType, in);
    }

    /** The value of an attribute of a header such as 'form-data; name="a"', quotes removed. */
    private static String getAttribute(String header, String attribute)
    {
        List tokens = new ArrayList();
        StringBuffer token = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < header.length(); i++)
        {
            char c = header.charAt(i);
            // Quotes stay in the token and only control whether ';' splits. Example: form-data;
            // name="a"; filename="x;y" gives three tokens.
            if (c == '"')
                quoted = !quoted;
            if (c == ';' && !quoted)
            {
                tokens.add(token.toString().trim());
                token.setLength(0);
            }
            else
            {
                token.append(c);
            }
        }
        tokens.add(token.toString().trim());
        for (int i = 0; i < tokens.size(); i++)
        {
            String t = (String) tokens.get(i);
            int eq = t.indexOf('=');
            // eq > 0 skips tokens with nothing before '='. The name must match in full, so "name"
            // does not match "filename".
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(attribute))
            {
                String value = t.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                    value = value.substring(1, value.length() - 1);
                return value;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A header line without its CRLF, or null at the end of the request. */
    private String readLine() throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = mIn.read()) != -1 && b != '\n')
            line.write(b);
        // A last line without a newline is still returned; null means no byte was left.
        if (b == -1 && line.size() == 0)
            return null;
        String s = line.toString("ISO-8859-1");
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * The body of the current part: the bytes up to the next delimiter. At the delimiter it reads
     * the rest of the boundary line, which ends with "--" after the last part.
     */
    private class PartInputStream extends InputStream
    {
        private boolean mbEnd = false;

        public int read() throws IOException
        {
            if (mbEnd)
                return -1;
            int b = mIn.read();
            if (b == -1)
                throw new IOException("The multipart request ends inside a part");
            if (b == mDelimiter[0])
            {
                // The mark covers the at most length - 1 bytes read while matching. Reset returns
                // to just after the first byte, so a delimiter starting inside the mismatch is
                // still found.
                mIn.mark(mDelimiter.length);
                int i = 1;
                while (i < mDelimiter.length && mIn.read() == mDelimiter[i])
                    i++;
                if (i == mDelimiter.length)
                {
                    mbEnd = true;
                    String rest = readLine();
                    // After the delimiter comes either CRLF, which leaves rest empty, or "--"
                    // after the last part.
                    mbDone = (rest == null || rest.startsWith("--"));
                    return -1;
                }
                mIn.reset();
            }
            return b;
        }
    }
}
