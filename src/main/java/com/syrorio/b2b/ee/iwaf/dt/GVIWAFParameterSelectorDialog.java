package com.syrorio.b2b.ee.iwaf.dt;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.buttontree.GVButtonTree;
import com.syrorio.b2b.dt.buttontree.GVButtonTreeNode;
import com.syrorio.b2b.dt.buttontree.GVButtonTreePane;
import com.syrorio.b2b.dt.buttontree.GVCheckBoxTreeCell;
import com.syrorio.b2b.dt.buttontree.GVCheckBoxTreeNode;
import com.syrorio.b2b.dt.buttontree.GVRadioButtonTreeCell;
import com.syrorio.b2b.dt.buttontree.GVRadioButtonTreeNode;
import com.syrorio.b2b.dt.schema.utils.GVSchemaCheckBoxTreeNode;
import com.syrorio.b2b.dt.schema.utils.GVSchemaNode;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Modal chooser for one enum-valued schema element; the chosen value is written back to the
 * element info only on OK, so Cancel leaves it unchanged.
 */
public class GVIWAFParameterSelectorDialog extends GVStandardDialog implements TreeSelectionListener
{
    private GVFrame mFrame = null;
    private GVSchemaCheckBoxTreeNode mNode = null;
    private GVWSDLToSampleGenElementInfo mSchemaInfo = null;
    private JScrollPane mParamPane = null;

    GVButtonTreePane mSelectionButtonTreePane = null;
    GVSelectionButtonTree mSelectionButtonTree = null;
    
    
    String msSelectedParam = null;


 public GVIWAFParameterSelectorDialog(GVFrame aFrame, GVSchemaCheckBoxTreeNode aNode) {
    super(aFrame, (new GVIWAFBaseMessage("dtIWAF001100")).getText());

    mNode = aNode;
    // The node's user object must be a GVSchemaNode, otherwise this cast throws before any UI is
    // built.
    mSchemaInfo = ((GVSchemaNode)aNode.getUserObject()).getElementInfo();

    // Failures while building the dialog are only printed, so the dialog can still be shown
    // half-built.
    try {
      jbInit();
      pack();
      setStandardBehavoir();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
 }


  /**
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {
    JPanel lPanel = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    lPanel.setLayout(xYLayout1);
    Border lBorder = BorderFactory.createEmptyBorder(5,5,5,5);
    lPanel.setBorder(lBorder);
    // getButtonTree() must run before initTree(), which reads mSelectionButtonTree directly and
    // would hit null if the tree were not built yet.
    mSelectionButtonTreePane = new GVButtonTreePane(getButtonTree());
    initTree();
    mSelectionButtonTreePane.removeLabel();
    // Registers this dialog so valueChanged tracks clicks on the radio nodes.
    getButtonTree().addAdditionalListenerHandler(this);
    lPanel.setPreferredSize(new Dimension(400, 400));
    lPanel.add(mSelectionButtonTreePane, new XYConstraints(5, 5, 390, 370));
    getContentPane().add(lPanel);
  }


  /**
   * Builds the ButtonTree with one radio button node for each selectable enum value.
   */
  private GVSelectionButtonTree getButtonTree() {
    // Built lazily once; later calls return the same tree, so the root and children are created
    // only a single time.
    if (mSelectionButtonTree == null) {
      GVButtonTreeNode lRootNode = null;
      lRootNode = new GVCheckBoxTreeNode(mSchemaInfo.getDOMNode().getLocalName());
      
      // One radio child per enum value; an empty array gives a root with no children.
      String[] lSelectableParameters = mSchemaInfo.getEnumValues();
      for (int i=0; i<lSelectableParameters.length; i++) {
          lRootNode.add(new GVRadioButtonTreeNode(lSelectableParameters[i]));
      }

      mSelectionButtonTree = new GVSelectionButtonTree(this, lRootNode);
      // The root is made mandatory and selected so the renderer shows it as a fixed, disabled
      // check box.
      lRootNode.setOptionalFlag(false);
      lRootNode.setSelectedFlag(true);
      mSelectionButtonTree.setCellRenderer(new GVParameterSelectionTreeCellRenderer());
    }
    return mSelectionButtonTree;
  }


  /**
   * This method is invoked when the OK button is clicked.
   * 
   * @param e java.awt.event.ActionEvent
   */
  protected void mOK_actionPerformed(ActionEvent e) {
      // Stores whatever valueChanged or initTree last recorded; it may be null if there are no
      // enum values and no saved or initial value.
      mSchemaInfo.setSelectedParam(getSelectedParam());
      hide();
  }


  /**
   * This method is invoked when the Cancel button is clicked.
   * 
   * @param e java.awt.event.ActionEvent
   */
  protected void mCancel_actionPerformed(ActionEvent e) {
    hide();
  }


  /**
   * Returns the currently selected parameter.
   *
   * @return The selected parameter value.
   */
  private String getSelectedParam() {
      return msSelectedParam;
  }


  /**
   * This method gets called when a node is selected.
   */
  public void valueChanged(TreeSelectionEvent e) {
      // Only radio nodes change the selection; clicking the root just repaints.
      DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)getButtonTree().getLastSelectedPathComponent();
      if (lNode instanceof GVRadioButtonTreeNode) {
        GVButtonTreeNode lCompNode = (GVButtonTreeNode)lNode;
        GVButtonTreeNode lRootNode = (GVButtonTreeNode)getButtonTree().getRootNode();
        // The value is recorded before the optional check, so a mandatory radio node still becomes
        // the selected parameter.
        msSelectedParam = (String)lCompNode.getUserObject();
        if (lCompNode.isOptional()) {
            // Clears every other selected sibling and marks the clicked one, keeping at most one
            // value selected as radio buttons require.
            for (Enumeration lChildren = lRootNode.children(); lChildren.hasMoreElements();) {
                GVButtonTreeNode lChildNode = (GVButtonTreeNode)lChildren.nextElement();
                if (lChildNode != lCompNode && lChildNode.isSelected()) {
                    lChildNode.setSelectedFlag(false);
                }
                if (lChildNode == lCompNode) {
                    lChildNode.setSelectedFlag(true);
                }
           }
        }
      }
      // Forces the renderer to redraw the changed selection flags.
      invalidate();
      repaint();
  }
    
    
/**
 * Kept static so it can be built before the dialog finishes constructing; the dialog reference is
 * passed in explicitly.
 */
public static class GVSelectionButtonTree extends GVButtonTree {
@SuppressWarnings("unused")
private final GVIWAFParameterSelectorDialog outerDialog;

