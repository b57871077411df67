/*
 * Wraps one DOM element so Rhino scripts can read and rewrite XML through it. Script calls arrive
 * as names: mapNameToId turns each name into a numeric id, execMethod switches on that id to the
 * DOM-style methods at the end, and getIdName maps ids back to names for the prototype that init
 * installs. Child access by name or by sibling index goes through getElement(String), which finds
 * the child or creates it, and caches its wrapper in mCacheValue. setValue and setValueAdvanced
 * rebuild the content as text, CDATA or copied children, clearing that cache when they swap
 * children; the aggregate methods fold the values of same-named elements.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.UniqueTag;
import org.mozilla.javascript.Wrapper;
import com.syrorio.b2b.rt.GNVAggregateValue;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVRuntimeException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.IGNVJSAggregate;
import com.syrorio.b2b.rt.js.IGNVJSElement;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.print.Util;
import org.apache.xerces.dom.DocumentImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Element layer over GNVRhinoNode, adding prototype ids 41 to 61; names, ids and method calls it
 * does not recognise fall through to the superclass in mapNameToId, getIdName and execMethod.
 */
public class GNVRhinoElement extends GNVRhinoNode implements IGNVJSElement, IGNVJSAggregate {

    // data members
    private transient Exception lastError = null;
    private transient int miAggrType = -1;
    /**
     * The wrapped DOM element; every DOM-style method below delegates to it. setElement swaps it
     * without clearing mCacheValue, so names looked up earlier keep returning wrappers for the
     * previous element's nodes.
     */
    private Element mElement = null;
    /**
     * Maps a lookup name (a tag name or a numeric sibling index as text) to the wrapper returned
     * for it. Entries are never removed except by the clears in setValue and setValueAdvanced.
     */
    private Hashtable mCacheValue = new Hashtable();
    /**
     * Script-visible index, read and written through getIndex/setIndex and the index property; it
     * starts at 0, and nothing in this class derives it from the element's position among its
     * siblings.
     */
    private int miIndex;

    // set from the DOM_DOT_SYNTAX configuration
    public static boolean mbFESIDotSyntaxForExpr = false;

    // Prototype Constants
    private static final int Id_setvalue = 41,
            Id_getindex = 42,
            Id_setindex = 43,
            Id_setvalueadvanced = 44,
            Id_constructor = 45,
            Id_gettagname = 46,
            Id_getattribute = 47,
            Id_setattribute = 48,
            Id_removeattribute = 49,
            Id_getattributenode = 50,
            Id_setattributenode = 51,
            Id_removeattributenode = 52,
            Id_getelementsbytagname = 53,
            Id_getattributens = 54,
            Id_setattributens = 55,
            Id_removeattributens = 56,
            Id_getattributenodens = 57,
            Id_setattributenodens = 58,
            Id_getelementsbytagnamens = 59,
            Id_hasattribute = 60,
            Id_hasattributens = 61,
            MAX_ELEM_PROTOTYPE_ID = 61;

    // Instance Constants
    private static final int ConstructorId_fromCharCode = -1,
            Id_length = 1,
            MAX_ELEM_INSTANCE_ID = 61;

    // constructor
    public GNVRhinoElement(Scriptable scope, Element elem) throws GNVException {
        // Passes this class itself as the registered class; subclasses call the three-argument
        // form with their own class.
        this(scope, elem, GNVRhinoElement.class);
    }

    public GNVRhinoElement(Scriptable scope, Element elem, Class clazz) throws GNVException {
        super(scope, elem, clazz);
        // Raises the id range to MAX_ELEM_PROTOTYPE_ID so the element ids 41 to 61 are covered;
        // the private prototype constructor does the same.
        setMaxId(MAX_ELEM_PROTOTYPE_ID);
        mElement = elem;
        miIndex = 0;
    }

    // utility methods

    public String toDetailString() {
        // Debug form: the runtime class name followed by the element's string value from toString.
        return "ES:[Object: builtin " + getClass().getName() + ":" + toString() + "]";
    }

    public String getClassName() {
        // Name Rhino reports as the JavaScript class of these objects, whatever the element's tag
        // or the Java subclass.
        return "Element";
    }

    public Object getLastError() throws GNVException {
        // Null when no error is held; otherwise the exception is turned into a script value by
        // GNVRhinoWrapper.normalizeValue.
        if (lastError == null) {
            return null;
        }
        return GNVRhinoWrapper.normalizeValue(lastError, mScope);
    }

    // private methods

    private Object lookupElementFromLocalCache(String name) throws GNVException {
        // Resolves a dotted name to a child wrapper. A cached wrapper for the same text wins; a
        // name beginning with a digit is read as an index among the parent's nodes named like this
        // element; anything else is searched for below this element. Every exception, including a
        // found node that fails the cast to Element, is wrapped as GNVException rt008201 with the
        // name and this element's node name.
        try {
            Object elem = mCacheValue.get(name);
            if (elem != null) {
                return elem;
            }
            // Only the first character is tested, so "2x" enters the numeric branch, fails
            // parseInt and continues as a name search; an empty name skips the branch.
            boolean isNumeric = false;
            if (name.length() > 0) {
                char ch = name.charAt(0);
                if (ch >= '0' && ch <= '9') {
                    isNumeric = true;
                }
            }
            if (isNumeric) {
                try {
                    int index = Integer.parseInt(name);
                    Node parent = mElement.getParentNode();
                    // grab the sibling elements of the same name
                    Vector childArray = new Vector();
                    // GNVXMLDocument.getChildNodes fills childArray with the parent's nodes named
                    // like this element, and the parsed index picks from that list.
                    GNVXMLDocument.getChildNodes(parent, mElement.getNodeName(), childArray);
                    Element realElem = null;
                    // An out-of-range index appends exactly one new sibling with this element's
                    // name, whatever the gap: with two such siblings, name "5" appends a single
                    // element and caches it under "5".
                    if (childArray.size() > index) {
                        realElem = (Element) childArray.elementAt(index);
                    } else {
                        realElem = mElement.getOwnerDocument().createElement(mElement.getNodeName());
                        parent.appendChild(realElem);
                    }
                    if (realElem != null) {
                        GNVRhinoElement element = new GNVRhinoElement(mScope, realElem);
                        // Cached under the text exactly as given, so "1" and "01" get separate
                        // wrappers even though both parse to index 1.
                        mCacheValue.put(name, element);
                        return element;
                    }
                    return null;
                } catch (NumberFormatException nfe) {
                    // not an integer so drop to the code below
                }
            }
            Node childNode = null;
            // Non-numeric names, and digit-led names that are not integers, are searched for below
            // this element by GNVXMLDocument.findDescendentNode; a miss returns null so getElement
            // can create the child.
            childNode = GNVXMLDocument.findDescendentNode(mElement, name);
            if (childNode != null) {
                Element realElem = (Element) childNode;
                GNVRhinoElement element = new GNVRhinoElement(mScope, realElem);
                mCacheValue.put(name, element);
                return element;
            }
            return null;
        } catch (Exception ex) {
            Object args[] = { name, this.getElement().getNodeName() };
            throw new GNVException("rt008201", args, ex);
        }
    }

