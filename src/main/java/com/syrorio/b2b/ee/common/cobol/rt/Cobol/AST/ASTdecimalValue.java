/*
 * Parse-tree node holding one float, written by setDecimalValue and read by getDecimalValue; it
 * reads 0.0 until the setter runs, and jjtAccept dispatches the node to its visitor overload.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

public class ASTdecimalValue extends SimpleNode
{
	private float mfValue;

	public ASTdecimalValue(int id) {
		super(id);
	}

	public ASTdecimalValue(GCPCobolRecordParser p, int id) {
		super(p, id);
	}

	public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public void setDecimalValue(float afValue)
	{
		mfValue = afValue;
	}
	public float getDecimalValue()
	{
		return mfValue;
	}
}
