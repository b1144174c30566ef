/*
 * Equality test between two sub-actions, run on the same source, whose results encode truth as a
 * list. A one-element list ["true"] means equal and an empty list means not equal, the same
 * non-empty-is-true form that XIf reads. Values are compared by their string form: Text by
 * getValue, String directly, and SimpleName by toString. Backward does nothing to the source.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.SimpleName;
import org.jdom.Text;

public class XEq implements XAction {

  XAction action1;
  XAction action2;
  
  /**
   * Leaves action1 and action2 null, so tranForward cannot be used on an instance built this way.
   */
  public XEq() {
  }
  
  public XEq(CodeElement elmcode) {
    List xlist = elmcode.getChildren();
    if(xlist.size()!=2)
      Util.throwException("XEq should have two arguments!");
        
    CodeElement elmcode1 = (CodeElement) xlist.get(0);
    CodeElement elmcode2 = (CodeElement) xlist.get(1);
   
    action1 = elmcode1.makeAction();
    action2 = elmcode2.makeAction();
  }
    
  @Override
  public List tranForward(List S) {
    List V1 = action1.tranForward(S);
    List V2 = action2.tranForward(S);
    
    // Results of different lengths count as unequal, for example [a] against [] gives an empty
    // list.
    if(V1.size()!=V2.size())
      return new ArrayList();
    
    // Two empty results count as equal.
    if(V1.size()==0 && V2.size()==0) {
      List ValSeq = new ArrayList();
      ValSeq.add("true");
      return ValSeq;   
    }
        
    // Equal lengths above one, such as two results each, pass the checks above but stop here.
    if(V1.size()!=1)
      Util.throwException("The first argument of xeq should have one result value!");
    if(V2.size()!=1)
      Util.throwException("The second argument of xeq should have one result value!");

    Object obj1 = V1.get(0);
    Object obj2 = V2.get(0);
    String v1,v2;
    List ValSeq = new ArrayList();
    // Example: Text "x" against SimpleName x compares "x" with "x" and yields ["true"]; any pair
    // not listed below, such as a String with a SimpleName, goes to the final error branch.
    if(obj1 instanceof Text && obj2 instanceof Text) {
      v1 = ((Text)obj1).getValue();
      v2 = ((Text)obj2).getValue();
      if(v1.equals(v2)) {
        ValSeq.add("true");
        return ValSeq;
      }
      else return ValSeq;
    }
    else if(obj1 instanceof String && obj2 instanceof String) {
      v1 = (String) obj1;
      v2 = (String) obj2;
      if(v1.equals(v2)) {
        ValSeq.add("true");
        return ValSeq;
      }
      else return ValSeq;
    }
    else if(obj1 instanceof String && obj2 instanceof Text) {
      v1 = (String)obj1;
      v2 = ((Text)obj2).getValue();
      if(v1.equals(v2)) {
        ValSeq.add("true");
        return ValSeq;
      }
      else return ValSeq;
    }
    else if(obj1 instanceof Text && obj2 instanceof String) {
      v2 = (String)obj2;
      v1 = ((Text)obj1).getValue();
      if(v1.equals(v2)) {
        ValSeq.add("true");
        return ValSeq;
      }
      else return ValSeq;
    }
    else if(obj1 instanceof SimpleName && obj2 instanceof Text) {
      v1 = ((SimpleName)obj1).toString();
      v2 = ((Text)obj2).getValue();
      if(v1.equals(v2)) {
        ValSeq.add("true");
        return ValSeq;
      }
      else return ValSeq;
    }
    else if(obj1 instanceof Text && obj2 instanceof SimpleName) {
      v2 = ((SimpleName)obj2).toString();
      v1 = ((Text)obj1).getValue();
      if(v1.equals(v2)) {
        ValSeq.add("true");
        return ValSeq;
      }
      else return ValSeq;
    }
    else if(obj1 instanceof SimpleName && obj2 instanceof SimpleName) {
      v2 = ((SimpleName)obj2).toString();
      v1 = ((SimpleName)obj1).toString();
      if(v1.equals(v2)) {
        ValSeq.add("true");
        return ValSeq;
      }
      else return ValSeq;
    }
    else {
      // The return only satisfies the compiler; the result of this branch depends on
      // Util.throwException.
      Util.throwException("Two branches of xeq have different types or non-compatible values!");
      return new ArrayList();
    }
  }

  @Override
  public List tranBackward(List S, List V) {
    return S;
  }

}
