/*
 * Integer arithmetic modulo 929 through lookup tables. The constructor fills powers with 3^i mod
 * 929 and logs with the reverse mapping. multiply adds exponents modulo 928, and inverse negates
 * one, so neither needs modular division.
 */
package app.galois2;

import app.galois.FieldPoly;

public final class GaloisField929 {
    private static final int GF929 = 929;

    public static final GaloisField929 instance = new GaloisField929();

    public final int[] powers = new int[GF929];
    public final int[] logs = new int[GF929];
    public final FieldPoly zero, one;

    public GaloisField929(){
        int idx = 1;
        for (int i = 0; i < GF929; i++) {
            powers[i] = idx;
            idx *= 3;
            idx %= GF929;
        }
        for (int i=0;i<GF929-1;i++){
            logs[powers[i]] = i;
        }
        zero = new FieldPoly(this, new int[]{0});
        one = new FieldPoly(this, new int[]{1});
    }

    public final int inverse(int a) {
        if (a == 0) throw new ArithmeticException();
        // For a = 1, logs[1] is 0, so powers[928] is read; since 929 is prime, Fermat's little
        // theorem makes 3^928 mod 929 equal 1.
        return powers[GF929 - logs[a] - 1];
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) return 0;
        return powers[(logs[a] + logs[b]) % (GF929 - 1)];
    }
}