    /**
     * Appends a new element named name as the last child of this element and caches its wrapper
     * under that name, so the next lookup hits the cache. Any failure, such as a name the DOM
     * rejects as an invalid XML name, is wrapped as GNVException rt008202.
     */
    private Object createDOMElement(String name) throws GNVException {
        try {
            Object elem = null;
            Element realElem = mElement.getOwnerDocument().createElement(name);
            mElement.appendChild(realElem);
            GNVRhinoElement ret = new GNVRhinoElement(mScope, realElem);
            mCacheValue.put(name, ret);
            return ret;
        } catch (Exception ex) {
            Object args[] = { name, this.getElement().getNodeName() };
            throw new GNVException("rt008202", args, ex);
        }
    }

    /**
     * Reading through a name never yields null: a name that neither the cache nor the DOM resolves
     * is created as a new child, so reading a missing element adds it to the document. An
     * out-of-range numeric name has already been created as a sibling inside the lookup.
     */
    public Object getElement(String name) throws GNVException {
        Object elem = null;
        elem = lookupElementFromLocalCache(name);
        if (elem == null) {
            elem = createDOMElement(name);
        }
        return elem;
    }

    public int countOfElement(String matchingName) {
        // getElementsByTagName searches all descendants, not just direct children, so matches at
        // any depth are counted, and "*" counts every descendant element.
        return mElement.getElementsByTagName(matchingName).getLength();
    }

    public boolean exists(String matchingName) {
        // Built on countOfElement, so a match anywhere below this element counts as existing.
        return (countOfElement(matchingName) != 0);
    }

    public Element getParent() {
        // For the document element the parent is the Document, so this cast throws
        // ClassCastException; a detached element gives null.
        return (Element) mElement.getParentNode();
    }

    public void setText(String text) {
        // Writes into the first child whatever its type: if that child is an element, DOM defines
        // its node value as null and setting it has no effect, and any further children stay as
        // they are. Only a childless element gets a new text node.
        if (mElement.getFirstChild() == null) {
            mElement.appendChild(mElement.getOwnerDocument().createTextNode(text));
        } else {
            mElement.getFirstChild().setNodeValue(text);
        }
    }

    // instance public method
    public String toString() {
        // String value as computed by GNVXMLDocument.getNodeStringValue; toNumber parses this same
        // text.
        return GNVXMLDocument.getNodeStringValue(mElement);
    }

    public double toNumber() {
        // Blank or whitespace-only text gives 0, and text Double.valueOf cannot parse stays NaN: "
        // " gives 0, " 12.5 " gives 12.5 and "12,5" gives NaN.
        String str = toString();
        double ret = Double.NaN;
        if (str.trim().length() == 0) {
            ret = 0;
        } else {
            try {
                ret = Double.valueOf(str).doubleValue();
            } catch (NumberFormatException nfe) {
            }
        }
        return ret;
    }

    public Element getElement() {
        return mElement;
    }

    public void setElement(Element elem) {
        mElement = elem;
    }

    public Object getObject() {
        return getElement();
    }

    /**
     * Assigns a script value to the element. An Element, or a node list whose first item is an
     * Element, replaces this element's children with imported copies of its children; any other
     * input is reduced to a string and stored as text or CDATA. A null argument leaves the element
     * untouched, while a non-element node whose node value is null clears the text.
     */
    public void setValue(Object elem) throws GNVException {
        if (elem == null) {
            return;
        }
        Element element = null;
        Object value = elem;
        if (elem instanceof Element) {
            element = (Element) elem;
        } else if (elem instanceof Node) {
            value = ((Node) elem).getNodeValue();
        } else if (elem instanceof NodeList) {
            NodeList list = (NodeList) elem;
            if (list.getLength() >= 1) {
                Node node = list.item(0);
                if (node instanceof Element) {
                    element = (Element) node;
                } else {
                    value = node.getNodeValue();
                }
            } else {
                // An empty list clears the element by turning into the empty string.
                value = "";
            }
        } else if (elem instanceof GNVXMLResource) {
            GNVXMLResource xmlres = (GNVXMLResource) elem;
            // A resource is serialized to XML text and then takes the string path, so its markup
            // goes through the CDATA rule below and is not parsed into child nodes.
            value = GNVRhinoNode.getXMLString(xmlres.getXMLDocument().getDocument());
        }
        if (element != null) {
            // the children are replaced, so the cached wrappers are stale
            mCacheValue.clear();

            // remove all current children
            if (getElement().hasChildNodes()) {
                NodeList children = getElement().getChildNodes();
                // collect first, the NodeList is live
                Vector remove = new Vector();
                for (int i = 0; i < children.getLength(); i++) {
                    remove.addElement(children.item(i));
                }
                for (int i = 0; i < remove.size(); i++) {
                    getElement().removeChild((Node) remove.elementAt(i));
                }
            }

            // copy new children
            boolean hasElement = false;
            // Each child is passed through GNVXMLFactory.importNode against this element's owner
            // document with deep set to true, and the results are appended in source order.
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // the attributes are only copied over if there is an
                // element child
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    hasElement = true;
                }
                // deep import
                getElement().appendChild(
                        GNVXMLFactory.importNode(getElement().getOwnerDocument(), children.item(i), true));
            }

