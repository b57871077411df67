package com.syrorio.b2b.xs.service.conversion;

import javax.servlet.http.HttpServletRequest;

/**
 * IGXSExInputConversion is an extended version of IGXSInputConversion which
 * allows for handling of multiple requests in the same HttpRequest.
 */

public interface IGXSExInputConversion
    extends IGXSInputConversion {
  /**
   * Process a request and return an array of response strings.
   * @param aReq the request to process
   * @return a String array of responses
   * @throws GXSConversionException
   */
  public String[] processMultipleRequests(HttpServletRequest aReq) throws
      GXSConversionException;
}
