/*
 * An abstract full-screen wallpaper preview activity. It lays out a top action bar, a bottom
 * function zone, an optional info panel with keyword tags, and an effect area of three blurred
 * circular images. Tapping apply checks storage permission and opens a dialog. The chosen item
 * goes to the subclass through onApplyItemSelected, or is stored for onClosed to apply after an ad
 * closes. ApplyWallpaperTask then runs on a worker thread: it draws the visible preview or effect
 * view into a bitmap, sets it as wallpaper, and passes the result bits to showApplyResult. Bitmaps
 * made here are tracked through weak references and recycled in onDestroy.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.common.util.MeshShockView;
import com.dalrira.android.thememall.app.QikuShowTag;
import com.dalrira.android.thememall.app.TagSearchResultActivity;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.base.CompatCutoutModeHelper;
import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.IndicatorView;
import com.dalrira.android.thememall.common.view.ScrollEnableViewPager;
import com.dalrira.android.thememall.common.view.TagListView;
import com.dalrira.android.thememall.external.ad.AdType;
import com.dalrira.android.thememall.external.ad.SuccessQikuShowActivity;
import com.dalrira.android.thememall.wallpaper.adapter.EffectTexturePagerAdapter;
import com.dalrira.android.thememall.wallpaper.util.WallpaperManagerHelper;
import com.dalrira.os.show.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdCallbacks;
import unnamed.AdConfig;
import unnamed.AdManager2;
import unnamed.AppInitializer;
import unnamed.BitmapUtils;
import unnamed.CircleImageDrawable;
import unnamed.DeviceUtil;
import unnamed.HuajiaoFeedUtil;
import unnamed.LauncherManager;
import unnamed.LiveWallpaperStore;
import unnamed.MainThreadEventSubscriber;
import unnamed.PermissionDispatcher;
import unnamed.PermissionUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.StackBlurManager;
import unnamed.StatReporter2;
import unnamed.SystemUtil;
import unnamed.ToastUtil;
import unnamed.WallpaperConstants;
import unnamed.MainThreadPoster;
import unnamed.ActionBarHelper;

public abstract class BaseLargeWallpaperPreview extends BaseShowActivity implements View.OnClickListener, MainThreadEventSubscriber, AdCallbacks.CloseListener, CompatCutoutModeHelper.OnDisplayCutoutMode {
    /**
     * Bundle key under which onSaveInstanceState stores currentIndex and readPosition reads it
     * back.
     */
    protected static final String STATE_VIEW_PAGER_INDEX = "ViewPagerIndex";
    protected static final int DESKTOP_TYPE = 2;
    protected static final int LOCK_SCREEN_TYPE = 1;
    protected static final int BOTH_TYPE = 3;
    /**
     * Mode values are bit flags: lock screen is 1 and desktop is 2, so BOTH_MODE (3) is their OR,
     * and applyWallpaperAtPosition tests them with mode & 1 and mode & 2.
     */
    protected static final int LOCK_SCREEN_MODE = 1;
    protected static final int DESKTOP_MODE = 2;
    protected static final int BOTH_MODE = 3;
    public static final int FIRST_TYPE = 1;
    private static final String LOG_TAG = "BaseLargeWallpaperPreview";
    public static final int THIRD_TYPE = 3;
    public static final int SECOND_TYPE = 2;
    public static final int THIRD_MODE = 3;
    public static final int NO_SELECTION = 0;
    public static final int FOUR_ITEMS_MAX = 4;
    /**
     * Delay before the bars are set GONE after the hide animation starts; animateBars also uses
     * the same 250 ms value as a literal for its double-tap guard.
     */
    public static final int DEBOUNCE_MS = 250;
    /**
     * Delay before onDestroy recycles the effect drawables and blurredBitmap on the main thread.
     */
    public static final int DELAY_MS = 1200;
    protected static final String DATA_SET_KEY = "LargeWallpaperDataSet";
    protected View actionBar;
    protected View backButton;
    protected ScrollEnableViewPager previewPager;
    protected View functionZone;
    protected View applyButton;
    protected ImageView shareButton;
    protected View effectButton;
    protected ImageView effectButtonPic;
    protected TextView effectButtonText;
    protected View effectBlock;
    protected ImageView bottomScrim;
    // huajiao layout.
    protected RelativeLayout huajiaoLayout;
    /**
     * Created on the thread that constructs the activity, which is the main thread for an
     * Activity, so it posts there.
     */
    protected final Handler handler = new Handler();
    protected FrameLayout meshContainer;
    protected MeshShockView meshShockView;
    protected ImageView effectImage1;
    protected ImageView effectImage2;
    protected ImageView effectImage3;
    protected Bitmap blurredBitmap;
    protected ViewPager effectViewPager;
    protected IndicatorView effectIndicator;
    protected EffectTexturePagerAdapter effectAdapter;
    protected CircleImageDrawable effectDrawable1;
    protected CircleImageDrawable effectDrawable2;
    protected CircleImageDrawable effectDrawable3;
    /**
     * Created false here and never read or written by the methods of this class.
     */
    protected AtomicBoolean applying = new AtomicBoolean(false);
    /**
     * Set by the background check in setupApplyButton; when true, wallpapers are applied at scale
     * 2 instead of 1 and the launcher scroll setting is written as "true".
     */
    protected boolean useDoubleScale = false;
    /**
     * When true, the info panel stays hidden, and applying captures effectBlock instead of the
     * preview image as long as blurredBitmap is set.
     */
    protected boolean effectMode = false;
    protected Point screenSize;
    /**
     * Elapsed-realtime timestamp of the last bar animation that actually ran, used by animateBars
     * to ignore toggles closer than 250 ms.
     */
    protected long lastToggleTime;
    /**
     * Index into WallpaperConstants.EFFECT_RES_IDS; -1 means none chosen, in which case
     * loadEffectBitmap falls back to index 0.
     */
    protected int selectedEffect = -1;
    protected boolean barsHidden = false;
    /**
     * Weak references to every bitmap that setEffectBitmap creates or receives; onDestroy recycles
     * whichever ones are still reachable. It stays null until initScreenAndAnimations runs, and
     * until then nothing is tracked.
     */
    protected ArrayList<WeakReference<Bitmap>> recycledBitmaps;
    // Animations
    protected Animation hideTopAnim;
    protected Animation hideBottomAnim;
    protected Animation showTopAnim;
    protected Animation showBottomAnim;
    protected int currentIndex;
    protected int pageCount;
    /**
     * Only read here, by the switch check in setupApplyButton, to drop a result that arrives after
     * it is set.
     */
    protected boolean destroyed2;
    protected String currentKey;
    protected int mediaWidth;
    protected int mediaHeight;
    protected RecyclerView recyclerView;
    protected QKAlertDialog applyDialog;
    /**
     * Bottom system-window inset captured by the function zone's insets listener and applied as
     * its bottom margin.
     */
    private int bottomInset;
    /**
     * Apply-dialog choice waiting for onClosed; -1 means nothing is pending.
     */
    private int selectWhich = -1;
    /**
     * Must be set before setupHuajiao runs, which reads it once to decide whether the panel and
     * its tags are set up at all.
     */
    private boolean huajiaoVisible = false;
    private TagListView keywordContainer;
    private TextView huajiaoTitle;
    private TextView huajiaoLink;
    private TextView huajiaoContent;
    private String[] keywords;
    private String linkUrl;
    private String shareTitle;

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Cutout handling is applied here because the activity's window is attached to the display
        // by this point.
        CompatCutoutModeHelper.applyCutoutMode(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position is read before the layout is inflated, so subclasses can use currentIndex
        // when they fill the pager.
        readPosition(savedInstanceState);

        setContentView(R.layout.wallpaper_preview_layout);
        bindViews();
        StatReporter2.reportPreviewClick(this, "show", getCurrentWallpaperId());
        final AdManager2 m = AdManager2.getInstance();
        // Unloads the interstitial ad keyed for DOWNED_INTERSTITIAL_AD, passing this activity,
        // before any preview interaction starts.
        m.unloadAd(AdConfig.getAdKey(AdType.DOWNED_INTERSTITIAL_AD), this);
    }

    /**
     * On a fresh start, the position comes from the launching intent's "wallpaper_position" extra.
     * After recreation, it comes from the saved bundle instead, so the pager reopens on the page
     * last shown. Both sources default to 0 when the value is missing.
     */
    protected void readPosition(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            currentIndex = intent.getIntExtra("wallpaper_position", 0);
        } else {
            currentIndex = savedInstanceState.getInt(STATE_VIEW_PAGER_INDEX, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_VIEW_PAGER_INDEX, this.currentIndex);
    }

    /**
     * Caches the screen size for the circular drawables, creates the tracking list, and loads the
     * four bar animations. setEffectBitmap and animateBars call it lazily, together with bindViews
     * and setupHuajiao, when screenSize or hideTopAnim is still null.
     */
    protected void initScreenAndAnimations() {
        DeviceUtil.ScreenInfo sc = DeviceUtil.getScreenInfo(AppInitializer.getAppContext());
        screenSize = new Point();
        screenSize.x = sc.getWidth();
        screenSize.y = sc.getHeight();
        recycledBitmaps = new ArrayList<>();
        hideTopAnim = AnimationUtils.loadAnimation(context, R.anim.wallpaper_top_out);
        hideBottomAnim = AnimationUtils.loadAnimation(context, R.anim.wallpaper_bottom_out);
        showTopAnim = AnimationUtils.loadAnimation(context, R.anim.wallpaper_top_in);
        showBottomAnim = AnimationUtils.loadAnimation(context, R.anim.wallpaper_bottom_in);
        // The system bars are tied to the bottom bar's animations: hiding the function zone also
        // enters immersive mode, and showing it restores the layout-fullscreen flags, so the two
        // always change together.
        hideBottomAnim.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                hideSystemUi();
            }
        });
        showBottomAnim.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                showSystemUi();
            }
        });
    }

    /**
     * Sticky immersive mode with the navigation bar hidden, while the layout keeps the same stable
     * insets, so content does not jump when the bars disappear.
     */
    private void hideSystemUi() {
        int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        previewPager.setSystemUiVisibility(visibility);
    }

    /**
     * Clears the hide and immersive flags but keeps layout-fullscreen and layout-hide-navigation,
     * so the preview still draws behind the system bars while they are shown.
     */
    private void showSystemUi() {
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        previewPager.setSystemUiVisibility(visibility);
    }

    /**
     * Pads the action bar down by the status-bar height and grows it to that height plus 48dp. It
     * also lifts the function zone above the bottom inset. For example, a 72px status bar and 48dp
     * = 144px give an action bar 216px tall. The changes are posted to the decor view rather than
     * made inside the insets callback that triggers them.
     */
    private void applyBottomInset() {
        final int h = ActionBarHelper.getStatusBarHeight(this);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                actionBar.setPaddingRelative(actionBar.getPaddingStart(), h, actionBar.getPaddingEnd(), actionBar.getPaddingBottom());
                actionBar.getLayoutParams().height = h + getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
                ((ViewGroup.MarginLayoutParams) functionZone.getLayoutParams()).bottomMargin = bottomInset;
                // Only the function zone gets requestLayout; the action bar's new height takes
                // effect on the layout pass the padding change requests.
                functionZone.requestLayout();
            }
        });
    }

    protected void bindViews() {
        actionBar = findViewById(R.id.wallpaper_actionbar);
        functionZone = findViewById(R.id.function_zone);
        functionZone.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Stores the inset before applyBottomInset posts its runnable, which reads
                // bottomInset when it runs. The insets are returned unconsumed, so other views
                // still receive them.
                bottomInset = insets.getSystemWindowInsetBottom();
                applyBottomInset();
                return insets;
            }
        });
        backButton = findViewById(R.id.backpress_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pages inside this pager are expected to carry their position as a tag, which
        // getPreviewImage looks up when capturing.
        previewPager = (ScrollEnableViewPager) findViewById(R.id.local_large_preview);
        applyButton = findViewById(R.id.wallpaper_apply_btn);
        shareButton = (ImageView) findViewById(R.id.wallpaper_share_btn);
        effectBlock = findViewById(R.id.wallpaper_effect_block);
        meshContainer = (FrameLayout) findViewById(R.id.meshview_container);
        effectImage1 = (ImageView) findViewById(R.id.wallpaper_effect_image1);
        effectImage2 = (ImageView) findViewById(R.id.wallpaper_effect_image2);
        effectImage3 = (ImageView) findViewById(R.id.wallpaper_effect_image3);
        effectViewPager = (ViewPager) findViewById(R.id.wallpapper_effect_viewpager);
        effectIndicator = (IndicatorView) findViewById(R.id.wallpapper_effect_texture_indicator);
        effectButton = findViewById(R.id.wallpaper_effect_btn);
        effectButtonPic = (ImageView) findViewById(R.id.wallpaper_effect_btn_pic);
        effectButtonText = (TextView) findViewById(R.id.wallpaper_effect_btn_text);
        bottomScrim = (ImageView) findViewById(R.id.bottom_bar_scrim);
    }

    /**
     * Only the apply button is routed to this activity's onClick. The double-scale switch is read
     * from the presenter on the thread pool, and useDoubleScale stays false until the result
     * arrives.
     */
    protected void setupApplyButton() {
        applyButton.setOnClickListener(this);
        class ScrollCheckTask extends AsyncTask<Void, Object, Boolean> {
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // A result that arrives after destroyed2 is set is dropped instead of being
                // written into the activity.
                if (!destroyed2) {
                    useDoubleScale = aBoolean;
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return SingletonRegistry.getWallpaperPresenter().isSwitchEnabled();
            }
        }
        new ScrollCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The panel is shown only when huajiaoVisible is set, the function zone is currently visible,
     * and effect mode is off; otherwise it is GONE. It is rebuilt from scratch on each call:
     * removeAllViews clears earlier tags before at most FOUR_ITEMS_MAX keywords are added, so a
     * six-keyword array shows the first four.
     */
    protected void setupHuajiao() {
        huajiaoLayout = findViewById(R.id.huajiao_layout);
        huajiaoTitle = findViewById(R.id.huajiao_title);
        huajiaoLink = findViewById(R.id.huajiao_link);
        huajiaoContent = findViewById(R.id.huajiao_content);
        if (huajiaoVisible) {
            if (functionZone.getVisibility() == View.VISIBLE && !effectMode) {
                huajiaoLayout.setVisibility(View.VISIBLE);
            } else {
                huajiaoLayout.setVisibility(View.GONE);
            }
            keywordContainer = findViewById(R.id.huajiao_keyword_container);
            keywordContainer.removeAllViews();
            keywordContainer.setNeedDrawNewLine(false);
            if (keywords != null) {
                for (int i = 0; i < keywords.length && i < FOUR_ITEMS_MAX; i++) {
                    QikuShowTag tag = new QikuShowTag(keywords[i], R.drawable.wallpaper_tag_bg, getColor(R.color.color_white));
                    keywordContainer.addTag(tag);
                }
            } else {
                // A null keyword array hides the tag row. An empty array leaves the row visible
                // with no tags.
                keywordContainer.setVisibility(View.GONE);
            }
            keywordContainer.setOnTagClickListener(new TagListView.OnTagClickListener() {
                @Override
                public void onTagClick(TextView view, QikuShowTag tag) {
                    StatReporter2.reportBoolEvent(BaseLargeWallpaperPreview.this, "click_tag", tag.getTitle(), true);
                    Intent intent = new Intent(context, TagSearchResultActivity.class);
                    intent.putExtra("keyword", tag.getTitle());
                    intent.putExtra("module_type", 25);
                    context.startActivity(intent);
                }
            });
        } else {
            huajiaoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty title hides the title view. An empty link hides the link and removes the click
     * listeners from all three views. Type 1 shows the link with an inline image and makes title,
     * link and content open it. Any other type shows the link as plain text and is not clickable.
     * huajiaoContent is not looked up here, so setupHuajiao or setHuajiaoContent must have run
     * before this is called.
     */
    protected void setHuajiaoInfo(final String title, final String linkUrl, int type) {
        if (huajiaoTitle == null) {
            huajiaoTitle = findViewById(R.id.huajiao_title);
        }
        if (huajiaoLink == null) {
            huajiaoLink = findViewById(R.id.huajiao_link);
        }
        if (TextUtils.isEmpty(title)) {
            huajiaoTitle.setVisibility(View.GONE);
        } else {
            huajiaoTitle.setVisibility(View.VISIBLE);
            huajiaoTitle.setText(title);
        }
        this.linkUrl = linkUrl;
        if (TextUtils.isEmpty(linkUrl)) {
            huajiaoLink.setVisibility(View.GONE);
            huajiaoTitle.setOnClickListener(null);
            huajiaoLink.setOnClickListener(null);
            huajiaoContent.setOnClickListener(null);
        } else {
            if (type == 1) {
                huajiaoLink.setVisibility(View.VISIBLE);
                // The img source is fed back through the ImageGetter below as a drawable resource
                // id.
                String linkHtml = "<img src='2131231990'>" + linkUrl;
                huajiaoLink.setText(Html.fromHtml(linkHtml, new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        // Integer.parseInt throws NumberFormatException on a non-numeric source.
                        // The bounds must be set to the drawable's intrinsic size, or Html would
                        // lay out the image with zero size.
                        int id = Integer.parseInt(source);
                        Drawable drawable = context.getDrawable(id);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        return drawable;
                    }
                }, null));
                huajiaoTitle.setOnClickListener(titleClickListener);
                huajiaoLink.setOnClickListener(titleClickListener);
                huajiaoContent.setOnClickListener(titleClickListener);
            } else {
                huajiaoLink.setText(linkUrl);
                huajiaoTitle.setOnClickListener(null);
                huajiaoLink.setOnClickListener(null);
                huajiaoContent.setOnClickListener(null);
            }
        }
    }

    /**
     * Reads shareTitle and linkUrl when the tap happens, so later calls to setShareTitle or
     * setHuajiaoInfo change what opens without re-registering the listener.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HuajiaoFeedUtil.openHuajiao(context,BaseLargeWallpaperPreview.this.shareTitle, linkUrl);
        }
    };

    /**
     * An empty or null text hides the content view; otherwise the text is shown. The view is
     * looked up lazily, so this can run before setupHuajiao.
     */
    protected void setHuajiaoContent(final String text) {
        if (huajiaoContent == null) {
            huajiaoContent = findViewById(R.id.huajiao_content);
        }
        if (TextUtils.isEmpty(text)) {
            huajiaoContent.setVisibility(View.GONE);
        } else {
            huajiaoContent.setVisibility(View.VISIBLE);
            huajiaoContent.setText(text);
        }
    }

    protected void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    protected void setHuajiaoVisible(boolean visible) {
        this.huajiaoVisible = visible;
    }

    protected void setHuajiaoKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    /**
     * Makes the image fill its parent with no horizontal margins. The parent must be a
     * RelativeLayout, since the cast would otherwise throw ClassCastException. A null image is
     * ignored.
     */
    protected void resetImageLayout(ImageView image) {
        if (null != image) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.rightMargin = 0;
            image.setLayoutParams(params);
        }
    }

    /**
     * Downscales the source by a factor of 4, then makes three stack blurs of radius 30, 20 and
     * 10. These become effect images 1, 2 and 3, and only the third gets the transparent overlay.
     * The old drawables release their bitmaps before the new ones replace them. The source, the
     * scaled copy and all three blurs are recorded for onDestroy to recycle.
     */
    protected void setEffectBitmap(MeshShockView mesh, Bitmap bitmap) {
        Bitmap scaled = BitmapUtils.scaleDown(bitmap, 4.0F);
        StackBlurManager manager = new StackBlurManager(scaled);
        if (recycledBitmaps != null)
            recycledBitmaps.add(new WeakReference<>(bitmap));
        if (recycledBitmaps != null)
            recycledBitmaps.add(new WeakReference<>(scaled));
        Bitmap blurred3 = manager.blur(30);
        Bitmap blurred2 = manager.blur(20);
        Bitmap blurred1 = manager.blur(10);
        recycleDrawables(effectDrawable1, effectDrawable2, effectDrawable3);
        // Lazy setup for when the effect is produced before the preview views were prepared;
        // CircleImageDrawable needs screenSize, and the ImageViews must be bound.
        if (screenSize == null) {
            initScreenAndAnimations();
            bindViews();
            setupHuajiao();
        }
        effectDrawable1 = new CircleImageDrawable(BaseLargeWallpaperPreview.this, blurred3, screenSize);
        effectImage1.setImageDrawable(effectDrawable1);
        effectDrawable2 = new CircleImageDrawable(BaseLargeWallpaperPreview.this, blurred2, screenSize);
        effectImage2.setImageDrawable(effectDrawable2);
        effectDrawable3 = new CircleImageDrawable(BaseLargeWallpaperPreview.this, blurred1, screenSize);
        effectDrawable3.setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));
        effectImage3.setImageDrawable(effectDrawable3);
        if (recycledBitmaps != null) {
            recycledBitmaps.add(new WeakReference<>(blurred3));
            recycledBitmaps.add(new WeakReference<>(blurred2));
            recycledBitmaps.add(new WeakReference<>(blurred1));
        }
    }

    /**
     * Tolerates a null array and null entries, so it can run before any effect drawables exist.
     */
    private void recycleDrawables(CircleImageDrawable... drawables) {
        if (drawables != null) {
            for (CircleImageDrawable drawable : drawables) {
                if (drawable != null)
                    drawable.recycleBitmaps();
            }
        }
    }

    /**
     * The effect drawables and blurredBitmap are recycled 1200 ms later on the main thread, not at
     * once. Tracked bitmaps still reachable through their weak references are recycled
     * immediately, and isRecycled skips those already freed. An open apply dialog is dismissed
     * after the ad manager is released.
     */
    @Override
    public void onDestroy() {
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycleDrawables(effectDrawable1, effectDrawable2, effectDrawable3);
            }
        }, DELAY_MS);
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != blurredBitmap) {
                    blurredBitmap.recycle();
                    blurredBitmap = null;
                }
            }
        }, DELAY_MS);
        if (this.recycledBitmaps != null) {
            for (int i = 0; i < this.recycledBitmaps.size(); ++i) {
                WeakReference<Bitmap> r = this.recycledBitmaps.get(i);
                if (r != null) {
                    Bitmap bitmap = r.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        if (this.effectAdapter != null) {
            this.effectAdapter.recycleBitmaps();
        }
        super.onDestroy();
        AdManager2 m = AdManager2.getInstance();
        m.release();
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
    }

    /**
     * Debounced: a call within 250 ms of the last animation that ran is logged and ignored. For
     * example, calls at 1000 and 1200 elapsed ms run once, because 200 < 250. On hide, the views
     * animate out and are set GONE 250 ms later, letting the animation play first. On show, they
     * become VISIBLE at once while animating in. The info panel only joins in when it is enabled
     * and effect mode is off.
     */
    protected void animateBars(boolean hide) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastToggleTime < 250L) {
            QikuLogger.warn(LOG_TAG, "less than 250");
            return;
        }
        // Covers toggles that arrive before initScreenAndAnimations has run; without it the
        // animations would be null.
        if (hideTopAnim == null) {
            initScreenAndAnimations();
            bindViews();
            setupHuajiao();
        }
        if (hide) {
            actionBar.setAnimation(hideTopAnim);
            functionZone.setAnimation(hideBottomAnim);
            if (huajiaoVisible && !effectMode)
                huajiaoLayout.setAnimation(hideBottomAnim);
            hideTopAnim.start();
            hideBottomAnim.start();
            MainThreadPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    huajiaoLayout.setVisibility(View.GONE);
                    functionZone.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                    bottomScrim.setVisibility(View.GONE);
                }
            }, DEBOUNCE_MS);
        } else {
            actionBar.setAnimation(showTopAnim);
            functionZone.setAnimation(showBottomAnim);
            if (huajiaoVisible && !effectMode)
                huajiaoLayout.setAnimation(showBottomAnim);
            showTopAnim.start();
            showBottomAnim.start();
            actionBar.setVisibility(View.VISIBLE);
            if (huajiaoVisible && !effectMode)
                huajiaoLayout.setVisibility(View.VISIBLE);
            functionZone.setVisibility(View.VISIBLE);
            bottomScrim.setVisibility(View.VISIBLE);
        }
        // Only updated after an animation actually starts, so ignored calls do not extend the
        // debounce window.
        lastToggleTime = SystemClock.elapsedRealtime();
    }

    /**
     * Hides the bars when barsHidden is false and shows them when it is true, then flips the flag.
     */
    public void toggleBars() {
        animateBars(!barsHidden);
        barsHidden = !barsHidden;
    }

    /**
     * Writes 0 to the global "qiku_lockscreen_wallpaper_same" setting when the choice maps to
     * BOTH_MODE, and 1 for a single target. For example, dialog item 2 gives BOTH_MODE and so 0.
     */
    protected void saveSameWallpaperFlag(int which) {
        int mode = mapPositionToMode(which);
        int same = (mode == BOTH_MODE) ? 0 : 1;
        SystemUtil.putGlobalInt(AppInitializer.getAppContext(), "qiku_lockscreen_wallpaper_same", same);
    }

    /**
     * Bit 4 (timeout) wins over the others. Otherwise bit 1 selects the keyguard messages and bit
     * 2 the desktop one, so 3 gives the keyguard-and-desktop text, 2 the desktop text, and 0 the
     * failure text. The result goes to a success page when ads and that page are enabled, and to a
     * toast otherwise.
     */
    protected void showApplyResult(int resultCode) {
        QikuLogger.debug(LOG_TAG, "Toast resultCode = " + resultCode);
        boolean keyguard = (resultCode & 1) != 0;
        boolean desktop = (resultCode & 2) != 0;
        int messageResId;
        if ((resultCode & 4) != 0) {
            messageResId = R.string.set_wallpaper_timeout;
            StatReporter2.reportPreviewClick(this, "apply_fail", getCurrentWallpaperId());
        } else if (keyguard) {
            messageResId = desktop
                    ? R.string.set_keyguard_desktop_wallpaper_success : R.string.set_keyguard_wallpaper_success;
            StatReporter2.reportPreviewClick(this, "apply_success", getCurrentWallpaperId());
        } else if (desktop) {
            messageResId = R.string.set_desktop_wallpaper_success;
            StatReporter2.reportPreviewClick(this, "apply_success", getCurrentWallpaperId());
        } else {
            messageResId = R.string.set_wallpaper_failed;
            StatReporter2.reportPreviewClick(this, "apply_fail", getCurrentWallpaperId());
        }
        // Computed from bits 1 and 2 only, so 5 shows the timeout text while still passing true.
        boolean isSuccess = keyguard || desktop;
        if (AdConfig.isAdEnabled() && DeviceUtil.isSuccessPageEnabled()) {
            SuccessQikuShowActivity.launch(context, getString(messageResId), isSuccess);
        } else {
            ToastUtil.showToastIfResourceValid(context, messageResId);
        }
    }

    /**
     * Must run off the main thread. Decodes the texture for selectedEffect, or the first texture
     * when none is chosen, so -1 never indexes the array.
     */
    protected Bitmap loadEffectBitmap() {
        MainThreadPoster.assertWorkerThread();
        if (selectedEffect >= 0) {
            return BitmapFactory.decodeResource(getResources(), WallpaperConstants.EFFECT_RES_IDS[selectedEffect]);
        } else {
            return BitmapFactory.decodeResource(this.getResources(), WallpaperConstants.EFFECT_RES_IDS[0]);
        }
    }

    /**
     * Returns null unless effect mode is on and a blurred bitmap exists. If the blur is still
     * missing, it waits 600 ms once before checking again. The decoded texture is recycled after
     * combining, so only the merged result remains.
     */
    protected Bitmap mergeEffectBitmap() {
        if (effectMode) {
            if (blurredBitmap == null) {
                MainThreadPoster.sleep(600L);
            }
            if (blurredBitmap != null) {
                Bitmap b = loadEffectBitmap();
                Bitmap merged = BitmapUtils.combineBitmaps(blurredBitmap, b);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
                return merged;
            }
        }
        return null;
    }

    /**
     * In effect mode with a blurred bitmap and a bound effect block, the effect block is captured;
     * otherwise the page for currentIndex is. A successful set writes useDoubleScale as "true" or
     * "false" to the launcher scroll setting and stores an empty current live wallpaper.
     */
    private boolean setWallpaperBitmap(String wallpaperPath, int type, float scale) {
        boolean result;
        if (effectMode && blurredBitmap != null && effectBlock != null) {
            result = WallpaperManagerHelper.setWallpaperByBitmap(captureView(effectBlock), type, scale);
        } else {
            ImageView imageView = getPreviewImage(currentIndex);
            result = WallpaperManagerHelper.setWallpaperByBitmap(captureView(imageView), type, scale);
        }

        if (result) {
            LauncherManager.getInstance().setWallpaperScroll(String.valueOf(useDoubleScale));
            LiveWallpaperStore.getInstance().setCurrentWallpaper("");
        }
        return result;
    }

    /**
     * Pages are found by an Integer tag equal to their position; if none matches, the view with
     * the single-item image id is used.
     */
    protected ImageView getPreviewImage(int position) {
        ImageView imageView = (ImageView) previewPager.findViewWithTag(position);
        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.online_large_item_img);
        }
        return imageView;
    }

    /**
     * Renders a view into a bitmap as wide as its root view and as tall as the screen info height.
     * Returns null on a null view or root, or when either size is zero or less. The canvas is
     * shifted right by the view's left margin and up by its scroll, so the scrolled content lands
     * at the top. The view's layout params must be RelativeLayout ones.
     */
    private Bitmap captureView(View v) {
        if (v == null || v.getRootView() == null) {
            QikuLogger.error(LOG_TAG, "v == null || v.getRootView() == null");
            return null;
        }

        DeviceUtil.ScreenInfo screenInfo = DeviceUtil.getScreenInfo(AppInitializer.getAppContext());
        QikuLogger.debug(LOG_TAG, "Screen Inch = " + screenInfo + ", FringeHeight = " + DeviceUtil.getFringeHeight());

        int realWidth = v.getRootView().getWidth();
        int realHeight = screenInfo.getHeight();
        if (realWidth <= 0 || realHeight <= 0) {
            QikuLogger.error(LOG_TAG, "realWidth <= 0 || realHeight <= 0");
            return null;
        }

        Bitmap b = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int left = layoutParams.leftMargin;
        c.translate(left, -v.getScrollY());
        v.draw(c);

        // The scaled copy has the same dimensions as the source, and the source is then recycled,
        // so the caller owns only finalBitmap.
        Bitmap finalBitmap = Bitmap.createScaledBitmap(b, realWidth, realHeight, true);
        if (!b.isRecycled()) {
            b.recycle();
        }
        return finalBitmap;
    }

    protected void setSelectedEffect(int selectedEffect) {
        this.selectedEffect = selectedEffect;
    }

    /**
     * Only the apply button is routed here, and any other view id throws. With storage permission,
     * the apply is reported and the dialog opens. Without it, the deny dialog opens, unless a
     * fragment with its tag already exists, so repeated taps do not stack dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaper_apply_btn:
                if (PermissionUtil.hasPermissions(this, PermissionDispatcher.STORAGE_PERMISSIONS)) {
                    StatReporter2.reportApplyWallpaper(this, getCurrentWallpaperId(), effectMode);
                    showApplyDialog();
                } else {
                    final String fragmentTag = PermissionDenyDialogFragment.class.getName();
                    final FragmentManager fm = getFragmentManager();
                    final Fragment dialogFragment = fm.findFragmentByTag(fragmentTag);
                    if (dialogFragment == null) {
                        PermissionDenyDialogFragment.newInstance(PermissionDispatcher.STORAGE_PERMISSIONS).show(fm, fragmentTag);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected onClick by View -> " + v);
        }
    }

    /**
     * The dialog is built once and reused. Its window is made non-focusable while show() runs and
     * focusable again right after, so its items can still be picked. Choosing an item dismisses
     * the dialog before handing the index to the subclass.
     */
    private void showApplyDialog() {
        if (applyDialog == null) {
            applyDialog = new QKAlertDialog.Builder(this).setTitle(getString(R.string.wallpaper_apply))
                    .setItems(R.array.set_wallpaper_items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (applyDialog != null) {
                                applyDialog.dismiss();
                            }
                            onApplyItemSelected(which);
                        }
                    }).create();
        }
        applyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        applyDialog.show();
        applyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Records the choice so onClosed can apply it once the ad's close callback fires.
     */
    protected void applySelection(int which) {
        setSelectWhich(which);
    }

    /**
     * Dialog positions 0 and 1 swap meaning depending on whether separate lock-screen and desktop
     * wallpapers are supported. With support, 0 is lock screen and 1 is desktop; without it, 0 is
     * desktop and 1 is lock screen. Position 2 is always BOTH_MODE, and anything else throws.
     */
    private int mapPositionToMode(int position) {
        switch (position) {
            case 0:
                return DeviceUtil.isSeparateWallpaperSupported() ? LOCK_SCREEN_MODE : DESKTOP_MODE;
            case 1:
                return !DeviceUtil.isSeparateWallpaperSupported() ? LOCK_SCREEN_MODE : DESKTOP_MODE;
            case 2:
                DeviceUtil.isSeparateWallpaperSupported();
                return BOTH_MODE;
            default:
                throw new IllegalArgumentException("Unexpected position -> " + position);
        }
    }

    protected abstract void onApplyItemSelected(int position);

    protected abstract String getWallpaperPath(int position);

    /**
     * Must run on a worker thread. The result ORs together each helper's return value:
     * applyDesktop gives 1, applyLockscreen gives 2, applyWallpaperMode gives 1 or 3. When
     * separate wallpapers are supported, each mode bit triggers its own call, so BOTH_MODE can
     * return up to 3. Otherwise a single call covers the mode.
     */
    protected int applyWallpaperAtPosition(int which) {
        MainThreadPoster.assertWorkerThread();
        int mode = mapPositionToMode(which);
        String wallpaperPath = getWallpaperPath(currentIndex);
        float scale = useDoubleScale ? 2f : 1f;
        int canSet = 0;  // binary flags, bit 0: lockscreen, bit 1: desktop
        if (DeviceUtil.isSeparateWallpaperSupported()) {
            if ((mode & 1) != 0) {
                canSet |= applyDesktop(wallpaperPath, scale);
            }
            if ((mode & 2) != 0) {
                canSet |= applyLockscreen(wallpaperPath, scale);
            }
            return canSet;
        }
        switch (mode) {
            case LOCK_SCREEN_MODE:
                canSet |= applyLockscreen(wallpaperPath, scale);
                break;
            case DESKTOP_MODE:
                canSet |= applyWallpaperMode(wallpaperPath, scale, DESKTOP_MODE);
                break;
            case BOTH_MODE:
                canSet |= applyWallpaperMode(wallpaperPath, scale, BOTH_MODE);
                break;
        }

        return canSet;
    }

    /**
     * Returns 3 when BOTH_MODE succeeds, 1 when any other mode succeeds, and 0 on failure. The
     * live-wallpaper store's applied index is reset to -1 first.
     */
    protected int applyWallpaperMode(String wallpaperPath, float scale, int mode) {
        LiveWallpaperStore.getInstance().setAppliedIndex(-1);
        boolean canSet = setWallpaperBitmap(wallpaperPath, mode, scale);
        if (canSet && mode == BOTH_MODE) {
            return 3;
        }
        return canSet ? 1 : 0;
    }

    /**
     * Resets the applied live-wallpaper index to -1, then returns 1 on success and 0 on failure.
     */
    protected int applyDesktop(String wallpaperPath, float scale) {
        LiveWallpaperStore.getInstance().setAppliedIndex(-1);
        boolean canSet = setWallpaperBitmap(wallpaperPath, DESKTOP_MODE, scale);
        return canSet ? 1 : 0;
    }

    /**
     * Returns 2 on success and 0 on failure. Unlike the other two helpers, it leaves the applied
     * live-wallpaper index as it is.
     */
    protected int applyLockscreen(String wallpaperPath, float scale) {
        boolean canSet = setWallpaperBitmap(wallpaperPath, LOCK_SCREEN_MODE, scale);
        return canSet ? 2 : 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads are paused and resumed together with the activity's lifecycle.
        AdManager2 m = AdManager2.getInstance();
        m.onPauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager2 m = AdManager2.getInstance();
        m.onResumeAds();
    }

    public int getSelectWhich() {
        return selectWhich;
    }

    public void setSelectWhich(int which) {
        selectWhich = which;
    }

    /**
     * Ad close callback: applies the choice saved by applySelection, and does nothing while it is
     * still -1.
     */
    @Override
    public void onClosed() {
        int selectNum = getSelectWhich();
        QikuLogger.debug(LOG_TAG, "applyWallpaper mSelect_Which = " + selectNum);
        if (selectNum != -1) {
            applyWallpaperAt(selectNum);
        }
    }

    /**
     * Called from onClosed with the saved dialog position.
     */
    protected abstract void applyWallpaperAt(int which);

    /**
     * Returns 0 here; the value is only used as the wallpaper id in stat reports.
     */
    protected long getCurrentWallpaperId() {
        return 0L;
    }

    /**
     * Empty marker annotations kept in source only, never at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ApplyWallpaperMenuFlags {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ApplyWallpaperResultFlags {

    }

    /**
     * No-op base class, so the anonymous listeners above only need to override onAnimationStart.
     */
    static class EmptyAnimationListener implements Animation.AnimationListener {

        private EmptyAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Applies the chosen dialog position in the background and shows the result afterward. It
     * holds the activity only weakly, so a running task does not keep a destroyed activity alive.
     * If the activity is gone, nothing is applied, the result is 0, and no message is shown.
     */
    public static class ApplyWallpaperTask extends AsyncDialogTask {
        private final WeakReference<BaseLargeWallpaperPreview> previewRef;


        ApplyWallpaperTask(BaseLargeWallpaperPreview activity) {
            this(activity, R.string.using_wait);
        }

        ApplyWallpaperTask(BaseLargeWallpaperPreview activity, int messageId) {
            super(activity, messageId);
            previewRef = new WeakReference<>(activity);
        }

        /**
         * Requires exactly one position, and any other count throws. The same-wallpaper flag is
         * saved before the wallpaper is applied.
         */
        protected Integer runApply(Integer... which) {
            if (which == null || which.length != 1) {
                throw new IllegalArgumentException("Unexpected params -> " + Arrays.toString(which));
            }

            int canSet = 0;
            BaseLargeWallpaperPreview p = previewRef.get();
            if (p != null) {
                p.saveSameWallpaperFlag(which[0]);
                canSet = p.applyWallpaperAtPosition(which[0]);
            }
            return canSet;
        }

        protected void onApplyResult(Integer canSet) {
            super.onPostExecute(canSet);
            BaseLargeWallpaperPreview p = previewRef.get();
            if (p != null) {
                p.showApplyResult(canSet);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The task is raw, so the executor hands in an Object[]; runApply takes Integer[].
            return runApply(params == null ? null : Arrays.copyOf(params, params.length, Integer[].class));
        }

        @Override
        public void onPostExecute(Object result) {
            // The cast relies on doInBackground always returning runApply's Integer.
            onApplyResult((Integer) result);
        }
    }
}
