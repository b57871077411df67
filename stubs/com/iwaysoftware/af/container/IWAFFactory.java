/*
 * Stand-in for iWay's com.iwaysoftware.af.container.IWAFFactory (iWay can't be had): the shared
 * factory of DOM-backed documents and of loggers with levels 0 (fatal) to 4 (debug).
 */
package com.iwaysoftware.af.container;

import com.ibi.common.IDocument;
import com.ibi.common.ILogger;
import com.ibi.common.INode;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class IWAFFactory implements IFactory
{
    public static final IWAFFactory INSTANCE = new IWAFFactory();

    public IDocument buildDocument() { return new Doc(); }

    public ILogger buildLogger(PrintWriter out) { return new Logger(out, null); }

    public void setLoggerLevel(ILogger logger, int level) { ((Logger) logger).level[0] = level; }

    public ILogger buildLoggerDecorator(ILogger logger, String name)
    {
        Logger l = (Logger) logger;
        Logger d = new Logger(l.out, name);
        d.level = l.level;
        return d;
    }

    private static class Logger implements ILogger
    {
        final PrintWriter out;
        final String name;
        int[] level = { 2 };

        Logger(PrintWriter out, String name)
        {
            this.out = out;
            this.name = name;
        }

        public void debug(String message) { log(4, "DEBUG", message); }
        public void info(String message) { log(3, "INFO", message); }

        private void log(int at, String label, String message)
        {
            if (level[0] >= at)
                out.println(label + (name == null ? "" : " [" + name + "]") + ": " + message);
        }
    }

    private static class Doc implements IDocument
    {
        private org.w3c.dom.Document doc;

        public INode getRootTree() { return doc == null ? null : new DomNode(doc.getDocumentElement()); }

        public String getRootXML() { return doc == null ? null : DomNode.xml(doc.getDocumentElement()); }

        public void setRootXML(String xml)
        {
            try
            {
                doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("Not XML: " + e.getMessage(), e);
            }
        }
    }

    private static class DomNode implements INode
    {
        private final Element e;

        DomNode(Element e) { this.e = e; }

        public INode findChildByName(String name)
        {
            List l = getAllChildren(name);
            return l.isEmpty() ? null : (INode) l.get(0);
        }

        public List getAllChildren(String name)
        {
            List l = new ArrayList();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && n.getNodeName().equals(name))
                    l.add(new DomNode((Element) n));
            return l;
        }

        public String getAttribute(String name) { return e.hasAttribute(name) ? e.getAttribute(name) : null; }

        public void setAttribute(String name, String value) { e.setAttribute(name, value); }

        public String getValue() { return e.getTextContent(); }

        public void replace(INode node)
        {
            e.getParentNode().replaceChild(e.getOwnerDocument().importNode(((DomNode) node).e, true), e);
        }

        static String xml(Element e)
        {
            try
            {
                StringWriter w = new StringWriter();
                javax.xml.transform.Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                t.transform(new DOMSource(e), new StreamResult(w));
                return w.toString();
            }
            catch (Exception x)
            {
                throw new IllegalStateException(x);
            }
        }
    }
}
