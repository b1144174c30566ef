/*
 * Maps a one-element list holding a MethodInvocation to its argument expressions and back. Forward
 * returns the invocation's own arguments list. Backward builds an invocation whose arguments are
 * the updated view, gathering the method lists carried by any UpdatedNode entries. It wraps the
 * result in an UpdatedNode when either gathered list is non-empty.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * XArguments is the operator for extracting the argument list of a method
 * invocation.
 *
 */
public class XArguments implements XAction {
	
	public XArguments() {
		
	}
	
	public XArguments(CodeElement elmcode) {
		
	}
	
	public List tranForward(List S) {
		if (S.size() != 1) {
			Util.throwException("XArguments can only accept one argument");
		}
		Object obj = S.get(0);
		if (obj instanceof MethodInvocation) {
			MethodInvocation c = (MethodInvocation) obj;
			// This is the node's live arguments list, not a separate list.
			return c.arguments();
		} else {
			Util.throwException("XArguments can only accept one method invocation as its argument");
		}
		return null;
	}
	
	public List tranBackward(List S, List V) {
		if (S.size() != 1) {
			Util.throwException("XArguments can only accept one argument");
		}
		Object obj = S.get(0);
		if (obj instanceof MethodInvocation) {
			MethodInvocation c1 = (MethodInvocation) obj;
			// The list cleared and refilled below belongs to the result of Util.clone, not to the
			// invocation in S.
			MethodInvocation c = (MethodInvocation)Util.clone(c1.getAST(), c1);
			List oldresult = c.arguments();
			oldresult.clear();
			List auxiliary_methods = new ArrayList();
			List auxiliary_methods_potencial = new ArrayList();
			for (int i=0;i<V.size();i++){
				Object vobj = V.get(i);
				if (vobj instanceof UpdatedNode){
					UpdatedNode newnode = (UpdatedNode)vobj;
					auxiliary_methods.addAll(newnode.getMethodDec());
					auxiliary_methods_potencial.addAll(newnode.getMethodDec1());
					Expression vs = (Expression) newnode.getNode();
					// JDT rejects adding a node that already has a parent, so each value goes
					// through Util.clone with the invocation's AST first.
					oldresult.add(Util.clone(c1.getAST(), vs));
				}
				else {
					Expression vs = (Expression) vobj;
					oldresult.add(Util.clone(c1.getAST(), vs));
				}
			}
			// With nothing gathered, the bare invocation is returned, so callers see a
			// MethodInvocation rather than an UpdatedNode.
			if (auxiliary_methods.size()==0&&auxiliary_methods_potencial.size()==0) {
				List result = new ArrayList(1);
				result.add(c);
				return result;
			}
			else {
				UpdatedNode srcnewnode = new UpdatedNode(c, auxiliary_methods,auxiliary_methods_potencial);
				List result = new ArrayList(1);
				result.add(srcnewnode);
				return result;
			}
		} else {
			Util.throwException("XArguments can only accept one method invocation as its argument");
		}
		return null;
	}
}
