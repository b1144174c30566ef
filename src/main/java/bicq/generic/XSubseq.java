/*
 * Selects a window of a sequence using two sub-actions evaluated on the same input: start, a
 * 1-based position, and length. Forward returns the window, and backward rebuilds the input with
 * the window replaced by the updated view. Each sub-action must yield exactly one String or JDOM
 * Text that parses as an int. Both directions repeat this parsing, so any change to it must be
 * made in both.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Text;

public class XSubseq implements XAction {

XAction start;
XAction length;

public XSubseq(XAction s, XAction l){
  start = s;
  length = l;
	}
	
	public XSubseq(CodeElement elm){
		List elms = elm.getChildren();
		if (elms.size()!=2){
			Util.throwException("The transformation arguments in xsub are not correct!");
		}
		CodeElement startElm = (CodeElement)elms.get(0);
		start = startElm.makeAction();
		CodeElement lenElm = (CodeElement)elms.get(1);
		length = lenElm.makeAction();
		
	}

/**
 * Example: S=[a,b,c,d,e], start 2, length 3 gives subList(1,4) = [b,c,d], a view backed by S.
 */
public List tranForward(List S){
  List startValList = start.tranForward(S);
  if (startValList.size()!=1)
  Util.throwException("The first argument of XSubseq should return one value!");
  Object startValObject = startValList.get(0);
  int startVal = 0;
  if (startValObject instanceof String){
	  startVal = Integer.parseInt((String)startValObject);
  } else if (startValObject instanceof Text){
	  String temp = ((Text)startValObject).getValue();
	  startVal = Integer.parseInt(temp);
  } else {
	  Util.throwException("The first argument of xsub should return one value!");
  }
  
  List lengthValList = length.tranForward(S);
  if (lengthValList.size()!=1)
	  Util.throwException("The second argument of xsub should return one value!");
  Object lengthValObject = lengthValList.get(0);
  int lengthVal = 0;
  if (lengthValObject instanceof String){
	  lengthVal = Integer.parseInt((String)lengthValObject);
  } else if (lengthValObject instanceof Text){
	  String temp = ((Text)lengthValObject).getValue();
	  lengthVal = Integer.parseInt(temp);
  } else {
	  Util.throwException("The second argument of xsub should return one value!");
  }
  
  // A non-positive length yields an empty list before any start adjustment.
  if (lengthVal<=0){
	  return new ArrayList();
  }

  // Positions before 1 still use up length: start 0, length 3 keeps the first 2 elements, while
  // start -1, length 3 gives 3+(-1)-1 = 1 and keeps only the first.
  if (startVal>0){
	  startVal--;
  } else if (startVal==0){
	  lengthVal--;
	  if (lengthVal<=0){
		  return new ArrayList();
	  }
  } else {
	  lengthVal=lengthVal+startVal-1;
	  startVal = 0;
	  if (lengthVal<=0){
		  return new ArrayList();
	  }
  }
  List ValSeq = new ArrayList();
  List head = null;
  // A window running past the end is cut at S.size(); a start at or past the end leaves head null,
  // so an empty list is returned.
  if (startVal+lengthVal<=S.size()){
	  head = S.subList(startVal, startVal+lengthVal);
  } else if (startVal<S.size()){
	  head = S.subList(startVal, S.size());
  }
  if (head!=null){
	  return head;
  }
  return ValSeq;
  }
  
  /**
   * Evaluates start and length as tranForward does, then splices V in place of the window:
   * S=[a,b,c,d,e], start 2, length 2, V=[x] gives [a,x,d,e].
   */
  public List tranBackward(List S, List V){
  List startValList = start.tranForward(S);
  if (startValList.size()!=1)
  Util.throwException("The first argument of XSubseq should return one value!");
  Object startValObject = startValList.get(0);
  int startVal = 0;
  if (startValObject instanceof String){
	  startVal = Integer.parseInt((String)startValObject);
  } else if (startValObject instanceof Text){
	  String temp = ((Text)startValObject).getValue();
	  startVal = Integer.parseInt(temp);
  } else {
	  Util.throwException("The first argument of xsub should return one value!");
  }
  
  List lengthValList = length.tranForward(S);
  if (lengthValList.size()!=1)
	  Util.throwException("The second argument of xsub should return one value!");
  Object lengthValObject = lengthValList.get(0);
  int lengthVal = 0;
  if (lengthValObject instanceof String){
	  lengthVal = Integer.parseInt((String)lengthValObject);
  } else if (lengthValObject instanceof Text){
	  String temp = ((Text)lengthValObject).getValue();
	  lengthVal = Integer.parseInt(temp);
  } else {
	  Util.throwException("The second argument of xsub should return one value!");
  }
  
  // Unlike tranForward, the length check comes after this adjustment, so start 0, length 1 becomes
  // an empty window at index 0.
  if (startVal>0){
	  startVal--;
  } else if (startVal==0){
	  lengthVal--;
  } else {
	  lengthVal=lengthVal+startVal-1;
	  startVal = 0;
  }
  // With an empty window, V is inserted at startVal, or appended when startVal is at or past the
  // end.
  if (lengthVal<=0){
	  List ValSeq = new ArrayList();
	  ValSeq.addAll(S);
	  if (startVal<S.size()){
		  ValSeq.addAll(startVal,V);
	  } else {
	  ValSeq.addAll(V);
	  }
	  return ValSeq;
  }
  List headPart = null;
  // A start past the end keeps all of S as the head.
  if (startVal<=S.size()){
	  headPart = S.subList(0,startVal);
  } else if (startVal>S.size()){
	  headPart = S.subList(0,S.size());
  }
  List tailPart = null;
  // When the window runs past the end, tailPart stays null and nothing after the window is kept.
  if (startVal+lengthVal<=S.size()){
	  tailPart = S.subList(startVal+lengthVal, S.size());
  }
  
  List ValSeq = new ArrayList();
  if (headPart!=null)
  ValSeq.addAll(headPart);
  ValSeq.addAll(V);
  if (tailPart!=null)
  ValSeq.addAll(tailPart);
  return ValSeq;
  }
}
