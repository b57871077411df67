package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnComposerComponentExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Executor for a Component activity
 *
 */
public class GNVComposerComponentExecutor extends GNVBaseExecutor {
	private String                              mComponent = null;
	private GNVDefnComposerComponentExecutor mDefn = null;
	
	/**
	 * Construct a new executor using the input definition
	 * which is the "design" of this activity/executor.
	 */
	public GNVComposerComponentExecutor(GNVDefnComposerComponentExecutor composerComponentExecutor) {
		mDefn       = composerComponentExecutor;
		// The component name is cached at construction, but execute reads it from the definition
		// again.
		mComponent = mDefn.getComponentName();
	}
	
	/**
	 * Execute the activity
	 */
	public void execute(IGNVProcess process, IGNVActivity activity, IGNVMessage message) throws GNVProcessException {
		String componentType = mDefn.getComponentType();
		String componentName = mDefn.getComponentName();
		GNVXObjectFactory factory = mDefn.getXObjectFactory();
		
		// Declared outside the try so the finally block can return the component to the cache even
		// when creation or execution fails partway.
		GNVActionComponent component = null;

		try {
			// create and get the component..
			component = (GNVActionComponent)factory.createXObjectByName(componentType, componentName);

			// prepare inputs
			// -- note we're either putting input from the message (takes precedence)
			// -- or the output as result into the component's inputs.
			Element msgPart = null;
			Document doc = null;
			// Each input slot is filled from the message part with the same name. If there is
			// none, the part named after the component's output document is used instead.
			Element[] outputElements = null;
			
			for (int i=0; i<component.getInputDocCount(); i++) {
				String docName = component.getInputDocument(i).getName();
				
				msgPart = message.getPart(docName);
				
				// Not found, then use the outputDoc as result
				if (msgPart == null) {
					// This fallback means one output part can feed every unnamed input, for
					// example when a component's result is passed back into itself.
					msgPart = message.getPart(component.getOutputDocument().getName());
				}
				
				if (msgPart != null) {
					// The part must hold at most one child element, because a DOM document can
					// have only one root element.
					outputElements = GNVBase.getSubElements(msgPart);

					// The output message part must be a document element node.
					// A more encompssing way, allow just multiple and use those?
					if (outputElements.length > 1) {
						Object[] args = {
							docName, componentName }
						;
						// The error arguments are the input document name and the component name,
						// in that order.
						throw new GNVProcessException("rtPROCESS016001", args);
					}

					// setup a dummy document..
					doc = GNVXMLFactory.createDocument();
					// A part with no child elements gives an empty document with no root.
					if (outputElements.length == 1) {
						doc.appendChild(GNVXMLFactory.importNode(doc, outputElements[0], true));
					}

					component.setInputDoc(i, doc);
				}
				else {
					// No matching message part: give the component an empty document
					doc = GNVXMLFactory.createDocument();
					// The created element is never appended, so this document also has no root
					// element.
					doc.createElement(docName);
					component.setInputDoc(i, doc);
				}
			}
			
			// ..and execute it.	
			component.execute();
			
			// TODO: should we check the return code here?

			// prepare outputs
			if (!isInterrupted()) {
				// Output is built only if no interrupt arrived while the component ran.
				GNVMessage retMessage = new GNVMessage(process.getId(), "", 1);
				
				Element msg = null;
				for (int i=0; i<component.getOutputDocCount(); i++) {
					msg = component.getOutputDocument(i).getDocument().getDocumentElement();
					
					// Note the name of the message part that outputs use is the
					// same as the document NAME - not the document type,
					// since the outputs may not be the same or even have the same type.
					// The parallel on the input side is interesting:
					//  a doc with outType=T-1 might have name=D; the second input doc
					//  might be mere bytes (DOM-less) and have no tupe, therefore
					//  would only be accessable via doc name=E.
					String docName = component.getOutputDocument(i).getName();
					
					// Output documents without a root element are left out, so the message may
					// have fewer parts than getOutputDocCount.
					if (msg != null) {
						retMessage.setPart(docName, msg);
					}
				}

				// Checked again because an interrupt may arrive while the parts are copied. If it
				// does, the engine never receives the return.
				if (!isInterrupted()) {
					IGNVEngine engine = GNVEngineFactory.getEngine();
					engine.activityReturn(process.getId(), activity.getName(), retMessage);
				}
			}
		}
		catch (GNVException e) {
			// Only GNVException is wrapped. Runtime exceptions propagate, and the finally block
			// still runs.
			throw new GNVProcessException("rtPROCESS016000", e);
		}
		finally {
			// return back to cache..
			if (GNVXObjectFactory.isRuntime()
				&& (component != null)) {
				// Caching happens only in runtime mode. A component created and then failed is
				// still cached.
				GNVXObjectFactory.addToComponentCache(component);
			}
		}
	}
}
