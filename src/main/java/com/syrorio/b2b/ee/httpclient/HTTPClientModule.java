/*
 * Declares the five hooks of an HTTPClient module: requestHandler and responsePhase2Handler get a
 * mutable Request and return an int code, while the other three get only a RoRequest; any of them
 * may throw ModuleException or IOException.
 */
package com.syrorio.b2b.ee.httpclient;

import HTTPClient.HTTPClientModuleConstants;
import HTTPClient.Request;
import HTTPClient.Response;
import HTTPClient.RoRequest;

public interface HTTPClientModule extends HTTPClientModuleConstants
{
  int requestHandler (Request req, Response[] resp)
    throws ModuleException, java.io.IOException;
  void responsePhase1Handler (Response response, RoRequest req )
    throws ModuleException, java.io.IOException;
  int responsePhase2Handler (Response response, Request req)
    throws ModuleException, java.io.IOException;
  void responsePhase3Handler (Response response, RoRequest req )
    throws ModuleException, java.io.IOException;
  void trailerHandler (Response response, RoRequest req )
    throws ModuleException, java.io.IOException;
}
