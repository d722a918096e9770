/*
 * Runs a five-page swipeable tutorial with a row of dot indicators. screens, ids and the three
 * string-array resources are parallel lists indexed by page number, and NUM_PAGES is taken from
 * ids. Each page fragment reads its number from its arguments and fills its title, subtitle, body
 * and screenshot from those lists. initViews disables the sliding menu and collects the dots, and
 * onPageSelected lights the dot of the current page.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.CustomTypefaceSpan;

public class TutorialActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, ViewPager.OnPageChangeListener {
	/**
	 * One screenshot per page, indexed by page number; it must have at least NUM_PAGES entries.
	 */
	static int[]		screens	= { 
		R.drawable.tutorial_1,
		R.drawable.tutorial_2,
		R.drawable.tutorial_3,
		R.drawable.tutorial_4,
		R.drawable.tutorial_5 };

	static int[] ids=
		{R.id.ib_scroll_indicator_1,
		R.id.ib_scroll_indicator_2,
		R.id.ib_scroll_indicator_3,
		R.id.ib_scroll_indicator_4,
		R.id.ib_scroll_indicator_5};

	private ImageView[] indicators;
	/**
	 * Five here. Every parallel array and string-array resource must be at least this long.
	 */
	final int	NUM_PAGES	= ids.length;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	protected ActivityHeader initViews() {
		getSlidingMenu().setSlidingEnabled(false);

		// Converts 28dp to pixels: at density 2.0 that is 56 px, and at 1.5 it is 42. The cast
		// drops any fraction.
		int dpValue = 28;
		float d = getApplicationContext().getResources().getDisplayMetrics().density;
		int margin = (int) (dpValue * d);

		RelativeLayout rlScrollIndicator = (RelativeLayout) findViewById(R.id.rl_page_indicators);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, margin);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlScrollIndicator.setLayoutParams(layoutParams);

		// Must be filled before onPageSelected runs, because that method indexes every entry.
		indicators = new ImageView[NUM_PAGES];
		for (int i = 0; i < NUM_PAGES; i++) {
			indicators[i] = (ImageView) findViewById(ids[i]);
		}

		return new ActivityHeader(false, getResources().getString(R.string.TUTORIAL_TITLE), null, null);
	}

	@Override
	protected void onRightOptionMenuClick() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Exactly one dot is on: selecting page 2 lights the third dot and dims the other four.
		for (int i = 0; i < NUM_PAGES; i++) {
			if(i == pos) {
				indicators[i].setImageResource(R.drawable.dot_scroll_on);
			} else {
				indicators[i].setImageResource(R.drawable.dot_scroll_off);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new fragment for the position. The adapter reuses fragments already held by
			// the manager, so this is called only when one is missing.
			return PlaceholderFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}

	}

	public static class PlaceholderFragment extends Fragment {
		static final String	ARG_SECTION_NUMBER	= "section_number";
		TextView			tvBody, tvTitle, tvSubTitle;
		CharSequence[]		bodies, titles, subTitles;
		ImageView			ivScreen;

		/**
		 * The page number is stored in the arguments so it survives when the system recreates the
		 * fragment.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
			tvBody = (TextView) rootView.findViewById(R.id.tv_tutorial_body);
			tvTitle = (TextView) rootView.findViewById(R.id.tv_tutorial_title);
			tvSubTitle = (TextView) rootView.findViewById(R.id.tv_tutorial_subtitle);
			ivScreen = (ImageView) rootView.findViewById(R.id.iv_tutorial_screen);

			bodies = getResources().getStringArray(R.array.TUTORIAL_BODIES);
			titles = getResources().getStringArray(R.array.TUTORIAL_TITLES);
			subTitles = getResources().getStringArray(R.array.TUTORIAL_SUB_TITLES);

			// Page number read back from the arguments selects the same index in every parallel
			// array.
			int pos = getArguments().getInt(ARG_SECTION_NUMBER);
			updateFragmentView(pos);
			return rootView;
		}

		/**
		 * The title is upper-cased with the default locale before display.
		 */
		public void updateFragmentView(int pos) {
			String title = titles[pos].toString();
			String subTitle = subTitles[pos].toString();
			String body = bodies[pos].toString();
			setEndOfStringMedium(tvBody, body);
			tvSubTitle.setText(subTitle);
			tvTitle.setText(title.toUpperCase());
			ivScreen.setImageResource(screens[pos]);

		}

		/**
		 * Sets the body in FocoBold, then lays a second span over the last nine characters to
		 * switch them to Foco. Text shorter than nine characters gives a negative start, and
		 * setSpan throws. Both fonts are loaded from assets on every call.
		 */
		public void setEndOfStringMedium(TextView tvBody, String text) {
			SpannableStringBuilder sb = new SpannableStringBuilder(text);
			Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FocoBold.ttf");
			Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Foco.ttf");
			sb.setSpan(new CustomTypefaceSpan("", regular), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(new CustomTypefaceSpan("", medium), sb.length() - 9, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tvBody.setText(sb);
		}
	}

	@Override
	public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
		return null;
	}

	@Override
	public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
		return null;
	}
}
