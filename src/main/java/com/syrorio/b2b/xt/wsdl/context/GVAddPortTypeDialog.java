package com.syrorio.b2b.xt.wsdl.context;

import com.syrorio.b2b.dt.GVMessage;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

/**
 * Adds a port type to the WSDL of the window, with one operation taking an input message and,
 * if one is chosen, giving an output message.
 */
public class GVAddPortTypeDialog extends GVAddWSDLDialog
{
	final JTextField mName = new JTextField(20), mOperation = new JTextField();
	/**
	 * Only the output list starts with an empty entry, so no output is the default; an input
	 * message is preselected when any exist.
	 */
	final JComboBox mInput = names("message", false), mOutput = names("message", true);

	public GVAddPortTypeDialog(JFrame aOwner, JInternalFrame aWindow)
	{
		super(aOwner, aWindow, GVMessage.getMsg("context.GVAddWSDLDialog.AddPortType"));
		addField("context.GVAddWSDLDialog.Name", mName);
		addField("Operation", mOperation);
		addField("context.GVAddWSDLDialog.Input", mInput);
		addField("context.GVAddWSDLDialog.Output", mOutput);
	}

	String build(StringBuffer aText)
	{
		if (value(mName).length() == 0)
			return "context.GVAddWSDLDialog.Name";
		// "Operation" is used as its own label key, matching its addField call.
		if (value(mOperation).length() == 0)
			return "Operation";
		if (value(mInput).length() == 0)
			return "context.GVAddWSDLDialog.Input";
		aText.append('<').append(wsdl("portType")).append(attr("name", value(mName))).append(">\n  <").append(wsdl("operation"))
			.append(attr("name", value(mOperation))).append(">\n    <").append(wsdl("input")).append(attr("message", value(mInput))).append("/>");
		// An empty output gives a one-way operation that has only an input.
		if (value(mOutput).length() > 0)
			aText.append("\n    <").append(wsdl("output")).append(attr("message", value(mOutput))).append("/>");
		aText.append("\n  </").append(wsdl("operation")).append(">\n</").append(wsdl("portType")).append('>');
		return null;
	}
}
