package com.syrorio.b2b.dt.schema;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.dt.GVSchemaWSDLTemplateCreatorTest;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Templates made from a schema: the sample of the chosen root is saved as a template of the category. Needs a display. */
public class GVSchemaCreateTemplatesTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void schemaWithoutDocumentationGivesATemplate() throws Exception
	{
		DesignerProject p = new DesignerProject(tmp.getRoot());
		GVSchemaCreateTemplates d = new GVSchemaCreateTemplates(GVSchemaWSDLTemplateCreatorTest.frame(p.factory),
			(GNVSchemaResource) p.factory.createXObjectByName("schema", "Orders"));
		d.mCategory.setSelectedItem("Orders");
		StringBuilder shown = new StringBuilder();
		// The OK action shows a modal message and does not return until it closes. A Swing timer
		// still fires during the modal loop, records the message and hides the dialog so the
		// action can return.
		Timer t = new Timer(200, e ->
		{
			for (Window w : Window.getWindows())
				if (w != d && w instanceof JDialog && w.isShowing())
				{
					// The message dialog's content pane must hold the option pane as its first
					// component.
					shown.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.setVisible(false);
				}
		});
		t.start();
		d.mOK_actionPerformed(null);
		t.stop();
		// Exactly one message was shown, and it reports success.
		assertEquals("XML template created.", shown.toString());
		// The template is named after the chosen root, "order", and its default input is
		// order.xml.
		assertEquals("order.xml", ((GNVXMLDocComponent) p.factory.createXMLDocObject("Orders", "order")).getDefaultInput());
	}
}
