/*
 * Tab container for the main trading screens, with a final "more" tab that opens ExtendedMenu.
 * fillList picks how many screens from a fixed order fit on the display, and onCreate builds one
 * tab per picked screen, each with an icon scaled to half the tab height. The static instance, the
 * activities list and currentTab let other code switch tabs by activity class and restore the last
 * selected tab when the activity is recreated.
 */
package mobile.forex.android;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import chart.GraphActivity;

import java.util.ArrayList;
import java.util.Locale;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.Settings;

public class MainTabBar extends TabActivity implements
		TabHost.OnTabChangeListener {
	public static MainTabBar instance;

	public static final String MENU_TAB = "MenuTab";
	public static final String TAB_TO_SHOW = "tab_to_show";

	/**
	 * The tab index equals the list index here; gotoTab relies on this when it calls
	 * setCurrentTab(i).
	 */
	public static ArrayList<Class> activities = new ArrayList<Class>();
	public static ArrayList<String> tabNames = new ArrayList<String>();

	/**
	 * Fills activities and tabNames from scratch. The display size comes from
	 * MobileForexApp.context, so the Application must already be created.
	 */
	private static void fillList(final Context context) {
		
		activities.clear();
		tabNames.clear();
				
		
		int screenHeight = ((WindowManager) MobileForexApp.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		int screenWidth = ((WindowManager) MobileForexApp.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		// Holds the smaller side of the display, not a diagonal. For example, 720x1280 gives 720,
		// which picks 7 tabs.
		int screenDiagonal = Math.min(screenHeight, screenWidth);
		
		// Bands: under 500 gives 4 tabs, 500 to 700 gives 5, 701 to 1199 gives 7, and 1200 or more
		// gives 9.
		int numberOfTabs = 9;
		
		//if it is a small phone set 4 tabs 
		if (screenDiagonal < 500)
			numberOfTabs = 4;
		else
			if (500 <= screenDiagonal && screenDiagonal <= 700)
				numberOfTabs = 5;
			else
				if (700 < screenDiagonal && screenDiagonal < 1200)
					numberOfTabs = 7;
				else //if it is tablet 
					if (1200 <= screenDiagonal)
						numberOfTabs = 9;
		
		Class[] orderedClasses = {
		QuotesTable.class, GraphActivity.class, DealContainer.class,
		OpenPositionsTable.class, ClosePositionsTable.class,
		OpenOrdersTable.class, CommonPositionsTable.class,
		HistoryOrdersTable.class, AccountState.class };
		
		// Takes the first numberOfTabs classes. With 7 tabs, HistoryOrdersTable and AccountState
		// are left out and reachable only through other screens.
		int i = 0;
		for (Class cl : orderedClasses)
		{
			if (i < numberOfTabs)
				activities.add(cl);
			
			i++;
		}
		
		Resources r = context.getResources();
		for (Class c : activities) {
			// A tab's title is the string resource "tab_" plus the class's simple name; if that
			// resource is missing, the simple name is used.
			int resourceRef = r.getIdentifier("tab_" + c.getSimpleName(),
					"string", "mobile.forex.android");

			String s;
			
			if(resourceRef > 0)
				s = r.getString(resourceRef);
			else
				s = c.getSimpleName();
			
			tabNames.add(s);
		}
	}

	/**
	 * ExtendedMenu always counts, because its tab is added regardless of screen size.
	 */
	public static boolean containsActivity(Class<?> activity) {
		if (activity == ExtendedMenu.class)
			return true;
		for (Class c : activities) {
			if (c == activity)
				return true;
		}
		return false;
	}

	/* convenient function to Show/Hide Tab bar */
	public void SetTabVisible(boolean visible) {
		View tab = getTabWidget();
		if (!visible && tab.getVisibility() == View.VISIBLE) {
			tab.setVisibility(View.GONE);
		} else if (visible && tab.getVisibility() != View.VISIBLE) {
			tab.setVisibility(View.VISIBLE);
		}
	}

	public boolean IsTabBarVisible() {
		View tab = getTabWidget();
		return tab.getVisibility() == View.VISIBLE;
	}

	View demoImg;

	View createIndicatorView(String title, Drawable icon) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflates with the tab widget as parent so that layout parameters apply, but does not
		// attach the view.
		View tabIndicator = inflater.inflate(R.layout.tab_indicator,
				getTabWidget(), false);
		TextView tv = (TextView) tabIndicator.findViewById(R.id.title);
		tv.setText(title);

		ImageView iv = (ImageView) tabIndicator.findViewById(R.id.icon);
		iv.setImageDrawable(icon);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return tabIndicator;
	}

	/**
	 * Scales the drawable to the given height while keeping its aspect ratio. For example, a
	 * 100x50 source at height 25 gives k = 2 and a 50x25 bitmap.
	 */
	Drawable getTabBarImageFromDrawable(Drawable source, int aHeight) {
		Bitmap sourceBitmap;
		int sourceWidth, sourceHeight, w;
		float k;

		if (source instanceof BitmapDrawable) {
			sourceBitmap = ((BitmapDrawable) source).getBitmap();
		} else {
			// Non-bitmap drawables are drawn into a bitmap at their intrinsic size, at least 1x1,
			// because some drawables report no intrinsic size.
			sourceWidth = Math.max(source.getIntrinsicWidth(), 1);
			sourceHeight = Math.max(source.getIntrinsicHeight(), 1);

			sourceBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(sourceBitmap);
			source.setBounds(0, 0, sourceWidth, sourceHeight);
			source.draw(canvas);
		}

		k = ((float) sourceBitmap.getWidth())
				/ ((float) sourceBitmap.getHeight());

		w = ((int) (((float) aHeight) * k));

		Bitmap resultBitmap = Bitmap.createScaledBitmap(sourceBitmap, w,
				aHeight, true);

		return new BitmapDrawable(getResources(), resultBitmap);
	}

	/**
	 * Adds a temporary tab to measure its height, then removes all tabs. It must therefore run
	 * before the real tabs are added, as onCreate does; the result is half the tab height and is
	 * used for the icons.
	 */
	int getTabHeight() {
		// Measures a temporary tab, falls back to 50 on failure
		try {
			TabHost tabHost = getTabHost();
			TabHost.TabSpec spec;
			Intent intent;

			// Create an Intent to launch an Activity for the tab
			intent = new Intent(this, QuotesTable.class);

			// Initialize a TabSpec for new tab and add it to the TabHost
			spec = tabHost.newTabSpec("test");
			spec.setIndicator("test");
			spec.setContent(intent);
			tabHost.addTab(spec);
			int result = getTabHost().getTabWidget().getChildAt(0)
					.getLayoutParams().height / 2;
			tabHost.clearAllTabs();

			return result;

		} catch (Exception e) {
			return 50;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab lists are built before super.onCreate, and instance is set before any tab
		// exists.
		fillList(this);
		MainTabBar.instance = this;

		super.onCreate(savedInstanceState);

		int bmpH;
		int i;

		setContentView(R.layout.main_tab_bar_screen);

		bmpH = getTabHeight();

		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		Resources r = getApplicationContext().getResources();

		Drawable dr;

		Bundle bundle = getIntent().getExtras();

		Class<?> openTabExtra = null;

		if (bundle != null && bundle.containsKey(TAB_TO_SHOW)) {
			String tabName = bundle.getString(TAB_TO_SHOW);
			
			try {
				// TAB_TO_SHOW holds a fully qualified class name; an unknown name is only logged,
				// and the tab stays unchanged.
				openTabExtra = Class.forName(tabName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		i = 0;
		for (String tabName : tabNames) {

			// Icons are looked up as "tab_img_" plus the lower-cased class name, with
			// R.drawable.button as the fallback.
			int resId = getResources().getIdentifier(
					"tab_img_"
							+ activities.get(i).getSimpleName()
									.toLowerCase(Locale.ENGLISH), "drawable",
					"mobile.forex.android");

			if (resId > 0)
				dr = getResources().getDrawable(resId);
			else
				dr = getResources().getDrawable(R.drawable.button);

			spec = tabHost.newTabSpec("Tag" + i);
			spec.setIndicator(tabName, getTabBarImageFromDrawable(dr, bmpH));

			intent = new Intent(this, activities.get(i));
			spec.setContent(intent);
			tabHost.addTab(spec);
			i++;
		}

		// The menu tab is added last, so the indexes of the screen tabs still match the activities
		// list.
		dr = r.getDrawable(R.drawable.tab_img_extendedmenu);
		spec = tabHost.newTabSpec(MENU_TAB);
		spec.setIndicator(r.getString(R.string.menu_more),
				getTabBarImageFromDrawable(dr, bmpH));
		intent = new Intent(this, ExtendedMenu.class);
		spec.setContent(intent);

		tabHost.addTab(spec);

		// Restores the tab chosen before, because currentTab is static and survives the activity
		// being recreated.
		if (currentTab != "") {
			tabHost.setCurrentTabByTag(currentTab);
		}

		demoImg = findViewById(R.id.demo_logo_image);

		demoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources r = getResources();
				String tmp = r.getString(R.string.isEnglish);

				tmp.compareTo("1");
				tmp = "http://broker.example";

				Intent intent;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp));
				startActivity(intent);
			}

		});

		demoImg.setVisibility(View.GONE); // по умолчанию ее тут не показываем

		tabHost.setOnTabChangedListener(this);

		bundle = this.getIntent().getExtras();

		if (bundle != null) {
			// An instrument passed with a signal becomes the current instrument, but only if the
			// ID is positive and the instrument is known.
			int instrumentId = bundle.getInt(
					"instrument_id_for_signal", 0);

			if (instrumentId > 0) {
				if(AllInstrumentsData.getInstrument(instrumentId) != null){
					Settings.getSettings().saveCurrentInstrumentID(
							instrumentId);
				}
			}
		}

		// The requested tab is selected last, after the static instance and all tabs have been set
		// up.
		if (openTabExtra != null)
			gotoTab(openTabExtra);
	}

	public static String currentTab = "";

	@Override
	public void onTabChanged(String tabId) {
		// Stores the tag of the selected tab so that onCreate can reselect it.
		currentTab = tabId;
	}

	/**
	 * Needs instance, so it works only after onCreate has run.
	 */
	public static void showMenu() {
		MainTabBar.instance.getTabHost().setCurrentTabByTag(MENU_TAB);
	}

	/**
	 * Selects the tab whose index matches the class's position in activities; a class without a
	 * tab leaves the selection unchanged.
	 */
	public static void gotoTab(Class<?> activity) {
		if (activity == ExtendedMenu.class) {
			MainTabBar.instance.getTabHost().setCurrentTabByTag(MENU_TAB);
		} else {
			int i = 0;

			for (Class c : activities) {
				if (c == activity) {
					MainTabBar.instance.getTabHost().setCurrentTab(i);
					break;
				}

				i++;
			}
		}
	}

	@Override
	public void onBackPressed() {

		if (this.isTaskRoot()) {
		}
	}

	// ///////////////////////////////////
	// Activity results

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
