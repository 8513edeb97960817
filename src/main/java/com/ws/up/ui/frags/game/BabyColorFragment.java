/*
 * Runs a color-naming game: each round picks a random picture, sets currentIndex to the color that
 * picture shows, plays that color's spoken name in the current language, and lights the default
 * group through ApplyColorRunnable. The eight color buttons get a ColorClickListener each, which
 * compares its position with currentIndex. Both the next button and a right answer lead back to
 * showNextColor. onCreateView must run before showNextColor because it sets galleryView and
 * languageIndex, and onStart starts the first round.
 */
package com.ws.up.ui.frags.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.RandomSlots;
import com.ws.utils.TaskScheduler;

public class BabyColorFragment extends Fragment
{
	/** color views id */
	private static int[] colorViewIds = { R.id.red, R.id.orange, R.id.yellow, R.id.green,
		R.id.cyan, R.id.blue, R.id.purple, R.id.pink };
	
	/**
	 * The position in this array is the languageIndex, which is used as the row of both
	 * colorSoundRes and resultSoundRes; EN at 0 stays in use when R.string.LANG matches neither
	 * entry.
	 */
	private static String[] languages = new String[] { "EN", "CHS" };
	
	/** color sound resource match order by languages and color index */
	private static int[][] colorSoundRes = new int[][] { 
		{ R.raw.red_en, R.raw.orange_en, R.raw.yellow_en, 
			R.raw.green_en, R.raw.cyan_en, R.raw.blue_en, R.raw.purple_en, R.raw.pink_en },
		{ R.raw.red_chs, R.raw.orange_chs, R.raw.yellow_chs, 
			R.raw.green_chs, R.raw.cyan_chs, R.raw.blue_chs, R.raw.purple_chs, R.raw.pink_chs }};
	
	/** 
	 * result sound resource match order:
	 * locale order by languages, then { right, wrong }
	 */
	static int[][] resultSoundRes = new int[][] {
		{ R.raw.year_right_en, R.raw.aha_wong_en },
		{ R.raw.right_chs, R.raw.wrong_chs } 
	};

	/** color galery image resource */
	private static int[] colorImageRes = new int[] {
		R.drawable.blue_sky_sea,
		R.drawable.cyan_stone,
		R.drawable.green_lotus,
		R.drawable.pink_doll,
		R.drawable.pink_ted_bear,
		R.drawable.red_apple,
		R.drawable.yellow_banana,
		R.drawable.blue_stone,
		R.drawable.green_bean,
		R.drawable.orange,
		R.drawable.pink_flower,
		R.drawable.purple_flower,
		R.drawable.red_rose,
		R.drawable.yellow_duck,
		R.drawable.cyan_clothes,
		R.drawable.green_grass,
		R.drawable.orange_cloud,
		R.drawable.pink_lotus,
		R.drawable.purple_windmill,
		R.drawable.red_sugar,
	};

	/** match index in color sound table by index in color image table */
	private static int[] colorIndexes = new int[] {
		5, 4, 3, 7, 7, 0, 2, 5, 3, 1, 7, 6, 0, 2, 4, 3, 1, 7, 6, 0
	};

	static {
		// Checks the table shapes when the class loads: there must be eight color views and one
		// color index per gallery image, or loading fails with IllegalArgumentException.
		if(colorViewIds.length != 8 || colorImageRes.length != colorIndexes.length)
			throw new IllegalArgumentException(BabyColorFragment.class.getSimpleName() + " need fix!");
	}

	/**
	 * colorViews[i] holds the button for color i, so a button's array position is the same index
	 * that ColorClickListener compares with currentIndex.
	 */
	private ImageView[] colorViews = new ImageView[colorViewIds.length];
	
	/**
	 * Holds one value per color, in colorViewIds order, and ApplyColorRunnable reads the entry at
	 * currentIndex; for example, index 2 (yellow) sends 0.166667.
	 */
	float[] colorScales = new float[] {
		0f, 0.04f, 0.166667f, 0.33333f, 0.472222f, 0.66667f, 0.79f, 0.975f };
	
	/**
	 * Color being asked, from 0 to 7, taken from colorIndexes; for example, picture 6
	 * (yellow_banana) maps to 2. ColorClickListener and ApplyColorRunnable read it.
	 */
	int currentIndex = 0;
	
	private ImageView galleryView;
	private Button nextButton;
	int languageIndex = 0;
	
	/**
	 * Each result indexes both colorImageRes and colorIndexes, which the static check keeps the
	 * same length.
	 */
	private RandomSlots randomPicker = new RandomSlots(colorImageRes.length);
	
	/**
	 * currentIndex is set before the sound plays and the light task is queued, so both use the new
	 * color; ApplyColorRunnable reads currentIndex only when TaskScheduler runs it.
	 */
	final void showNextColor()
	{
		int nextIndex = randomPicker.next();
		currentIndex = colorIndexes[nextIndex];
		galleryView.setImageResource(colorImageRes[nextIndex]);
		AppUtil.playSound(colorSoundRes[languageIndex][currentIndex]);
		TaskScheduler.getInstance().execute(new ApplyColorRunnable(this));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_baby_color, container, false);
		
		// Compares without regard to case; if nothing matches, languageIndex keeps its previous
		// value, 0 at first.
		for(int i = 0; i < languages.length; ++i) if(languages[i].equalsIgnoreCase(AppUtil.getString(R.string.LANG)))
			{ languageIndex = i; break; }
		
		for(int i = 0; i < colorViews.length; ++i)
		{
			colorViews[i] = (ImageView)view.findViewById(colorViewIds[i]);
			// Each listener carries the position i as the answer its button stands for.
			colorViews[i].setOnClickListener(new ColorClickListener(this, i));
		}
		
		galleryView = (ImageView)view.findViewById(R.id.galary);
		nextButton = (Button)view.findViewById(R.id.next);
		nextButton.setOnClickListener(new NextClickListener(this));
		
		return view;
	}
	
	@Override
	public final void onStart()
	{
		// Runs on every start, so coming back to the fragment begins a fresh round.
		super.onStart();
		// showNextColor uses galleryView, which is set in onCreateView.
		showNextColor();
	}
}
