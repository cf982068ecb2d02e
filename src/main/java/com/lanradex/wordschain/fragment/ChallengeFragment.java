package com.lanradex.wordschain.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.util.ChainRepository;
import com.lanradex.wordschain.util.GameModes;
import com.lanradex.wordschain.util.ResourceUtils;
import com.google.android.gms.ads.AdListener;

import io.realm.Realm;

import java.util.List;

/**
 * Runs challenge mode
 */
public class ChallengeFragment extends Fragment {
    TextView gameNumberText;
    TextView timeText;
    TextView scoreText;
    MediaPlayer completeSound;
    private View rootView;
    private NavigationActivity activity;

    // Total time allowed
    final long timeLimitMs = 181000;

    // Number of word boxes
    final int boxCount = 7;

    boolean wordRevealed = false;
    int revealedCount = 1;
    /**
     * Starts at 1 and rises only for words solved after a full reveal. It reaches 7 only when all
     * six guessed words were fully revealed.
     */
    int correctCount = 1;
    int gameNumber = 1;
    String[] words;
    EditText[] wordBoxes = new EditText[boxCount];
    int currentIndex = 0;
    /**
     * A running total across games. nextGame() never resets it, and endGame() stores it.
     */
    int score = 0;
    /**
     * Remaining time in ms when the current word started. The clock counts down, so elapsed time
     * is wordStartTime - timeRemainingMs.
     */
    long wordStartTime = 0;
    long timeRemainingMs = 0;

    // Sound setting
    boolean soundEnabled = true;

    private Resources.Theme theme;
    private Resources resources;

    // Score types
    final int scoreCorrect = 0;
    final int scoreGameWon = 1;
    final int scoreWrong = 2;
    final int scoreGameLost = 3;

    CountDownTimer timer;

    public ChallengeFragment() {
    }

    private void setSoundEnabled(boolean on) {
        // Set in memory sound setting state
        soundEnabled = on;

        // Update sound setting in sound settings
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sound", soundEnabled);
        editor.apply();
    }

    /**
     * Initialize views
     */
    private void initViews() {
        activity = (NavigationActivity) getActivity();
        theme = getActivity().getTheme();
        resources = getResources();

        gameNumberText = (TextView) rootView.findViewById(R.id.game_number_challenge_text_view);
        timeText = (TextView) rootView.findViewById(R.id.time_text_view);
        scoreText = (TextView) rootView.findViewById(R.id.scoreTextView);
        TextView scoreBoxTitle = (TextView) rootView.findViewById(R.id.score_box_text_view);


        Typeface boldTypeface = ResourceUtils.getBoldTypeface(getContext());

        gameNumberText.setTypeface(boldTypeface);
        timeText.setTypeface(boldTypeface);
        scoreBoxTitle.setTypeface(boldTypeface);
        scoreText.setTypeface(boldTypeface);

        setupBoxes();

        activity.loadInterstitial((AdListener) null);
    }

    /**
     * Get the user's sound setting from preferences
     */
    private void loadSoundSetting() {
        // Load sound setting from preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to off when no "sound" preference is stored, although the field starts as true.
        setSoundEnabled(sharedPreferences.getBoolean("sound", false));
    }

