/*
 * Views a declaration as its declared type. tranForward reads the type from either a local
 * variable declaration statement or a single variable declaration such as a method parameter, and
 * tranBackward keeps the source as it was.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class XVarDecType implements XAction {
    public XVarDecType() {
    }

    public XVarDecType(CodeElement codeelm) {
    }

    public List tranForward(List inputs) {
        if (inputs.size() != 1) {
            Util.throwException("XVarDecType can only accept one argument");
        }       
        Object obj=inputs.get(0);
        // Both node kinds have getType, but no common JDT supertype declares it, hence the two
        // separate casts with identical bodies.
        if (obj instanceof VariableDeclarationStatement){
            VariableDeclarationStatement stmt=(VariableDeclarationStatement)obj;           
            Type ty=stmt.getType();          
            List result=new ArrayList();
            result.add(ty);          
            return result;
        }else if (obj instanceof SingleVariableDeclaration){
            SingleVariableDeclaration decl=(SingleVariableDeclaration)obj;
            Type ty=decl.getType();
            List result = new ArrayList();
            result.add(ty);
            return result;
        }else{
            Util.throwException("XVarDecType can only accept one variable declaration statement or formal argument as its argument");
        }
        return null;
    }

    //simply assume the type coming from tran will not be modified
    public List tranBackward(List inputs, List views) {
      // The inputs list is returned as is and the views are ignored, so a changed type view is
      // dropped.
      return inputs;
    }
}
