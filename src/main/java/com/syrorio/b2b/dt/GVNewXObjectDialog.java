package com.syrorio.b2b.dt;

/**
 * Asks for the type of a new xObject; the xObject is then named, made and opened.
 */
public class GVNewXObjectDialog extends GVFormDialog
{
	protected GVComboBox mType = new GVComboBox();

	public GVNewXObjectDialog(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVNewXObjectDialog.New_xObject"));
		String[] lsTypes = GVXObjectFactory.getXObjectDisplayNameList(null);
		// xmldoc is not offered as a type here.
		for (int i = 0; i < lsTypes.length; i++)
			if (!lsTypes[i].equals("xmldoc"))
				mType.addItem(lsTypes[i]);
		addField(GVMessage.getMsg("GVOpenComponent.Type"), mType);
		setStandardBehavoir();
	}

	protected boolean accept()
	{
		// With no types there is no selection; the dialog stays open and shows no message.
		if (mType.getSelectedItem() == null)
			return false;
		// Hidden before the xObject is made, so this dialog is off screen while the xObject is
		// named and opened.
		setVisible(false);
		GVXObjectFactory.createNewGemComponent(getFrame(), (String) mType.getSelectedItem());
		return true;
	}
}
