package com.syrorio.b2b.rt.properties;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;

/**
 * This interface defines all property like operations on GNVXmlDocument.
 */
public interface IGNVXmlDocumentProperties {

	public String getDefaultInput();

	public String getDefaultOutput();

	public String getCategory();

	public void setDefaultInput(String aDefaultInputDTD);

	public void setDefaultOutput(String aDefaultOutputDTD);

	public void setCategory(String aCategory);

	/*----------- Multiple DTDs handling ----------------
	 1. getXMLNameAt(int index) -
    2. getCurrentDTDAt(int aIndex)
    3. getOriginalDTDAt(int aIndex)
	 4. getXMLElementCount
	 5. getComponentPath()
	 6. addXMLElement()
	 7. resetElememtList()
	 8. setCurrentDocDirectory()
	 9. saveAllXMLElements()
	 10. removeElementAt()
	 11. IsMoreThanOneDTDIntheElementList()
	 ----------------------------------------------*/
	public String getXMLNameAt(int aIndex);

	public String getCurrentDTDAt(int aIndex);

	public String getOriginalDTDAt(int aIndex);

	public int getXMLElementCount();

	public String getComponentPath();

	public void addXMLElement(String aXML, boolean aFullPath) throws GNVException;

	public void resetElememtList();

	public void setCurrentDocDirectory(String aDirName);

	public void saveAllXMLElements() throws GNVException;

	public void removeElementAt(int index);

	public boolean IsMoreThanOneDTDIntheElementList();

	/**
	    Multiple DTDs handling ends here.
	*/

	/*----------- Enforced DTDs  handling ---------------------
	1. setEnforcedDTDState(boolean aState)
	2. getEnforcedDTDState()
	3. setEnforcedDTDName(String aName)
	4. getEnforcedDTDName()
	5. setEnforcedDTDDirectory(String aDirectory)
	6. getEnforcedDTDDirectory()
	--------------------------------------------------------*/
	public void setEnforcedDTDState(boolean aState);

	public boolean getEnforcedDTDState();

	public void setEnforcedDTDName(String aName);

	public String getEnforcedDTDName();

	public void setEnforcedDTDPublicName(String aName);

	public String getEnforcedDTDPublicName();

	public void setEnforcedDTDDirectory(String aDirectory);

	public String getEnforcedDTDDirectory();

	/**
	    Enforced DTD handling ends here.
	*/
	public String getStyleSheetName();

	public void setStyleSheetName(String aStyleSheetName);

	public void setDefaultEnforcedDTD();

	public Enumeration getSchemaValidationInfo();

	public Enumeration getSchemaNameSpacesInfo();

	public void setNotValidateSampleDesignTime(boolean aNotValidateSampleDesignTime);

	public boolean isNotValidateSampleDesignTime();
}
