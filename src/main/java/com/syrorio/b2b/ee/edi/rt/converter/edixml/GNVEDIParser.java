/*
 * Parses an EDI data string into a DOM document by walking a rules tree of Message, SegmentGroup,
 * Choice, Segment, DataElementGroup and field elements in step with a GNVEDITokenizer. parse reads
 * each segment identifier, and matchNextStructure moves the rules cursor with getNextSegSg and
 * getNextElement until it reaches a node whose id prefixes that identifier, appending a matching
 * data element under actualDataNode. parseFields and parseField then read the values against a
 * stack of open delimiters. Repeat counters on the rules elements, the delimiter stack,
 * actualDataNode and the split counter are state shared by all these methods, so the rules Element
 * is changed during a parse. Call parseWhole or parseChunked, then getDocument.
 */
package com.syrorio.b2b.ee.edi.rt.converter.edixml;

import com.syrorio.b2b.ee.edi.rt.GNVCustomJSContext;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDICustomEvaluator;
import com.syrorio.b2b.ee.edi.rt.GNVEDIExprBuilderHelper;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDILogicalTester;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance parses one data string. The fields below carry the cursor state shared by the
 * walking, matching and field-reading methods.
 */
public class GNVEDIParser {
    /**
     * Receives split actions when it is a GNVEDIComponent, and supplies the script scope that
     * takes segment values for Rhino evaluation.
     */
    protected GNVXObject mComponent = null;
    /**
     * Custom evaluator created on first need and reused by every later call that loads segment
     * values into it.
     */
    GNVEDICustomEvaluator lEvaluator = null;
    /**
     * True only during the first pass of parseChunked: data children are pruned after each
     * structure, and split nodes are neither registered nor armed.
     */
    protected boolean mbValidateOnly = false;
    /**
     * Turns on the length, code, format, syntax and repeat checks; the second pass of parseChunked
     * turns it off to read data the first pass already checked.
     */
    protected boolean mbValidate = true;
    /**
     * Data elements of split-node instances waiting for the next split action; they are detached
     * from the data tree once the action has run.
     */
    protected ArrayList mSplitNodeList = new ArrayList();
    protected Element mSplitNode = null;
    protected String msSplitHandlerType = null;
    protected String msSplitHandlerName = null;
    /**
     * Set by getNextElement when the rules walk leaves a split node; the next structure matched
     * consumes it and counts miSplitNodeCounter down.
     */
    protected boolean mbActivateUserExit = false;
    /**
     * Split-node instances still to complete before the split action runs; 0 means no batch is in
     * progress.
     */
    protected int miSplitNodeCounter = 0;
    /**
     * Delimiters of the structures now open, innermost on top; Stack.search returns 1 for the top,
     * so a delimiter found deeper closes an enclosing structure.
     */
    protected Stack mDelimiterStack = new Stack();
    /**
     * Charset read from the rules root; when non-empty, each field value is decoded again in it.
     */
    protected String msCharset = null;
    protected boolean mbApplyNumericFormat = false;

    protected boolean debug = false;
    protected GNVEDITokenizer tokenizer = null;
    protected Element rulesTree = null;
    protected Document dataTree = null;
    /**
     * Data element that new structures are appended to; it moves down into each opened segment
     * group and up as the rules walk leaves non-Choice levels.
     */
    protected Node actualDataNode = null;
    /**
     * Separator values by name, such as DEG_SEP and SEG_SEP, plus delimiter references; an entry
     * whose key equals a field's simple node path is overwritten by that field's parsed value.
     */
    protected Hashtable hashMapDelimiter = null;
    /**
     * Simple node path of the field whose parsed value sets the escape character; null when the
     * escape comes from $ESCAPE or no table was given.
     */
    protected String escapeReference = null;

    /**
     *  Constructor for the GNVEDIParser object
     */
    public GNVEDIParser(GNVXObject pComponent, Element rules, String data, Hashtable hashMapDelimiter, Hashtable escapeChar) {
        super();
        mComponent = pComponent;

        tokenizer = new GNVEDITokenizer(data);
        // The tokenizer receives the length of the longest rules id, e.g. 3 when the ids are UNH,
        // BGM and NAD.
        tokenizer.setMaxIdentifierLength(this.getMaxIdentifierLength(rules, 0));
        rulesTree = rules;
        this.hashMapDelimiter = hashMapDelimiter;
        // $ESCAPE fixes the escape from its first character. Otherwise the first key the table
        // enumerates names a field that sets the escape during parsing, and that key's current
        // value, if non-empty, serves until then.
        if (escapeChar != null) {
            if (escapeChar.containsKey("$ESCAPE")) {
                tokenizer.setEscapeCharacter (((String) escapeChar.get("$ESCAPE")).charAt(0));
            } else {
                Enumeration escapeKeys = escapeChar.keys();
                if (escapeKeys.hasMoreElements()) {
                    escapeReference = (String) escapeKeys.nextElement();
                    // An empty value (no default, or left for the data to fill) keeps no escape.
                    if (((String) escapeChar.get(escapeReference)).length() > 0)
                        tokenizer.setEscapeCharacter (((String) escapeChar.get(escapeReference)).charAt(0));
                }
            }
        }
    }

    /**
     *  Sets the applyNumericFormat attribute of the GNVEDIParser object
     *
     * @param value  The new applyNumericFormat value
     */
    public void setApplyNumericFormat(boolean value) {
        mbApplyNumericFormat = value;
    }

    /**
     *  Sets the debug attribute of the GNVEDIParser object
     *
     * @param value  The new debug value
     */
    public void setDebug(boolean value) {
        debug = value;
    }

