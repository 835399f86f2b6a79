/*
 * Stress-tests the network path: while the toggle is on, two timers each send numbered
 * NETWORK_TEST messages in batches of five, one through GameManager.addTask and one straight
 * through the communicator's sendNetTest, until each has sent the chosen count. The receiver from
 * getReceiver counts numbered replies and bumps failCounter whenever a number is not one more than
 * the last. Turning the toggle off, by hand or from the first timer once both senders finish,
 * cancels the tasks, shows the totals and sends a -2 end marker. A -2 reply shows the received
 * totals and resets the receive counters. The counters are touched from the timer threads, the
 * receiver and the UI thread.
 */
package com.samsung.srk.multiairhockey.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.ILocalBroadcastReceiver;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.util.Task;

import java.util.Timer;
import java.util.TimerTask;

public class NetTest extends Activity implements ILocalBroadcastReceiver {
    private Timer mTimer1;
    private Timer mTimer2;
    private TimerTask mTimerTask1;
    private TimerTask mTimerTask2;
    private Runnable mRunnable;
    private TextView mTextView;
    private TextView mTextView2;
    private ToggleButton mToggleButton;
    private ProgressBar mProgressBar;
    private NumberPicker mNumberPicker1;
    private NumberPicker mNumberPicker2;
    private NumberPicker mNumberPicker3;
    private GameManager mGameManager;
    private Activity mContext;
    /**
     * Per-sender target, rewritten on each start as picker3 times 1000; e.g. 5 gives 5000 per
     * sender and 10000 in all. Being static, the value carries over to later instances.
     */
    private static int MESSAGE_COUNT = 10000;
    /**
     * Sent counts; volatile so UI-thread reads see timer-thread increments. counter1 is written
     * only by the first timer and counter2 only by the second.
     */
    private volatile int counter1, counter2;
    /**
     * These hold the last sequence number received, not a tally, so their sum equals the received
     * count only when numbering has no gaps.
     */
    private int counter3 = 0;
    private int counter4 = 0;
    /**
     * Counts out-of-sequence arrivals. It is never reset, so it accumulates across runs.
     */
    private int failCounter = 0;

    /**
     * Created lazily by getReceiver and reused afterwards.
     */
    private BroadcastReceiver mMessageReceiver = null;

