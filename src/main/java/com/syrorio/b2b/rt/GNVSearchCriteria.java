package com.syrorio.b2b.rt;

/**
 *		This class contains the search criteria specified by the Find dialog.
 */
public class GNVSearchCriteria
{
	public String msText = "";				// text to search for
	public String msNamed = "";				// search for text inside "named" DM object
	public String msComponentType = "";		// search inside specific component type
	public String msComponentName = "";		// search inside specific component
	public String msResourceType = "";		// search inside specific resource type
	public String msResourceName = "";		// search inside specific resource
	public String msCategory = "";			// search inside specific category
	public String msTemplateName = "";		// search inside specific template
	
	// The subproject names are extracted from the full in-scope name(s).
	// The full in-scope names contain both the project name and the XObject name
	// The following are the searched subproject names (including project name) 
	public String msComponentSubprojectName = "";	// search inside specific "subproject"
	public String msResourceSubprojectName = "";	// search inside specific "subproject"
	public String msTemplateSubprojectName = "";	// search inside specific "subproject"
	
	// By default, search everywhere
	public boolean mbByText = false;		// search for text
	public boolean mbIgnoreCase = true;		// ignore case of text
	public boolean mbByName = false;		// search inside "named" DMO
	public boolean mbByComponent = false;	// search inside specific component
	public boolean mbByResource = false;	// search inside specific resource
	public boolean mbByTemplate = false;	// search inside specific template
	
	// Indicators to be set when the text in the DMO "fits" the search criteria.
	public boolean mbFitsText = false;		// text fits the search criteria
	public boolean mbFitsName = false;	// "Named" object fits the search criteria
	public boolean mbFitsComponent = false;		// component fits the search criteria
	public boolean mbFitsResource = false;			// resource fits the search criteria
	public boolean mbFitsTemplate = false;			// template fits the search criteria
	
	// Text to highlight.
	public String msTextToHighlight = "";
	
	/**
	 * Position in the text after which the next search starts; initFitsFlags resets it to 0.
	 */
	public int miStartSearchTextPos = 0;		// Start search in text after this position.
	// initialize object with search criteria
	public GNVSearchCriteria(boolean						pbByText, 
									 boolean						pbIgnoreCase, 
									 boolean						pbByName,
									 boolean						pbByComponent, 
									 boolean						pbByResource, 
									 boolean						pbByTemplate, 
									 String							psText, 
									 String							psNamed,
									 String							psComponentType,
									 String							psComponentName,
									 String							psResourceType,
									 String							psResourceName,
									 String							psCategory,
									 String							psTemplateName)
	{
	
		mbByText =							pbByText;
		mbIgnoreCase =					pbIgnoreCase;
		mbByName =							pbByName;
		mbByComponent =					pbByComponent;
		mbByResource =					pbByResource;
		mbByTemplate =					pbByTemplate;
		msText =								psText;
		msNamed =								psNamed;
		msComponentType =				psComponentType;
		msComponentName =				psComponentName;
		msResourceType =				psResourceType;
		msResourceName = 				psResourceName;
		msCategory =		 				psCategory;
		msTemplateName =				psTemplateName;

		// Subproject names are computed once here from the constructor's values and are not
		// recomputed if the public fields change later.
		msComponentSubprojectName =	getSearchComponentSubprojectName();
		msResourceSubprojectName =	getSearchResourceSubprojectName();
		msTemplateSubprojectName =	getSearchTemplateSubprojectName();
		
		// The highlight text is chosen after the names are set, because it reads those fields.
		msTextToHighlight = selectTextToHighlight();
	}
	
	// build component project name based on search critria
	String getSearchComponentSubprojectName()
	{
		String sReturnString = null;
		if (mbByComponent)
		{
			// search inside the component
			int iColonPosition = msComponentName.indexOf(':');
			// A prefix is returned only when a colon appears after position 0. For example,
			// "proj:comp" gives "proj", while ":comp" and "comp" both give "".
			if (iColonPosition > 0)
				sReturnString = msComponentName.substring(0, iColonPosition);
			else
				sReturnString = "";
		}
		else {
			sReturnString = "";
		}
		return sReturnString;
	}

	//build resource project name based on search criteria
	String getSearchResourceSubprojectName()
	{
		String sReturnString = null;
		if (mbByResource)
		{
			//search inside the resource
			int iColonPosition = msResourceName.indexOf(':');
			if (iColonPosition > 0)
				sReturnString = msResourceName.substring(0, iColonPosition);
			else
				sReturnString = "";
		}
		else {
			sReturnString = "";
		}
		return sReturnString;
	}
	
	//build teplate prject name based on search criteria
	String getSearchTemplateSubprojectName()
	{
		String sReturnString = null;
		if (mbByTemplate)
		{
			//search inside the template
			int iColonPosition = msCategory.indexOf(':');
			if (iColonPosition > 0)
				sReturnString = msCategory.substring(0, iColonPosition);
			else
				sReturnString = "";
		}
		else {
			sReturnString = "";
		}
		return sReturnString;
	}
	
	//set text to highlight in DM
	public void setTextToHighlight(String psTextToHighlight)
	{
		msTextToHighlight = psTextToHighlight;
	}
	
	//get text to highlight in DM
	public String getTextToHighlight()
	{
		return msTextToHighlight;
	}
	
	//select text to highlight
	public String selectTextToHighlight()
	{
		String msReturn = "";
		String msResourceTypeAbs = "";
		
		// Text to highlight is text that fits search criteria
		if (mbByText)
			msReturn = msText;
		else if (mbByComponent)
			msReturn = msComponentName;
		else if (mbByResource) {
			msResourceTypeAbs = msResourceType;
			// For script resources a "(" is appended, so that "name(" matches a function call or
			// declaration.
			if (msResourceTypeAbs.equals("script"))
				msReturn = msResourceName + "(";
			else
				msReturn = msResourceName;
		}
		return msReturn;
	}

	// select text part to highlight
	public String getTextToHighlightForXObjectName(String psXObjectName, String psTextToHighlight)
	{
		String msReturn = "";

		if (mbByComponent || mbByResource || mbByTemplate)
		{
			String sSearchedSubprojectName = "";
			String sLogicalName = "";
			String sSource = "";
			int iSearchedColonPosition = -1;
			// When the object and the searched name share the same project prefix, only the part
			// after the colon is highlighted. For example, "p:x" searched within "p:doc"
			// highlights "x".
			int iSourceColonPosition = psXObjectName.indexOf(':');
			if (iSourceColonPosition > 0) {
			    sSource = psXObjectName.substring(0, iSourceColonPosition);
			}

			int iColonPosition = psTextToHighlight.indexOf(':');
			if (iColonPosition > 0)
			{
				sLogicalName = psTextToHighlight.substring(iColonPosition + 1);
				sSearchedSubprojectName = psTextToHighlight.substring(0, iColonPosition);
			}

			// An object name with no prefix never matches, so the full text is kept.
			if (!sSource.equals("") && sSource.equals(sSearchedSubprojectName))
				msReturn = sLogicalName;
			else
				msReturn = psTextToHighlight;
		}
		else
			msReturn = psTextToHighlight;
		
		return msReturn;
	}
	
	//reset the fit flags and the search start position
	public void initFitsFlags()
	{
		mbFitsText = false;		// text fits the search criteria
		mbFitsName = false;	// "Named" object fits the search criteria
		mbFitsComponent = false;		// component fits the search criteria
		mbFitsResource = false;			// resource fits the search criteria
		mbFitsTemplate = false;			// template fits the search criteria
		miStartSearchTextPos = 0;
	}
	
}
