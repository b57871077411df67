package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

/**
 * A literal kept as text: a quoted string with its quotes, or a range bound.
 */
public
class ASTstringConstant extends SimpleNode {
  /**
   * Quoted strings keep their quotes here, so users of the value must strip them; null until set.
   */
  private String msStringValue;

  public ASTstringConstant(int id) {
    super(id);
  }

  public ASTstringConstant(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  /**
   * Double dispatch, so the visitor picks its overload for this node type.
   */
  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setStringValue(String asValue) {
  	msStringValue = asValue;
  }

  public String getStringValue() {
  	return msStringValue;
  }
}
