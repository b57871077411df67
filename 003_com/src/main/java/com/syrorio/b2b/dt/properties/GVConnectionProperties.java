/*
 * Builds a Swing panel with one label-and-input row for each connection variable of the connection
 * type chosen in the info panel, fills the rows from a connection component, and writes edits back
 * to it. The constructor reads the type, then jbInit fetches that type's property list, builds the
 * rows, and fills them from the component when editing an existing or private connection. Input
 * widgets live in jtext and labels in jlabel, both at indices 1 through miVarCount. Table-type
 * properties get no row and are kept in mTableProps instead. saveProperties clears the component
 * and copies each row's value and expression flag back, then the table variables; testConnection
 * saves first and then hands the component to the connection factory for its type. The nested
 * GVDirPropertyPanel is an editable field with a Browse button for picking a directory, which is
 * swapped for the expression button when the field is in expression mode.
 */
package com.syrorio.b2b.dt.properties;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVBaseDynamicEditField;
import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVDynamicEditCombo;
import com.syrorio.b2b.dt.GVDynamicEditField;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVExpressionDialogFactory;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVPasswordField;
import com.syrorio.b2b.dt.GVRuntimeException;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.IGVTextEditable;
import com.syrorio.b2b.dt.context.IGVContextUser;
import com.syrorio.b2b.dt.factory.IGVConnectionFactory;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.connection.GNVConnectionPropertyInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * 
 * Properties panel for editing the variables of a connection
 * 
 */
public class GVConnectionProperties extends JPanel implements IGVPropertiesPanel {
	/**
	 * Resource bundle for this panel; getHelp uses its "helpText" entry when the connection type
	 * has no help text of its own.
	 */
	public GNVResourceBundle res =
			GNVResourceBundle.getBundle("com.syrorio.b2b.dt.properties.GVConnectionProperties-res");
	protected GNVConnectionComponent mComponent;
	protected GVFrame mFrame;
	protected GVConnectionInfoPanel mInfoPanel;
	/**
	 * Maps a table property name to its GNVConnectionTableVar. createLabels fills it with empty
	 * tables, populateValuesFromComponent replaces them with the component's own tables where they
	 * exist, and saveTableProperties writes every entry back.
	 */
	protected Hashtable mTableProps = new Hashtable();
	
	/**
	 * Slot 0 is never used, so these 20-slot arrays hold at most 19 non-table rows; a 20th row
	 * would throw ArrayIndexOutOfBoundsException in createLabels.
	 */
	protected JLabel[] jlabel = new JLabel[20];      //  labels for connection variables
	protected IGVContextUser[] jtext = new IGVContextUser[20];   //  input components for connection variables
	/**
	 * Number of rows built by createLabels; the loops over jtext run from 1 to this value
	 * inclusive.
	 */
	protected int miVarCount;
	protected boolean mbIsNewSession = false;
	protected String msConnectionType;
	/**
	 * An Enumeration can be walked only once, so each full pass must first refetch it through
	 * initConnectionVarsList.
	 */
	protected Enumeration mConnVarProps;
	protected boolean mbIsPrivate = false;
	
	// local fields for position and size within panel
	protected int miBaseX = 180;
    /**
     * Labels sit at x=5 with width miLabelWidth and fields at x=miBaseX; each row is miRowHeight
     * tall and starts miVertSpacing below the previous one, so the third row starts at y=48.
     */
    protected int miBaseY = 0;
    protected int miFieldWidth = 260;
    protected int miLabelWidth = 170;
    protected int miRowHeight = 22;
    protected int miVertSpacing = 24;
    /**
     * Running y position of the next row, advanced by createLabels as each row is added.
     */
    protected int miVertSpace = miBaseY;
    protected XYLayout mXYLayout = new XYLayout();

    // static to hold the last used directory for the Browse popup
    private static String msCurrentDirectory;
   

	/**
	 * Builds no rows and sets no state; jbInit is not called, so the panel stays empty.
	 */
	public GVConnectionProperties() {
	}

