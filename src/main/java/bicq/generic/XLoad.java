/*
 * Reads a variable: forward returns the working heap's list for var whatever the source. Backward
 * passes the edited view to workingheap.update and returns the source unchanged.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Init;

import java.util.List;

public class XLoad implements XAction {
String var; // variable name

  public XLoad(String n) {
    var=n;
  }
  
  public XLoad(CodeElement elmcode) {
    var = elmcode.getTextTrim();
  }
  
  public List tranForward(List S) {
    List V = Init.workingheap.load(var);
    return V;
  }
  
  public List tranBackward(List S, List V) {
    Init.workingheap.update(var, V);    
    return S;
  }
}
