/*
 * Multiplies two operands and pushes the product onto the operand stack. A float on either side
 * gives a float product, and two ints give an int product.
 */
package arith;

import ya.OperandStack;

public class MultiplyOp extends BinaryOperator {
    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, float a, int b) {
        operandStack.pushFloat(a * b);
        return 1;
    }

    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, int a, float b) {
        operandStack.pushFloat(a * b);
        return 1;
    }

    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, int a, int b) {
        // Int multiplication wraps on overflow, e.g. 65536 * 65536 pushes 0.
        operandStack.pushInt(a * b);
        return 1;
    }

    @Override // arith.BinaryOperator
    public int apply(OperandStack operandStack, float a, float b) {
        operandStack.pushFloat(a * b);
        return 1;
    }
}