	public GVConnectionProperties(
		GNVConnectionComponent aComponent,
		GVFrame aFrame,
		GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession)
		throws GVException {

		mFrame = aFrame;
		mComponent = aComponent;
		mInfoPanel = aInfoPanel;
		mbIsNewSession = abIsNewSession;
		// The type is read once here; saving and testing use this value, while getHelp reads the
		// info panel again each time.
		msConnectionType = mInfoPanel.getSelectedItemForConnectionDesc();
		jbInit();
	}

	/**
	 * Rows must exist before populateValuesFromComponent writes into them, so the order here
	 * matters. A new, non-private session keeps the defaults that createLabels put into each
	 * widget.
	 */
	protected void jbInit() throws GVException {
		setLayout(mXYLayout);
		initConnectionVarsList();
		createLabels();
		if (!mbIsNewSession || mbIsPrivate)	// Populate values if it is NOT new session OR it is a private connection
			populateValuesFromComponent();
		// disable all fields if it is a private connection
		if(mbIsPrivate) {
			disableAllComponents();
		}
	}
		
	/**
	 * Casts each slot to JComponent, so every index from 1 to miVarCount must hold a widget.
	 * GVDirPropertyPanel overrides setEnabled, so its Browse button is disabled as well.
	 */
	private void disableAllComponents() {
		 // fields are stored from index 1 to miVarCount
		for (int i = 1; i <= miVarCount; ++i) {
			 ((JComponent)jtext[i]).setEnabled(false);  
		}
	}

	protected void initConnectionVarsList() throws GVException {	
		// Looks up the property descriptors for the current type; a null result becomes
		// GVException dt009101 carrying the type name.
		mConnVarProps = GVXObjectFactory.getConnVarPropsList(msConnectionType);
		if (mConnVarProps == null)
			throw new GVException("dt009101", new Object[] { msConnectionType });
	}