            // Attributes are swapped only when the source had at least one element child; a
            // text-only source such as <a x="1">5</a> changes the content and keeps this element's
            // attributes.
            if (hasElement == true) {
                // remove all current attributes
                NamedNodeMap attrs = getElement().getAttributes();
                if (attrs != null) {
                    // Snapshot of the attributes first, because the NamedNodeMap is live and
                    // shrinks with each removal.
                    Vector removeAttrs = new Vector();
                    for (int i = 0; i < attrs.getLength(); i++) {
                        removeAttrs.addElement(attrs.item(i));
                    }
                    Attr attr = null;
                    for (int i = 0; i < removeAttrs.size(); i++) {
                        attr = (Attr) removeAttrs.elementAt(i);
                        try {
                            getElement().removeAttributeNode(attr);
                        } catch (Exception ex) {
                            Object args[] = { attr.getNodeName(), this.getElement().getNodeName() };
                            // A failed removal ends the call with rt008203, after the children
                            // have already been replaced.
                            throw new GNVException("rt008203", args, ex);
                        }
                    }
                }

                // copy new attributes
                attrs = element.getAttributes();
                if (attrs != null) {
                    Attr attr = null;
                    for (int i = 0; i < attrs.getLength(); i++) {
                        attr = (Attr) attrs.item(i);
                        // Each source attribute is imported shallowly and attached through
                        // GNVXMLFactory.setAttr, not copied by name and value.
                        Attr attrImport = (Attr) GNVXMLFactory.importNode(getElement().getOwnerDocument(), attr, false);
                        GNVXMLFactory.setAttr(getElement(), attrImport);
                    }
                }
            }
        } else {
            if (value == null) {
                // Reached for a node or list item whose node value is null; the element's string
                // value becomes empty.
                GNVXMLDocument.setNodeStringValue(getElement(), "");
            } else {
                String strVal = null;
                if (value instanceof Double) {
                    // Script numbers arrive as Double and are turned into a script value by
                    // GNVRhinoWrapper.normalizeValue before being printed.
                    strVal = GNVRhinoWrapper.normalizeValue(value, mScope).toString();
                }
                // check if the value is a JS object
                // that has toString defined
                else if (value instanceof IdScriptable) {
                    Object toStrProperty = null;
                    try {
                        // A failure while reading toString is ignored and leaves the property
                        // null, which leads to the Java toString below.
                        toStrProperty = ScriptableObject.getProperty((Scriptable) value, "toString");
                    } catch (Exception e) {
                    }
                    if (toStrProperty instanceof IdFunction) {
                        IdFunction fn = (IdFunction) toStrProperty;
                        try {
                            Context ctx = Context.getCurrentContext();
                            Object thisObj = (Scriptable) value;
                            // Calls the script's own toString with the value as this and no
                            // arguments; any exception, not only a script error, falls back to the
                            // Java string.
                            Object resultObj = fn.call(ctx, mScope, (Scriptable) thisObj, null);
                            strVal = resultObj.toString();
                        } catch (Exception ex) {
                            // any error on call,
                            // just use the plain string
                            strVal = value.toString();
                        }
                    } else {
                        // no toString defined
                        // just use the plain string
                        strVal = value.toString();
                    }
                } else {
                    strVal = value.toString();
                }
                // values holding markup go into a CDATA section
                if (strVal != null) {
                    // Plain text unless the string holds markup: "a<b" goes to CDATA, while
                    // "hello" and "x]]>y<" stay text, the latter because a CDATA section cannot
                    // contain ]]>.
                    if (strVal.indexOf("]]>") != -1 || (strVal.indexOf("<") == -1 && strVal.indexOf(">") == -1)) {
                        GNVXMLDocument.setNodeStringValue(getElement(), strVal);
                    } else {
                        this.setCDataValue(strVal);
                    }
                }
            }
        }
    }

    /**
     * Configurable form of setValue. copyChildren true replaces the children, false copies only
     * the source's string value. copyAttrs 0 strips attributes from the copied descendants, 1
     * always replaces this element's attributes with the source's, 2 replaces them only when the
     * source has an element child; in the string-copy path only 1 acts. cdataExpression 0 keeps
     * the setValue text/CDATA rule, 1 forces text, 2 forces CDATA, and for element sources any
     * nonzero value also runs populateCDATASection over the result.
     */
    public void setValueAdvanced(Object elem, String subStyle, boolean copyChildren, int copyAttrs, int cdataExpression)
            throws GNVException {
        if (elem == null) {
            return;
        }
        Element element = null;
        Object value = elem;
        if (elem instanceof Element) {
            element = (Element) elem;
        } else if (elem instanceof Node) {
            value = ((Node) elem).getNodeValue();
        } else if (elem instanceof NodeList) {
            NodeList list = (NodeList) elem;
            if (list.getLength() >= 1) {
                Node node = list.item(0);
                if (node instanceof Element) {
                    element = (Element) node;
                } else {
                    value = node.getNodeValue();
                }
            } else {
                // Unlike setValue, an empty list takes subStyle when one is given; there is also
                // no GNVXMLResource case, so a resource reaches its toString below.
                if (subStyle != null) {
                    value = (String) subStyle;
                } else {
                    value = "";
                }
            }
        }
        if (element != null) {
            if (copyChildren) {
                // the children are replaced, so the cached wrappers are stale
                mCacheValue.clear();
                // remove all current children
                if (getElement().hasChildNodes()) {
                    NodeList children = getElement().getChildNodes();
                    // collect first, the NodeList is live
                    Vector remove = new Vector();
                    for (int i = 0; i < children.getLength(); i++) {
                        remove.addElement(children.item(i));
                    }
                    for (int i = 0; i < remove.size(); i++) {
                        getElement().removeChild((Node) remove.elementAt(i));
                    }
                }

                // Add new children to the element

                boolean hasElement = false;
                NodeList children = element.getChildNodes();

                for (int i = 0; i < children.getLength(); i++) {
                    // Import the current child, doing a deep
                    // import of all of its descendants
                    Node importChild =
                            GNVXMLFactory.importNode(getElement().getOwnerDocument(), children.item(i), true);

                    // If the child is an Element, remove attributes if necessary
                    if (importChild.getNodeType() == Node.ELEMENT_NODE) {
                        // Mode 2 only records that an element child exists; the attribute swap
                        // runs after the loop.
                        if (copyAttrs == 2) {
                            hasElement = true;
                        }
                        if (copyAttrs == 0) {
                            // Remove attributes from the imported child and its
                            // descendants
                            removeAttributesFromNodeAndDescendants((Element) importChild);
                        }
                    }

                    // Import the child. Deep import is necessary
                    // in order to retrieve it's TextNode children containing
                    // the CDATA expressions.
                    getElement().appendChild(
                            GNVXMLFactory.importNode(getElement().getOwnerDocument(), importChild, true));
                }

                // Mode 1 swaps attributes unconditionally and mode 2 only if an element child was
                // seen; mode 0 and any other value leave this element's attributes as they were.
                if (copyAttrs == 1 || hasElement == true) { // mode 2 copies the attrs only if there are elements
                    // remove all current attributes
                    NamedNodeMap attrs = getElement().getAttributes();
                    if (attrs != null) {
                        Vector removeAttrs = new Vector();
                        for (int i = 0; i < attrs.getLength(); i++) {
                            removeAttrs.addElement(attrs.item(i));
                        }
                        Attr attr = null;
                        for (int i = 0; i < removeAttrs.size(); i++) {
                            attr = (Attr) removeAttrs.elementAt(i);
                            try {
                                getElement().removeAttributeNode(attr);
                            } catch (Exception ex) {
                                Object args[] = { attr.getNodeName(), this.getElement().getNodeName() };
                                throw new GNVException("rt008103", args, ex);
                            }
                        }
                    }

                    // copy new attributes
                    attrs = element.getAttributes();
                    if (attrs != null) {
                        Attr attr = null;
                        for (int i = 0; i < attrs.getLength(); i++) {
                            attr = (Attr) attrs.item(i);
                            // Copied by qualified name and value through setAttribute, so unlike
                            // setValue no Attr node is imported and the attributes get no
                            // namespace URI.
                            getElement().setAttribute(attr.getName(), attr.getValue());
                        }
                    }
                }

            } else {
                // Without copyChildren the source's string value is written through
                // setNodeStringValue with no CDATA test; the attribute replacement that follows
                // runs only in mode 1.
                GNVXMLDocument.setNodeStringValue(getElement(), GNVXMLDocument.getNodeStringValue(element));
                if (copyAttrs == 1) {
                    // remove all current attributes
                    NamedNodeMap attrs = getElement().getAttributes();
                    if (attrs != null) {
                        Vector removeAttrs = new Vector();
                        for (int i = 0; i < attrs.getLength(); i++) {
                            removeAttrs.addElement(attrs.item(i));
                        }
                        Attr attr = null;
                        for (int i = 0; i < removeAttrs.size(); i++) {
                            attr = (Attr) removeAttrs.elementAt(i);
                            try {
                                getElement().removeAttributeNode(attr);
                            } catch (Exception ex) {
                                Object args[] = { attr.getNodeName(), this.getElement().getNodeName() };
                                throw new GNVException("rt008103", args, ex);
                            }
                        }
                    }
                    // copy new attributes
                    attrs = element.getAttributes();
                    if (attrs != null) {
                        Attr attr = null;
                        for (int i = 0; i < attrs.getLength(); i++) {
                            attr = (Attr) attrs.item(i);
                            getElement().setAttribute(attr.getName(), attr.getValue());
                        }
                    }
                }
            }
            // Applied to this element's subtree after either copy branch, so it sees the new
            // content.
            if (cdataExpression != 0) {
                populateCDATASection(getElement(), cdataExpression);
            }

        } else {
            if (value == null) {
                GNVXMLDocument.setNodeStringValue(getElement(), "");
            } else {
                String strVal = null;
                if (value instanceof Double) {
                    strVal = GNVRhinoWrapper.normalizeValue(value, mScope).toString();
                }
                // check if the value is a JS object
                // that has toString defined
                else if (value instanceof IdScriptable) {
                    // Unlike setValue, a failure reading toString propagates, and only a
                    // JavaScriptException from the call falls back to the Java string; other
                    // exceptions reach the caller.
                    Object toStrProperty = ScriptableObject.getProperty((Scriptable) value, "toString");
                    if (toStrProperty instanceof IdFunction) {
                        IdFunction fn = (IdFunction) toStrProperty;
                        try {
                            Context ctx = Context.getCurrentContext();
                            Object thisObj = (Scriptable) value;
                            Object resultObj = fn.call(ctx, mScope, (Scriptable) thisObj, null);
                            strVal = resultObj.toString();
                        } catch (JavaScriptException ex) {
                            // error on call,
                            // just use the plain string
                            strVal = value.toString();
                        }
                    } else {
                        // no toString defined
                        // just use the plain string
                        strVal = value.toString();
                    }
                } else {
                    strVal = value.toString();
                }

                // Mode 0 follows setValue: CDATA only for a string with markup and without ]]>.
                if (cdataExpression == 0) {
                    if (strVal.indexOf("]]>") != -1 || (strVal.indexOf("<") == -1 && strVal.indexOf(">") == -1)) {
                        GNVXMLDocument.setNodeStringValue(getElement(), strVal);
                    } else {
                        this.setCDataValue(strVal);
                    }
                } else {
                    // Mode 1, or any string containing ]]>, is stored as text and mode 2 stores
                    // CDATA; other nonzero modes write only strings that contain ]]>.
                    if (cdataExpression == 1 || strVal.indexOf("]]>") >= 0) {
                        GNVXMLDocument.setNodeStringValue(getElement(), strVal);
                    } else {
                        if (cdataExpression == 2) {
                            this.setCDataValue(strVal);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursively remove all attributes from all elements with start point elem.
     * 
     * @param elem
     * @exception GNVException
     */
    private void removeAttributesFromNodeAndDescendants(Element elem) throws GNVException {
        // Iterate through all descendents of elem and remove any attrs
        if (elem.hasChildNodes()) {
            // Descendants are stripped before elem itself; recursion depth follows the nesting
            // depth of the elements.
            NodeList children = elem.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) instanceof Element) {
                    removeAttributesFromNodeAndDescendants((Element) children.item(i));
                }
            }
        }

        NamedNodeMap attrs = elem.getAttributes();
        if (attrs != null) {
            // The attribute map is live, so it is copied to a Vector before removing, which keeps
            // the loop index from skipping entries.
            Vector removeAttrs = new Vector();
            for (int i = 0; i < attrs.getLength(); i++) {
                removeAttrs.addElement(attrs.item(i));
            }

            Attr attr = null;
            for (int j = 0; j < removeAttrs.size(); j++) {
                attr = (Attr) removeAttrs.elementAt(j);
                try {
                    elem.removeAttributeNode(attr);
                } catch (Exception ex) {
                    Object args[] = { attr.getNodeName(), this.getElement().getNodeName() };
                    throw new GNVException("rt008103", args, ex);
                }
            }
        }
    }

    /**
     * Walk the node and its element descendants. With cdataExpression 1 the CDATA sections are replaced by text
     * nodes holding their back-referenced value; with cdataExpression 2 the other non-element children are replaced
     * by CDATA sections.
     * 
     * @param node
     * @param cdataExpression
     * @exception GNVException
     */
    private void populateCDATASection(Node node, int cdataExpression) throws GNVException {
        // find all text nodes from this node's children
        if (node.hasChildNodes()) {
            // Mode 1 replacements wait in this table, keyed by node, until after the loop; mode 2
            // replaces inside the loop, which keeps indexes valid because replaceChild leaves the
            // child count unchanged.
            Hashtable returnList = new Hashtable();
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Element children are handled by recursion first, so one call converts the whole
                // subtree.
                if (children.item(i) instanceof Element) {
                    // child is an element node
                    // recurse through further descendants
                    populateCDATASection(children.item(i), cdataExpression);
                } else {
                    // non-element child, its value is in children.item(i).getNodeValue()
                    if (children.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
                        if (cdataExpression == 1) {
                            String value = children.item(i).getNodeValue();
                            // The CDATA content goes through Util.backReference with the document
                            // encoding from getEncoding before it becomes an ordinary text node.
                            value = Util.backReference(value, getEncoding(node));
                            returnList.put(children.item(i), value);
                        }
                    } else {
                        // Mode 2 converts every child that is neither an element nor CDATA, which
                        // takes in comments and processing instructions as well as text, into a
                        // CDATA section holding its node value.
                        if (cdataExpression == 2) {
                            String sValue = children.item(i).getNodeValue();
                            // In mode 2 the replacement is put in the old node's place.
                            node.replaceChild(node.getOwnerDocument().createCDATASection(sValue), children.item(i));
                        }
                    }
                }
            }

            // Hashtable order is unspecified, but each replacement targets its own node, so order
            // does not change the result.
            Enumeration retList = returnList.keys();
            while (retList.hasMoreElements()) {
                Node n = (Node) retList.nextElement();
                String v = (String) returnList.get(n);
                node.replaceChild(node.getOwnerDocument().createTextNode(v), n);
            }
        }
    }

    /**
     * Return the encoding string for the given node's document.
     * 
     * @param n
     *                the node
     * @return the encoding string
     */
    private String getEncoding(Node n) {
        // Defaults to UTF-8 unless the owner document is a Xerces DocumentImpl that reports a
        // non-null encoding.
        String encoding = "UTF-8";
        if (n.getOwnerDocument() instanceof DocumentImpl) {
            String docEncoding = ((DocumentImpl) n.getOwnerDocument()).getEncoding();
            if (docEncoding != null) {
                encoding = docEncoding;
            }
        }

        return encoding;
    }

    public boolean booleanValue() {
        // Reported as true whatever the content, so an empty element or one holding "false" is
        // still true.
        return true;
    }

    public Object attribute(String name) throws GNVException {
        // Returns the raw DOM Attr, not a script wrapper, or null when no attribute has that name.
        return getAttributeNode(name);
    }

    public Object element(String name) throws GNVException {
        // Same path as getElement(String), so an unknown name creates the child.
        return this.getElement(name);
    }

    public int getIndex() {
        return miIndex;
    }

    public void setIndex(int index) {
        miIndex = index;
    }

    public void setCDataValue(String strVal) {
        // Stores the string as CDATA through GNVXMLDocument; setValue uses this only for strings
        // with markup and no ]]>.
        GNVXMLDocument.setNodeStringCDValue(getElement(), strVal);
    }

    public Object sum(String query) throws GNVException {
        // The number handed to GNVAggregateValue picks the operation, 1 for sum, 2 min, 3 max, 4
        // avg and 5 count; each no-argument form passes a null query.
        return calcAggregate(query, new GNVAggregateValue(1));
    }

    public Object sum() throws GNVException {
        return this.sum(null);
    }

    public Object min(String query) throws GNVException {
        return calcAggregate(query, new GNVAggregateValue(2));
    }

    public Object min() throws GNVException {
        return this.min(null);
    }

    public Object max(String query) throws GNVException {
        return calcAggregate(query, new GNVAggregateValue(3));
    }

    public Object max() throws GNVException {
        return this.max(null);
    }

    public Object avg(String query) throws GNVException {
        return calcAggregate(query, new GNVAggregateValue(4));
    }

    public Object avg() throws GNVException {
        return this.avg(null);
    }

    public Object count(String query) throws GNVException {
        return calcAggregate(query, new GNVAggregateValue(5));
    }

    public Object count() throws GNVException {
        return this.count(null);
    }

    /**
     * Feeds the string values of the elements that GNVXMLDocument.getElementsByName finds under
     * the parent with this element's name into gnvVal, then returns its final aggregate as a
     * Double converted by normalizeValue. With a non-null query the scope must hold a registered
     * "theComponent" that resolves to a GNVRhinoActionComponent with a component, otherwise
     * GNVRuntimeException rt008301 is thrown; a null query skips that check.
     */
    public Object calcAggregate(String query, GNVAggregateValue gnvVal) throws GNVException {
        GNVXObject scrObj = null;
        if (query != null) {
            Object activityStack = GNVXObject.getRegisteredObject(mScope, "theComponent");
            if (activityStack instanceof NativeJavaObject) {
                NativeJavaObject njo = (NativeJavaObject) activityStack;
                // A Java object exposed to scripts is held wrapped, so it is unwrapped before the
                // cast to GNVRhinoActionComponent.
                activityStack = njo.unwrap();
            }
            GNVRhinoActionComponent rac = (GNVRhinoActionComponent) activityStack;
            Object sc = null;
            if (rac != null) {
                scrObj = rac.getComponent();
                sc = scrObj.getScriptContext();
            }
            if (scrObj == null) {

                throw new GNVRuntimeException("rt008301");
            }
        }

        // A detached element has no parent, so no value is fed and the result is whatever
        // GNVAggregateValue reports for an empty run.
        if (mElement.getParentNode() != null) {
            Enumeration elements = GNVXMLDocument.getElementsByName((Element) mElement.getParentNode(),
                    mElement.getNodeName()).getElements();
            while (elements.hasMoreElements()) {
                // Each element is handed over as its string value; parsing and the running result
                // are left to GNVAggregateValue.
                gnvVal.calculateRunningValue(GNVXMLDocument.getNodeStringValue((Node) elements.nextElement()));
            }
        }
        return GNVRhinoWrapper.normalizeValue(new Double(gnvVal.getFinalAggregate()), mScope);
    }

    // filtering is not implemented; always returns an empty node list
    public Object where(String bool_exp) throws GNVException {
        GNVNodeList ret = new GNVNodeList();
        return new GNVRhinoNodeList(mScope, ret);
    }

    // prototype instance used by init
    private GNVRhinoElement() {
        // Holds no element, so mElement stays null; init uses this instance only to install the
        // method ids as the prototype.
        setMaxId(MAX_ELEM_PROTOTYPE_ID);
    }

    private Object jsConstructor(Scriptable scope, Object[] args) {
        try {
            // args[0] must already be a DOM Element; a wrong type or missing argument throws,
            // which execMethod turns into a JavaScriptException, while a GNVException from
            // construction yields null.
            return new GNVRhinoElement(scope, (Element) args[0]);
        } catch (GNVException ex) {
            return null;
        }
    }

    public static void init(Context cx, Scriptable scope, boolean sealed) {
        // Installs a bare instance as the Element prototype in scope for ids up to
        // MAX_ELEM_PROTOTYPE_ID; sealed is passed straight to addAsPrototype.
        new GNVRhinoElement().addAsPrototype(MAX_ELEM_PROTOTYPE_ID, cx, scope, sealed);
        return;
    }

    public Object execMethod(int id, IdFunction f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
            throws JavaScriptException {
        // Any exception from a case, including a missing argument or a failed cast, is rethrown as
        // a JavaScriptException carrying only its toString text.
        try {
            switch (id) {
                case 40:
                    return getText();
                case Id_getindex:
                    return new Integer(getIndex());
                case Id_getattribute:
                    return getAttribute(args[0].toString());
                case Id_setattribute:
                    setAttribute(args[0].toString(), args[1].toString());
                    return Boolean.TRUE;
                case Id_removeattribute:
                    removeAttribute(args[0].toString());
                    return Boolean.TRUE;
                case Id_getelementsbytagname:
                    // Node lists and Attr results pass through normalizeValue before reaching the
                    // script; string results are returned as they are and booleans are boxed.
                    return GNVRhinoWrapper.normalizeValue(getElementsByTagName(args[0].toString()), mScope);
                case Id_getattributens:
                    return getAttributeNS(args[0].toString(), args[1].toString());
                case Id_setattributens:
                    setAttributeNS(args[0].toString(), args[1].toString(), args[2].toString());
                    return Boolean.TRUE;
                case Id_removeattributens:
                    removeAttributeNS(args[0].toString(), args[1].toString());
                    return Boolean.TRUE;
                case Id_hasattribute:
                    return new Boolean(hasAttribute(args[0].toString()));
                case Id_hasattributens:
                    return new Boolean(hasAttributeNS(args[0].toString(), args[1].toString()));
                case Id_gettagname:
                    return getTagName();
                case Id_getattributenode:
                    return GNVRhinoWrapper.normalizeValue(getAttributeNode(args[0].toString()), mScope);
                case Id_getattributenodens:
                    return GNVRhinoWrapper.normalizeValue(getAttributeNodeNS(args[0].toString(), args[1].toString()),
                            mScope);
                case Id_getelementsbytagnamens:
                    return GNVRhinoWrapper.normalizeValue(getElementsByTagNameNS(args[0].toString(), args[1].toString()),
                            mScope);
                case Id_setattributenode: {
                    Object jobj = args[0];
                    // Accepts a Rhino-wrapped Java Attr or a GNVRhinoAttribute and reduces either
                    // to the DOM Attr; anything else must already be an Attr or the cast fails.
                    if (args[0] instanceof Wrapper) {
                        jobj = ((Wrapper) jobj).unwrap();
                    } else if (jobj instanceof GNVRhinoAttribute) {
                        jobj = ((GNVRhinoAttribute) jobj).getAttribute();
                    }
                    return GNVRhinoWrapper.normalizeValue(setAttributeNode((Attr) jobj), mScope);
                }
                case Id_setattributenodens: {
                    Object jobj = args[0];
                    if (args[0] instanceof Wrapper) {
                        jobj = ((Wrapper) jobj).unwrap();
                    } else if (jobj instanceof GNVRhinoAttribute) {
                        jobj = ((GNVRhinoAttribute) jobj).getAttribute();
                    }
                    return GNVRhinoWrapper.normalizeValue(setAttributeNodeNS((Attr) jobj), mScope);
                }
                case Id_removeattributenode: {
                    Object jobj = args[0];
                    if (args[0] instanceof Wrapper) {
                        jobj = ((Wrapper) jobj).unwrap();
                    } else if (jobj instanceof GNVRhinoAttribute) {
                        jobj = ((GNVRhinoAttribute) jobj).getAttribute();
                    }
                    return GNVRhinoWrapper.normalizeValue(removeAttributeNode((Attr) jobj), mScope);
                }
                case Id_setvalue: {
                    Object jobj = args[0];
                    if (args[0] instanceof Wrapper) {
                        jobj = ((Wrapper) jobj).unwrap();
                    }
                    setValue(jobj);
                    return Boolean.TRUE;
                }
                case Id_setvalueadvanced: {
                    Object jobj = args[0];
                    if (args[0] instanceof Wrapper) {
                        jobj = ((Wrapper) jobj).unwrap();
                    }
                    int attrs = 0;
                    // Script numbers arrive as Double and are truncated, so 2.9 gives mode 2;
                    // anything else is parsed from its text, so "1" gives 1 and "x" throws.
                    if (args[3] instanceof Double) {
                        attrs = ((Double) args[3]).intValue();
                    } else {
                        attrs = Integer.parseInt(args[3].toString());
                    }

                    int cdata = 0;
                    if (args[4] instanceof Double) {
                        cdata = ((Double) args[4]).intValue();
                    } else {
                        cdata = Integer.parseInt(args[4].toString());
                    }

                    // A non-Boolean becomes true only when its text equals "true" ignoring case,
                    // so "yes" or the number 1 (text "1.0") give false.
                    Boolean copyChild = null;
                    if (args[2] instanceof Boolean) {
                        copyChild = (Boolean) args[2];
                    } else {
                        copyChild = new Boolean(args[2].toString());
                    }

                    String subStyle = null;
                    // A null second argument leaves subStyle null, so an empty node list then
                    // clears the element to the empty string.
                    if (args[1] != null) {
                        subStyle = args[1].toString();
                    }

                    setValueAdvanced(jobj, subStyle, copyChild, attrs, cdata);
                    return Boolean.TRUE;
                }
                case Id_setindex: {
                    int index = 0;
                    // el.setIndex(3) from a script arrives as Double 3.0 and becomes 3; a string
                    // such as "4" is parsed.
                    if (args[0] instanceof Double) {
                        Double tmpDouble = (Double) args[0];
                        index = tmpDouble.intValue();
                    } else {
                        index = Integer.parseInt(args[0].toString());
                    }
                    setIndex(index);
                    return Boolean.TRUE;
                }
                case Id_constructor: {
                    return jsConstructor(scope, args);
                }
                default:
                    // Ids not handled here, including those GNVRhinoNode defines, go to the
                    // superclass.
                    return super.execMethod(id, f, cx, scope, thisObj, args);
            }
        } catch (Exception ex) {
            throw new JavaScriptException(ex.toString());
        }
    }

    /**
     * Inverse of mapNameToId for each id this class returns there; all other ids are named by the
     * superclass.
     */
    protected String getIdName(int id) {
        String res = null;
        switch (id) {
            case Id_getindex:
                res = "getIndex";
                break;
            case Id_getattribute:
                res = "getAttribute";
                break;
            case Id_setattribute:
                res = "setAttribute";
                break;
            case Id_removeattribute:
                res = "removeAttribute";
                break;
            case Id_getelementsbytagname:
                res = "getElementsByTagName";
                break;
            case Id_getattributens:
                res = "getAttributeNS";
                break;
            case Id_setattributens:
                res = "setAttributeNS";
                break;
            case Id_removeattributens:
                res = "removeAttributeNS";
                break;
            case Id_hasattribute:
                res = "hasAttribute";
                break;
            case Id_hasattributens:
                res = "hasAttributeNS";
                break;
            case Id_gettagname:
                res = "getTagName";
                break;
            case Id_getattributenode:
                res = "getAttributeNode";
                break;
            case Id_getattributenodens:
                res = "getAttributeNodeNS";
                break;
            case Id_getelementsbytagnamens:
                res = "getElementsByTagNameNS";
                break;
            case Id_setattributenode:
                res = "setAttributeNode";
                break;
            case Id_setattributenodens:
                res = "setAttributeNodeNS";
                break;
            case Id_removeattributenode:
                res = "removeAttributeNode";
                break;
            case Id_setvalue:
                res = "setValue";
                break;
            case Id_constructor:
                res = "constructor";
                break;
            case Id_setvalueadvanced:
                res = "setValueAdvanced";
                break;
            case Id_setindex:
                res = "setIndex";
                break;
            default:
                res = super.getIdName(id);
                return res;
        }
        return res;
    }

    protected int mapNameToId(String name) {
        int id = 0;
        String X = null;
        char c;
        // Narrows by name length and then by one or two characters to a single candidate, and the
        // equality check after the switch rejects look-alikes. "setValue" has length 8, a first
        // letter other than 'g' and 'V' at index 3, giving Id_setvalue; "setVaxue" reaches the
        // same candidate, fails the check and goes to the superclass.
        switch (name.length()) {
            case 11:
                c = name.charAt(1);
                if (c == 'o') {
                    id = Id_constructor;
                    X = "constructor";
                }
                break;
            case 8:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getIndex";
                    id = Id_getindex;
                } else if ((c = name.charAt(3)) == 'I') {
                    X = "setIndex";
                    id = Id_setindex;
                } else if (c == 'V') {
                    X = "setValue";
                    id = Id_setvalue;
                }
                break;
            case 16:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getAttributeNode";
                    id = Id_getattributenode;
                } else if ((c = name.charAt(3)) == 'V') {
                    X = "setValueAdvanced";
                    id = Id_setvalueadvanced;
                } else {
                    X = "setAttributeNode";
                    id = Id_setattributenode;
                }
                break;
            case 15:
                c = name.charAt(0);
                if (c == 'r') {
                    X = "removeAttribute";
                    id = Id_removeattribute;
                }
                break;
            case 12:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getAttribute";
                    id = Id_getattribute;
                } else if (c == 's') {
                    X = "setAttribute";
                    id = Id_setattribute;
                } else if (c == 'h') {
                    X = "hasAttribute";
                    id = Id_hasattribute;
                }
                break;
            case 14:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getAttributeNS";
                    id = Id_getattributens;
                } else if (c == 's') {
                    X = "setAttributeNS";
                    id = Id_setattributens;
                } else if (c == 'h') {
                    X = "hasAttributeNS";
                    id = Id_hasattributens;
                }
                break;
            case 20:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getElementsByTagName";
                    id = Id_getelementsbytagname;
                }
                break;
            case 18:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getAttributeNodeNS";
                    id = Id_getattributenodens;
                } else if (c == 's') {
                    X = "setAttributeNodeNS";
                    id = Id_setattributenodens;
                }
                break;
            case 22:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getElementsByTagNameNS";
                    id = Id_getelementsbytagnamens;
                }
                break;
            case 10:
                c = name.charAt(0);
                if (c == 'g') {
                    X = "getTagName";
                    id = Id_gettagname;
                }
                break;
            case 19:
                c = name.charAt(0);
                if (c == 'r') {
                    X = "removeAttributeNode";
                    id = Id_removeattributenode;
                }
                break;
            case 17:
                c = name.charAt(0);
                if (c == 'r') {
                    X = "removeAttributeNS";
                    id = Id_removeattributens;
                }
                break;
        } // end of switch
        // The identity test is a shortcut before the full equals; a mismatch resets id to 0 so the
        // superclass gets the name.
        if (X != null && X != name && !X.equals(name)) {
            id = 0;
        }
        if (id != 0) {
            return id;
        }
        return super.mapNameToId(name);
    }

    // helpers to handle
    // attributes as properties, e.g. element.index

    private static Hashtable sAttributesGetterMapping = null;

    /**
     * Setter table for property assignment; only "index" is writable this way, so assigning
     * tagName goes to the superclass.
     */
    private static Hashtable sAttributesSetterMapping = null;

    static {
        // These tables let element.index and element.tagName act as properties by mapping the
        // property name to a prototype id that execMethod runs.
        if (sAttributesGetterMapping == null) {
            sAttributesGetterMapping = new Hashtable();
            sAttributesGetterMapping.put("index", new Integer(Id_getindex));
            sAttributesGetterMapping.put("tagName", new Integer(Id_gettagname));
            sAttributesGetterMapping.put("tagname", new Integer(Id_gettagname));
        }

        if (sAttributesSetterMapping == null) {
            sAttributesSetterMapping = new Hashtable();
            sAttributesSetterMapping.put("index", new Integer(Id_setindex));
        }
    }

    public Object get(String name, Scriptable start) {
        // Regular properties and prototype methods win; only a NOT_FOUND result falls back to the
        // getter table, tried as given and then lowercased, so "Index" and "TAGNAME" also resolve.
        Object result = super.get(name, start);
        if (!(result instanceof UniqueTag)) { // NOT_FOUND is UniqueTag
            return result;
        }
        Object obj = sAttributesGetterMapping.get(name);
        if (obj == null) {
            obj = sAttributesGetterMapping.get(name.toLowerCase());
        }
        if (obj != null) {
            try {
                // getIndex and getTagName take no arguments, so null args are enough; any failure
                // is swallowed and reported as NOT_FOUND.
                return execMethod(((Integer) obj).intValue(), null, null, start, this, null);
            } catch (Exception ex) {
                // swallow the exception
            }
        }
        return Scriptable.NOT_FOUND;
    }

    public void put(String name, Scriptable start, Object value) {
        // Assignments to index in any letter case are caught before the superclass sees them, so
        // el.Index = 2 calls setIndex(2); a failure is printed and the value is not stored as a
        // property.
        Object obj = sAttributesSetterMapping.get(name);
        if (obj == null) {
            obj = sAttributesSetterMapping.get(name.toLowerCase());
        }
        if (obj != null) {
            try {
                execMethod(((Integer) obj).intValue(), null, null, start, this, new Object[] { value });
            } catch (Exception Ex1) {
                Ex1.printStackTrace();
            }
            return;
        }
        super.put(name, start, value);
    }

    // -- proto methods --//

    public String getTagName() {
        return getElement().getTagName();
    }

    public String getAttribute(String name) {
        String attr = getElement().getAttribute(name);
        // Turns a null from the DOM implementation into the empty string; standard DOM already
        // returns empty for a missing attribute, so scripts get a string either way.
        if (attr == null) {// null -> empty
            attr = "";
        }
        return attr;

    }

    public void setAttribute(String name, String value) throws DOMException {
        // Plain DOM setter, so the attribute has no namespace URI; setAttributeNS is the path for
        // namespaced names.
        getElement().setAttribute(name, value);
    }

    public void removeAttribute(String name) throws DOMException {
        getElement().removeAttribute(name);
    }

    public Attr getAttributeNode(String name) {
        return getElement().getAttributeNode(name);
    }

    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        // Per DOM, replacing an attribute with the same name returns the old Attr, and an Attr
        // still owned by another element raises INUSE_ATTRIBUTE_ERR.
        return getElement().setAttributeNode(newAttr);
    }

    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        // Per DOM, an Attr that is not one of this element's attributes raises NOT_FOUND_ERR,
        // which execMethod rethrows as a JavaScriptException.
        return getElement().removeAttributeNode(oldAttr);
    }

    public NodeList getElementsByTagName(String name) {
        // Live list of all descendant elements with that tag in document order, so later DOM
        // changes show up in it.
        return getElement().getElementsByTagName(name);
    }

    public String getAttributeNS(String namespaceURI, String localName) {
        // Per DOM, a missing namespaced attribute gives the empty string, matching the
        // getAttribute behaviour above.
        return getElement().getAttributeNS(namespaceURI, localName);
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, String value)
            throws DOMException {
        getElement().setAttributeNS(namespaceURI, qualifiedName, value);
    }

    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        getElement().removeAttributeNS(namespaceURI, localName);
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) {
        return getElement().getAttributeNodeNS(namespaceURI, localName);
    }

    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        return getElement().setAttributeNodeNS(newAttr);
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        return getElement().getElementsByTagNameNS(namespaceURI, localName);
    }

    public boolean hasAttribute(String name) {
        return getElement().hasAttribute(name);
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) {
        return getElement().hasAttributeNS(namespaceURI, localName);
    }

}
