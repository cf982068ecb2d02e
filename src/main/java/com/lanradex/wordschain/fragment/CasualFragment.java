package com.lanradex.wordschain.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.util.ChainRepository;
import com.lanradex.wordschain.util.GameModes;
import com.lanradex.wordschain.util.ResourceUtils;

import io.realm.Realm;

import java.util.List;

/**
 * The casual mode fragment which controls all game logic in casual mode
 */
public class CasualFragment extends Fragment {
    NavigationActivity activity;
    private View rootView;
    TextView gameNumberText;
    /**
     * Starts at 1 and rises by one in nextGame(). The interstitial rule in checkAnswer() depends
     * on it.
     */
    int gameNumber = 1;
    MediaPlayer completeSound;

    // Sound setting
    boolean soundEnabled = true;

    boolean wordRevealed = false;
    /**
     * The number of leading letters shown in the active box. Each new word starts at 1.
     */
    int revealedCount = 1;
    String[] words;
    /**
     * Indices 0 to 6. words must hold at least seven entries, and index 6 is the last word of a
     * game.
     */
    EditText[] wordBoxes = new EditText[7];
    int currentIndex = 0;
    private AdListener interstitialListener;

    private void setSoundEnabled(boolean on) {
        // Set in memory sound setting state
        soundEnabled = on;

        // Update sound setting in sound settings
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Writes back whatever value is passed in, so loading the setting also stores it.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sound", on);
        editor.apply();
    }

    /**
     * Intialize fragment views
     */
    private void initViews() {
        activity = (NavigationActivity) getActivity();
        theme = getActivity().getTheme();
        resources = getResources();

        gameNumberText = (TextView) rootView.findViewById(R.id.game_number_casual_text_view);

        Typeface boldTypeface = ResourceUtils.getBoldTypeface(getContext());
        gameNumberText.setTypeface(boldTypeface);

        setupBoxes();

        interstitialListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads the ad before starting the next game, so one is ready for the next
                // showInterstitial(). On this route nextGame() is called here instead of from
                // checkAnswer().
                activity.loadInterstitial(interstitialListener);

                // Game over
                nextGame();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("CasualFragment", "Failed to load ad, code: " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("CasualFragment", "Ad (interstitial) loaded");
            }
        };

