package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs one service call per triggered file on its own thread. The input document goes in slot 0
 * and the call metadata XML in slot 1.
 */
public class GXSCall extends GXSServiceComponentBean implements Runnable {

	private File m_inputFile = null;
	private File m_originalInputFile = null;
    private Date m_executionTime = null;
    private GXSFileTriggerInfo mTriggerInfo;
	
	/**
	 * The counter only ever grows; it makes thread names unique rather than counting live threads.
	 * The method is an instance-synchronized one, so it guards the static field only within a
	 * single object.
	 */
	protected static volatile int miThreadsRunning = 0;
	
    /**
     * Constructor that creates a call of serviceName whose input
     * is described by fileTriggerInfo.
     * @param serviceName <code>String</code>
     * @param fileTriggerInfo the triggered file and how its content is passed to the service.
     */
	public GXSCall(String serviceName, GXSFileTriggerInfo fileTriggerInfo)
	{
		super();
		setServiceName(serviceName);
        m_inputFile = fileTriggerInfo.getFile();
        m_originalInputFile = fileTriggerInfo.getOriginalFile();
        m_executionTime = fileTriggerInfo.getExecutionTime();
        mTriggerInfo = fileTriggerInfo;
	}
	
	public void makeCall() {
		
		Thread callThread = null;
		String threadName = "ComposerServiceCaller" + runningThreadCount(1); // Increase count & get thread name
		try{ 
			//Creates a thread which runs on the local Application Server
			callThread = GXSBaseFactory.getFrameworkFactory().createThread(this,threadName);
		} catch(GXSException e) { }
		
		if(callThread == null) { //create the regular way (using normal java thread)
			callThread = new Thread(this,threadName);
			callThread.setDaemon(true);
		}
		
		callThread.start();
	}

	protected synchronized int runningThreadCount(int toAdd) {
		miThreadsRunning += toAdd;		
		return miThreadsRunning;
	}
	

	public void run() {
			
		//INSERT THE CALL META DATA HERE....
		//////////////////////////////////////////////////////////////////////////////////
		String dateFormatStr = "yyyy/MM/dd HH:mm:ss SSS z";
		
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
		String callMetadata = sdf.format(m_executionTime);
		
		StringBuffer sb = new StringBuffer(200);
		
		sb.append("<CALLMETADATA>");

		// INPUTDIRECTORY and INPUTFILE come from the original location, while OUTPUTDIRECTORY,
		// OUTPUTFILE and FILESIZE come from the moved file.
		sb.append("<INPUTDIRECTORY>" + m_originalInputFile.getParent() + "</INPUTDIRECTORY>");
		sb.append("<OUTPUTDIRECTORY>" + m_inputFile.getParent() + "</OUTPUTDIRECTORY>");			
		sb.append("<INPUTFILE>" + m_originalInputFile.getName() + "</INPUTFILE>");
		sb.append("<FILETYPE>" + mTriggerInfo.getInputType() + "</FILETYPE>");
		sb.append("<FILEDATE>" + callMetadata + "</FILEDATE>");
		// RUNDATE carries the moved file's absolute path, not a date.
		sb.append("<RUNDATE>" + m_inputFile.getAbsolutePath() + "</RUNDATE>");
		sb.append("<FILESIZE>" + m_inputFile.length() + "</FILESIZE>");
		sb.append("<OUTPUTFILE>" + m_inputFile.getName() + "</OUTPUTFILE>");
		sb.append("<EXECUTIONTIME>" + m_executionTime + "</EXECUTIONTIME>");
		sb.append("</CALLMETADATA>");		

		//INSERT THE CALL META DATA ENDS HERE....
		//////////////////////////////////////////////////////////////////////////////////			
			
			
        //Note: Second element will be the process info.
        String[] inputXML = new String[2];		
			
		//Content as XML - The input document is valid XML stored in a file
		//Hence read from the file and store the file content in the variable	
		if ((GXSFileTriggerInfo.CONTENT_AS_XML_TYPE).equals(mTriggerInfo.getInputType()))
		{
			inputXML[0] = getInputXMLFromFile();
		}
		//Embed content in XML - concantenate the Root tag, cdata tag and the content of the file			
		else if ((GXSFileTriggerInfo.EMBED_CONTENT_IN_XML_TYPE).equals
				(mTriggerInfo.getInputType()))
		{
			// The file content is not escaped, so content containing "]]>" ends the CDATA section
			// early.
			inputXML[0] = "<" + mTriggerInfo.getRootNode() + ">" + 
						 "<![CDATA[ " + getInputXMLFromFile() + " ]]>" +			   
						 "</" + mTriggerInfo.getRootNode() + ">";
		}
		//Embed the file's path inside the XML
		else if ((GXSFileTriggerInfo.FILE_REFERENCE_TYPE).equals
				(mTriggerInfo.getInputType()))
		{
			inputXML[0] = "<" + mTriggerInfo.getRootNode() + ">" + 
						   mTriggerInfo.getFile() + 
						  "</" + mTriggerInfo.getRootNode() + ">";
		}
        inputXML[1] = sb.toString();
		
		setInputXMLDoc(inputXML);
		
		try {
			// An empty slot 0, e.g. from an unreadable file, skips the call and writes no error
			// file.
			if (inputXML[0].length() != 0)
			{
				execute();
			}
		} catch (GXSException e) {			
			StringWriter sw = new StringWriter(100);
			e.printStackTrace(new PrintWriter(sw));
			// The stack trace goes to "<threadName>_error.txt" beside the moved input file.
			putErrorToFile(sw.toString());
		}
	}

