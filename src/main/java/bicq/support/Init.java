/*
 * Shared global state. init creates the history heap, working heap and symbol table, and must run
 * before libraries are imported; rerunning it discards all three.
 */
package bicq.support;

import org.eclipse.jdt.core.dom.CompilationUnit;

public class Init {
    public static HistoryHeap historyheap;
   	public static WorkingHeap workingheap;
   	public static SymbolTable symboltable;
   	public static int direction = 0;
   	public static CompilationUnit sourcecode;
   	
   	public static void init(){
   		historyheap = new HistoryHeap();
   		workingheap = new WorkingHeap();
   		symboltable = new SymbolTable();
   	}
}
