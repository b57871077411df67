package com.syrorio.jdbc.mss.odbc;

import java.io.InputStream;

/**
 * Holds the state of one streamed column or parameter: its types and length, a driver stream for
 * reading results, and a caller stream with its length for sending a parameter.
 */
public class AgOdbcStreams extends AgOdbcObject {

  protected int m_coltype;
  protected int m_collen;
  protected int m_sqlType;
  protected AgOdbcInputStream m_inputStream;
  protected InputStream m_paramInputStream;
  protected int m_paramInputStreamLen;
  protected int m_streamType;
  protected boolean m_outputParameter;

  /**
   * <code>AgOdbcStreams</code>
   *
   */
  public AgOdbcStreams ()
  {
    // These values stay until setType, setSqlType and setLength are called. A length of -1 means
    // none has been set.
    m_coltype=9999;
    m_sqlType=9999;
    m_collen=-1;
  }

  /**
   * <code>closeInputStream</code>
   *
   */
  public void
    closeInputStream()
  {
    if (m_inputStream != null)
    {
      // Invalidated before the reference is dropped. Once the field is null, a second call does
      // nothing.
      m_inputStream.invalidate ();
      m_inputStream = null;
    }
  }

  /**
   * <code>getInputStream</code>
   *
   * @return an <code>InputStream</code> value
   */
  public InputStream getInputStream()
  {
    // Returns the caller stream from the two-argument setter, not the driver stream held by
    // setInputStream(AgOdbcInputStream).
    return m_paramInputStream;
  }

  /**
   * <code>getInputStreamLen</code>
   *
   * @return an <code>int</code> value
   */
  public int getInputStreamLen()
  {
    return m_paramInputStreamLen;
  }

  /**
   * <code>getLength</code>
   *
   * @return an <code>int</code> value
   */
  public int getLength()
  {
    return m_collen;
  }

  /**
   * <code>getSqlType</code>
   *
   * @return an <code>int</code> value
   */
  public int getSqlType()
  {
    return m_sqlType;
  }

  /**
   * <code>getStreamType</code>
   *
   * @return an <code>int</code> value
   */
  public int getStreamType()
  {
    return m_streamType;
  }

  /**
   * <code>getType</code>
   *
   * @return an <code>int</code> value
   */
  public int getType()
  {
    return m_coltype;
  }

  /**
   * <code>initialize</code>
   *
   */
  public void initialize()
  {
  }

  /**
   * <code>isOutputParameter</code>
   *
   * @return a <code>boolean</code> value
   */
  public boolean isOutputParameter()
  {
    return m_outputParameter;
  }

  /**
   * <code>setInputStream</code>
   *
   * @param inputStream an <code>AgOdbcInputStream</code> value
   */
  public void setInputStream(AgOdbcInputStream inputStream)
  {
    // A previous driver stream is replaced without being invalidated. Call closeInputStream first
    // to invalidate it.
    m_inputStream=inputStream;
  }

  /**
   * <code>setInputStream</code>
   *
   * @param paramInputStream an <code>InputStream</code> value
   * @param paramInputStreamLen an <code>int</code> value
   */
  public void setInputStream(InputStream paramInputStream,
    int paramInputStreamLen)
  {
    m_paramInputStream=paramInputStream;
    m_paramInputStreamLen=paramInputStreamLen;
  }

  /**
   * <code>setLength</code>
   *
   * @param collen an <code>int</code> value
   */
  public void setLength(int collen)
  {
    m_collen=collen;
  }

  /**
   * <code>setOutputParameter</code>
   *
   * @param outputParameter a <code>boolean</code> value
   */
  public void setOutputParameter(boolean outputParameter)
  {
    m_outputParameter=outputParameter;
  }

  /**
   * <code>setSqlType</code>
   *
   * @param sqlType an <code>int</code> value
   */
  public void setSqlType(int sqlType)
  {
    m_sqlType=sqlType;
  }

  /**
   * <code>setStreamType</code>
   *
   * @param streamType an <code>int</code> value
   */
  public void setStreamType(int streamType)
  {
    m_streamType=streamType;
  }

  /**
   * <code>setType</code>
   *
   * @param coltype an <code>int</code> value
   */
  public void setType(int coltype)
  {
    m_coltype=coltype;
  }
}
