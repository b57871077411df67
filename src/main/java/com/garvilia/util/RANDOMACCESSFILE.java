package com.garvilia.util;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A helper class for a random access file. It could be used for any random
 * access file.
 */
public class RANDOMACCESSFILE {
	
	private static final boolean DEBUG = false;
	private static final String CLASS = "RANDOMACCESSFILE";

	/** The constant that represents a random access file that is read only. */
	public static final String MODE_READ = "r";
	/** The constant that represents a random access file that is read/write. */
	public static final String MODE_READ_WRITE = "rw";

	private MCTRACE MC;
	private RandomAccessFile RAF = null;

	/**
	 * The master constructor passes all parameters.
	 */
	private RANDOMACCESSFILE(String file_path, String mode, MCTRACE mc)
            throws FileNotFoundException, IOException {
		MC = mc;
		// Throws on a bad mode string or missing file; the factory methods catch these and return
		// null instead.
		RAF = new RandomAccessFile(file_path, mode);
	}

	/**
	 * Closes the file.
	 */
	public void Close() {

		// Closing never throws to the caller; failures are only traced through MC.
		if (RAF != null) {
			try {
				RAF.close();
			}
			catch (IOException ex) {
				MC.Trace("IO Exception while closing.", ex);
			}
		}
	}

	/**
	 * The function used to get the actual random access file. This is a Java
	 * interface. The opening and creation is handled in the constructor.
	 */
	public RandomAccessFile GetJavaRandomAccessFile() {
		return RAF;
	}

	/**
	 * This is a helper function to get the length of the file.
	 */
	public long GetLength() {

		// Returns -1 when the length cannot be read, so callers must check for a negative result.
		long file_length = -1;

		try {
			file_length = RAF.length();
		}
		catch (IOException ex) {
			MC.Trace("IO Exception while getting length", ex);
		}

		return file_length;
	}

	/**
	 * Gets a random access file for a short file name in the given directory.
	 * Returns null if the file could not be opened; exceptions are traced.
	 */
	public static RANDOMACCESSFILE
            GetRandomAccessFile(DIRCMDS DC, String short_file_name, 
            String mode, MCTRACE mc) {

		String path = DC.GetFilePath(short_file_name);
		return GetRandomAccessFile(path, mode, mc);
	}

	/**
	 * Gets a random access file. Returns null if the file could not be
	 * opened; exceptions are traced.
	 */
	public static RANDOMACCESSFILE
            GetRandomAccessFile(String file_path, String mode, MCTRACE mc) {
		// Built before opening so every trace message carries the path and mode.
		String LOGINFO = " Path: ( " + file_path + " ) " +
			"Mode: ( " + mode + " )";
		RANDOMACCESSFILE rand_file = null;

		try {

			// instantiate the class, throws exceptions and so try multiple
			// catch statements:
			rand_file = new RANDOMACCESSFILE(file_path, mode, mc);
		}
		catch (IllegalArgumentException e) {
			mc.Trace("Illegal argument:" + LOGINFO, e);
		}
		catch (FileNotFoundException e) {
			mc.Trace("File not found:" + LOGINFO, e);
		}
		catch (SecurityException e) {
			mc.Trace("Security exception:" + LOGINFO, e);
		}
		catch (IOException e) {
			mc.Trace("IO exception:" + LOGINFO, e);
		}

		// rand_file is null if it did not create properly.
		return rand_file;
	}

	/**
	 * Read a sequence of bytes from the file.
	 * 
	 * @param bytes The number of bytes.
	 */
	public String Read(int file_offset, int bytes) {
		
		final String FUNC = CLASS + ".Read";
		String LOGINFO = " Offset: (" + file_offset + ")" +
										" Len: (" + bytes + ")";
		String string_return = null;
		byte[] read_bytes;

		try {

			// Add the file length to the log info:
			LOGINFO += " File length: (" + RAF.length() + ")";

			read_bytes = new byte[bytes];
			// The file position is shared state; each read and write seeks first and so does not
			// depend on earlier calls.
			RAF.seek(file_offset);

			// NOTE: readFully() reads all of the bytes or throws an
			// EOFException.
			RAF.readFully(read_bytes);
			// Returns null on any IO failure, including a short read near the end of the file.
			string_return = CONVERT.BytesToStr(read_bytes, bytes);
		}
		catch (EOFException e) {
			MC.Trace("End of file reached before all bytes were read:"
				+ LOGINFO, e);
		}
		catch (IOException ex) {
			MC.Trace("IO Exception while reading:" + LOGINFO, ex);
		}

		return string_return;
	}

	/**
	 * Handles the writing of the data to the file.
	 */
	public boolean Write(String event_data, int file_offset) {

		final String FUNC = CLASS + ".Write";
		int bytes = event_data.length();
        String LOGINFO = " Offset: (" + file_offset + ")" +
                                " Len: (" + bytes + ")";

		boolean write_successful = false;
		byte[] bytes_write = null;

		try {

			// Convert the event to bytes:
			bytes_write = CONVERT.StrToBytes(event_data);

			// Put the cursor at the desired location and write the data.
			RAF.seek(file_offset);
			// Writes the converted bytes, which may differ in count from the string length used in
			// LOGINFO.
			RAF.write(bytes_write);
			write_successful = true;

		} catch (IOException ex) {
		    MC.Trace("IO Exception while writing:" + LOGINFO, ex);
		}

		return write_successful;
	}
}
