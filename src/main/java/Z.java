/**
 * Passes results of B's int overload into its two-argument m.
 */
public class Z {
  public static void main(String[] args) {
    B b1 = new B();
    B b2 = new B();
    b1.m(b1.m(6) + b2.m(7), b2.m(8));
  }
}
