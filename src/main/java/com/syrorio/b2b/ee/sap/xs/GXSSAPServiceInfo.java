/*
 * Holds a snapshot of one SAP service group's name, description, state and counters, and renders
 * it as an XML element or an HTML table row for a service console.
 * GXSSAPServiceList.getServiceListInfo builds one instance per group from that group's values, and
 * afterwards only the connection name can change. Each header method writes the labels for its
 * matching row method in the same column order: five child elements under the service tag for XML,
 * ten cells for HTML. Tag names come from GXSSAPServiceList's constants, and the visible labels
 * come from message texts resolved once when the class loads.
 */
package com.syrorio.b2b.ee.sap.xs;

/**
 * Information about an SAP service, rendered as XML or HTML table rows.
 */
public class GXSSAPServiceInfo implements IGXSTableRenderer
{
  /**
   * Column header labels. Each is the text of a message built on its key, fetched once at class
   * initialization and shared by every instance. SERVICE_REMOVE_HDR appears only in the HTML
   * header.
   */
  private static final String SERVICE_NAME_HDR = new GXSSAPServiceMessage("xsSAP001001").getText();
  private static final String SERVICE_DESC_HDR = new GXSSAPServiceMessage("xsSAP001002").getText();
  private static final String SERVICE_RUNNING_HDR = new GXSSAPServiceMessage("xsSAP001003").getText();
  private static final String SERVICE_COUNT_HDR = new GXSSAPServiceMessage("xsSAP001004").getText();
  private static final String SERVICE_STATUS_HDR = new GXSSAPServiceMessage("xsSAP001005").getText();
  private static final String SERVICE_REMOVE_HDR = new GXSSAPServiceMessage("xsSAP001006").getText();

  /**
   * Button labels, public unlike the header labels. getHTMLTableRow writes them as the submitted
   * values of its buttons.
   */
  public static final String START_ACTION = new GXSSAPServiceMessage("xsSAP001007").getText();
  public static final String STOP_ACTION = new GXSSAPServiceMessage("xsSAP001008").getText();
  public static final String REMOVE_ACTION = new GXSSAPServiceMessage("xsSAP001009").getText();
  public static final String REFRESH_CONSOLE = new GXSSAPServiceMessage("xsSAP001010").getText();
  /**
   * Localized texts for the HTML running column; the XML row writes the boolean itself instead.
   */
  private static final String ACTIVE_YES = new GXSSAPServiceMessage("xsSAP001011").getText();
  private static final String ACTIVE_NO = new GXSSAPServiceMessage("xsSAP001012").getText();
  private static final String GROUP_COUNT_HDR = new GXSSAPServiceMessage("xsSAP001013").getText();
  private static final String IN_USE_COUNT_HDR = new GXSSAPServiceMessage("xsSAP001014").getText();
  private static final String PEAK_IN_USE_COUNT_HDR = new GXSSAPServiceMessage("xsSAP001015").getText();

  private String msName = null;
  private String msDesc = null;
  private String msStatus = null;
  private boolean mbActive = false;
  private boolean mbReady = false;
  /**
   * Filled from the group's service count and shown in the HTML group-count column. miCount holds
   * the group's request count, which both formats show as the message count.
   */
  private int miServiceCount = 0;
  private int miCount = 0;
  private int miBadCount = 0;
  private String msJAR = null;
  private int miInUseCount = 0;
  private int miPeakInUseCount = 0;
  private String msServiceConnName = null;

  /**
   * Package-private, so instances are created inside this package, as
   * GXSSAPServiceList.getServiceListInfo does. Each argument is stored unchecked, so a null name,
   * description or status is rendered as the text null, the way StringBuffer appends a null
   * String.
   */
  GXSSAPServiceInfo(String psName,
                           String psDesc,
                           String psJAR,
                           String psStatus,
                           boolean pbActive,
                           boolean pbReady,
                           int piServiceCount,
                           int piCount,
                           int piBadCount,
                           int piInUseCount,
                           int piPeakInUseCount,
                           String psServiceConnName)
  {
    msName = psName;
    msDesc = psDesc;
    msJAR = psJAR;
    msStatus = psStatus;
    mbActive = pbActive;
    mbReady = pbReady;
    miServiceCount = piServiceCount;
    miCount = piCount;
    miBadCount = piBadCount;
    miInUseCount = piInUseCount;
    miPeakInUseCount = piPeakInUseCount;
    msServiceConnName = psServiceConnName;
  }

