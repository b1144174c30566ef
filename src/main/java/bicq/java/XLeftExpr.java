/*
 * Focuses on the left operand of an infix expression. Forward returns that operand as a
 * one-element list. Backward clones the expression and puts the edited operand in its place. If
 * the edited view is an UpdatedNode, its two method lists are carried over and the result is
 * wrapped in a new UpdatedNode. Otherwise a bare expression is returned.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;

public class XLeftExpr implements XAction {

	public XLeftExpr()
	{
		
	}
	
	public XLeftExpr(CodeElement elmcode)
	{
	
	}
	
	@SuppressWarnings("unchecked")
	public List tranForward(List src) {
		if(src.size() != 1) {
			Util.throwException("XLeftExpr can only accept one argument");
		}
		
		Object obj = src.get(0);
		if(obj instanceof InfixExpression)
		{
			InfixExpression infix = (InfixExpression)obj;
			Expression lefte = infix.getLeftOperand();
			List result = new ArrayList(1);
			result.add(lefte);
			return result;
		}
		else
		{
			Util.throwException("XLeftExpr can only accept one InfixExpression as its argument");
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List tranBackward(List src, List view) {
		if(src.size() != 1) Util.throwException("XLeftExpr can only accept one argument");
		// Exactly one view element is required, matching the single operand that forward produced.
		if(view.size() != 1  ) Util.throwException("XLeftExpr can only accept modified view");
		
		Object obj = src.get(0);
		
		if(obj instanceof InfixExpression)
		{
			InfixExpression original = (InfixExpression)obj;
			// The edit is made on a clone so the expression in src stays intact.
			InfixExpression newExpr =  (InfixExpression)Util.clone(original.getAST(), original);
			
			List auxiliary_methods = new ArrayList();
			List auxiliary_methods_potencial = new ArrayList();
			
			Object vobj = view.get(0);
			if(vobj instanceof UpdatedNode)
			{
				UpdatedNode newnode = (UpdatedNode)vobj;
				auxiliary_methods.addAll (newnode.getMethodDec());
				auxiliary_methods_potencial.addAll (newnode.getMethodDec1());
				Expression vs = (Expression)newnode.getNode();
				// The new operand is cloned into the original's AST because JDT rejects nodes from
				// a different AST.
				Expression newleftexpr = (Expression)Util.clone(original.getAST(), vs);
				newExpr.setLeftOperand(newleftexpr);
				
			}
			else
			{
				Expression vs = (Expression)vobj;
				Expression newleftexpr = (Expression)Util.clone(original.getAST(), vs);
				newExpr.setLeftOperand(newleftexpr);
			}
			
			
			// Wrapping happens only when some method came along with the view; a plain Expression
			// view leaves both lists empty and yields a bare InfixExpression.
			if(auxiliary_methods.size() == 0 && auxiliary_methods_potencial.size() == 0){
				List result = new ArrayList(1);
				result.add(newExpr);
				return result;
			}
			else
			{
				UpdatedNode srcnewnode = new UpdatedNode(newExpr, auxiliary_methods, auxiliary_methods_potencial);
				List result = new ArrayList(1);
				result.add(srcnewnode);
				return result;
			}
		}
		else
		{
			Util.throwException("XLeftExpr can only accept one method invocation as its argument");
			return null;
		}
	}
	
	
	
}
