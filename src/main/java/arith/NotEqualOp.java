/*
 * Compares two operands and pushes 1 when they differ and 0 when they are equal. In mixed pairs
 * the int is widened to float before the comparison.
 */
package arith;

import ya.OperandStack;

public class NotEqualOp extends BinaryOperator {
    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, float a, int b) {
        // Widening can lose precision, e.g. a = 16777216f and b = 16777217 compare equal after
        // widening, so 0 is pushed.
        operandStack.pushInt(a != b ? 1 : 0);
        return 1;
    }

    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, int a, float b) {
        operandStack.pushInt(a != b ? 1 : 0);
        return 1;
    }

    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, int a, int b) {
        operandStack.pushInt(a != b ? 1 : 0);
        return 1;
    }

    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, float a, float b) {
        // NaN never equals anything, itself included, so NaN against NaN pushes 1.
        operandStack.pushInt(a != b ? 1 : 0);
        return 1;
    }
}
