/*
 * Splits the amount by which input exceeds divisor into two near-equal, non-negative parts, and
 * the first part takes any odd unit.
 */
package app.core;

public interface IntSplitter {
    int[] splitEvenly(int input, int divisor);

    public static final class EvenIntSplitter implements IntSplitter {
        public EvenIntSplitter() {}

        @Override // app.core.IntSplitter
        public final int[] splitEvenly(int input, int divisor) {
            // Example: input 7 and divisor 2 give diff 5, quotient 2 and remainder 1, so the
            // results are [3, 2]. Any negative diff gives [0, 0], because Java division truncates
            // toward zero and a negative remainder is never greater than i.
            int diff = input - divisor;
            int quotient = diff / 2;
            int remainder = diff % 2;
            int[] results = new int[2];
            for (int i = 0; i < 2; i++) {
                results[i] = quotient < 0 ? 0 : (i < remainder ? 1 : 0) + quotient;
            }
            return results;
        }

        @Override
        public final boolean equals(Object other) {
            // Every EvenIntSplitter equals every other one, which matches the constant hashCode.
            if (other instanceof EvenIntSplitter) {
                ((EvenIntSplitter) other).getClass();
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return -2;
        }

        public EvenIntSplitter(int i) {}
    }
}
