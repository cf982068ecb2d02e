package com.lanradex.wordschain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanradex.wordschain.util.ChainRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -B test -Dtest=StartApp): the stand-in server and the app together, with the
 * app's settings pointing at the server. Prints what the main menu shows and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        launch();
        waitFor("the chain update", () -> !AppPrefs.getChainsLastUpdate(activity).isEmpty());

        System.out.println("Server: " + server.baseUrl());
        System.out.println("Main menu: " + text(R.id.single_player_button) + " | "
                + text(R.id.multiplayer_button) + " | " + text(R.id.options_button));
        System.out.println("Chains in the store: " + ChainRepository.countChains());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File shot = new File("target/main-menu.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
