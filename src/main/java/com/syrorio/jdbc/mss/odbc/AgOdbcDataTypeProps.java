/*
 * Holds the name, SQL type code and precision of one data type, as cached per type code by the
 * connection after it connects.
 */
package com.syrorio.jdbc.mss.odbc;

class AgOdbcDataTypeProps {
	protected String m_name;
	protected int    m_precision;
	protected int    m_scale;
	protected int    m_type;

	public String getName() {
		return m_name;
	}

	public int getPrecision() {
		return m_precision;
	}

	public int getType() {
		return m_type;
	}

	public void setName(String in_name) {
		m_name = in_name;
	}

	public void setPrecision(int in_precision) {
		m_precision = in_precision;
	}

	public void setType(int in_type) {
		m_type = in_type;
	}

}
