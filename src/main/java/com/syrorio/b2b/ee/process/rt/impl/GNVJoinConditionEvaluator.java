package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVJoinConditionEvaluator;

import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class GNVJoinConditionEvaluator implements IGNVJoinConditionEvaluator
{
    Hashtable m_variables = new Hashtable();
    
    /**
     * Method for getting an instance of the evaluator
     * 
     * @return the instance
     */
    public static IGNVJoinConditionEvaluator getEvaluator()
    {
        return new GNVJoinConditionEvaluator();
    }

    /**
     * Method for adding a variable to the condition.
     * 
     * @param name
     *            the "variable" name, that can be used in the condition
     * @param value
     *            the variable's value
     */
    public void addVariable(String name, Object value)
    {
        m_variables.put(name, value);
    }

    /**
     * Method that resets the state of the condition (to allow for reuse of
     * join conditions).  This method removes all variable/value bindings
     * established for the condition.
     */
    public void resetVariables()
    {
        // Removing while enumerating a Hashtable's keys is tolerated by its legacy Enumeration,
        // unlike an Iterator.
        Enumeration e = m_variables.keys();
        while (e.hasMoreElements())
        {
            Object key = e.nextElement();
            m_variables.remove(key);
        }
    }
    
    /**
     * Evaluate the condition.
     * 
     * @param condition the condition expression to be evaluated.
     * @param evalImmediate whether the condition is evaluated immediately.
     * @return an integer value of the result, where:
     * <ul>
     * <li>0 is false
     * <li>1 is true
     * <li>2 is unknown
     * </ul>
     * @exception com.syrorio.b2b.ee.process.rt.GNVProcessException thrown if the evaluation fails,
     * typically from a malformed condition.
     */
    public int evaluate(String condition, boolean evalImmediate) throws GNVProcessException
    {
        // A null or blank condition is always true, so activities without a join condition can
        // proceed.
        if ((condition == null) || (condition.trim().length() <= 0)) {   
            return 1;
        }
        else {
            //Parse the expression into identifiable tokens
            Vector tokens = tokenize(condition);
    
            //Convert the expression into postfix notation
            Vector postfixExpr = toPostfix(tokens);
            
            return evaluatePostfixExpr(postfixExpr, evalImmediate);
        }
    }

    /**
     * Lookup method for variables that have been added to the JoinCondition
     * instance, via addVariable() calls.
     * @param name the variable name
     * @return the object that corresponds to this name
     * @see #addVariable
     */
    public Object getVariable(String name)
    {
        return m_variables.get(name);
    }

    private int getValue(String name)
            throws GNVProcessException
    {
        // Handle "Boolean" values
        Object value = getVariable(name);
        // An unbound variable is unknown (2) rather than an error, letting evaluation wait for
        // more inputs.
        if (value == null) {
            // Unknown
            return 2;
        }
        else {
            // Values must be Integers using the 0/1/2 scheme; other types throw.
            if (value instanceof Integer) 
                return ((Integer) value).intValue();
            else 
                throw new GNVProcessException("rtPROCESS010000", new String[] {name} );
        }            
    }

    /* tokenize expression, i.e. break into identifiable parts;
     * operands and operators are separated by spaces or parentheses,
     * operands are replaced by their variable values
     * @param expr Expression that is to be tokenized
     * @return Vector containing the tokens of the expression
     * @throws GNVProcessException when a variable value is not an Integer.
     */
    public Vector tokenize(String expr)
            throws GNVProcessException
    {
        Vector result = new Vector();
        StringBuffer token = new StringBuffer();
        boolean inToken = false;
        String value = null;
        
        //Add blank character to end to flush for loop
        expr += " ";
        for (int i = 0; i < expr.length(); i += 1)
        {
            char c = expr.charAt(i);
            
            if ((c == '(') || (c == ')') || (c == ' '))
            {
                if (inToken)
                {
                    inToken = false;
                    value = token.toString();
                    
                    // Handle "keyword" values (AND, OR, NOT)
                    if (isUnaryOperator(value) || isBinaryOperator(value))
                        result.addElement(value);
                    else
                        result.addElement("" + getValue(value));
                    
                    token.delete(0, token.length());
                }
                // Parentheses are kept as their own tokens; spaces only separate.
                if (c != ' ')
                    result.addElement("" + c);
            }
            else
            {
                if (!inToken)
                    inToken = true;
                token.append(c);
            }
        }
        return result;
    }

    /*
     * Convert infix expression to postfix  
     * @param tokens Vector containing tokens of expression
     * @return Vector containing postfix expression
     */
    public Vector toPostfix(Vector tokens)
    {
        Stack OPstack = new Stack();
        Vector result = new Vector();

        for (int i = 0; i < tokens.size(); i++)
        {
            String token = (String) tokens.elementAt(i);

            // Shunting-yard: pop operators of equal or higher precedence first, giving
            // left-to-right evaluation; NOT (2) binds tighter than AND/OR (1), and AND and OR are
            // equal.
            if (isOperator(token))
            {
                try
                {
                    // The loop stops at "(" because it is not an operator, so grouping is
                    // preserved.
                    while (isOperator((String) OPstack.peek())
                            && (precedence(OPstack.peek().toString()) 
                        >= precedence(token)))
                    {
                        result.addElement((String) OPstack.pop());
                    }
                }
                catch (EmptyStackException e)
                {
                    // Do nothing -- empty stack was encountered
                }
                OPstack.push(token);
            }
            else if (token.equals("("))
            OPstack.push(token);
            else if (token.equals(")"))
            {
                // An unmatched ")" just empties the stack without error.
                try
                {
                    String top;
                    do
                    {
                        top = (String) OPstack.pop();
                        if (!top.equals("("))
                            result.addElement(top);
                    } while (!(top.equals("(")));
                }
                catch (EmptyStackException e)
                {
                    // Do nothing -- empty stack was encountered
                }
            }
            else
            result.addElement(token);
        }
        try
        {
            String top = null;
            for (;;)
            {
                // Leftover operators are flushed; an unmatched "(" is appended and stops the
                // flush, then makes evaluation fail since it is not a number.
                top = (String) OPstack.pop();
                result.addElement(top);
                if (top.equals("("))
                    break;
            }
        }
        catch (EmptyStackException e)
        {
            // Do nothing -- empty stack was encountered
        }
        return result;
    }

    /* Determine if string is a binary operator
    * @param Operator to be tested
    * @return boolean result of test
    */
    public boolean isBinaryOperator(String op)
    {
        if (op.equalsIgnoreCase("AND") || op.equalsIgnoreCase("OR")) 
            return true;
        else
            return false;
    }

    /* Determine if string is a unary operator
     * @param Operator to be tested
     * @return boolean result of test
     */
    public boolean isUnaryOperator(String op)
    {
        if (op.equalsIgnoreCase("NOT")) 
            return true;
        else
            return false;
    }

    /* Determine if string is an operator  
    * @param Operator to be tested
    * @return boolean result of test
    */
    public boolean isOperator(String op)
    {
        if (isBinaryOperator(op) || isUnaryOperator(op))
            return true;
        else
            return false;
    }
      
    /* evaluate postfix expression
    * @param Expression to be evaluated
    * @return int value of the result, one of:
    *   0 - false
    *   1 - true
    *   2 - unknown 
    */
    public int evaluatePostfixExpr(Vector tokens, boolean evalImmediate)
            throws GNVProcessException
    {
        Stack result = new Stack();
        String operand1;
        String operand2;
        String operator;
        
        for (int i = 0; i < tokens.size(); i += 1)
        {
            operator = (String) tokens.elementAt(i);
            if (isBinaryOperator(operator))
            {
                try
                {
                    // Operands pop in reverse order, but AND and OR are symmetric so the order
                    // does not matter.
                    operand1 = (String)result.pop();
                    operand2 = (String)result.pop();
                   
                    int res = evaluateBinaryExpr(operand1, operand2, operator, evalImmediate);
                    result.push("" + res);
                }
                catch (EmptyStackException e)
                {
                    throw new GNVProcessException("rtPROCESS010001");
                }
            }
            else if (isUnaryOperator(operator))
            {
                try 
                {
                    operand1 = (String)result.pop();
                    
                    int res = evaluateUnaryExpr(operand1, operator, evalImmediate);
                    result.push("" + res);
                }
                catch (EmptyStackException e)
                {
                    throw new GNVProcessException("rtPROCESS010001");
                }
            }
            else
            {
                // Push operand on stack
                result.push(operator);
            }
            
        }
        try
        {
            operand1 = (String)result.pop();
            // Extra operands left on the stack are ignored; only the top is returned. An empty
            // expression stack raises the error.
            return Integer.parseInt(operand1);
        }
        catch (Exception e)
        {
            throw new GNVProcessException("rtPROCESS010001",e);
        }
    }
  
    public int evaluateUnaryExpr(String p1, String op, boolean evalImmediate)
            throws GNVProcessException
    {
        int v1 = 0;
        
        // Parse the parameter
        try {
            v1 = Integer.parseInt(p1);
        }
        catch (NumberFormatException e) {
            throw new GNVProcessException("rtPROCESS010001",e);
        }
        
        // Values: 0 false, 1 true, 2 unknown
        if (op.equalsIgnoreCase("NOT")) 
        {
            // NOT keeps unknown as unknown; any value other than 0 or 2 is treated as true and
            // gives 0.
            if (v1 == 2) 
                return 2;
            else if (v1 == 0) 
                return 1;
            else 
                return 0;        
        }
        else       
            throw new GNVProcessException("rtPROCESS010001");
    }
    
    public int evaluateBinaryExpr(String p1, String p2, String op, boolean evalImmediate)
            throws GNVProcessException
    {
        int v1 = 0;
        int v2 = 0;
        
        // Parse the parameters
        try {
            v1 = Integer.parseInt(p1);
            v2 = Integer.parseInt(p2);
        }
        catch (NumberFormatException e) {
            throw new GNVProcessException("rtPROCESS010001",e);
        }
        
        // Values: 0 false, 1 true, 2 unknown
        if (op.equalsIgnoreCase("AND")) {
            // AND gives unknown if either side is unknown, even when the other side is already
            // false, e.g. 0 AND 2 gives 2.
            if ((v1 == 2) || 
                (v2 == 2) ) 
                return 2;

            else if ((v1 == 1) && (v2 == 1)) 
                return 1;
            else 
                return 0;
        }
        else if (op.equalsIgnoreCase("OR")) {
            // In deferred mode any unknown makes OR unknown; in immediate mode 1 OR 2 gives 1 and
            // 0 OR 2 gives 2.
            if (((v1 == 2) || (v2 == 2)) && !evalImmediate) 
                return 2;
    
            else if ((v1 == 1) || (v2 == 1)) 
                return 1;

            else if ((v1 == 2) || (v2 == 2)) 
                return 2;
    
            else 
                return 0;
        }
        else 
            throw new GNVProcessException("rtPROCESS010001");
    }
  
    /* precedence operator(s)
     * @param Operator(s) to be tested
     * @return integer (higher binds tighter)
     */
    public int precedence(String op)
    {
        // Parentheses and operands get 0, below every operator.
        if (isUnaryOperator(op)) 
            return 2;
        else if (isBinaryOperator(op)) 
            return 1;
        else 
            return 0;
    }
}