	/**
	 * Walks the property list once and builds one widget per property, testing its kind in this
	 * order: text, password, checkbox, list, table, file, directory. Only rows that get a widget
	 * advance i and the y position. Each new widget is also linked as the next focus target of the
	 * one before it, so Tab moves down the rows.
	 */
	public void createLabels() throws GVException {
		GVParamPropertyInfo lPropInfo = null;
		String lsLabel = null;
		String lsName = null;
		String lsDefault = null;
		String lsDescription = null;
		int i = 1;// leave zero spot unused
		while (mConnVarProps.hasMoreElements()) {
			lPropInfo = (GVParamPropertyInfo) mConnVarProps.nextElement();
			lsLabel = lPropInfo.getLabel();
			lsName = lPropInfo.getName();
			lsDefault = lPropInfo.getDefault();
			lsDescription = lPropInfo.getDescription();  // get tooltips

			jlabel[i] = new JLabel(lsLabel, JLabel.RIGHT);
			if (lPropInfo.isText()) {
				GVTextField lTextField = new GVTextField(lsDefault, 14);
				GVDynamicEditField lField = new GVDynamicEditField(null, lTextField, lsLabel);
				lTextField.setName(lsName);
				lField.setName(lsName);
				lField.setTextFieldToolTipText(lsDescription);
				jtext[i] = lField;
			} else if (lPropInfo.isPassword()) {
				GVPasswordField lPassField = new GVPasswordField(lsDefault, 14);
				GVDynamicEditField lField = new GVDynamicEditField(null, lPassField, lsLabel);
				lPassField.setName(lsName);
				lField.setName(lsName);
				lField.setTextFieldToolTipText(lsDescription);
				jtext[i] = lField; 
			} else if (lPropInfo.isCheckbox()) {
				// The checkbox starts selected only when the default equals "true" in any letter
				// case; any other default leaves it clear.
				GVCheckBox lField = new GVCheckBox("", lsDefault.equalsIgnoreCase("true") ? true : false);
				lField.setName(lsName);
				lField.setToolTipText(lsDescription);
				((Object[]) jtext)[i] = lField;				
			} else if (lPropInfo.isList()) {
				Enumeration lEnum = lPropInfo.getList();
				Vector lVect = new Vector();
				// A null list enumeration gives an empty model rather than an error.
				while(lEnum != null && lEnum.hasMoreElements()) {
					lVect.addElement((String)lEnum.nextElement());
				}
				DefaultComboBoxModel lModel = new DefaultComboBoxModel(lVect);
				
				GVComboBox lComboBox = new GVComboBox(lModel);
				if (lPropInfo.isListEditable()) {
					lComboBox.setEditable(true);
				}
				lComboBox.setName(lsName);
				lComboBox.getEditor().setItem(lsDefault);	// this is needed for editable combo boxes
				// JComboBox.setSelectedItem ignores a value that is not in the model unless the
				// combo is editable, which is why the editor text is set first.
				lComboBox.setSelectedItem(lsDefault);
				
				lComboBox.setToolTipText(lsDescription);
				
				// Put ComboBox in a GV dynamic field
				GVDynamicEditCombo lField = new GVDynamicEditCombo(null, lComboBox, lsLabel);
				lField.setName(lsName);
				// Remember to set the combobox text so that the default settings show correctly
				lField.setText(lsDefault);
				lField.setTextFieldToolTipText(lsDescription);
				// Private connections get an editable combo so values outside the list can still
				// be shown, although jbInit disables every row afterwards.
				if(mbIsPrivate) {
					lComboBox.setEditable(true);
				}
				((Object[]) jtext)[i] = lField;				
			} else if (lPropInfo.isTable()) {
				// Table properties get an empty table variable bound to mComponent in place of an
				// on-screen row.
				mTableProps.put(lsName, createNewTableVar(lPropInfo));
			} else if (lPropInfo.isFile()) {
				GVFilePropertyPanel lFilePanel = new GVFilePropertyPanel(this,lPropInfo);
				 lFilePanel.setName(lsName);
				 lFilePanel.setToolTipText(lsDescription);
				((Object [])jtext)[i] = lFilePanel;
			} else if (lPropInfo.isDir()) {
				GVTextField lTextField = new GVTextField(lsDefault,14);
				GVDirPropertyPanel lDirPanel = new GVDirPropertyPanel(this, null, lTextField, lPropInfo, lsLabel);
				lDirPanel.setName(lsName);
				lDirPanel.setToolTipText(lsDescription);
				jtext[i] = lDirPanel;
			}
			
			// Table properties skip this block, so they take neither an index nor vertical space.
			if (lPropInfo.isTable() == false) {
				// Set this as the next focusable component
				if (i > 1)
					((JComponent)jtext[i - 1]).setNextFocusableComponent((JComponent)jtext[i]);
				// Add to panel
				add(jlabel[i], new XYConstraints(5, miVertSpace, miLabelWidth, miRowHeight));
				add((JComponent)jtext[i], new XYConstraints(miBaseX, miVertSpace, miFieldWidth, miRowHeight));
				miVertSpace += miVertSpacing;
				++i;
			}
		}
		// i ends one past the last filled slot; three rows leave i at 4, giving a count of 3 and a
		// preferred height of 0 + 3 * 24 = 72 pixels, with -1 for the width.
		miVarCount = i - 1;
		// Size the panel to its rows so scrolling works properly
		setPreferredSize(new Dimension(-1, miBaseY + (miVarCount * miVertSpacing)));
	}

