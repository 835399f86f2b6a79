package com.samsung.srk.multiairhockey;

import android.util.Log;

import com.samsung.srk.multiairhockey.net.NetMessage;

import java.util.List;

/**
 * The status presentation.
 */
public class PlayerStatus {

	public final static String TAG = PlayerStatus.class.getSimpleName();

	private GameManager mGameManager;
	private Status mStatus;
	private Status mPreviousStatus;

	/**
	 * Ordinals double as network ids and as a readiness order, so reordering these constants
	 * changes the wire values and what isAllReady counts as ready.
	 */
	public enum Status {
		INACTIVE,
		TUTORIAL,
		MENU,
		BUSY,
		END_GAME,
		WAITING,
		ACTIVE,
		UPDATE;

		/**
		 * The id indexes values() directly, so it must be an ordinal from 0 to 7.
		 */
		public static Status get(byte id) {
			return Status.values()[id];
		}

		public byte getId() {
			return (byte) this.ordinal();
		}
	}

	/**
	 * PlayerStatus class constructor
	 *
	 * @param status
	 *            initial player status
	 */
	public PlayerStatus(Status status) {
		mStatus = status;
		// Starting from INACTIVE means the first ACTIVE request from INACTIVE takes the UPDATE
		// route.
		mPreviousStatus = Status.INACTIVE;
		mGameManager = GameManager.getInstance();
	}

	/**
	 * The advanced player status mechanism
	 *
	 * @param players
	 *            all players to check readiness of
	 * @param status
	 *            requested status
	 */
	public void goToNext(List<PlayerData> players, Status status) {
		// Later checks compare against this snapshot, because mStatus may already be overwritten.
		final Status currentStatus = mStatus; // keep legacy value
		boolean changed = true; // status may be changed
		// INACTIVE may change only while the activity is shown, and UPDATE may always change. Any
		// other status ignores a repeat of itself.
		switch (mStatus) {
		case INACTIVE: // only while the activity is shown
			if (!mGameManager.isActivityShowed()) {
				changed = false;
			}
			break;
		case UPDATE:
			break; // allow change
		default: // the same status requested again - nothing to change
			if (currentStatus.equals(status)) {
				changed = false;
			}
			break;
		}

		// try to change status
		final boolean activityShowed = mGameManager.isActivityShowed();
		final boolean menuDisplayed = mGameManager.isMenuDisplayed();
		final boolean busy = mGameManager.getDrawablesManager()
				.isUpdatingSkinInProgress();
		// The "but me" result skips the local player and is used outside the menu and when leaving
		// BUSY. The full check is used from WAITING and END_GAME inside the menu.
		final boolean allReadyButMe = isAllReady(players, true);
		final boolean allReady = isAllReady(players, false);
		if (changed) {
			// update request
			if (status.equals(Status.UPDATE)) {
				if (activityShowed) {// only in activity
					if (!menuDisplayed) {// not in MENU
						// check game status first
						if (currentStatus == Status.INACTIVE
								&& mPreviousStatus == Status.END_GAME && mGameManager.isGameStarted()) {
							// return to previous status if game still
							// started
							mStatus = Status.END_GAME;
						} else if (allReadyButMe && !busy) {
							// everyone else is ready and I am not updating skin
							mStatus = Status.ACTIVE;
						} else if (busy) {
							// updating skin in progress
							mStatus = Status.BUSY;
						} else {
							// others are not ready yet
							mStatus = Status.WAITING;
						}
					} else {
						// in MENU
						if (!currentStatus.equals(Status.MENU)) {
							if (currentStatus.equals(Status.BUSY)) {
								if (allReadyButMe && !busy) {
									// everyone else is ready and I am not
									// updating skin
									mStatus = Status.ACTIVE;
								} else if (!busy) {
									mStatus = Status.WAITING;
								}
							} else if (currentStatus.equals(Status.WAITING)) {
								if (allReady && !busy) {
									// everyone is ready and I am not
									// updating skin
									mStatus = Status.ACTIVE;
								} else if (busy) {
									mStatus = Status.BUSY;
								}
							} else if (currentStatus.equals(Status.END_GAME)) {
								if (allReady && !busy
										&& !mGameManager.isGameStarted()) {
									mStatus = Status.ACTIVE;
								} else if (busy && !mGameManager.isGameStarted()) {
									mStatus = Status.BUSY;
								} else if (!mGameManager.isGameStarted()) {
									mStatus = Status.WAITING;
								}
							} // other statuses stay unchanged
						}
					}
				} else {
					// in background
					mStatus = Status.INACTIVE;
				}
			} else if (currentStatus == Status.INACTIVE
					&& status == Status.ACTIVE) {
				// ACTIVE requested while inactive
				if (mPreviousStatus.equals(Status.MENU)
						|| mPreviousStatus.equals(Status.TUTORIAL)
						|| (mPreviousStatus.equals(Status.END_GAME) && mGameManager
								.isGameStarted())) {
					// return to MENU, TUTORIAL or to END_GAME if the game
					// is still started
					mStatus = mPreviousStatus;
				} else {
					// mStatus is still INACTIVE here, so the UPDATE pass decides the status.
					// Returning stops this call from sending and notifying a second time.
					goToNext(players, Status.UPDATE); // try again
					return;
				}
			}

			// these statuses are applied as requested
			if (status == Status.MENU || status == Status.END_GAME
					|| status == Status.TUTORIAL)
				mStatus = status;
		}

		// An unchanged ACTIVE status is still reported while the game is paused.
		if (currentStatus.equals(mStatus)) {
			if (mStatus.equals(Status.ACTIVE) && mGameManager.isPaused()) {
				mGameManager.notifyCurrentPlayerStatusChanged(mStatus);
			}
		} else {
			// The previous status is kept only on a real change. The status is sent over the
			// network before local listeners are told.
			mPreviousStatus = currentStatus;
			Log.i(TAG, "Status changed: " + mStatus.name());
			send();
			mGameManager.notifyCurrentPlayerStatusChanged(mStatus);
		}
	}
	
