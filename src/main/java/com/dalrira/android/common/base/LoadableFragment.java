/*
 * Fragment base that switches one content area among five states: content, progress, network
 * error, empty and server error. onCreateView inflates the layout from getLayoutId and inflates
 * the subclass content layout into its stub at once. The other four stubs are inflated only the
 * first time their state is shown. Loading starts in updateVisibility, which calls select once the
 * view exists and the user-visible hint is set, and the retry image on error views goes through
 * canSelect, which checks the network first. Each show method hides other state views before
 * showing its own.
 */
package com.dalrira.android.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.common.utils.NetworkHelper;
import com.dalrira.os.show.R;

import unnamed.SelectionState;

public abstract class LoadableFragment extends ParentFragment implements SelectionState {

	private ViewStub contentStub;

	private ViewStub progressStub;

	private ViewStub networkErrorStub;

	private ViewStub emptyStub;

	private ViewStub serverErrorStub;

	private View progressView;

	private View networkErrorView;

	private View emptyView;

	private View serverErrorView;

	private View contentView;

	/**
	 * Set only after the content stub is inflated; until then updateVisibility ignores visibility
	 * hints, because select would reach views that do not exist yet.
	 */
	protected boolean viewInflated = false;

	/**
	 * Reset in onDestroyView together with viewInflated, so a recreated view counts as not yet
	 * loaded.
	 */
	protected boolean dataRequested = false;

	/**
	 * Attached to the refresh image of every error view, so a retry passes through canSelect's
	 * network check and progress state again.
	 */
	private OnClickListener retryListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			canSelect();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before any view is inflated, so subclasses can act before getSubContentLayoutId and
		// getLayoutId are read.
		onBeforeCreateView();
		View parentView = inflater.inflate(getLayoutId(), container, false);

		contentStub = (ViewStub) parentView.findViewById(R.id.stub_content);
		progressStub = (ViewStub) parentView.findViewById(R.id.stub_progress);
		networkErrorStub = (ViewStub) parentView.findViewById(R.id.stub_fail);
		emptyStub = (ViewStub) parentView.findViewById(R.id.stub_empty);
		serverErrorStub = (ViewStub) parentView.findViewById(R.id.stub_serverdown);

		// A zero or negative id ends in a RuntimeException; every show method uses contentView
		// without a null check, so it must exist.
		int subContentLayoutId = getSubContentLayoutId();
		if (subContentLayoutId > 0) {
			contentStub.setLayoutResource(subContentLayoutId);
			contentView = contentStub.inflate();
		} else {
			throw new RuntimeException("network base activity has none valid sub content layout");
		}

		viewInflated = true;
		updateVisibility();

