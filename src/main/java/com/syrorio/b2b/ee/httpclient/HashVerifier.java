package com.syrorio.b2b.ee.httpclient;

/*package */interface HashVerifier
{
  // Checks whether the digest sent by the other side matches
  void verifyHash (byte[] digest, long streamLen)
    throws java.io.IOException;
}