	/**
	 * Writes the <code>error</code> message to a filename comprised of the  
	 * Thread's name (+_error.txt). The file location is based on the inputFile 
	 * @param error <code>String</code>
	 */
	private void putErrorToFile(String error) {
		StringBuffer fileName = new StringBuffer(Thread.currentThread().getName());
		fileName.append("_error.txt");
		this.writeAFile(fileName.toString(), error);
	}

	/**
	 * Write a <code>content</code> to a file specific by
	 * <code>fileName</code>. The file location is determined by
	 * <code>inputFile</code> 
	 * @param fileName <code>String</code>
	 * @param content <code>String</code>
	 */
	private void writeAFile(String fileName, String content) {

		FileWriter fWriter = null;
		File outputFile = null;
		
		try {
			// The file is created in the moved input file's directory, and an existing file is
			// overwritten.
			outputFile = new File(m_inputFile.getParentFile(), fileName);
			fWriter = new FileWriter(outputFile);
			if (content != null)
				fWriter.write(content);
		} catch(IOException ioe) {
			// When writing fails, the content is echoed to stderr so that it is not lost.
			System.err.println("Unable to write output file to " + outputFile + ".");
			System.err.println(content);			
			ioe.printStackTrace();
		} finally {
			if (fWriter != null) 
				try {fWriter.close();} catch (IOException ioe2) {}
		}
	}

	/**
	 * Read in the contents of the file specified by <code>inputFile</code>
	 * using the trigger's encoding.
	 * @return the file content, or an empty <code>String</code> if it cannot be read.
	 */
	private String getInputXMLFromFile() {

		BufferedReader reader = null;
		String currentLine = null;
		
		try {

			// A null encoding makes InputStreamReader throw a NullPointerException, which is not
			// caught here.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(m_inputFile),mTriggerInfo.getEncoding()));
			String rootTag = "";
			StringBuffer xmlString = new StringBuffer(100);
			
			while ((currentLine = reader.readLine()) != null) {
				// Line breaks are normalised to "\n", and a final newline is always added.
				xmlString.append(currentLine + "\n");
			}
			return xmlString.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (reader != null)
				{
					reader.close();
					reader = null;
				}
			} catch (IOException e) { }
		}
		return "";
	}
}