	/**
	 * This applies the status with no transition checks and does not send it over the network.
	 */
	public void setStatus(Status status, PlayerData localGameData) {
		mPreviousStatus = mStatus;
		mStatus = status;
		mGameManager.notifyPlayerStatusChanged(status, localGameData);
	}

	public void send() {
		if (mGameManager.isInNet()) {
			// send player current status
			byte[][] message = new byte[2][];
			message[0] = new byte[1];
			message[0][0] = NetMessage.PLAYER_STATUS.getId();
			message[1] = new byte[1];
			message[1][0] = mStatus.getId();
			mGameManager.getCommunicator().sendMessage(message);
		}
	}

	/**
	 * Checks whether all players in a network game have at least the END_GAME status.
	 *
	 * @param players
	 *            players to check
	 * @param except
	 *            skip the current player
	 */
	private boolean isAllReady(List<PlayerData> players, boolean except) {
		// Outside a network game, or for an empty list, everyone counts as ready. Ready means
		// END_GAME, WAITING, ACTIVE or UPDATE.
		if (mGameManager.isInNet()) {
			for (PlayerData player : players) {
				// PlayerData does not override equals, so this skips only the very same instance
				// as the current player.
				if (except && player.equals(mGameManager.getCurrentPlayer())) {
					continue;
				} else {
					byte statusId = player.getStatus().getId();
					if (statusId < Status.END_GAME.getId()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private boolean isAllInStatus(List<PlayerData> players, Status status4check) {
		// A single-device game, or an empty list, always passes this check.
		if (!mGameManager.isSingleDeviceGame()) {
			for (PlayerData player : players) {
				Status status = player.getStatus();
				if (!status.equals(status4check)) {
					return false;
				}
			}
		}
		return true;
	}
	

	/**
	 * @return the current status
	 */
	public Status getStatus() {
		return mStatus;
	}
}
