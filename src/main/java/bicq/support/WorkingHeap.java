/*
 * Keeps variables as a stack of entries, newest last, each holding source values and, once
 * updated, target values. Every lookup finds the newest entry for a name. getTgt falls back to the
 * source values while no target has been set.
 */
package bicq.support;

import java.util.ArrayList;
import java.util.List;

public class WorkingHeap {
      List heap; //the working heap, a list of working associations.
	
	public WorkingHeap(){
		heap = new ArrayList();
	}
	
	public void store(String var, List valSeq){
		WorkingAssociation ass = new WorkingAssociation(var, valSeq);
		heap.add(ass);
	}
	
	public List getTgt(String var){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			WorkingAssociation ass = (WorkingAssociation)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				return ass.getTgt();
			}
		}
		return null;
	}
	
	public List getSrc(String var){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			WorkingAssociation ass = (WorkingAssociation)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				return ass.getSrc();
			}
		}
		return null;
	}
	
	/**
	 * Returns the source values, as getSrc does.
	 */
	public List load(String var){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			WorkingAssociation ass = (WorkingAssociation)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				return ass.getSrc();
			}
		}
		return null;
	}
	
	/**
	 * Only the newest entry for var changes: its first update sets the target values, and later
	 * ones merge into them with Util.merge; an unknown var is ignored.
	 */
	public void update(String var, List valSeq){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			WorkingAssociation ass = (WorkingAssociation)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				ass.update(valSeq);
				return;
			}
		}
	}
	
	public void free(String var){
		int len = heap.size();
		for(int i=len-1; i>=0; i--){
			WorkingAssociation ass = (WorkingAssociation)heap.get(i);
			String varName = ass.getVar();
			if(varName.equals(var)){
				heap.remove(i);
				return;
			}
		}
	}
	
	
}
