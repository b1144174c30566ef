/*
 * Constant transformation: forward returns the stored value list whatever the source, and backward
 * returns the source unchanged, ignoring the view.
 */
package bicq.generic;

import bicq.support.CodeElement;

import java.util.List;

public class XConst implements XAction {
  List ValSeq;
  
  public XConst(List ValSeq1) {
    ValSeq = ValSeq1;
  }
  
  public XConst(CodeElement elmcode) {
    ValSeq = elmcode.getContent();
  }
  
  public List tranForward(List S) {
    return ValSeq;
  }
  
  public List tranBackward(List S, List V) {
    return S;
  }
}
