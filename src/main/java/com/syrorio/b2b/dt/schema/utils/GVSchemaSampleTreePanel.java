/*
 * Shows a schema's element tree as selectable button nodes and turns the user's selection into a
 * list of XPath-style paths. Each constructor copies the keys of a previously selected map into
 * m_Info, then markTreeNodes flags each tree node whose built path matches one of those entries.
 * save() later rebuilds m_Info from the current selection and prunes unchecked element nodes from
 * both the tree and the underlying DOM. Clicks on a schema check-box node open a parameter
 * selector dialog parented to the enclosing dialog's frame.
 */
package com.syrorio.b2b.dt.schema.utils;

import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.buttontree.GVButtonTree;
import com.syrorio.b2b.dt.buttontree.GVButtonTreeNode;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFParameterSelectorDialog;
import com.syrorio.b2b.rt.schema.utils.GNVFilterNodesFromDoc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GVSchemaSampleTreePanel extends JPanel implements ActionListener {
    JScrollPane mScrollPanel = new JScrollPane();
    BorderLayout borderLayout = new BorderLayout();
    JLabel mLabel = new JLabel();
    /**
     * Set by every constructor before markTreeNodes, which reads its root node.
     */
    GVSchemaSampleButtonTree mButtonTree = null;
    /**
     * Holds the previously selected map keys after construction; after save() it holds element
     * info objects, or path strings when no info is given.
     */
    private Vector m_Info;
    private String msTitle = null;
    /**
     * Decides whether paths use the plain node name or the qualified name; it must be set before
     * markTreeNodes or save() to affect them.
     */
    private boolean mbIgnoreNamespaces = false;

    /**
     * Builds the tree with namespaces kept and initial element values set, so matching uses
     * qualified names.
     */
    public GVSchemaSampleTreePanel(Document aSchemaDoc, HashMap aPreviouslySelectedList, boolean abCheckBoxWithButton)

            throws GVException {

        mButtonTree = new GVSchemaSampleButtonTree(

                GVSchemaSampleButtonTree.getTreeFromDOM(aSchemaDoc, aPreviouslySelectedList, false, true),

                abCheckBoxWithButton);

        mButtonTree.addActionListener(this);

        m_Info = new Vector();

        Iterator lIter = aPreviouslySelectedList.keySet().iterator();

        while (lIter.hasNext())
            m_Info.addElement(lIter.next());

        // m_Info must already hold the previous selection here, because marking compares each node
        // path against its entries.
        markTreeNodes();

        GVSchemaSampleTreePanelInit();

    }

    /**
     * Unlike the other constructors, this one fills m_Info before building the tree; marking only
     * needs it filled before markTreeNodes.
     */
    public GVSchemaSampleTreePanel(Document aSchemaDoc, HashMap aPreviouslySelectedList, String asTitle, boolean abIgnoreNamespaces, boolean abSetInitElemValue, boolean abCheckBoxWithButton)
            throws GVException {

        msTitle = asTitle;

        setIgnoreNamespaces(abIgnoreNamespaces);

        // make a local copy of the previously selected entries

        m_Info = new Vector();

        Iterator lIter = aPreviouslySelectedList.keySet().iterator();

        while (lIter.hasNext())
            m_Info.addElement(lIter.next());

        mButtonTree = new GVSchemaSampleButtonTree(

                GVSchemaSampleButtonTree.getTreeFromDOM(aSchemaDoc,

                        aPreviouslySelectedList, abIgnoreNamespaces, abSetInitElemValue), abCheckBoxWithButton);

        mButtonTree.addActionListener(this);

        markTreeNodes();

        GVSchemaSampleTreePanelInit();

    }

    /**
     * Reuses a tree built elsewhere instead of building one from a schema document.
     */
    public GVSchemaSampleTreePanel(HashMap aPreviouslySelectedList, String asTitle, boolean abIgnoreNamespaces, GVSchemaSampleButtonTree aButtonTree)
            throws GVException {

        msTitle = asTitle;

        setIgnoreNamespaces(abIgnoreNamespaces);

        mButtonTree = aButtonTree;

        m_Info = new Vector();

        Iterator lIter = aPreviouslySelectedList.keySet().iterator();

        while (lIter.hasNext())
            m_Info.addElement(lIter.next());

        mButtonTree.addActionListener(this);

        markTreeNodes();

        GVSchemaSampleTreePanelInit();

    }

    public void setIgnoreNamespaces(boolean abFlag) {

        mbIgnoreNamespaces = abFlag;

    }

    /**
     * Discards the previous selection and rebuilds it from the tree; this also removes unchecked
     * element nodes from the DOM, so it changes the document.
     */
    public void save() {

        m_Info = new Vector();

        setupElementList();

    }

    public Enumeration getSelectedElementList() {

        return m_Info.elements();

    }

    /**
     * Layout errors are printed and swallowed, so construction still succeeds with a possibly
     * incomplete panel.
     */
    private void GVSchemaSampleTreePanelInit() {

        try {

            jbInit();

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

    private void jbInit() throws Exception {

        this.setLayout(borderLayout);

        mScrollPanel.setBorder(BorderFactory.createEtchedBorder());

        mScrollPanel.getViewport().add(mButtonTree);

        String lsText = "";

        if (msTitle != null) {

            lsText = msTitle;

            mLabel.setFont(GVDialog.getDefaultFont());

        } else {

            // Without a title, the label shows the root node's text, or stays empty when there is
            // no root or user object.
            if ((mButtonTree.getRootNode() != null) && (mButtonTree.getRootNode().getUserObject() != null)) {

                lsText = mButtonTree.getRootNode().getUserObject().toString();

                mLabel.setBackground(Color.lightGray);

            }

        }

        mLabel.setText(lsText);

        this.add(mScrollPanel, BorderLayout.CENTER);

        this.add(mLabel, BorderLayout.NORTH);

    }

    public GVButtonTree getButtonTree() {

        return mButtonTree;

    }

    /**
     * The path vector starts with only the root, so every built path begins with the root name.
     */
    void markTreeNodes() {

        // create an vector for holding the path

        Vector lv = new Vector();

        // add the root node

        DefaultMutableTreeNode lRoot = (DefaultMutableTreeNode) mButtonTree.getRootNode();

        lv.addElement(lRoot);

        // recurse down the tree

        markChildNodes(lRoot, lv);

    }

    void markChildNodes(DefaultMutableTreeNode aNode, Vector av) {

        if (aNode.getChildCount() > 0) {

            for (int i = 0; i < aNode.getChildCount(); i++) {

                Vector lc = new Vector();

                for (int j = 0; j < av.size(); j++)
                    lc.addElement(av.elementAt(j));

                lc.addElement(aNode.getChildAt(i));

                markChildNodes((DefaultMutableTreeNode) aNode.getChildAt(i), lc);

            }

        }

        StringBuffer lsb = new StringBuffer();

        for (int i = 0; i < av.size(); i++) {

            if (lsb.length() > 0)
                lsb.append("/"); // xpath concatenator

            DefaultMutableTreeNode ln = (DefaultMutableTreeNode) av.elementAt(i);

            GVSchemaNode lfn = (GVSchemaNode) ln.getUserObject();

            // for attributes (Node.ATTRIBUTE_NODE),

            // we have to append '@'

            if (lfn.getElementInfo().getDOMNode().getNodeType() == Node.ATTRIBUTE_NODE)
                lsb.append("@");

            if (mbIgnoreNamespaces) {

                lsb.append(lfn.toString());

            } else {

                lsb.append(lfn.getQualifiedName());

            }

        }

        // Only button nodes can carry a selected flag; other node types are passed over. A node is
        // flagged when its path equals the toString of any m_Info entry.
        if (aNode instanceof GVButtonTreeNode) {

            GVButtonTreeNode lNode = (GVButtonTreeNode) aNode;

            if (m_Info.elements().hasMoreElements()) {

                Enumeration ee = m_Info.elements();

                while (ee.hasMoreElements()) {

                    if (lsb.toString().equals(ee.nextElement().toString())) {

                        lNode.setSelectedFlag(true);

                        break;

                    }

                }

            }

        }

    }

    /**
     * Adds the root first under its DOM local name or qualified name, without an occurrence index.
     * The walk then revisits the root, and duplicate paths are dropped by addElementToList.
     */
    void setupElementList() {

        Vector lv = new Vector();

        DefaultMutableTreeNode lRoot = (DefaultMutableTreeNode) mButtonTree.getRootNode();

        lv.addElement(lRoot);

        GVSchemaNode lfn = (GVSchemaNode) lRoot.getUserObject();

        if (mbIgnoreNamespaces) {

            // The root is added under the DOM local name here, not the schema node's text that
            // markChildNodes uses.
            addElementToList(lfn.getElementInfo(), (lfn.getElementInfo().getDOMNode()).getLocalName());

        } else {

            addElementToList(lfn.getElementInfo(), lfn.getQualifiedName());

        }

        setupChildElementList(lRoot, lv);

    }

    /**
     * Visits only the root and selected button nodes, so an unselected node's whole subtree is
     * skipped.
     */
    void setupChildElementList(DefaultMutableTreeNode aNode, Vector av) {

        boolean lbSelected = false;

        if (mButtonTree.getRootNode() == aNode) // root always included

            lbSelected = true;

        else if (aNode instanceof GVButtonTreeNode) { // has to be selected

            GVButtonTreeNode lNode = (GVButtonTreeNode) aNode;

            if (lNode.isSelected())
                lbSelected = true;

        }

        if (lbSelected) {

            StringBuffer lsb = new StringBuffer();

            GVSchemaNode lfn = null;

            for (int i = 0; i < av.size(); i++) {

                if (lsb.length() > 0)
                    lsb.append("/"); // xpath concatenator

                DefaultMutableTreeNode ln = (DefaultMutableTreeNode) av.elementAt(i);

                lfn = (GVSchemaNode) ln.getUserObject();

                Node lNode = lfn.getElementInfo().getDOMNode();

                // for attributes (Node.ATTRIBUTE_NODE),

                // we have to append '@'

                if (lNode.getNodeType() == Node.ATTRIBUTE_NODE)
                    lsb.append("@");

                if (mbIgnoreNamespaces) {

                    // Like markChildNodes, this falls back to the node name when the DOM node
                    // has no local name.
                    lsb.append(lNode.getLocalName() != null ? lNode.getLocalName() : lNode.getNodeName());

                } else {

                    lsb.append(lfn.getQualifiedName());

                }

                // A repeated element with an offset greater than zero gets a one-based predicate,
                // so offset 1 appends "[2]". Offset 0 adds no predicate.
                int liOccursOffset = 0;

                if (lNode.getNodeType() == Node.ELEMENT_NODE) {

                    liOccursOffset = GNVFilterNodesFromDoc.getOccursOffset(lNode);

                }

                if (liOccursOffset > 0) {

                    lsb.append("[").append(liOccursOffset + 1).append("]");

                }

            }

            // After the loop lfn refers to aNode's own schema node, since aNode is the last entry
            // of the path.
            addElementToList(lfn.getElementInfo(), lsb.toString());

            // Pruning runs before recursing, so the loop below sees only selected children and
            // unselected non-element children. The unselected ones are then skipped by the
            // selection check.
            removeUncheckedChildren(aNode);

            if (aNode.getChildCount() > 0) {

                for (int i = 0; i < aNode.getChildCount(); i++) {

                    Vector lc = new Vector();

                    for (int j = 0; j < av.size(); j++)
                        lc.addElement(av.elementAt(j));

                    lc.addElement(aNode.getChildAt(i));

                    setupChildElementList((DefaultMutableTreeNode) aNode.getChildAt(i), lc);

                }

            }

        }

    }

    /**
     * Removes each unchecked element child from both the DOM and the tree. Unchecked attribute
     * children stay in place.
     */
    private void removeUncheckedChildren(DefaultMutableTreeNode aParentNode) {

        for (int i = 0; i < aParentNode.getChildCount(); i++) {

            GVButtonTreeNode lChildNode = (GVButtonTreeNode) aParentNode.getChildAt(i);

            if (!lChildNode.isSelected()) {

                GVSchemaNode lSchemaNode = (GVSchemaNode) lChildNode.getUserObject();

                Node lNode = lSchemaNode.getElementInfo().getDOMNode();

                if (lNode.getNodeType() == Node.ELEMENT_NODE) {

                    lNode.getParentNode().removeChild(lNode);

                    aParentNode.remove(i);

                    // Steps back after a removal so the child shifted into slot i is checked too.
                    // For children [a unchecked, b], removing a at 0 makes i -1 and then 0, which
                    // reaches b.
                    i--;

                }

            }

        }

    }

    /**
     * Duplicate detection compares the path with each stored entry's toString. When an info object
     * is stored, its toString decides later matches, not asXPathElem.
     */
    public void addElementToList(GVWSDLToSampleGenElementInfo aInfo, String asXPathElem) {

        if (!isXPathExprInList(asXPathElem)) {

            if (aInfo != null) {

                m_Info.add(aInfo);

            } else {

                m_Info.add(asXPathElem);

            }

        }

    }

    public void addElementToList(String asXPathElem) {

        addElementToList(null, asXPathElem);

    }

    /**
     * Linear scan over m_Info; asXPathElem must be non-null because equals is called on it.
     */
    public boolean isXPathExprInList(String asXPathElem) {

        boolean lbFound = false;

        Enumeration e = m_Info.elements();

        while (e.hasMoreElements()) {

            if (asXPathElem.equals(e.nextElement().toString())) {

                lbFound = true;

                break;

            }

        }

        return lbFound;

    }

    /**
     * Caches the GVDialog class after its first lookup; the cache is shared by all panels.
     */
    static Class dialogClass;

    public void actionPerformed(ActionEvent e) {

        Object lSource = e.getSource();

        // Only reacts to a "Button Clicked" action whose source is a schema check-box node; every
        // other event is ignored.
        if (e.getID() == ActionEvent.ACTION_PERFORMED && e.getActionCommand().equals("Button Clicked")
                && lSource instanceof GVSchemaCheckBoxTreeNode) {

            GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode) lSource;

            Class c = dialogClass;

            if (c == null) {

                try {

                    c = Class.forName("com.syrorio.b2b.dt.GVDialog");

                } catch (ClassNotFoundException e1) {

                    // A missing dialog class is raised as an error, not an exception, so it is not
                    // caught by ordinary exception handlers.
                    throw new NoClassDefFoundError(e1.getMessage());

                }

                dialogClass = c;

            }

            // get the frame of the enclosing dialog, if any

            GVDialog lFrameDialog = (GVDialog) SwingUtilities.getAncestorOfClass(c, this);

            // Stays null when the panel is not inside a GVDialog, and the selector dialog is then
            // created without a frame.
            GVFrame lFrame = null;

            if (lFrameDialog != null) {

                lFrame = lFrameDialog.getFrame();

            }

            // The dialog gets the clicked node itself, so the parameter selection can act on it
            // directly.
            GVIWAFParameterSelectorDialog lDialog = new GVIWAFParameterSelectorDialog(lFrame, lNode);

            lDialog.show();

        }

    }

    /**
     * If tree panel is enabled, all labels, scroll panels and the actual
     * tree itself is enabled
     */

    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        mScrollPanel.setEnabled(enabled);

        mLabel.setEnabled(enabled);

        if (mButtonTree != null) {

            mButtonTree.setEnabled(enabled);

        }

    }

}
