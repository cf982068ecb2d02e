/*
 * Checks rules kept by the model and util classes under Robolectric. It covers how ChainRepository
 * deals stored chains without repeats and marks them played, that the badge icon and name arrays
 * line up, and how Guess and GameState read the server's JSON answers, including a plain string
 * state, an error answer and the per-user win flags.
 */
package com.lanradex.wordschain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanradex.wordschain.model.Chain;
import com.lanradex.wordschain.model.GameState;
import com.lanradex.wordschain.model.Guess;
import com.lanradex.wordschain.util.Badges;
import com.lanradex.wordschain.util.ChainRepository;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static Chain chain(int id) {
        Chain chain = new Chain();
        chain.setId(id);
        return chain;
    }

    @Test
    public void chainsAreDealtWithoutRepeatsUntilAllHaveBeenPlayed() {
        // The two chains are stored fresh, so both start unplayed and each pick has a known pool
        // to draw from.
        ChainRepository.storeChains(Arrays.asList(chain(1), chain(2)));
        Realm realm = Realm.getDefaultInstance();

        Chain first = ChainRepository.pickRandomChain(realm);
        Chain second = ChainRepository.pickRandomChain(realm);
        // With only two chains, two picks can differ only if the first one is kept out of the
        // second draw.
        assertNotEquals(first.getId(), second.getId());
        assertTrue(first.isPlayed() && second.isPlayed());

        // Both chains are now played; the test expects this third pick to clear the flags and mark
        // only the picked chain, leaving exactly one of the two unplayed.
        ChainRepository.pickRandomChain(realm);
        assertEquals(1, realm.where(Chain.class).equalTo("played", false).findAll().size());
    }

    @Test
    public void everyBadgeIconHasItsName() {
        // Icons and names are looked up by the same badge index, so a length mismatch would leave
        // an icon without a name.
        assertEquals(Badges.badgeIcons.length, Badges.badgeNames.length);
    }

    @Test
    public void gameAnswersAreReadByTheirRules() throws Exception {
        // Here "state" is a bare string rather than an object, and it is expected to be kept as
        // the state text with guessedRight left false.
        Guess notYourTurn = Guess.createGuessState("{\"status\":\"ok\",\"state\":\"notYourTurn\"}");
        assertEquals("notYourTurn", notYourTurn.getState());
        assertFalse(notYourTurn.isGuessedRight());
        assertTrue(Guess.createGuessState("{\"status\":\"ok\",\"state\":{\"guessedRight\":1}}").isGuessedRight());

        GameState noGame = GameState.createGameState("{\"status\":\"error\",\"msg\":\"No game found\"}");
        assertEquals("No game found", noGame.getMsg());
        // An error answer carries only "msg", so the game fields such as user1 stay null.
        assertEquals(null, noGame.getUser1());

        GameState ended = GameState.createGameState("{\"status\":\"ok\",\"state\":{\"user1\":\"a\","
                + "\"user2\":\"b\",\"userTurn\":2,\"wordsShown\":\"x\",\"wordsGuessed\":\"1\","
                + "\"wordsWrongUser1\":\"\",\"wordsWrongUser2\":\"\",\"secondsPlayerHasToGuess\":30,"
                + "\"user1Icon\":1,\"user2Icon\":2,\"user1Won\":1,\"user2Won\":2}}");
        // user1Won 1 is expected to read as won, and user2Won 2 as not won.
        assertTrue(ended.isUser1Won());
        assertFalse(ended.isUser2Won());
    }
}
