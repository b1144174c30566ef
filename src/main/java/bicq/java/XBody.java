/*
 * Maps a one-element list holding a MethodDeclaration to the statements of its body and back.
 * Forward returns the body's own statement list. Backward rebuilds the body from the updated view,
 * gathering the method lists carried by any UpdatedNode entries. It wraps the rebuilt declaration
 * in an UpdatedNode when either gathered list is non-empty, mirroring XArguments.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;

/**
 * XBody is the operator for extracting the statements of a method body.
 *
 */
public class XBody implements XAction {
	
	public XBody() {
		
	}
	
	public XBody(CodeElement codeelm) {
		
	}
	
	public List tranForward(List S) {
		if (S.size() != 1) {
			Util.throwException("XBody can only accept one argument");
		}
		Object obj = S.get(0);
		if (obj instanceof MethodDeclaration) {
			MethodDeclaration c = (MethodDeclaration) obj;
			Block bodyblk = c.getBody();
			// This is the body Block's live statement list, so the result shares the declaration's
			// statements.
			List result = bodyblk.statements();
			return result;
		} else {
			Util.throwException("XBody can only accept one method as its argument");
		}
		return null;
	}
	
	public List tranBackward(List S, List V) {
		if (S.size() != 1) {
			Util.throwException("XBody can only accept one argument");
		}
		Object obj = S.get(0);
		if (obj instanceof MethodDeclaration) {
			MethodDeclaration c1 = (MethodDeclaration) obj;
			// The body cleared and refilled below belongs to the result of Util.clone, not to the
			// declaration in S.
			MethodDeclaration c = (MethodDeclaration)Util.clone(c1.getAST(), c1);
			Block bodyblk = c.getBody();
			List oldresult = bodyblk.statements();
			oldresult.clear();
			List auxiliary_methods = new ArrayList();
			List auxiliary_methods_potencial = new ArrayList();
			for (int i=0;i<V.size();i++){
				Object vobj = V.get(i);
				if (vobj instanceof UpdatedNode){
					UpdatedNode newnode = (UpdatedNode)vobj;
					auxiliary_methods.addAll(newnode.getMethodDec());
					auxiliary_methods_potencial.addAll(newnode.getMethodDec1());
					Statement vs = (Statement) newnode.getNode();
					// Entries of V must be Statements or UpdatedNodes wrapping one, and each goes
					// through Util.clone with the declaration's AST before joining the cleared
					// body.
					oldresult.add(Util.clone(c1.getAST(), vs));
				}
				else {
					Statement vs = (Statement) vobj;
					oldresult.add(Util.clone(c1.getAST(), vs));
				}
			}
			// Either list being non-empty forces an UpdatedNode wrapper, so the gathered methods
			// travel up to the enclosing action.
			if (auxiliary_methods.size()==0&&auxiliary_methods_potencial.size()==0) {
				List result = new ArrayList(1);
				result.add(c);
				return result;
			}
			else {
				UpdatedNode srcnewnode = new UpdatedNode(c, auxiliary_methods, auxiliary_methods_potencial);
				List result = new ArrayList(1);
				result.add(srcnewnode);
				return result;
			}
		} else {
			Util.throwException("XBody can only accept one method as its argument");
		}
		return null;
	}
	
}
