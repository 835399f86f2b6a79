package com.samsung.srk.multiairhockey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The emulated device that the game was made for: a landscape Samsung tablet with NFC, connected
 * to Wi-Fi, with Group Play installed. It plays Android's part: it starts the activities that the
 * game asks for, runs the main looper in step with real time, draws the screen and delivers
 * touches and keys to the window in front. Used by Start and the tests.
 */
public class Device {
    /** A 1280x800 landscape tablet. */
    public static final String QUALIFIERS = "w1280dp-h800dp-xlarge-land-mdpi";

    private static final int FRAME_MS = 10;

    /** This tablet's Wi-Fi Direct address. */
    public static final String P2P_ADDRESS = "02:00:00:00:00:01";
    /** The MIME type of the game's NFC message (its manifest's NDEF_DISCOVERED filter). */
    public static final String NFC_MIME_TYPE = "application/com.samsung.srk.multiairhockey";

    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private final List<Intent> mExternalIntents = new ArrayList<>();
    private Bitmap mScreen;
    private long mLooperTime;
    /** The hand in front of the front camera: centre x, y and size in preview pixels; size 0 is none. */
    private int[] mHand = new int[3];
    private boolean mAway;

    /** Sets up the device; call it before the application is first reached (LazyApplication). */
    public Device() {
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-P600");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The package manager's state is shared: set it up before GameManager.onCreate reads it.
        PackageManager pm = ((Context) ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext()).getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        PackageInfo groupPlay = new PackageInfo();
        groupPlay.packageName = "com.samsung.groupcast";
        groupPlay.versionCode = 2001001;
        groupPlay.versionName = "2.1";
        shadowOf(pm).installPackage(groupPlay);
        // Group Play's screen: the activity its launcher icon opens.
        ComponentName groupPlayMain = new ComponentName(groupPlay.packageName, groupPlay.packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(groupPlayMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(groupPlayMain, launcher);
        setWifi(true);
        setNfc("on");
        setWifiDirect(true);
        Intent thisDevice = new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        WifiP2pDevice me = new WifiP2pDevice();
        me.deviceAddress = P2P_ADDRESS;
        me.deviceName = "SM-P600";
        thisDevice.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, me);
        app().sendStickyBroadcast(thisDevice);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** Holds a hand in front of the front camera, seen as a bright square; size 0 takes it away. */
    public void showHand(int x, int y, int size) {
        mHand = new int[] { x, y, size };
    }

    /** As the front camera does while its preview runs: fills the queued buffer with an NV21 frame of the hand. */
    private void feedCamera() {
        Camera camera = null;
        for (View window : windows()) {
            if (camera == null) {
                camera = findCamera(window);
            }
        }
        if (camera == null || !shadowOf(camera).isPreviewing() || shadowOf(camera).getAddedCallbackBuffers().isEmpty()) {
            return;
        }
        byte[] frame = shadowOf(camera).getAddedCallbackBuffers().get(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        Arrays.fill(frame, 0, size.width * size.height, (byte) 16);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = Math.max(0, mHand[1] - mHand[2] / 2); y < Math.min(size.height, mHand[1] + mHand[2] / 2); y++) {
            for (int x = Math.max(0, mHand[0] - mHand[2] / 2); x < Math.min(size.width, mHand[0] + mHand[2] / 2); x++) {
                frame[y * size.width + x] = (byte) 235;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The camera that a view of the game's gesture surface has open, or null. */
    private static Camera findCamera(View view) {
        if (view instanceof com.samsung.srk.multiairhockey.gesture.GestureSurface) {
            return ReflectionHelpers.getField(view, "camera");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Camera camera = findCamera(((ViewGroup) view).getChildAt(i));
            if (camera != null) {
                return camera;
            }
        }
        return null;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Connects or disconnects Wi-Fi, as ConnectivityManager reports and Android broadcasts it. */
    public void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
    }

    /** Starts the launcher activity, as Android does from the home screen. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Switches NFC "on" or "off" in the settings, or makes a tablet without NFC ("none"). */
    public void setNfc(String state) {
        ShadowNfcAdapter.setNfcHardwareExists(!state.equals("none"));
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app());
        if (nfc != null) {
            shadowOf(nfc).setEnabled(state.equals("on"));
        }
    }

    /** Switches Wi-Fi Direct on or off: its state broadcast (sticky, as Android sends it). */
    public void setWifiDirect(boolean on) {
        app().sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION).putExtra(
                WifiP2pManager.EXTRA_WIFI_STATE,
                on ? WifiP2pManager.WIFI_P2P_STATE_ENABLED : WifiP2pManager.WIFI_P2P_STATE_DISABLED));
    }

    /** Wi-Fi Direct discovery has found a tablet with this address: the peers broadcast. */
    public void p2pPeer(String address) {
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceAddress = address;
        peer.status = WifiP2pDevice.AVAILABLE;
        app().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION).putExtra(
                WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(new ArrayList<>(Arrays.asList(peer)))));
        run(3 * FRAME_MS);
    }

