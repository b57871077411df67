/*
 * Holds a read-only snapshot of one message listener service (name, description, status, active
 * flag and counters) and renders it as XML or HTML table markup. The package-private constructor
 * sets every value, and afterwards the values are only read through the getters. The header and
 * row methods come in pairs: the XML pair emits the same five child elements, and the HTML pair
 * emits ten columns in the same order. A caller therefore writes one header and then one row per
 * listener. Column labels come from message ids that are resolved when the class loads.
 */
package com.syrorio.b2b.ee.jms.xs;

public class GXSMsgListenerInfo implements IGXSTableRenderer { 
	
	/**
	 * Each label is resolved once, when the class initialises, and is shared by all instances.
	 */
	private static final String SERVICE_NAME_HDR			= new GXSMsgServiceMessage("xsJMS000901").getText();
	private static final String SERVICE_DESC_HDR			= new GXSMsgServiceMessage("xsJMS000902").getText();
	private static final String SERVICE_RUNNING_HDR			= new GXSMsgServiceMessage("xsJMS000903").getText();
	private static final String SERVICE_COUNT_HDR			= new GXSMsgServiceMessage("xsJMS000904").getText();
	private static final String SERVICE_STATUS_HDR			= new GXSMsgServiceMessage("xsJMS000905").getText();
	private static final String SERVICE_REMOVE_HDR			= new GXSMsgServiceMessage("xsJMS000906").getText();
	/**
	 * START, STOP and REMOVE are also the values sent by the submit buttons in getHTMLTableRow, so
	 * a posted value is always one of these texts.
	 */
	public 	static final String START_ACTION				= new GXSMsgServiceMessage("xsJMS000907").getText();
	public  static final String STOP_ACTION					= new GXSMsgServiceMessage("xsJMS000908").getText();
	public  static final String REMOVE_ACTION				= new GXSMsgServiceMessage("xsJMS000909").getText();
	public  static final String REFRESH_CONSOLE				= new GXSMsgServiceMessage("xsJMS000910").getText();
	private static final String ACTIVE_YES					= new GXSMsgServiceMessage("xsJMS000911").getText();
	private static final String ACTIVE_NO					= new GXSMsgServiceMessage("xsJMS000912").getText();
	private static final String GROUP_COUNT_HDR				= new GXSMsgServiceMessage("xsJMS000913").getText();
	private static final String IN_USE_COUNT_HDR			= new GXSMsgServiceMessage("xsJMS000914").getText();
	private static final String PEAK_IN_USE_COUNT_HDR		= new GXSMsgServiceMessage("xsJMS000915").getText();

	private String msName 		= null;
	private String msDesc 		= null;
	private String msStatus		= null;
	private boolean mbActive	= false;
	private boolean mbReady		= false;
	private int miListenerCount	= 0;
	private int miCount         = 0;
	private int miBadCount		= 0;
	private String msJAR		= null;
	private int miInUseCount	= 0;
	private int miPeakInUseCount = 0;	

	/**
	 * Each argument is stored as given; ii becomes the message count that getCount returns.
	 */
	GXSMsgListenerInfo(String  isName, 
					   String  isDesc,
					   String  isJAR,
					   String  isStatus,
					   boolean ibActive,
					   boolean ibReady,
					   int	   iListenerCount,
					   int ii, 
					   int iiBadCount,
					   int iInUseCount,
					   int iPeakInUseCount) {
		super();
		msName          = isName;
		msDesc          = isDesc;
		msJAR			= isJAR;
		msStatus        = isStatus;
		mbActive		= ibActive;
		mbReady			= ibReady;
		miListenerCount = iListenerCount;
		miCount         = ii;
		miBadCount		= iiBadCount;
		miInUseCount	= iInUseCount;
		miPeakInUseCount = iPeakInUseCount;
	}
	
	public String getName() { 
		return msName; 
	}

	public String getDesc() {
		return msDesc; 
	}

	public String getStatus() {
		return msStatus; 
	}
	
	public boolean isActive() {
		return mbActive; 
	}

