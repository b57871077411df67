/*
 * Produces table header and row markup in XML or HTML form; HTML rows also receive their row
 * number.
 */
package com.syrorio.b2b.ee.jms.xs;

public interface IGXSTableRenderer
{
  public String getXMLTableHeader();
  public String getHTMLTableHeader();
  public String getXMLTableRow(String sData);
  public String getHTMLTableRow(int nRow, String sData);
}
