/*
 * Returns the SimpleName node of a method declaration or of a method invocation as a one-element
 * list. Backward returns the source unchanged, so renaming in the view does not reach the code.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;

public class XMethodName implements XAction {

	public XMethodName()
	{
		
	}
	
	public XMethodName(CodeElement elmcode)
	{
	
	}   
	  

	@SuppressWarnings("unchecked")
	public List tranForward(List src) {
		if(src.size() != 1)
			Util.throwException("XMethodName can only accept one argument");
		
		Object obj = src.get(0);
		if(obj instanceof MethodDeclaration)
		{
			MethodDeclaration method = (MethodDeclaration)obj;
			// The name node itself is returned rather than a string, so the caller holds the node
			// that the method owns.
			SimpleName name = method.getName();
			List result = new ArrayList(1);
			result.add(name);
			return result;
		}
		else 	if(obj instanceof MethodInvocation)
		{
			MethodInvocation invocation = (MethodInvocation)obj;
			SimpleName name = invocation.getName();
			List result = new ArrayList(1);
			result.add(name);
			return result;
		}
		else
		{
			Util.throwException("XMethodName can only accept one method as its argument");
			return null;
		}
	}

	
	@SuppressWarnings("unchecked")
	public List tranBackward(List src, List view) {
		
		return src;
	}

}
