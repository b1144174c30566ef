package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Views a compilation unit as the list of its classes, leaving out interfaces.
 */
public class XClass  implements XAction {
	
	public XClass () {
	}
	
	public XClass (CodeElement elmcode) {
		
	}

	/**
	 * The result keeps the order of cu.types(). It is empty when the unit declares only
	 * interfaces, enums and annotation types.
	 */
	public List tranForward(List S) {
		if (S.size() != 1)
			Util.throwException("XClass can only accept one argument");
		
		Object obj = S.get(0);
		if (obj instanceof CompilationUnit) {
			CompilationUnit cu = (CompilationUnit)obj;
			
			List classes = cu.types();
			List result = new ArrayList();
			for (int i = 0; i < classes.size(); i++) {
				if (!(classes.get(i) instanceof TypeDeclaration)) continue; // enums and annotation types
				TypeDeclaration cl = (TypeDeclaration)classes.get(i);
				if (cl.isInterface() == false) {
					result.add(cl);
				}
			}
			
			return result;
		}else {
			Util.throwException("XClass can only accept one compilation unit as its argument");
		}
		return null;
	}

	/**
	 * Works on a clone of the source. The j-th view element replaces the j-th non-interface type,
	 * so V must follow the forward order and hold at least that many items. Extra items are
	 * ignored, and interfaces, enums and annotation types stay as they were.
	 */
	public List tranBackward(List S, List V) {
		if (S.size() != 1)
			Util.throwException("XClass can only accept one argument");
		
		Object obj = S.get(0);
		if (obj instanceof CompilationUnit) {
			CompilationUnit cu1 = (CompilationUnit)obj;
			CompilationUnit cu = (CompilationUnit)Util.clone(cu1.getAST(), cu1);
			
			List classes = cu.types();
			int j = 0;
			for (int i = 0; i < classes.size(); i++) {
				if (!(classes.get(i) instanceof TypeDeclaration)) continue; // enums and annotation types
				TypeDeclaration cl = (TypeDeclaration)classes.get(i);
				if (cl.isInterface() == false) {
					
					// Removing and then inserting at i keeps the type at the same position in the
					// unit.
					classes.remove(i);
					ASTNode copy = Util.clone(cl.getAST(), (ASTNode)V.get(j));
					j++;
					classes.add(i, copy);
				}
			}
			
			List newsrc = new ArrayList(1);
			newsrc.add(cu);
			return newsrc;
		}else {
			Util.throwException("XClass can only accept one compilation unit as its argument");
		}
		return null;
	}

}
