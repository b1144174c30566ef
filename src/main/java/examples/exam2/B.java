/*
 * Passes an object from caller to callee, which ignores it.
 */
package examples.exam2;

class B {
	void callee(Object obj) {
		
	}

	void caller(Object obj) {
		callee(obj);
	}
}
