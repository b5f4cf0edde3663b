/*
 * Runs the fruit-cutting game as one Android activity that is also its own GL renderer and its
 * touch, click, toggle, dialog and scene-change listener. The field currentScreen holds the active
 * scene. That scene is the menu (80), the mode select (85), the results screen (84), one of four
 * game modes (79, 81, 82, 83), or a loading or pausing scene that wraps a target. Scene changes go
 * through switchScreen or through direct assignments under screenLock. applyStateMode turns each
 * new state into a UI message, and handleMessage uses it to show or hide the Android views.
 * Game-over messages call recordResult, which stores best scores in preferences and moves to the
 * results screen, while the GL thread draws whatever currentScreen holds in onDrawFrame.
 */
package com.prinevia.games.fruitcut.fruit;

import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.game.ads.InterstitialAds;
import com.moreexchange.share.ShareImage;
import com.moreexchange.share.ShareType;
import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.prinevia.games.fruitcut.api.scoreclient.ui.ScoreSubmitter;
import com.prinevia.games.fruitcut.api.scoreclient.ui.SubmitCallback;
import com.prinevia.games.fruitcut.api.scoreclient.widget.DialogCancelListener;
import com.prinevia.games.fruitcut.api.scoreclient.widget.UsernameEdit;
import com.prinevia.games.fruitcut.engine.Actor;
import com.prinevia.games.fruitcut.framework.BaseActivity;
import com.prinevia.games.fruitcut.framework.BugReporter;
import com.prinevia.games.fruitcut.engine.Display;
import com.prinevia.games.fruitcut.framework.Prefs;
import com.prinevia.games.fruitcut.engine.SoundPlayer;
import com.prinevia.games.fruitcut.framework.ToggleButton.ToggleListener;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.util.AngleUtil;
import com.prinevia.games.fruitcut.fruit.actor.ActorScene;
import com.prinevia.games.fruitcut.fruit.actor.ActorScene.ChangeListener;
import com.prinevia.games.fruitcut.fruit.actor.LoadingScene;
import com.prinevia.games.fruitcut.fruit.actor.PendingActionScene;
import com.prinevia.games.fruitcut.fruit.model.ModelCatalog;
import com.prinevia.games.fruitcut.fruit.level.ActivityLevel;
import com.prinevia.games.fruitcut.fruit.level.IntroLevel;
import com.prinevia.games.fruitcut.fruit.level.ThrowLevel;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameActivity extends BaseActivity implements
		GLSurfaceView.Renderer, View.OnClickListener, View.OnTouchListener,
		ToggleListener, SubmitCallback, DialogCancelListener, ChangeListener {

	/**
	 * Static, so one player is shared by every instance; reloadSound replaces it and
	 * engine.soundPlayer is kept pointing at the same object.
	 */
	private static SoundPlayer soundPlayer = null;

	public static void pulse(int stateCode) {

	};

	public static int defaultMode() {
		return 0;
	};

	protected GLSurfaceView glSurface = null;
	private View adView = null;
	public boolean shouldRender = false;
	public boolean ready = false;
	/**
	 * Volatile because the GL thread reads it in onDrawFrame while UI-side code writes it, mostly
	 * inside screenLock.
	 */
	protected volatile Actor currentScreen = null;

	protected GameContext engine = null;

	/**
	 * The four game modes, reached in onModeChosen by state codes 81 (classScore), 82 (zenScore),
	 * 79 (taskScore) and 83 (pipelineScore).
	 */
	protected ClassicGameMode classScore;
	private CountdownScene zenScore;
	private FruitSpawner taskScore;
	private FruitStage pipelineScore;

	/**
	 * Scenes built in initGameStates; the menu, mode select and results screen get state codes 80,
	 * 85 and 84 in their constructors.
	 */
	protected ActivityLevel menuState;
	private IntroLevel modeSelectState;
	protected ThrowLevel playState;
	private LoadingScene loadingState;
	private PendingActionScene pausedState;

	private View optionView;
	private View shareButton;
	private View musicButton;
	private View shakeButton;
	private View pauseView;
	private View gameOverView;

	private UsernameEdit usernameEdit;

	/**
	 * Guards assignments to currentScreen; the synchronized methods lock on the activity itself,
	 * which is a separate lock.
	 */
	private Object screenLock = new Object();

	public DrawContext glRenderer = null;

	/**
	 * Half the view size, used in onTouch to move the origin of touch coordinates to the view
	 * centre.
	 */
	private float halfHeight = 0;;
	private float halfWidth = 0;;

	/**
	 * The best score becomes the larger of the live score and the stored one; with a score of 120
	 * and 90 stored, the best is 120, and with 0 and 90 stored it is 90.
	 */
	private void applyStoredScore(AbstractGameMode mode, String key) {
		int fromPrefs = Prefs.getInt(this, key, 0);
		if (mode.getScore() > fromPrefs) {
			mode.setBestScore(mode.getScore());
		} else {
			mode.setBestScore(fromPrefs);
		}
	}

	/**
	 * Runs on each new GL surface. It wraps the resolved screen in loadingState so resources are
	 * reloaded for the new context before that screen runs again.
	 */
	private synchronized void initRenderer(GL10 gl) {
		// A surface made while loadingState still loads keeps its target, so a paused game stays
		// wrapped in state 77.
		Actor lastState = currentScreen == loadingState ? loadingState.getTarget()
				: resolveScreen(currentScreen);
		// The target kept by loadingState may be null, so the menu is the fallback.
		if (lastState == null)
			lastState = menuState;
		loadingState.setTarget(lastState);
		loadingState.loadTextures(gl, getResources());
		currentScreen = loadingState;

	}

	/**
	 * The loop body runs exactly once. Overlay states and state 77 are returned as they are, and
	 * any other state is handed to resolveNextScreen to find the scene it wraps.
	 */
	private Actor resolveScreen(Actor screen) {
		if (screen == null)
			screen = menuState;
		do {
			if (!isOverlayState(screen.state)) {
				if (screen.state != 77) {
					screen = resolveNextScreen(screen);
					break;
				}
			}
			break;
		} while (true);

		return screen;
	}

	/**
	 * Overlay actors come back unchanged, and any other actor must be an ActorScene or the cast
	 * fails. A 77 wrapping an 81 mode yields that mode. A 78 with no target yields menuState. A 78
	 * wrapping a 77 that wraps an 81 recurses and yields the 81 mode, and every other wrapper
	 * state yields menuState.
	 */
	private Actor resolveNextScreen(Actor actor) {
		if (actor == null)
			actor = menuState;
		else if (!isOverlayState(actor.state)) {
			Actor next = ((ActorScene) actor).getTarget();
			switch (actor.state) {
			case 77:
				if (next != null && isOverlayState(next.state)) {
					actor = next;
					break;
				}
				// otherwise handled like state 78
			case 78:
				if (next == null) {
					actor = menuState;
				} else if (isOverlayState(next.state)) {
					actor = next;
				} else {
					if (next.state == 77)
						actor = resolveNextScreen(next);
					else
						actor = menuState;
				}
				break;
			default:
				actor = menuState;
				break;
			}
		}
		return actor;
	}

	/**
	 * Only the menu, results and mode-select screens are reset and restarted here, so a game mode
	 * or wrapper passed in keeps its progress.
	 */
	private void startScreen(Actor actor) {
		switch (actor.state) {
		case 80:
		case 84:
		case 85:
			actor.reset();
			actor.start();
			break;
		}
	}

	/**
	 * 绑定当前状态。可以实现Handler以改变UI状态。
	 * 
	 * @param state
	 */
	private void applyStateMode(int state) {
		// 80 posts 0, 84 posts 1, 85 posts 2, 77 posts 4, 78 posts 5, and the four game modes post
		// 3; any other state posts nothing.
		switch (state) {
		case 80:
			postMessage(0);
			break;
		case 84:
			postMessage(1);
			break;
		case 85:
			postMessage(2);
			break;
		case 77:
			postMessage(4);
			break;
		case 78:
			postMessage(5);
			break;
		case 79:
		case 81:
		case 82:
		case 83:
			postMessage(3);
			break;
		}
	}

	/**
	 * True for every state that is drawn directly; resolveNextScreen treats every other state as a
	 * wrapper holding a target.
	 */
	private boolean isOverlayState(int state) {
		switch (state) {
		case 80:
		case 84:
		case 85:
		case 79:
		case 81:
		case 82:
		case 83:
			return true;
		default:
			return false;
		}
	}

	private boolean isGameModeState(int state) {
		switch (state) {
		case 79:
		case 81:
		case 82:
		case 83:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 79 maps to 3, 82 to 1 and 83 to 2; 81 and any unknown state map to 0. The index is used for
	 * MODE_NAMES, score submission and the high-score screen.
	 */
	private int toModeIndex(int state) {
		int index = 0;
		switch (state) {
		case 79:
			index = 3;
			break;
		case 82:
			index = 1;
			break;
		case 83:
			index = 2;
			break;
		}
		return index;
	}

	private FruitSpriteSheet createImageSet() {
		FruitSpriteSheet sp;
		// Screens at least 480 high use the larger asset folder with the FruitSprites class, and
		// smaller ones use the base sheet.
		if (GameConstants.screenHeight >= 480) {
			sp = new FruitSprites(getResources(), "imgs_800_480/", 167);
		} else {
			sp = new FruitSpriteSheet(getResources(), "imgs_480_320/", 167);
		}
		sp.loadSprites();
		return sp;
	}

	/**
	 * Needs engine to exist already. The old player is paused only when a different object comes
	 * back, so a reused player is not paused and then resumed.
	 */
	private void reloadSound() {
		SoundPlayer old = soundPlayer;
		soundPlayer = SoundManager.create(this,
				Prefs.getBoolean(this, "sound", true));
		engine.soundPlayer = soundPlayer;
		if (old != null && old != soundPlayer)
			old.pause();
		if (soundPlayer != null)
			soundPlayer.resume();
	}

	private void initGameStates() {
		classScore = new ClassicGameMode(engine);
		zenScore = new CountdownScene(engine);

		int i = 0;
		// Ten or more finished stages selects FruitSpawner from the start; onModeChosen makes the
		// same switch later once the count reaches ten.
		i = Prefs.getInt(this, "task_maxstage", 0); // 读取完成多少个Level。
		if (i >= 10)
			taskScore = new FruitSpawner(engine);
		else
			taskScore = new BannerSpawner(engine);

		i = Prefs.getInt(this, "pipeline_highscore", 0); // 读取已完成多少个Point。
		// A stored pipeline best of 100 or more selects FruitStage from the start, matching the
		// upgrade rule in onModeChosen.
		if (i >= 100)
			pipelineScore = new FruitStage(engine);
		else
			pipelineScore = new PipelineScoreBasic(engine);

		menuState = new ActivityLevel(engine, this, 80);
		modeSelectState = new IntroLevel(engine, 85);
		playState = new ThrowLevel(engine, 84);
		loadingState = new LoadingScene(this);
		pausedState = new PendingActionScene(this);

		// currentScreen is still null here, so switchScreen resets and starts the menu and posts
		// UI message 0.
		switchScreen(menuState);
	}

	/**
	 * Start time of the last result passed to usernameEdit, so each result is recorded only once.
	 */
	private volatile long lastSyncTime;

	/**
	 * Does nothing unless the resolved screen is one of the four game modes. Unlike
	 * pauseGameAndUpdate it posts no UI message; onPause uses it, and onResume later posts the
	 * message for whatever is current.
	 */
	private synchronized void pauseGame() {
		Actor actor = resolveNextScreen(currentScreen);
		if (!isGameModeState(actor.state))
			return;
		actor.suspend();
		pausedState.setTarget(actor);
		pausedState.schedule();
		synchronized (screenLock) {
			currentScreen = pausedState;
		}
	}

	/**
	 * Same steps as pauseGame, then posts the UI message for pausedState's state so the views
	 * match the pause.
	 */
	private synchronized void pauseGameAndUpdate() {
		Actor actor = resolveNextScreen(currentScreen);
		if (!isGameModeState(actor.state))
			return;
		actor.suspend();
		pausedState.setTarget(actor);
		pausedState.schedule();
		synchronized (screenLock) {
			currentScreen = pausedState;
		}
		applyStateMode(pausedState.state);
	}

	private void showPauseView() {
		pauseView.setVisibility(View.VISIBLE);
	}

	private void hidePauseView() {
		pauseView.setVisibility(View.GONE);
	}

	private void onBackground() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
		// Id 1111 builds the score-submission dialog, with this activity as its callback.
		case 1111:
			d = ScoreSubmitter
					.createDialog(this, this);
			break;
		default:
			d = super.onCreateDialog(id);
		}
		return d;
	}

	/**
	 * getLevelId holds the score that recordResult stored, and getFruitType holds the mode state
	 * it ended in.
	 */
	private void showScoreDialog() {
		ScoreSubmitter.submit(this,
				AdBannerHelper.INSTANCE, toModeIndex(playState.getFruitType()),
				playState.getLevelId(), this);
	}

	private void openGlobalHighScores() {
		Intent intent = new Intent(GameActivity.this, HighScoresActivity.class);
		// Mode 0 opens the global table, while openModeHighScores uses the mode of the last
		// result.
		intent.putExtra("mode", 0);
		intent.putExtra("global", true);
		startActivity(intent);
	}

	private void openModeHighScores() {
		Intent intent = new Intent(GameActivity.this, HighScoresActivity.class);
		intent.putExtra("mode", toModeIndex(playState.getFruitType()));
		intent.putExtra("global", true);
		startActivity(intent);
	}

	/**
	 * recordResult sets a fresh start time just before calling this, so the first call records the
	 * score and any repeat with the same start time does nothing.
	 */
	private void syncScoreToEdit() {
		long startTime = playState.getStartTime();
		if (startTime != lastSyncTime) {
			lastSyncTime = startTime;
			usernameEdit.recordScore(playState.getLevelId(),
					toModeIndex(playState.getFruitType()));
		}
	}

	private void showAd() {
		adView.setVisibility(View.VISIBLE);
	}

	private void shareScore() {
		ShareInfo info = buildShareInfo();
		com.moreexchange.share.ShareHelper.share(this, info.detail,
				info.title, info.shareType, info.imagePath);
	}

	/**
	 * When the results screen is not current, only the image path and ShareType.Empty are set.
	 * Task mode (79) shares a task count, giving "1 task" for 1 and "3 tasks" for 3; the other
	 * modes share the raw score under ScoreMode.
	 */
	private ShareInfo buildShareInfo() {
		ShareInfo info = new ShareInfo();
		info.imagePath = ShareImage.getPath(this,
				"share.jpg");
		if (playState != currentScreen) {
			info.shareType = ShareType.Empty;
		} else {
			int state = playState.getFruitType();
			if (state == 79) {
				info.title = GameApplication.MODE_NAMES[3] + " Mode";
				int tasks = playState.getLevelId();
				info.detail = tasks + (tasks == 1 ? " task" : " tasks");
				info.shareType = ShareType.LevelMode;
			} else {
				info.title = GameApplication.MODE_NAMES[toModeIndex(state)]
						+ " Mode";
				info.detail = String.valueOf(playState.getLevelId());
				info.shareType = ShareType.ScoreMode;
			}
		}
		return info;
	}

	/**
	 * Assigns the menu directly without suspending or stopping the previous screen, then restarts
	 * the menu and posts UI message 0.
	 */
	private void restoreMenuScreen() {
		synchronized (screenLock) {
			currentScreen = menuState;
		}
		menuState.reset();
		menuState.start();
		applyStateMode(((Actor) menuState).state);
	}

	/**
	 * The root is not taken, so callers compare against squared limits; a move of (3, 4) gives 25.
	 */
	public double squaredLength(float speedX, float speedY) {
		return Math.pow(speedX, 2) + Math.pow(speedY, 2);
	}

	/**
	 * Dialog cancel and messages 19 and 67 come here. Only the menu, results and mode-select
	 * screens restart, but every state re-posts its UI message.
	 */
	@Override
	public void onCancel() {
		final Actor actor = currentScreen;
		if (actor != null) {
			startScreen(actor);
			applyStateMode(actor.state);
		}
	}

	/**
	 * The codes are the game-mode states, and any other value is ignored.
	 */
	public void onModeChosen(int which) {
		switch (which) {
		case 79:
			// With a count of 9, count + 1 is 10, so the basic spawner is swapped for
			// FruitSpawner; this matches the stored-stage rule in initGameStates.
			if (taskScore.getCount() + 1 >= 10
					&& taskScore instanceof BannerSpawner) {
				taskScore = new FruitSpawner(engine);
			}
			switchScreen(taskScore);
			break;
		case 81:
			applyStoredScore(classScore, "class_highscore");
			switchScreen(classScore);
			break;
		case 82:
			applyStoredScore(zenScore, "zen_highscore");
			switchScreen(zenScore);
			break;
		case 83:
			applyStoredScore(pipelineScore, "pipeline_highscore");
			int point = pipelineScore.getBestScore();
			// The replacement starts without a best score, so the value read from preferences is
			// copied onto it.
			if (point >= 100 && pipelineScore instanceof PipelineScoreBasic) {
				pipelineScore = new FruitStage(engine);
				pipelineScore.setBestScore(point);
			}
			switchScreen(pipelineScore);
			break;
		}
	}

	@Override
	public void onToggleChanged(View toggle, boolean yes) {
		// Music rebuilds the sound player from the new preference, while shake only stores the
		// flag that vibrate reads.
		switch (toggle.getId()) {
		case R.id.music_bt:
			Prefs.putBoolean(this, "sound", yes);
			reloadSound();
			break;
		case R.id.shake_bt:
			Prefs.putBoolean(this, "Shake", yes);
			break;
		}
	}

	/**
	 * A null screen means menuState. When the state code is unchanged, the reference is replaced
	 * without restarting. Otherwise the old screen is suspended and stopped before the new one is
	 * reset and started. All of this happens under screenLock.
	 */
	public void switchScreen(Actor screen) {
		Actor newScreen;
		if (screen == null)
			newScreen = menuState;
		else
			newScreen = screen;
		synchronized (screenLock) {
			Actor oldScreen = this.currentScreen;
			if (oldScreen == null) {
				newScreen.reset();
				newScreen.start();
				this.currentScreen = newScreen;
				applyStateMode(newScreen.state);
			} else if (oldScreen.state == newScreen.state) {
				this.currentScreen = newScreen;
				applyStateMode(newScreen.state);
			} else {
				oldScreen.suspend();
				oldScreen.stop();
				newScreen.reset();
				newScreen.start();
				this.currentScreen = newScreen;
				applyStateMode(newScreen.state);
			}
		}
	}

	@Override
	public void onChildChanged(Actor parentActor, Actor childActor) {
		if (childActor == null) {
			synchronized (screenLock) {
				currentScreen = menuState;
				menuState.reset();
			}
		} else {
			switch (parentActor.state) {
			case 77:
				if (childActor.state == 78 || childActor.state == 77) {
					restoreMenuScreen();
					return;
				}
				break;
			case 78:
				break;
			default:
				restoreMenuScreen();
				return;
			}
			if (childActor.state == 78) {
				restoreMenuScreen();
			} else {
				// startScreen restarts only 80, 84 and 85, so a game-mode child keeps its progress
				// when it becomes current again.
				startScreen(childActor);
				synchronized (screenLock) {
					currentScreen = childActor;
				}
				applyStateMode(childActor.state);
			}
		}
	}

	@Override
	public void onNameSubmitted(String string) {
		// Short-circuit order means submitName is not called for a null name; either a null name
		// or a successful submit pauses the results screen.
		if (string == null || usernameEdit.submitName(string))
			playState.pause();
	}

	@Override
	protected boolean handleMessage(Message msg) {
		// Codes 0 to 5 come from applyStateMode and update the Android views. Codes 79, 81, 82 and
		// 83 start that mode. Codes 35, 140, 153 and 131 end modes 81, 79, 83 and 82 and record
		// their results. The method always returns false.
		switch (msg.what) {
		case 11:
			glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			break;
		case 18:
			switchScreen(modeSelectState);
			break;
		case 68:
			showScoreDialog();
			break;
		case 17:
			openGlobalHighScores();
			break;
		case 65:
			openModeHighScores();
			break;
		case 35:
			soundPlayer.stop();
			recordResult(81);
			break;
		case 140:
			soundPlayer.stop();
			recordResult(79);
			break;
		case 82:
			InterstitialAds.show();
			onModeChosen(82);
			break;
		case 81:
			onModeChosen(81);
			break;
		case 79:
			onModeChosen(79);
			break;
		case 153:
			soundPlayer.stop();
			recordResult(83);
			break;
		case 131:
			soundPlayer.stop();
			recordResult(82);
			break;
		case 83:
			InterstitialAds.show();
			onModeChosen(83);
			break;
		// 菜单状态
		case 0:
			usernameEdit.clearFocus();
			optionView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			shakeButton.setVisibility(View.VISIBLE);
			musicButton.setVisibility(View.VISIBLE);
			gameOverView.setVisibility(View.INVISIBLE);
			showAd();
			break;
		case 1:
			optionView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			shakeButton.setVisibility(View.INVISIBLE);
			musicButton.setVisibility(View.INVISIBLE);
			gameOverView.setVisibility(View.VISIBLE);
			showAd();
			break;
		case 2:
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			showAd();
			break;
		case 3:
			usernameEdit.clearFocus();
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			break;
		// 暂停状态。
		case 4:
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			soundPlayer.pause();
			showPauseView();
			showAd();
			break;
		case 5:
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			hidePauseView();
			showAd();
			break;
		case 8:
			pauseGameAndUpdate();
			break;
		case 42:
			// Code 42 starts a screen shake of 60 and vibrates; code 40 clears the shake and plays
			// sound 16.
			glRenderer.setShake(60);
			vibrate();
			break;
		case 40:
			glRenderer.setShake(0);
			soundPlayer.play(16);
			break;
		case 66:
			InterstitialAds.show();
			// playState keeps the mode code that recordResult stored, so this starts the same mode
			// again.
			onModeChosen(playState.getFruitType());
			break;
		case 10:
			usernameEdit.clearFocus();
			break;
		case 19:
		case 67:
			onCancel();
			break;
		}

		return false;
	}

	public void vibrate() {
		// Vibrates for 580 ms only when the "Shake" preference is on, which is its default.
		if (Prefs.getBoolean(this, "Shake", true)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(580);
		}
	}

	protected double lastAngle = 0.;
	/**
	 * Last touch point in centred view coordinates, with y pointing up.
	 */
	float touchX = 0f;
	float touchY = 0f;
	long lastTouchTime = 0L;

	/**
	 * A turn of more than 60 degrees between segments counts as a change of direction.
	 */
	protected double angleThreshold = Math.PI / 3;

	protected boolean swiping = false;

	public synchronized void onTouchMove(float x, float y) {
		float dx = x - touchX;
		float dy = y - touchY;
		double lengthSq = squaredLength(dx, dy);
		int i = -1;
		// squaredLength returns the squared length, so 64 means a move of at least 8 units.
		// Smaller moves neither play a sound nor advance touchX/touchY.
		if (lengthSq >= 64) {
			double length = Math.sqrt(lengthSq);
			double angle = AngleUtil.angleFromCosine(length, dx, dy);
			// Segments shorter than 20 play no sound and end the swipe. For longer ones, a turn
			// beyond the threshold plays sound 10 if longer than 60 and 9 otherwise. A straight
			// segment that starts a swipe plays 8 or 7, and a straight segment during a swipe
			// plays nothing. A first straight move of (30, 40) has length 50 and plays 7.
			if (length < 20) {
				swiping = false;
				lastAngle = angle;
			} else {
				double angleDiff = AngleUtil.shortestAngleDiff(angle, lastAngle);
				if (swiping) {
					if (Math.abs(angleDiff) > angleThreshold) {
						if (length > 60.) {
							i = 10;
						} else {
							i = 9;
						}
					}
				} else {
					if (Math.abs(angleDiff) > angleThreshold) {
						if (length > 60.) {
							i = 10;
						} else {
							i = 9;
						}
					} else {
						if (length > 60.) {
							i = 8;
						} else {
							i = 7;
						}
					}
				}
				swiping = true;
				lastAngle = angle;
			}
			// The sound is skipped while engine input is stopped, but the move is still forwarded
			// to the engine.
			if (i != -1 && !engine.inputHandler.stopped) {
				soundPlayer.play(i);
			}
			engine.forwardTouch(x, y, (float) length, (float) (dx), (dy),
					(float) Math.toDegrees(angle), (float) angle);
			touchX = x;
			touchY = y;
		}
	}

	public void recordResult(int state) {
		playState.setBonusActive(false);

		// An unknown state falls back to the class key and score.
		String highscoreKey = "class_highscore";
		int gameScore = classScore.getScore();
		switch (state) {
		case 79:
			highscoreKey = "task_maxstage";
			// Task mode stores the stage count plus one.
			gameScore = taskScore.getCount() + 1;
			break;
		case 81:
			highscoreKey = "class_highscore";
			gameScore = classScore.getScore();
			break;
		case 82:
			highscoreKey = "zen_highscore";
			gameScore = zenScore.getScore();
			break;
		case 83:
			highscoreKey = "pipeline_highscore";
			gameScore = pipelineScore.getScore();
			break;
		}

		// A zen score of 150 with 120 stored turns the bonus on and writes 150. The results screen
		// then shows 150 as its level id and 120, the previous best, as its score.
		int prevCount = Prefs.getInt(this, highscoreKey, 0);
		if (gameScore > prevCount) {
			playState.setBonusActive(true);
			Prefs.putInt(this, highscoreKey, gameScore);
		}
		playState.setLevelId(gameScore);
		playState.setScore(prevCount);
		playState.setFruitType(state);
		// The new start time lets syncScoreToEdit record this result exactly once.
		playState.setStartTime(System.currentTimeMillis());
		playState.resume();
		syncScoreToEdit();
		switchScreen(playState);
		InterstitialAds.show();
	};

	public boolean isConnected() {
		return com.moreexchange.MoreExchange.isConnected(this);
	}

	public boolean canContinue() {
		return glRenderer.loadTextures(getResources());
	}

	public GameContext getEngine() {
		return engine;
	}

	public void requestRefresh() {
		// Message 11 switches the GL view to render only when asked.
		postMessage(11);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_bt:
			shareScore();
			// Returns early, so sharing leaves the pause view, sound and render mode as they are.
			return;
		case R.id.pauseview_resume:
			// Each pause-view button acts on the game mode that pausedState wraps.
			Actor pausedScreen = resolveNextScreen(pausedState);
			pausedScreen.resume();
			synchronized (screenLock) {
				currentScreen = pausedScreen;
			}
			switchScreen(pausedScreen);
			break;
		case R.id.pauseview_menu:
			pausedScreen = resolveNextScreen(pausedState);
			pausedScreen.stop();
			menuState.reset();
			menuState.start();
			synchronized (screenLock) {
				// Making the stopped game current first means switchScreen sees a different state,
				// stops that game and starts the menu.
				currentScreen = pausedScreen;
			}
			switchScreen(menuState);
			break;
		case R.id.pauseview_retry:
			pausedScreen = resolveNextScreen(pausedState);
			pausedScreen.stop();
			pausedScreen.reset();
			pausedScreen.start();
			synchronized (screenLock) {
				currentScreen = pausedScreen;
			}
			switchScreen(pausedScreen);
			break;
		}
		// Reached by the three pause-view buttons and by any other id; it hides the pause view,
		// resumes sound and returns to continuous rendering.
		hidePauseView();
		soundPlayer.resume();
		glSurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Filled by buildShareInfo; title and detail stay null for ShareType.Empty.
	 */
	class ShareInfo {
		ShareType shareType;
		String detail;
		String title;
		String imagePath;
	}

	/**
	 * Surface pixels per Display unit, updated in onSurfaceChanged and used in onTouch to convert
	 * touch positions.
	 */
	private float scaleX = 1f;

	private float scaleY = 1f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugReporter.init(this,
				"Fruit Slice Bug Report");
		setContentView(R.layout.game);
		adView = findViewById(R.id.ad_area);
		AdBannerHelper.loadAd(this);
		com.moreexchange.MoreExchange.init(this);
		InterstitialAds.init(this,
				"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		{
			optionView = findViewById(R.id.option_view);
			shareButton = optionView.findViewById(R.id.share_bt);
			shareButton.setOnClickListener(this);
			musicButton = optionView.findViewById(R.id.music_bt);
			new com.prinevia.games.fruitcut.framework.ToggleButton(
					musicButton, R.drawable.music_open,
					R.drawable.music_close, this).setChecked(
					Prefs.getBoolean(this, "sound", true));
			shakeButton = optionView.findViewById(R.id.shake_bt);
			new com.prinevia.games.fruitcut.framework.ToggleButton(
					shakeButton, R.drawable.shake_open,
					R.drawable.shake_close, this).setChecked(
					Prefs.getBoolean(this, "Shake", true));
		}
		{
			pauseView = findViewById(R.id.pauseview);
			pauseView.findViewById(R.id.pauseview_menu).setOnClickListener(this);
			pauseView.findViewById(R.id.pauseview_resume).setOnClickListener(
					this);
			pauseView.findViewById(R.id.pauseview_retry).setOnClickListener(this);
		}
		gameOverView = findViewById(R.id.gameoverview);
		usernameEdit = (UsernameEdit) gameOverView
				.findViewById(R.id.username_edit);
		usernameEdit.setShowingHint(true);

		initMetrics();
		{
			scaleX = Display.scale;
			scaleY = Display.scale;
			// The half sizes are read after initMetrics() has run.
			halfHeight = GameConstants.viewHeight / 2;
			halfWidth = GameConstants.viewWidth / 2;
		}

		lib.common.config.Settings.configure(40, false);
		com.prinevia.games.fruitcut.core.pool.ObjectPool.init();
		FruitSpriteSheet spriteSheet = createImageSet();
		ModelCatalog models = new ModelCatalog();
		models.loadAll(getResources());
		// The engine must exist before reloadSound, which sets engine.soundPlayer, and before
		// initGameStates, which hands the engine to every mode.
		engine = new GameContext(this, handler, models, spriteSheet);
		glRenderer = new DrawContext(spriteSheet);
		reloadSound();
		initGameStates();

		glSurface = new GLSurfaceView(this);
		// setRenderer comes after initGameStates, so when onSurfaceCreated calls initRenderer the
		// menu is already current and becomes the loading target.
		glSurface.setRenderer(this);
		glSurface.setOnTouchListener(this);
		glSurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		{
			LinearLayout vg = (LinearLayout) findViewById(R.id.glview_wrap);
			vg.addView(glSurface);
		}

		// SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			glSurface
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (engine != null)
			engine.onFrame();
		// Runs even when engine was never built.
		SoundManager.release();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The field is read once, so a switch made during this frame does not change which screen
		// gets updated and drawn.
		Actor sc = currentScreen;
		if (sc != null) {
			tick();
			glRenderer.gl.glClearDepthf(1);
			glRenderer.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			glRenderer.setProjection(GameConstants.viewWidth,
					GameConstants.viewHeight);
			// A suspended screen is only drawn, so it stays frozen; any other screen is prepared
			// and updated first.
			if (sc.isSuspended()) {
				sc.draw(glRenderer);
			} else {
				glRenderer.bind(engine, gl);
				sc.prepare(engine);
				try {
					sc.update(engine);
				} catch (Exception e) {
					Log.w("msg", "" + e.getMessage());
				}
				sc.draw(glRenderer);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MENU:
			// consumed without any action
			break;
		case KeyEvent.KEYCODE_BACK:
			final Actor screen = this.currentScreen;
			if (screen != null) {
				// Back is consumed with no action in state 77. On the menu it finishes and kills
				// the process, on the results and mode-select screens it returns to the menu, and
				// in a game mode it pauses.
				switch (screen.state) {
				case 77:
					break;
				case 80:
					finish();
					Process.killProcess(Process.myPid());
					break;
				case 85:
					switchScreen(menuState);
					break;
				case 79:
				case 81:
				case 82:
				case 83:
					pauseGameAndUpdate();
					break;
				case 84:
					switchScreen(menuState);
					break;
				default:
					flag = super.onKeyDown(keyCode, event);
					break;
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurface.onPause();
		glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		if (playState == currentScreen)
			usernameEdit.clearFocus();

		// Pauses only when a game mode is active; applying the UI state is left to onResume.
		pauseGame();
		onBackground();
		soundPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurface.onResume();
		final Actor screen = this.currentScreen;
		if (screen != null) {
			// When the current scene is the pause wrapper, startScreen does nothing, so the game
			// stays paused and only its UI message is re-posted.
			startScreen(screen);
			applyStateMode(screen.state);
		}
		soundPlayer.resume();
		glSurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glRenderer.gl = gl;
		glRenderer.resize(gl, width, height);
		Display
				.setSurfaceSize(width, height);
		// A 960-pixel-wide surface with Display.width of 480 gives scaleX 2.
		this.scaleX = (float) width / Display.width;
		this.scaleY = (float) height / Display.height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glRenderer.gl = gl;
		glRenderer.init(gl, GameConstants.viewWidth,
				GameConstants.viewHeight);
		// Posts UI message 5 (hide the pause view) before loadingState becomes current.
		applyStateMode(78);
		initRenderer(gl);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Actor sc = currentScreen;
		// Events reach the screen only when it is null or in an overlay state, so wrapper scenes
		// get no touches.
		if (sc == null || isOverlayState(sc.state)) {
			Actor currentScreen = this.currentScreen;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With a scale of 2, halfWidth 240 and halfHeight 160, pixel (480, 320) maps to
				// (0, 0) and pixel (0, 0) maps to (-240, 160).
				this.touchX = event.getX() / scaleX - halfWidth;
				this.touchY = -event.getY() / scaleY + halfHeight;
				if (currentScreen != null)
					currentScreen.onTouch(this.touchX, this.touchY, MotionEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event.getX() / scaleX - halfWidth, -event.getY()
						/ scaleY + halfHeight);
				if (currentScreen != null)
					currentScreen.onTouch(this.touchX, this.touchY, MotionEvent.ACTION_MOVE);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				this.touchX = event.getX() / scaleX - halfWidth;
				this.touchY = -event.getY() / scaleY + halfHeight;
				if (currentScreen != null)
					currentScreen.onTouch(this.touchX, this.touchY, MotionEvent.ACTION_UP);
				break;
			}
		}
		// This runs after every event, so the next onTouchMove measures from this event's point
		// even when the last move was under the threshold.
		this.touchX = event.getX() / scaleX - halfWidth;
		this.touchY = -event.getY() / scaleY + halfHeight;

		return true;
	}
}
