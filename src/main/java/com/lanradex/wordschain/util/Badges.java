/*
 * Pairs each badge name with its icon by position: badgeNames[i] goes with badgeIcons[i], and both
 * arrays hold ten entries, so adding a badge means adding to both at the same index. LoadState is
 * a separate three-value status enum.
 */
package com.lanradex.wordschain.util;

import com.lanradex.wordschain.R;

public final class Badges {

    public static final String badgeNames[] = {"Game Developer", "Noobie", "Beginner",
                                               "Won 10+ Games", "Won Over 30 Games",
                                               "Over 60 Wins", "120+ Wins",
                                               "250+ Domination", "Over 500 Wins",
                                               "Over 1000 Wins"};
    public static final int badgeIcons[] = {  R.drawable.crown, R.drawable.education, R.drawable.book,
                                              R.drawable.key, R.drawable.thumbs, R.drawable.gearhead,
                                              R.drawable.lightning, R.drawable.brain, R.drawable.owl,
                                              R.drawable.link
                                            };

    public enum LoadState {
        NOT_STARTED, STARTED, ERROR
    }
}