	public boolean isReady() {
		return mbReady; 
	}

	public int getListenerCount() { 
		return miListenerCount;	
	}
	
	public int getCount() {
		return miCount; 
	}

	public int getBadCount() {
		return miBadCount; 
	}

	public String getJAR() {
		return msJAR;
	}

	public int getInUseCount() {
		return miInUseCount;
	}

	public int getPeakInUseCount() {
		return miPeakInUseCount;
	}

	 /** 
 	* Returns the header of the list of listener information.
 	* This information is to be displayed in an XML table.
 	*
 	* @return Buffer with the header information.
 	*/ 
	public String getXMLTableHeader() {
		// Child element names and their order match getXMLTableRow, so each label lines up with
		// the value in the same position.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<");
		sb.append(GXSMsgServiceListenerList.JMS_SERVICE); 
		sb.append(">");
	
		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_NAME); 
		sb.append(">");
		sb.append(SERVICE_NAME_HDR); 
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_NAME); 
		sb.append(">");
		
		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_DESC); 
		sb.append(">");
		sb.append(SERVICE_DESC_HDR); 
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_DESC); 
		sb.append(">");

		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_ACTIVE);
		sb.append(">");
		sb.append(SERVICE_RUNNING_HDR);
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_ACTIVE);
		sb.append(">");

		sb.append("<");
		sb.append(GXSMsgServiceListenerList.MESSAGE_COUNT); 
		sb.append(">");
		sb.append(SERVICE_COUNT_HDR); 
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.MESSAGE_COUNT); 
		sb.append(">");

		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_STATUS); 
		sb.append(">");
		sb.append(SERVICE_STATUS_HDR); 
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_STATUS); 
		sb.append(">");
		
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.JMS_SERVICE); 
		sb.append(">");
						
		return sb.toString();
	}

	/**
	* Returns the header of the list of listener information.
	* This information is to be displayed in an HTML table.
	*
	* @return the HTML header for the listener service table.
	*/
	public String getHTMLTableHeader() {
		// The ten cells must stay in the same order as the ten cells of getHTMLTableRow, or labels
		// will sit over the wrong values.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<tr class=\"header\">");
		sb.append("<td>");
		sb.append(SERVICE_NAME_HDR); 
		sb.append("</td>");
		sb.append("<td><b>");
		sb.append(SERVICE_DESC_HDR); 
		sb.append("</td>");

		sb.append("<td>");
		sb.append(SERVICE_RUNNING_HDR);
		sb.append("</td>");
		
		// One header covers the button column, written as the two action texts joined by a slash.
		sb.append("<td>");
		sb.append(START_ACTION);
		sb.append("/");
		sb.append(STOP_ACTION);
		sb.append("</td>");

		sb.append("<td>");
		sb.append(GROUP_COUNT_HDR);
		sb.append("</td>");

		sb.append("<td>");
		sb.append(IN_USE_COUNT_HDR);
		sb.append("</td>");

		sb.append("<td>");
		sb.append(PEAK_IN_USE_COUNT_HDR);
		sb.append("</td>");

		sb.append("<td>");
		sb.append(SERVICE_COUNT_HDR); 
		sb.append("</td>");
		
		sb.append("<td>");
		sb.append(SERVICE_STATUS_HDR); 
		sb.append("</td>");

		sb.append("<td>");
		sb.append(SERVICE_REMOVE_HDR); 
		sb.append("</td>");
		
		sb.append("</tr>");
						
		return sb.toString();
	}

	/** 
 	* Returns a row of listener information in XML format.
	* This information is to be displayed in an XML table.
 	*
 	* @param isHostName Not used.
 	* @return Buffer with the row information.
 	*/ 	
	public String getXMLTableRow(String isHostName) {
		// Values are appended as they are. A null name, description or status appears as the text
		// null, and the message count is written in decimal.
		StringBuffer sb = new StringBuffer();

		sb.append("<");
		sb.append(GXSMsgServiceListenerList.JMS_SERVICE); 
		sb.append(">");
	
		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_NAME); 
		sb.append(">");
		sb.append(getName());
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_NAME); 
		sb.append(">");
		
		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_DESC); 
		sb.append(">");
		sb.append(getDesc());
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_DESC); 
		sb.append(">");

		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_ACTIVE);
		sb.append(">");
		// The XML form writes the literal true or false, whereas the HTML row shows the localized
		// yes/no labels.
		sb.append(new Boolean(isActive()).toString());
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_ACTIVE);
		sb.append(">");

		sb.append("<");
		sb.append(GXSMsgServiceListenerList.MESSAGE_COUNT); 
		sb.append(">");
		sb.append(getCount());
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.MESSAGE_COUNT); 
		sb.append(">");

		sb.append("<");
		sb.append(GXSMsgServiceListenerList.SERVICE_STATUS); 
		sb.append(">");
		sb.append(getStatus());
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.SERVICE_STATUS); 
		sb.append(">");
		
		sb.append("</");
		sb.append(GXSMsgServiceListenerList.JMS_SERVICE); 
		sb.append(">");
								
		return sb.toString();
	}
	
	/**
	* Returns a row of listener information in HTML format.
	*
	* @param iiCount Row number; its parity selects the row's colour class.
	* @param isAction The action URL of the start/stop and remove forms.
	* @return the HTML row.
	*/
	public String getHTMLTableRow(int iiCount, String isAction) {
		StringBuffer sb = new StringBuffer();
		
		// Odd row numbers get grayLight and even ones get grayLight2, giving alternating stripes.
		// For example, 3 % 2 = 1 gives grayLight and 4 gives grayLight2, while a negative odd
		// number such as -3 gives -1 and so gets grayLight2.
		if ((iiCount % 2) == 1) {					
			sb.append("<tr class=\"grayLight\">");
		} else { 					
			sb.append("<tr class=\"grayLight2\">");
		}

		sb.append("<td>");
		sb.append(getName());
		sb.append("</td>");

		sb.append("<td>");
		sb.append(getDesc());
		sb.append("</td>");

		sb.append("<td>");
		sb.append(isActive() ? ACTIVE_YES : ACTIVE_NO);
		sb.append("</td>");

		// start/stop button
		sb.append("<form action=\"");
		// Each button sits in its own form that posts to isAction, so a click sends only that
		// button: its name is the listener name and its value is the action label.
		sb.append(isAction);
		sb.append("\" method=\"POST\" target=\"_top\" >");
		sb.append("<td>");
		sb.append("<input class=\"small\" type=\"submit\" name=\"");
		sb.append(getName());
		sb.append("\" value=\"");
		// The button offers the opposite of the current state: a running listener shows the stop
		// label and a stopped one shows the start label.
		if (isActive()) {
			sb.append(STOP_ACTION);
		} else {
			sb.append(START_ACTION);
		}
		sb.append("\">");
		sb.append("</td>");
		sb.append("</form>");
				
		// number of listener groups		
		sb.append("<td>");
		sb.append(getListenerCount());
		sb.append("</td>");

		// in-use count
		sb.append("<td>");
		sb.append(getInUseCount());
		sb.append("</td>");

		// peak in-use count 
		sb.append("<td>");
		sb.append(getPeakInUseCount());
		sb.append("</td>");
		
		sb.append("<td>");
		sb.append(getCount());
		sb.append("</td>");
		
		sb.append("<td>");
		sb.append(getStatus());
		sb.append("</td>");

		// remove button
		sb.append("<form action=\"");
		sb.append(isAction);
		sb.append("\" method=\"POST\" target=\"_top\">");
		sb.append("<td>");
		// This button has the same name as the start/stop button, so only the value,
		// REMOVE_ACTION, tells the two requests apart.
		sb.append("<input class=\"small\" align=center type=\"submit\" name=\"");
		sb.append(getName());
		sb.append("\" value=\"");
		sb.append(REMOVE_ACTION);
		sb.append("\">");
		sb.append("</td>");
		sb.append("</form>");
		
		sb.append("</tr>");
										
		return sb.toString();	
	}	
}
