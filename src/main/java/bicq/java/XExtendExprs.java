/*
 * Views the extended operands of an infix expression, meaning the operands after the first two,
 * and writes one edited operand back. For example, a + b + c + d gives the forward view [c, d],
 * and a backward call with V = [x] gives a + b + x.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;

public class XExtendExprs implements XAction {

	public XExtendExprs () {
	}
	
	public XExtendExprs (CodeElement elmcode) {
		
	}
	

	public List tranForward(List S) {
		if (S.size() != 1)
			Util.throwException("XExtendExprs can only accept one argument");
		
		Object obj = S.get(0);
		if (obj instanceof InfixExpression) {
			InfixExpression c = (InfixExpression)obj;
			// Returns the expression's live operand list, not a copy.
			List result = c.extendedOperands();
			return result;
		}else {
			Util.throwException("XExtendExprs can only accept one InfixExpression as its argument");
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List tranBackward(List S, List V) {
		if (S.size() != 1)
			Util.throwException("XRightExpr can only accept one argument");
        
        // V must hold exactly one item, so the rebuilt expression always ends up with one extended
        // operand.
        if (V.size() != 1)
        	Util.throwException("XRightExpr can only accept modified view");
        
		Object obj = S.get(0);
		if (obj instanceof InfixExpression) {
			InfixExpression c1 = (InfixExpression)obj;
			InfixExpression c = (InfixExpression)Util.clone(c1.getAST(), c1);
			
			List auxiliary_methods = new ArrayList();
			List auxiliary_methods_potencial = new ArrayList();
			// The clone keeps its left and right operands; only the extended ones are replaced.
			c.extendedOperands().clear();
			
			for (int j = 0; j < V.size(); j++) {
				Object vobj = V.get(j);
				
				// An UpdatedNode contributes its inner expression and both of its auxiliary method
				// lists.
				if (vobj instanceof UpdatedNode) {
					UpdatedNode newnode = (UpdatedNode)vobj;
					auxiliary_methods.addAll(newnode.getMethodDec());
					auxiliary_methods_potencial.addAll(newnode.getMethodDec1());
					
					Expression vs = (Expression)newnode.getNode();
					Expression newextendexpr = (Expression)Util.clone(c1.getAST(), vs);
					c.extendedOperands().add(newextendexpr);
				}else {
					Expression vs = (Expression)vobj;
					Expression newextendexpr = (Expression)Util.clone(c1.getAST(), vs);
					c.extendedOperands().add(newextendexpr);
				}
			}
			
			// A plain expression is returned when no auxiliary methods were collected. Otherwise
			// it is wrapped in an UpdatedNode so the methods travel with it.
			if (auxiliary_methods.size() == 0 && auxiliary_methods_potencial.size() == 0) {
				List result = new ArrayList(1);
				result.add(c);
				return result;
			}else {
				UpdatedNode srcnewnode = new UpdatedNode(c, auxiliary_methods, auxiliary_methods_potencial);
				
				List result = new ArrayList(1);
				result.add(srcnewnode);
				
				return result;
			}
		}else {
			Util.throwException("XExtendExprs can only accept one infix expression as its argument");
		}
		return null;
	}

}