        // Pre-load ad
        activity.loadInterstitial(interstitialListener);
    }

    /**
     * Start the game
     */
    private void startGame() {
        // Show starting word
        wordBoxes[0].setText(words[0]);
        wordBoxes[0].setBackgroundResource(R.drawable.base_edittext_yellow);
        wordBoxes[0].setFocusable(false);
        wordBoxes[0].setFocusableInTouchMode(false);
        wordBoxes[0].setVisibility(View.VISIBLE);

        // Set next box
        wordBoxes[1].setBackgroundResource(R.drawable.base_edittext_yellow);
        currentIndex = 1;
        revealLetters(currentIndex);
        wordBoxes[1].setFocusable(true);
        wordBoxes[1].setFocusableInTouchMode(true);
        wordBoxes[1].setVisibility(View.VISIBLE);
        wordBoxes[1].requestFocus();

        // The keyboard request waits 100 ms for the focus change. It is skipped if getActivity()
        // returns null by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(wordBoxes[1], InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    /**
     * Get sound setting from preferences
     */
    private void loadSoundSetting() {
        // Load sound setting from shared preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Defaults to off when no "sound" preference is stored, although the field starts as true.
        setSoundEnabled(sharedPreferences.getBoolean("sound", false));
    }

    private Resources.Theme theme;
    private Resources resources;

    private int getColorCompat(int color) {
        // getColor(int, Theme) exists only from API 23 (M). Older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return resources.getColor(color);
        } else {
            return resources.getColor(color, theme);
        }
    }

    /**
     * Check if the current word matches the current EditText input
     */
    public void checkAnswer() {
        // currentIndex is 0 only before the first word is active, which is after setupBoxes() and
        // after nextGame() reset the board.
        if (currentIndex == 0) {
            // No word active yet, initialize game
            startGame();
        } else {
            // Get currently active word box
            EditText activeBox = wordBoxes[currentIndex];

            // Input is lowercased but not trimmed. The stored word is compared as is, so only a
            // lowercase chain word can match.
            if (activeBox.getText().toString().toLowerCase().equals(words[currentIndex])) {
                if (currentIndex == 6) {
                    // Won game
                    if (soundEnabled)
                        completeSound.start();

                    // An ad is shown after game 1 and after every fifth game (5, 10, 15 and so
                    // on). Otherwise the next game starts at once.
                    if (gameNumber == 1 || gameNumber % 5 == 0) {
                        activity.showInterstitial();
                    } else {
                        // Game over
                        nextGame();
                    }
                } else {
                    // Correct answer, move on to next box
                    wordBoxes[currentIndex - 1].setBackgroundResource(R.drawable.base_edittext_white);
                    activeBox.setBackgroundColor(getColorCompat(R.color.wordchainblue));
                    // Reset before currentIndex++ and revealLetters(), so the new word starts with
                    // one letter shown.
                    revealedCount = 1;
                    currentIndex++;
                    revealLetters(currentIndex);
                    wordBoxes[currentIndex].setFocusable(true);
                    wordBoxes[currentIndex].setFocusableInTouchMode(true);
                    wordBoxes[currentIndex].setVisibility(View.VISIBLE);
                    wordBoxes[currentIndex].requestFocus();
                    activeBox.setFocusable(false);
                    activeBox.setFocusableInTouchMode(false);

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
                // Add 1 to revealed letters
                revealedCount++;
                activeBox.setBackgroundColor(getColorCompat(R.color.red));
                // Show next letter and increase revealed letters

                revealLetters(currentIndex);
                activeBox.setSelection(activeBox.getText().length());
                activeBox.requestFocus();

                // After one second the red fill gives way to the yellow highlight on the previous
                // and active boxes.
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
     * Load words from database
     */
    public void loadWords() {
        Realm realm = Realm.getDefaultInstance();

        // Pick random chain
        List<String> chain = ChainRepository.pickRandomChain(realm).getChain();
        // The chain is copied into a plain array before the Realm is closed, because words is read
        // long after this method returns.
        words = chain.toArray(new String[chain.size()]);

        // Close
        realm.close();

        // Set game mode
        GameModes.applyMode(GameModes.GameMode.Casual);
    }

    /**
     * Restart the board with new words
     */
    public void nextGame() {
        loadWords();
        currentIndex = 0;
        revealedCount = 1;

        // Clear all boxes
        for (EditText wordBox : wordBoxes) {
            // All seven boxes return to hidden, unfocusable and white. This lets checkAnswer()
            // with currentIndex 0 rebuild the board.
            clearBox(wordBox);
        }

        gameNumber++;
        gameNumberText.setText("Game\n"+gameNumber);

        checkAnswer();
    }

    /**
     * Initialize word boxes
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

        gameNumberText.setText("Game\n"+gameNumber);

        // Hide all boxes and listen for enter
        for (EditText wordBox : wordBoxes) {
            wordBox.setVisibility(View.INVISIBLE);
            wordBox.setFocusable(false);
            wordBox.setFocusableInTouchMode(false);
            wordBox.setBackgroundResource(R.drawable.base_edittext_white);

            wordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    checkAnswer();
                    // Returning true consumes the editor action, so every Enter press goes to
                    // checkAnswer() alone.
                    return true;
                }
            });
        }

        // Start the game
        checkAnswer();

        // Load shared preferences
        loadSoundSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_casual, container, false);
        initViews();
        return rootView;
    }

    /**
     * Sets the color of the active box and previous box to highlight the active box
     */
    public void highlightActiveBox() {
        // Switch which box is highlighted
        wordBoxes[currentIndex - 1].setBackgroundResource(R.drawable.base_edittext_yellow);
        // Reads currentIndex - 1, so this must only run while currentIndex is at least 1.
        wordBoxes[currentIndex].setBackgroundResource(R.drawable.base_edittext_yellow);
    }

    /**
     * Clears a word box and sets it invisible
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
     * Reveals letters in a word box based on number of revealed letters
     *
     * @param wordNum the word box to reveal letters in
     */
    public void revealLetters(int wordNum) {
        // With a 3-letter word: count 1 shows 1 letter, count 2 shows 2, count 3 only sets the
        // flag, and count 4 shows the whole word.
        if (revealedCount < words[wordNum].length()) {
            String revealed = String.copyValueOf(words[wordNum].toCharArray(), 0, revealedCount);
            wordBoxes[wordNum].setText(revealed);
            wordRevealed = false;
        } else if (wordRevealed) {
            wordBoxes[wordNum].setText(words[wordNum]);
        } else if (revealedCount == words[wordNum].length()) {
            wordRevealed = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        completeSound.release();
    }
}
