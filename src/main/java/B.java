/**
 * Overrides A1's int and String m; m(this) resolves to static m(A1), the most specific overload.
 */
class B extends A1 {
   @Override
   int m(int num) {
     B b1 = new B();
     B b2 = new B();
     int a = b1.m(m(6) + b2.m(7)*2);
     b2.m("hello");
     return a;}
   public int m(int n1, int n2) {return n1 + n2;}
   @Override
   String m(String s) {
     m(this);
     return s;}
   static int m(A1 o) {return 1;}
}
