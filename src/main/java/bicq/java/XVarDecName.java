/*
 * Views a variable declaration fragment as its name: tranForward returns the fragment's
 * SimpleName, and tranBackward treats the name as unchanged.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class XVarDecName implements XAction{
    public XVarDecName(){
    }
    public XVarDecName(CodeElement  codeelm){
    }
   
    /**
     * Only VariableDeclarationFragment inputs are accepted; the result holds exactly one
     * SimpleName, since a JDT fragment always has a name.
     */
    public List tranForward(List inputs) {
      if (inputs.size()!=1){
          Util.throwException("XVarDecName can only accept one argument");
      }  
      Object obj=inputs.get(0);
      if (obj instanceof VariableDeclarationFragment){
          VariableDeclarationFragment fragment=(VariableDeclarationFragment)obj;
          SimpleName varname=fragment.getName();
          List result= new ArrayList();
          result.add(varname);          
          return result;
      }else{
          Util.throwException("XVarDecType can only accept one variable declaration fragment as its argument");        
      }
      return null;
    }

    //simply assume the name coming from tran will not be modified
    public List tranBackward(List inputs, List views) {
     // The input list itself is returned and every view is ignored, so an edit to the name view
     // never reaches the fragment.
     return inputs;
    }
    

}
