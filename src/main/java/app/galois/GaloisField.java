/*
 * Builds exponent and logarithm tables for a binary Galois field of a given size from a primitive
 * value. It multiplies and inverts field elements through these tables and keeps shared zero and
 * one polynomials. Several fields are predefined, and two of them are exposed as defaults.
 */
package app.galois;

/**
 * calculate galois field
 */
@SuppressWarnings("unused")
public final class GaloisField {
    //@formatter:off
    public static final GaloisField FIELD_4201 = new GaloisField(4201, 4096, 1);
    public static final GaloisField FIELD_1033 = new GaloisField(1033, 1024, 1);
    public static final GaloisField FIELD_67   = new GaloisField(67,   64, 1);
    public static final GaloisField FIELD_19   = new GaloisField(19,   16, 1);
    public static final GaloisField FIELD_285  = new GaloisField(285,  256, 0);
    public static final GaloisField FIELD_301  = new GaloisField(301,  256, 1);

    public static final GaloisField DEFAULT_FIELD_A = FIELD_301;
    public static final GaloisField DEFAULT_FIELD_B = FIELD_67;
    //@formatter:on

    public final int size;
    public final int primitive;

    public final int[] expTable;
    public final int[] logTable;

    public final GfPoly zero;
    public final GfPoly one;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;

        // Each step doubles x, and when x reaches size it is reduced by XOR with primitive and
        // masked to size-1. For FIELD_19 with size 16, the steps go 1, 2, 4, 8, then 16 XOR 19 =
        // 3, so expTable[4] = 3.
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // The loop stops at index size-2, so exponent size-1 is never written into logTable.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used
        zero = new GfPoly(this, new int[]{0});
        one = new GfPoly(this, new int[]{1});
    }

    /**
     * @return the monomial representing coefficient * x^degree
     */
    public GfPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        // The coefficient goes at index 0, followed by zeros. For example, degree 2 with
        // coefficient 5 gives {5, 0, 0}.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GfPoly(this, coefficients);
    }

    /**
     * @return multiplicative inverse of a
     */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Uses the exponent size-1-log(a). In a size-16 field, a = 2 has log 1, so the result is
        // expTable[14].
        return expTable[size - logTable[a] - 1];
    }

    /**
     * @return product of a and b in GF(size)
     */
    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Zero is handled first because logTable[0] has no meaning. The sum of the logs wraps
        // modulo size-1.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public String toString() {
        // For example, FIELD_19 prints as GF(0x13,16).
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