    /** The next Wi-Fi Direct request (a connection) fails: the service is busy. */
    public void p2pFailNext() {
        ((ShadowWifiP2pManager) Shadow.extract(app().getSystemService(Context.WIFI_P2P_SERVICE)))
                .setNextActionFailure(WifiP2pManager.BUSY);
    }

    /**
     * The Wi-Fi Direct group with the peer is formed: the connection broadcast, with this tablet as
     * the group owner or a client. The owner's address is the loopback address.
     */
    public void p2pConnected(boolean groupOwner) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = groupOwner;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        app().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info));
        run(3 * FRAME_MS);
    }

    /**
     * This tablet touches one that beams the game's NFC message with that Wi-Fi Direct address:
     * Android's NFC system starts the game's activity that takes the message.
     */
    public Activity nfcDiscovered(String address) {
        NdefMessage message = new NdefMessage(new NdefRecord[] { new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                NFC_MIME_TYPE.getBytes(), new byte[0], address.getBytes()) });
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.setType(NFC_MIME_TYPE);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
        intent.setComponent(app().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /**
     * This tablet touches another while the game offers an NFC message: Android's NFC system takes
     * the message from the game, beams it and tells the game that it was sent. Returns the message.
     */
    public NdefMessage beam() {
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app());
        NfcEvent event = ReflectionHelpers.callConstructor(NfcEvent.class,
                ReflectionHelpers.ClassParameter.from(NfcAdapter.class, nfc),
                ReflectionHelpers.ClassParameter.from(byte.class, (byte) 1));
        NdefMessage message = shadowOf(nfc).getNdefPushMessageCallback().createNdefMessage(event);
        System.out.println("Beamed: " + new String(message.getRecords()[0].getPayload()));
        shadowOf(nfc).getOnNdefPushCompleteCallback().onNdefPushComplete(event);
        run(3 * FRAME_MS);
        return message;
    }

    /**
     * The Group Play app starts the game in its session, or brings it back: GameActivity with the
     * device's name and the session's network interface.
     */
    public Activity groupPlayStartsGame(String netInterface) {
        Intent intent = new Intent(app(), GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DeviceName", "SM-P600");
        intent.putExtra("netIF", netInterface);
        return start(intent);
    }

    /** Starts an activity of the game with the given intent. */
    public Activity start(Intent intent) {
        ActivityController<? extends Activity> task = runningSingleTask(intent);
        if (task != null) {
            bringBack(task, intent);
            return task.get();
        }
        ActivityController<? extends Activity> current = front();
        ActivityController<? extends Activity> next = build(intent);
        if (current != null && current.get().isResumed()) {
            current.pause();
        }
        next.create();
        // As on Android, an activity that finishes in onCreate is not started.
        if (!next.get().isFinishing()) {
            next.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        if (current != null) {
            current.stop();
        }
        mActivities.add(next);
        dropFinished();
        return next.get();
    }

    /** The running instance of the singleTask activity that the intent names, or null. */
    private ActivityController<? extends Activity> runningSingleTask(Intent intent) {
        try {
            if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityController<? extends Activity> c : mActivities) {
            if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing()) {
                return c;
            }
        }
        return null;
    }

    /**
     * Brings a singleTask activity back as Android does: it gets the intent (onNewIntent) and
     * resumes, and the activities above it close.
     */
    private void bringBack(ActivityController<? extends Activity> task, Intent intent) {
        ActivityController<? extends Activity> current = front();
        if (current.get().isResumed()) {
            current.pause();
        }
        task.newIntent(intent);
        if (current != task) {
            task.restart();
        }
        task.resume();
        for (int i = mActivities.size() - 1; mActivities.get(i) != task; i--) {
            ActivityController<? extends Activity> above = mActivities.remove(i);
            above.get().finish();
            if (above == current) {
                above.stop();
            }
            above.destroy();
        }
    }

    /**
     * The player starts the game from the launcher and closes the tutorial with Back; returns the
     * game's activity once the game has left the tutorial (it plays, or a dialog asks).
     */
    public GameActivity startGame() {
        launch();
        runUntil(20000, () -> openMenus().contains("TutorialFragment"));
        key(KeyEvent.KEYCODE_BACK);
        runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() != PlayerStatus.Status.TUTORIAL);
        return (GameActivity) activity();
    }

    /** The activity that the intent names, not yet created. */
    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity in front, or null. */
    public Activity activity() {
        ActivityController<? extends Activity> front = front();
        return front == null ? null : front.get();
    }

    /** The intents for other apps (settings, Group Play) that the game has started. */
    public List<Intent> externalIntents() {
        return mExternalIntents;
    }

    private ActivityController<? extends Activity> front() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    private void dropFinished() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mActivities.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                mActivities.remove(i);
                if (!c.get().isDestroyed()) {
                    if (c.get().isResumed()) {
                        c.pause();
                    }
                    c.stop().destroy();
                }
                if (i == mActivities.size() && front() != null && !front().get().isFinishing()) {
                    front().restart().resume();
                }
            }
        }
    }

    /** Runs the device for the given time: the main looper in step with real time, the screen drawn. */
    public void run(long millis) {
        long realStart = System.currentTimeMillis();
        long end = mLooperTime + millis;
        while (mLooperTime < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            mLooperTime += FRAME_MS;
            if (processEnded()) {
                return;
            }
            followStartedActivities();
            if (mLooperTime % (3 * FRAME_MS) == 0) {
                feedCamera();
                draw();
            }
            long ahead = millis - (end - mLooperTime) - (System.currentTimeMillis() - realStart);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Runs the device until the condition holds (work of the game's own threads, which take real
     * time), for at most the given real time; returns whether it holds.
     */
    public boolean runUntil(long maxMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(3 * FRAME_MS);
        }
        return true;
    }

    private void followStartedActivities() {
        if (processEnded()) {
            return;
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(app().getPackageName())) {
                start(intent);
            } else {
                System.out.println("Started outside the game: " + intent);
                mExternalIntents.add(intent);
                leave();
            }
        }
        dropFinished();
    }

    /**
     * Starts the launcher activity and presses Back while it still loads: its window is not shown
     * yet, so Back goes straight to the activity.
     */
    public Activity launchAndBack() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<? extends Activity> loading = build(intent);
        mActivities.add(loading.create().start().resume());
        loading.get().onBackPressed();
        return loading.get();
    }

    /** The windows on screen, from back to front. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
                shown.add(view);
            }
        }
        // An activity's own window stays under the dialogs of that activity, even those added
        // before it (a dialog shown from onResume comes before the activity's window is added).
        for (int i = 0; i < shown.size(); i++) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.get(i).getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                for (int j = 0; j < i; j++) {
                    if (((WindowManager.LayoutParams) shown.get(j).getLayoutParams()).token == params.token) {
                        shown.add(j, shown.remove(i));
                        break;
                    }
                }
            }
        }
        return shown;
    }

    /** Where a window's top left corner is on screen: full-screen windows at 0, others centred. */
    private int[] offset(View window) {
        int width = width(), height = height();
        return new int[] { (width - window.getWidth()) / 2, (height - window.getHeight()) / 2 };
    }

    private int width() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    /** Draws every window, dialogs over the activity with the dim behind them, as the screen shows it. */
    public Bitmap draw() {
        if (mScreen == null) {
            mScreen = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(mScreen);
        canvas.drawColor(Color.BLACK);
        // A killed process shows nothing any more.
        for (View window : processEnded() ? new ArrayList<View>() : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (params != null && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
            }
            int[] offset = offset(window);
            canvas.save();
            canvas.translate(offset[0], offset[1]);
            window.draw(canvas);
            canvas.restore();
        }
        return mScreen;
    }

    /** Writes what the screen shows to a PNG file. */
    public void screenshot(String file) throws IOException {
        Bitmap screen = draw();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The window in front that holds the point, or the one in front. */
    private View windowAt(float x, float y) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            int[] offset = offset(window);
            if (x >= offset[0] && y >= offset[1] && x < offset[0] + window.getWidth()
                    && y < offset[1] + window.getHeight()) {
                return window;
            }
        }
        return windows.get(windows.size() - 1);
    }

    /** Touches: one finger per point pair, all moving together from their start to their end. */
    public void drag(long millis, float... fromTo) {
        int fingers = fromTo.length / 4;
        View window = windowAt(fromTo[0], fromTo[1]);
        int[] offset = offset(window);
        long downTime = SystemClock.uptimeMillis();
        for (int f = 0; f < fingers; f++) {
            int action = f == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_POINTER_DOWN | (f << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            touch(window, offset, downTime, action, f + 1, fromTo, 0f);
        }
        int steps = (int) Math.max(1, millis / (3 * FRAME_MS));
        for (int s = 1; s <= steps; s++) {
            run(3 * FRAME_MS);
            touch(window, offset, downTime, MotionEvent.ACTION_MOVE, fingers, fromTo, s / (float) steps);
        }
        for (int f = fingers - 1; f >= 0; f--) {
            int action = f == 0 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_POINTER_UP | (f << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            touch(window, offset, downTime, action, f + 1, fromTo, 1f);
        }
        run(3 * FRAME_MS);
    }

    public void tap(float x, float y) {
        drag(0, x, y, x, y);
    }

    private static void touch(View window, int[] offset, long downTime, int action, int fingers,
            float[] fromTo, float progress) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int f = 0; f < fingers; f++) {
            properties[f] = new MotionEvent.PointerProperties();
            properties[f].id = f;
            properties[f].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[f] = new MotionEvent.PointerCoords();
            coords[f].x = fromTo[4 * f] + (fromTo[4 * f + 2] - fromTo[4 * f]) * progress - offset[0];
            coords[f].y = fromTo[4 * f + 1] + (fromTo[4 * f + 3] - fromTo[4 * f + 1]) * progress - offset[1];
            coords[f].pressure = 1;
            coords[f].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases a key on the window in front (KeyEvent.KEYCODE_BACK, KEYCODE_MENU). */
    public void key(int keyCode) {
        List<View> windows = windows();
        View front = windows.get(windows.size() - 1);
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(3 * FRAME_MS);
    }

    /** The fragments of the activity in front that are shown: its open menus and the tutorial. */
    public List<String> openMenus() {
        List<String> names = new ArrayList<>();
        Activity activity = activity();
        if (activity != null) {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    names.add(fragment.getClass().getSimpleName());
                }
            }
        }
        return names;
    }

    /**
     * Whether the game's process has ended (Process.killProcess): then nothing of it runs any
     * more, and its activities are gone without further calls, as on a device.
     */
    public boolean processEnded() {
        if (ShadowProcess.wasKilled(Process.myPid())) {
            mActivities.clear();
            return true;
        }
        return false;
    }

    /**
     * The user leaves the game (Home) or another app comes in front of it: the activity in front
     * is paused, saves its state and stops.
     */
    public void leave() {
        ActivityController<? extends Activity> front = front();
        if (!mAway && front != null) {
            mAway = true;
            front.pause().saveInstanceState(new Bundle()).stop();
        }
    }

    /**
     * The user comes back to the game (from Home, or with Back from the outside app that the game
     * started last): its activity restarts, gets RESULT_CANCELED if it asked that app for a result,
     * and resumes unless that result finished it.
     */
    public void comeBack() {
        ActivityController<? extends Activity> front = front();
        if (mAway && front != null) {
            mAway = false;
            front.restart();
            Intent asked = null;
            ShadowActivity.IntentForResult request;
            while ((request = shadowOf(front.get()).getNextStartedActivityForResult()) != null) {
                if (request.requestCode >= 0 && mExternalIntents.stream().anyMatch(request.intent::filterEquals)) {
                    asked = request.intent;
                }
            }
            if (asked != null) {
                shadowOf(front.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
            }
            if (!front.get().isFinishing()) {
                front.resume();
            }
        }
        run(3 * FRAME_MS);
    }

    /**
     * While the game is away (leave), Android ends its activity to free memory, as it may (and
     * always does with the developer option "Don't keep activities"); the process lives on.
     */
    public void endAwayActivity() {
        if (mAway) {
            mAway = false;
            mActivities.remove(mActivities.size() - 1).destroy();
        }
    }

    /** Taps the middle of the shown view with that id, in the front-most window that has one. */
    public void tapView(int id) {
        tapView(id, 0.5f, 0.5f);
    }

    /**
     * Taps the shown view with that id, in the front-most window that has one, at a point given as
     * parts of its width and height (0.5, 0.5 is its middle).
     */
    public void tapView(int id, float partX, float partY) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                tapIn(windows.get(i), view, partX, partY);
                return;
            }
        }
        throw new IllegalStateException("No view shown with id " + id);
    }

    /** Taps the middle of the shown text (a button, a title), in the front-most window that has it. */
    public void tapText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = findText(windows.get(i), text);
            if (view != null) {
                tapIn(windows.get(i), view, 0.5f, 0.5f);
                return;
            }
        }
        throw new IllegalStateException("No text shown: " + text);
    }

    /** Whether the screen shows the text in one of its windows. */
    public boolean shows(String text) {
        for (View window : windows()) {
            if (findText(window, text) != null) {
                return true;
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a point of the view, given in parts of its size, where its turned or moved parents show it. */
    private void tapIn(View window, View view, float partX, float partY) {
        float[] point = { view.getWidth() * partX, view.getHeight() * partY };
        for (View v = view; ; v = (View) v.getParent()) {
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft();
            point[1] += v.getTop();
            if (!(v.getParent() instanceof View)) {
                break;
            }
            point[0] -= ((View) v.getParent()).getScrollX();
            point[1] -= ((View) v.getParent()).getScrollY();
        }
        int[] offset = offset(window);
        tap(offset[0] + point[0], offset[1] + point[1]);
    }

    /**
     * The tablet's Wi-Fi Direct service where Robolectric has none: it accepts a peer discovery.
     * The peers that it finds come as broadcasts (p2pPeer).
     */
    @Implements(WifiP2pManager.class)
    public static class WifiDirectService extends ShadowWifiP2pManager {
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onSuccess);
            }
        }
    }
}
