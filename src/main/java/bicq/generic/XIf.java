/*
 * Conditional: the predicate is run forward on the source, and a result with one or more items
 * selects action1, while an empty result selects action2. Backward re-evaluates the predicate
 * forward on the original source, so it takes the same branch the forward run took.
 */
package bicq.generic;

import bicq.support.CodeElement;

import java.util.List;

public class XIf implements XAction {

  XAction pred, action1, action2;
  
  public XIf(XAction p, XAction a1, XAction a2) {
    pred = p;
    action1 = a1;
    action2 = a2;
  }
  
  /**
   * Only the first three children are used; fewer than three makes List.get throw
   * IndexOutOfBoundsException.
   */
  public XIf(CodeElement elmcode) {
    List contents = elmcode.getChildren();
    CodeElement elmpred = (CodeElement) contents.get(0);
    pred = elmpred.makeAction();
    CodeElement elmcode1 = (CodeElement) contents.get(1);
    CodeElement elmcode2 = (CodeElement) contents.get(2);
   
    action1 = elmcode1.makeAction();
    action2 = elmcode2.makeAction();
  }
    
  public List tranForward(List S) {
    List V = pred.tranForward(S);
    List ValSeq;
    if(V.size()>=1) ValSeq=action1.tranForward(S);
    else ValSeq=action2.tranForward(S);
    return ValSeq;
  }
  
  public List tranBackward(List S, List V) {
    List ValSeq = pred.tranForward(S);
    if(ValSeq.size()>=1) return action1.tranBackward(S,V);
    else return action2.tranBackward(S,V);
  }
}
