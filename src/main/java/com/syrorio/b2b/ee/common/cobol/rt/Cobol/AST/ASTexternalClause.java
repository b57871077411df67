/*
 * Parse-tree node with no fields beyond the base class; jjtAccept routes itself and the data to
 * the visitor's matching overload and returns its result.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

public
class ASTexternalClause extends SimpleNode {
  public ASTexternalClause(int id) {
    super(id);
  }

  public ASTexternalClause(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
