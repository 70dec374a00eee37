/*
 * A foreground service that puts a floating icon over other apps, opens a device-list dialog and,
 * when the peer list changes, shows a bubble that glides toward the screen centre; on stop it
 * releases audio, network and windows. Work reaches it as Handler messages 1 to 5, run by
 * handleMessage on the looper of the thread that called onStartCommand. onStartCommand must run
 * first, because it creates the handler, layoutState, windowManager, views, audio hub and UDP
 * channel that the other methods read. Message 2 fills layoutState.mainParams, which
 * isIconOverlapping and message 5 read later.
 */
package com.game.window;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.core.GameBean;
import com.game.wifitalkie2.MainActivity;
import com.game.wifitalkie2.R;

import app.audio.TalkieHub;
import app.network.PeerInfo;
import app.network.UdpChannel;
import app.sprite.BoxPaint;
import app.ui2.AnimatedPanel;
import app.ui2.BubblePainter;
import app.ui2.CloseListener;
import app.ui2.ConfigChangeReceiver;
import app.ui2.CycleListener;
import app.ui2.DeviceAdapter;
import app.ui2.FloatingButton;
import app.ui2.ModeToggleListener;
import app.ui2.ScrollFocusListener;
import app.ui2.ScrollToEndTask;
import app.ui2.StatusOverlay;
import app.ui2.VolumeUpListener;
import app.ui2.WindowParams;

public class TalkieService extends Service implements Handler.Callback {
    public WindowManager windowManager;
    public GameBean gameBean;
    /**
     * This code sets it to 1 once a start has built everything and to 6 on a stop.
     */
    public int serviceState;
    /**
     * Shared layout state: screen size, icon size and the window params reused across messages.
     */
    public WindowParams layoutState;
    public FloatingButton iconView;
    public StatusOverlay panelView;
    /**
     * Created in onStartCommand on Looper.myLooper(), so messages run on the thread that started
     * the service.
     */
    public Handler handler;
    public TalkieHub audioController;
    public UdpChannel talkController;
    /**
     * Stays null until message 4 builds the dialog; message 5 skips the list merge while it is
     * null.
     */
    public DeviceAdapter adapter;
    /**
     * A non-null value marks a completed start; the next start reads it to decide whether to tear
     * down first.
     */
    public BroadcastReceiver receiver;
    public AlertDialog dialog;
    /**
     * The adapter's listener: CheckListener reads the adapter's devices through it.
     */
    public static class DeviceSource implements DeviceAdapter.SelectionListener {
        public SparseArray<PeerInfo> devices;

