/*
 * Shows a loading layout while a background task prepares game resources through the shared
 * GameManager, with intro music playing, then starts GameActivity and finishes itself. The flags
 * mStartCanceled and mGameActivityStarting tie the activity lifecycle to the task. If the task
 * finishes while the screen is paused, it does not launch the game; onResume does so once
 * resources are loaded. Back cancels the task and exits the game.
 */
package com.samsung.srk.multiairhockey;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * Loading screen class
 */
public class LoadingScreenActivity extends Activity {

    private GameManager mGameManager;
    private LoadViewTask mLoadingTask;

    /**
     * Set once the game launch begins, so onPause leaves the intro music running and onResume does
     * not try to launch again.
     */
    private boolean mGameActivityStarting;
    /**
     * True while paused, which makes startGameActivity do nothing.
     */
    private boolean mStartCanceled;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.loading);

        mGameManager = GameManager.getInstance();

        // With resources already loaded no task runs, and onResume starts the game instead.
        if (mLoadingTask == null && !mGameManager.isResourcesLoaded()) {
            mLoadingTask = new LoadViewTask();
            mLoadingTask.execute();
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mStartCanceled = true;
        if (!mGameActivityStarting) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameManager.getSounds().pauseIntroMusic();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // skip when the game activity is already being started
        if (!mGameActivityStarting) {
            mStartCanceled = false;
            // Covers a task that finished while this screen was paused and so did not start the
            // game itself.
            if (mGameManager.isResourcesLoaded()) {
                startGameActivity();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGameManager.getSounds().resumeIntroMusic();
                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Starts game activity method
     */
    private void startGameActivity() {
        // Called from both the background task and onResume.
        if (!mStartCanceled) {
            mGameActivityStarting = true;
            final Intent intent = new Intent(this, GameActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mLoadingTask != null) {
            mLoadingTask.cancel(true);
        }

        mGameManager.exitGame();
    }

    private class LoadViewTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(final Void... args) {
            if(mGameManager == null) {
                mGameManager = (GameManager) getApplication();
            }

            // Music is started on the UI thread while loading continues on this worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameManager.getSounds().startIntroMusic();
                }
            });
            mGameManager.updateGameParams(LoadingScreenActivity.this);
            publishProgress(100);

            // A cancelled task leaves the loaded flag unset and starts nothing.
            if (!isCancelled()) {
                mGameManager.setIsResourcesLoaded(true);
                startGameActivity();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... progress) {
            // The reported value is not read; any update just hides the bar.
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(final Void args) {
        }
    }
}
