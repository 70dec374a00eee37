/*
 * Builds and drives the start screen: a play button, a replay button, two link buttons, a version
 * label and a strip of tiles that scrolls back and forth inside a clip window. update() creates
 * every sprite, tick() advances the overlay fade and the strip's scroll, and draw() paints
 * everything in a fixed order with the overlay last. onTouch() and release() together turn a tap
 * into a scene change. A play or replay tap only starts the overlay and marks the button;
 * release() waits for the overlay to reach state 2 before it writes the next state into
 * game.previousState.
 */
package app.audio;

import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import app.resources.Dimens;
import app.resources.ResourceConfig;
import app.sprite.Sprite;
import app.sprite.ui.ArrowSprite;
import app.sprite.ui.BlinkSprite;
import app.sprite.ui.BubbleSprite;
import app.sprite.ui.FadeRectSprite;
import app.sprite.ui.LabelSprite;
import app.sprite.ui.MarkSprite;
import app.util.StringUtil;

/**
 * 主界面：显示版本号，以及几个按钮
 */
public class IntroScene extends Sprite {

    public LabelSprite versionText;
    public ArrowSprite background, frame;
    public BlinkSprite playButton,replayButton;
    public BubbleSprite youtubeButton,facebookButton;
    public MarkSprite progressBar;
    public FadeRectSprite statusIcon;

    public IntroScene(GameBean bean) {
        super(bean);
    }

    /**********************************/
    /*****               draw
    /**********************************/

    @Override
    public void draw(Canvas canvas) {
        background.drawState(canvas);
        playButton.drawBlink(canvas);

        // Image 17 is drawn under the tiles. The tiles are then clipped to stripClip, which is
        // offset from the progress bar's position.
        progressBar.drawImage(canvas, 17, progressBar.x, progressBar.y);
        // set the clip rect
        int x = progressBar.x + ResourceConfig.stripClip[0];
        int y = progressBar.y + ResourceConfig.stripClip[1];
        int w = ResourceConfig.stripClip[2];
        int h = ResourceConfig.stripClip[3];
        // Layout values are in design units and are scaled to pixels here. With scaleX 1.5, a clip
        // at x 100 starts at pixel 150.
        float cx = x * Dimens.scaleX;
        float cy = y * Dimens.scaleY;
        float cw = w * Dimens.scaleX;
        float ch = h * Dimens.scaleY;
        // save() and restore() bracket the clip, so the buttons drawn afterwards are not cut to
        // the strip window.
        canvas.save();
        canvas.clipRect(cx, cy, cx + cw, cy + ch);
        // draw the tile
        for (int i = 0; i < ResourceConfig.tileImages.length; i++) {
            int imageOrder = ResourceConfig.tileImages[i];
            // Tiles sit tileLayout[2] apart and shift left by extraX. With width 40, tile 3 and
            // extraX 25, the tile lands 95 units past tileLayout[0].
            int dx = progressBar.x + ResourceConfig.tileLayout[0] + i * ResourceConfig.tileLayout[2] - progressBar.extraX;
            int dy = progressBar.y + ResourceConfig.tileLayout[1];
            progressBar.drawImage(canvas, imageOrder, dx, dy);
        }
        // restore the clip rect
        canvas.restore();

        replayButton.drawBlink(canvas);
        youtubeButton.drawBubble(canvas);

        facebookButton.drawBubble(canvas);
        frame.drawState(canvas);
        versionText.drawLabel(canvas);

        // Drawn last so the overlay covers every other sprite while it fades.
        statusIcon.drawOverlay(canvas);
    }

