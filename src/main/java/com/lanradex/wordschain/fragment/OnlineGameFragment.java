/*
 * Runs one turn-based online word-chain match against a remote opponent, using a
 * MultiplayerGameHandler that reports back through the MultiplayerListener callbacks. onResume
 * starts a once-a-second poll for the game state, and each state that reaches onGameState goes
 * through updateGame. On the first state, updateGame works out which player this device is; on
 * every state it updates the turn colours, the wrong-word lists, the seven word boxes and a
 * per-turn countdown. The player guesses from the box at firstEmptyIndex, and a correct result
 * puts a checkmark on that box. View changes are posted with runOnUiThread once the fragment is
 * known to be attached, and a win flag or onPause stops both timers, with onPause also forfeiting.
 */
package com.lanradex.wordschain.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.model.GameState;
import com.lanradex.wordschain.model.Guess;
import com.lanradex.wordschain.service.MultiplayerGameHandler;
import com.lanradex.wordschain.service.MultiplayerListener;
import com.lanradex.wordschain.util.Badges;
import com.lanradex.wordschain.util.GameModes;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Online game fragment.
 */
public class OnlineGameFragment extends Fragment implements MultiplayerListener {
    /**
     * Inflated in onCreateView; every findViewById in initViews and setupWordBoxes reads from it,
     * so those must run after inflation.
     */
    View rootView;

    // Views
    ImageView myIcon, vsIcon;
    TextView myUsername, vsUsername, myGuesses, vsGuesses;
    View myLine, vsLine;
    Resources resources;
    Resources.Theme theme;

    // Game handlers
    MultiplayerGameHandler gameService;
    NavigationActivity activity;
    /**
     * Box the player fills next. updateFocusedBox sets it from the first "0" entry of the server's
     * guessed list, and submitGuess, showWords, markUnguessedWrong and toggleKeyboard read it. It
     * keeps its last value when no entry is "0".
     */
    int firstEmptyIndex = 0;
    /**
     * Only created while it is this player's turn, and replaced (after cancelling) each time
     * startTurnCountdown runs.
     */
    CountDownTimer turnTimer;
    /**
     * Created in onResume and cancelled in onPause and endGame; a cancelled Timer cannot be
     * rescheduled, so each resume builds a new one.
     */
    Timer pollTimer;

    // Game state
    private int myPlayerNumber;
    /**
     * Turn number last taken from the server, starting at 0, so the first nonzero turn always
     * counts as a change. isMyTurn compares it with myPlayerNumber, which stays 0 until
     * setupPlayers assigns 1 or 2.
     */
    private int currentTurn;
    /**
     * Refreshed from every state and read when the next countdown is built.
     */
    private int secondsToGuess;
    /**
     * Captured when a guess is sent, so the later asynchronous result marks the box the guess came
     * from even if firstEmptyIndex has moved on.
     */
    private int guessWordIndex;
    private String username;
    private String opponentName;
    /**
     * Words string last drawn; a state whose string differs from it triggers a redraw in
     * updateGame.
     */
    private String lastWordsShown;
    private Typeface typeface;
    /**
     * Set once updateGame sees a win flag; after that onGameState and onGuessResult drop
     * everything they receive.
     */
    private boolean gameOver;
    /**
     * One box per word, with index i matching entry i of the server's semicolon-separated lists.
     */
    EditText[] wordBoxes = new EditText[7];
    /**
     * Per box: 1 marked correct, 0 marked wrong, -1 not marked yet.
     */
    private int[] wordStatus = new int[7];

    /**
     * A single reused toast, so a new message replaces the text on screen instead of queueing
     * behind it.
     */
    Toast toast;

