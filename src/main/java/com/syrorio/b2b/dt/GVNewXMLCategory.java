/*
 * Takes a category name for an XML template and accepts it only when it passes the same file-name
 * check as a new project's name, after surrounding blanks are trimmed.
 */
package com.syrorio.b2b.dt;

/**
 * Asks for the name of a new XML template category.
 */
public class GVNewXMLCategory extends GVFormDialog
{
	protected GVTextField mName = new GVTextField("", 25);

	public GVNewXMLCategory(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVNewXMLCategory.New_XML_Category"));
		addField(GVMessage.getMsg("GVNewProjectDialog.Name"), mName);
		setStandardBehavoir();
		setFocus(mName);
	}

	protected boolean accept()
	{
		// A name such as "a/b", or one of blanks only, goes to refuse with the invalid-name
		// message; " abc " passes, as its trimmed form "abc".
		return GVNewProjectDialog.isValidFileName(getXMLCategory()) ? true : refuse(GVMessage.getMsg("GVNewProjectDialog.Invalid_name"));
	}

	public String getXMLCategory()
	{
		return mName.getText().trim();
	}
}
