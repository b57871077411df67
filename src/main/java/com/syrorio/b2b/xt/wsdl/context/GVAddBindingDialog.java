package com.syrorio.b2b.xt.wsdl.context;

import com.syrorio.b2b.dt.GVMessage;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Adds a SOAP over HTTP binding of a port type to the WSDL of the window: each operation of the
 * port type gets its SOAP action (the operation's name) and literal bodies for its input and
 * output; an rpc binding puts them in the target namespace.
 */
public class GVAddBindingDialog extends GVAddWSDLDialog
{
	final JTextField mName = new JTextField(20);
	/**
	 * The port type list has no empty entry, so the first port type, if any, is preselected.
	 */
	final JComboBox mPortType = names("portType", false), mStyle = new JComboBox(new String[] {"document", "rpc"});

	public GVAddBindingDialog(JFrame aOwner, JInternalFrame aWindow)
	{
		super(aOwner, aWindow, GVMessage.getMsg("context.GVAddWSDLDialog.AddBinding"));
		addField("context.GVAddWSDLDialog.Name", mName);
		addField("context.GVAddWSDLDialog.PortType", mPortType);
		addField("context.GVAddWSDLDialog.Style", mStyle);
	}

	String build(StringBuffer aText)
	{
		if (value(mName).length() == 0)
			return "context.GVAddWSDLDialog.Name";
		String lsPortType = value(mPortType);
		if (lsPortType.length() == 0)
			return "context.GVAddWSDLDialog.PortType";
		// One body element is shared by every input and output; with the rpc style it also carries
		// the target namespace.
		String lsBody = "<" + qname(SOAP_NS, "body") + attr("use", "literal")
			+ (value(mStyle).equals("rpc") ? attr("namespace", mDefs.getAttribute("targetNamespace")) : "") + "/>";
		aText.append('<').append(wsdl("binding")).append(attr("name", value(mName))).append(attr("type", lsPortType)).append(">\n  <")
			.append(qname(SOAP_NS, "binding")).append(attr("style", value(mStyle))).append(attr("transport", "http://schemas.xmlsoap.org/soap/http"))
			.append("/>");
		// A port type is matched by its local name only: "tns:Quote" matches name="Quote" whatever
		// the prefix. A typed name with no match yields a binding without operations.
		for (Node p = mDefs.getFirstChild(); p != null; p = p.getNextSibling())
			if (isWSDL(p, "portType") && lsPortType.substring(lsPortType.indexOf(':') + 1).equals(((Element) p).getAttribute("name")))
				for (Node o = p.getFirstChild(); o != null; o = o.getNextSibling())
					if (isWSDL(o, "operation"))
					{
						// The soapAction is the operation's bare name.
						String lsOperation = ((Element) o).getAttribute("name");
						aText.append("\n  <").append(wsdl("operation")).append(attr("name", lsOperation)).append(">\n    <").append(qname(SOAP_NS, "operation"))
							.append(attr("soapAction", lsOperation)).append("/>");
						// Only input and output children get a body; any other child of the
						// operation is skipped.
						for (Node io = o.getFirstChild(); io != null; io = io.getNextSibling())
							if (isWSDL(io, "input") || isWSDL(io, "output"))
								aText.append("\n    <").append(wsdl(io.getLocalName())).append('>').append(lsBody).append("</").append(wsdl(io.getLocalName())).append('>');
						aText.append("\n  </").append(wsdl("operation")).append('>');
					}
		aText.append("\n</").append(wsdl("binding")).append('>');
		return null;
	}
}
