/*
 * Tests whether a method or field declaration carries the static modifier. It returns the
 * one-element list ["true"] when it does and an empty list otherwise, so an empty list stands for
 * false. Backward returns the source untouched because the flag is only read.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;

public class XIsStatic implements XAction {
	
	public XIsStatic()
	{
		
	}
	
	public XIsStatic(CodeElement elmcode)
	{
	
	}   
	
	
	@SuppressWarnings("unchecked")
	public List tranForward(List src) {
		if(src.size() != 1) {
			Util.throwException("XIsStatic can only accept one argument");
		}
		
		// The list stays empty unless a static modifier is found.
		List result = new ArrayList(1);
		
		Object obj = src.get(0);
		if(obj instanceof MethodDeclaration)
		{
			MethodDeclaration method = (MethodDeclaration)obj;
			List modifiers = method.modifiers();
			// The scan returns at the first static modifier, so at most one "true" is ever added.
			for(int i=0 ; i<modifiers.size(); i++)
			{
				// annotations share the modifier list
				if(!(modifiers.get(i) instanceof Modifier)) continue;
				Modifier mod = (Modifier)modifiers.get(i);
				if(mod.isStatic())
				{
					result.add("true");
					return result;
				}
			}
			return result;
		}else if(obj instanceof FieldDeclaration)
		{
			// Same scan as for methods, run over the field's modifiers.
			FieldDeclaration field = (FieldDeclaration)obj;
			List modifiers = field.modifiers();
			for(int i=0 ; i<modifiers.size(); i++)
			{
				// annotations share the modifier list
				if(!(modifiers.get(i) instanceof Modifier)) continue;
				Modifier mod = (Modifier)modifiers.get(i);
				if(mod.isStatic())
				{
					result.add("true");
					return result;
				}
			}
			return result;
		}
		else
		{
			Util.throwException("XClassName can only accept one method declaration or field declaration as its argument");
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List tranBackward(List src, List view) {
		return src;
	}

}
