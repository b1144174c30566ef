/*
 * Ends a variable's scope in the working heap: forward passes var's current list to
 * historyheap.store and frees it, returning the source unchanged. Backward moves that list back
 * from historyheap into workingheap and returns the view as the result.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Init;

import java.util.List;

public class XFree implements XAction {

  String var; // variable name
  
  public XFree(String n) {
    var=n;
  }
  
  public XFree(CodeElement elmcode) {
    var = elmcode.getTextTrim();
  }
  
  public List tranForward(List S) {
    List frelm = Init.workingheap.getSrc(var);
    Init.historyheap.store(var, frelm);
    Init.workingheap.free(var);
    return S;
  }
  
  public List tranBackward(List S, List V) {
     List backfrelm = Init.historyheap.getSrc(var);
     Init.workingheap.store(var, backfrelm);
     Init.historyheap.free(var);
     return V;
  }
}