    /**
     *  Gets the actualDataNode attribute of the GNVEDIParser object
     *
     * @return    The actualDataNode value
     */
    public Node getActualDataNode() {
        return actualDataNode;
    }

    /**
     * Builds an output document whose root copies the rules root's name and kept attributes.
     * Reading the charset here means each parse has it before any field is read.
     */
    protected Document createEmptyDocument() throws Exception {
        Document doc = GNVXMLFactory.createDocument();
        Element elem = rulesTree;

        msCharset = elem.getAttribute("charset");
        elem = doc.createElement(Tags.getName(elem));
        copyAttributes(rulesTree, elem);
        // The enableMissValue flag of the rules root is carried to the output root as "1".
        if (Tags.getEnableMissValue(rulesTree)) {
            elem.setAttribute("enableMissValue", "1");
        }
        doc.appendChild(elem);
        return doc;
    }

    /**
     * Returns the largest Tags id length among node and its element descendants, starting from
     * max; text nodes only pass max through. For a message holding ids UNH, BGM and FTX the result
     * is 3.
     */
    protected int getMaxIdentifierLength(Node node, int max) {
        NodeList elements;
        int i;

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            max = Math.max(max, Tags.getId((Element) node).length());
        }
        if (node.hasChildNodes()) {
            elements = node.getChildNodes();
            for (i = 0; i < elements.getLength(); i++) {
                max = Math.max(max, getMaxIdentifierLength(elements.item(i), max));
            }
            return max;
        }
        return max;
    }

    /**
     * Advances from node until a structure fits actualIdentifier: its id prefixes the identifier,
     * its repeat count is below maxRepeat, and its match expression holds. A node passed over with
     * a different id while under minRepeat raises the mandatory-structure error. Returns null when
     * the rules run out, the enclosing Choice when one of its alternatives fits, and otherwise the
     * matched node after creating its data element and counting the repeat.
     */
    protected Element matchNextStructure(Element node, String actualIdentifier) throws GNVEDIParserEdiXMLException, GNVException {
        Element oldNode = node;

        // Prefix test: id "NAD" accepts identifier "NAD". An empty id accepts any identifier, so
        // only the repeat and match checks stop on such a node.
        while (!actualIdentifier.startsWith(Tags.getId(node)) || Tags.getRepeat(node) >= Tags.getMaxRepeat(node) || !isMatched(node)) {
            if (debug) {
                if (Tags.getRepeat(node) >= Tags.getMaxRepeat(node)) {
                    System.out.println("Actual rules node " + Tags.getName(node) + ": maxRepeat reached.");
                } else {
                    System.out.println("Actual rules node " + Tags.getName(node) + " does not match.");
                }
            }
            if (!actualIdentifier.startsWith(Tags.getId(node))) {
                if (Tags.getRepeat(node) < Tags.getMinRepeat(node)) {
                    throw new GNVEDIParserEdiXMLException("mandatory.structure.withid.below.minRepeat", new Object[]{Tags.getName(node),
                        Tags.getId(node), Tags.getMinRepeat(node) + "", actualIdentifier}, oldNode);
                }
            }

            // Steps without descending, so a segment group is entered only after it has matched.
            // Past a group's last child the group itself comes back, so it can open another
            // occurrence.
            if ((node = getNextSegSg(node, false)) == null) {
                return null;
            }

            // An alternative with a match expression and a fitting id counts one more repeat of
            // its Choice, resets the alternatives' counters and returns the Choice; parse then
            // lets getNextChoiceSegSg pick the alternative by its expression.
            if (isChoiceElement(node.getParentNode()) && !Tags.getMatch(node).equals("") && actualIdentifier.startsWith(Tags.getId(node))) {
                Tags.incRepeat((Element) node.getParentNode(), 1);
                Tags.initRepeat(node.getParentNode().getChildNodes());
                return (Element) node.getParentNode();
            }
            if (debug) {
                System.out.println("New rules node is " + Tags.getName(node));
                System.out.println("Checking node " + Tags.getName(node) + " Actual Repeat: " + Tags.getRepeat(node) + " MAX Repeat: " + Tags.getMaxRepeat(node));
            }
        }

        //
        //  found matching node
        //

        if (debug) {
            System.out.println("Match !!! " + Tags.getName(node));
        }
        // Choice nodes get no data element of their own; only their alternatives do.
        if (!isChoiceElement(node)) {
            // A user exit armed by leaving a split node counts down. At zero the component runs
            // the split action on the whole data tree, and the collected split elements are then
            // detached so the next batch starts empty.
            if (mbActivateUserExit) {
                mbActivateUserExit = false;
                if (--miSplitNodeCounter == 0 && mComponent instanceof GNVEDIComponent) {
                    ((GNVEDIComponent) mComponent).executeSplitAction(msSplitHandlerType, msSplitHandlerName, dataTree);
                    for (int i = 0; i < mSplitNodeList.size(); i++) {
                        mSplitNode = (Element) mSplitNodeList.get(i);
                        mSplitNode.getParentNode().removeChild(mSplitNode);
                    }
                    mSplitNodeList.clear();
                }
            }
            // The new element goes under actualDataNode, the data parent that getNextElement kept
            // in step while walking the rules.
            Element elem = dataTree.createElement(Tags.getName(node));

            copyAttributes(node, elem);
            if (debug) {
                System.out.println("Data Node " + Tags.getName(node) + " child-added to " + actualDataNode);
            }
            actualDataNode.appendChild(elem);

            // an opened segment group becomes the new data parent
            if (node.getTagName().equals("SegmentGroup")) {
                actualDataNode = elem;
            }
            // handle splitnode
            //
            // Get number of segments to split on
            //
            if (!mbValidateOnly && node.getAttribute("splitnode").equals("true")) {
                mSplitNodeList.add(elem);
                msSplitHandlerType = node.getAttribute("splithandlertype");
                msSplitHandlerName = node.getAttribute("splithandlername");

                String splitCount = node.getAttribute("splitnodecount");
                if (splitCount.length() > 0) {
                    if (miSplitNodeCounter == 0) {
                        miSplitNodeCounter = Integer.valueOf(splitCount).intValue();
                    }
                } else {
                    miSplitNodeCounter = 1;
                }
            }
        }
        // Every returned node counts one more occurrence and resets its children's counters, so
        // child counters describe only the current occurrence of their parent.
        Tags.incRepeat(node, 1);
        Tags.initRepeat(node.getChildNodes());
        return node;
    }

    /**
     *  Gets the nextChoiceSegSg attribute of the GNVEDIParser object
     *
     * @return                  The nextChoiceSegSg value
     */
    protected Element getNextChoiceSegSg(Element node) throws Exception {
        Element oldNode;
        String tag;

        // This guard runs only in debug mode; parse calls this only after isChoiceElement has
        // confirmed the node.
        if (debug) {
            if (!isChoiceElement(node)) {
                throw new GNVEDIParserEdiXMLException("Internal error trying to evaluate a non-choice node as a choice node.", node);
            }
        }
        tag = Tags.getId(node);
        node = getNextSegSg(node, true);
        oldNode = node;
        if (node == null) {
            return null;
        }
        while (node != null) {
            if (debug) {
                System.out.println("getNextMatchSegSg eval node is " + Tags.getName(node));
            }
            if (!tag.equals(Tags.getId(node)) || isChoiceElement(node)) {
                throw new GNVEDIParserEdiXMLException(new GNVEDIMessage("rtEDI000901").getText(), oldNode);
            }
            String expression = Tags.getMatch(node);
            Object actualEvalResult = null;
            try {
                // GNVXObject.evaluateViaRhino selects the engine. Both engines receive the same
                // segment values keyed by tag.
                if(GNVXObject.evaluateViaRhino()){
                	actualEvalResult = getJSContext(tag).evaluateExpression(expression);
                }
                else{
                	actualEvalResult = getEvaluator(tag).evaluateExpression(expression);
                }
            } catch (Exception evalException) {
                throw new GNVEDIParserEdiXMLException(evalException.getMessage(), node);
            }
            if (actualEvalResult != null && actualEvalResult instanceof Boolean) {
                if (((Boolean) actualEvalResult).booleanValue()) {
                    return node;
                }
            }
            oldNode = node;
            node = getNextSegSg(node, false);
        }
        return node;
    }

    /**
     *  Gets the evaluator attribute of the GNVEDIParser object
     */
    protected GNVEDICustomEvaluator getEvaluator(String tag) throws GNVException {

        String kompoSep = (String) hashMapDelimiter.get("DEG_SEP");
        String segSep = (String) hashMapDelimiter.get("SEG_SEP");

        Vector separator = new Vector(2);

        separator.addElement(segSep);
        separator.addElement(kompoSep);

        // Requests all remaining data, with a length chosen so that position plus length stays
        // within int range. StringTokenizer treats SEG_SEP as a set of characters, so any one of
        // them ends the segment, and leading separators are skipped.
        String segment = new StringTokenizer(tokenizer.getString(Integer.MAX_VALUE - tokenizer.getPos()), segSep).nextToken();
        if (debug) {
            System.out.println("Data segment = " + segment);
        }
        GNVEDITokenizer deTokenizer = new GNVEDITokenizer(segment);
        Hashtable hashMap = new Hashtable();
        int i = 0;
        // "##00" pads the index to at least two digits: with tag "NAD" the keys run NAD00, NAD01 …
        // NAD09, NAD10, and index 100 gives NAD100.
        NumberFormat formatter = new DecimalFormat("##00");
        // Each value runs to the next segment or component separator, which are the two entries of
        // the separator list.
        while (!deTokenizer.endOfData()) {
            hashMap.put(tag + formatter.format(i++), deTokenizer.getValue(separator));
        }
        return getEvaluator(hashMap);
    }

    /**
     *  Gets the jSContext attribute of the GNVEDIParser object
     */
    protected GNVCustomJSContext getJSContext(String tag) throws GNVException {

        String kompoSep = (String) hashMapDelimiter.get("DEG_SEP");
        String segSep = (String) hashMapDelimiter.get("SEG_SEP");

        Vector separator = new Vector(2);

        // Unlike getEvaluator(String), this leaves an absent separator out of the list instead of
        // adding it as null.
        if (segSep != null) separator.addElement(segSep);
        if (kompoSep != null) separator.addElement(kompoSep);

        String segment = new StringTokenizer(tokenizer.getString(Integer.MAX_VALUE - tokenizer.getPos()), segSep).nextToken();
        if (debug) {
            System.out.println("Data segment = " + segment);
        }
        GNVEDITokenizer deTokenizer = new GNVEDITokenizer(segment);
        Hashtable hashMap = new Hashtable();
        int i = 0;
        NumberFormat formatter = new DecimalFormat("##00");
        while (!deTokenizer.endOfData()) {
            hashMap.put(tag + formatter.format(i++), deTokenizer.getValue(separator));
        }
        return getJSContext(hashMap);
    }


    /**
     * Returns true when the node has no match expression, or when the expression yields anything
     * other than Boolean false; evaluation errors are rethrown against the node.
     */
    protected boolean isMatched(Element node) throws GNVEDIParserEdiXMLException, GNVException {
        boolean result = true;

        String expression = Tags.getMatch(node);
        if (!expression.equals("")) {
            String tag = Tags.getId(node);
            Object actualEvalResult = null;
            try {
            	if(GNVXObject.evaluateViaRhino()){
                actualEvalResult = getJSContext(tag).evaluateExpression(expression);
            	}
            	else{
                	actualEvalResult = getEvaluator(tag).evaluateExpression(expression);
                }
            } catch (Exception evalException) {
                throw new GNVEDIParserEdiXMLException(evalException.getMessage(), node);
            }

            if (actualEvalResult != null && actualEvalResult instanceof Boolean) {
                result = ((Boolean) actualEvalResult).booleanValue();
            }
        }
        return result;
    }



    /**
     * Returns the next Segment, SegmentGroup or Choice after node, entering node's children first
     * when withDescendant is true. Only the first step may return a parent as a repeat candidate;
     * later steps use end-tag mode, which climbs past finished parents to the next sibling. A null
     * from the walk makes getTagName throw, and that NullPointerException becomes null, the
     * end-of-rules signal.
     */
    protected Element getNextSegSg(Node node, boolean withDescendant) {
        Element elem = getNextElement(node, withDescendant, false);

        try {
            while (!((Element) elem).getTagName().equals("Segment") && !((Element) elem).getTagName().equals("SegmentGroup") && !((Element) elem).getTagName().equals("Choice")) {
                elem = getNextElement(elem, withDescendant, true);
            }
        } catch (NullPointerException nullException) {
            return null;
        }
        return (Element) elem;
    }

    /**
     * Makes two passes over the same data. The first validates without keeping output or
     * splitting; the second rewinds the tokenizer and builds the document with split actions but
     * no checks. parse recreates the data tree and resets the top-level counters, so both passes
     * start from the same rules state.
     */
    public void parseChunked() throws Exception {
        //
        //  First loop for validation only
        //  Second loop for full parsing
        //
        mbValidateOnly = true;
        mbValidate = true;
        parse();
        tokenizer.pos = 0;
        mbValidateOnly = false;
        mbValidate = false;
        parse();
    }

    /**
     * Single pass that builds and validates the document at once, with split nodes active.
     */
    public void parseWhole() throws Exception {
        mbValidateOnly = false;
        mbValidate = true;
        parse();
    }

    /**
     * Each identifier read advances the rules cursor. Then a Choice picks its alternative, a
     * segment group is entered at its first child, or a segment reads its fields into the data
     * element just appended. Once the data ends, validateResults checks minimum repeats over the
     * whole rules tree.
     */
    public void parse() throws Exception {
        dataTree = createEmptyDocument();
        actualDataNode = dataTree.getDocumentElement();
        // The cursor starts at the first structure under the root. The root's counter is set to 1
        // so validateResults treats the message as present and descends into it.
        Element rulesNode = getNextSegSg(rulesTree, true);
        Tags.initRepeat(rulesTree.getChildNodes());
        rulesTree.setAttribute("actualRepeat", "1");

        while (!tokenizer.endOfData()) {
            String actIdentifier = tokenizer.getIdentifier();
            if (debug) {
                System.out.println("Next identifier is " + actIdentifier);
                System.out.println("Actual data node is " + actualDataNode.getNodeName());
            }
            rulesNode = matchNextStructure(rulesNode, actIdentifier);
            if (rulesNode == null) {
                // The message arguments are the tokenizer position and the next 10 characters of
                // data.
                throw new GNVEDIParserEdiXMLException("unexpected.endofrules", new Object[]{tokenizer.getPos() + "", tokenizer.getString(10)});
            }
            if (isChoiceElement(rulesNode)) {
                if (debug) {
                    System.out.println("Found a CHOICE element in " + Tags.getName(rulesNode) + " Segment Group.");
                }
                // The chosen alternative becomes the cursor for the next pass of the loop, where
                // matchNextStructure checks it and creates its data element.
                rulesNode = getNextChoiceSegSg(rulesNode);
            } else {
                if (rulesNode.getTagName().equals("SegmentGroup")) {
                    if (debug) {
                        System.out.println("Descending into Segment Group " + Tags.getName(rulesNode));
                    }
                    // Entering the group moves the cursor to its first element child;
                    // matchNextStructure has already made the group's data element the data
                    // parent.
                    rulesNode = getNextElement(rulesNode, true, false);
                } else {
                    // The segment's own delimiter stays on the stack only while its fields are
                    // read, so a field ending on it closes the segment.
                    String delimiter = getDelimiter(rulesNode);

                    if (delimiter.length() > 0) {
                        mDelimiterStack.push(delimiter);
                    }
                    // matchNextStructure appended the segment's element last, so the fields go
                    // under actualDataNode's last child.
                    parseFields(rulesNode.getChildNodes(), (Element) actualDataNode.getLastChild(), true);
                    if (delimiter.length() > 0) {
                        mDelimiterStack.pop();
                    }
                    if (mbValidate) {
                        String syntax = rulesNode.getAttribute("syntax");

                        try {
                            if (syntax != null && syntax.length() > 0) {
                                GNVEDILogicalTester.validateRule(syntax, (Element) actualDataNode.getLastChild());
                            }
                        } catch (GNVEDIParserException gvEx) {
                            throw new GNVEDIParserEdiXMLException(gvEx.getMessage() + " in rule set " + syntax, rulesNode);
                        }
                    }
                }
            }
            // The validation-only pass keeps no output, so element children under the data parent
            // are pruned after each step; the rules counters carry the state forward.
            if (mbValidateOnly) {
                NodeList deleteChild = actualDataNode.getChildNodes();

                for (int i = 0; i < deleteChild.getLength(); i++) {
                    Node child = deleteChild.item(i);
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        actualDataNode.removeChild(child);
                    }
                }
            }
        }
        if (mbValidate) {
            validateResults(rulesTree);
        }
    }

    /**
     * Checks each rules node's final repeat count against minRepeat, recursing only into a
     * SegmentGroup, Choice or Message that occurred at least once. Mandatory children of an absent
     * optional group are therefore not required: a group with minRepeat 0 and count 0 is skipped
     * whole. Because each occurrence resets its children, the counts checked are those from each
     * group's last occurrence.
     */
    void validateResults(Element node) throws GNVEDIParserEdiXMLException {
        int actRepeat = Tags.getRepeat(node);

        if (actRepeat < Tags.getMinRepeat(node)) {
            throw new GNVEDIParserEdiXMLException("minrepeat.not.reached", new Object[]{Tags.getMinRepeat(node) + ""}, node);
        }
        if (actRepeat > 0 && (node.getTagName().equals("SegmentGroup") || node.getTagName().equals("Choice") || node.getTagName().equals("Message"))) {
            Node childNode;
            NodeList rulesNodes = node.getChildNodes();

            for (int i = 0; i < rulesNodes.getLength(); i++) {
                childNode = rulesNodes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    validateResults((Element) childNode);
                }
            }
        }
    }

    /**
     * Reads the data for one list of rule children (a segment's or a composite's) into
     * actualDataNode, pushing each child's own delimiter while that child is read. bUsedStatus
     * turns false once an enclosing composite is not used, and from then on its fields must stay
     * empty. Returns early when a read ends on a delimiter deeper in the stack, after checking
     * whether a later sibling is mandatory.
     */
    protected void parseFields(NodeList rulesNodes, Element actualDataNode, boolean bUsedStatus) throws GNVEDIParserEdiXMLException {
        Element childNode;
        int fieldIndex;
        Object actualDelimiter = null;

        for (int i = 0; i < rulesNodes.getLength(); i++) {
            if (rulesNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                childNode = (Element) rulesNodes.item(i);
                String delimiter = getDelimiter(childNode);

                if (delimiter.length() > 0) {
                    mDelimiterStack.push(delimiter);
                }

                if (childNode.getTagName().equals("DataElementGroup")) {
                    if (debug) {
                        System.out.println("Recursive call to " + Tags.getName(childNode));
                    }

                    // Before each repetition, the code tests whether the data starts with any open
                    // delimiter, which means the composite is empty.
                    for (fieldIndex = 0; fieldIndex < Tags.getMaxRepeat(childNode); fieldIndex++) {
                        boolean nextNotDelimiter = true;
                        Enumeration e = mDelimiterStack.elements();

                        while (e.hasMoreElements()) {
                            String d = (String) e.nextElement();

                            // For example, with "'" and "+" open and the remaining data "+ABC",
                            // the composite counts as empty.
                            if (tokenizer.getString(d.length()).equals(d)) {
                                nextNotDelimiter = false;
                                break;
                            }
                        }
                        // A present composite gets its own data element, counts its repeat and
                        // resets its children before the recursive read.
                        if (nextNotDelimiter) {
                            actualDelimiter = null;
                            Element copyElement = dataTree.createElement(Tags.getName(childNode));

                            copyAttributes(childNode, copyElement);
                            actualDataNode.appendChild(copyElement);
                            Tags.incRepeat(childNode, 1);
                            Tags.initRepeat(childNode.getChildNodes());
                            // Used status only narrows, and only while validating.
                            if (mbValidate && bUsedStatus) {
                                bUsedStatus = Tags.isUsed(childNode);
                            }
                            parseFields(childNode.getChildNodes(), copyElement, bUsedStatus);
                            if (mbValidate) {
                                String syntax = childNode.getAttribute("syntax");

                                try {
                                    if (syntax != null && syntax.length() > 0) {
                                        GNVEDILogicalTester.validateRule(syntax, copyElement);
                                    }
                                } catch (GNVEDIParserException gvEx) {
                                    throw new GNVEDIParserEdiXMLException(gvEx.getMessage() + " in rule set " + syntax, copyElement);
                                }
                            }
                        } else {
                            // An empty composite reads only its empty value up to the next open
                            // delimiter and creates no data element.
                            tokenizer.getValue(mDelimiterStack);
                        }
                        // The delimiter that ended the read decides what comes next. The top of
                        // the stack, where search returns 1, allows another repetition. A deeper
                        // delimiter ends the composite after the minRepeat check, and an empty one
                        // lets the loop run on to maxRepeat.
                        actualDelimiter = tokenizer.getLastDelimiter();
                        if (((String) actualDelimiter).length() > 0 && mDelimiterStack.search(actualDelimiter) != 1) {
                            if (mbValidate && Tags.getRepeat(childNode) < Tags.getMinRepeat(childNode)) {
                                throw new GNVEDIParserEdiXMLException("minrepeat.not.reached", new Object[]{Tags.getMinRepeat(childNode) + ""}, childNode);
                            }
                            break;
                        }
                    }
                } else {
                    parseField(childNode, actualDataNode, bUsedStatus);
                }
                // Example: the segment pushed "'" and the field pushed "+". A field ending on "+"
                // gives search 1, and the next child is read. A field ending on "'" gives 2,
                // meaning the segment closed early.
                actualDelimiter = tokenizer.getLastDelimiter();
                if (((String) actualDelimiter).length() > 0) {
                    fieldIndex = mDelimiterStack.search(actualDelimiter);
                    if (fieldIndex != 1) {
                        if (debug) {
                            if (fieldIndex > 2) {
                                System.out.println("Parents Parent delimiter found --> escaping to parent parent structure");
                            } else {
                                System.out.println("Parent delimiter found --> escaping to parent structure");
                            }
                        }
                        // While validating, a later sibling with minRepeat above 0 raises
                        // mandatory.structure.withoutid.missing. Without validation, the remaining
                        // children are skipped without any check.
                        if (mbValidate) {
                            childNode = getNextMandatoryElement(childNode);
                        } else {
                            childNode = null;
                        }
                        if (childNode == null) {
                            // The child's own delimiter is popped before the early return, which
                            // keeps the stack balanced for the caller.
                            if (delimiter.length() > 0) {
                                mDelimiterStack.pop();
                            }
                            return;
                        } else {
                            // The missing node's counter is set to 1 before the exception is built
                            // from its tag name and node path.
                            childNode.setAttribute("actualRepeat", "1");
                            throw new GNVEDIParserEdiXMLException("mandatory.structure.withoutid.missing", new Object[]{childNode.getTagName(), Tags.getNodePath(childNode)});
                        }
                    }
                }
                if (delimiter.length() > 0) {
                    mDelimiterStack.pop();
                }
            }
        }
    }

    /**
     *  Gets the nextMandatoryElement attribute of the GNVEDIParser object
     *
     * @return          The nextMandatoryElement value
     */
    protected Element getNextMandatoryElement(Node tempNode) {
        do {
            if (tempNode.getParentNode().getLastChild().equals(tempNode)) {
                return null;
            }
            tempNode = tempNode.getNextSibling();
        } while (tempNode.getNodeType() != Node.ELEMENT_NODE || (Tags.getMinRepeat((Element) tempNode)) <= 0);
        return (Element) tempNode;
    }


    /**
     * Reads one simple field up to maxRepeat times and appends a data element for each non-empty
     * value. A field with a delimiter is read up to any open delimiter; a field without one is
     * read by length, passing minLength to the tokenizer. While validating, each value is checked
     * for used status, length, code list and format. Parsed values can also update the delimiter
     * table and the escape character.
     */
    protected void parseField(Element ruleNode, Element actualDataNode, boolean bUsedStatus) throws GNVEDIParserEdiXMLException {
        String value;

        value = "";
        if (debug) {
            System.out.println("parsing field " + Tags.getName(ruleNode));
        }
        int maxLength = Tags.getMaxLength(ruleNode);
        int minLength = Tags.getMinLength(ruleNode);
        int fieldIndex = Tags.getMaxRepeat(ruleNode);
        int minRepeat = Tags.getMinRepeat(ruleNode);
        String type = Tags.getType(ruleNode);
        Object actualDelimiter = null;
        String delimiter;

        // A delimiter reference looks up the separator in hashMapDelimiter, whose values may come
        // from fields parsed earlier in the same data.
        if (hashMapDelimiter != null && Tags.hasDelimiterReference(ruleNode)) {
            delimiter = (String) hashMapDelimiter.get(Tags.getDelimiterReference(ruleNode));
        } else {
            delimiter = Tags.getDelimiter(ruleNode);
        }

        // Without a delimiter only fixed-width reading is possible, so minLength must equal
        // maxLength. A repeatable field without a delimiter only prints a warning.
        if (maxLength != minLength && delimiter.length() == 0) {
            throw new GNVEDIParserEdiXMLException("dynamic.field.without.delimiter", null, ruleNode);
        }
        if (fieldIndex > minRepeat && delimiter.length() == 0) {
            System.out.println(GNVEDIParserException.getResourceString("warning.de.delimiter.may.be.necessary", new Object[]{Tags.getNodePath(ruleNode)}));
        }
        if (maxLength < minLength) {
            throw new GNVEDIParserEdiXMLException("minlength.gt.maxlength", null, ruleNode);
        }
        // The repeat is counted before the read, so an empty repetition still counts toward
        // minRepeat.
        for (fieldIndex = 0; fieldIndex < Tags.getMaxRepeat(ruleNode); fieldIndex++) {
            Tags.incRepeat(ruleNode, 1);
            if (delimiter.length() > 0) {
                value = tokenizer.getValue(mDelimiterStack);
                if (mbValidate) {
                    int actualLength = value.length();

                    // Once a field is found not used, bUsedStatus stays false for its remaining
                    // repetitions.
                    if (bUsedStatus) {
                        bUsedStatus = Tags.isUsed(ruleNode);
                    }
                    if (actualLength > 0 && !bUsedStatus) {
                        throw new GNVEDIParserEdiXMLException("forbidden field has a value", ruleNode);
                    }

                    // A numeric length leaves out one leading minus and one decimal mark, dot or
                    // comma: "-12,50" has 6 characters but counts as 4.
                    if (type.equals("N") && actualLength > 0) {
                        if (value.charAt(0) == '-') {
                            actualLength--;
                        }
                        if (value.replace(',', '.').indexOf(".") != -1) {
                            actualLength--;
                        }
                    }
                    // An empty value is too short only when the field is mandatory; with minRepeat
                    // 0, "" passes even at minLength 2. The message reports the raw length, not
                    // the adjusted one.
                    if (actualLength < minLength && bUsedStatus && (value.length() != 0 || minRepeat != 0)) {
                        throw new GNVEDIParserEdiXMLException("de.toshort", new Object[]{minLength + "", value.length() + ""}, ruleNode);
                    }
                    if (actualLength > maxLength) {
                        throw new GNVEDIParserEdiXMLException("de.tolong", new Object[]{maxLength + "", actualLength + "", value}, ruleNode);
                    }
                }
            } else {
                value = tokenizer.getValue(minLength, mDelimiterStack);
            }
            if (debug) {
                System.out.println("value = \"" + value + "\"");
            }
            // codes stays null when not validating, so code lists are checked only in validating
            // passes.
            String codes = null;
            if (mbValidate) {
                codes = ruleNode.getAttribute("codes");
            }

            // Only non-empty values are checked. Everything from a % onward is ignored, and a list
            // that starts with % accepts any value.
            if (codes != null && codes.length() > 0 && value.length() > 0) {
                boolean valid = false;
                int posPercent = codes.indexOf("%");

                if (posPercent != 0) {
                    if (posPercent != -1) {
                        codes = codes.substring(0, posPercent);
                    }
                    StringTokenizer codesTokenizer = new StringTokenizer(codes, ",");

                    while (codesTokenizer.hasMoreTokens()) {
                        String code = codesTokenizer.nextToken();
                        // A colon marks a range. "1:9" accepts "05" as 5; when a side is not an
                        // integer, the range compares strings instead, so "A1:A9" accepts "A5".
                        int dots = code.indexOf(":");
                        if (dots == -1) {
                            // single value
                            if (code.equals(value)) {
                                valid = true;
                                break;
                            }
                        } else {
                            // try numeric interval
                            String fromString = code.substring(0, dots);
                            String toString = code.substring(dots + 1);

                            try {
                                int from = Integer.parseInt(fromString, 10);
                                int to = Integer.parseInt(toString, 10);
                                int actualValue = Integer.parseInt(value, 10);

                                if (actualValue >= from && actualValue <= to) {
                                    valid = true;
                                    break;
                                }
                            } catch (NumberFormatException nfEx) {
                                // try alpha interval
                                if (value.compareTo(fromString) >= 0 && value.compareTo(toString) <= 0) {
                                    valid = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    valid = true;
                }
                if (!valid) {
                    // Invalid value:CODE.Allowed values are XX,XX,XX
                    throw new GNVEDIParserEdiXMLException("Invalid value:" + value + ".Allowed values are " + codes, ruleNode);
                }
            }
            if (value.length() > 0) {
                if (mbValidate) {
                    try {
                        GNVEDILogicalTester.validateFormat(value, ruleNode);
                    } catch (GNVEDIParserException ediEx) {
                        throw new GNVEDIParserEdiXMLException(ediEx.getMessage(), ruleNode);
                    }
                }
                // A type such as N2 implies decimals. With numeric formatting on, "12345" is
                // divided by 10^2 at scale 2, giving "123.45"; rounding mode 7 is
                // BigDecimal.ROUND_UNNECESSARY.
                if (mbApplyNumericFormat && type.startsWith("N") && type.length() > 1) {
                    int nbDecimals = Integer.valueOf(type.substring(1)).intValue();
                    try {
                        value = ((new BigDecimal(value)).divide(new BigDecimal(BigInteger.valueOf(10).pow(nbDecimals)), nbDecimals, 7)).toString();
                    } catch (NumberFormatException nfEx) {
                        throw new GNVEDIParserEdiXMLException(nfEx.getMessage(), ruleNode);
                    }
                }
            }
            String key = null;
            // A field whose simple node path is a key of the delimiter table stores its value
            // there, so later delimiter references in the same parse use the separators declared
            // in the data.
            if (hashMapDelimiter != null) {
                key = Tags.getSimpleNodePath(ruleNode);
                if (hashMapDelimiter.containsKey(key)) {
                    hashMapDelimiter.put(key, value);
                }
            }

            if (escapeReference != null) {
                if (key == null) {
                    key = Tags.getSimpleNodePath(ruleNode);
                }
                if (key.equals(escapeReference)) {
                    // A field named by the escape reference sets the escape character from its
                    // first character. An empty value means no escape character, the tokenizer's
                    // default \001.
                    tokenizer.setEscapeCharacter (value.length() > 0 ? value.charAt(0) : '\001');
                }
            }

            // Empty values create no data element, so empty optional fields leave nothing in the
            // output.
            if (value.length() > 0) {
                Element copyElement = dataTree.createElement(Tags.getName(ruleNode));

                copyAttributes(ruleNode, copyElement);
                try {
                    // The value's characters are taken as ISO-8859-1 bytes and decoded again in
                    // the rules charset. With UTF-8, for example, the two characters read for a
                    // two-byte "é" become one. An unknown charset is reported against the rules
                    // root.
                    if (msCharset != null && msCharset.length() > 0) {
                        value = new String((value).getBytes("ISO8859_1"), msCharset);
                    }
                } catch (UnsupportedEncodingException enEx) {
                    throw new GNVEDIParserEdiXMLException(enEx.getLocalizedMessage(), rulesTree);
                }

                copyElement.appendChild(dataTree.createTextNode(value));
                actualDataNode.appendChild(copyElement);
            }
            // This follows the same rule as parseFields: the top-of-stack delimiter allows another
            // repetition, and a deeper one ends the field after a minRepeat check. That check
            // applies here even when not validating. With no delimiter, the loop runs on up to
            // maxRepeat.
            actualDelimiter = tokenizer.getLastDelimiter();
            if (((String) actualDelimiter).length() > 0) {
                if (mDelimiterStack.search(actualDelimiter) == 1) {
                    continue;
                } else {
                    if (Tags.getRepeat(ruleNode) < Tags.getMinRepeat(ruleNode)) {
                        throw new GNVEDIParserEdiXMLException("minrepeat.not.reached", new Object[]{Tags.getMinRepeat(ruleNode) + ""}, ruleNode);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Moves one step through the rules tree and keeps actualDataNode in step. With descendant set,
     * it returns node's first element child. Otherwise it moves to the next element sibling. At a
     * last child, it either returns the parent so the parent can match again (isEndTag false), or
     * climbs until an ancestor has a next sibling (isEndTag true). Each climb past a non-Choice
     * level moves actualDataNode up one level, and leaving a split node arms the user exit.
     */
    protected Element getNextElement(Node node, boolean descendant, boolean isEndTag) {

        if (descendant && node.hasChildNodes()) {
            NodeList children = node.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    return (Element) children.item(i);
                }
            }
        }
        while (true) {
            // The last-child test compares against the parent's last child node. When trailing
            // text nodes follow an element, the element is not last, so the walk steps onto them
            // first.
            if (node.getParentNode().getLastChild().equals(node)) {
                try {
                    if (isEndTag) {
                        // Climbing stops at the first ancestor that is not a last child. At the
                        // document node getParentNode returns null, and the resulting
                        // NullPointerException is read as the end of the rules.
                        while (node.getParentNode().getLastChild().equals(node)) {
                            node = node.getParentNode();
                            if (!mbValidateOnly && node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getAttribute("splitnode").equals("true")) {
                                mbActivateUserExit = true;
                            }
                            if (!isChoiceElement(node)) {
                                actualDataNode = actualDataNode.getParentNode();
                            }
                            if (debug) {
                                System.out.println("Moved data node up to " + actualDataNode.getNodeName());
                                System.out.println("because of parentSibling call");
                            }
                        }
                    } else {
                        // The rules root has no parent to offer, so reaching it ends the walk.
                        if (node == rulesTree) {
                            return null;
                        }
                        Element parentNode = (Element) node.getParentNode();
                        if (debug) {
                            System.out.println("Moved to rules node " + Tags.getName(parentNode));
                        }
                        // Choices have no data element, so passing one leaves actualDataNode where
                        // it is.
                        if (!isChoiceElement(parentNode)) {
                            actualDataNode = actualDataNode.getParentNode();
                        }
                        if (!mbValidateOnly && parentNode.getAttribute("splitnode").equals("true")) {
                            mbActivateUserExit = true;
                        }
                        return parentNode;
                    }
                } catch (NullPointerException nulEx) {
                    // end of document
                    return null;
                }
                // After the climb, the walk continues from the ancestor's next sibling; a
                // non-element sibling is handled by recursing from it.
                node = node.getNextSibling();
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    return (Element) node;
                }
                return getNextElement(node, descendant, isEndTag);
            }
            node = node.getNextSibling();
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) node;
            }
        }
    }

    /**
     *  Gets the evaluator attribute of the GNVEDIParser object
     *
     * @return       The evaluator value
     */
    protected GNVEDICustomEvaluator getEvaluator(Hashtable parms) throws GNVException {
        try {
            if (lEvaluator == null) {
                lEvaluator = new GNVEDICustomEvaluator(null);
            }
            Enumeration keys = parms.keys();
            String key;

            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                GNVEDIExprBuilderHelper.includeObjectForEvaluation(lEvaluator.getEvaluator(), key, (String) parms.get(key));
            }
        } catch (Exception ex) {
            System.err.println("Cannot initialize FESI");
            System.err.println("Error " + ex.getMessage());
            throw new GNVException("rt000401", new Object[]{ex.getMessage()}, ex);
        }
        return lEvaluator;
    }

    /**
     *  Gets the jSContext attribute of the GNVEDIParser object
     *
     * @return                      The jSContext value
     */
    protected GNVCustomJSContext getJSContext(Hashtable parms) throws GNVException {
    	GNVCustomJSContext jsContext = null;
        try {
        	jsContext =  new GNVCustomJSContext(mComponent,null);
            Enumeration keys = parms.keys();
            String key;

            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                GNVEDIExprBuilderHelper.includeObjectForEvaluation(mComponent.getScriptScope(), key, (String) parms.get(key));
            }
        } catch (Exception ex) {
            System.err.println("Cannot initialize Rhino");
            System.err.println("Error " + ex.getMessage());
            throw new GNVException("rt000401", new Object[]{ex.getMessage()}, ex);
        }
        return jsContext;
    }
    
    public Document getDocument() {
        return dataTree;
    }

    /**
     * Copies the attributes kept in the output: hideElement and elementid when non-empty, and the
     * rules tag name as __INTERNAL_ELEMENT_TYPE__, for example Segment or SegmentGroup.
     */
    protected void copyAttributes(Element src, Element dest) {
        String hiddenValue = Tags.getHideElementAsString(src);

        if (hiddenValue.length() > 0) {
            dest.setAttribute("hideElement", hiddenValue);
        }

        dest.setAttribute("__INTERNAL_ELEMENT_TYPE__", src.getTagName());

        String elementId = src.getAttribute("elementid");

        if (elementId.length() > 0) {
            dest.setAttribute("elementid", elementId);
        }

        // Include description only when not running in the runtime.
        String description = src.getAttribute("description");
        
        // The description is copied only when GNVXObjectFactory reports it is not running in the
        // runtime.
        if (!GNVXObjectFactory.isRuntime())
        {
	        if (description.length() > 0) {
	            dest.setAttribute("description", description);
	        }
        }
    }


    /**
     *  Gets the delimiter attribute of the GNVEDIParser object
     *
     * @return      The delimiter value
     */
    protected String getDelimiter(Element node) {
        // Returns the node's delimiter, looked up by reference in hashMapDelimiter when the node
        // has a reference and a table exists, and otherwise taken from its own attribute. Callers
        // treat an empty string as no delimiter.
        String delimiter = null;
        if (hashMapDelimiter != null && Tags.hasDelimiterReference(node)) {
            delimiter = (String) hashMapDelimiter.get(Tags.getDelimiterReference(node));
        } else {
            delimiter = Tags.getDelimiter(node);
        }
        return delimiter;
    }

    /**
     * Null-safe Choice test; text nodes and documents are never treated as choices.
     */
    protected boolean isChoiceElement(Node node) {
        return node != null && node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals("Choice");
    }
}