    private int getColorCompat(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return resources.getColor(color);
        } else {
            return resources.getColor(color, theme);
        }
    }

    /**
     * Checks the player's answer and updates game based on that answer
     */
    public void checkAnswer() {
        if (currentIndex == 0) {
            // No word active yet, initialize game
            wordBoxes[0].setText(words[0]);
            wordBoxes[0].setBackgroundResource(R.drawable.base_edittext_yellow);
            wordBoxes[0].setFocusable(false);
            wordBoxes[0].setFocusableInTouchMode(false);
            wordBoxes[0].setVisibility(View.VISIBLE);
            wordBoxes[1].setBackgroundResource(R.drawable.base_edittext_yellow);
            wordBoxes[1].setVisibility(View.VISIBLE);
            currentIndex = 1;
            // startWord() resets revealedCount to 1 for the first guessed word.
            startWord(currentIndex);
            // Marks the start of the first word for the time bonus.
            wordStartTime = timeRemainingMs;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(wordBoxes[1], InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        } else {
            // Get active box
            EditText activeBox = wordBoxes[currentIndex];

            if (activeBox.getText().toString().toLowerCase().equals(words[currentIndex])) {
                // Got the word right
                if (words[currentIndex].length() < revealedCount) {
                    // The whole word had been revealed
                    addScore(scoreWrong);
                    correctCount++;
                } else {
                    addScore(scoreCorrect);
                }

                if (currentIndex == 6) {
                    // Won game
                    if (correctCount == 7) {
                        // Every guessed word was fully revealed, so a penalty replaces the
                        // game-won bonus.
                        addScore(scoreGameLost);
                    } else {
                        addScore(scoreGameWon);
                    }
                    if (soundEnabled)
                        completeSound.start();

                    // Only the board resets. The score and the timer carry on.
                    nextGame();
                } else {
                    // Correct answer, move on to next box
                    wordBoxes[currentIndex - 1].setBackgroundResource(R.drawable.base_edittext_white);
                    activeBox.setBackgroundColor(getColorCompat(R.color.wordchainblue));
                    currentIndex++;
                    startWord(currentIndex);
                    activeBox.setFocusable(false);
                    activeBox.setFocusableInTouchMode(false);
                    // Marks the start of the next word for the time bonus.
                    wordStartTime = timeRemainingMs;

                    // Delay the highlighting of the current box and next box
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            highlightActiveBox();
                        }
                    }, 1000);
                }

            } else {
                // Wrong answer
                revealedCount++;
                activeBox.setBackgroundColor(getColorCompat(R.color.red));
                revealLetters(currentIndex);
                activeBox.setSelection(activeBox.getText().length());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightActiveBox();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Ends game and switches to score fragment
     */
    public void endGame() {
        // End game, lock all boxes

        for (EditText wordBox : wordBoxes) {
            wordBox.setFocusable(false);
            wordBox.setFocusableInTouchMode(false);
            wordBox.setBackgroundResource(R.drawable.base_edittext_white);
        }

        // Only the latest score is kept under "score", and each call overwrites it.
        if(getContext() != null) {
            // Save score
            SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            preferences.putInt("score", score).apply();

            activity.navigateTo(NavigationActivity.Screen.SCORE);
        }
    }

    /**
     * Loads a new chain
     */
    public void loadWords() {
        Realm realm = Realm.getDefaultInstance();

        // Pick random chain
        List<String> chain = ChainRepository.pickRandomChain(realm).getChain();
        words = chain.toArray(new String[chain.size()]);

        // Close
        realm.close();

        // Set game mode
        GameModes.applyMode(GameModes.GameMode.Challenge);
    }

    /**
     * Move onto next game
     */
    public void nextGame() {
        loadWords();
        currentIndex = 0;
        revealedCount = 1;
        correctCount = 1;

        // Clear all boxes
        for (EditText wordBox : wordBoxes) {
            clearBox(wordBox);
        }

        gameNumber++;
        gameNumberText.setText("Game\n" + gameNumber);
        checkAnswer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_challenge, container, false);

        // Initialize UI
        initViews();

        return rootView;

    }

    /**
     * Highlight the currently active box and previous box
     */
    public void highlightActiveBox() {
        // Switch which box is highlighted
        wordBoxes[currentIndex - 1].setBackgroundResource(R.drawable.base_edittext_yellow);
        wordBoxes[currentIndex].setBackgroundResource(R.drawable.base_edittext_yellow);
    }

    /**
     * Clears a word box and sets it to invisible
     *
     * @param wordBox box to clear
     */
    public void clearBox(EditText wordBox) {
        wordBox.setText("");
        wordBox.setVisibility(View.INVISIBLE);
        wordBox.setFocusable(false);
        wordBox.setFocusableInTouchMode(false);
        wordBox.setBackgroundResource(R.drawable.base_edittext_white);
    }

    /**
     * Load words and initialize boxes
     */
    public void setupBoxes() {
        completeSound = MediaPlayer.create(getContext(), R.raw.chaincomplete);

        // Get words
        loadWords();

        // Get references
        wordBoxes[0] = (EditText) rootView.findViewById(R.id.wordBox0);
        wordBoxes[1] = (EditText) rootView.findViewById(R.id.wordBox1);
        wordBoxes[2] = (EditText) rootView.findViewById(R.id.wordBox2);
        wordBoxes[3] = (EditText) rootView.findViewById(R.id.wordBox3);
        wordBoxes[4] = (EditText) rootView.findViewById(R.id.wordBox4);
        wordBoxes[5] = (EditText) rootView.findViewById(R.id.wordBox5);
        wordBoxes[6] = (EditText) rootView.findViewById(R.id.wordBox6);

        // Hide all boxes and listen for enter
        gameNumberText.setText("Game\n" + gameNumber);
        for (EditText wordBox : wordBoxes) {
            wordBox.setFocusable(false);
            wordBox.setVisibility(View.INVISIBLE);
            wordBox.setFocusableInTouchMode(false);
            wordBox.setBackgroundResource(R.drawable.base_edittext_white);

            wordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Enter pressed
                    checkAnswer();

                    return true;
                }
            });
        }

        // Start the game
        checkAnswer();

        // Get sound setting
        loadSoundSetting();

        // Make sure time is back to normal
        timeRemainingMs = timeLimitMs;
        wordStartTime = timeRemainingMs;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Built from timeRemainingMs, which onTick keeps current, so a later onResume() resumes from
        // the time left. setupBoxes() sets it to timeLimitMs (181000 ms, 3 min 1 s) before the first
        // run.
        timer = new CountDownTimer(timeRemainingMs, 1000) {
            @Override
            public void onTick(long l) {
                timeRemainingMs = l;

                // Update time left
                long minutes = l / 60000;
                // 125000 ms left gives 2 minutes and 5 seconds, shown as 2:05 because seconds
                // under 10 get a leading zero.
                long seconds = (l % 60000) / 1000;

                if (seconds < 10) {
                    timeText.setText("Time\n" + minutes + ":0" + seconds);
                } else {
                    timeText.setText("Time\n" + minutes + ":" + seconds);
                }
            }

            @Override
            public void onFinish() {
                // Sets 0:00 explicitly, because the last tick may not reach zero.
                timeText.setText("Time\n0:00");
                endGame();
            }
        };

        timer.start();
    }

    /**
     * Add score to the current game score
     *
     * @param value the kind of score to add
     */
    public void addScore(int value) {
        int scoreToAdd = 0;

        // Case labels need compile-time constants, so the score-type fields must stay final with
        // constant initializers.
        switch (value) {
            // A 6-letter word solved with 2 letters shown earns (6 - 2) * 5 + 100 = 120 before the
            // time bonus.
            case scoreCorrect:
                // Word solved before it was fully revealed
                // Points for unrevealed letters plus a time bonus
                scoreToAdd += (words[currentIndex].length() - revealedCount) * 5 + 100;
                // The guard keeps the divisor positive. For example, 4000 ms elapsed adds 10000 /
                // 4000 = 2 points by integer division.
                if (wordStartTime - timeRemainingMs > 0) {
                    // Bonus points based on time
                    int bonus = (int)(10000/(wordStartTime - timeRemainingMs));
                    scoreToAdd += bonus;
                }

                break;
            // Grows with the game number: finishing game 3 adds 500 + 3 * 500 = 2000.
            case scoreGameWon:
                // Player finished the chain
                scoreToAdd += 500 + gameNumber * 500;

                break;
            case scoreWrong:
                // Word was fully revealed
                // Player loses 5 points
                scoreToAdd = -5;

                break;
            // Mirrors scoreCorrect with the sign flipped, then subtracts 500 more. Here
            // revealedCount is more than the word length, so a 5-letter word at count 6 removes (5
            // - 6) * 5 + 100 = 95.
            case scoreGameLost:
                // Every word of the chain was fully revealed
                // Remove normal points and a game lost penalty
                scoreToAdd -= (words[currentIndex].length() - revealedCount) * 5 + 100;
                if (wordStartTime - timeRemainingMs > 0) {
                    // Lose points based on time
                    int bonus = (int)(10000/(wordStartTime - timeRemainingMs));
                    scoreToAdd -= bonus;
                }
                scoreToAdd -= 500;
                break;
        }

        score = score + scoreToAdd;
        scoreText.setText(String.valueOf(score));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops endGame() from firing through onFinish. The next onResume() builds a
        // fresh timer from the time left.
        timer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        completeSound.release();
    }

    /**
     * Based on the number of revealed letters, reveal some letters in the word box
     *
     * @param wordIndex the word box to reveal letters in
     */
    public void revealLetters(int wordIndex) {
        // If more letters to be revealed
        if (revealedCount < words[wordIndex].length()) {
            // Reveal additional letters
            String revealed = String.copyValueOf(words[wordIndex].toCharArray(), 0, revealedCount);
            // Shows only the first revealedCount letters and clears the flag, so a full reveal
            // needs another wrong answer after the count reaches the length.
            wordBoxes[wordIndex].setText(revealed);

            wordRevealed = false;
        } else if (wordRevealed) {
            wordBoxes[wordIndex].setText(words[wordIndex]);
        } else if (revealedCount == words[wordIndex].length()) {
            // Reveal the whole word on the next wrong attempt
            wordRevealed = true;
        }
    }

    /**
     * Starts the current word
     *
     * @param wordNum the word box to start
     */
    public void startWord(int wordNum) {
        // Each word starts with one letter shown, which also discards the previous word's count.
        revealedCount = 1;
        revealLetters(wordNum);
        wordBoxes[wordNum].setVisibility(View.VISIBLE);
        wordBoxes[wordNum].setFocusable(true);
        wordBoxes[wordNum].setFocusableInTouchMode(true);
        wordBoxes[wordNum].requestFocus();
    }
}
