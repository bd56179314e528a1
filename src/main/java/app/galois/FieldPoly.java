/*
 * Implements polynomials with integer coefficients mod 929 and supports evaluation, addition and
 * multiplication. Coefficient products go through GaloisField929 and sums are reduced with %
 * MODULUS. Each construction normalizes the array, so getDegree and isZero can read the stored
 * length and first entry directly.
 */
package app.galois;

import app.galois2.GaloisField929;

/**
 * A polynomial over GF(929) for PDF417 error correction (project copy of ZXing's package-private
 * ModulusPoly). coefficients are stored from the highest degree down; leading zeros are dropped.
 */
public final class FieldPoly {
    public static final int MODULUS = 929;

    public final GaloisField929 field;
    public final int[] coefficients;

    /**
     * An input of {0, 0, 5, 7} is stored as {5, 7}, which has degree 1, and an all-zero input
     * collapses to {0}. An array without a leading zero is kept itself, not copied, so later
     * changes to it change this polynomial.
     */
    public FieldPoly(GaloisField929 field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // This holds only because the constructor leaves a leading zero just for the zero
        // polynomial.
        return coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        // Degrees count from the end of the array: with {5, 7}, getCoefficient(0) is 7 and
        // getCoefficient(1) is 5.
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * Uses Horner's scheme from the highest coefficient. At 0 it returns the constant term, and at
     * 1 every power is 1, so the value is the coefficient sum mod 929; for example {5, 7} gives
     * 12.
     */
    public int evaluateAt(int a) {
        if (a == 0) {
            return getCoefficient(0);
        }
        if (a == 1) {
            int result = 0;
            for (int coefficient : coefficients) {
                result = (result + coefficient) % MODULUS;
            }
            return result;
        }
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = (field.multiply(a, result) + coefficients[i]) % MODULUS;
        }
        return result;
    }

    public FieldPoly add(FieldPoly other) {
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        // The shorter array is aligned to the low-degree end: adding {1, 2, 3} and {4, 5} copies
        // the 1 and gives {1, 6, 8}.
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = (smaller[i - lengthDiff] + larger[i]) % MODULUS;
        }
        return new FieldPoly(field, sum);
    }

    public FieldPoly multiply(FieldPoly other) {
        // Returns the field's shared zero instead of building a new one.
        if (isZero() || other.isZero()) {
            return field.zero;
        }
        int[] a = coefficients;
        int[] b = other.coefficients;
        int[] product = new int[a.length + b.length - 1];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b.length; j++) {
                // Coefficient i of a and coefficient j of b meet at index i + j, because both
                // arrays run from the highest degree down.
                product[i + j] = (product[i + j] + field.multiply(a[i], b[j])) % MODULUS;
            }
        }
        return new FieldPoly(field, product);
    }
}
