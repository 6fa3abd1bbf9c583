/*
 * Starts the desktop build. It opens a 360 by 640 window titled Tiles and runs GameScreen, handing
 * it a DesktopAdHelper for its ad and store calls.
 */
package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.game.GameScreen;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tiles");
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new GameScreen(new DesktopAdHelper()), config);
    }
}
