/*
 * Checks whether a single source node is of the kind named at construction. It yields ["true"] on
 * a match and an empty list otherwise, and backward returns the source unchanged.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class XNodeTypeTest implements XAction {

	
	
	/**
	 * The recognised kind names; nodetype is compared with each using exact, case-sensitive
	 * equals.
	 */
	String VariableDeclarationStatement_node = "VariableDeclarationStatement";
	String AssignmentStatement_node = "Assignment";
	String MethodInvocation_node = "MethodInvocation";
	String InfixExpression_node = "InfixExpression";
	String ExpressionStatement_node = "ExpressionStatement";
	String ReturnStatement_node = "ReturnStatement";
	
	String nodetype;
	
	public XNodeTypeTest(String nodeType)
	{
		nodetype = nodeType;
	}
	
	public XNodeTypeTest(CodeElement codeelm)
	{
		// The element's text is taken as the kind name.
		nodetype = codeelm.getText();
		
	}  
	
	@SuppressWarnings("unchecked")
	public List tranForward(List src) 
	{
		List result = new ArrayList();
		// Any input size other than one yields an empty list, read as false, rather than an error.
		if(src.size() == 1)
		{
			Object obj = src.get(0);
			// The checks are independent, but each constant is distinct, so at most one "true" is
			// added; an unknown name never matches.
			if(nodetype.equals(VariableDeclarationStatement_node) && obj instanceof VariableDeclarationStatement)
				result.add("true");
			if(nodetype.equals(AssignmentStatement_node) && obj instanceof Assignment)
				result.add("true");
			if(nodetype.equals(MethodInvocation_node) && obj instanceof MethodInvocation)
				result.add("true");
			if(nodetype.equals(InfixExpression_node) && obj instanceof InfixExpression)
				result.add("true");
			if(nodetype.equals(ExpressionStatement_node) && obj instanceof ExpressionStatement)
				result.add("true");
			if(nodetype.equals(ReturnStatement_node) && obj instanceof ReturnStatement)
				result.add("true");
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List tranBackward(List src, List view)
	{	
		return src;
	}

}
