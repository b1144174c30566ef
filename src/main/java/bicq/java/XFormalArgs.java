/*
 * Returns a method declaration's parameter list as the view. Backward ignores the view and returns
 * the source unchanged, so edits to parameters are not written back.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.List;

import org.eclipse.jdt.core.dom.MethodDeclaration;

public class XFormalArgs implements XAction {

	 
	public XFormalArgs()
	{
		
	}
	
	public XFormalArgs(CodeElement codeelm)
	{
	
	}
	 
	
	@SuppressWarnings("unchecked")
	public List tranForward(List src) {
		if(src.size() != 1) Util.throwException("XFormalArgs can only accept one argument");
		
		Object obj = src.get(0);
		if(obj instanceof MethodDeclaration)
		{
			MethodDeclaration method = (MethodDeclaration)obj;
			// This is the node's live parameters() list, not a copy.
			List result = method.parameters();
			return result;
		}
		else
		{
			Util.throwException("XFormalArgs can only accept one method as its argument");
			return null;
		}
	}

	
	@SuppressWarnings("unchecked")
	public List tranBackward(List src, List view) {
		
		return src;
	}

}