    public GVSelectionButtonTree(GVIWAFParameterSelectorDialog outerDialog, DefaultMutableTreeNode aNode) {
        super(aNode, true);
        this.outerDialog = outerDialog;
    }
}


  /**
   * Determines the initially selected parameter and marks its node as selected.
   */
  private void initTree() {
    GVButtonTreeNode lRootNode = (GVButtonTreeNode)mSelectionButtonTree.getRootNode();

    // Priority order is previously selected value, then schema initial value, then the first enum
    // value; with an empty enum list and neither value set, the last branch throws
    // ArrayIndexOutOfBoundsException.
    if (mSchemaInfo.getSelectedParam() == null) {
        if (mSchemaInfo.getInitialValue() != null) {
            msSelectedParam = mSchemaInfo.getInitialValue();
        } else {
            msSelectedParam = mSchemaInfo.getEnumValues()[0];
        }
    } else {
        msSelectedParam = mSchemaInfo.getSelectedParam();
    }
    
    
    // Marks every child whose value equals the chosen one; if none matches, such as an initial
    // value outside the enum list, no node starts selected.
    for (int i=0; i<lRootNode.getChildCount(); i++) {
        if (((GVButtonTreeNode)lRootNode.getChildAt(i)).getUserObject().equals(msSelectedParam)) {
            ((GVButtonTreeNode)lRootNode.getChildAt(i)).setSelectedFlag(true);
        }
    }
  }


/**
 * Provides a customized cell renderer to display a check box or radio button in the tree node.
 * 
 */
public class GVParameterSelectionTreeCellRenderer implements TreeCellRenderer {

