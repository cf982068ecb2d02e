/*
 * Drives the single-player screens through the app. startGame turns sound on, launches the app,
 * opens the casual or challenge screen and looks up the whole chain from the word in the first
 * box, so each test can type right and wrong words into the seven word boxes. The casual test
 * checks box colours, the extra letter shown after a wrong word, and the move to game 2. The
 * challenge test checks the clock and the running score against the worked rules in its comments,
 * then checks that the final score is shown and stored when time runs out.
 */
package com.lanradex.wordschain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.lanradex.wordschain.fragment.CasualFragment;
import com.lanradex.wordschain.fragment.ChallengeFragment;
import com.lanradex.wordschain.fragment.NavigationFragment;
import com.lanradex.wordschain.fragment.ScoreFragment;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SinglePlayerTest extends AppTestBase {

    /**
     * Index i here matches words.get(i) of the chain, so box(i) is the box for the chain's i-th
     * word.
     */
    private static final int[] BOXES = {R.id.wordBox0, R.id.wordBox1, R.id.wordBox2, R.id.wordBox3,
            R.id.wordBox4, R.id.wordBox5, R.id.wordBox6};

    private EditText box(int index) {
        return view(BOXES[index]);
    }

    /**
     * The cast expects each box's background to be a plain ColorDrawable; any other drawable would
     * fail with ClassCastException.
     */
    private int background(int index) {
        return ((ColorDrawable) box(index).getBackground()).getColor();
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    /**
     * Returns the chain's words in order. It first asserts that the chosen screen opened and that
     * box 1 shows only the first letter of the second word.
     */
    private List<String> startGame(int button, Class<?> screen) throws IOException {
        // Sound on: a completed chain plays the chain-complete sound.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sound", true).commit();
        launch();
        click(R.id.single_player_button);
        click(button);
        assertTrue(screen.isInstance(screen()));
        // The chain is found by the word the app put in box 0, so the test works whichever chain
        // was dealt.
        List<String> words = chainStartingWith(box(0).getText().toString());
        assertEquals(words.get(1).substring(0, 1), box(1).getText().toString());
        return words;
    }

    @Test
    public void casualMovesOnRevealsALetterOnAWrongWordAndStartsGameTwoAfterTheInterstitial()
            throws IOException {
        List<String> words = startGame(R.id.casual_game_button, CasualFragment.class);
        assertEquals("Game\n1", text(R.id.game_number_casual_text_view));

        // The word is typed in upper case and is still expected to count as right: the box turns
        // blue and box 2 shows its first letter.
        enter(box(1), words.get(1).toUpperCase());
        assertEquals(color(R.color.wordchainblue), background(1));
        assertEquals(words.get(2).substring(0, 1), box(2).getText().toString());

        // A wrong word turns the box red and shows one more letter, taking box 2 from one letter
        // to two.
        enter(box(2), "xq");
        assertEquals(color(R.color.red), background(2));
        assertEquals(words.get(2).substring(0, 2), box(2).getText().toString());

        // The loop starts again at 2 because the wrong word left box 2 open. Filling boxes 2 to 6
        // completes the chain.
        for (int i = 2; i < 7; i++) {
            enter(box(i), words.get(i));
        }
        assertEquals("Game\n2", text(R.id.game_number_casual_text_view));
        List<String> next = chainStartingWith(box(0).getText().toString());
        assertEquals(next.get(1).substring(0, 1), box(1).getText().toString());
        // In the new game only the first open box is shown. Box 2 stays hidden until box 1 is
        // solved.
        assertEquals(View.INVISIBLE, box(2).getVisibility());
    }

    @Test
    public void challengeCountsDownScoresByTheRulesAndShowsTheStoredScoreWhenTimeRunsOut()
            throws IOException {
        List<String> words = startGame(R.id.challenge_game_button, ChallengeFragment.class);
        // 181 s; the host's frames move the clock a few milliseconds before the first tick.
        assertTrue(text(R.id.time_text_view).matches("Time\n3:0[01]"));

        // A word with one letter shown and three seconds taken: 5 points a hidden letter plus 100,
        // and 10000 / 3000 = 3 bonus points.
        idleFor(3000);
        enter(box(1), words.get(1));
        // For example, a 5-letter word gives (5 - 1) * 5 + 100 + 3 = 123.
        int score = (words.get(1).length() - 1) * 5 + 100 + 3;
        assertEquals(String.valueOf(score), text(R.id.scoreTextView));

        // Two letters shown and four seconds taken: 10000 / 4000 = 2 bonus points.
        enter(box(2), "xq");
        idleFor(4000);
        // 3 s + 4 s have passed, so 181 - 7 = 174 s, which is 2:54. 2:53 is also accepted for the
        // drift before the first tick.
        assertTrue(text(R.id.time_text_view).matches("Time\n2:5[34]"));
        enter(box(2), words.get(2));
        // For example, a 6-letter word with two letters shown gives (6 - 2) * 5 + 100 + 2 = 122.
        score += (words.get(2).length() - 2) * 5 + 100 + 2;
        assertEquals(String.valueOf(score), text(R.id.scoreTextView));

        // Wrong words until only the last letter is hidden: not yet fully revealed, so 100 and no
        // bonus on the same tick.
        for (int wrong = 1; wrong < words.get(3).length(); wrong++) {
            enter(box(3), "xq");
        }
        enter(box(3), words.get(3));
        score += 100;
        assertEquals(String.valueOf(score), text(R.id.scoreTextView));

        // Finishing game 1 adds 500 + 1 * 500, and game 2 starts on the same clock and score.
        for (int i = 4; i < 7; i++) {
            enter(box(i), words.get(i));
            score += (words.get(i).length() - 1) * 5 + 100;
        }
        score += 1000;
        assertEquals(String.valueOf(score), text(R.id.scoreTextView));
        // The game counter moves on while the clock and score carry over from game 1.
        assertEquals("Game\n2", text(R.id.game_number_challenge_text_view));

        // 181000 ms is the whole starting clock, more than what is left after the seconds already
        // played, so time runs out within this wait.
        idleFor(181000);
        assertTrue(screen() instanceof ScoreFragment);
        assertEquals(String.valueOf(score), text(R.id.scoreTextView));
        // The shown score must also be saved under "score" in the default shared preferences. The
        // default of 0 would only show up if nothing had been saved.
        assertEquals(score, PreferenceManager.getDefaultSharedPreferences(activity).getInt("score", 0));

        click(R.id.main_menu_button);
        assertTrue(screen() instanceof NavigationFragment);
    }
}
