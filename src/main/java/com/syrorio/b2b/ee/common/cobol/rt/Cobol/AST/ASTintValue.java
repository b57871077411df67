/*
 * Parse-tree node holding one int, written by setIntegerValue and read by getIntegerValue; it
 * reads 0 until the setter runs, and jjtAccept passes the node to the visitor's matching visit
 * overload.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

public class ASTintValue extends SimpleNode {

	private int miIntValue;

  public ASTintValue(int id) {
    super(id);
  }

  public ASTintValue(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setIntegerValue(int aiValue) {
  	miIntValue = aiValue;
  }
  public int getIntegerValue() {
  	return miIntValue;
  }

}
