/*
 * Shows a list of image URIs as full-screen swipeable pages and animates the tapped thumbnail into
 * its page with a shared element transition. start() puts the URIs, the entry index and the
 * clicked view's transition name into the intent. The activity postpones its enter transition
 * until an image page finishes loading or fails. On back it returns the entry and exit indices
 * and, if the page changed, maps the shared element to the visible page. When
 * isSharedTransitionSupported() is false, the postpone, resume and transition setup steps are
 * skipped and back falls through to the default.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.base.CompatCutoutModeHelper;
import com.dalrira.os.show.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DeviceUtil;
import unnamed.UiUtil;

public class PanoramaPagerActivity extends FragmentActivity implements CompatCutoutModeHelper.OnDisplayCutoutMode {
    /**
     * Keys of the result intent set on back; EXTRA_ENTER_INDEX also carries the starting page in
     * the launch intent.
     */
    public static final String EXTRA_ENTER_INDEX = "enter_index";
    public static final String EXTRA_EXIT_INDEX = "exit_index";
    private static final String EXTRA_DATA_ITEMS = "data_items";
    private static final String EXTRA_TRANSITION_NAME = "transition_name";
    private ViewPager viewPager;

    private static boolean isSharedTransitionSupported() {
        // Shared transitions are used when there is no fringe, or on Android 9.0 and above.
        return DeviceUtil.getFringeHeight() == 0
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Start entry activity.
     * @param view Clicked shared view.
     */
    public static void start(View view, List<String> dataItems, int index) {
        // The clicked view must have a non-empty transition name and sit inside an Activity;
        // otherwise start throws before launching anything.
        String transitionName = ViewCompat.getTransitionName(view);
        if (TextUtils.isEmpty(transitionName)) {
            throw new IllegalArgumentException("Missing assign an unique transition name?");
        }

        Activity activity = UiUtil.findActivity(view);
        if (activity == null) {
            throw new IllegalStateException("View NOT belongs to any Activity");
        }

        ActivityOptionsCompat openOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, transitionName);

        Intent starter = new Intent(activity, PanoramaPagerActivity.class);
        // dataItems is cast, so it must actually be an ArrayList; any other List type throws
        // ClassCastException.
        starter.putStringArrayListExtra(EXTRA_DATA_ITEMS, (ArrayList<String>) dataItems);
        starter.putExtra(EXTRA_ENTER_INDEX, index);
        starter.putExtra(EXTRA_TRANSITION_NAME, transitionName);
        // Launched for a result with request code 0, so the caller can receive the enter and exit
        // indices. The scene transition options are passed only when shared transitions are
        // supported; otherwise the launch is plain.
        activity.startActivityForResult(starter, 0,
                isSharedTransitionSupported() ? openOptions.toBundle() : null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why the pager is
        // built and set after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupViewPager();
        setContentView(viewPager);
        // The enter transition waits for an ImageFragment's Picasso callback, which calls
        // startPostponedEnterTransition on success and on error alike.
        postponeEnterTransition();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posting runs this after the pager is attached to its window. The sticky flag lets system
        // bars that were swiped in hide again.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // IMMERSIVE BUT STICKY
                viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CompatCutoutModeHelper.applyCutoutMode(this);
    }

    @Override
    public void onBackPressed() {
        if (isSharedTransitionSupported()) {
            int enterIndex = getIntent().getIntExtra(EXTRA_ENTER_INDEX, 0);

            // Call finishAfterTransition(), or else finish()
            int currentItem = viewPager.getCurrentItem();
            // If the user swiped away from the entry page, the shared element is mapped to the
            // current page's view, so the return animation lands there and not on the original
            // page.
            if (enterIndex != currentItem) {
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    // For a page already shown, instantiateItem hands back its existing fragment,
                    // and that fragment's view is used.
                    Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, currentItem);

                    View currentView = fragment.getView();
                    if (currentView != null) {
                        setEnterTransitionCallback(currentView);
                    }
                }
            }

            // Example: entering at page 2 and leaving from page 4 returns RESULT_OK with
            // enter_index 2 and exit_index 4.
            Intent data = new Intent();
            data.putExtra(EXTRA_ENTER_INDEX, enterIndex);
            data.putExtra(EXTRA_EXIT_INDEX, currentItem);
            setResult(RESULT_OK, data);

            supportFinishAfterTransition();
            return;
        }

        super.onBackPressed();
    }

    /**
     * No-op when shared element transitions are not supported.
     */
    @Override
    public void postponeEnterTransition() {
        if (!isSharedTransitionSupported()) {
            return;
        }

        super.postponeEnterTransition();
    }

    /**
     * No-op when shared element transitions are not supported.
     */
    @Override
    public void startPostponedEnterTransition() {
        if (!isSharedTransitionSupported()) {
            return;
        }

        super.startPostponedEnterTransition();
    }

    private void setupViewPager() {
        // FragmentStatePagerAdapter places its fragments in the container by id, so a pager
        // created in code needs a generated id.
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        viewPager.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(
                getSupportFragmentManager(),
                intent.getStringArrayListExtra(EXTRA_DATA_ITEMS));
        viewPager.setAdapter(imagePagerAdapter);
        // Starts on the tapped page; a missing index means page 0.
        viewPager.setCurrentItem(intent.getIntExtra(EXTRA_ENTER_INDEX, 0));
    }

    private void setEnterTransitionCallback(final View view) {
        // Replaces whatever names and views the framework matched with just the current page's
        // view, keyed by its own transition name.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                names.clear();
                sharedElements.clear();
                names.add(ViewCompat.getTransitionName(view));
                sharedElements.put(ViewCompat.getTransitionName(view), view);
            }
        });
    }

    /**
     * Creates one ImageFragment per URI on demand; the state adapter may destroy off-screen pages
     * and rebuild them through getItem.
     */
    public static class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> uris;

        ImagePagerAdapter(FragmentManager fm, List<String> uris) {
            super(fm);
            this.uris = uris;
        }

        @Override
        public Fragment getItem(int i) {
            return ImageFragment.newInstance(uris.get(i), i);
        }

        @Override
        public int getCount() {
            // A missing data extra gives an empty pager instead of failing here.
            return uris != null ? uris.size() : 0;
        }
    }

    public static class ImageFragment extends Fragment {
        private static final String EXTRA_IMAGE_URI = "image_uri";
        private static final String EXTRA_PAGER_INDEX = "pager_index";
        /**
         * Captured in onAttach and used for the back and transition calls.
         */
        private Activity activity;

        public static ImageFragment newInstance(String uri, int i) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_IMAGE_URI, uri);
            args.putInt(EXTRA_PAGER_INDEX, i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = (Activity) context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment postpones its own enter transition only when it is restored from saved
            // state.
            if (savedInstanceState != null) {
                postponeEnterTransition();
            }

            setupTransition();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.online_pager_item, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle args = getArguments();
            if (args == null) {
                throw new IllegalArgumentException("getArguments() should NOT be null");
            }

            ImageView imageView = view.findViewById(R.id.imageView);
            if (isSharedTransitionSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The name joins the page index and the URI, e.g. index 3 with "a.jpg" gives
                // "3a.jpg". The shared element pairs only if this equals the transition name that
                // start() read from the clicked view.
                imageView.setTransitionName(args.getInt(EXTRA_PAGER_INDEX) + args.getString(EXTRA_IMAGE_URI));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image closes through the same back path, so the return
                    // transition and the result match those of the back key.
                    activity.onBackPressed();
                }
            });

            // The decode size follows the parent's measured size; before the pager has been
            // measured, both values read 0.
            int width = 0, height = 0;
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                View parentMeasuredView = (View) parent;
                width = parentMeasuredView.getMeasuredWidth();
                height = parentMeasuredView.getMeasuredHeight();
            }

            // Case the ViewPager NOT assigned width & height. (such as wrap-content ...)
            if (width == 0 || height == 0) {
                DeviceUtil.ScreenInfo size = DeviceUtil.getScreenInfo(activity);
                width = size.getWidth();
                height = size.getHeight();
            }

            ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
            // The image is scaled to fit within width by height without cropping, over a
            // transparent placeholder and without a fade. Both callbacks resume the activity's
            // transition, so it does not stay postponed when a load fails.
            Picasso.get()
                    .load(args.getString(EXTRA_IMAGE_URI))
                    .resize(width, height).noFade()
                    .centerInside()
                    .placeholder(placeholder)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            activity.startPostponedEnterTransition();
                        }

                        @Override
                        public void onError(Exception e) {
                            activity.startPostponedEnterTransition();
                        }
                    });
        }

        @Override
        public void postponeEnterTransition() {
            // Like the activity's overrides, these two do nothing when shared transitions are not
            // supported.
            if (!isSharedTransitionSupported()) {
                return;
            }

            super.postponeEnterTransition();
        }

        @Override
        public void startPostponedEnterTransition() {
            if (!isSharedTransitionSupported()) {
                return;
            }

            super.startPostponedEnterTransition();
        }

        /**
         * Sets the platform move transition as this fragment's shared element enter transition,
         * only when shared transitions are supported and on Lollipop or later.
         */
        private void setupTransition() {
            if (!isSharedTransitionSupported()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Transition transition =
                        TransitionInflater.from(getContext())
                                .inflateTransition(android.R.transition.move);
                setSharedElementEnterTransition(transition);
            }
        }
    }
}
