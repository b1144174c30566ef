/*
 * Unwraps an expression statement to its expression and rebuilds the statement from an edited
 * expression. tranForward returns the statement's expression. tranBackward needs exactly one view,
 * clones the statement and puts a clone of that view's expression into it. Auxiliary method lists
 * from an UpdatedNode view are passed on by returning an UpdatedNode instead of the bare
 * statement.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;

public class XStmExpr implements XAction{
    public XStmExpr(){
    }
     public XStmExpr(CodeElement elmcode){         
    }
    public List tranForward(List inputs) {
       if (inputs.size()!=1)
           Util.throwException("XStmExpr can only accept one argument");
       Object obj=inputs.get(0);
       if (obj instanceof ExpressionStatement){
           ExpressionStatement stmt=(ExpressionStatement)obj;
           Expression stmexpr=stmt.getExpression();
           List result=new ArrayList();
           result.add(stmexpr);
           return result;
       }else{
           Util.throwException("XStmExprcan only accept one ExpressionStatement as its argument");           
       }
       return null;
    }

    /**
     * Exactly one view is required, since an ExpressionStatement holds exactly one expression; the
     * error message treats any other view count as insertion or deletion.
     */
    public List tranBackward(List inputs, List views) {
        if (inputs.size()!=1)
            Util.throwException("XStmExpr can only accept one argument");
         if (views.size()!=1)
            Util.throwException("XStmExpr cannot accept view insertion or deletion");
         Object obj=inputs.get(0);
         if (obj instanceof ExpressionStatement) {
             ExpressionStatement original=(ExpressionStatement) obj;
             ExpressionStatement copy = (ExpressionStatement)Util.clone(original.getAST(), original);
             List auxiliary_methods=new ArrayList();
             List auxiliary_methods_potencial=new ArrayList();
             Object vobj=views.get(0);
             // Example: for foo(); with view bar() the copy becomes bar();, and if the view is
             // UpdatedNode(bar(), [m], []) the result is [UpdatedNode(copy, [m], [])].
             if (vobj instanceof UpdatedNode){
                 UpdatedNode newnode = (UpdatedNode)vobj;
                 auxiliary_methods.addAll(newnode.getMethodDec());
                 auxiliary_methods_potencial.addAll(newnode.getMethodDec1());
                 Expression ve=(Expression) newnode.getNode();
                 copy.setExpression((Expression)Util.clone(original.getAST(), ve));                 
             }else{
                 Expression ve = (Expression)vobj;
                 copy.setExpression((Expression)Util.clone(original.getAST(), ve));                 
             }
             if(auxiliary_methods.size()==0&&auxiliary_methods_potencial.size()==0){
                 List result =new ArrayList(1);
                 result.add(copy);                 
                 return result;
             }else{
                 UpdatedNode srcnewnode=new UpdatedNode(copy, auxiliary_methods,auxiliary_methods_potencial);
                 List result =new ArrayList(1);
                 result.add(srcnewnode);                  
                 return result;
             }
         } else {

             Util.throwException("XStmExpr can only accept one ExpressionStatement as its argument");
         }
         return null;
    }
}
