package bicq.generic;

import bicq.support.CodeElement;

import java.util.List;

public class XConst implements XAction {
  List ValSeq;
  
  public XConst(List ValSeq1) {
    ValSeq = ValSeq1;
  }
  
  public XConst(CodeElement elmcode) {
    List ValSeq1 = elmcode.getContent();
    ValSeq = ValSeq1;
  }
  
  /**
   * Forward ignores the source and yields the fixed sequence; backward leaves the source
   * unchanged.
   */
  public List tranForward(List S) {
    List ValSeq0 = ValSeq;
    return ValSeq0;
  }
  
  public List tranBackward(List S, List V) {
    return S;
  }
}
