package com.syrorio.b2b.xt.wsdl.context;

import com.syrorio.b2b.dt.GVMessage;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

/**
 * Adds a message to the WSDL of the window: its name and one part, which refers to a schema
 * element or type.
 */
public class GVAddMessageDialog extends GVAddWSDLDialog
{
	final JTextField mName = new JTextField(20), mPart = new JTextField(), mReference = new JTextField();
	final JComboBox mKind = new JComboBox(new String[] {"element", "type"});

	public GVAddMessageDialog(JFrame aOwner, JInternalFrame aWindow)
	{
		super(aOwner, aWindow, GVMessage.getMsg("context.GVAddWSDLDialog.AddMessage"));
		addField("context.GVAddWSDLDialog.Name", mName);
		addField("context.GVAddWSDLDialog.Part", mPart);
		addField("context.GVAddWSDLDialog.PartKind", mKind);
		addField("context.GVAddWSDLDialog.Reference", mReference);
	}

	String build(StringBuffer aText)
	{
		if (value(mName).length() == 0)
			return "context.GVAddWSDLDialog.Name";
		// The opening tag is written before the part check; if the Reference label is returned,
		// ok() discards this partial text.
		aText.append('<').append(wsdl("message")).append(attr("name", value(mName))).append('>');
		// The part is optional: with no part name the message stays empty and the reference is
		// ignored.
		if (value(mPart).length() > 0)
		{
			if (value(mReference).length() == 0)
				return "context.GVAddWSDLDialog.Reference";
			// The chosen kind becomes the attribute name, for example element="tns:Order".
			aText.append("\n  <").append(wsdl("part")).append(attr("name", value(mPart))).append(attr(value(mKind), value(mReference))).append("/>");
		}
		aText.append("\n</").append(wsdl("message")).append('>');
		return null;
	}
}
