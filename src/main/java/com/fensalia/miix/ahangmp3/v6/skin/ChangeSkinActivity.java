/*
 * Lets the user browse five skins in a ViewPager of preview images, paired with a row of five
 * thumbnail buttons, and either apply an owned skin or open the store to buy a locked one. The
 * starting page comes from the launch extra or, when that is absent, from the skin index saved in
 * default SharedPreferences under "prefKeyIdSkin". Swiping or tapping a thumbnail ends in
 * onPageSelected, which moves the highlight, tracks currentSkin, swaps the buy and select buttons
 * and tints the toolbar. Index 0 to 4 is the shared key across thumbnails, previews, colours,
 * labels and skin key strings, so all of them must stay in the same order.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.base.BaseConfigActivity;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.v6.store.BuyButton;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

public class ChangeSkinActivity extends BaseConfigActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	/**
	 * Intent extra holding a skin key such as "skin_c"; onCreate turns it into a page index with
	 * skinIndexOf, so only the five keys listed there are accepted.
	 */
	public static final String  EXTRA_DISPLAY_SKIN = "ChangeSkinActivity.extra.EXTRA_DISPLAY_SKIN";

	/**
	 * Thumbnails indexed 0 to 4, the same index as the pager pages; onClick finds a tapped
	 * thumbnail by reference comparison against this array.
	 */
	private ImageView[]         				skinButtons;
	private ViewPager           				viewPager;
	private TextView            				titleView;
	private BuyButton           				buyButton;
	private Button              				selectButton;
	/**
	 * Slot 0 grows a thumbnail from 1.0 to 1.1 times its size around its centre and slot 1 shrinks
	 * it back; both last 500 ms and keep their end state, so the selected thumbnail stays
	 * enlarged.
	 */
	private ScaleAnimation[]    				scaleAnimations;
	/**
	 * currentSkin is the page being shown; savedSkin is the index last written to preferences,
	 * which updateButtons compares against to mark the skin already in use.
	 */
	private int                 				currentSkin,
										        savedSkin;
	private Toolbar toolbar;

	/**
	 * Package-private so ChangeSkinActivityMembersInjector can assign them directly; they stay
	 * null until it does.
	 */
	SkinManager skinManager;
	ProductManager purchaseManager;
	StoreManager storeManager;


	@Override
	protected void injectConfig(AppComponent appComponent)
	{
		appComponent.injectChangeSkinActivity(this);
	}


	/**
	 * Opens the picker on the page for skinName, which must be one of the keys skinIndexOf knows
	 * or onCreate throws.
	 */
	public static void start(Activity activity, String skinName)
	{
		Intent launchIntent = new Intent(activity, ChangeSkinActivity.class);
		launchIntent.putExtra(EXTRA_DISPLAY_SKIN, skinName);
		activity.startActivity(launchIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_skin);
		setupToolbar();

		viewPager = (ViewPager) findViewById(R.id.view_pager_change_skin);
		SkinPagerAdapter skinAdapter = new SkinPagerAdapter(this);

		viewPager.setAdapter(skinAdapter);
		viewPager.addOnPageChangeListener(this);

		skinButtons = new ImageView[5];
		skinButtons[0] = (ImageView) findViewById(R.id.btn_skin_1);
		skinButtons[1] = (ImageView) findViewById(R.id.btn_skin_2);
		skinButtons[2] = (ImageView) findViewById(R.id.btn_skin_4);
		skinButtons[3] = (ImageView) findViewById(R.id.btn_skin_5);
		skinButtons[4] = (ImageView) findViewById(R.id.btn_skin_6);

		for (ImageView skinButton : skinButtons) {
			skinButton.setOnClickListener(this);
		}

		titleView = (TextView) findViewById(R.id.toolbar_title);

		buyButton = (BuyButton) findViewById(R.id.btn_buy_skin);
		buyButton.setOnClickListener(this);

		selectButton = (Button) findViewById(R.id.btn_select_skin);
		selectButton.setOnClickListener(this);

		scaleAnimations = new ScaleAnimation[2];
		scaleAnimations[0] = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimations[0].setDuration(500);
		scaleAnimations[0].setFillAfter(true);

		scaleAnimations[1] = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimations[1].setDuration(500);
		scaleAnimations[1].setFillAfter(true);

		// A present extra wins over the saved skin; a key other than skin_a to skin_e makes
		// skinIndexOf throw IllegalStateException, and a null value fails in the string switch
		// with a NullPointerException.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(EXTRA_DISPLAY_SKIN)) {
			currentSkin = skinIndexOf(bundle.getString(EXTRA_DISPLAY_SKIN));
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default 0 is the first skin, which updateButtons treats as always available.
		savedSkin = prefs.getInt("prefKeyIdSkin", 0);
		if (bundle == null || !bundle.containsKey(EXTRA_DISPLAY_SKIN)) {
			currentSkin = savedSkin;
		}

		// initPos -1 matches no thumbnail, so every unselected thumbnail has its animation cleared
		// and only currentSkin is enlarged at full opacity.
		animateSkinButtons(-1, currentSkin);
		applyColors(currentSkin);
		viewPager.setCurrentItem(currentSkin);
	}

	private void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The up arrow only closes the screen, so the saved preference is left unchanged.
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
	}

	/**
	 * Inverse of currentSkinKey and keyForSkin: for example "skin_d" gives 3, which is the metal
	 * preview and the settings_skin_5 colour.
	 */
	private int skinIndexOf(String skinSelected)
	{
		switch (skinSelected) {
			case "skin_a":
				return 0;
			case "skin_b":
				return 1;
			case "skin_c":
				return 2;
			case "skin_d":
				return 3;
			case "skin_e":
				return 4;
		}

		throw new IllegalStateException("Selected skin index doesn't take into account");
	}

	private String currentSkinKey()
	{
		switch (currentSkin) {
			case 0:
				return "skin_a";
			case 1:
				return "skin_b";
			case 2:
				return "skin_c";
			case 3:
				return "skin_d";
			case 4:
				return "skin_e";
		}

		throw new IllegalStateException("Selected skin index doesn't take into account");
	}

	@Override
	public void onPageScrolled(int i, float v, int i2)
	{
	}

	@SuppressLint("NewApi")
	private void setSkinAlpha(ImageView imageView, int alpha)
	{
		// setImageAlpha exists only from JELLY_BEAN on; older devices use the deprecated
		// setAlpha(int). Both take 0 to 255.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setImageAlpha(alpha);
		} else {
			imageView.setAlpha(alpha);
		}
	}

	@Override
	public void onPageSelected(int i)
	{
		// Shrinks the previously selected thumbnail before currentSkin is overwritten; passing it
		// to animateSkinButtons as initPos keeps that running shrink from being cleared.
		skinButtons[currentSkin].startAnimation(scaleAnimations[1]);
		animateSkinButtons(currentSkin, i);
		currentSkin = i;

		updateButtons();
		applyColors(i);
	}

	private void updateButtons()
	{
		// The default skin is always available, the others need to be bought first
		if (currentSkin == 0 || purchaseManager.isSkinOwned(currentSkinKey())) {
			buyButton.setVisibility(View.GONE);
			selectButton.setVisibility(View.VISIBLE);

			// An owned skin that is already saved shows the skin_current label with the
			// skin_select_ic drawable on the right; any other owned skin shows its own label, e.g.
			// index 2 shows btn_select_skin_gold.
			if (currentSkin == savedSkin) {
				selectButton.setText(getString(R.string.skin_current));
				selectButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.skin_select_ic), null);
			} else {
				selectButton.setText(labelForSkin(currentSkin));
				selectButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		} else {
			buyButton.setVisibility(View.VISIBLE);
			selectButton.setVisibility(View.GONE);

			// The price is looked up by the same skin key currentSkinKey gives, and shown on the
			// BuyButton.
			String price = storeManager.getProductPrice("Store.Keys.IN_APP_SKIN", keyForSkin(currentSkin));
			buyButton.showPrice(price);
		}
	}

	// Dims every skin button except the selected one, which is scaled up
	private void animateSkinButtons(int initPos, int pos)
	{
		// For example initPos 1, pos 3: thumbnails 0, 2 and 4 go to alpha 75 and lose any
		// animation, thumbnail 1 is dimmed but keeps the shrink started in onPageSelected, and
		// thumbnail 3 goes to alpha 255 and grows.
		for (int i = 0; i < skinButtons.length; i++) {
			if (pos != i) {
				setSkinAlpha(skinButtons[i], 75);
				if (i != initPos) { skinButtons[i].setAnimation(null); }
			} else {
				setSkinAlpha(skinButtons[i], 255);
				skinButtons[i].startAnimation(scaleAnimations[0]);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs after onCreate and again each time the screen returns to the foreground, such as
		// after the store opened by openStore closes, so ownership and price are read fresh.
		updateButtons();
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
	}

	/**
	 * Builds one preview ImageView per page and decodes its bitmap each time the page is
	 * instantiated; the returned view is also the page key.
	 */
	private class SkinPagerAdapter extends PagerAdapter
	{
		private final LayoutInflater   inflater;
		private final int[]            previewIds;
		private final Resources        resources;
		private final BitmapFactory.Options decodeOptions;

		public SkinPagerAdapter(Context context)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			previewIds = new int[]{
					R.drawable.skin_preview_default,
					R.drawable.skin_preview_diamond,
					R.drawable.skin_preview_gold,
					R.drawable.skin_preview_metal,
					R.drawable.skin_preview_neon,
			};

			resources = context.getResources();
			decodeOptions = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving preview
			// memory and dropping any alpha channel.
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			// Phones get downsampled previews to save memory
			if (!resources.getBoolean(R.bool.isTablet)) {
				// A sample size of 2 keeps every second pixel in each direction, so a phone
				// decodes a quarter of the pixels a tablet does.
				decodeOptions.inSampleSize = 2;
			}
		}

		@Override
		public int getCount()
		{
			return previewIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			// instantiateItem returns the ImageView itself as the key, so identity is the match.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView imageView = (ImageView) inflater.inflate(R.layout.pager_item, container, false);
			imageView.setImageBitmap(BitmapFactory.decodeResource(resources, previewIds[position], decodeOptions));
			// Taps on a preview are routed to the activity's onClick.
			imageView.setOnClickListener(ChangeSkinActivity.this);

			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The next visit to this page decodes the preview again in instantiateItem.
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View view)
	{
		// The select button and a view with id img_skin both go through onSelectOrBuy, which still
		// opens the store when the shown skin is locked.
		if (view.getId() == R.id.btn_select_skin || view.getId() == R.id.img_skin) {
			onSelectOrBuy();
		} else if (view.getId() == R.id.btn_buy_skin) {
			openStore();
		} else {
			// Any other view is matched against the thumbnails by reference; a view that is none
			// of them falls through with position 0.
			int position = 0;
			if (view == skinButtons[0]) {
				position = 0;
			} else if (view == skinButtons[1]) {
				position = 1;
			} else if (view == skinButtons[2]) {
				position = 2;
			} else if (view == skinButtons[3]) {
				position = 3;
			} else if(view == skinButtons[4]) {
				position = 4;
			}

			// A page change reports back through onPageSelected, which updates currentSkin and the
			// buttons; the colours are also applied here directly.
			viewPager.setCurrentItem(position);
			applyColors(position);
		}
	}

	private void onSelectOrBuy()
	{
		// Same rule as updateButtons: index 0 or an owned skin is applied, anything else opens the
		// store with that skin preselected.
		if (purchaseManager.isSkinOwned(currentSkinKey()) || currentSkin == 0) {
			saveSkin();
		} else {
			openStore();
		}
	}

	private void openStore()
	{
		String defaultSelection = storeManager.getProductSku("Store.Keys.IN_APP_SKIN", currentSkinKey());
		StoreActivity.start(getApplicationContext(), "storeOpenSettingsSkins", defaultSelection);
	}

	private void saveSkin()
	{
		// savedSkin is set first so the notified skin and the stored index match; getSkins() is
		// read with the same 0 to 4 index this screen uses.
		savedSkin = currentSkin;

		skinManager.notifySkinChanged(skinManager.getSkins().get(savedSkin));

		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefs.putInt("prefKeyIdSkin", savedSkin);
		// apply() writes the preference asynchronously, so finishing right after does not wait on
		// disk.
		prefs.apply();

		// RESULT_OK is set only on this path; leaving through the up arrow sets no result here.
		setResult(RESULT_OK);
		finish();
	}

	private void applyColors(int position)
	{
		int color = colorForSkin(position);
		// SRC_ATOP keeps the icon's shape and replaces its colours; a toolbar with no navigation
		// icon only gets its title tinted.
		Drawable drawable = toolbar.getNavigationIcon();

		if (drawable != null) {
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}

		titleView.setTextColor(color);
	}

	/**
	 * Position 0 maps to settings_skin_1, and 1 to 4 to settings_skin_2, _4, _5 and _6, the same
	 * suffixes as the thumbnail ids; positions outside 0 to 4 throw.
	 */
	private int colorForSkin(int position)
	{
		Resources r = getResources();

		switch (position) {
			case 0:
				return r.getColor(R.color.settings_skin_1);
			case 1:
				return r.getColor(R.color.settings_skin_2);
			case 2:
				return r.getColor(R.color.settings_skin_4);
			case 3:
				return r.getColor(R.color.settings_skin_5);
			case 4:
				return r.getColor(R.color.settings_skin_6);
		}

		throw new IllegalStateException("This position doesn't exist for a skin");
	}

	private String labelForSkin(int position)
	{
		Resources resources = getResources();

		switch (position) {
			case 0:
				return resources.getString(R.string.btn_select_skin_default);
			case 1:
				return resources.getString(R.string.btn_select_skin_diamonds);
			case 2:
				return resources.getString(R.string.btn_select_skin_gold);
			case 3:
				return resources.getString(R.string.btn_select_skin_metal);
			case 4:
				return resources.getString(R.string.btn_select_skin_neon);
		}

		throw new IllegalStateException("This position doesn't exist for a skin");
	}

	private String keyForSkin(int position)
	{
		switch(position) {
			case 0:
				return "skin_a";
			case 1:
				return "skin_b";
			case 2:
				return "skin_c";
			case 3:
				return "skin_d";
			case 4:
				return "skin_e";
		}

		throw new IllegalStateException("This position doesn't exist for a skin");

	}
}