		return parentView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		updateVisibility();
	}

	/**
	 * Called from onCreateView and from setUserVisibleHint, so data loads whichever of the two
	 * comes last while visible. select runs on every visible call, not only the first.
	 * onUserHidden fires only once data has been requested.
	 */
	private void updateVisibility() {
		if (!viewInflated) {
			return;
		}
		if (getUserVisibleHint()) {
			select();
			dataRequested = true;
		} else if (dataRequested) {
			onUserHidden();
		}
	}

	/**
	 * Hook for subclasses, called each time the fragment becomes invisible after data was
	 * requested; empty here.
	 */
	protected void onUserHidden() {
	}

	@Override
	public boolean canSelect() {
		// isSelected picks the branches below: when it returns true, an offline retry shows the
		// content instead of the network error, and an online retry skips the progress view. Here
		// it always returns false, so without an override an offline retry shows the network
		// error.
		boolean selected = isSelected();
		if (!NetworkHelper.getInstance().isNetworkConnected()) {
			if (!selected) {
				showDefaultNetworkError();
			} else {
				showContent();
			}
			// Offline returns false without calling select.
			return false;
		}

		if (!selected) {
			showProgress();
		}
		select();

		return true;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewInflated = false;
		dataRequested = false;
		// These views belong to the destroyed hierarchy; the next onCreateView finds new stubs,
		// and each show method inflates afresh on first use. contentView is not cleared because
		// onCreateView assigns it again.
		progressView = null;
		networkErrorView = null;
		emptyView = null;
		serverErrorView = null;
	}

	/** The empty and server-error states give way to whichever state is shown next. */
	private void hideEmptyAndServerError() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (serverErrorView != null) {
			serverErrorView.setVisibility(View.GONE);
		}
	}

	protected int getLayoutId() {
		return R.layout.container_fragment_base;
	}

	protected void showContent() {
		// Does nothing while the fragment is being removed.
		if (isRemoving()) {
			return;
		}

		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.GONE);
		}
		hideEmptyAndServerError();
		contentView.setVisibility(View.VISIBLE);
	}

	protected void showEmpty(int tipsResId) {
		// -1 means no tip; the null string then falls back to R.string.no_content in showEmpty, so
		// showEmpty(-1) shows the default text.
		showEmpty(tipsResId == -1 ? null : getString(tipsResId));
	}

	protected void showEmpty(String tips) {
		if (isRemoving() || !isAdded()) {
			return;
		}
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.GONE);
		}
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		contentView.setVisibility(View.GONE);
		// The tip text and image are bound only when the view is first inflated; later calls with
		// other text reuse the view and keep the first text.
		if (emptyView == null) {
			View view = emptyStub.inflate();
			bindErrorView(view, false, TextUtils.isEmpty(tips) ? getString(R.string.no_content) : tips, getEmptyImageRes());
			emptyView = view;
		}
		emptyView.setVisibility(View.VISIBLE);
	}

	protected void showProgress() {
		if (isRemoving()) {
			return;
		}
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.GONE);
		}
		hideEmptyAndServerError();
		contentView.setVisibility(View.GONE);
		// Inflated on first use only; later calls just make it visible again.
		if (progressView == null)
			progressView = progressStub.inflate();

		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 *
	 * @param buttonTextRes if buttonTextRes equals -1, set the default text
	 * @param listener if listener is null, set default listener
	 */
	protected void showNetworkError(int buttonTextRes, OnClickListener listener) {
		if (isRemoving() || !isAdded()) {
			return;
		}

		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		hideEmptyAndServerError();
		contentView.setVisibility(View.GONE);
		// As with the empty view, the button text and listener apply only at first inflation;
		// later calls keep that first binding.
		if (networkErrorView == null) {
			View view = networkErrorStub.inflate();
			bindErrorView(view, true,
					R.string.network_notconnected_3_new, R.drawable.no_network_background, buttonTextRes, listener);
			networkErrorView = view;
		}
		networkErrorView.setVisibility(View.VISIBLE);
	}

	protected void showDefaultNetworkError() {
		showNetworkError(-1, null);
	}

	protected void showServerError() {
		if (isRemoving() || !isAdded()) {
			return;
		}

		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		contentView.setVisibility(View.GONE);
		// The settings button is hidden here, since the server-error state offers only the retry
		// image.
		if (serverErrorView == null) {
			View view = serverErrorStub.inflate();
			bindErrorView(view, false, R.string.data_error,
					R.drawable.server_error_background);
			serverErrorView = view;
		}
		serverErrorView.setVisibility(View.VISIBLE);
	}

	private void bindErrorView(View errorView, boolean settingBtnVisible, int errorStrResId, int imageResId) {
		bindErrorView(errorView, settingBtnVisible, getString(errorStrResId), imageResId, -1, null);
	}

	private void bindErrorView(View errorView, boolean settingBtnVisible, String errorText, int imageResId) {
		bindErrorView(errorView, settingBtnVisible, errorText, imageResId, -1, null);
	}

	private void bindErrorView(View errorView, boolean settingBtnVisible, int errorStrResId,
							   int imageResId, int buttonTextRes, OnClickListener onClickListener) {
		bindErrorView(errorView, settingBtnVisible, getString(errorStrResId), imageResId, buttonTextRes, onClickListener);
	}

	/**
	 * Every overload ends here. settingBtnVisible switches the settings hint and button between
	 * VISIBLE and INVISIBLE, so their space stays reserved; buttonTextRes -1 gives
	 * R.string.set_network, and a null listener opens the system settings screen. The refresh
	 * image always gets retryListener.
	 */
	private void bindErrorView(View errorView, boolean settingBtnVisible, String errorText,
							   int imageResId, int buttonTextRes, OnClickListener onClickListener) {
		final ImageView refreshButton = (ImageView) errorView
				.findViewById(R.id.refreshButton);

		final TextView textView = (TextView) errorView
				.findViewById(R.id.refresh_hint);

		final TextView settingsButtonTip = (TextView) errorView
				.findViewById(R.id.access_network_hint);

		final View settingsButton = errorView
				.findViewById(R.id.access_network_button);

		// Text is set only when the settings view is a TextView, so a layout that uses another
		// view type for it still binds.
		if (settingsButton instanceof TextView) {
			((TextView) settingsButton).setText(buttonTextRes == -1 ? R.string.set_network : buttonTextRes);
		}

		refreshButton.setImageResource(imageResId);
		refreshButton.setOnClickListener(retryListener);

		textView.setVisibility(View.VISIBLE);
		textView.setText(errorText);

		settingsButtonTip.setVisibility(settingBtnVisible ? View.VISIBLE : View.INVISIBLE);
		settingsButton.setVisibility(settingBtnVisible ? View.VISIBLE : View.INVISIBLE);
		settingsButton.setOnClickListener(onClickListener == null ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		} : onClickListener);
	}

	/**
	 * Override to change the empty-state picture; read only when the empty view is first inflated.
	 */
	protected int getEmptyImageRes() {
		return R.drawable.no_content_background;
	}
}