    /**
     * Initialize views, multiplayer handler, and resources.
     */
    private void initViews() {
        // Get activity, theme, and resources
        activity = (NavigationActivity) getActivity();
        theme = getActivity().getTheme();
        resources = getResources();

        // Get multiplayer service
        gameService = new MultiplayerGameHandler(getContext(), this);

        // Get line color
        myLine = rootView.findViewById(R.id.my_line_view);
        vsLine = rootView.findViewById(R.id.vs_line_view);
        myIcon = (ImageView)rootView.findViewById(R.id.my_icon_image_view);
        vsIcon = (ImageView)rootView.findViewById(R.id.vs_icon_image_view);
        myUsername = (TextView)rootView.findViewById(R.id.my_username_text_view);
        vsUsername = (TextView)rootView.findViewById(R.id.vs_username_text_view);
        myGuesses = (TextView)rootView.findViewById(R.id.my_guesses_text_view);
        vsGuesses = (TextView)rootView.findViewById(R.id.vs_guesses_text_view);

        // Loaded from assets once and reused for the labels, toasts and dialog messages.
        typeface = Typeface.createFromAsset(resources.getAssets(), "TektonPro-Bold.otf");
        myUsername.setTypeface(typeface);
        vsUsername.setTypeface(typeface);
        myGuesses.setTypeface(typeface);
        vsGuesses.setTypeface(typeface);

        // Must run before any state arrives, because setupPlayers decides the player number by
        // comparing user1 with this username.
        loadUsername();

        // Set up word boxes
        setupWordBoxes();
    }

    /**
     * Poll for the game state from the multiplayer service.
     */
    private void pollGameState() {
        gameService.fetchGameState();
    }

    /**
     * Forfeit the current game.
     */
    private void forfeitGame() {
        gameService.forfeitGame();
    }

