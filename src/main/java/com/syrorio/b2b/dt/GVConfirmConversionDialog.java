package com.syrorio.b2b.dt;

import java.io.File;

import javax.swing.JLabel;

/**
 * Asks whether a project file of the old format (.xcp) is converted to a project file (.spf),
 * and the deployment context of the converted project.
 */
public class GVConfirmConversionDialog extends GVFormDialog
{
	protected GVTextField mContext = new GVTextField("", 30);

	public GVConfirmConversionDialog(GVFrame aFrame, File aProjectFile) throws GVException
	{
		super(aFrame, GVMessage.getMsg("GVConfirmConversionDialog.Convert_Project"));
		// A missing file or a directory is refused before any field is built.
		if (!aProjectFile.isFile())
			throw new GVException("dt001929", new Object[] {aProjectFile.getPath()});
		String lsName = aProjectFile.getName();
		// The default context is the file name without its last extension, so "shop.xcp" gives
		// "shop". A name with no dot is kept whole.
		mContext.setText(lsName.substring(0, lsName.lastIndexOf('.') < 0 ? lsName.length() : lsName.lastIndexOf('.')));
		addField(null, new JLabel(new GVMessage("dt001932", new Object[] {aProjectFile.getPath()}).getText()));
		addField(GVMessage.getMsg("GVNewProjectDialog.Deployment_context"), mContext);
		setStandardBehavoir();
	}

	public String getProjectContext()
	{
		return mContext.getText().trim();
	}
}
