/*
 * Collects what an import into the project needs: a file path with a Browse button, the xObject
 * type, the category, the name and the description. The category list is enabled only while the
 * selected type is "xmldoc", and an empty name is filled from the file's name when the path field
 * fires an action or loses the focus. accept() keeps the dialog open until the file exists, the
 * name is valid and, for xmldoc, a category is chosen; the caller then reads the getters and opens
 * the file through getInputStream().
 */
package com.syrorio.b2b.dt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Asks for a file to import into the project as an xObject: its type, name and description,
 * and for an XML template (type xmldoc) its category.
 */
public class GVImportComponent extends GVFormDialog
{
	protected GVComboBox mType = new GVComboBox();
	protected GVComboBox mCategory = new GVComboBox();
	protected GVTextField mName = new GVTextField("", 30);
	protected GVTextField mDescription = new GVTextField("", 30);
	protected GVTextField mFile;

	public GVImportComponent(GVFrame aFrame, String asComponentTypeName, boolean abProject)
	{
		super(aFrame, GVMessage.getMsg("GVImportComponent.Import_xObject"));
		String[] lsTypes = GVXObjectFactory.getXObjectDisplayNameList(null);
		for (int i = 0; i < lsTypes.length; i++)
			mType.addItem(lsTypes[i]);
		if (asComponentTypeName != null)
			mType.setSelectedItem(asComponentTypeName);
		GVXObjectFactory.addXMLCatsToComboBox(mCategory, aFrame.getGNVXObjectFactory(), true, false, false);
		mType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mCategory.setEnabled(isImportXMLComponent());
			}
		});
		// Sets the first enabled state here, since the listener only sees later changes, not the
		// selection made above.
		mCategory.setEnabled(isImportXMLComponent());
		// The file row is added first, so the rows read file, type, category, name and
		// description.
		mFile = addFileField(GVMessage.getMsg("GVImportComponent.File"), false);
		addField(GVMessage.getMsg("GVOpenComponent.Type"), mType);
		addField(GVMessage.getMsg("GVImportComponent.Category"), mCategory);
		addField(GVMessage.getMsg("GVNewProjectDialog.Name"), mName);
		addField(GVMessage.getMsg("GVImportComponent.Description"), mDescription);
		mFile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				takeName();
			}
		});
		mFile.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent e)
			{
				takeName();
			}
		});
		setStandardBehavoir();
	}

	/** An empty name is taken from the file's name. */
	private void takeName()
	{
		String lsFile = new File(getFileName()).getName();
		// Only an empty name is replaced. The name is cut at the first dot, so "orders.v2.xml"
		// gives "orders"; a name starting with a dot, such as ".profile", has its dot at index 0
		// and is kept whole.
		if (mName.getText().trim().length() == 0 && lsFile.length() > 0)
			mName.setText(lsFile.indexOf('.') > 0 ? lsFile.substring(0, lsFile.indexOf('.')) : lsFile);
	}

	protected boolean accept()
	{
		// Runs again so the name is filled even when neither the path field's action nor its focus
		// loss has happened yet.
		takeName();
		if (!new File(getFileName()).isFile())
			return refuse(GVMessage.getMsg("GVImportComponent.No_file"));
		if (!GVNewProjectDialog.isValidFileName(getComponentName()))
			return refuse(GVMessage.getMsg("GVNewProjectDialog.Invalid_name"));
		// The selected category is null when the category list has nothing selected, for instance
		// when it is empty.
		if (isImportXMLComponent() && getCategoryName() == null)
			return refuse(GVMessage.getMsg("GVImportComponent.No_category"));
		return true;
	}

	public boolean isImportXMLComponent()
	{
		// Compares the displayed type name; a null selection gives false.
		return "xmldoc".equals(mType.getSelectedItem());
	}

	public String getComponentTypeName()
	{
		return (String) mType.getSelectedItem();
	}

	public String getCategoryName()
	{
		return (String) mCategory.getSelectedItem();
	}

	public String getComponentName()
	{
		return mName.getText().trim();
	}

	public String getDescription()
	{
		return mDescription.getText().trim();
	}

	public String getFileName()
	{
		return mFile.getText().trim();
	}

	public InputStream getInputStream() throws IOException
	{
		// Each call opens a new stream that the caller must close; a path that no longer names a
		// readable file throws FileNotFoundException.
		return new FileInputStream(getFileName());
	}
}
