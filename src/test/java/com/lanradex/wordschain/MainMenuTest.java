/*
 * Checks the main menu after launch, that start-up fills the chain store emptied by AppTestBase
 * with every offline chain, and the options screen: the sound toggle, whose state is saved under
 * the "sound" preference and shown again after reopening, plus the how-to-play and credits
 * screens.
 */
package com.lanradex.wordschain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ImageButton;

import com.lanradex.wordschain.fragment.CreditsFragment;
import com.lanradex.wordschain.fragment.HowToPlayFragment;
import com.lanradex.wordschain.fragment.NavigationFragment;
import com.lanradex.wordschain.fragment.OptionsFragment;
import com.lanradex.wordschain.util.ChainRepository;

import java.io.IOException;

import org.junit.Test;

public class MainMenuTest extends AppTestBase {

    @Test
    public void startShowsTheMainMenuAndLoadsTheOfflineChains() throws IOException {
        launch();

        assertTrue(screen() instanceof NavigationFragment);
        assertEquals("Single Player", text(R.id.single_player_button));
        assertEquals("Multiplayer", text(R.id.multiplayer_button));
        assertEquals("Options", text(R.id.options_button));
        // The store was emptied before launch, so an equal count shows start-up loaded all offline
        // chains.
        assertEquals(offlineChains().size(), ChainRepository.countChains());
    }

    private int soundIcon() {
        ImageButton soundButton = view(R.id.sound_button);
        // The resource id the drawable was created from tells which sound icon is shown.
        return shadowOf(soundButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void optionsToggleTheSoundKeepTheChoiceAndOpenHowToPlayAndCredits() {
        launch();
        click(R.id.options_button);
        assertTrue(screen() instanceof OptionsFragment);
        assertEquals("3.55", text(R.id.version_text_view));
        // Sound starts off, since the "sound" preference is unset.
        assertEquals(R.drawable.ic_volume_off_black_24dp, soundIcon());

        click(R.id.sound_button);
        assertEquals(R.drawable.ic_volume_up_black_24dp, soundIcon());
        // Turning sound on is saved at once.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sound", false));

        // Reopening the screen shows the icon from the saved choice.
        activity.goBack();
        idle();
        click(R.id.options_button);
        assertEquals(R.drawable.ic_volume_up_black_24dp, soundIcon());

        click(R.id.sound_button);
        assertEquals(R.drawable.ic_volume_off_black_24dp, soundIcon());

        click(R.id.how_to_play_button);
        assertTrue(screen() instanceof HowToPlayFragment);
        assertTrue(text(R.id.howToPlayView).contains("seven words"));
        activity.goBack();
        idle();
        click(R.id.credits_button);
        assertTrue(screen() instanceof CreditsFragment);
        assertEquals("Programming", text(R.id.credits_prog));
    }
}
