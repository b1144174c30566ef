/*
 * Passes method declarations and invocations through unchanged going forward. Going backward, it
 * builds a comparison condition and attaches it to the method wrappers carried by an UpdatedNode.
 * Three sub-actions, built from the element's children, each yield one constant when run on an
 * empty list: left operand, operator and right operand. Operands may be a String or jdom Text,
 * which are parsed as Java source, or an Expression node. The operator is a word or a symbol. If
 * the view holds an UpdatedNode wrapping a MethodInvocation, a clone of the built InfixExpression
 * or InstanceofExpression is added to the conditions of every wrapper in both of its lists.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.CodeParser;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.InfixExpression.Operator;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Type;
import org.jdom.Text;

public class XMakeAsm implements XAction {
	
	/**
	 * Sub-actions for the left operand, the right operand and the operator, run only inside
	 * tranBackward.
	 */
	XAction leftact;	XAction rightact;	XAction operact;
	
	
	public XMakeAsm()
	{
		
	}
	
	@SuppressWarnings("unchecked")
	public XMakeAsm(CodeElement codeelm)
	{
		// Exactly three children are required, and their order fixes the roles: left, operator,
		// right.
		List args = codeelm.getChildren();
		if(args.size() != 3) Util.throwException("XMakeAsm  must take three args");
		
		CodeElement elm0 = (CodeElement)args.get(0);
		leftact = elm0.makeAction();
		
		CodeElement elm1= (CodeElement)args.get(1);
		operact = elm1.makeAction();
		
		CodeElement elm2= (CodeElement)args.get(2);
		rightact = elm2.makeAction();
		
	}  
	
	@SuppressWarnings("unchecked")
	public List tranForward(List src) {
		if(src.size() != 1)  Util.throwException("XMakeAsm can only accept one argument");
			
		Object obj = src.get(0);
		// Forward is the identity for the two accepted node kinds.
		if(obj instanceof MethodDeclaration) return src;
		else if(obj instanceof MethodInvocation) return src;
		else 
		{
			Util.throwException("XMakeAsm can only accept one compilation unit as its argument");
			return null;
		}
		
	}

	@SuppressWarnings("unchecked")
	public List tranBackward(List src, List view) {
			if(src.size() != 1) Util.throwException("XMakeAsm can only accept one argument");
			if(src.size() != view.size()) Util.throwException("XMakeAsm finds insertion or deletion on its view");
			
			// get the left operand
			List leftoperands = leftact.tranForward(new ArrayList());
			if(leftoperands.size() != 1) Util.throwException("The left argument of XMakeAsm must generate only one argument");
			Object leftoperand = leftoperands.get(0);
			Expression leftexpr = null;
			if(leftoperand instanceof java.lang.String){
				leftexpr = CodeParser.parseExpr((String)leftoperand);
			}
			else if (leftoperand instanceof Text) {
				leftexpr = CodeParser.parseExpr(((Text)leftoperand).getText());
			}else if (leftoperand instanceof Expression){
				leftexpr = (Expression) leftoperand;
			} 
			else Util.throwException("The left operand of XMakeAsm is not an expression");
			
			// get the right operand
			List rightoperands = rightact.tranForward(new ArrayList());
			if(rightoperands.size() != 1) Util.throwException("The right argument of XMakeAsm must generate only one argument");
			Object rightoperand = rightoperands.get(0);
			Expression rightexpr = null;
			if (rightoperand instanceof java.lang.String){
				rightexpr = CodeParser.parseExpr((String)rightoperand);
			}
			else if (rightoperand instanceof Text) {
				rightexpr = CodeParser.parseExpr(((Text)rightoperand).getText());
			}else if (rightoperand instanceof Expression){
				AST ast = ((Expression)rightoperand).getAST();
				// The right Expression is copied here; both operands are copied again later into
				// the invocation's AST.
				rightexpr = (Expression)(ASTNode.copySubtree(ast, (Expression)rightoperand));
			}
			else Util.throwException("The right operand of XMakeAsm is not an expression");
			
			// get the operator
			List operators = operact.tranForward(new ArrayList());
			if(operators.size() != 1) Util.throwException("The right argument must generate only one argument");
			Object oper = operators.get(0);
			String operatorexpr = null;
			// The operator must be a String or jdom Text; its text picks the node kind further
			// down.
			if (oper instanceof String) operatorexpr = (String)oper;
			else if (oper instanceof Text) {
				operatorexpr = ((Text)oper).getText();
			}
			else Util.throwException("The operator of XMakeAsm is not a string");
			
			
			// build the new node
			Object obj = view.get(0);
			// result holds the view element itself, so conditions added to the wrappers below are
			// seen through the returned UpdatedNode.
			List result = new ArrayList(1);
			result.add(obj);
			
			if(obj instanceof MethodDeclaration)
			{
				// Plain declarations and invocations carry no wrappers, so the view is returned as
				// it came.
				return view;
			}
			else if(obj instanceof MethodInvocation)
			{
				return view;
			}
			else if(obj instanceof UpdatedNode)
			{
				UpdatedNode un = (UpdatedNode)obj;
				Object newobj = un.getNode();
				if(newobj instanceof MethodDeclaration)
				{
					Util.throwException("To do");
				}
				else if(newobj instanceof MethodInvocation)
				{
					MethodInvocation mdcall = (MethodInvocation)newobj;
					AST ast = mdcall.getAST();
					
					// build the expression
					Object operation = null;
					// Word and symbol spellings are both accepted; for example "lteq" and "<="
					// both give LESS_EQUALS, and "=" is handled like "==" as EQUALS.
					if(operatorexpr.equals("eq") || operatorexpr.equals("==") || operatorexpr.equals("=")){
						operation = ast.newInfixExpression();
						((InfixExpression)operation).setOperator(Operator.EQUALS);
		            }
					else if(operatorexpr.equals("lt") || operatorexpr.equals("<")){
						operation = ast.newInfixExpression();
						((InfixExpression)operation).setOperator(Operator.LESS);
		            }
					else if(operatorexpr.equals("lteq") || operatorexpr.equals("<="))
					{
						operation = ast.newInfixExpression();
						((InfixExpression)operation).setOperator(Operator.LESS_EQUALS);
					}
					else if(operatorexpr.equals("gteq") || operatorexpr.equals(">=")){
						operation = ast.newInfixExpression();
						((InfixExpression)operation).setOperator(Operator.GREATER_EQUALS);
		            }
					else if(operatorexpr.equals("gt") || operatorexpr.equals(">")){
		            	operation = ast.newInfixExpression();
		            	((InfixExpression)operation).setOperator(Operator.GREATER);
		            }
					else if(operatorexpr.equals("instanceof")) operation = ast.newInstanceofExpression();
		            else
		            {
		            	Util.throwException("Unknown oprator: "+operatorexpr+" in XAssumeVal");
		            }
					
					// Operands are copied into the invocation's AST so they can be attached to the
					// new node, whichever AST they were parsed into.
					leftexpr = (Expression)ASTNode.copySubtree(ast, leftexpr);
					rightexpr = (Expression)ASTNode.copySubtree(ast, rightexpr);
					if(operation instanceof InfixExpression)
					{
						((InfixExpression)operation).setLeftOperand(leftexpr);
						((InfixExpression)operation).setRightOperand(rightexpr);
					}else if(operation instanceof InstanceofExpression)
					{
						// For instanceof the right side must be a Name, which is then turned into
						// a Type.
						if(! (rightexpr instanceof Name)) Util.throwException("The right operand of XMakeAsm must be a simple name when checking instanceof");
						
						((InstanceofExpression)operation).setLeftOperand(leftexpr);
						Type ty = buildQualifiedType(ast, (Name)rightexpr);
						((InstanceofExpression)operation).setRightOperand(ty);
					}
					
					// put the expression into the node
					
					List auxiliary_methods = un.getMethodDec();
					// Each wrapper gets its own clone because one JDT node cannot have two
					// parents.
					for(int i=0 ; i<auxiliary_methods.size() ; i++)
					{
						MethodDeclarationWrapper mdr = (MethodDeclarationWrapper)auxiliary_methods.get(i);
						mdr.conditions.add(  Util.clone(ast, (ASTNode)operation)  );
					}
					
					// The second wrapper list receives the same condition, again cloned once for
					// each wrapper.
					List auxiliary_methods_potential = un.getMethodDec1();
					for(int i=0 ; i<auxiliary_methods_potential.size() ; i++)
					{
						MethodDeclarationWrapper mdr = (MethodDeclarationWrapper)auxiliary_methods_potential.get(i);
						mdr.conditions.add(  Util.clone(ast, (ASTNode)operation)  );
					}
					
					return result;
				}
				else
				{
					Util.throwException("XMakeAsm can only accept one compilation unit as its argument");
				}
			}
			else
			{
				Util.throwException("XMakeAsm can only accept one compilation unit as its argument");
			}
			return result;
		
	}

	
	/**
	 * Recurses down the qualifier: for a.b.C it builds SimpleType(a), then QualifiedType(a, b),
	 * then QualifiedType(a.b, C), copying each SimpleName into ast.
	 */
	private Type buildQualifiedType(AST ast, Name nm)
	{
		if(nm instanceof SimpleName)
		{
			Type ty = ast.newSimpleType((SimpleName)ASTNode.copySubtree(ast, nm));
			return ty;
		}else 
		{
			QualifiedName qname = ((QualifiedName)nm) ;
			Type ty1 = buildQualifiedType(ast, qname.getQualifier());
			Type ty = ast.newQualifiedType(ty1, (SimpleName) ASTNode.copySubtree(ast, qname.getName()));
			return ty;
		}
		
	}

}
