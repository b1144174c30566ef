/*
 * Orders read and send by the input's sign: positive input reads first, while zero or negative
 * input sends first.
 */
package examples.exam3;

public class C {
	
	int read() {
		
		int readval = 2;
		return readval;
	}

	void send() {
	}
	
	void doRead() {
		read();
	}

	void doSend() {
		send();
	}

	void test(int value) {
		if(value>0) {
			doRead();
			doSend();
		}
		else {
			doSend();
			doRead();
		}
	}

}
