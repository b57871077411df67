package com.syrorio.b2b.xs.service.conversion;

import javax.servlet.http.HttpServletRequest;

/**
 * A handler for incoming HTTP requests to GXS to change the request into an
 * XML string.  This is used to add methods for dealing with programatically
 * submitted requests to GXS. It is called from and HTTP based runner to
 * decode the request into XML.
 *
 * The Known Implementors are:
 *   GXSInputFromHttpContent - decode the raw data in the request.
 *   GXSInputFromHttpParams - decode HTTP parameters (non-files) and build into
 *     an XML string.
 *   GXSInputFromHttpMultiPartRequest - decode a multi-part (file upload) request.
 *   GXSInputFromHttpSpecificParam
 *   GXSConvertHttpMPReqNonBuff - the same as multi-part, but it uses a non-buffered
 *     input stream.
 */
public interface IGXSInputConversion {
  /**
   * Process the incoming request and return the XML string that will be
   * used by GXS for transformaton.
   *
   * @param aReq the request to process.
   * @return a string containing the XML to transform.
   * @throws GXSConversionException
   */
  public String processRequest(HttpServletRequest aReq) throws
      GXSConversionException;
}
