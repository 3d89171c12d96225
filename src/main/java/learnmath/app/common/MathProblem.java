package learnmath.app.common;

/**
 * One question of the sums game: the left operand a and the right operand b.
 */
public class MathProblem {
    public int a;
    public int b;

    public MathProblem(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
