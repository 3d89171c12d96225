/*
 * Reads the three answer buttons after a question or round is set up and asserts their numbers and
 * tags. The game is checked for every question of levels 1 to 3, and the lesson for numbers 1 and
 * 10. Each setup is repeated twenty times.
 */
package com.SolleRix.LearnMath;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import learnmath.app.common.MathProblem;

/** The answer choices of the game and of the lesson quiz. */
public class RulesTest extends AppTest {

    /** Three distinct choices in 1..10, the right one tagged "G"; returns the G button's place. */
    static int checkChoices(Activity a, int right) {
        int[] ids = {R.id.btn_1, R.id.btn_2, R.id.btn_3};
        Set<Integer> seen = new HashSet<>();
        int place = 0;
        for (int i = 0; i < 3; i++) {
            int n = Integer.parseInt(shown(a, ids[i]));
            assertTrue(n >= 1 && n <= 10);
            // add returns false on a repeat, so a duplicate choice fails.
            assertTrue(seen.add(n));
            boolean g = "G".equals(a.findViewById(ids[i]).getTag());
            // The G tag must sit exactly on buttons showing the right number; with distinct
            // numbers that is at most one, and the check on place makes it exactly one.
            assertEquals(g, n == right);
            if (g) place = i + 1;
        }
        assertTrue(place > 0);
        return place;
    }

    @Test
    public void gameChoicesHoldTheRightAnswerOnce() {
        for (int level = 1; level <= 3; level++) {
            GameActivity a = GameTest.game(level);
            for (int q = 0; q < 10; q++) {
                // questionIndex is set directly so that loadQuestion builds question q.
                a.questionIndex = q;
                MathProblem p = a.problems.get(q);
                // The level picks the operation: 1 adds, 2 subtracts, 3 multiplies. For 5 and 3
                // the right answer is 8, 2 or 15.
                int right = level == 1 ? p.a + p.b : level == 2 ? p.a - p.b : p.a * p.b;
                for (int repeat = 0; repeat < 20; repeat++) {
                    a.loadQuestion();
                    checkChoices(a, right);
                }
            }
        }
    }

    @Test
    public void lessonRightAnswerMovesFromButtonOneToThree() {
        for (int number : new int[]{1, 10}) {
            LearnActivity a = Robolectric.buildActivity(LearnActivity.class,
                    new Intent().putExtra("level", number)).setup().get();
            idle(1000);
            for (int repeat = 0; repeat < 20; repeat++) {
                // Resetting stepIndex makes round 1 come first in each repeat.
                a.stepIndex = 0;
                for (int round = 1; round <= 3; round++) {
                    a.setupRound();
                    // The right number must sit on buttons 1, 2 and 3 in rounds 1, 2 and 3.
                    assertEquals(round, checkChoices(a, number));
                }
            }
        }
    }
}
