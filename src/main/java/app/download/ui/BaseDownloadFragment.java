/*
 * Base screen for a download list. It inflates and wires a shared layout: a title bar, a list with
 * a blank header row, a collapsible editor bar for select-all and delete, a storage line and a
 * DCIM sync tip. Subclasses supply the title and tip visibility, and the list behaviour through
 * applyChoiceMode, deleteSelected and onTotalClicked. They also react to download-store messages
 * in onHandleMessage. Between onResume and onStop the fragment's main-thread handler is installed
 * as the store's UI handler. Edit mode is tracked only by the editor bar's layout height: nonzero
 * means open, and setChoiceMode updates the subclass and animates that height.
 */
package app.download.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.AbsBaseFragment;
import storage.ProgressUtils;
import com.pelteno.prompt.ToastPrompt;
import com.pelteno.view.ViewClickListener;
import com.download.v1.DownloadManager;
import com.download.v1.bean.DownloadObject;
import com.example.kgdownload.R;
import com.kg.v1.skin.SkinChangeHelper;

import core.AppContextHolder;
import core.PreferenceHelper;

import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public abstract class BaseDownloadFragment extends AbsBaseFragment {


    private static final String TAG = "BaseFragment";
    protected TextView chooseAllText;
    protected TextView deleteText;
    protected View contentView;
    protected View executeArea;
    protected ListView listView;
    protected View emptyView;
    protected View totalView;
    private ImageView moreImage;
    protected TextView storageText;
    private ProgressBar progressBar;
    private ImageView closeTipImage;
    /**
     * Natural height of the editor bar, measured on first layout; setChoiceMode animates between 0
     * and this value.
     */
    private int executeAreaHeight;
    private View tipLayout;
    private TextView syncText;


    /**
     * Runs on the main looper, and messages that arrive after the fragment is detached are dropped
     * instead of reaching onHandleMessage.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                onHandleMessage(msg);
            }
        }
    };
    /**
     * Whether every row is selected. The select-all click toggles it, and back, more and delete
     * reset it to false. It is protected so subclasses can keep it in step with per-row taps.
     */
    protected boolean allSelected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once and kept in contentView, so a recreated view hierarchy
        // reuses the same widgets and onViewCreated must not add anything twice.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.kg_down_fragment, null);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = contentView.findViewById(R.id.kg_down_list_view);
        View divider = new View(getContext());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(getContext(), 8));
        divider.setLayoutParams(lp);
        // A blank 8dp header row is added once (the content view is reused when the view is
        // recreated), so the adapter count includes it; the edit toggle treats a count of 1 or
        // less as empty.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(divider, null, true);
        }
        TextView titleView = contentView.findViewById(R.id.title);
        titleView.setText(getTitleRes());

        View backImage = contentView.findViewById(R.id.title_back_img);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(clickListener);

        moreImage = contentView.findViewById(R.id.title_more_tx);
        SkinManager.with(moreImage).setViewAttrs("src", R.mipmap.kg_mine_del_dmodel).applySkin(false);
        moreImage.setOnClickListener(clickListener);
        moreImage.setVisibility(View.VISIBLE);

        executeArea = contentView.findViewById(R.id.editor_execute_area);
        ViewTreeObserver vto = executeArea.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Captures the natural height of the editor bar once, then collapses it to 0;
                // setChoiceMode later animates back to this height. A recreated view measures the
                // collapsed bar as 0, so the height captured first is kept.
                executeAreaHeight = Math.max(executeAreaHeight, executeArea.getMeasuredHeight());
                // Removed after the first pass so later layouts, including those the height
                // animation causes, do not collapse the bar to 0 again.
                executeArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setEditorHeight(0);
            }
        });
        chooseAllText = contentView.findViewById(R.id.choice_all_tx);
        chooseAllText.setOnClickListener(clickListener);
        deleteText = contentView.findViewById(R.id.delete_tx);
        deleteText.setOnClickListener(clickListener);


        storageText = contentView.findViewById(R.id.storage_tx);
        progressBar = contentView.findViewById(R.id.download_progress_bar);
        emptyView = contentView.findViewById(R.id.download_empty_view);

        boolean isDefSkin = SkinChangeHelper.getInstance().isDefaultMode();
        // Non-default skins show the empty placeholder at half opacity.
        emptyView.setAlpha(isDefSkin ? 1f : 0.5f);
        tipLayout = contentView.findViewById(R.id.editor_buttom_tip_ly);
        tipLayout.setVisibility(getTipVisibility());
        syncText = contentView.findViewById(R.id.editor_buttom_tip_open_tx);
        closeTipImage = contentView.findViewById(R.id.editor_buttom_tip_close_img);
        syncText.setOnClickListener(clickListener);
        closeTipImage.setOnClickListener(clickListener);
        totalView = contentView.findViewById(R.id.main_download_total);
        View subscribeImage = contentView.findViewById(R.id.download_subscribe_more);
        subscribeImage.setOnClickListener(clickListener);
        totalView.setOnClickListener(clickListener);
        // The sync tip's label and selected state reflect the stored switch, selected when the
        // preference is true.
        boolean preSelected = PreferenceHelper.getInstance().getBoolean("kg_download_dcim_switch", false);
        syncText.setText(preSelected ? "不同步" : "同步");
        syncText.setSelected(preSelected);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases skin attributes registered under the retained content view when its view
        // hierarchy is destroyed.
        SkinManager.with(contentView).cleanAttrs(true);
    }

    /**
     * Reads the stored switch, shows the label and selected state of the inverted value, then
     * saves that value; callers check storage permission first.
     */
    private void toggleDcimSwitch() {
        boolean preSelected = PreferenceHelper.getInstance().getBoolean("kg_download_dcim_switch", false);
        syncText.setText(preSelected ? "同步" : "不同步");
        syncText.setSelected(!preSelected);
        PreferenceHelper.getInstance().putBoolean("kg_download_dcim_switch", !preSelected);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 101 is the request code the sync-tip click uses. Only a grant for that request toggles
        // the switch; a denial or empty result shows a toast and leaves it unchanged.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleDcimSwitch();
            } else {
                ToastPrompt.getInstance().showToast(AppContextHolder.getAppContext(), "无法获取权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Slides the view down by its own height over 250 ms. The listener hides tipLayout at the end,
     * so the tip does not snap back once the animation finishes.
     */
    public TranslateAnimation createSlideOutAnimation() {
        TranslateAnimation rateAnimate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        rateAnimate.setDuration(250);
        rateAnimate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return rateAnimate;
    }

    protected abstract int getTipVisibility();

    protected abstract void onHandleMessage(Message msg);

    protected abstract int getTitleRes();

    public void setTotalVisibility(int visibility) {
        totalView.setVisibility(visibility);
    }

    /**
     * Returns true only when the bar had height and is now being collapsed; false leaves
     * everything unchanged.
     */
    public boolean collapseEditor() {
        if (getEditorHeight() != 0) {
            setChoiceMode(false, false);
            return true;
        }
        return false;
    }

    /**
     * Shows the total size of the given items next to free space, and a bar of used over total
     * device storage. Negative item sizes count as 0, so items of 300 and -1 bytes give usages
     * 300. Views are touched only while attached, though storage is queried either way.
     */
    public void updateStorageInfo(List<DownloadObject> datas) {
        long usages = 0L;
        for (DownloadObject object : datas) {
            usages += Math.max(0, object.totalSize);
        }
        long availableStorage = ProgressUtils.getAvailableStorage(getContext());
        long totalStorage = ProgressUtils.getTotalStorage(getContext());
        long usedStorage = totalStorage - availableStorage;
        String usageStr = StringUtils.byte2XB(usages);
        String availableStr = StringUtils.byte2XB(availableStorage);
        if (isAdded()) {
            storageText.setText(getString(R.string.kg_down_cache_size, StringUtils.maskNull(usageStr), StringUtils.maskNull(availableStr)));
            progressBar.setProgress(ProgressUtils.calculateProgress(usedStorage, totalStorage));
        }
    }

    /**
     * The subclass updates its list state first. Then the bar animates to its full height when
     * entering edit mode, or to 0 when leaving.
     */
    public void setChoiceMode(boolean editMode, boolean all) {
        applyChoiceMode(editMode, all);
        animateEditorHeight(editMode ? executeAreaHeight : 0);
    }

    protected abstract void applyChoiceMode(boolean editMode, boolean all);

    private void animateEditorHeight(int dstValue) {
        // Below the version check the height jumps straight to the target without animation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Starts from the current layout height, so a reversal mid-animation continues from
            // where the bar is.
            ValueAnimator va = ValueAnimator.ofInt(getEditorHeight(), dstValue);
            va.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Updates stop once the fragment is detached, which leaves the bar at its last
                    // height.
                    if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        int h = (Integer) animation.getAnimatedValue();
                        setEditorHeight(h);
                    }
                }
            });
            va.start();
        } else {
            setEditorHeight(dstValue);
        }
    }

    /**
     * Negative targets are clamped to 0. Needs executeArea, so it works only after onViewCreated.
     */
    public void setEditorHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = executeArea.getLayoutParams();
        lp.height = height;
        executeArea.setLayoutParams(lp);
    }

    /**
     * Unlike setEditorHeight this tolerates a missing view and returns 0. Negative LayoutParams
     * heights such as MATCH_PARENT or WRAP_CONTENT also read as 0, so the editor counts as closed
     * until a real height is set.
     */
    public int getEditorHeight() {
        int ret = 0;
        if (executeArea != null) {
            ViewGroup.LayoutParams lp = executeArea.getLayoutParams();
            if (lp.height >= 0) {
                ret = lp.height;
            }
        }
        return ret;
    }

    protected abstract void onTotalClicked();

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.e(TAG, " onResume : ");
        // DownloadManager debug output is on only between onResume and onStop.
        DownloadManager.debugEnabled = true;
        // Installed here and removed in onStop, so the store reaches this fragment only while it
        // is started.
        registerMessageHandler();
        // Without storage permission the DCIM switch is forced off, label included, so a revoked
        // permission cannot leave it enabled.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PreferenceHelper.getInstance().putBoolean("kg_download_dcim_switch", false);
            syncText.setText("同步");
            syncText.setSelected(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.e(TAG, " onStop : ");
        DownloadManager.debugEnabled = false;
        unregisterMessageHandler();
    }

    private void registerMessageHandler() {
        // The handler is replaced, and 4614 posted to itself, only when the store holds another
        // handler or none. So onHandleMessage gets one initial message per registration, not one
        // per resume.
        if (!messageHandler.equals(DownloadManager.getInstance().getVideoStore().getUiHandler())) {
            DownloadManager.getInstance().getVideoStore().setUiHandler(messageHandler);
            messageHandler.sendEmptyMessage(4614);
        }
    }

    private void unregisterMessageHandler() {
        // Clears the store's handler only if it is still this one, so a handler another screen
        // installed in the meantime is kept.
        if (messageHandler.equals(DownloadManager.getInstance().getVideoStore().getUiHandler())) {
            DownloadManager.getInstance().getVideoStore().setUiHandler(null);
        }
    }

    /**
     * Returns true when something was deleted, which makes the delete click reset the selection
     * and close the editor.
     */
    protected abstract boolean deleteSelected();

    /**
     * Dispatches every click by view id, and reads editor state from getEditorHeight rather than
     * from a flag.
     */
    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.title_back_img) {
                // With the editor open, back leaves edit mode and resets the select-all label
                // instead of leaving the screen.
                int editorHeight = getEditorHeight();
                if (editorHeight != 0) {
                    allSelected = false;
                    setChoiceMode(false, false);
                    chooseAllText.setText(R.string.kg_down_choice_all);
                } else {
                    getActivity().onBackPressed();
                }
            } else if (view.getId() == R.id.title_more_tx) {
                // A list with no adapter is ignored, the same as one holding only the header row.
                if (listView.getAdapter() == null || listView.getAdapter().getCount() <= 1) {
                    return;
                }
                if (getEditorHeight() == 0) {
                    allSelected = false;
                    setChoiceMode(true, false);
                    chooseAllText.setText(R.string.kg_down_choice_all);
                } else {
                    setChoiceMode(false, false);
                }
            } else if (view.getId() == R.id.choice_all_tx) {
                // The flag is flipped and then passed as the all argument, which selects every row
                // or clears the selection; edit mode stays on either way.
                allSelected = !allSelected;
                chooseAllText.setText(allSelected ? R.string.kg_down_choice_none : R.string.kg_down_choice_all);
                setChoiceMode(true, allSelected);
            } else if (view.getId() == R.id.delete_tx) {
                if (deleteSelected()) {
                    // After a delete the selection is cleared, the label reads select-all and the
                    // editor closes.
                    allSelected = false;
                    chooseAllText.setText(R.string.kg_down_choice_all);
                    setChoiceMode(false, false);
                }
            } else if (view.getId() == R.id.download_subscribe_more || view.getId() == R.id.main_download_total) {
                onTotalClicked();
            } else if (view.getId() == R.id.editor_buttom_tip_open_tx) {
                // Without storage permission the switch is not flipped here;
                // onRequestPermissionsResult does it after a grant.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);//request runtime permission
                } else {
                    toggleDcimSwitch();
                }
            } else if (view.getId() == R.id.editor_buttom_tip_close_img) {
                tipLayout.startAnimation(createSlideOutAnimation());
            }
        }
    };


}