  public String getName()
  {
    return msName;
  }

  public String getDesc()
  {
    return msDesc;
  }

  public String getStatus()
  {
    return msStatus;
  }

  public boolean isActive()
  {
    return mbActive;
  }

  public boolean isReady()
  {
    return mbReady;
  }

  public int getServiceCount() { return miServiceCount; }

  public int getCount()
  {
    return miCount;
  }

  public int getBadCount()
  {
    return miBadCount;
  }

  public String getJAR() { return msJAR; }

  public int getInUseCount() { return miInUseCount; }

  public int getPeakInUseCount() { return miPeakInUseCount; }

  public String getServiceConnName() { return msServiceConnName; }

  /**
   * The only mutator, so the connection name can be set after the snapshot is taken.
   */
  public void setServiceConnName(String val) { msServiceConnName = val; }

  /**
   * Uses the same element names as getXMLTableRow but fills them with the header labels, so the
   * header record has the shape of a data record. The running label goes under the active tag and
   * the count label under the message-count tag.
   */
  public String getXMLTableHeader()
  {
    StringBuffer out = new StringBuffer();
    out.append("<");
    out.append(GXSSAPServiceList.SAP_SERVICE);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_NAME);
    out.append(">");
    out.append(SERVICE_NAME_HDR);
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_NAME);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_DESC);
    out.append(">");
    out.append(SERVICE_DESC_HDR);
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_DESC);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_ACTIVE);
    out.append(">");
    out.append(SERVICE_RUNNING_HDR);
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_ACTIVE);
    out.append(">");
 
    out.append("<");
    out.append(GXSSAPServiceList.MESSAGE_COUNT);
    out.append(">");
    out.append(SERVICE_COUNT_HDR);
    out.append("</");
    out.append(GXSSAPServiceList.MESSAGE_COUNT);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_STATUS);
    out.append(">");
    out.append(SERVICE_STATUS_HDR);
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_STATUS);
    out.append(">");

    out.append("</");
    out.append(GXSSAPServiceList.SAP_SERVICE);
    out.append(">");

    return out.toString();
  }

  /**
   * Writes ten cells in the order getHTMLTableRow writes its values. The start/stop cell joins
   * both action labels with a slash, because each row shows only one of them.
   */
  public String getHTMLTableHeader()
  {
    StringBuffer out = new StringBuffer();

    out.append("<tr class=\"header\">");
    out.append("<td>");
    out.append(SERVICE_NAME_HDR);
    out.append("</td>");
    out.append("<td><b>");
    out.append(SERVICE_DESC_HDR);
    out.append("</td>");
    out.append("<td>");
    out.append(SERVICE_RUNNING_HDR);
    out.append("</td>");
    out.append("<td>");
    out.append(START_ACTION);
    out.append("/");
    out.append(STOP_ACTION);
    out.append("</td>");
    // GROUP_COUNT_HDR heads the service count, and SERVICE_COUNT_HDR further on heads the request
    // count; both match what getHTMLTableRow puts in those cells.
    out.append("<td>");
    out.append(GROUP_COUNT_HDR);
    out.append("</td>");
    out.append("<td>");
    out.append(IN_USE_COUNT_HDR);
    out.append("</td>");
    out.append("<td>");
    out.append(PEAK_IN_USE_COUNT_HDR);
    out.append("</td>");
    out.append("<td>");
    out.append(SERVICE_COUNT_HDR);
    out.append("</td>");
    out.append("<td>");
    out.append(SERVICE_STATUS_HDR);
    out.append("</td>");
    out.append("<td>");
    out.append(SERVICE_REMOVE_HDR);
    out.append("</td>");
    out.append("</tr>");

    return out.toString();
  }

  /**
   * Writes the same five elements, in the same order as getXMLTableHeader, with this snapshot's
   * values.
   */
  public String getXMLTableRow(String psAction)
  {
    StringBuffer out = new StringBuffer();

    out.append("<");
    out.append(GXSSAPServiceList.SAP_SERVICE);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_NAME);
    out.append(">");
    out.append(getName());
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_NAME);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_DESC);
    out.append(">");
    out.append(getDesc());
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_DESC);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_ACTIVE);
    out.append(">");
    // Produces true or false, not the ACTIVE_YES/ACTIVE_NO texts that the HTML row shows.
    out.append(new Boolean(isActive()).toString());
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_ACTIVE);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.MESSAGE_COUNT);
    out.append(">");
    out.append(getCount());
    out.append("</");
    out.append(GXSSAPServiceList.MESSAGE_COUNT);
    out.append(">");

    out.append("<");
    out.append(GXSSAPServiceList.SERVICE_STATUS);
    out.append(">");
    out.append(getStatus());
    out.append("</");
    out.append(GXSSAPServiceList.SERVICE_STATUS);
    out.append(">");

    out.append("</");
    out.append(GXSSAPServiceList.SAP_SERVICE);
    out.append(">");

    return out.toString();
  }

  /**
   * piRowCount picks the stripe colour, and psPath is the target of both forms. On submit, the
   * receiving page gets the service name as the parameter name and the action label as its value.
   */
  public String getHTMLTableRow(int piRowCount, String psPath)
  {
    StringBuffer out = new StringBuffer();

    // Odd counts get grayLight and all others get grayLight2. For example, rows 1 and 3 are
    // grayLight while 0 and 2 are grayLight2. A negative odd count such as -1 gives -1 from %, so
    // it also gets grayLight2.
    if(piRowCount % 2 == 1) {
      out.append("<tr class=\"grayLight\">");
    } else {
      out.append("<tr class=\"grayLight2\">");
    }
    out.append("<td>");
    out.append(getName());
    out.append("</td>");
    out.append("<td>");
    out.append(getDesc());
    out.append("</td>");
    out.append("<td>");
    out.append(isActive() ? ACTIVE_YES : ACTIVE_NO);
    out.append("</td>");

    out.append("<form action=\"");
    out.append(psPath);
    out.append("\" method=\"POST\" target=\"_top\" >");
    out.append("<td>");
    out.append("<input class=\"small\" type=\"submit\" name=\"");
    out.append(getName());
    out.append("\" value=\"");
    // The button toggles: an active service offers the stop label and an inactive one the start
    // label, so the posted value names the switch to make.
    if(isActive()) {
      out.append(GXSSAPServiceInfo.STOP_ACTION);
    } else {
      out.append(GXSSAPServiceInfo.START_ACTION);
    }
    out.append("\">");
    out.append("</td>");
    out.append("</form>");

    // Values follow the header's column order: service count, in-use, peak in-use, then request
    // count and status.
    out.append("<td>");
    out.append(getServiceCount());
    out.append("</td>");

    out.append("<td>");
    out.append(getInUseCount());
    out.append("</td>");

    out.append("<td>");
    out.append(getPeakInUseCount());
    out.append("</td>");

    out.append("<td>");
    out.append(getCount());
    out.append("</td>");
    out.append("<td>");
    out.append(getStatus());
    out.append("</td>");

    // A second form for the remove button. It posts the same service name to the same path, with
    // REMOVE_ACTION as the value.
    out.append("<form action=\"");
    out.append(psPath);
    out.append("\" method=\"POST\" target=\"_top\">");
    out.append("<td>");
    out.append("<input class=\"small\" align=center type=\"submit\" name=\"");
    out.append(getName());
    out.append("\" value=\"");
    out.append(GXSSAPServiceInfo.REMOVE_ACTION);
    out.append("\">");
    out.append("</td>");
    out.append("</form>");
    out.append("</tr>");

    return out.toString();
  }
}
