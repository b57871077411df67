package com.syrorio.b2b.xt.wsdl.context;

import com.syrorio.b2b.dt.GVMessage;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

/**
 * Adds a service to the WSDL of the window, with one SOAP port of a binding at an address.
 */
public class GVAddServiceDialog extends GVAddWSDLDialog
{
	final JTextField mName = new JTextField(20), mPort = new JTextField(), mAddress = new JTextField();
	final JComboBox mBinding = names("binding", false);

	public GVAddServiceDialog(JFrame aOwner, JInternalFrame aWindow)
	{
		super(aOwner, aWindow, GVMessage.getMsg("context.GVAddWSDLDialog.AddService"));
		addField("context.GVAddWSDLDialog.Name", mName);
		addField("context.GVAddWSDLDialog.Port", mPort);
		addField("Binding", mBinding);
		addField("context.GVAddWSDLDialog.Address", mAddress);
	}

	String build(StringBuffer aText)
	{
		// Labels and values alternate in pairs; the label of the first empty value, in field
		// order, is returned.
		String[] lsRequired = {"context.GVAddWSDLDialog.Name", value(mName), "context.GVAddWSDLDialog.Port", value(mPort), "Binding", value(mBinding),
			"context.GVAddWSDLDialog.Address", value(mAddress)};
		for (int i = 0; i < lsRequired.length; i += 2)
			if (lsRequired[i + 1].length() == 0)
				return lsRequired[i];
		// attr escapes the address, but nothing checks that it is a valid URL.
		aText.append('<').append(wsdl("service")).append(attr("name", value(mName))).append(">\n  <").append(wsdl("port"))
			.append(attr("name", value(mPort))).append(attr("binding", value(mBinding))).append(">\n    <").append(qname(SOAP_NS, "address"))
			.append(attr("location", value(mAddress))).append("/>\n  </").append(wsdl("port")).append(">\n</").append(wsdl("service")).append('>');
		return null;
	}
}
