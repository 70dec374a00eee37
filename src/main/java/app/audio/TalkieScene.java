/*
 * Runs the voice chat set-up screen as a step sequence kept in slot and advanced by release() on
 * each call. Steps 0 to 2 ask for the microphone and wait for the overlay permission. Step 3 opens
 * the audio socket on port 9920 and starts recording along with the send and receive threads, and
 * step 4 opens the control socket on port 9921 and starts its two threads. Success leads to the
 * lobby in step 6 and failure to a message box in step 5, while step 7 fades out and leaves.
 * Touches and keys only set flags or states; release() acts on them.
 */
package app.audio;

import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import app.network.PacketSender;
import app.network.UdpChannel;
import app.resources.Dimens;
import app.resources.ResourceConfig;
import app.sprite.BoxPaint;
import app.sprite.Sprite;
import app.sprite.ui.ArrowSprite;
import app.sprite.ui.BlinkSprite;
import app.sprite.ui.FadeRectSprite;
import app.sprite.ui.LabelSprite;
import app.sprite.ui.SpinSprite;
import app.util.StringUtil;

import java.io.IOException;
import java.net.MulticastSocket;
import java.net.SocketException;

public class TalkieScene extends Sprite {
    public BlinkSprite startButton;
    public BlinkSprite cancelButton;
    public BlinkSprite okButton;
    public ArrowSprite backdrop;
    public FadeRectSprite tipBar;
    public LabelSprite titleBar;
    public LabelSprite subtitle;
    public SpinSprite wave;
    public BoxPaint paint;
    public BlinkSprite optionA;
    public BlinkSprite optionB;
    public BlinkSprite optionC;
    /**
     * Set by key 15. Step 1 waits for it before checking the overlay permission.
     */
    public boolean micAnswered;
    /**
     * Set by any touch-down, or by key 9, while step 5 shows the failure box.
     */
    public boolean pressed;

    public TalkieService talkie;

    public TalkieScene(GameBean bean) {
        super(bean);
    }

    /**********************************/
    /*****               draw
    /**********************************/

    @Override
    public void draw(Canvas canvas) {
        backdrop.drawState(canvas);

        startButton.drawBlink(canvas);
        cancelButton.drawBlink(canvas);
        okButton.drawBlink(canvas);
        titleBar.drawLabel(canvas);

        subtitle.drawLabel(canvas);
        optionA.drawBlink(canvas);
        optionB.drawBlink(canvas);
        optionC.drawBlink(canvas);
        // The spinner draws one circle per point with radius 20, scaled. spinnerStyles needs at
        // least as many entries as there are points.
        if (wave.state == 1) {         //转圈动画
            for (int i = 0; i < wave.points.length; i++) {
                //位置在tick里更新
                float x = wave.x + wave.points[i][0];
                float y = wave.y + wave.points[i][1];
                int style = ResourceConfig.spinnerStyles[i];
                BoxPaint boxpaint = wave.getStyle(style);
                //缩放
                float cx = x * Dimens.scaleX;
                float cy = y * Dimens.scaleY;
                canvas.save();
                canvas.drawCircle(cx, cy, 20 * Dimens.scaleX, boxpaint);
                canvas.restore();
            }
        } else if (wave.state == 2) {
            // State 2 draws the failure box, 300 by 200 design units, with each text at its
            // matching entry in micPermissionPositions.
            int left = wave.x;
            int top = wave.y;
            //原尺寸
            wave.drawRoundRect(canvas, left, top, 300, 200, wave.getStyle(6));
            for (int i = 0; i < ResourceConfig.micPermissionTexts.length; i++) {
                String text = ResourceConfig.micPermissionTexts[i];
                int x = ResourceConfig.micPermissionPositions[i][0];
                int y = ResourceConfig.micPermissionPositions[i][1];
                wave.drawText(canvas, text, x, y, wave.getStyle(7));
            }
        }

        // Drawn last so the fade covers the whole screen.
        tipBar.drawOverlay(canvas);
    }

    /**********************************/
    /*****               event
    /**********************************/