    @Override
    protected void onResume(){
        super.onResume();
        // Listener registration is tied to the resumed state and undone in onPause.
        mGameManager.registerListener(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        mGameManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // A run still going would keep sending, and its timers keep this activity.
        mTimer1.cancel();
        mTimer2.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_test_activity);
        mContext = this;

        mTextView = (TextView) findViewById(R.id.textView1);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timers never touch views, so tapping is the way to refresh the sent total
                // during a run.
                mTextView.setText("Sent " + (counter1 + counter2) + " messages");
            }
        });

        mTextView2 = (TextView) findViewById(R.id.textView2);
        mTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "Received " + (counter3 + counter4) + " messages"
                        + "\nFailed messages: " + failCounter;
                mTextView2.setText(text);
            }
        });

        mNumberPicker1 = (NumberPicker) findViewById(R.id.numberPicker1);
        // Pickers 1 and 2 give each timer's period in milliseconds, 1 to 10.
        mNumberPicker1.setMinValue(1);
        mNumberPicker1.setMaxValue(10);
        mNumberPicker1.setValue(5);

        mNumberPicker2 = (NumberPicker) findViewById(R.id.numberPicker2);
        mNumberPicker2.setMinValue(1);
        mNumberPicker2.setMaxValue(10);
        mNumberPicker2.setValue(5);

        mNumberPicker3 = (NumberPicker) findViewById(R.id.numberPicker3);
        // Thousands of messages per sender, 1 to 200.
        mNumberPicker3.setMinValue(1);
        mNumberPicker3.setMaxValue(200);
        mNumberPicker3.setValue(5);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mProgressBar.setVisibility(View.GONE);

        mToggleButton = (ToggleButton) findViewById(R.id.toggleButton1);

        mGameManager = GameManager.getInstance();

        if(mGameManager != null) {
            // Asks for Wi-Fi Direct params before any run; skipped if the singleton is null.
            mGameManager.updateNetParams(new NetParams(NetParams.INTERFACE_TYPE_WIFI_P2P), false);
        }

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Unchecking the toggle fires its listener with false, which runs the stop path.
                // setChecked(false) on a toggle that is already off fires nothing, so repeated
                // posts are harmless.
                mToggleButton.setChecked(false);
            }
        };

        // Daemon timers do not keep the process alive. They are reused across runs, purge only
        // drops cancelled tasks, and onDestroy cancels them.
        mTimer1 = new Timer(true);
        mTimer2 = new Timer(true);

        mToggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
                if(isChecked){

                    counter1 = 0;
                    counter2 = 0;
                    MESSAGE_COUNT = mNumberPicker3.getValue()*1000;
                    mProgressBar.setVisibility(View.VISIBLE);

                    // Only drops cancelled tasks from the queues; the timers themselves are
                    // reused.
                    mTimer1.purge();
                    mTimer2.purge();

                    mTimerTask1 = new TimerTask() {

                        NetCommunicator mNetCommunicator = mGameManager.getCommunicator();

                        @Override
                        public void run() {
                            // Only this timer watches for completion. Because MESSAGE_COUNT is a
                            // multiple of 1000 and both senders step by five, the sum lands
                            // exactly on twice the target, e.g. 10000 for picker value 5.
                            if(counter1+ counter2 == MESSAGE_COUNT*2){

                                mContext.runOnUiThread(mRunnable);

                            }else if(counter1 < MESSAGE_COUNT){

                                // Numbers run from 1 upward, so the receiving side can detect
                                // gaps.
                                for(int i = 0; i < 5; ++i) {
                                    ++counter1;
                                    mGameManager.addTask(Task.NETWORK_TEST.getIntent()
                                            .putExtra("int_parameter", counter1));
                                }
                            }
                        }
                    };

                    mTimerTask2 = new TimerTask() {

                        NetCommunicator mNetCommunicator = mGameManager.getCommunicator();

                        @Override
                        public void run() {
                            if(counter2 < MESSAGE_COUNT){
                                for(int i = 0; i < 5; ++i) {
                                    ++counter2;
                                    // Uses a different extra key from the first timer, so the two
                                    // message streams are numbered separately.
                                    mNetCommunicator.sendNetTest(Task.NETWORK_TEST.getIntent()
                                            .putExtra("int_parameter2", counter2));
                                }
                            }
                        }
                    };

                    // No initial delay. With a 5 ms period and five messages per tick, one sender
                    // tries about 1000 messages a second.
                    mTimer1.schedule(mTimerTask1, 0, mNumberPicker1.getValue());
                    mTimer2.schedule(mTimerTask2, 0, mNumberPicker2.getValue());

                } else {
                    // Cancelling the tasks stops further runs but keeps the timers alive for the
                    // next start.
                    mTimerTask1.cancel();
                    mTimerTask2.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Sent " + (counter1 + counter2) + " messages",
                                    Toast.LENGTH_LONG).show();
                            mTextView.setText("Sent " + (counter1 + counter2) + " messages");
                            String text = "Received " + (counter3 + counter4) + " messages"
                                    + "\nFailed messages: " + failCounter;
                            mTextView2.setText(text);
                            // -2 under the first sender's key marks the end of the run.
                            mGameManager.addTask(Task.NETWORK_TEST.getIntent()
                                    .putExtra("int_parameter", -2));
                        }
                    });
                }
            }
        });
    }

    @Override
    public BroadcastReceiver getReceiver() {
        if(mMessageReceiver != null){
            return mMessageReceiver;
        }

        mMessageReceiver = new BroadcastReceiver() {

            // Reused for each incoming intent.
            int temp;

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    // The task ID defaults to 0 when the extra is missing.
                    Task t = Task.get(intent.getIntExtra("taskID", 0));
                    switch(t) {
                        case NETWORK_TEST:
                            if(intent.hasExtra("int_parameter3")){
                                temp = intent.getIntExtra("int_parameter3", -1);
                                // The end marker: the totals are shown and counter3 and counter4
                                // are reset on the UI thread, while failCounter keeps its value.
                                if(temp == -2){
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String text = "Received "
                                                    + (counter3 + counter4) + " messages"
                                                    + "\nFailed messages: " + failCounter;
                                            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                                            mTextView2.setText(text);
                                            mTextView.setText("Sent "
                                                    + (counter1 + counter2) + " messages");
                                            counter3 = 0;
                                            counter4 = 0;
                                        }
                                    });
                                } else {
                                    // E.g. counter3 is 7 and 9 arrives: failCounter rises by one
                                    // and counter3 becomes 9, so a following 10 counts as in
                                    // sequence. A repeated 9 would also count as a failure.
                                    if (temp != counter3 + 1) {
                                        ++failCounter;
                                    }
                                    counter3 = temp;
                                }
                            } else if(intent.hasExtra("int_parameter4")){
                                temp = intent.getIntExtra("int_parameter4", -1);

                                // Same rule as the int_parameter3 stream, tracked separately in
                                // counter4.
                                if(temp != counter4 + 1){
                                    ++failCounter;
                                }
                                counter4 = temp;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        return mMessageReceiver;
    }
}
