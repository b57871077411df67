/*
 * Shows the parts of WSDL messages in a four-column table: message, part and type/element are
 * shown read-only, and an expression column can be edited. The constructor builds the headers,
 * wraps the supplied Vector in a DocMessageTableModel, installs editors and renderers per column
 * through setupColumnCellEditor, then fixes widths and turns off selection. Each time an editor is
 * requested, getCellEditor reads the message name in column 0 and sets the expression type on the
 * edit field. The Vector passed in is stored by reference and handed back by getTableData.
 */
package com.syrorio.b2b.dt.action;

import com.syrorio.b2b.dt.GVExpressionCellEditor;
import com.syrorio.b2b.dt.GVExpressionEditField;
import com.syrorio.b2b.dt.GVTable;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

public class GVWSDLMessageTable extends GVTable
{
	GVXComponentBaseWindow mFrame = null;
	/**
	 * Header order fixes the column indices: 0-2 become read-only columns and 3 becomes the
	 * expression column in setupColumnCellEditor.
	 */
	Vector				   lColHdrs = null;
	Vector				   mTableData = null;
	
	public GVWSDLMessageTable(GVXComponentBaseWindow aFrame, Vector aData)
	{
		mFrame = aFrame;
		mTableData = aData;
		
		
		lColHdrs = new Vector();
		lColHdrs.addElement("Message");
		lColHdrs.addElement("Part");
		lColHdrs.addElement("Type/Element");
		lColHdrs.addElement("Expression");
		
		DocMessageTableModel mDocModel = new DocMessageTableModel(this, aData, lColHdrs);
		setModel(mDocModel);
		
		// The model is set first because getColumn only works once the model has created the four
		// columns.
		TableColumnModel lColModel = getColumnModel();
		setupColumnCellEditor(lColModel, 0);				
		setupColumnCellEditor(lColModel, 1);				
		setupColumnCellEditor(lColModel, 2);				
		setupColumnCellEditor(lColModel, 3);				
		
		lColModel.getColumn(0).setPreferredWidth(100);
		lColModel.getColumn(1).setPreferredWidth(100);
		lColModel.getColumn(2).setPreferredWidth(85);
		lColModel.getColumn(3).setPreferredWidth(240);
		
		setRowHeight(20);
	
		setColumnSelectionAllowed(false);
    	setCellSelectionEnabled(false);
    	setRowSelectionAllowed(false);
		
		// Reordering stays off because columns are addressed by fixed view index here, such as
		// column 0 for the message name in getCellEditor.
		getTableHeader().setReorderingAllowed(false);
		}
	
	public Vector getTableData()
	  {
	  return mTableData;
	  }
	
	private void setupColumnCellEditor(TableColumnModel aColModel, int aiColumn)
	{
		TableColumn lColumn = aColModel.getColumn(aiColumn);
		
		// Columns 0-2 get a disabled, non-editable text field, so their values show but cannot be
		// changed.
		if (aiColumn <= 2)
			{
			GVTextField lTxtField = new GVTextField();
			lTxtField.setEditable(false);
			lTxtField.setEnabled(false);
			
			DefaultCellEditor lEditor = new DefaultCellEditor(lTxtField);
			TextCellRenderer lRenderer = new TextCellRenderer(this);
			
			lColumn.setCellEditor(lEditor);
			lColumn.setCellRenderer(lRenderer);			
			}
		else
			{
			GVExpressionEditField lEF = new GVExpressionEditField(0, mFrame, "Enter Document Expression");
			lEF.setBackground(Color.white);
			lEF.getButton().setBackground(Color.white);
			lEF.getButton().getParent().setBackground(Color.white);
			lEF.getScrollPane().setBackground(Color.white);
			lEF.getTextArea().setBorder(null);
			lEF.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			
			DefaultCellEditor lEditor = new GVExpressionCellEditor(lEF);
			// One click is enough to start editing an expression cell.
			lEditor.setClickCountToStart(1);;
			
			lColumn.setCellRenderer(new DynamicEFRenderer(this, mFrame));
			lColumn.setCellEditor(lEditor);
			}
	}
	
	/**
	 * Each request also sets the expression type: 1 for input messages, 2 for all others.
	 */
	public TableCellEditor getCellEditor(int row, int column) 
	  {
	  TableCellEditor lEditor = super.getCellEditor(row, column);
	  
	  GVExpressionCellEditor lCell = (GVExpressionCellEditor) lEditor;
	  GVExpressionEditField lField = (GVExpressionEditField) lCell.getTableCellEditorComponent(this, lCell.getCellEditorValue(), true, row, column);
  		
	  // Column 0 holds the message name, for example "tns:InputReq".
	  String lData = (String) getValueAt(row, 0);
	  
	  // Strip any namespace prefix from the message name
	  if (lData.toLowerCase().indexOf(":") > 0 && lData.toLowerCase().indexOf(":") < lData.length())
	  	{
	  	// Keeps the text after the first colon, so "tns:InputReq" becomes "InputReq"; a name that
	  	// starts with a colon is left as it is, because index 0 fails the "> 0" test.
	  	lData = lData.substring(lData.toLowerCase().indexOf(":") + 1);
	  	}
	  	
	  // The check ignores case: "InputReq" gives type 1, while "OutputResp" or "Fault" gives type
	  // 2.
	  if (lData.toLowerCase().startsWith("input"))
	  	{
	  	lField.setExpressionType(1);
	  	}
	  else
	  	{
	  	lField.setExpressionType(2);
	  	}
	  
	 return lEditor;
	 }
	 
	  /**
	   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
	   * callers need no try block.
	   */
	  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    	}
  	}
  	
	static Class expressionEditFieldClass;
	static Class textFieldClass;
}
