package com.syrorio.b2b.ee.common.cobol.dt;

import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.rt.GNVActionComponent;

/**
 * A window that shows the copybooks of a component: it gives the copybooks and the documents
 * of the open component to the copybook dialogs and keeps the search settings.
 */
public interface IGVCopybookHandler
{
	/**
	 * Its copybook list fills the copybook choice of GVECIAutoXMLDialog.
	 */
	GNVECIComponent getECIComponent();

	/**
	 * The documents offered for mapping come from this component.
	 */
	GNVActionComponent getOpenComponent();

	/**
	 * The search settings live here, so they outlast each GVCopybookSearchDialog.
	 */
	void setSearchText(String asText);

	String getSearchText();

	void setSearchStructure(boolean abFlag);

	boolean isSearchStructure();

	void setSearchData(boolean abFlag);

	boolean isSearchData();

	void setIgnoreCase(boolean abFlag);

	boolean isIgnoreCase();

	void setWholeWord(boolean abFlag);

	boolean isWholeWord();
}
