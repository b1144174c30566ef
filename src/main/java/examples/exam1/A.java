/*
 * Returns the input plus 31, because postIncrement gives back its argument unchanged; for example,
 * 4 gives 35.
 */
package examples.exam1;

class A {
	int postIncrement(int value) {
		return value++;	
	}

	int test(int value) {
        int product = 3 * postIncrement(2) * 5;
		return product + postIncrement(postIncrement(value) + 1);
	}
	
}
