package learnmath.support.shared.helpers;

import java.util.ArrayList;

import learnmath.app.common.MathProblem;

/**
 * Builds a game level's question list and its preference keys.
 */
public class LevelBuilder {

    public static void addProblem(int a, int b, ArrayList<MathProblem> problems) {
        problems.add(new MathProblem(a, b));
    }

    public static StringBuilder builderOf(String prefix) {
        return new StringBuilder(prefix);
    }
}
