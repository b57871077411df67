package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.xs.util.multipart.FilePart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

//
// UploadedFile - class encapsulating an uploaded file.
//

class UploadedFile {
    private String dir;
    private String filename;
    private String type;
    private byte [] content = null;

    // Constructor from a part, reads the part's content into memory
	UploadedFile(FilePart filePart) {
		// For an instance built from a part, dir is always null, so getFile() returns null.
		dir = null;
		filename = filePart.getFileName();
		type = filePart.getContentType();
		// get the output stream for writing out to
		ByteArrayOutputStream lout = null;
		InputStream lin = null;
		// The whole part is held in memory. If reading fails, content stays null, because it is
		// assigned only after the full read.
		try {
			// open input stream
			lin = filePart.getInputStream();
			// write to a byte buffer
			lout = new ByteArrayOutputStream();
			int read       = 0;
			byte[] b       = new byte[1024];
			while ((read = lin.read(b,0,b.length)) != -1) {
				lout.write(b,0,read);
			}
			content = lout.toByteArray();
		}
		catch (Exception lex) {
			// ignore, the client can decide if this is valid.
		}
		finally {
			if ( lout != null ) {
				try {
					lout.close();
				} catch ( Throwable th ) {}//-ignoreme
			}
			// closing the part's stream releases its temporary file
			if ( lin != null ) {
				try {
					lin.close();
				} catch ( Throwable th ) {}//-ignoreme
			}
		}
	}

    // Constructor for members
    UploadedFile(String dir, String filename, String type) {
        this.dir    = dir;
        this.filename = filename;
        this.type   = type;
    }

    // Get the HTTP content type of the file
    public String getContentType() {
        return type;
    }

    // Get the filename of the file as it was stored on the filesystem
    public String getFilesystemName() {
        return filename;
    }

    // Get the java.io.File object for the file
    public java.io.File getFile() {
        if (dir == null || filename == null) {
            return null;
        }
        else {
            return new java.io.File(dir + File.separator + filename);
        }
    }

    public byte [] getFileContent(){
    	// return a copy so callers cannot modify the stored content
    	if (content == null) {
    		return null;
    	}
    	int lsize = content.length;
    	byte [] lretVal = new byte [lsize];
    	System.arraycopy( content, 0, lretVal, 0, lsize );
    	return lretVal;
    }
}
