/*
 * Builds, from a COBOL record's field tree, an XML DOM template and a tree of runtime actions that
 * copy each leaf field between an XML document variable and the record. buildDOMAndActions creates
 * one element per non-filler field, then walks the fields recursively, adding decision actions for
 * redefine groups, general repeat actions for fields that occur more than once, and one map action
 * per leaf. The recursive builders share a per-field info table, a current-action cursor, the
 * mapping direction and the document variable name, so that state is set first and elements are
 * built before actions. Static and record helpers fill depending-on counts and build indexed field
 * names.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVCommentAction;
import com.syrorio.b2b.rt.action.GNVDecisionAction;
import com.syrorio.b2b.rt.action.GNVGeneralRepeatAction;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.GNVRepeatAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVCOBOLMapHelper {

    /**
     * Per-field state stored in mFieldInfoTable: the DOM element made for the field, the decision
     * built when it belongs to a redefine group, and the repeat built when it occurs more than
     * once. Filler fields and their descendants keep a null template because buildChildElements
     * creates no element for them.
     */
    class GNVCobolFieldInfo {
        GNVCOBOLField        mField;
        private GNVDecisionAction mRedefAction;
        private GNVGeneralRepeatAction mGeneralRepeatAction;
        private Element     mElemTemplate;

        GNVCobolFieldInfo(GNVCOBOLField field) {
            mField = field;
        }

        void setRedefAction(GNVDecisionAction a){
            mRedefAction = a;
        }

        GNVDecisionAction getRedefAction() {
            return mRedefAction;
        }

        void setRepeatAction(GNVGeneralRepeatAction a){
            mGeneralRepeatAction = a;
        }

        GNVGeneralRepeatAction getRepeatAction() {
            return mGeneralRepeatAction;
        }

        void setDOMElemTemplate(Element e) {
            mElemTemplate = e;
        }

        Element getDOMElemTemplate() {
            return mElemTemplate;
        }
    }

    private GNVActionComponent mComponent;
    /**
     * Keyed by GNVCOBOLField. Entries pile up across calls to buildDOMAndActions, since nothing in
     * this class removes them.
     */
    private Hashtable mFieldInfoTable = new Hashtable();
    /**
     * Insertion cursor. Each builder attaches its action after this action, or into it when it is
     * a list, and usually moves the cursor onto what it added.
     */
    private IGNVGemAction mCurrentAction;
    /**
     * True when map actions read the XML document and write the record. False swaps source and
     * target.
     */
    private boolean mbXMLToCobol;
    private String msDocVarName;

    public GNVCOBOLMapHelper(GNVActionComponent comp) {
        mComponent = comp;
    }

    GNVActionComponent getComponent() {
        return mComponent;
    }

    /**
     * Shared state is set before anything else because every recursive builder reads it. The root
     * element is registered before buildChildElements, which hangs children under the root's
     * template. Elements must exist before actions, since buildChildActions skips fields without a
     * template and takes path segments from element names. The finished DOM is attached to the
     * document variable last.
     */
    public void buildDOMAndActions(String docVarName, IGNVGemAction currentAction, boolean bToCobol, GNVCOBOLRecord rec) {
        GNVXMLDocument xmlDoc = getComponent().findOrCreateDocument(docVarName, false);

        setCurrentAction(currentAction);
        setXMLToCobol(bToCobol);
        setDocVarName(docVarName);
        Document domDocument = GNVXMLFactory.createDocument();
        Element rootElement = domDocument.createElement(rec.getNiceName());
        domDocument.appendChild(rootElement);
        GNVCobolFieldInfo rootInfo = new GNVCobolFieldInfo(rec);
        rootInfo.setDOMElemTemplate(rootElement);
        addFieldInfo(rec, rootInfo);
        buildChildElements(rec);
        buildChildActions(rec);
        xmlDoc.setDocument(domDocument);
    }

    private void addFieldInfo(GNVCOBOLField field, GNVCobolFieldInfo info){
        mFieldInfoTable.put(field, info);
    }

    /**
     * Never returns null. A field not yet seen gets a new empty info, registered on the spot, so
     * filler fields end up with one that has no template.
     */
    private GNVCobolFieldInfo findFieldInfo(GNVCOBOLField field){
        GNVCobolFieldInfo fieldInfo = (GNVCobolFieldInfo)mFieldInfoTable.get(field);
        if(fieldInfo == null){// create it
            fieldInfo = new GNVCobolFieldInfo(field);
            addFieldInfo(field, fieldInfo);
        }
        return fieldInfo;
    }

    private IGNVGemAction getCurrentAction() {
        return mCurrentAction;
    }

    private void setCurrentAction(IGNVGemAction listAction) {
        mCurrentAction = listAction;
    }

    private void setXMLToCobol(boolean bToCobol) {
        mbXMLToCobol = bToCobol;
    }

    private boolean isXMLToCobol() {
        return mbXMLToCobol;
    }

    private String getDocVarName() {
        return msDocVarName;
    }

    private void setDocVarName(String docName) {
        msDocVarName = docName;
    }


    /**
     * Recursively adds one element per child field under this field's element, in child order. A
     * child counts as filler when its name equals FILLER ignoring case or starts with "FILLER_"
     * (case-sensitive). Such a child and its whole subtree get no element. A null enumeration is
     * treated as no children.
     */
    void buildChildElements(GNVCOBOLField field)
    {
        GNVCobolFieldInfo fieldInfo = findFieldInfo(field);
        Element elem = fieldInfo.getDOMElemTemplate();

        for ( Enumeration enumfields = field.getChildFields(); enumfields != null && enumfields.hasMoreElements(); )
        {
            GNVCOBOLField tmpField = (GNVCOBOLField) enumfields.nextElement();
            if (tmpField.getName().equalsIgnoreCase("FILLER") || tmpField.getName().startsWith("FILLER_")) {//skip filler
                continue;
            }
            Element newElement = elem.getOwnerDocument().createElement(tmpField.getNiceName());
            elem.appendChild(newElement);
            fieldInfo = new GNVCobolFieldInfo(tmpField);
            addFieldInfo(tmpField, fieldInfo);
            fieldInfo.setDOMElemTemplate(newElement);
            buildChildElements(tmpField);
        }
    }

    /**
     * Returns the top action built for this field's subtree. That is the decision group's anchor
     * if one was built, else the repeat, else what the last child returned, else the cursor left
     * by a map action. Callers attach the next sibling after that returned action. So a sibling of
     * a repeating field lands after the repeat, not inside its child list.
     */
    public IGNVGemAction buildChildActions(GNVCOBOLField field)
    {
        GNVCobolFieldInfo fieldInfo = findFieldInfo(field);
        IGNVGemAction newCurrentAction = null;
        IGNVGemAction topOfDownline = null;

        newCurrentAction = getCurrentAction();

        //create Decision action if this field redefines an existing field
        if (field.getRedefines() != null || field.getRedefinedBy() != null) {
            // Besides returning the anchor, the decision builder moves the cursor into a true
            // branch or a false branch. Re-reading the cursor sends this field's own actions
            // there.
            topOfDownline = buildDecisionForRedefines(field);
            newCurrentAction = getCurrentAction();
        }
        //create repeat action if this field has occurance > 1
        if (field.getMaxOccurs() > 1 && fieldInfo.getDOMElemTemplate() != null) {
            IGNVGemAction repeatAction = buildRepeatForOccurs(field);
            if (topOfDownline == null) {// if no decision was built, point to repeat
                topOfDownline = repeatAction;
            }
            newCurrentAction = getCurrentAction();
        }

        Enumeration e = field.getChildFields();

        //create action that will be returned
        IGNVGemAction startAction = null;
        //build repeat container

        Vector repeatPairs = new Vector();
        // Walking upward and inserting at index 0 yields root-to-leaf order. The result lists
        // every field on the path, including this one, that already has a repeat. These supply the
        // index list of the COBOL reference.
        for (GNVCOBOLField currentField = field; currentField != null; currentField = currentField.getParentField()) {
            GNVCobolFieldInfo tmpFieldInfo = findFieldInfo(currentField);
            if (tmpFieldInfo.getRepeatAction() != null) {
                repeatPairs.insertElementAt(currentField, 0);// add to collection
            }
        }

        //create action to bind to (setup in next loop)
        Vector repeatNodeRefPairs = new Vector();
        // Collects this field and its ancestors up to and including the nearest one with a repeat,
        // root-most first. Example: ROOT > ORDERS (repeat) > ITEM > QTY gives [ORDERS, ITEM, QTY].
        // With no repeat the list reaches the root, e.g. [ROOT, ITEM, QTY].
        for (GNVCOBOLField currentField = field; currentField != null; currentField = currentField.getParentField() )
        {
            GNVCobolFieldInfo tmpFieldInfo = findFieldInfo(currentField);
            repeatNodeRefPairs.insertElementAt(currentField, 0);

            if (tmpFieldInfo.getRepeatAction() != null) {// a repeat action within ancestry
                break;
            }
        }

        // The template check ends the loop at once for filler groups, so their subtrees get no
        // actions.
        if (field.getChildFieldCount() != 0) {
            //loop through children and build actions
            while (fieldInfo.getDOMElemTemplate() != null && e.hasMoreElements()) {
                GNVCOBOLField childField = (GNVCOBOLField)e.nextElement();

                // Each child starts at the action its previous sibling returned, which chains
                // siblings one after another.
                setCurrentAction(newCurrentAction);
                newCurrentAction = buildChildActions(childField);
                startAction = newCurrentAction;
            }
        } else {
            //if current field has no children, add action
            if (!field.getName().equalsIgnoreCase("FILLER") && !field.getName().startsWith("FILLER_")) {//NOT filler
                buildMapAction(repeatPairs.elements(), repeatNodeRefPairs.elements(), field);
                newCurrentAction = getCurrentAction();
            }
        }

        // Leaves the cursor at the last action of this subtree. This matters for the top-level
        // call, whose return value is ignored.
        setCurrentAction(newCurrentAction);
        if (topOfDownline == null) {
            topOfDownline = startAction;
            if (topOfDownline == null) {
                topOfDownline = newCurrentAction;
            }
        }
        return topOfDownline;
    }

    /**
     * Only the base field, meaning one redefined but not redefining, gets its comment and decision
     * appended at the cursor, and that decision is returned. A redefiner hangs its comment under
     * the false branch of the previous redefiner's decision, or of the base's decision for the
     * first one. If it is not the last redefiner, a new "true" decision follows the comment.
     * Example: A redefined by B, C, D. B goes under A's false branch and C under B's. D gets no
     * decision and goes after a comment in C's false branch.
     */
    private IGNVGemAction buildDecisionForRedefines(GNVCOBOLField field) {
        GNVDecisionAction newCurrentAction = null;
        IGNVGemAction currentAction = getCurrentAction();
        GNVCobolFieldInfo fieldInfo = findFieldInfo(field);
        boolean bLastRedefedField = false;
        // bLastRedefedField is set only when this field is the final entry in its base field's
        // redefinedBy enumeration.
        if (field.getRedefines() != null) {
            Enumeration redefs = field.getRedefines().getRedefinedBy();
            while (redefs.hasMoreElements())
            {
                GNVCOBOLField tmpField = (GNVCOBOLField) redefs.nextElement();
                if (tmpField == field && !redefs.hasMoreElements()) { //last field redefined by?
                    bLastRedefedField = true;
                }
            }
        }
        if (field.getRedefines() != null || field.getRedefinedBy() != null)
        {
            GNVDecisionAction newDecisionAction = null;
            //create comment action
            GNVCommentAction commentAction = (GNVCommentAction) getComponent().getGNVXObjectFactory().createGemAction(
                    getComponent(), "commentaction");
            if (!bLastRedefedField) {//don't redefine decisions for last redefine
                commentAction.setCommentString("The following decision is for the Data descriptor \"" +
                        field.getName() + "\"");
                newDecisionAction = (GNVDecisionAction) getComponent().getGNVXObjectFactory().createGemAction(
                        getComponent(), "decisionaction");
                newDecisionAction.setExpression("true");
                fieldInfo.setRedefAction(newDecisionAction);
            } else {
                commentAction.setCommentString("Actions for the last redefined Data Descriptor \"" +
                        field.getName() + "\" has been added on the false side of its previous redefine");
            }

            if (field.getRedefinedBy() == null) {// field redefines another and is not itself redefined
                GNVDecisionAction tmpDecisionAction = findFieldInfo(field.getRedefines()).getRedefAction();
                GNVDecisionAction insertAt = null; //decision to insert after
                Enumeration redefs = field.getRedefines().getRedefinedBy();
                while (redefs.hasMoreElements()) {
                    GNVCOBOLField tmpField = (GNVCOBOLField) redefs.nextElement();

                    if (tmpField == field) {//at current, so stop looking
                        break;
                    }
                    // When the loop stops, insertAt holds the decision of the redefiner just
                    // before this field.
                    insertAt = findFieldInfo(tmpField).getRedefAction();
                }
                // The first redefiner has no earlier decision, so it attaches to the base field's
                // decision.
                if (insertAt == null) {//no Decisions were found for other redefinedBy's
                    insertAt = tmpDecisionAction;
                }
                if (!bLastRedefedField) {//make the false tree the parent
                    //link up to parent decision
                    addAction(insertAt.getFalseChildren(), commentAction); //attach to last decision's false of the parent decision
                    addAction(commentAction, newDecisionAction);
                } else {//don't create a decision add actions to last false tree
                    addAction(insertAt.getFalseChildren(), commentAction); //attach to last decision's false of the parent decision
                    currentAction = commentAction;
                }
                // A redefiner returns the base field's decision. The caller then chains later
                // siblings after the whole group.
                newCurrentAction = findFieldInfo(field.getRedefines()).getRedefAction();
            } else {
                addAction(getCurrentAction(), commentAction);
                addAction(commentAction, newDecisionAction);
                newCurrentAction = newDecisionAction;
            }
            if (newDecisionAction != null) {
                // The field's own actions go inside its decision's true branch.
                currentAction = newDecisionAction.getTrueChildren();
            }
        }

        setCurrentAction(currentAction);
        return newCurrentAction;
    }

    /**
     * Appends a general repeat at the cursor and moves the cursor into its child list. The index
     * is the nice name plus "_Index". The condition compares it with the maximum occurs, or with
     * the depending-on field's value read by name from the record object. Example: ITEM with max 5
     * gives "ITEM_Index < 5".
     */
    private IGNVGemAction buildRepeatForOccurs(GNVCOBOLField field) {
        GNVGeneralRepeatAction newCurrentAction = null;
        IGNVGemAction currentAction = getCurrentAction();
        GNVCobolFieldInfo fieldInfo = findFieldInfo(field);
        if (field.getMaxOccurs() > 1) {
            //get index name
            String indexName = field.getNiceName();
            indexName += "_Index";

            GNVGeneralRepeatAction newRepeatAction = (GNVGeneralRepeatAction) getComponent().
                    getGNVXObjectFactory().
            createGemAction(
                    getComponent(), "generalrepeataction");

            addAction(currentAction, newRepeatAction);
            newRepeatAction.setRepeatIndex(indexName);

            //get repeat count
            StringBuffer myOccurCount = new StringBuffer();
            myOccurCount.append(indexName);
            myOccurCount.append(" < ");
            if (field.getDepending() != null) {
                myOccurCount.append(field.getRecordDesc().getCobolRecordObjName());
                myOccurCount.append(".getField( \"");
                myOccurCount.append(field.getDepending().getUniqueNameInRecord());
                myOccurCount.append("\" )");
                myOccurCount.append(".toString()");
            } else {
                myOccurCount.append(Integer.toString(field.getMaxOccurs()));
            }
            newRepeatAction.setRepeatingVia(myOccurCount.toString());

            // set current action to new repeat's list
            GNVActionList newListAction = newRepeatAction.getChildActionList();

            if (newCurrentAction == null) {
                newCurrentAction = newRepeatAction;
            }

            setCurrentAction(newListAction);

            //fill output name (target context)
            String targetContext = null;
            // Builds the repeat's output expression. It walks upward, collecting element names
            // until it reaches an ancestor with a repeat. It then prefixes "$" and that repeat's
            // alias, or the document variable. Example: document variable doc with ROOT > ORDERS >
            // ITEM and no outer repeat gives "$doc/ROOT/ORDERS/ITEM".
            Stack refNodePairStack = new Stack();
            for (GNVCOBOLField currentField = field; currentField != null; currentField = currentField.getParentField())
            {
                GNVCobolFieldInfo tmpFieldInfo = findFieldInfo(currentField);
                if (tmpFieldInfo.getRepeatAction() != null) {
                    targetContext = tmpFieldInfo.getRepeatAction().getOutputAlias();
                    break;
                }
                refNodePairStack.push(tmpFieldInfo.getDOMElemTemplate().getNodeName());
            }
            if (targetContext == null) {
                targetContext = getDocVarName();
            }
            targetContext = "$" + targetContext;
            while (!refNodePairStack.isEmpty()) {
                targetContext += ("/");
                targetContext += (refNodePairStack.pop().toString());
            }

            //set output alias
            newRepeatAction.setOutputAlias(fieldInfo.getDOMElemTemplate().getNodeName());

            //set output expression
            newRepeatAction.setOutputExpr(targetContext);
            // Registered only after the path is built, so the upward walk does not stop at the
            // field itself.
            fieldInfo.setRepeatAction(newRepeatAction);
        }
        return newCurrentAction;
    }

    /**
     * Builds one map action for a leaf field. The COBOL side is an expression such as
     * rec.getField("QTY(ORDERS_Index+1, ITEM_Index+1)"), where +1 turns the repeat index into a
     * one-based occurrence. The XML side is the element path relative to the nearest repeat's
     * alias. Expression type 0 marks the XML path and 1 the COBOL expression. The action is
     * appended at the cursor and becomes the new cursor.
     */
    private IGNVGemAction buildMapAction(Enumeration repeatPairs, Enumeration repeatNodeRefPairs, GNVCOBOLField field)
    {
        IGNVGemAction newCurrentAction = null;
        StringBuffer sourceNodeIdentifier = new StringBuffer();
        StringBuffer targetNodeIdentifier = new StringBuffer();
        //Build target(cobol field reference) identifier
        targetNodeIdentifier.append(field.getRecordDesc().getCobolRecordObjName());
        targetNodeIdentifier.append(".getField(\"");
        targetNodeIdentifier.append(field.getUniqueNameInRecord());

        GNVMapAction mapAction = (GNVMapAction) getComponent().getGNVXObjectFactory().createGemAction(
                getComponent(), "mapaction");
        // Build index list of Cobol Field
        boolean bFirst = true;
        boolean bParensopen = false;
        while (repeatPairs.hasMoreElements()) {
            GNVCobolFieldInfo fieldInfo = findFieldInfo((GNVCOBOLField) repeatPairs.
                    nextElement());
            GNVRepeatAction repeatAction = fieldInfo.getRepeatAction();
            if (bFirst) {
                targetNodeIdentifier.append("(");
            } else {
                targetNodeIdentifier.append(", ");
            }
            bFirst = false;
            targetNodeIdentifier.append(repeatAction.getRepeatIndex());
            targetNodeIdentifier.append("+1");

            bParensopen = true;
        }
        if (bParensopen) {
            targetNodeIdentifier.append(")");
        }
        targetNodeIdentifier.append("\")");

        // Build source identifier (XML name)
        bFirst = true;
        while (repeatNodeRefPairs.hasMoreElements()) {
            GNVCobolFieldInfo fieldInfo = findFieldInfo((GNVCOBOLField)
                    repeatNodeRefPairs.nextElement());
            // A repeat ancestor, always first in this list, supplies the context and adds no path
            // segment.
            if (fieldInfo.getRepeatAction() != null ) {
                if (isXMLToCobol()) {
                    mapAction.setSourceContext(fieldInfo.getRepeatAction().getOutputAlias());
                } else {
                    mapAction.setTargetContext(fieldInfo.getRepeatAction().getOutputAlias());
                }
            } else { // get field's element name
                Node nodeRef = fieldInfo.getDOMElemTemplate();
                if (!bFirst) {
                    sourceNodeIdentifier.append("/");
                }
                bFirst = false;
                sourceNodeIdentifier.append(nodeRef.getNodeName());
            }
        }
        if (isXMLToCobol()) {
            // With no repeat in the ancestry, no context was set, so the document variable is
            // used.
            if (mapAction.getSourceContext().length() == 0)
            {
                mapAction.setSourceContext( getDocVarName() );
            }
            if (sourceNodeIdentifier.toString().length() > 0) {
                mapAction.setSourceExpr(sourceNodeIdentifier.toString());

            } else {
                // "." means the context itself, e.g. when the leaf is the repeating element and
                // its path is empty.
                mapAction.setSourceExpr(".");
            }
            mapAction.setSourceExprType(0);
            mapAction.setTargetExpr(targetNodeIdentifier.toString());
            mapAction.setTargetExprType(1);
        } else {
            if (mapAction.getTargetContext().length() == 0)
            {
                mapAction.setTargetContext( getDocVarName() );
            }
            if (sourceNodeIdentifier.toString().length() > 0) {
                mapAction.setTargetExpr(sourceNodeIdentifier.toString());
            } else {
                mapAction.setTargetExpr(".");
            }
            mapAction.setTargetExprType(0);
            mapAction.setSourceExpr(targetNodeIdentifier.toString());
            mapAction.setSourceExprType(1);

        }
        // Get current action and add map action to that

        IGNVGemAction currentAction = getCurrentAction();
        addAction(currentAction, mapAction);

        newCurrentAction = mapAction;
        setCurrentAction(newCurrentAction);
        return newCurrentAction;
    }

    /**
     * A list action gets the new action at the front. Any other parent goes through the action
     * root's appendAction. The cursor then moves onto the added action, so later additions usually
     * take the append path.
     */
    private void addAction(IGNVGemAction actionParent, IGNVGemAction actionToAdd) {

        if (!actionParent.getActionTypeName().equals("listaction")) {
            getComponent().getActionModel().getActionRoot().appendAction(actionParent, actionToAdd);
        } else {
            ((GNVActionList) actionParent).getActionArray().add(0, actionToAdd);
        }
    }


    /**
     *  This method will update the Ait Record with all relevent Dynamic
     *  indexes
     */

    public void updateAllDynamicIndexes(GNVCOBOLField cobolField, GNVCOBOLRecord cobolRecord)
    {
        // Visits every leaf under cobolField. For each leaf that has a dependent array, it reads
        // the leaf's current value in the record using its indexed name. A count below 1, such as
        // zero, is replaced by that array's maximum occurs. The value is written back even when
        // unchanged. Exceptions are printed and swallowed per leaf, so the recursion goes on with
        // the other fields.
        Enumeration e = cobolField.getChildFields();

        if (cobolField.getChildFieldCount() != 0) {
            //update each child
            while (e.hasMoreElements())
            {
                GNVCOBOLField childField = (GNVCOBOLField) e.nextElement();
                updateAllDynamicIndexes(childField, cobolRecord);
            }
        } else {//replace occurance index


            if (cobolField.getDependentArray() != null)
            {
                int maxOccurs = cobolField.getDependentArray().getMaxOccurs();
                try
                {
                    GNVCOBOLMapField dependingOnField = null;
                    String fullIndexedFieldName = buildNameWithIndexList(cobolField);
                    dependingOnField = cobolRecord.getField(fullIndexedFieldName);
                    int count = GNVCOBOLMapField.trueParseInt(dependingOnField.toString());
                    if (count < 1)
                        count = maxOccurs;
                    try
                    {
                        dependingOnField.setValue(new Integer(count));
                    } catch (GNVCobolException ce) {ce.printStackTrace();}
                } catch (Exception ex) {ex.printStackTrace();}
            }
        }
    }

    /**
     * Appends the user indexes of repeating fields on the path to the field's unique name,
     * outermost first. Example: QTY under ITEM (index 2) under ORDERS (index 1) gives "QTY(1,2)".
     * The topmost field, which has no parent, is never checked. A null field gives "".
     */
    static public String buildNameWithIndexList(GNVCOBOLField cobolField)
    {
        if (cobolField == null)
            return "";

        StringBuffer refName = new StringBuffer(cobolField.getUniqueNameInRecord());

        GNVCOBOLField tmpField = cobolField;
        Vector indexVector = new Vector();
        while (tmpField.getParentField() != null)
        {
            GNVCOBOLField parentField = tmpField.getParentField();
            if (tmpField.getMaxOccurs() > 1)
            {
                indexVector.addElement(Integer.toString(tmpField.getUserIndex()));
            }
            tmpField = parentField;
        }

        String[] indexList = GNVCOBOLRecord.getStringArrayFromVector(indexVector);
        if (indexList != null)
        {
            boolean bFirst = true;
            // Indexes were collected innermost first while walking up, so they are read backwards.
            for (int i = indexList.length-1; i >= 0; i--)
            {
                if (bFirst)
                {
                    refName.append("(" + indexList[i]);
                    bFirst = false;
                }
                else
                    refName.append("," + indexList[i]);
            }
            refName.append(")");
        }
        return refName.toString();
    }

}