	protected void populateValuesFromComponent() throws GVException {
		GVParamPropertyInfo lPropertyInfo = null;
		// Values are read from the panel's own component unless the private branch below swaps in
		// another one.
		GNVConnectionComponent lComponent = mComponent;
		String lsName = null;
		String lsValue = null;
		boolean lbExpression = false; // if the UI components are to be expression type components
		// createLabels consumed the previous enumeration, so a fresh one is needed for this second
		// pass.
		initConnectionVarsList();
		if (mbIsPrivate) {
			try {
				// For a private connection the component is created again by connection name
				// through the factory; if that fails, the panel's own component is used.
				GNVXObjectFactory lFactory = mComponent.getGNVXObjectFactory();
				lComponent = (GNVConnectionComponent) lFactory.createXObjectByName("connection", mComponent.getConnectionName());
			} catch (GNVException e) {
				lComponent = mComponent;
			}
		}
		// This index has to line up with the one createLabels used, since both walk a fresh
		// enumeration of the same list. Like createLabels, this loop does not advance on table
		// properties.
		int i = 1;// leave zero spot unused
		while (mConnVarProps.hasMoreElements()) {
			lPropertyInfo = (GVParamPropertyInfo) mConnVarProps.nextElement();
			lsName = lPropertyInfo.getName();

			// The stored text is taken before evaluation; a null or empty value falls back to the
			// property default.
			lsValue = lComponent.getUnevaluatedVar(lsName);
			if (lsValue == null || lsValue.length() == 0) { // no value, use the default
				lsValue = lPropertyInfo.getDefault();
			}
			
			// The expression flag comes from the component's stored per-parameter info; a
			// parameter with no info is shown as a constant.
			if (lComponent.getConnParamPropertyInfo(lsName) != null) {
				lbExpression = lComponent.getConnParamPropertyInfo(lsName).isExpression();
			} else {
				lbExpression = false;
			}

			// For lists that use display names, the stored actual value is turned into the text
			// the user sees.
			if (lPropertyInfo.isDisplayListUsed()) {
				lsValue = lPropertyInfo.getDisplayValueFromActualValue(lsValue);
			}
			
			// If this is a GVFilePropertyPanel -- get the 
			// 'filename' of the text
			String lsFileName = "";
			// For file properties the value is the file content, so the file name shown in the
			// panel is fetched separately.
			if ( lPropertyInfo.isFile() ) {
				lsFileName = lComponent.getFileVar(lsName);
			}
			if (lsValue == null)
				lsValue = "";			// prevents a crash in the text udpates below
			// Branch order matters: GVDirPropertyPanel extends GVDynamicEditField, so it must be
			// tested before the more general edit-field case. A checkbox is selected only when the
			// value equals "true" in any letter case.
			if (lPropertyInfo.isTable() == false && jtext[i] instanceof JCheckBox) {
				if (lsValue.toLowerCase().equals("true"))
					((JCheckBox)jtext[i]).setSelected(true);
				else
					((JCheckBox)jtext[i]).setSelected(false);
			} else if (lPropertyInfo.isTable() == false && jtext[i] instanceof GVDynamicEditCombo) {
				((GVDynamicEditCombo)jtext[i]).setExpression(lbExpression);
				((GVDynamicEditCombo) jtext[i]).setText(lsValue);
			} else if (lPropertyInfo.isTable()) {
				// The empty table built by createLabels is replaced only when the component
				// already holds a table of that name.
				GNVConnectionTableVar lTableVar = lComponent.getTableVar(lPropertyInfo.getName());
				if (lTableVar != null)
					mTableProps.put(lsName, lTableVar);
			} else if (jtext[i] instanceof GVDirPropertyPanel) {
	   			 ((GVDirPropertyPanel)jtext[i]).setExpression(lbExpression);
				 ((GVDirPropertyPanel) jtext[i]).setText(lsValue);
			} else if (jtext[i] instanceof GVDynamicEditField) {
	   			 ((GVDynamicEditField)jtext[i]).setExpression(lbExpression);
				 ((GVDynamicEditField) jtext[i]).setText(lsValue);
			} else if (jtext[i] instanceof GVFilePropertyPanel) {
				((GVFilePropertyPanel)jtext[i]).msFileContent = lsValue ;
				((GVFilePropertyPanel)jtext[i]).mFileName.setText(lsFileName);
			}
			if (lPropertyInfo.isTable() == false)
				++i;
		}
	}	 

	protected GNVConnectionComponent getConnectionInfo() {
		return mComponent;
	}

