/*
 * Runs the single screen of a soundboard: buttons play bundled sound clips once or on repeat, a
 * seek bar sets the media volume, and action-bar tabs switch which of four button panels is
 * visible. Each sound handler first calls checkStopAllLoops. That method may request an
 * interstitial ad if more than 70 seconds have passed since the last request, then stops every
 * clip, so a new tap silences earlier clips. Clips are created on first tap and kept in fields for
 * reuse, and stopAllLoops skips those still null. The loop flag, set by a check box, decides
 * whether the next tap loops or plays once, and the remaining buttons open app-store listings.
 */
package com.km.sounds.funny.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.km.common.AudioClip;
import com.km.sounds.funny.R;

/**
 * The activity is its own volume-bar listener and tab listener, so onProgressChanged and the onTab
 * callbacks below receive the events wired up in onCreate.
 */
public class StartScreen extends ActionBarActivity implements
		SeekBar.OnSeekBarChangeListener, ActionBar.TabListener {

	private static final String TAG = "KM";
	public static boolean playing = false;
	/**
	 * Every sound handler reads this at tap time; changing it does not alter a clip that is
	 * already sounding, except that unchecking also stops all clips.
	 */
	boolean loop = false;
	/**
	 * Each clip field stays null until its button is first tapped, then holds one reusable
	 * AudioClip; stopAllLoops and the handlers depend on that null check.
	 */
	AudioClip scream;
	AudioClip femalesnore;
	AudioClip malesnore;
	AudioClip balloon;
	AudioClip donkey;
	AudioClip boo;
	AudioClip whistle;
	AudioClip siren;
	AudioClip kiss;
	AudioClip car;
	AudioClip badum;
	AudioClip babylaugh;

	AudioClip bugsprayed;
	AudioClip cow;
	AudioClip ducks;
	AudioClip goat;
	AudioClip cat;
	AudioClip dog;

	/**
	 * Indexed by action-bar tab position, 0 to 3, matching the order the tabs are added in
	 * onCreate.
	 */
	LinearLayout tabs[] = new LinearLayout[4];

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, or those lookups find no views.
		setContentView(R.layout.main);

		// required for the ads
		Dexati.initialize(this);
		// Starting the timer here means checkSecondAd cannot request an ad in the first 70 seconds
		// after the screen is created.
		lastAdTime = System.currentTimeMillis();

		CheckBox repeatChkBx = (CheckBox) findViewById(R.id.loopcb);
		repeatChkBx
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						loop = isChecked;
						// Unchecking stops looping clips right away, and goes through
						// checkStopAllLoops, so it also counts toward the ad check.
						if (!isChecked)
							checkStopAllLoops();

					}
				});
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		final SeekBar barMusic = (SeekBar) findViewById(R.id.barmusic);
		// Progress maps one to one onto the music stream's volume index, from 0 up to the device
		// maximum.
		barMusic.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// The listener is registered before the initial setProgress, but that call writes nothing
		// back, because onProgressChanged acts only when fromUser is true.
		barMusic.setOnSeekBarChangeListener(this);
		/* init the seek bar */
		barMusic.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setDisplayShowTitleEnabled(false);

		// Tabs are added in the same order as the tabs[] indices, so a tab's position picks its
		// panel.
		bar.addTab(bar.newTab().setText("Human")
				.setIcon(R.drawable.smile)
				.setTabListener(this));

		bar.addTab(bar.newTab().setText("Toys")
				.setIcon(R.drawable.bell)
				.setTabListener(this));

		bar.addTab(bar.newTab().setText("Animals")
				.setIcon(R.drawable.animalface)
				.setTabListener(this));

		bar.addTab(bar.newTab().setText("More")
				.setIcon(R.drawable.more)
				.setTabListener(this));

		tabs[0] = (LinearLayout) findViewById(R.id.tab0);
		tabs[1] = (LinearLayout) findViewById(R.id.tab1);
		tabs[2] = (LinearLayout) findViewById(R.id.tab2);
		tabs[3] = (LinearLayout) findViewById(R.id.tab4);

		// Starting at 1 leaves the first panel visible; the others appear only when onTabSelected
		// runs for their tab.
		for (int n = 1; n < tabs.length; n++) {
			tabs[n].setVisibility(View.INVISIBLE);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the ad library reports an end ad is due, back opens EndWall and finishes this
		// screen; returning true consumes the key, so default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && Dexati.endAd) {
			startActivity(new Intent(this, EndWall.class));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// Clips stop before the activity leaves the foreground; onStop calls stopAllLoops again,
		// which only repeats guarded stop calls.
		stopAllLoops();
		super.onPause();
	}

	public void onStop() {
		super.onStop();
		stopAllLoops();
	}

	/**
	 * Time of the last ad request in milliseconds, compared against a 70-second gap.
	 */
	private long lastAdTime = 0;

	public void checkSecondAd() {
		// Example: with the screen created at t=0, a tap at 50 s gives 50000, which is not over
		// 70000, so no ad; a tap at 80 s requests one, and the next can come no sooner than 150 s.
		if (System.currentTimeMillis() - lastAdTime > 70000) {
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// The ad is shown only when loading finishes, which may be some time after the
					// tap.
					interstitial.show();
				}

			});
			interstitial.loadAd(new AdRequest.Builder().build());
			// Reset at request time, so a slow or failed load still counts as an ad for the
			// 70-second gap.
			lastAdTime = System.currentTimeMillis();
		}
	}

	/**
	 * Called at the start of every sound tap and when looping is turned off; the ad check runs
	 * before the clips stop.
	 */
	public void checkStopAllLoops() {
		checkSecondAd();

		stopAllLoops();
	}

	/**
	 * Each clip is stopped in its own try, so one failing stop does not leave the rest sounding;
	 * null fields are clips never created and are skipped.
	 */
	public void stopAllLoops() {

		if (babylaugh != null) {
			try {
				babylaugh.stop();
			} catch (Exception e) {
			}
		}

		if (badum != null) {
			try {
				badum.stop();
			} catch (Exception e) {
			}
		}

		if (balloon != null) {
			try {
				balloon.stop();
			} catch (Exception e) {
			}
		}
		if (boo != null) {
			try {
				boo.stop();
			} catch (Exception e) {
			}
		}
		if (car != null) {
			try {
				car.stop();
			} catch (Exception e) {
			}
		}
		if (donkey != null) {
			try {
				donkey.stop();
			} catch (Exception e) {
			}
		}
		if (femalesnore != null) {
			try {
				femalesnore.stop();
			} catch (Exception e) {
			}
		}

		if (kiss != null) {
			try {
				kiss.stop();
			} catch (Exception e) {
			}
		}

		if (malesnore != null) {
			try {
				malesnore.stop();
			} catch (Exception e) {
			}
		}
		if (scream != null) {
			try {
				scream.stop();
			} catch (Exception e) {
			}
		}

		if (siren != null) {
			try {
				siren.stop();
			} catch (Exception e) {
			}
		}
		if (whistle != null) {
			try {
				whistle.stop();
			} catch (Exception e) {
			}
		}
		if (bugsprayed != null) {
			try {
				bugsprayed.stop();
			} catch (Exception e) {
			}
		}
		if (cow != null) {
			try {
				cow.stop();
			} catch (Exception e) {
			}
		}

		if (ducks != null) {
			try {
				ducks.stop();
			} catch (Exception e) {
			}
		}

		if (goat != null) {
			try {
				goat.stop();
			} catch (Exception e) {
			}
		}
		if (cat != null) {
			try {
				cat.stop();
			} catch (Exception e) {
			}
		}
		if (dog != null) {
			try {
				dog.stop();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Every sound handler below follows this pattern: stop everything, create the clip on first
	 * use, then loop it or play it once depending on loop.
	 */
	public void onScream(View v) {
		checkStopAllLoops();
		try {
			if (scream == null) {
				scream = new AudioClip(this, R.raw.scream);
			}
		} catch (Exception e) {
			// If creation fails the field stays null, so the loop or play call below throws and
			// the second catch swallows it; the tap then makes no sound.
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				scream.loop();
			} else {
				scream.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onFemale(View v) {
		checkStopAllLoops();
		try {
			if (femalesnore == null) {
				femalesnore = new AudioClip(this, R.raw.femalesnore);
			}
		} catch (Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				femalesnore.loop();
			} else {
				femalesnore.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onMale(View v) {
		checkStopAllLoops();
		try {
			if (malesnore == null) {
				malesnore = new AudioClip(this, R.raw.malesnore);
			}
		} catch (Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				malesnore.loop();
			} else {
				malesnore.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onBalloon(View v) {
		checkStopAllLoops();
		try {
			if (balloon == null) {
				balloon = new AudioClip(this, R.raw.balloon);
			}
		} catch (Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				balloon.loop();
			} else {
				balloon.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onDonkey(View v) {
		checkStopAllLoops();
		try {
			if (donkey == null) {
				donkey = new AudioClip(this, R.raw.donkey);
			}
		} catch (Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				donkey.loop();
			} else {
				donkey.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onBoo(View v) {
		checkStopAllLoops();
		try {
			if (boo == null) {
				boo = new AudioClip(this, R.raw.boo);
			}
		} catch (Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				boo.loop();
			} else {
				boo.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onWhistle(View v) {
		checkStopAllLoops();
		try {
			if (whistle == null) {
				whistle = new AudioClip(this, R.raw.whistle);
			}
		} catch (Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}

		try {
			if (loop) {
				whistle.loop();
			} else {
				whistle.play();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Plays the siren clip; the handler name and the field name differ.
	 */
	public void onPolice(View v) {
		checkStopAllLoops();
		try {
			if (siren == null) {
				siren = new AudioClip(this, R.raw.siren);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				siren.loop();
			} else {
				siren.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onKiss(View v) {
		checkStopAllLoops();
		try {
			if (kiss == null) {
				kiss = new AudioClip(this, R.raw.kiss);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				kiss.loop();
			} else {
				kiss.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onCar(View v) {
		checkStopAllLoops();
		try {
			if (car == null) {
				car = new AudioClip(this, R.raw.car);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				car.loop();
			} else {
				car.play();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Plays the badum clip through the same stop, create and play steps.
	 */
	public void onDrum(View v) {
		checkStopAllLoops();
		try {
			if (badum == null) {
				badum = new AudioClip(this, R.raw.badum);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				badum.loop();
			} else {
				badum.play();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Plays the babylaugh clip; like the others, it reuses the instance after the first tap.
	 */
	public void onBaby(View v) {
		checkStopAllLoops();
		try {
			if (babylaugh == null) {
				babylaugh = new AudioClip(this, R.raw.babylaugh);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				babylaugh.loop();
			} else {
				babylaugh.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onbugsprayed(View v) {
		checkStopAllLoops();
		try {
			if (bugsprayed == null) {
				bugsprayed = new AudioClip(this, R.raw.bugsprayed);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				bugsprayed.loop();
			} else {
				bugsprayed.play();
			}
		} catch (Throwable e) {
		}
	}

	public void oncow(View v) {
		checkStopAllLoops();
		try {
			if (cow == null) {
				cow = new AudioClip(this, R.raw.cow);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				cow.loop();
			} else {
				cow.play();
			}
		} catch (Throwable e) {
		}
	}

	public void onducks(View v) {
		checkStopAllLoops();
		try {
			if (ducks == null) {
				ducks = new AudioClip(this, R.raw.ducks);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				ducks.loop();
			} else {
				ducks.play();
			}
		} catch (Throwable e) {
		}

	}

	public void ongoat(View v) {
		checkStopAllLoops();
		try {
			if (goat == null) {
				goat = new AudioClip(this, R.raw.goat);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);
		}
		try {
			if (loop) {
				goat.loop();
			} else {
				goat.play();
			}
		} catch (Throwable e) {
		}

	}

	public void oncat(View v) {

		checkStopAllLoops();

		try {
			if (cat == null) {
				cat = new AudioClip(this, R.raw.cat);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);

		}
		try {
			if (loop) {
				cat.loop();
			} else {
				cat.play();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Plays the dog clip; onDog below opens a store page instead, and the two names differ only in
	 * letter case.
	 */
	public void ondog(View v) {
		checkStopAllLoops();
		try {
			if (dog == null) {
				dog = new AudioClip(this, R.raw.dog);
			}
		} catch (final Exception e) {
			Log.i(TAG, "Error Creating Sounds", e);

		}
		try {
			if (loop) {
				dog.loop();
			} else {
				dog.play();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags change the system volume. The flags value 0 asks for no volume panel or
		// feedback sound with the change.
		if (fromUser) {
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The store-link handlers below each open a listing through a market URI with ACTION_VIEW.
	 * NEW_TASK starts the store in its own task. If no installed app handles market URIs,
	 * startActivity throws ActivityNotFoundException, which these methods do not catch.
	 */
	public void onOldPhoto(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.draw.oldphoto"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onSpeed(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.instruments.speedometer"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onDog(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.effects.dogsounds"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onAnnoying(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.sounds.annoying"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onBurn(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.house.burn"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onZombie(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.house.zombie"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onParrot(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.life.parrot"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onWarp(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.draw.warp"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onSleep(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.sounds.sleep"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onBabyBoy(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.life.babyboy"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onPet(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.maker.petdressup"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onDance(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.house.dancingcat"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onCoin(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.effects.coinflip"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction frag) {
		// Reselecting only logs; the tab's panel is already visible.
		Log.v(TAG, "Tab ReSelected :" + tab.getPosition());

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction frag) {
		Log.v(TAG, "Tab Selected :" + tab.getPosition());
		try {
			// The catch absorbs a null or out-of-range entry, such as a selection callback that
			// arrives before onCreate fills tabs[].
			tabs[tab.getPosition()].setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction frag) {
		Log.v(TAG, "Tab UnSelected :" + tab.getPosition());
		// Hiding the old panel here and showing the new one in onTabSelected keeps one panel
		// visible at a time.
		tabs[tab.getPosition()].setVisibility(View.INVISIBLE);

	}

}
