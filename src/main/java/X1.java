/**
 * main exercises B's overloads; static m(A1) calls b.m(1), which dispatches to B.m(int) for a B.
 */
public class X1 {
  int base=1;
  int mem = base + new B().m(8);
  public static void main(String[] args) {
     B b1 = new B();
     B b2 = new B();
     b1.m(b1.m(6) + b2.m(7) * 2);
     b1.m("hello");
     m(b2);
     B.m(b2);
     m(b2);
  }
  static int m(A1 b) {
    return b.m(1);
  }
}
