/*
 * Draws each row of a JTree as a checkbox with an optional button, using a single
 * GVCheckBoxWithButtonTreeCell for every row. Each call first resets the checkbox to an unchecked,
 * disabled, plain black state and hides the button. It then fills in selection, enabled state,
 * font, colour and a half icon from the GVButtonTreeNode and its GVSchemaNode user object.
 * Subclasses can override the protected getTreeCellRendererComponent(Object) to supply a different
 * cell per value.
 */
package com.syrorio.b2b.dt.buttontree;

import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.schema.utils.GVSchemaNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class GVCheckBoxWithButtonTreeCellRenderer implements TreeCellRenderer
{
  /**
   * Shared by all rows, so every property changed in the render method must be reset at its start,
   * or one row's look leaks into the next.
   */
  private GVCheckBoxWithButtonTreeCell mTreeCellRendererComponent = new GVCheckBoxWithButtonTreeCell();
  private ImageIcon mRootIcon = null;
  private ImageIcon mHalfIcon = null;
  private static final Color mAttributeColor = new Color(0, 128, 0);
  /**
   * When false, the enumeration button stays hidden for every row.
   */
  protected boolean mbShowButton = false;
  
  public GVCheckBoxWithButtonTreeCellRenderer(boolean abShowButton)
  {
    mRootIcon = new ImageIcon("");
    // Icon drawn for nodes whose children are only partly selected.
    mHalfIcon =  mTreeCellRendererComponent.getCellIcon();
    mbShowButton = abShowButton;
  }
  
  /*
   * Method to return the cell renderer component for checkbox i.e. GVCheckBoxWithButtonTreeCell.
   */
  protected GVCheckBoxWithButtonTreeCell getTreeCellRendererComponent(Object value )
  {
    return mTreeCellRendererComponent;
  }
  
  /**
   * Configures the renderer component (checkbox and optional button) for the given tree node.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
  {
    // Goes through the overridable hook instead of reading the field directly.
    GVCheckBoxWithButtonTreeCell lRendererComponent = getTreeCellRendererComponent(value);  
    StringBuffer lValue = new StringBuffer("");
    lValue.append(tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus));
    DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) value;
    JCheckBox lCheckBox = lRendererComponent.getCheckBoxComponent();
    // These resets undo whatever the previous row set on the shared component.
    lRendererComponent.getButtonComponent().setVisible(false);
    lCheckBox.setFont(new Font("Helvetica", Font.PLAIN, 12));
    lCheckBox.setForeground(Color.black);
    lCheckBox.setSelected(false);
    lCheckBox.setEnabled(false);
    lCheckBox.setIcon(null);
    
    // Any other node type keeps the reset state: unchecked, disabled, plain black text.
    if (aNode instanceof GVButtonTreeNode)
    {    
        Object luserObject=aNode.getUserObject();
        boolean lbAttribute = false;
        GVButtonTreeNode lChkNode = (GVButtonTreeNode)aNode;
        lCheckBox.setSelected(lChkNode.isSelected());
                       
        if (luserObject != null && luserObject instanceof GVSchemaNode)
        {
            // Attribute nodes are drawn in bold so they stand out from elements.
            lbAttribute =((GVSchemaNode)luserObject).getElementInfo().isAttribute();
            if (lbAttribute)
            {
                lCheckBox.setFont(new Font("Helvetica", Font.BOLD, 12));
            }
            if (mbShowButton)
            {
                // The button appears only for nodes with enumeration values, and its pressed look
                // follows the node's own button state.
                if (((GVSchemaNode)luserObject).getElementInfo().isNodeWithEnumeration())
                {
                    lRendererComponent.getButtonComponent().setVisible(true);
                    if (lChkNode.isButtonPressed())
                        lRendererComponent.getButtonComponent().getModel().setPressed(true);
                    else
                        lRendererComponent.getButtonComponent().getModel().setPressed(false);
                }
            }
        }
        lCheckBox.setIcon(null);
                       
        // Only optional nodes can be toggled; a disabled tree then disables every checkbox.
        if (lChkNode.isOptional())
        {
            lCheckBox.setEnabled(true); 
        } 
        else 
        {
            lCheckBox.setEnabled(false); 
        }
        if (!tree.isEnabled())
        {
            lCheckBox.setEnabled(false);
        } 
        else
        {
            // For a fully selected node or a leaf, the foreground is black when optional, or
            // GVFrame's default background colour when mandatory.
            if ((lChkNode.isAllChildrenSelected(lChkNode) || lChkNode.isLeaf()))
            {
                if (lChkNode.isOptional())
                {
                    lCheckBox.setForeground(Color.black);
                } 
                else
                {
                    lCheckBox.setForeground(GVFrame.getDefaultBackgroundColor());
                }
            } 
            else // not all children are selected
            {
                // The half icon marks a partial selection: some optional child is selected, or the
                // node has mandatory children.
                if (lChkNode.isAnyOptionalChildrenSelected(lChkNode) || lChkNode.hasMandatoryChildren())
                {
                    lCheckBox.setIcon(mHalfIcon);
                    lCheckBox.setForeground(Color.black);
                } 
                else // no optional nodes are selected and this node does not have any mandatory children
                {
                    lCheckBox.setForeground(Color.black);
                }
            }
        }
    }
    // The text is set last, from the tree's own conversion of the node.
    lCheckBox.setText(lValue.toString());
    return lRendererComponent;
  }
}