        public DeviceSource(SparseArray<PeerInfo> devices) {
            this.devices = devices;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: clients that try to bind get no interface.
        return null;
    }
    public void updateScreenSize(){
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display, system bars included, so the centring maths
        // uses the whole screen.
        display.getRealMetrics(displayMetrics);
        layoutState.screenWidth = displayMetrics.widthPixels;
        layoutState.screenHeight = displayMetrics.heightPixels;
    }
    /**
     * An axis-aligned rectangle test, run only while the panel's sub-state is 2. The strict
     * comparisons mean touching edges do not count: an icon spanning x 900 to 1080 and a panel
     * starting at x 1080 give 1080 < 1080, which is false. Sizes come from the layout params, not
     * from measured views.
     */
    public boolean isIconOverlapping(){
        switch(panelView.getSubState()){
        case 2:
            break;
        default:
            return false;
        }
        int[] icon = new int[2];
        int[] panel = new int[2];
        iconView.getLocationOnScreen(icon);
        panelView.getLocationOnScreen(panel);
		int iconLeft = icon[0];
		int iconTop = icon[1];
        int iconRight = icon[0] + layoutState.mainParams.width;
        int iconBottom = icon[1] + layoutState.mainParams.height;
		int panelLeft = panel[0];
		int panelTop = panel[1];
        int panelRight = panel[0] + layoutState.panelParams.width;
        int panelBottom = panel[1] + layoutState.panelParams.height;
        if (iconLeft < panelRight && panelLeft < iconRight
                && iconTop < panelBottom && panelTop < iconBottom) {
            return true;
        }
        return false;
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every code, including codes no case handles.
        switch (msg.what) {
		case 1:
			// stopSelf leads the system to call onDestroy, which also sets the state to 6.
			stopSelf();
			serviceState = 6;
			break;
        case 2:
			// The intrinsic size of drawable 14 becomes the icon window size: its width becomes
			// barWidth and its height becomes layoutEnd.
			Drawable image = gameBean.imageCache.getDrawable(14);
			int ix = image.getIntrinsicWidth();
			int iy = image.getIntrinsicHeight();
			layoutState.barWidth = ix;
			layoutState.layoutEnd = iy;
            // Must run before start_y is computed, because it refreshes screenHeight. Example:
            // height 2400 and icon height 200 give start_y 1100.
            updateScreenSize();
            // icon is vertically centred on the right edge
            int start_y = (layoutState.screenHeight 
							- layoutState.layoutEnd) / 2;
			layoutState.layoutStart = start_y;
           // With RIGHT | TOP gravity, x counts from the right edge, so x 0 pins the icon to that
           // edge. Not-focusable and not-touch-modal let keys and touches outside the icon reach
           // the app below.
           layoutState.mainParams  = layoutState.createParams(0,layoutState.layoutStart, Gravity.RIGHT | Gravity.TOP,layoutState.barWidth,layoutState.layoutEnd,  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            windowManager.addView(iconView, layoutState.mainParams);
            break;
		case 3:
			// Reapplies panelParams after they have been changed; the panel must already be
			// attached, or updateViewLayout throws IllegalArgumentException.
			windowManager.updateViewLayout(panelView, layoutState.panelParams);
			break;
		case 4:
			talkController.sender.handler.sendEmptyMessage(1);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(R.layout.player_dialog, null);
            RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
			SparseArray<PeerInfo> peers = talkController.peers;
            adapter = new DeviceAdapter(peers);
			// The listener is given adapter.devices, the array that message 5 later merges into.
			adapter.listener = new DeviceSource(adapter.devices);
            LinearLayoutManager mLinearLayout = new LinearLayoutManager(this);
            mLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinearLayout);
            recyclerView.setAdapter(adapter);
			
			HorizontalScrollView scrollView = dialogView.findViewById(R.id.scrollView1);
			ScrollToEndTask task = new ScrollToEndTask(this, scrollView);
			// Posting defers the scroll until after layout, when the scroll extent is known.
			scrollView.post(task);
			View scrollEndView = dialogView.findViewById(R.id.scroll_end);
            scrollEndView.setOnFocusChangeListener(new ScrollFocusListener(this,scrollView));
            ImageButton voice_button = dialogView.findViewById(R.id.voice_button);
            // Sets each icon from the current mode before its click listener can change it.
            updateVoiceButton(voice_button);
            voice_button.setOnClickListener(new ModeToggleListener(this, voice_button));
            ImageButton ear_button = dialogView.findViewById(R.id.ear_button);
            updateEarButton(ear_button);
            ear_button.setOnClickListener(new CycleListener(this, ear_button));
            ImageButton volume_button = dialogView.findViewById(R.id.volume_button);
            volume_button.setOnClickListener(new VolumeUpListener(this));
            ImageButton home_button = dialogView.findViewById(R.id.home_button);
            home_button.setOnClickListener(new CloseListener(this));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            dialog = builder.create();
			// A service has no activity window token, so the dialog needs an overlay window type;
			// from Android O that must be TYPE_APPLICATION_OVERLAY.
			int dialogType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
			// The window type has to be set before show, which attaches the window.
			dialog.getWindow().setType(dialogType);dialog.show();
			break;
		case 5:
			SparseArray<PeerInfo> others = talkController.peers;
			DeviceAdapter controller = adapter;
			if (controller!=null) {
				// Peers are walked in key order. A new uid is put and announced as an insertion at
				// index i; a known uid whose name or colour changed is replaced and announced as a
				// change. For example, with peer keys {3, 7} and adapter keys {3}: key 3 is
				// unchanged, and key 7 is inserted at position 1. Uids absent from peers are not
				// removed here.
				for(int i=0; i<others.size(); i++){
					int uid = others.keyAt(i);
					PeerInfo peer = others.valueAt(i);
					PeerInfo previous = controller.devices.get(uid);
					if (previous == null) {
						controller.devices.put(uid, peer);
						controller.notifyItemRangeInserted(i, 1);
					} else if (!previous.name.equals(peer.name) || previous.color!=peer.color) {
						controller.devices.put(uid, peer);
						controller.notifyItemRangeChanged(i, 1);
					}
				}
			}
			// SparseArray keeps keys in ascending order, so this picks the peer with the highest
			// uid. Message 5 expects at least one peer, since an empty array gives index -1.
			PeerInfo peer = others.valueAt(others.size()-1);
			String name = peer.name;
			int color = peer.color;
			// The bubble is shown only while the floating icon is on screen.
			if (iconView != null && iconView.isShown()) {
				updateScreenSize();
				WindowManager.LayoutParams iconParams = layoutState.mainParams;
				// Starts the bubble at the icon's position, gravity and size, without the
				// hardware-acceleration flag.
				layoutState.tempParams =  layoutState.createParams(iconParams.x,iconParams.y,iconParams.gravity,layoutState.barWidth,layoutState.layoutEnd,  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				
				WindowManager.LayoutParams expandedParams = layoutState.tempParams;
				AnimatedPanel overlayView = new AnimatedPanel(this, gameBean,this);
				int width = expandedParams.width;
				int height = expandedParams.height;
				BoxPaint box = new BoxPaint(color);
				BubblePainter painter = new BubblePainter(overlayView.gameBean);
				overlayView.painter = painter;
				// the bubble shows only the first character of the name
				painter.text = name.length() > 0 ? name.substring(0, 1) : name;
				painter.width = width;
				painter.height = height;
				painter.box = box;
				painter.textPaint = new Paint();
				painter.textPaint.setARGB(255, 0, 0, 0);
				// The text size equals the window width in pixels, so a 120-pixel bubble draws its
				// letter at size 120.
				float textSize = width;
				painter.textPaint.setTextSize(textSize);
				painter.textPaint.setAntiAlias(true);
				painter.textPaint.setTextAlign(Paint.Align.CENTER);
				// A white 5-pixel outline drawn around the black text.
				painter.strokePaint = new Paint();
				painter.strokePaint.setARGB(255, 255, 255, 255);
				painter.strokePaint.setTextSize(textSize);
				painter.strokePaint.setAntiAlias(true);
				painter.strokePaint.setTextAlign(Paint.Align.CENTER);
				painter.strokePaint.setStyle(Paint.Style.STROKE);
				painter.strokePaint.setStrokeWidth(5.0F);
				// Worked example: text size 120 with a descent of 25 gives a baseline of (120 -
				// 25) / 2 = 47.5.
				painter.baseline = (textSize - painter.textPaint.getFontMetrics().descent) / 2.0F;
                overlayView.painter.setState(4);
				int totalWidth = layoutState.screenWidth;
                int totalHeight = layoutState.screenHeight;
                // the panel moves to the screen centre in 20 steps
                int targetX = (totalWidth - expandedParams.width) / 2;
				int targetY = (totalHeight - expandedParams.height) / 2;
				int deltaX = expandedParams.x;
				int deltaY = expandedParams.y;
	            // Integer division drops the remainder. For example, screen width 1080 and width
	            // 120 give targetX 480, and starting from x 0 gives stepX 24. The centre is the
	            // same whether x counts from the left or the right edge. With height 2400 and icon
	            // height 200, y is already 1100, so stepY is 0.
	            overlayView.stepX = (targetX - deltaX) / 20;
	            overlayView.stepY = (targetY - deltaY) / 20;
	            overlayView.targetX = targetX;
	            overlayView.targetY = targetY;
				// The frame counter is reset before adding, and tempParams carries the start
				// position.
				overlayView.frameCount = 0;windowManager.addView(overlayView, layoutState.tempParams);
			}
	break;
	}
	return true;
}
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.game.wifitalkie2", "channelName", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(0xffff0000);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not make a second channel, so repeat
            // starts are harmless.
            manager.createNotificationChannel(channel);
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplication(), 0, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(this);     
	        builder.setAutoCancel(true)
	        .setSmallIcon(R.drawable.small_icon)
	        .setTicker(getText(R.string.app_name))
	        .setContentTitle(getText(R.string.notification_title))
	        .setContentText(getText(R.string.notification_text))
	        .setWhen(System.currentTimeMillis())
	        .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.game.wifitalkie2");
        }
        // Promotes the service to the foreground with notification id 1 on every start, before any
        // other set-up.
        startForeground(1, builder.build());
        // A second start replaces the running set-up: its receiver, windows, audio and sockets are
        // released first, as at a stop.
        if (receiver != null) {
            onDestroy();
        }
        handler = new Handler(Looper.myLooper(),this);
        // The application object must be a GameBean. It is given this service so that other
        // components can reach it.
        gameBean = (GameBean) getApplicationContext();
        gameBean.talkieService=this;
        layoutState = new WindowParams();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        iconView = new FloatingButton(this, gameBean,this);
        panelView = new StatusOverlay(this, gameBean,this);
        audioController = new TalkieHub(this);
        talkController = new UdpChannel(gameBean,this);
        serviceState = 1;
        // Listens for configuration changes such as rotation, when the screen size can change.
        receiver = new ConfigChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(receiver, filter);
        // The base implementation returns a sticky start mode, so the system may restart the
        // service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * removeView throws IllegalArgumentException for a view that is not attached; catching it lets
     * callers remove the panel whether or not it is showing.
     */
    public void removePanelView() {
        try {
            windowManager.removeView(panelView);
        } catch (IllegalArgumentException e) {
            Log.v("TEST", "removeRemoveView e:" + e.toString());
        }
    }
    @Override
    public void onDestroy() {
        // Relies on onStartCommand having set receiver and handler.
        unregisterReceiver(receiver);
        // A message 5 still queued would read the peers cleared below.
        handler.removeCallbacksAndMessages(null);
        try {
            // The icon is attached only after message 2, so removal may fail and is caught.
            windowManager.removeView(iconView);
        } catch (IllegalArgumentException e) {
            Log.v("TEST", "removeIconView e:" + e.toString());
        }
        removePanelView();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (audioController!=null) {
            // The recorder is handled only while sending is enabled. stop is skipped for an
            // uninitialised recorder, where it would throw, but release runs either way.
            if (audioController.sender!=null && audioController.sender.enableSend == true) {
                audioController.sender.enableSend = false;
                if (audioController.sender.recorder!=null) {
                    if (audioController.sender.recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                        audioController.sender.recorder.stop();
                    }
                    audioController.sender.recorder.release();
                }
            }
            if (audioController.receiver!=null) {
                audioController.receiver.running = false;
                // Each playback track is stopped and released, then the map is emptied.
                for (int i = 0; i < audioController.receiver.audioTracks.size(); ++i) {
                    AudioTrack audioTrack = audioController.receiver.audioTracks.valueAt(i);
                    audioTrack.stop();
                    audioTrack.release();
                }
                audioController.receiver.audioTracks.clear();
            }
            if (audioController.socket!= null){
                audioController.socket.close();
            }
        }
        if (talkController!=null) {
            talkController.running = false;
            if (talkController.socket != null ) {
                talkController.socket.close();
            }
            if (talkController.sender!=null) {
                // Ends the message loop of the sender's thread.
                talkController.sender.handler.getLooper().quit();
            }
            // Clears players and peers so that a later start begins with empty lists.
            talkController.players.clear();
            talkController.peers.clear();
        }
        serviceState = 6;
    }
	/**
	 * Mode 0 shows the talk icon and mode 1 the mic icon; any other value leaves the image
	 * unchanged.
	 */
	public final void updateVoiceButton(ImageButton button){
		switch(audioController.mode){
		case 0:
			button.setImageResource(R.drawable.voice_talk);
			break;
		case 1:
			button.setImageResource(R.drawable.voice_mic);
			break;
		}
		
	}
	/**
	 * Ear values 0 and 1 also send message 10 or 11 to the app handler, while 2 only swaps the
	 * image. Because message 4 calls this when it builds the dialog, opening the dialog sends 10
	 * or 11 too.
	 */
	public final void updateEarButton(ImageButton button){
		switch(audioController.ear){
		case 0:
			button.setImageResource(R.drawable.ear_speaker);
			gameBean.handler.sendEmptyMessage(10);
			break;
		case 1:
			button.setImageResource(R.drawable.ear_on);
			gameBean.handler.sendEmptyMessage(11);
			break;
		case 2:
			button.setImageResource(R.drawable.ear_off);
			break;
		}
		
	}
}
