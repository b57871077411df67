package com.syrorio.b2b.xs.util;

import java.io.File;
import java.util.Date;

/**
 * Immutable hand-off from GXSFileWatcher to GXSCall. "File" is the moved file and "original file"
 * is its location before the move.
 */
public class GXSFileTriggerInfo {
	
	private File mRenamedFile;
	private File mOriginalFile;
	private Date mExecutionTime;
	private String mInputType;
	private String mEncoding;
	private String mRootNode;
	private long mPollingInterval;
	
	/**
	 * The input type must equal one of these strings exactly, or GXSCall builds no input document.
	 */
	public static final String CONTENT_AS_XML_TYPE   = "Content As XML";
	public static final String EMBED_CONTENT_IN_XML_TYPE = "Embed Content In XML";
	public static final String FILE_REFERENCE_TYPE   = "File Reference";
	
	/**
	 * This class is used to communicate between GXSFileWatcher and GXSCall.  
	 * Depending upon what type of composer component this is, you may or may not
	 * need to pass some of these parameters.
	 * @param renamedFile
	 * @param originalFile
	 * @param executionTime
	 * @param inputType
	 * @param encoding
	 * @param rootNode
	 * @param pollingInterval
	 */
	public GXSFileTriggerInfo(File renamedFile, File originalFile, Date executionTime, String inputType, String encoding, String rootNode, long pollingInterval)
	{
		mRenamedFile = renamedFile;
		mOriginalFile = originalFile;
		mExecutionTime = executionTime;
		mInputType = inputType;
		mEncoding = encoding;
		mRootNode = rootNode;
		mPollingInterval = pollingInterval;
	}

	public File getFile()
	{
		return mRenamedFile;
	}

	public File getOriginalFile()
	{
		return mOriginalFile;
	}
	
	public Date getExecutionTime()
	{
		return mExecutionTime;
	}
	
	public String getInputType()
	{
		return mInputType;
	}
	
	public String getEncoding()
	{
		return mEncoding;
	}
	
	public String getRootNode()
	{
		return mRootNode;			
	}
	
	public long getPollingInterval()
	{
		return mPollingInterval;
	}
}
