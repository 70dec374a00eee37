/*
 * Creates the screen Sprite for each tag once and caches it, so later calls for that tag return
 * the same scene object along with its state.
 */
package app.ui;

import android.util.SparseArray;

import com.game.core.GameBean;

import app.audio.FadeScene;
import app.audio.IntroScene;
import app.audio.TalkieScene;
import app.sprite.Sprite;

public class ScreenFactory {
    public GameBean game;
    public SparseArray<Sprite> screens;
    public ScreenFactory(GameBean game)
    {
        this.game = game;
        this.screens = new SparseArray<>();
    }

    public Sprite getScreen(int tag)
    {
        Sprite screen = screens.get(tag);
        if(screen == null)
        {
            switch (tag) {
                case 1:
                    screen = new FadeScene(game);
                    break;
                case 2:
                // Tag 2 and any unknown tag both build an IntroScene, but each tag is cached
                // separately, so tag 0 and tag 2 get different instances.
                default:
                    screen = new IntroScene(game);
                    break;
                case 3:
                    screen = new TalkieScene(game);
                    break;
            }
            screens.put(tag, screen);
        }
        return screen;
    }
}