    @Override
    public void onEnter() {
        // Step 7 means the scene is already leaving, so message 9 is only sent on other entries.
        if (slot != 7) {
            game.handler.sendEmptyMessage(9);
        }
    }

    @Override
    public void onTouch(float x, float y, MotionEvent event) {
        int posX = (int) x;
        int posY = (int) y;

        if (slot == 2) {
            if (event.getAction() != MotionEvent.ACTION_DOWN
                    || !startButton.contains(posX, posY)) {
                return;
            }

            // visible works as a pending-tap flag that release() turns into message 12 and then
            // clears.
            if (!startButton.visible) {
                startButton.setVisible(true);
            }
        } else if (slot == 5) {
            // In step 5 a touch-down anywhere dismisses the box, not only one on a button.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressed = true;
            }

        } else if (slot == 6) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return;
            }
            // Cancel and OK ignore further taps while their flag is set, so one tap gives one
            // action.
            if (cancelButton.contains(posX, posY)
                    && !cancelButton.visible) {
                cancelButton.setVisible(true);

            } else if (okButton.contains(posX, posY)
                    && !okButton.visible) {
                // OK sends message 5 and starts the fade right away; release() sets previousState
                // to -2 once the fade reaches state 2.
                game.handler.sendEmptyMessage(5);
                tipBar.setState(1);

                okButton.setVisible(true);

            } else if (optionA.contains(posX, posY)) {
                optionA.setVisible(true);
            } else if (optionB.contains(posX, posY)) {
                optionB.setVisible(true);
            } else if (optionC.contains(posX, posY)) {
                optionC.setVisible(true);
            }

        }

    }

    @Override
    public void onKey(int key) {
        // Key 9 counts as the dismiss tap in step 5. In any other step it starts the fade and the
        // exit step.
        if (key == 9) {
            if (slot == 5) {
                pressed = true;
            } else {
                tipBar.setState(1);
                slot = 7;
            }
        } else if (key == 7) { //color
            // showLobby() shares paint with optionB, so recolouring it changes that button too.
            paint.setColor(game.playerColor);
        } else if (key == 6) { //name
            subtitle.text = game.playerName;

        } else if (key == 15) {
            micAnswered = true;
        }
    }

    @Override
    public void release() {
        if (slot == 0) {
            // Message 15 is sent once, and step 1 then waits for key 15 to set micAnswered.
            game.handler.sendEmptyMessage(15);
            slot = 1;

        } else if (slot == 1) {
            if (!micAnswered) {
                return;
            }
            // Without the overlay permission, the start button is shown and step 2 polls for the
            // permission on each call.
            if (!game.canDrawOverlay()) {
                startButton.setState(5);
                titleBar.setState(3);
                slot = 2;
                return;
            }
            startSession();

        } else if (slot == 2) {
            // A pending start tap sends message 12 once and clears the flag.
            if (startButton.visible) {
                game.handler.sendEmptyMessage(12);
                startButton.setVisible(false);
            }
            if (!game.canDrawOverlay()) {
                return;
            }
            startSession();

        } else if (slot == 3) {
            // A missing service, or a serviceState other than 1, leaves step 3 to try again on the
            // next call.
            talkie = game.talkieService;
            if (talkie == null) {
                return;
            }
            if (talkie.serviceState == 1) {
                TalkieHub audioController = talkie.audioController;
                boolean recording = false;
                try {
                    // The sender sends its audio through this socket, which it reaches through the
                    // hub.
                    audioController.socket = new MulticastSocket(9920);
                    audioController.socket.setReuseAddress(true);
                    audioController.socket.setBroadcast(true);
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Without its socket no voice goes or comes: the set-up fails as with no recorder.
                if (audioController.socket == null) {
                    audioController.service.serviceState = 4;
                    slot = 4;
                    return;
                }
                // serviceState goes to 2 while starting, then to 3 once both threads run or to 4
                // on any failure; step 4 reads it.
                audioController.service.serviceState = 2;
                AudioSenderThread sender = audioController.sender;
                sender.enableSend = true;
                try {
                    // initRecorder() must run before startRecording(), and both must run before
                    // the thread starts, so run() sees an initialized recorder on its first pass.
                    sender.initRecorder();
                    sender.recorder.startRecording();
                } catch (Exception exception) {
                    Log.v("TEST", StringUtil.newBuilderWith("startRecording:")
                            .append(exception.toString()).toString());
                    recording = false;
                    audioController.service.serviceState = 4;
                    slot = 4;
                    return ;
                }
                // The sender starts before the receiver, and a recorder failure returns above
                // before either thread exists.
                sender.thread = new Thread(sender);
                sender.thread.start();
                recording = true;
                if (recording) {
                    AudioReceiver receiver = audioController.receiver;
                    receiver.running = true;
                    receiver.thread = new Thread(receiver);
                    receiver.thread.start();
                    audioController.service.serviceState = 3;
                } else {
                    audioController.service.serviceState = 4;
                }

                slot = 4;
            }
        } else if (slot == 4) {
            // Only state 3 (audio running) or state 4 (set-up failed) moves on. Any other state
            // leaves slot 4 waiting.
            int serviceState = talkie.serviceState;
            if (serviceState == 3) {
                // Message 2 goes to the service's handler before the control channel is opened.
                talkie.handler
                        .sendEmptyMessage(2);
                UdpChannel channel = talkie.talkController;

                try {
                    channel.socket = new MulticastSocket(9921);
                    channel.socket.setReuseAddress(true);
                    channel.socket.setBroadcast(true);
                    // initBroadcast() is called only after the socket exists and its options are
                    // set.
                    channel.initBroadcast();
                } catch (SocketException e) {
                    Log.v("TEST",StringUtil.newBuilderWith("initUdpSocket SocketException:")
                            .append(e.toString()).toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.v("TEST",StringUtil.newBuilderWith("initUdpSocket IOException:")
                            .append(e.toString()).toString());
                    e.printStackTrace();
                }
                // Without its socket no phone can be found: state 4 shows the failure box next.
                if (channel.socket == null) {
                    talkie.serviceState = 4;
                    return;
                }
                // running is set before the channel thread starts. One thread runs the channel
                // itself and the other runs the PacketSender built on it.
                channel.running = true;
                Thread t = new Thread(channel);
                channel.receiveThread = t;
                t.start();

                channel.sender = new PacketSender(channel.bean,channel);
                t = new Thread(channel.sender);
                channel.workerThread = t;
                t.start();
                // State 5 marks the session as ready; startSession() and IntroScene skip the
                // set-up when they find it.
                talkie.serviceState = 5;

                showLobby();


            } else if (serviceState == 4) {
                // State 4 from either step swaps the spinner for the failure box.
                wave.setState(2);
                slot = 5;
            }
        } else if (slot == 5) {
            if (pressed) {
                tipBar.setState(1);
                slot = 7;
            }
        } else if (slot == 6) {

            if (cancelButton.visible) {
                // Cancel sends message 1 to the service handler and starts the exit fade.
                game.talkieService.handler.sendEmptyMessage(1);
                cancelButton.setVisible(false);
                tipBar.setState(1);
                slot = 7;
            } else if(talkie.serviceState != 6){


                if (optionA.visible) {
                    game.handler.sendEmptyMessage(6);
                    optionA.setVisible(false);
                } else if(optionB.visible){
                    game.handler.sendEmptyMessage(7);
                    optionB.setVisible(false);

                }else if(optionC.visible){
                    game.handler.sendEmptyMessage(8);
                    optionC.setVisible(false);

                }
            }else {
                tipBar.setState(1);
                slot = 7;
            }

            // Checked on every step-6 call, after the branches above.
            if (tipBar.state == 2 && okButton.visible) {
                game.previousState = -2;
                okButton.setVisible(false);
            }

        } else if (slot == 7 && tipBar.state == 2) {
            // talkie may still be null if the set-up never reached step 3 or startSession(), hence
            // the checks.
            if (talkie != null) {
                Handler h = talkie.handler;
                if (h != null) {
                    h.sendEmptyMessage(1);
                }
            }
            game.previousState = 2;
        }
    }

    @Override
    public void tick(long timeSpan) {
        tipBar.fade(timeSpan);

        if (wave.state == 1) {
            // The angle advances 0.04 rad per tick whatever timeSpan is, so a full turn takes
            // about 157 ticks. Points sit spinnerOrbit[2] from the centre, spaced by wave.angle.
            wave.radius += 0.04F;
            for (int i = 0; i < wave.points.length; i++) {
                // Example: with an orbit radius of 60, radius 0 and angle π/2, point 1 sits at
                // spinnerOrbit[0] + 0 and spinnerOrbit[1] + 60. The casts truncate toward zero.
                wave.points[i][0] = ResourceConfig.spinnerOrbit[0]
                        + (int) (ResourceConfig.spinnerOrbit[2] *
                        Math.cos(wave.radius + wave.angle * i));
                wave.points[i][1] = ResourceConfig.spinnerOrbit[1]
                        + (int) (ResourceConfig.spinnerOrbit[2] *
                        Math.sin(wave.radius + wave.angle * i));
            }
        }

    }

    public final void startSession() {
        talkie = game.talkieService;
        // A service already in state 5 goes straight to the lobby. Otherwise the spinner shows,
        // message 13 is sent and step 3 waits for the service.
        if (talkie != null && talkie.serviceState == 5) {
            showLobby();
        } else {
            titleBar.setState(4);
            startButton.setState(0);
            wave.setState(1);
            game.handler.sendEmptyMessage(13);
            slot = 3;
        }
    }

    /**
     * 显示主界面
     */
    public final void showLobby() {
        wave.setState(0);
        titleBar.setState(5);
        startButton.setState(0);
        cancelButton.setState(6);
        okButton.setState(7);
        subtitle.text = game.playerName;
        subtitle.setState(2);
        // A new paint in the current player colour, shared with optionB so that key 7 can recolour
        // it later.
        paint = new BoxPaint(game.playerColor);
        optionB.paint = paint;
        optionA.setState(2);
        optionB.setState(8);
        optionC.setState(9);
        // Step 6 is the lobby, where cancel, OK and the three option buttons take taps.
        slot = 6;
    }

    @Override
    public void update() {
        // The scene is cached: a new visit waits for its own answer and its own tap.
        micAnswered = false;
        pressed = false;
        // Every sprite is rebuilt here, so states set during a previous visit do not carry over.
        backdrop = new ArrowSprite(game);
        backdrop.setState(0);

        tipBar = new FadeRectSprite(game);
        tipBar.setState(3);

        startButton = new BlinkSprite(game);
        startButton.setPosition(ResourceConfig.openPosition);
        startButton.setBounds(ResourceConfig.openBounds);

        cancelButton = new BlinkSprite(game);
        cancelButton.setPosition(ResourceConfig.cancelPosition);
        cancelButton.setBounds(ResourceConfig.cancelBounds);

        okButton = new BlinkSprite(game);
        okButton.setPosition(ResourceConfig.okPosition);
        okButton.setBounds(ResourceConfig.okBounds);

        titleBar = new LabelSprite(game);

        wave = new SpinSprite(game);
        wave.setPosition(ResourceConfig.spinnerPosition);

        subtitle = new LabelSprite(game);
        subtitle.setPosition(ResourceConfig.namePosition);

        optionA = new BlinkSprite(game);
        optionA.setPosition(ResourceConfig.nameButtonPosition);
        optionA.setBounds(ResourceConfig.nameButtonBounds);

        optionB = new BlinkSprite(game);
        optionB.setPosition(ResourceConfig.colorButtonPosition);
        optionB.setBounds(ResourceConfig.colorButtonBounds);

        optionC = new BlinkSprite(game);
        optionC.setPosition(ResourceConfig.helpButtonPosition);
        optionC.setBounds(ResourceConfig.helpButtonBounds);

    }
}