    /**
     * One shared component of each kind is reused for every cell, so every property must be reset
     * on each call or the last row's state leaks into the next.
     */
    private GVCheckBoxTreeCell mCheckBoxComponent = new GVCheckBoxTreeCell();
    private GVRadioButtonTreeCell mRadioButtonComponent = new GVRadioButtonTreeCell();
    private ImageIcon mRootIcon = null;
    private ImageIcon mHalfIcon = null;
  
    public GVParameterSelectionTreeCellRenderer() {
      super();
      // An icon from an empty path is used for the root row in place of the default icon.
      mRootIcon = new ImageIcon("");
      mHalfIcon = GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.CHECK_BOX_SHADED);
    }
  
  
    /**
     * Returns the RadioButton renderer component for a radio button node, and the CheckBox
     * renderer component for any other node.  This method may be overridden in descendant classes
     * to provide a customized display.
     *
     * @param value The Object for which to return a renderer
     * @return The radio button renderer for a GVRadioButtonTreeNode, otherwise the checkbox renderer
     */
    protected JToggleButton getTreeCellRendererComponent(Object value) {
      // Radio nodes get the radio cell; the root and any other node get the check box cell.
      if ( value instanceof GVRadioButtonTreeNode ) {
        return getRadioButtonComponent();
      } else {
        return getCheckBoxComponent();
      }
    }

  
    /**
     * Returns the single instance of the CheckBox renderer
     * @return GVCheckBoxTreeCell
     */
    protected GVCheckBoxTreeCell getCheckBoxComponent() {
      return mCheckBoxComponent;
    }


    /**
     * Returns the single instance of the RadioButton renderer
     * @return GVRadioButtonTreeCell
     */
    protected GVRadioButtonTreeCell getRadioButtonComponent() {
      return mRadioButtonComponent;
    }


    /**
     * Defined by the TreeCellRenderer interface. (see javadocs for TreeCellRenderer interface)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                         boolean sel, 
                                         boolean expanded, 
                                         boolean leaf, 
                                         int row, 
                                         boolean hasFocus) 
    {
      // reference the toggle button for this node...
      JToggleButton lRendererComponent = getTreeCellRendererComponent(value);
      StringBuffer lValue = new StringBuffer("");
      
      lValue.append(tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus));
  
      // button tree nodes show their selection state; other nodes show the root icon and text
      DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) value;
  
      // Cleared on every call because the components are shared between rows.
      lRendererComponent.setIcon(null);
      if (aNode instanceof GVButtonTreeNode) {
          
        lRendererComponent.setIcon(null);
        GVButtonTreeNode chkNode = (GVButtonTreeNode) aNode;
  
        lRendererComponent.setSelected(chkNode.isSelected());
        // Mandatory nodes, here the root, are drawn disabled so they cannot be toggled.
        if (chkNode.isOptional()) {
          lRendererComponent.setEnabled(true);
        } else {
          lRendererComponent.setEnabled(false);
        }
  
        // disable the button when the tree itself is disabled, otherwise set the text colour
        if (!tree.isEnabled()) {
          lRendererComponent.setEnabled(false);
        } else if (!chkNode.isAllChildrenSelected(chkNode) && !chkNode.isLeaf()) {
          if (chkNode.isAnyOptionalChildrenSelected(chkNode) || chkNode.hasMandatoryChildren()) {
            lRendererComponent.setForeground(Color.black);
          } else {
            lRendererComponent.setForeground(Color.black);
          }
        } else {
            if (chkNode.isOptional() == true) {
              lRendererComponent.setForeground(Color.black);
            } else {
        
                    // A fully selected mandatory node gets the frame background colour as its text
                    // colour.
                    lRendererComponent.setForeground(GVFrame.getDefaultBackgroundColor());
            }
        }
      } else {
        // a root node is being rendered
        lRendererComponent.setIcon(mRootIcon);
        lRendererComponent.setForeground(Color.black);
        // Nodes that are not button nodes follow the tree's enabled state.
        lRendererComponent.setEnabled(tree.isEnabled());       
      }
      // Finally, move the text label over
      lRendererComponent.setText(lValue.toString());
  
      return lRendererComponent;
    }
}



}
