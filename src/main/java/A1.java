/**
 * Three overloads of m: identity, adding offset (3), and printing the string before returning it.
 */
class A1 {
   int offset=3;
   Object m(Object value) {return value;}
   int m(int num) {return num + offset;}
   String m(String s) {
     System.out.println(s);
     return s;}
}
