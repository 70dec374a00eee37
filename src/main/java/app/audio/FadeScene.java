/*
 * Shows image 2 as a transition: it fades in, holds for five steps, fades out, then sets
 * game.previousState to 2. release() moves a step counter kept in slot through the sequence.
 * tick() moves the alpha, held in the counter sprite's ticks field, by timeSpan/8 per call.
 */
package app.audio;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.sprite.Sprite;
import app.sprite.ui.CounterSprite;

/**
 * 淡入、停留、淡出后切换到下一个界面的过渡界面。
 */
public class FadeScene extends Sprite {
    public CounterSprite sprite;
    public int ticks;

    public FadeScene(GameBean bean) {
        super(bean);
    }

    @Override
    public void draw(Canvas canvas) {
        CounterSprite buffer = this.sprite;
        if (buffer.state == 1 || buffer.state == 2
                || buffer.state == 3) {
            buffer.drawImageAlpha(canvas, 2, buffer.x,
                    buffer.y, buffer.ticks);
        }
    }

    @Override
    public void release() {
        if (slot == 0) {
            this.sprite.setState(2);
            slot = 1;
        } else if (slot == 1) {
            CounterSprite buffer = this.sprite;
            if (buffer.state == 1) {
                buffer.setState(1);
                slot = 2;
            }
        } else if (slot == 2) {
            // Counts release() calls, so the hold lasts five calls however long each one takes.
            this.ticks++;
            if (ticks == 5) {
                this.sprite.setState(3);
                slot = 3;
            }
        } else if (slot == 3) {
            CounterSprite buffer = this.sprite;
            if (buffer.state == 4) {
                game.previousState = 2;
            }
        }
    }

    @Override
    public void tick(long timeSpan) {
        CounterSprite buffer = this.sprite;

        if (buffer.state == 2) {
            //处于state==2的状态时，元素逐步变成不透明的。
            buffer.ticks = buffer.ticks + (int) (timeSpan / 8L);
            if (buffer.ticks <= 255) {
                return;
            }
            buffer.ticks = 255;
            buffer.state = 1;
            return;
        }
        //当state==3时，元素逐步变成透明的。
        if (buffer.state == 3) {
            buffer.ticks = buffer.ticks - (int) (timeSpan / 8L);
            if (buffer.ticks < 0) {
                buffer.ticks = 0;
                buffer.state = 4;
            }
        }
    }

    @Override
    public void update() {

        // Must run before draw, tick or release, because all three read sprite.
        this.sprite = new CounterSprite(game);
        this.ticks = 0;
    }
}
