package com.syrorio.jdbc.mss.odbc;

import java.sql.Types;

/**
 * AgOdbcMetaResults are used to convey Database metadata information
 * back through a JDBC ResultSet via the telltale data dictionary
 * Statement producing it. These are usually set from within the
 * AgOdbcConnection object as a result of a getter call from DbMetaData
 */
public class AgOdbcMetaResults extends AgOdbcObject {
	/**
	 * Column descriptive label
	 */
	protected String m_Label;

	/**
	 * Column SQL type according to the JDBC types spec
	 */
	protected int m_coltype;

	/**
	 * Length of the column in bytes
	 */
	protected int m_collen;

	/** 
	 * This is the column display size and is by default the length
	 * of the column
	 */
	protected int m_displaysize;

	/**
	 *  This constructor is used to define an MetaResult structure of
	 *  information that describes a fabricated description of a column
	 *  into a view or DbMetaData "table".
	 *
	 *  @param label String label of the column
	 *  @param coltype int SQL type according to the JDBC specification
	 *  @param collen int length in bytes of the column
	 *  @return none
	 */
	public AgOdbcMetaResults(String label, int coltype, int collen) {
		m_Label = label;
		m_coltype = coltype;
		m_collen = collen;
		m_displaysize = m_collen;
            
		// The sizes count the characters of the longest text form: TINYINT 4 for "-128", SMALLINT
		// 6 for "-32768", INTEGER 11 for "-2147483648", and BIGINT 20 including the sign. Types
		// not listed keep collen.
		switch (m_coltype) {
		case Types.BIT: 
			m_displaysize = 1;
			break;
		case Types.TINYINT: 
			m_displaysize = 4;
			break;
		case Types.SMALLINT: 
			m_displaysize = 6;
			break;
		case Types.INTEGER: 
			m_displaysize = 11;
			break;
		case Types.BIGINT: 
			m_displaysize = 20;
			break;

		case Types.FLOAT: 
		case Types.DOUBLE: 
			m_displaysize = 22;
			break;

		case Types.REAL: 
			m_displaysize = 13;
			break;

		case Types.NUMERIC: 
		case Types.DECIMAL: 
			// Adds room for a sign and a decimal point, so precision 10 displays in 12.
			m_displaysize += 2;
			break;

		case Types.CHAR: 
		case Types.VARCHAR: 
			break;

		case Types.BINARY: 
		case Types.VARBINARY: 
		case Types.LONGVARBINARY: 
			// Two hex digits per byte, so 16 bytes display as 32.
			m_displaysize *= 2;
			break;

		case Types.DATE: 
			m_displaysize = 10;
			break;
 
		case Types.TIME: 
			m_displaysize = 8;
			break;

		case Types.TIMESTAMP: 
			// 29 fits "yyyy-mm-dd hh:mm:ss.fffffffff", just as DATE 10 and TIME 8 fit "yyyy-mm-dd"
			// and "hh:mm:ss".
			m_displaysize = 29;
			break;
		}
	}

	/** 
	 * Accessor method for obtaining the column display  size. This is used
	 * in many applications to determine how much a real estate size there 
	 * is required to display information.
	 */
	public int getColumnDisplaySize()
	{
		return ( m_displaysize );
	}


	/** 
	 * This is accessor method used to get the label of the column. By default
	 * this is the columns name.
	 */
	public String getColumnLabel()
	{
		return ( m_Label );
	}


	/** 
	 * This is accessor method used to get the length in bytes of the column.
	 */
	public int getColumnLength()
	{
		return ( m_collen );
	}


	/** 
	 * This is accessor method used to get the column's type
	 */
	public int getColumnType()
	{
		return ( m_coltype );
	}

};
