/*
 * Maps a variable declaration fragment to its initializer and back. tranForward returns a list
 * with the initializer, or an empty list if there is none. tranBackward reads that
 * empty-or-one-element convention in reverse, so an existing initializer can be replaced but not
 * added or removed. The rebuilt fragment is returned bare, or inside an UpdatedNode when the view
 * was one.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class XVarDecInit implements XAction{
    public XVarDecInit(){
    }
    public XVarDecInit(CodeElement codeelm){
    }

    public List tranForward(List inputs) {       
        if (inputs.size()!=1){
            Util.throwException("XVarDecInit can only accept one argument");
        }
        Object obj=inputs.get(0);
        if (obj instanceof VariableDeclarationFragment){
            VariableDeclarationFragment fragment=(VariableDeclarationFragment)obj;
            Expression initializer=fragment.getInitializer();
            List result=new ArrayList();
            // A fragment such as x in int x; has a null initializer, which becomes an empty list
            // rather than a list holding null.
            if (initializer!=null)
                 result.add(initializer);
            return result;
        }else{
            Util.throwException("XVarDecInit can only accept one variable declaration fragment as its argument");
        }
        return null;
    }

    public List tranBackward(List inputs, List views){
        if (inputs.size()!=1){
            Util.throwException("XVarDecInit can only accept one argument");
        }
        Object obj=inputs.get(0);
        if (obj instanceof VariableDeclarationFragment){
            VariableDeclarationFragment original = (VariableDeclarationFragment)obj;
            VariableDeclarationFragment copy=(VariableDeclarationFragment)Util.clone(original.getAST(), original);            
            Expression oldinitializer=copy.getInitializer();
            List result= new ArrayList();
            // Presence must match: no initializer expects no views and an initializer expects at
            // least one; with no initializer and no views, the unchanged copy is returned.
            if(oldinitializer==null){
                if (views.size()!=0)
                    Util.throwException("Initializing expression cannot be added");
            }else{
                if (views.size()==0)
                    Util.throwException("Initializing expression cannot be removed");
                Object vobj=views.get(0);
                if (vobj instanceof Expression || vobj instanceof UpdatedNode ){
                    // This branch returns at once and reuses the view's own method lists, so it
                    // yields an UpdatedNode even when both lists are empty, unlike the other steps
                    // in this package.
                    if (vobj instanceof UpdatedNode){
                        UpdatedNode newnode=(UpdatedNode)vobj;                
                        copy.setInitializer((Expression)Util.clone(copy.getAST(), newnode.getNode()));                
                        UpdatedNode srcnewnode=new UpdatedNode(copy, newnode.getMethodDec(), newnode.getMethodDec1());                
                        result.add(srcnewnode);
                        return result;
                    }
                    copy.setInitializer((Expression)Util.clone(copy.getAST(), (Expression)vobj));
                }else{
                     Util.throwException("Initializing expression is not correct");
                }
            }
             result.add(copy);
             return result;
        }else{
           Util.throwException("XVarDecInit can only accept one variable declaration fragment as its argument");
        }
        return null;
    }

}
