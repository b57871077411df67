package com.syrorio.b2b.ee.sap.xs;

/**
 * This interface defines the methods that a renderer class must implement in
 * order to render requested table data in different formats.
 */
public interface IGXSTableRenderer {

	/**
	 * Renderers supply a header and per-line rows for both XML and HTML output.
	 */
	public String getXMLTableHeader();
	public String getHTMLTableHeader();
	public String getXMLTableRow(String line);
	/**
	 * rowNum is passed only to the HTML form, for example to number rows.
	 */
	public String getHTMLTableRow(int rowNum, String line);
	
}