	/**
	 * No checks are made; every state of the panel counts as valid.
	 */
	public boolean isValidInput() {
		return true;
	}

	public String getPropertyDescription() {
		return GVMessage.getMsg("properties.GVConnectionProperties.Connection_Info");
	}

	/**
	 * Uses the type currently selected in the info panel, not msConnectionType, and falls back to
	 * the bundle text when that type has no help of its own.
	 */
	public String getHelp() {
		String lsHelp = null;
		// use the help text of the connection type if there is one
		String lsConnType = mInfoPanel.getSelectedItemForConnectionDesc();
		if(lsConnType != null) {
			lsHelp = GVXObjectFactory.getConnHelpText(lsConnType);
		}
		if (lsHelp == null) {
			lsHelp = res.getString("helpText");
		}
		return lsHelp;
	}

	public Icon getIcon() {
		return GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.CONNECTION);
	}

	/**
	 * The component is cleared first, so only the variables rewritten below survive. Any failure,
	 * including the GVException thrown here, is rethrown as GVRuntimeException dt009103, so
	 * callers get either true or an unchecked exception, never false.
	 */
	public boolean saveProperties() {
		try {
			mComponent.clear();
			if (msConnectionType == null)
				throw new GVException("dt009101", new Object[] { msConnectionType });
				
			// get from info panel
			mComponent.setConnectionType(msConnectionType);
			
			// The Vector form of the list is used because setComponentConnectionVars looks
			// properties up by name with indexOf.
			Vector lConnVarProps = GVXObjectFactory.getConnVarPropsVector(msConnectionType);
			if (lConnVarProps == null)
				throw new GVException("dt009101", new Object[] { msConnectionType });
			
			setComponentConnectionVars(lConnVarProps);
			saveTableProperties(mComponent);
			// Check if its NOT a private connection... don't allow marking of
			// User Connections as default
			if (!mbIsPrivate)
				mComponent.setDefault(mInfoPanel.isDefault());
			return true;
		} catch (Exception e) {
			throw new GVRuntimeException("dt009103", new Object[] { e.toString()});
		}
	}

	/**
	 * Reads each row back into mComponent, along with whether it holds an expression. As in
	 * populateValuesFromComponent, the directory panel is tested before GVDynamicEditField because
	 * it is a subclass. Widgets of any other type are cast to JTextField.
	 */
	protected void setComponentConnectionVars(Vector lConnVarProps) {
		boolean lbExpr = false; // boolean to check if it's expression -- only used on dynamic edit boxes which can contain combo box & text box
		//	Fields are stored from index 1 to miVarCount
		for (int i = 1; i <= miVarCount; ++i) {
			String lsName = ((JComponent)jtext[i]).getName();
			// filename of a file property
			String lsFileName = "";
			String lsValue;
			if (jtext[i] instanceof JCheckBox) {
				if (((JCheckBox)jtext[i]).isSelected())
					lsValue = "true";
				else
					lsValue = "false";
				lbExpr = false;
			}
			 else if ( jtext[ i ] instanceof GVDirPropertyPanel ) {
				GVDirPropertyPanel lPropPanel = (GVDirPropertyPanel)jtext[i];
				lsValue = lPropPanel.getText();
				lbExpr = ((GVDirPropertyPanel)jtext[i]).isExpression();
			}				
			 else if ( jtext[ i ] instanceof GVDynamicEditField ) {
					lsValue = ((GVDynamicEditField)jtext[i]).getText();
					lbExpr = ((GVDynamicEditField)jtext[i]).isExpression();
			} 
			 else if ( jtext[ i ] instanceof GVDynamicEditCombo ) {
					lsValue = ((GVDynamicEditCombo)jtext[i]).getText();
					lbExpr = ((GVDynamicEditCombo)jtext[i]).isExpression();
			} 
			else if ( jtext[ i ] instanceof GVFilePropertyPanel )
			{
				GVFilePropertyPanel lPropPanel = (GVFilePropertyPanel)jtext[i];
				// A file row with an empty name stores an empty value, so content left over from
				// an earlier selection is not saved.
				lsFileName = lPropPanel.mFileName.getText();
				// Need to save nothing if no filename given
				if ( lsFileName.length() == 0 )
					lsValue = "";
				else
					lsValue = lPropPanel.msFileContent;
				lbExpr = false;
			} else {
				lsValue = ((JTextField)jtext[i]).getText();
				lbExpr = false;
			}

			// indexOf compares through GVParamPropertyInfo.equals against a probe built from the
			// row's name. A name missing from the vector gives -1, elementAt then throws, and
			// saveProperties reports it as dt009103.
			GVParamPropertyInfo lSearchInfo = new GVParamPropertyInfo(lsName);
			int liIndex = lConnVarProps.indexOf(lSearchInfo);
			GVParamPropertyInfo lParamInfo =
				(GVParamPropertyInfo) lConnVarProps.elementAt(liIndex);
			if (lParamInfo.isDisplayListUsed()) {
				// The reverse of the mapping in populateValuesFromComponent: the display text is
				// turned back into the stored actual value.
				lsValue = lParamInfo.getActualValueFromDisplayValue(lsValue);
			}
			mComponent.setVar(lsName, lsValue);
			if (lParamInfo.isFile()) {
				mComponent.setFileVar(lsName, lsFileName);
			}
			// Records for each variable whether it is an expression, which
			// populateValuesFromComponent reads back through getConnParamPropertyInfo.
			GNVConnectionPropertyInfo lConnPropInfo = new GNVConnectionPropertyInfo(lsName, lbExpr);
			mComponent.updateConnParamPropertyInfo(lsName, lConnPropInfo, true);
		}
	}

	/**
	 * Saves first so the test runs against the current edits. A GVRuntimeException from
	 * saveProperties reaches the Throwable branch and is shown wrapped as dt009102.
	 */
	public void testConnection() {
		GVMessage lMsg = new GVMessage("dt009104");
		try 
		{
			saveProperties(); // to get updated connection component...
			
			// The project-changed event fires only when the thread's context class loader is the
			// system class loader.
			if (Thread.currentThread().getContextClassLoader() == ClassLoader.getSystemClassLoader()) {
				GVXObjectFactory.getProject().fireProjectChangedEvent();
			}
			
			String lsConnType = getConnectionInfo().getConnectionType();
			IGVConnectionFactory lFactory = GVXObjectFactory.getConnectionFactoryByConnType(lsConnType);

			// A type with no registered connection factory shows message dt009105 instead of
			// running a test.
			if (lFactory != null) {
				lFactory.testConnection(mFrame, getConnectionInfo());
		   	} 
		   	else 
				GVOptionPane.showMessageDialog(
					mFrame,
		   			new GVMessage("dt009105")
		   			);
		}
		catch (GVException ex) {
			GVMessageDialog.showMessageDialog(mFrame, lMsg.getText(), ex);
		}
		catch (Throwable tex) {
			GVMessageDialog.showMessageDialog(mFrame, lMsg.getText(), new GVException("dt009102", tex));
		}
	}

	/**
	 * Gathers the column names from the table property's column descriptors and builds an empty
	 * table variable bound to mComponent.
	 */
	protected GNVConnectionTableVar createNewTableVar(GVParamPropertyInfo lTableProp) {
		Vector lColumnVector = new Vector();
		Enumeration lCols = lTableProp.getColumns();
		while (lCols.hasMoreElements()) {
			GVParamPropertyInfo lInfo = (GVParamPropertyInfo) lCols.nextElement();
			lColumnVector.add(lInfo.getName());
		}
		return new GNVConnectionTableVar(lTableProp.getName(), lColumnVector.elements(), mComponent);
	}

	/**
	 * Copies every table in mTableProps onto the connection; Hashtable key order is unspecified,
	 * so the tables are set in no fixed order.
	 */
	protected void saveTableProperties(GNVConnectionComponent aConnection) {
		Enumeration lTables = mTableProps.keys();
		String lsTableName = null;
		while (lTables.hasMoreElements()) {
			lsTableName = (String) lTables.nextElement();
			aConnection.setTableVar(
				lsTableName,
				(GNVConnectionTableVar) mTableProps.get(lsTableName));
		}
	}

	/**
	 * Builds the same file widget that createLabels uses for file properties.
	 */
	public GVFilePropertyPanel createGVFilePropertyPanel(GVParamPropertyInfo aParam)
	{
		return new GVFilePropertyPanel(this, aParam);
	}
	
	/**
	 * Builds the same password row that createLabels makes, with the property default as the
	 * initial text.
	 */
	public GVDynamicEditField createPassWordPanel(GVParamPropertyInfo aParam)
	{
		GVPasswordField lPassField = new GVPasswordField(aParam.getDefault(), 14);
		GVDynamicEditField lField = new GVDynamicEditField(null, lPassField, aParam.getLabel());
		lPassField.setName(aParam.getName());
		lField.setName(aParam.getName());
		lField.setTextFieldToolTipText(aParam.getDescription());
		return lField;
	}
	
	// Handles Directory name editing
	public static class GVDirPropertyPanel extends GVDynamicEditField implements IGVContextUser
	{
		
		// Fields
		JButton mBrowseButton;
		/**
		 * Source of the label used in the directory chooser's caption.
		 */
		GVParamPropertyInfo mParam;
		/**
		 * The owning panel, validated and repainted after setExpression swaps this field's layout.
		 */
		final GVConnectionProperties mOwner;
		
		public GVDirPropertyPanel(GVConnectionProperties properties, GVFrame aFrame, IGVTextEditable aTextEditable, 
				GVParamPropertyInfo aParam, String asExpressionDialogTitle)
		{
			super(aFrame, aTextEditable, asExpressionDialogTitle);				
			mOwner = properties;
			mParam = null;
			mParam = aParam;
		}
		
		// Builds the text field with the expression button and adds the Browse button
	    protected void jbInit() throws Exception {
	        // Lays out the text field in the center with the Browse button to the east. The
	        // expression button is built into mEllipsesPanel but is enabled and shown only when
	        // mbExpression is already set.
	        if (getText() == null) {
	            setText("");
	        }

	        ((JComponent)mTextEditable).setFont(GVFrame.getDefaultFont());
	        mMenuButton = GVExpressionDialogFactory.
	                        createLDAPExprButton(miExpressionDialogType, (JTextComponent)mTextEditable);
	        mMenuButton.getIconButton().addActionListener(this);
	        mMenuButton.setEnabled(mbExpression);
	        mMenuButton.setVisible(mbExpression);
	        mEllipsesPanel = new JPanel();
	        mEllipsesPanel.setPreferredSize(new Dimension(GVBaseDynamicEditField.ELLIPSES_WIDTH, getSize().height));
	        mEllipsesPanel.setLayout(new XYLayout());
	        mEllipsesPanel.add(mMenuButton, new XYConstraints(5, 0, -1, -1));

	        // add mouse listener to textfield for popup menu
	        ((JComponent)mTextEditable).addMouseListener(new GVBaseDynamicEditField.GVBaseDynamicEditMouseAdapter(this,this,miPopupMenuType) );

	        mBrowseButton = new JButton(GVMessage.getMsg("Browse"));
	        mBrowseButton.setActionCommand("Browse");
	        mBrowseButton.addActionListener(this);
	        setLayout(new BorderLayout());
	        add((JComponent)mTextEditable, BorderLayout.CENTER);
	        add(mBrowseButton, BorderLayout.EAST);

	    }
	    
	    // override  actionPerformed
		public void actionPerformed(ActionEvent aEvent) {
		    // Expression-menu commands go to the base-class handlers and Browse opens the
		    // directory chooser; any other command is passed on through fireActionPerformed.
		    String lsActionCommand =  aEvent.getActionCommand();
		    if ( lsActionCommand.equals("ExprActionCommand") ||
		         lsActionCommand.equals("LdapExprActionCommand") ||
		         lsActionCommand.equals("ConstActionCommand") ) {
		      doEllipsesActionCommand(aEvent);
		    } else if (lsActionCommand.equals("Constant")) {
		        doConstantActionCommand(aEvent);
		    } else if (lsActionCommand.equals("Expression")) {
		        doExpressionActionCommand(aEvent);
		    }
		    else if (lsActionCommand.equals("Browse")) {
		    	//Show dialog
				String msCaption = new GVMessage("dt009107", new Object[] { mParam.getLabel() }).getText();
				// A cancelled chooser returns "", so the current text stays as it was.
				String lsDirName = pickDir(msCaption).trim();
				
				if (lsDirName.length() > 0) {
					setText(lsDirName);
				}
		    }
		    else
		        fireActionPerformed(aEvent);
		  }
		
		// override setExpression (to show or hide the Browse button)	
		public void setExpression(boolean abExpression)
		{	   
		    // Clears the layout and rebuilds it: expression mode puts the expression panel to the
		    // east and hides Browse, while constant mode puts Browse back to the east and enables
		    // it.
		    removeAll();
		    super.setExpression(abExpression);
		    if ( mTextEditable != null ) {  
		        if (abExpression) {
		            if(mBrowseButton != null)
		            {
		                mBrowseButton.setEnabled(!abExpression);
		                mBrowseButton.setVisible(!abExpression);
		            }
		            add((JComponent)mTextEditable, BorderLayout.CENTER);
		            add(mEllipsesPanel, BorderLayout.EAST);	                   
		        } else {
		            add( (JComponent)mTextEditable, BorderLayout.CENTER);
		            add( mBrowseButton, BorderLayout.EAST);
		            if(mBrowseButton != null)
		            {
		                mBrowseButton.setEnabled(!abExpression);
		                mBrowseButton.setVisible(!abExpression);
		            }
		        }
		        mEllipsesPanel.validate();
		        mBrowseButton.validate();
		        ((JComponent)mTextEditable).validate();
		        // The owning panel is revalidated and repainted so the swapped row is laid out and
		        // drawn again.
		        mOwner.validate();
		        mOwner.repaint();
		    }
		}
		
	    /**
	     * Opens a directories-only chooser in the last directory used. On approval it stores the
	     * chooser's current directory in the static field shared by every directory panel, and
	     * returns the chosen absolute path; otherwise it returns "".
	     */
	    private String pickDir(String asLabel) {
		    	    	
	        String lsDir = "";
			    
	        JFileChooser lFileChooser = new JFileChooser(msCurrentDirectory);
	        lFileChooser.setDialogTitle(asLabel);
	        lFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

	        int liRetVal = lFileChooser.showDialog(this, GVMessage.getMsg("Common.OK"));

	        if (liRetVal == JFileChooser.APPROVE_OPTION) {
		            msCurrentDirectory = lFileChooser.getCurrentDirectory().getAbsolutePath();
		            lsDir = lFileChooser.getSelectedFile().getAbsolutePath();
	        }

	        return lsDir;
	    }
		
	    // override isEnabled
	    public boolean isEnabled(String asCommand) { return true; }

	    // Additionally set the Browse button tool tip text
	    public void setToolTipText(String asToolTip){
	        // Sets the tooltip on the text field and the Browse button, so it needs the button
	        // created by jbInit.
	        super.setTextFieldToolTipText(asToolTip);
	        mBrowseButton.setToolTipText(asToolTip);
	    }
	    
	    
	    // Additionally set the Browse button enabled
	    public void setEnabled(boolean abEnable){
	        // Also enables or disables the Browse button, so disableAllComponents locks it
	        // together with the text field.
	        super.setEnabled(abEnable);
	        mBrowseButton.setEnabled(abEnable);
	    }

	    // get filename
	    public String getFileName() { return getText(); }
	    
	    // set filename
	    public void setFileName(String asFilename) { setText(asFilename); }

	}
	
}
