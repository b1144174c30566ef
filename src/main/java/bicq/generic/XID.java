/*
 * Identity transformation: forward returns the source unchanged and backward returns the view as
 * the new source.
 */
package bicq.generic;

import bicq.support.CodeElement;

import java.util.List;

public class XID implements XAction {

  public XID() {
    
  }
  
  public XID(CodeElement action) {
    
  }
    
  public List tranForward(List S) {  
    return S;
  }
  
  public List tranBackward(List S, List V) {  
    return V;
  }
}
