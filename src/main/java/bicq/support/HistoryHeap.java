/*
 * Keeps variable bindings as a stack of name and value-sequence pairs, newest last. Lookups search
 * from the newest, so a later store of a name shadows earlier ones until it is freed or popped.
 */
package bicq.support;

import java.util.ArrayList;
import java.util.List;

public class HistoryHeap{
    List heap; //the history heap, a list of associations.
	
	public HistoryHeap(){
		heap = new ArrayList();
	}
	
	public void store(String var, List valSeq){
		Association ass = new Association(var, valSeq);
		heap.add(ass);
	}
	
	public int getHeight(){
		return heap.size();
	}
	
	/**
	 * Removes the n newest entries, e.g. height 5 and popup(2) leave height 3; an n above the
	 * height throws IndexOutOfBoundsException.
	 */
	public void popup(int n){
	   int len = heap.size();
	   for (int i=0; i<n; i++){
	       heap.remove(len-1);
	       len = heap.size();
	   }
	}
	
	/**
	 * Same search as load; null when var was never stored.
	 */
	public List getSrc(String var){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			Association ass = (Association)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				return ass.getSrc();
			}
		}
		return null;
	}
	
	/**
	 * Returns the values of the most recent association of var.
	 * 
	 * @param var
	 * @return
	 */
	public List load(String var){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			Association ass = (Association)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				return ass.getSrc();
			}
		}
		return null;
	}
	
	/**
	 * Only the newest entry for var is removed, uncovering any older one.
	 */
	public void free(String var){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			Association ass = (Association)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				heap.remove(i);
				return;
			}
		}
	}
}
