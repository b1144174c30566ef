/*
 * Exposes a class declaration's name as a one-element view; tranForward returns the declaration's
 * own SimpleName node, not a copy.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class XClassName implements XAction {		
	
	public XClassName () {
	}
	
	public XClassName (CodeElement elmcode) {
		
	}
	

	public List tranForward(List S) {
		if (S.size() != 1)
			Util.throwException("XClassName can only accept one argument");
		
		Object obj = S.get(0);
		if (obj instanceof TypeDeclaration) {
			TypeDeclaration c = (TypeDeclaration)obj;
			SimpleName name = c.getName();
			
			List result = new ArrayList(1);
			result.add(name);
			return result;
		}else {
			Util.throwException("XClassName can only accept one class as its argument");
		}
		return null;
	}

	/**
	 * Returns the source list unchanged and ignores V, so edits to the name view are not written
	 * back.
	 */
	public List tranBackward(List S, List V) {
		return S;
	}

}