    @Override
    public void update() {
        playButton = new BlinkSprite(game);
        playButton.setPosition(ResourceConfig.playPosition);
        playButton.setBounds(ResourceConfig.playBounds);
        playButton.setState(3);

        progressBar = new MarkSprite(game);
        progressBar.setPosition(ResourceConfig.stripPosition);
        progressBar.setBounds(ResourceConfig.stripBounds);
        progressBar.setState(1);
        // extraY is the furthest scroll. With 4 tiles 40 apart it is 120, which brings the last
        // tile to where the first one starts.
        progressBar.extraY = (ResourceConfig.tileImages.length - 1)
                * ResourceConfig.tileLayout[2];

        replayButton = new BlinkSprite(game);
        replayButton.setPosition(ResourceConfig.replayPosition);
        replayButton.setBounds(ResourceConfig.replayBounds);
        replayButton.setState(1);

        facebookButton = new BubbleSprite(game);
        facebookButton.setPosition(ResourceConfig.facebookPosition);
        facebookButton.setBounds(ResourceConfig.facebookBounds);
        facebookButton.setState(1);

        youtubeButton = new BubbleSprite(game);
        youtubeButton.setPosition(ResourceConfig.youtubePosition);
        youtubeButton.setBounds(ResourceConfig.youtubeBounds);
        youtubeButton.setState(2);

        background = new ArrowSprite(game);
        background.setState(0);

        versionText = new LabelSprite(game);
        StringBuilder builder = StringUtil.newBuilderWith("v");
        String versionName;
        try {
            // The label reads "v" plus the package's version name, or "vnull" when the lookup
            // fails.
            versionName = game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "null";
        }
        versionText.text = builder.append(versionName).toString();
        versionText.setPosition(ResourceConfig.versionPosition);
        versionText.setState(1);


        frame = new ArrowSprite(game);
        frame.setPosition(ResourceConfig.framePosition);
        frame.setState(1);

        statusIcon = new FadeRectSprite(game);
        statusIcon.setState(3);
    }

    @Override
    public void onEnter() {
        // Resets game.previousState on entry; within this class, only release() writes a different
        // value into it afterwards.
        game.previousState = -2;
    }

    @Override
    public void onTouch(float x, float y, MotionEvent event) {
        int posX = (int) x;
        int posY = (int) y;

        // Only a touch-down in slot 1 with the overlay in state 0 is handled, so taps during a
        // fade are ignored.
        if (slot != 1 || event.getAction() != MotionEvent.ACTION_DOWN
                || statusIcon.state != 0) {
            return;
        }
        // The checks run in this order, so where bounds overlap the earlier button wins. Play and
        // replay only start the overlay and use visible as a pending flag, while the other three
        // send handler messages 1, 2 and 3 at once.
        if (playButton.contains(posX, posY)) {
            statusIcon.setState(1);
            playButton.setVisible(true);
        } else if (replayButton.contains(posX, posY)) {
            statusIcon.setState(1);
            replayButton.setVisible(true);
        } else if (progressBar.contains(posX, posY)) {
            game.handler.sendEmptyMessage(1);
        } else if (facebookButton.contains(posX, posY)) {
            game.handler.sendEmptyMessage(2);
        } else if (youtubeButton.contains(posX, posY)) {
            game.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void release() {
        // Slot 0 runs once. It sends message 5 and, if the talkie service is already in state 5,
        // asks for state 3 straight away.
        if (slot == 0) {
            game.handler.sendEmptyMessage(5);
            TalkieService service = game.talkieService;
            if (service != null && service.serviceState == 5) {
                game.previousState = 3;
            }
            slot = 1;
        } else if (slot == 1 && statusIcon.state == 2) {
            if (playButton.visible) {
                game.previousState = 3;
                playButton.setVisible(false);
            } else if (replayButton.visible) {
                game.previousState = 1;
                replayButton.setVisible(false);
            }
            statusIcon.setState(3);
        }
    }

    @Override
    public void tick(long timeSpan) {
        statusIcon.fade(timeSpan);

        MarkSprite progress = progressBar;
        int[] metrics = ResourceConfig.tileLayout;
        // Scroll cycle: state 1 waits tileLayout[3] ticks, state 2 scrolls one unit per tick up to
        // extraY, state 3 waits again, and state 4 scrolls back to 0 and returns to state 1. The
        // speed is per tick, not per timeSpan.
        if (progress.state == 1) {
            // With tileLayout[3] at 60, the wait lasts 61 calls: 60 increments, then one call that
            // switches state. The first wait counts from whatever stateTime holds, because it is
            // only zeroed when states 2 and 4 end.
            if (progress.stateTime < metrics[3]) {
                progress.stateTime++;
            } else {
                progress.state = 2;
            }
        } else if (progress.state == 2) {
            // With extraY at 120 this takes 121 calls, because extraX must pass 120 before it is
            // clamped back to it.
            progress.extraX++;
            if (progress.extraX > progress.extraY) {
                progress.extraX = progress.extraY;
                progress.stateTime = 0;
                progress.state = 3;
            }
        } else if (progress.state == 3) {
            if (progress.stateTime < metrics[3]) {
                progress.stateTime++;
            } else {
                progress.state = 4;
            }
        } else if (progress.state == 4) {
            progress.extraX--;
            if (progress.extraX < 0) {
                progress.extraX = 0;
                progress.stateTime = 0;
                progress.state = 1;
            }
        }
    }
}
