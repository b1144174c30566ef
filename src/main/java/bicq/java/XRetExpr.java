/*
 * Maps a return statement to its returned expression and back, as one XAction step. tranForward
 * hands out the expression held by a single ReturnStatement. tranBackward clones that statement
 * and sets a clone of the view expression into the copy. Auxiliary method lists carried by an
 * UpdatedNode view are passed up by wrapping the rebuilt statement in a new UpdatedNode; otherwise
 * the bare statement is returned.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.ReturnStatement;

public class XRetExpr implements XAction {
    public XRetExpr(){
         
    }
    public XRetExpr(CodeElement codeelm){
    }
    
    /**
     * Returns a one-element list holding the return's expression; for a bare return; JDT gives a
     * null expression, so the list then holds a single null.
     */
    public List tranForward(List inputs){        
        if (inputs.size()!=1)
            Util.throwException("XRetExpr can only accept one argument");
        Object obj=inputs.get(0);
        if (obj instanceof ReturnStatement){
        ReturnStatement stmt=(ReturnStatement)obj;        
        Expression exp=stmt.getExpression();
        Expression op1sn;
        if (exp instanceof PostfixExpression){
            PostfixExpression pexp=(PostfixExpression)exp;
            op1sn=pexp.getOperand();                        
            op1sn.resolveTypeBinding();
            int i=0;
            i++;
        }         
        List result=new ArrayList(1);
        result.add(exp);
        return result;
        }else
            Util.throwException("XRetExpr can only accept one return statement as its argument");
        return null;
    }
    /**
     * Only views.get(0) is read, so views must be non-empty or get throws
     * IndexOutOfBoundsException; any further views are ignored.
     */
    public List tranBackward(List inputs, List views){
        if (inputs.size()!=1)
            Util.throwException("XRetExpr can only accept one argument");
        Object obj=inputs.get(0);       
        if (obj instanceof ReturnStatement) {
            ReturnStatement original = (ReturnStatement) obj;
            // Edits go into this copy, not the original, and the view is cloned with the same AST
            // argument, since JDT only accepts child nodes from the parent's own AST.
            ReturnStatement copy = (ReturnStatement) Util.clone(original.getAST(), original);          
            List auxiliary_methods = new ArrayList();
            List auxiliary_methods_potencial = new ArrayList();
            Object vobj = views.get(0);
            if (vobj instanceof UpdatedNode) {
                UpdatedNode newnode = (UpdatedNode) vobj;
                auxiliary_methods.addAll(newnode.getMethodDec());
                auxiliary_methods_potencial.addAll(newnode.getMethodDec1());

                Expression vs = (Expression) newnode.getNode();
               
                copy.setExpression((Expression) Util.clone(original.getAST(), vs));
            } else {
                Expression vs = (Expression) vobj;
              
                copy.setExpression((Expression) Util.clone(original.getAST(), vs));
            }
            // Example: a view UpdatedNode(e, [m], []) gives [UpdatedNode(copy, [m], [])], while a
            // plain Expression view e gives [copy] with e cloned into it.
            if (auxiliary_methods.size() == 0 && auxiliary_methods_potencial.size() == 0) {
                List result = new ArrayList(1);
                result.add(copy);
                return result;
            } else {
                UpdatedNode srcnewnode = new UpdatedNode(copy, auxiliary_methods, auxiliary_methods_potencial);
                List result = new ArrayList(1);
                result.add(srcnewnode);
                return result;
            }
        } else
            Util.throwException("XRetExpr can only accept one return statement as its argument");
        return null;
    }
    
}
