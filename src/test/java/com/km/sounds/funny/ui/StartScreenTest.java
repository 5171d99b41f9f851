/*
 * Robolectric tests launch the app's launcher activity, a StartScreen, and drive its tabs, sound
 * buttons, loop box, volume bar, pause, ad pacing, back key and store links. Setup hooks
 * ShadowMediaPlayer so every player created and every data source opened is recorded, which lets
 * each test count and inspect the clips the screen plays. Because Dexati.endAd is static, it is
 * cleared after each test so one test's setting cannot leak into the next.
 */
package com.km.sounds.funny.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.km.sounds.funny.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/**
	 * Players in creation order: index 0 is the first clip a test plays, and index 17 is the last
	 * of the eighteen sound buttons.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * A set, so two buttons sharing one source would count once; its size therefore shows how many
	 * distinct clips were opened.
	 */
	private final Set<DataSource> sources = new HashSet<>();
	private StartScreen screen;

	@Before
	public void start() throws Exception {
		// Each source reports a 1000 ms clip with no preparation delay, so a clip plays at once
		// and its position moves as the clock advances.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// Volume 4 is set before launch, so the startup test can check that the bar was filled
		// from the stream volume.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		// The activity is found through the package manager's launch intent; if the launcher
		// activity is not a StartScreen, asSubclass throws and setup fails.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.km.sounds.funny");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(StartScreen.class), launch).setup().get();
	}

	@After
	public void reset() {
		Dexati.endAd = false;
	}

	private LinearLayout panel(int id) {
		return (LinearLayout) screen.findViewById(id);
	}

	/**
	 * Children are gathered panel by panel in layout order, so list indexes match the clicks made
	 * below.
	 */
	private List<View> buttons(int... panels) {
		List<View> buttons = new ArrayList<>();
		for (int id : panels) {
			LinearLayout panel = panel(id);
			for (int n = 0; n < panel.getChildCount(); n++) {
				buttons.add(panel.getChildAt(n));
			}
		}
		return buttons;
	}

	@Test
	public void startsFromTheLauncherWithFourTabsAndTheVolume() {
		ActionBar bar = screen.getSupportActionBar();
		assertEquals(4, bar.getTabCount());
		String[] names = { "Human", "Toys", "Animals", "More" };
		for (int n = 0; n < 4; n++) {
			assertEquals(names[n], bar.getTabAt(n).getText());
			assertTrue(bar.getTabAt(n).getIcon() != null);
		}
		assertEquals(View.VISIBLE, panel(R.id.tab0).getVisibility());
		// The fourth tab's panel has the id tab4, as the tab selection test also relies on.
		for (int id : new int[] { R.id.tab1, R.id.tab2, R.id.tab4 }) {
			assertEquals(View.INVISIBLE, panel(id).getVisibility());
		}
		SeekBar volume = (SeekBar) screen.findViewById(R.id.barmusic);
		AudioManager audio = screen.getSystemService(AudioManager.class);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		assertEquals(4, volume.getProgress());
		assertFalse(ShadowLog.getLogsForTag("Dexati").isEmpty());
	}

	@Test
	public void selectingATabShowsItsPanelAndHidesTheLastOne() {
		ActionBar bar = screen.getSupportActionBar();
		bar.selectTab(bar.getTabAt(1));
		assertEquals(View.VISIBLE, panel(R.id.tab1).getVisibility());
		assertEquals(View.INVISIBLE, panel(R.id.tab0).getVisibility());
		bar.selectTab(bar.getTabAt(3));
		assertEquals(View.VISIBLE, panel(R.id.tab4).getVisibility());
		assertEquals(View.INVISIBLE, panel(R.id.tab1).getVisibility());
	}

	@Test
	public void eachSoundButtonStopsTheOthersAndPlaysItsOwnClipOnce() {
		List<View> buttons = buttons(R.id.tab0, R.id.tab1, R.id.tab2);
		assertEquals(18, buttons.size());
		for (View button : buttons) {
			button.performClick();
			// Under Robolectric's clock this sleep advances time by 100 ms, so the clip just
			// started has a position above zero.
			SystemClock.sleep(100);
		}
		// Eighteen players and eighteen distinct sources mean each button created its own player
		// with its own clip.
		assertEquals(18, players.size());
		assertEquals(18, sources.size());
		for (MediaPlayer player : players.subList(0, 17)) {
			assertFalse(player.isPlaying());
		}
		assertTrue(players.get(17).isPlaying());
		assertFalse(players.get(17).isLooping());

		MediaPlayer first = players.get(0);
		assertTrue(first.getCurrentPosition() > 0);
		// A second click on the first button reuses its player, since the count stays at 18, and
		// restarts it from 0 while stopping the last clip.
		buttons.get(0).performClick();
		// Runs any work posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18, players.size());
		assertTrue(first.isPlaying());
		assertEquals(0, first.getCurrentPosition());
		assertFalse(players.get(17).isPlaying());
	}

	@Test
	public void theLoopBoxLoopsTheNextClipAndUntickingStopsIt() {
		CheckBox loop = (CheckBox) screen.findViewById(R.id.loopcb);
		loop.setChecked(true);
		// The handler is called with a null view, so it must not depend on its argument.
		screen.onScream(null);
		MediaPlayer scream = players.get(0);
		assertTrue(scream.isPlaying());
		assertTrue(scream.isLooping());
		loop.setChecked(false);
		assertFalse(scream.isPlaying());
	}

	@Test
	public void draggingTheVolumeBarSetsTheMusicVolume() {
		SeekBar volume = (SeekBar) screen.findViewById(R.id.barmusic);
		AudioManager audio = screen.getSystemService(AudioManager.class);
		// With fromUser false the volume stays at 4; only the listener call marked as a user drag
		// changes it, to 2.
		screen.onProgressChanged(volume, 2, false);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 2, true);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void leavingTheScreenStopsThePlayingClip() {
		screen.onducks(null);
		assertTrue(players.get(0).isPlaying());
		screen.onPause();
		assertFalse(players.get(0).isPlaying());
	}

	@Test
	public void anInterstitialIsRequestedAtMostOncePer70Seconds() throws Exception {
		screen.onBoo(null);
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		java.lang.reflect.Field lastAdTime = StartScreen.class.getDeclaredField("lastAdTime");
		lastAdTime.setAccessible(true);
		// Moves lastAdTime 70001 ms into the past, just beyond the 70 s window, so the next call
		// may show an ad.
		lastAdTime.setLong(screen, System.currentTimeMillis() - 70001);
		screen.onBoo(null);
		// This call falls inside the new window opened by the previous show, so exactly one log
		// entry is expected.
		screen.onBoo(null);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertEquals("shown for ca-app-pub-0000000000000000/0000000000",
				ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}

	@Test
	public void backOpensTheEndWallOnlyWhenOneIsOnOffer() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With no end-wall ad on offer, back neither starts an activity nor finishes the screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		Dexati.endAd = true;
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(EndWall.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachMoreButtonOpensItsStorePage() {
		Set<String> pages = new HashSet<>();
		for (View button : buttons(R.id.tab4)) {
			button.performClick();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			// The flags must equal NEW_TASK exactly, with no other flag set.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
			assertTrue(intent.getDataString().startsWith("market://details?id=com.km."));
			pages.add(intent.getDataString());
		}
		// Thirteen distinct pages means each button in the More panel opens a different store
		// page.
		assertEquals(13, pages.size());
	}
}
