/*
 * Applies one action to each source item separately and concatenates the per-item results into the
 * view. An optional position variable, given as <pos>Var</pos><code>action</code>, exposes the
 * item's index to the action. During each item's run the index is stored in the working heap as a
 * one-element string list and freed afterwards. Backward reruns forward per item to learn how many
 * view items each source item produced. It then splits the edited view by those counts and updates
 * each item with its own slice, so the view's length must not change.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Init;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class XMap implements XAction {
    
    XAction action;
    String positionVar=null;
    /**
     * One list object, initialised to ["0"], is passed to store for every item with only its
     * element overwritten.
     */
    List temp = new ArrayList(1);
    
    public XMap(XAction act) {
        action = act;
        temp.add("0");
    }
    
    public XMap(CodeElement elm) {
        temp.add("0");
        
        List elms = elm.getChildren();
        if(elms.size()==1) {
            CodeElement actionElm = (CodeElement) elms.get(0);
            action = actionElm.makeAction();
        }
        else if(elms.size()==2) {
          Object obj = elms.get(1);
          Object obj1 = elms.get(0);
          if(obj instanceof Element && obj1 instanceof Element) {
            Element elm0 = (Element) obj;
            Element elm1 = (Element) obj1;
            // The two-child form needs the first child named pos and the second named code, and
            // code must hold exactly one action element.
            if(elm0.getName().equals("code") && elm1.getName().equals("pos")) {
              List elm0s = elm0.getChildren();
              if(elm0s.size()==1){
                CodeElement actionElm = (CodeElement) elm0s.get(0);
                action = actionElm.makeAction();
              }
              else Util.throwException("The code under <xmap><code>...</code>.. should be one tran");
              positionVar = elm1.getText();
            }
            else Util.throwException("The transformation arguments in one xmap should be elements: <pos>Var</pos><code>...</code>");
          }
          else Util.throwException("The transformation arguments in one xmap should be elements: <code>...</code><pos>Var</pos>");
        }
        else Util.throwException("The number of transformation arguments in xmap is not correct!");
    }
    public List tranForward(List S) {
        int len = S.size();
        List ValSeq = new ArrayList();
        if(positionVar==null) {
            for(int i=0; i<len; i++){
                // subList(i,i+1) gives the action a one-item view of S, so it sees one item at a
                // time.
                List Si = S.subList(i,i+1);
                List Vi = action.tranForward(Si);
                ValSeq.addAll(Vi);
            }
            return ValSeq;
        }
        // Example with position variable p and S=[a,b,c]: the action runs on [a] with p=["0"],
        // then [b] with ["1"], then [c] with ["2"].
        for(int i=0;i<len;i++) {
          temp.set(0, Integer.toString(i));
          Init.workingheap.store(positionVar, temp);
          List Si = S.subList(i,i+1);
          List Vi = action.tranForward(Si);
          ValSeq.addAll(Vi);
          Init.workingheap.free(positionVar);
        }
        return ValSeq;
    }

    public List tranBackward(List S, List V) {
        int len = S.size();
        List lens = new ArrayList();
        List lensNo0 = new ArrayList();
        List ValSeq = new ArrayList();
        int originalViewLen=0;
        // The first pass re-runs forward with the same index bindings as tranForward. Example:
        // outputs of sizes 1, 0 and 2 give lens=[1,0,2] and originalViewLen=3.
        for(int i=0;i<len; i++){
           List Si = S.subList(i,i+1);
           if(positionVar!=null) {
             temp.set(0, Integer.toString(i));
             Init.workingheap.store(positionVar, temp);
           }
           List Vi = action.tranForward(Si);
           if(positionVar!=null) {
             Init.workingheap.free(positionVar);
           }
           int sublen = Vi.size();
           originalViewLen+=sublen;
           lens.add(new Integer(sublen));
           if(sublen!=0) lensNo0.add(new Integer(sublen));
        }
        int newViewLen=V.size();
        boolean starBarinSrcTy=true;
        if(originalViewLen==newViewLen) {
            // The i-th list returned by split1 for V and lens is item i's slice. With lens=[1,0,2]
            // and V=[v1,v2,v3], item 0 is updated from [v1], item 1 from [] and item 2 from
            // [v2,v3], and the updated items are concatenated as the new source.
            List subseqList = Util.split1(V, lens);
            for(int i=0;i<len;i++) {
              if(positionVar!=null) {
                 temp.set(0, Integer.toString(i));
                 Init.workingheap.store(positionVar, temp);
              }
              List Vi = (List) subseqList.get(i);
              List Si = S.subList(i,i+1);
              List updatedSi = action.tranBackward(Si, Vi);
              ValSeq.addAll(updatedSi);
              if(positionVar!=null) {
                 Init.workingheap.free(positionVar);
              }
            }
            return ValSeq;
          }
          else {
            // Any change in view length, such as 3 items becoming 4, ends here because the view
            // can no longer be split back per item.
            Util.throwException("XMap detects insertion or deletion on view!");  
            return null;
          }
    }
    
}