    /**
     * Load username from shared preferences
     */
    private void loadUsername() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        username = preferences.getString("username", "");
        myUsername.setText(username);
    }

    /**
     * Show the result of a guess icon.
     * @param index index of the guess
     * @param right whether the guess was right
     */
    private void showWordResult(int index, boolean right) {
        int icon;
        // A right result always sets 1, while a wrong one only turns -1 into 0. A box already
        // marked correct therefore keeps its checkmark if a wrong result comes for it later.
        if (right) {
            // Correct
            wordStatus[index] = 1;
        } else if (wordStatus[index] == -1) {
            // Never explicitly marked correct or incorrect yet
            wordStatus[index] = 0;
        }

        // Example: status 1 followed by a wrong result stays 1 and still shows the checkmark;
        // status -1 followed by a wrong result becomes 0 and shows the wrong icon.
        if (wordStatus[index] == 1) {
            // Marked correct
            icon = R.drawable.checkmark;
        } else {
            // Marked incorrect
            icon = R.drawable.wrong;
        }

        // The status array is updated even when detached; only the icon change is skipped.
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The icon is set as the right-hand compound drawable, beside the word text.
                wordBoxes[index].setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
        });
    }

    /**
     * Display end of game overlay. Shows either game won, game lost, or game tied.
     * Leads to a win screen after the user dismisses.
     *
     * @param user1Win      whether user 1 won or not (for result display)
     * @param user2Win      whether user 2 won or not (for result display)
     */
    private void endGame(boolean user1Win, boolean user2Win) {
        // Timers are stopped before anything else so no further poll or timeout guess is sent once
        // the result is known.
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        if (turnTimer != null) {
            turnTimer.cancel();
        }

        String msg;

        // Both flags mean a tie; otherwise the winning flag is matched to this player. Example:
        // myPlayerNumber 2, user1Win false, user2Win true gives "<username> won!".
        if (user1Win && user2Win) {
            msg = username + " & " + opponentName + " tied!";
        } else if (myPlayerNumber == 1 && user1Win || myPlayerNumber == 2 && user2Win) {
            msg = username + " won!";
        } else {
            msg = opponentName + " won!";
        }

        // Build popup
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Dismiss, show win screen
                        activity.loadInterstitial(NavigationActivity.Screen.MULTIPLAYER_WIN);
                        break;
                    default:
                        break;
                }
            }
        };

        // When detached, no dialog is shown, but the timers above have already been cancelled.
        if (getContext() == null || getActivity() == null)
            return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg)
                .setPositiveButton("Dismiss", listener);

        // Show the overlay
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the keyboard so it does not cover the result dialog.
                toggleKeyboard(false);
                AlertDialog dialog = builder.show();
                // The message view exists only after show(), so styling has to come after it.
                TextView alertMessage = (TextView) dialog.findViewById(android.R.id.message);
                alertMessage.setTypeface(typeface);
                alertMessage.setTextSize(40.0f);
            }
        });
    }

    /**
     * Handle submit (enter) in the word boxes and send the guess to the server.
     */
    private void submitGuess() {
        // Rejected locally using the last turn seen, without a server round trip.
        if (!isMyTurn()) {
            showToast("Not your turn!");
            return;
        }
        // Always reads the box at firstEmptyIndex, whichever box raised the editor action.
        String word = wordBoxes[firstEmptyIndex].getText().toString();
        guessWordIndex = firstEmptyIndex;
        sendGuess(word);
    }

    /**
     * Set up word EditBoxes.
     */
    private void setupWordBoxes() {
        wordBoxes[0] = (EditText)rootView.findViewById(R.id.wordBox0);
        wordBoxes[1] = (EditText)rootView.findViewById(R.id.wordBox1);
        wordBoxes[2] = (EditText)rootView.findViewById(R.id.wordBox2);
        wordBoxes[3] = (EditText)rootView.findViewById(R.id.wordBox3);
        wordBoxes[4] = (EditText)rootView.findViewById(R.id.wordBox4);
        wordBoxes[5] = (EditText)rootView.findViewById(R.id.wordBox5);
        wordBoxes[6] = (EditText)rootView.findViewById(R.id.wordBox6);

        // The first two boxes start with the yellow background that updateFocusedBox later gives
        // to the current and previous boxes.
        wordBoxes[0].setBackgroundResource(R.drawable.base_edittext_yellow);
        wordBoxes[1].setBackgroundResource(R.drawable.base_edittext_yellow);

        // Every box starts hidden and not focusable by touch; updateFocusedBox later enables only
        // the current box, and only on this player's turn.
        for(EditText box : wordBoxes) {
            box.setVisibility(View.INVISIBLE);
            // Initial
            box.setFocusableInTouchMode(false);

            // Any editor action (such as enter) submits; returning false leaves the default
            // handling of the action in place.
            box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    submitGuess();
                    return false;
                }
            });
        }

        // The first two boxes show once the loop has hidden the rest.
        wordBoxes[0].setVisibility(View.VISIBLE);
        wordBoxes[1].setVisibility(View.VISIBLE);

        // Boxes 1 to 6 start unmarked (-1); box 0 keeps 0, so markUnguessedWrong never changes it.
        for (int i = 1; i < wordStatus.length; i++) {
            wordStatus[i] = -1;
        }

        lastWordsShown = "";

        GameModes.applyMode(GameModes.GameMode.Multiplayer);
    }

    /**
     * Show that it is my turn.
     */
    private void showYourTurn() {
        // The player whose turn it is gets the white name and line, and the other gets black;
        // showOpponentTurn swaps them.
        myUsername.setTextColor(getColorCompat(R.color.white));
        vsUsername.setTextColor(getColorCompat(R.color.black));
        myLine.setBackgroundColor(getColorCompat(R.color.white));
        vsLine.setBackgroundColor(getColorCompat(R.color.black));
        showToast("Your turn!");
    }

    /**
     * Show opponent is making a turn.
     */
    private void showOpponentTurn() {
        myUsername.setTextColor(getColorCompat(R.color.black));
        vsUsername.setTextColor(getColorCompat(R.color.white));
        myLine.setBackgroundColor(getColorCompat(R.color.black));
        vsLine.setBackgroundColor(getColorCompat(R.color.white));
        showToast("Opponent's turn!");
    }

    /**
     * Mark all previous words that have never been marked right or wrong as being wrong.
     */
    private void markUnguessedWrong() {
        // Only boxes before the current one are checked. Example: firstEmptyIndex 3 with
        // wordStatus[1] == -1 gives box 1 the wrong icon and status 0, while box 3 and later are
        // left alone.
        for (int i = 0; i < firstEmptyIndex; i++) {
            if (wordStatus[i] == -1) {
                showWordResult(i, false);
            }
        }
    }

    /**
     * Check if it is my turn or not.
     * @return true if my turn, false otherwise
     */
    private boolean isMyTurn() {
        return currentTurn == myPlayerNumber;
    }

    /**
     * Start the turn countdown. Cancels an existing one if necessary.
     */
    private void startTurnCountdown() {
        if (getActivity() == null)
            return;

        // The CountDownTimer is created and cancelled on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any running countdown is cancelled first, so on the opponent's turn the method
                // just stops the timer.
                if (turnTimer != null) {
                    turnTimer.cancel();
                }

                if (isMyTurn()) {
                    // One extra second is added to the allowed time, with a tick each second; for
                    // example, secondsToGuess 10 gives 11000 ms.
                    turnTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(secondsToGuess + 1), 1000) {
                        @Override
                        public void onTick(long l) {
                            // Integer division gives whole seconds left, so the toasts start at 3;
                            // for example, l = 3999 shows "3 seconds left!".
                            if (l / 1000 <= 3) {
                                showToast(l / 1000 + " seconds left!");
                            }
                        }

                        @Override
                        public void onFinish() {
                            // When time runs out, a fixed marker word goes down the normal guess
                            // path in place of a typed word.
                            gameService.guessWord("!time!");
                            showToast("Ran out of time!");
                        }
                    };

                    turnTimer.start();
                }
            }
        });
    }

    /**
     * Update game with the GameState from the servers.
     * @param state current GameState
     */
    private void updateGame(GameState state) {
        // Runs on the first state only, while myPlayerNumber is 0, and must come before setTurn
        // and showWrongWords, which both compare against it.
        if (myPlayerNumber == 0) {
            setupPlayers(state);
        }

        // Game over
        if (state.isUser1Won() || state.isUser2Won()) {
            Log.d("OnlineGameFragment", "Ending game");
            gameOver = true;
            endGame(state.isUser1Won(), state.isUser2Won());
            return;
        }

        // True whenever the server's turn differs from the last one seen, in either direction.
        boolean turnChanged = isTurnChanged(state.getUserTurn());

        // Turn colours and the wrong-word lists are redrawn only when the turn moves.
        if (turnChanged) {
            setTurn(state.getUserTurn());
            showWrongWords(state);
        }

        // Stored before startTurnCountdown below reads it.
        secondsToGuess = state.getSecondsPlayerHasToGuess();

        // Update words
        String wordsShown = state.getWordsShown();
        // Redraws on a turn change or on a new words string. updateFocusedBox must move
        // firstEmptyIndex before markUnguessedWrong uses it.
        if (turnChanged || !wordsShown.equals(lastWordsShown)) {
            showWords(wordsShown);
            updateFocusedBox(state.getWordsGuessed());
            markUnguessedWrong();
            lastWordsShown = wordsShown;
            // The countdown restarts only here, so a repeated state with the same turn and words
            // does not reset it.
            startTurnCountdown();
        }
    }

    /**
     * Handle the result of a guess sent to the server
     * @param result the Guess object that contains the status of the guess
     */
    private void handleGuessResult(Guess result) {
        // A "notYourTurn" result is logged and dropped without touching the boxes.
        if ("notYourTurn".equals(result.getState())) {
            Log.e("OnlineGameFragment", "Not your turn!");
            return;
        }

        // If guessed correctly
        if (result.isGuessedRight()) {
            showWordResult(guessWordIndex, true);
            showToast("Guessed right!");
        }
    }

    /**
     * Send a guessed word to the game service.
     * @param word the word being sent
     */
    private void sendGuess(String word) {
        gameService.guessWord(word);
    }

    /**
     * API 23 and later use the theme-aware overload; older versions fall back to the
     * single-argument form.
     */
    private int getColorCompat(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return resources.getColor(id);
        }
        return resources.getColor(id, theme);
    }

    private void setupPlayers(GameState state) {
        String user1 = state.getUser1();
        String user2 = state.getUser2();
        int user1Icon = state.getUser1Icon();
        int user2Icon = state.getUser2Icon();

        // The icon numbers from the state index Badges.badgeIcons directly.
        int iconId = Badges.badgeIcons[user1Icon];
        int opponentIconId = Badges.badgeIcons[user2Icon];

        // Identity is decided only by username equality: a match with user1 makes this device
        // player 1, and any other name makes it player 2.
        if (user1.equals(username)) {
            myPlayerNumber = 1;
            opponentName = user2;
        } else {
            myPlayerNumber = 2;
            opponentName = user1;
            // swap
            int temp = iconId;
            iconId = opponentIconId;
            opponentIconId = temp;
        }

        if (getActivity() == null)
            return;

        final int myIconId = iconId;
        final int vsIconId = opponentIconId;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myUsername.setText(username);
                vsUsername.setText(opponentName);
                myIcon.setImageResource(myIconId);
                vsIcon.setImageResource(vsIconId);
            }
        });
    }

    /**
     * Shows the server's message as a long toast, then sends the activity to the multiplayer win
     * screen; a detached fragment does neither.
     */
    private void showError(String msg) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Error with game: " + msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        activity.loadInterstitial(NavigationActivity.Screen.MULTIPLAYER_WIN);
    }

    private void showWrongWords(GameState state) {
        // Semicolon-separated lists become one word per line; for example, "cat;dog" shows as two
        // lines.
        final String wrongUser1 = state.getWordsWrongUser1().replace(';', '\n');
        final String wrongUser2 = state.getWordsWrongUser2().replace(';', '\n');

        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each side shows its own list, chosen by myPlayerNumber.
                if (myPlayerNumber == 1) {
                    myGuesses.setText(wrongUser1);
                    vsGuesses.setText(wrongUser2);
                } else {
                    myGuesses.setText(wrongUser2);
                    vsGuesses.setText(wrongUser1);
                }
            }
        });
    }

    private void showWords(String wordString) {
        // Expects at most seven entries, one per box.
        final String[] words = wordString.split(";");

        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show all words
                for (int i = 0; i < words.length; i++) {
                    wordBoxes[i].setText(words[i]);
                    wordBoxes[i].setVisibility(View.VISIBLE);

                    // On the current box, focus is requested and the cursor is moved to the end of
                    // its text.
                    if (i == firstEmptyIndex) {
                        wordBoxes[i].requestFocus();
                        wordBoxes[i].setSelection(words[i].length());
                    }
                }
            }
        });
    }

    private boolean isTurnChanged(int userTurn) {
        return currentTurn != userTurn;
    }

    /**
     * currentTurn is updated at once, so isMyTurn is correct for the calls that follow in
     * updateGame, even before the posted colour change runs.
     */
    private void setTurn(final int userTurn) {
        currentTurn = userTurn;

        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userTurn == myPlayerNumber) {
                    showYourTurn();
                } else {
                    showOpponentTurn();
                }
            }
        });
    }

    private void updateFocusedBox(String wordsGuessed) {
        // Example: "1;1;0;0" sets firstEmptyIndex to 2.
        String[] guessed = wordsGuessed.split(";");

        for (int i = 0; i < guessed.length; i++) {
            if (guessed[i].equals("0")) {
                firstEmptyIndex = i;
                break;
            }
        }

        if (getActivity() == null)
            return;

        // Show all words up to the word guess
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 7; i++) {
                    // The current and previous boxes are made visible and yellow, and all others
                    // turn white, keeping whatever visibility they already had.
                    if (i == firstEmptyIndex || i == firstEmptyIndex - 1) {
                        wordBoxes[i].setVisibility(View.VISIBLE);
                        wordBoxes[i].setBackgroundResource(R.drawable.base_edittext_yellow);
                    } else {
                        wordBoxes[i].setBackgroundResource(R.drawable.base_edittext_white);
                    }

                    if (i == firstEmptyIndex) {
                        // The current box accepts focus and touch input only on this player's
                        // turn, and the keyboard is shown or hidden to match.
                        wordBoxes[i].setFocusable(isMyTurn());
                        wordBoxes[i].setFocusableInTouchMode(isMyTurn());
                        if (isMyTurn()) {
                            wordBoxes[i].requestFocus();
                        }
                        toggleKeyboard(isMyTurn());
                    } else {
                        wordBoxes[i].setFocusableInTouchMode(false);
                    }
                }
            }
        });
    }

    private void showToast(final String message) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first message builds the toast with the custom font, size and centred
                // position; later messages reuse it through setText.
                if (toast == null)  {
                    Context context = getContext();
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    // This relies on the default toast view being a LinearLayout with the TextView
                    // as its first child.
                    LinearLayout toastLayout = (LinearLayout)toast.getView();
                    TextView toastText = (TextView)toastLayout.getChildAt(0);
                    toastText.setTypeface(typeface);
                    toastText.setTextSize(35);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    toast.setText(message);
                }

                toast.show();
            }
        });
    }

    /**
     * Toggles the keyboard automatically.
     * @param visible whether the keyboard is shown
     */
    private void toggleKeyboard(final boolean visible) {
        // Both branches wait 50 ms and then act on the box at firstEmptyIndex as it is at that
        // moment. The Handler posts to the calling thread's looper, and here it is called from
        // UI-thread runnables.
        if (visible) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(wordBoxes[firstEmptyIndex], InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 50);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(wordBoxes[firstEmptyIndex].getWindowToken(), 0);
                    }
                }
            }, 50);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_game, container, false);
        // initViews needs rootView, so it runs after inflation and before the view is returned.
        initViews();
        return rootView;
    }

    /**
     * Popup a dialog that confirms the forfeit.
     */
    public void confirmForfeit() {
        // Yes forfeits through the game service, and No only closes the dialog; the forfeit result
        // arrives in onForfeitResult, which does nothing here.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Forfeit
                        forfeitGame();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Dismiss the dialog
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to quit and forfeit the game?")
                .setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener);

        // Show the overlay
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.show();
                TextView alertMessage = (TextView) dialog.findViewById(android.R.id.message);
                alertMessage.setTypeface(typeface);
                alertMessage.setTextSize(30.0f);
            }
        });
    }

    @Override
    public void onStartStatus(Badges.LoadState ls) {}

    @Override
    public void onGameState(GameState gs) {
        // The gameOver check comes first, so no state is handled after the end dialog.
        if (gameOver) {
            Log.d("OnlineGameFragment", "Game over, ignoring game state");
            return;
        }
        // A state with status "error" leaves the game through showError instead of updating it.
        if ("error".equals(gs.getStatus())) {
            showError(gs.getMsg());
            return;
        }
        updateGame(gs);
    }

    @Override
    public void onGuessResult(Guess guess) {
        if (gameOver) {
            Log.d("OnlineGameFragment", "Game over, ignoring guess result");
            return;
        }
        handleGuessResult(guess);
    }

    @Override
    public void onJoinResult(boolean joined) {}

    @Override
    public void onCancelResult(boolean wasCancelled) {}

    @Override
    public void onPause() {
        // Leaving the screen stops both timers and forfeits, so a paused match is not resumed.
        super.onPause();

        // Stop timers
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        if (turnTimer != null) {
            turnTimer.cancel();
        }

        forfeitGame();
    }

    @Override
    public void onForfeitResult(boolean wasForfeited) {}

    @Override
    public void onResume() {
        super.onResume();
        // Poll the game state every second
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                pollGameState();
            }
        }, 0, 1000);
    }
}
