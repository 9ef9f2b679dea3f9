/*
 * A base activity for screens that show one fragment at a time in a body container and offer a
 * batch-edit bar. onCreate sets a layout holding the action bar, the body and a ViewStub for the
 * editor. The stub is inflated the first time setEditMode runs, and that toggles the bar, back
 * button, title and bottom padding. Adapters then push counts through updateSelectedCount. The
 * completion button confirms or runs deletion through subclass hooks. The activity is registered
 * on the EventBus from onCreate until onDestroy.
 */
package com.dalrira.android.thememall.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import unnamed.MainThreadEventSubscriber;
import unnamed.ActionBarHelper;

public abstract class BaseShowActivity extends BaseActivity implements MainThreadEventSubscriber {

    protected ViewGroup rootContainer;

    /**
     * Looked up once in initActionBarAndBody; fragments are placed into it and edit mode pads its
     * bottom.
     */
    private ViewGroup bodyContainer;
    protected ViewStub editorStub;

    /**
     * This and the views below stay null until ensureEditorInflated runs, so code that touches
     * them must come after setEditMode.
     */
    protected View editCompletionView;
    protected View batchBlock;
    protected TextView batchCancelView;
    protected TextView batchCounterView;
    protected TextView selectAllView;
    protected View backButtonView;
    protected View actionbarTitleBlock;
    protected TextView completeView;
    private boolean editorInitialized = false;
    private Fragment currentFragment;
    /**
     * Last count passed to updateSelectedCount; it decides whether completion deletes anything.
     */
    private int selectedCount;
    /**
     * Written only through setSelectionCount and separate from selectedCount.
     */
    public int selectionCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_with_batch_layout);
        // The layout must be set first because initActionBarAndBody looks views up by id. Emptying
        // layout_body leaves only fragments added later.
        initActionBarAndBody();

        // Paired with the unregister in onDestroy, so events reach onEventMainThread only while
        // the activity lives.
        registerEventBus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBarHelper.applyStatusBarPadding(getApplicationContext(),
                findViewById(R.id.base_content));
        ActionBarHelper.applyStatusBarPadding(getApplicationContext(),
                findViewById(R.id.show_actionbar));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No-op by default; subclasses override it to react to bus events on the main thread.
     */
    @Override
    public void onEventMainThread(BusEvent busEvent) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    private void initActionBarAndBody() {
        showBackButton();
        setBackButtonListener();

        if (bodyContainer == null) {
            bodyContainer = (ViewGroup) findViewById(R.id.layout_body);
            bodyContainer.removeAllViews();
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void showBackButton() {
        View backView = findViewById(R.id.show_back_btn);
        View titleSpan = findViewById(R.id.show_actionbar_title_margin);

        // Both views must exist, so layouts without a title spacer keep their back button hidden.
        if (backView != null && titleSpan != null) {
            backView.setVisibility(View.VISIBLE);
            titleSpan.setVisibility(View.GONE);
        }
    }

    public void setBackButtonListener() {
        View backButton = findViewById(R.id.show_back_btn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the back button through onBackPressed, so subclass back handling also
                // runs here.
                onBackPressed();
            }
        });
    }

    public void setActionBarTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.show_actionbar_title_text);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void showFragment(Fragment fragment) {
        this.currentFragment = fragment;
        commitFragment(currentFragment);
    }

    /**
     * Re-commits the current fragment; nothing happens if showFragment was never called.
     */
    @Override
    public void refreshContent() {
        super.refreshContent();
        if (currentFragment != null) {
            commitFragment(currentFragment);
        }
    }

    private void commitFragment(Fragment fragment) {
        // The class name is the tag, so at most one fragment per class is tracked in layout_body.
        String tag = fragment.getClass().getName();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment found = fm.findFragmentByTag(tag);
        if (found == null) {
            fragmentTransaction.add(R.id.layout_body, fragment, tag);
        } else if (!found.isInLayout()) {
            fragmentTransaction.replace(R.id.layout_body, fragment, tag);
        }
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            // Runs the commit at once, so the fragment is attached before this method returns.
            fm.executePendingTransactions();
        }
    }

    /**
     * Inflates the editor on first use; turning edit mode on swaps back button and title for the
     * batch controls.
     */
    public void setEditMode(boolean enabled) {
        ensureEditorInflated();
        editCompletionView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        batchBlock.setVisibility(enabled ? View.VISIBLE : View.GONE);
        backButtonView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        actionbarTitleBlock.setVisibility(enabled ? View.GONE : View.VISIBLE);
        if (enabled) {
            // The bottom padding keeps the last rows clear of the batch bar shown over the body.
            bodyContainer.setPaddingRelative(0, 0, 0,
                    (int) getResources().getDimension(R.dimen.dimen_62dp));
        } else {
            bodyContainer.setPaddingRelative(0, 0, 0, 0);
        }
    }

    /**
     * Needs the editor inflated, since batchCounterView is only assigned there. For count 3 it
     * shows the formatted counter, shows completion and pads 62dp; for 0 it hides completion and
     * drops the padding. A negative count skips all of that and still resets the select-all label.
     */
    public void updateSelectedCount(int count) {
        if (count > -1) {
            selectedCount = count;
            batchCounterView.setText(String.format(getString(R.string.selected_item), count));
            editCompletionView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

            int bottomPadding = (count == 0) ? 0 :
                    (int) getResources().getDimension(R.dimen.dimen_62dp);
            bodyContainer.setPaddingRelative(0, 0, 0, bottomPadding);
        }

        // Any selection makes the label offer unselect-all; none makes it offer select-all.
        setSelectAllText(count > 0);
    }

    // Inflates the batch editor controls once and wires their listeners.
    private void ensureEditorInflated() {
        if (editorInitialized) {
            return;
        }

        // A ViewStub can be inflated only once, which is why editorInitialized guards this block.
        editorStub = (ViewStub) findViewById(R.id.viewstub_editor_controller);
        editorStub.inflate();
        editCompletionView = findViewById(R.id.edit_completion);
        editCompletionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompletionClick();
            }
        });

        batchBlock = findViewById(R.id.show_batch_block);
        batchCancelView = (TextView) findViewById(R.id.show_batch_cancel);
        batchCounterView = (TextView) findViewById(R.id.show_batch_counter);

        selectAllView = (TextView) findViewById(R.id.show_batch_allselected);
        batchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel routes through onBackPressed, so whatever back handling exits edit mode
                // applies here as well.
                onBackPressed();
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectAllClick();
            }
        });

        backButtonView = findViewById(R.id.show_back_btn);
        actionbarTitleBlock = findViewById(R.id.show_actionbar_title_block);
        completeView = (TextView) findViewById(R.id.tv_complete);
        editorInitialized = true;
    }

    private void onCompletionClick() {
        if (selectedCount > 0) {
            // The dialog appears only while the completion label equals the delete string; any
            // other label runs the hooks at once.
            if (getString(R.string.delete).contentEquals(completeView.getText())) {
                QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
                builder.setTitle(completeView.getText());
                // The plural form and the number both come from selectedCount, so 4 picks the
                // "other" form with 4 filled in.
                builder.setMessage(getResources()
                        .getQuantityString(R.plurals.sure_to_delete_all_selected_items,
                                selectedCount,
                                selectedCount));
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion happens before onDeleteFinished, so the finish hook
                                // sees the result.
                                deleteSelectedItems();
                                onDeleteFinished();
                            }
                        });
                builder.show();
            } else {
                deleteSelectedItems();
                onDeleteFinished();
            }
        } else {
            // A tap with nothing selected only calls this hook.
            onNoSelection();
        }
    }

    protected void setCompleteVisible(boolean visible) {
        if (completeView != null) {
            completeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCompleteText(String text) {
        if (completeView != null) {
            completeView.setText(text);
        }
    }

    public void deleteSelectedItems() {
    }
    public void onDeleteFinished() {
    }
    public void onNoSelection() {
    }
    private void onSelectAllClick() {
        // With getSelectableCount's default of 0, the label shows select-all; only the label
        // changes here.
        setSelectAllText(getSelectableCount() > 0);
    }

    public int getSelectableCount() {
        return 0;
    }

    private void setSelectAllText(boolean shouldUnselect) {
        selectAllView.setText(shouldUnselect ? R.string.unselect_all : android.R.string.selectAll);
    }

    protected void setSelectionCount(int count) {
        selectionCount = count;
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }
}
