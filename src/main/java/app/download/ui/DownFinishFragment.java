/*
 * Shows finished downloads in the base download screen's list and lets the user select and delete
 * them. Store messages 4613 and 4614 trigger refreshData. It reloads the finished list into
 * DownFinishAdapter, sorted by a stored preference, and updates the empty view, the storage line
 * and the unfinished-count badge. The adapter holds the rows and the selection, and calls back
 * into the fragment to keep the select-all label and delete size in step. Taps outside edit mode
 * and on the total view go out through an optional resultHandler: what 1 with a map of rows, or
 * what 0.
 */
package app.download.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.controller.VideoDownloadController;
import images.ImageOptions;
import com.download.v1.DownloadManager;
import com.download.v1.bean.DownloadObject;
import com.example.kgdownload.R;

import core.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.image.ImageLoader;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

public class DownFinishFragment extends BaseDownloadFragment {


    private static final String TAG = "DownFinishFragment";
    private DownFinishAdapter adapter;
    private TextView totalText;
    /**
     * Optional receiver for results. When it is null, item taps build the map but send nothing,
     * and a total click only closes the editor.
     */
    private Handler resultHandler;


    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    protected int getTitleRes() {
        return R.string.kg_down_downfinish;
    }

    @Override
    protected int getTipVisibility() {
        // The DCIM sync tip is always shown on this screen.
        return View.VISIBLE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalText = view.findViewById(R.id.download_total_txt);
        // Created after the base has found listView, so a recreated view gets a fresh adapter with
        // an empty selection.
        adapter = new DownFinishAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onTotalClicked() {
        // Leaves edit mode before sending what 0, so the list is not left in selection state.
        setChoiceMode(false, false);
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(0);
        }

    }

    // Collects items of the same kind, starting at the tapped one and wrapping around to the start
    private void sendSelectionMap(List<DownloadObject> datas, DownloadObject vo) {
        List<DownloadObject> items = new ArrayList<>();
        items.addAll(datas);
        Map<String, ArrayList<Object>> map = new LinkedHashMap<>();
        // An item missing from the list gives -1, which is clamped to 0 so the scan covers the
        // whole list once.
        int indexOfVo = Math.max(0, items.indexOf(vo));
        // Example: rows A, B, C, D share the tapped item's retryCount and C is tapped, which gives
        // index 2 and map order C, D, A, B. Rows with another retryCount are skipped. The map is
        // keyed by video id, so a repeated id keeps its first position but holds the later row's
        // values.
        for (int i = indexOfVo; i < items.size(); i++) {
            DownloadObject tmpVO = items.get(i);
            if (vo.retryCount == tmpVO.retryCount) {
                map.put(tmpVO.getVideoId(), buildRowData(tmpVO));
            }
        }
        for (int i = 0; i < indexOfVo; i++) {
            DownloadObject tmpVO = items.get(i);
            if (vo.retryCount == tmpVO.retryCount) {
                map.put(tmpVO.getVideoId(), buildRowData(tmpVO));
            }
        }
        // msg.obj carries the ordered map, and arg1 is always 0.
        if (resultHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = map;
            msg.arg1 = 0;
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * Packs one row as a positional list: raw file name, file path, headers, referer, url and
     * alias, then retryCount boxed as an Integer at index 6.
     */
    private ArrayList<Object> buildRowData(DownloadObject tmpVO) {
        ArrayList<Object> item = new ArrayList<>();
        item.add(tmpVO.getRawFileName());
        item.add(tmpVO.getFilePath());
        item.add(tmpVO.headers);
        item.add(tmpVO.referer);
        item.add(tmpVO.url);
        item.add(tmpVO.alias);
        item.add(tmpVO.retryCount);
        return item;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        DebugLog.e(TAG, " handleMessage : " + msg.what);
        // The base class also sends 4614 right after it registers the handler, so the list fills
        // on resume; other codes are ignored.
        switch (msg.what) {
            case 4613:
            case 4614:
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only while attached. The adapter copies and sorts the finished list, so later changes
     * in the store appear only after the next refresh.
     */
    private void refreshData() {
        if (isAdded()) {
            List<DownloadObject> datas = DownloadManager.getInstance().getVideoStore().getFinishedTasks();
            adapter.setItems(datas);
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            updateStorageInfo(datas);
            List<DownloadObject> unfinishedList = DownloadManager.getInstance().getVideoStore()
                    .getUnfinishedTasks();
            // The unfinished count drives both the badge text and the base total view; both are
            // hidden at 0.
            totalText.setText(String.valueOf(unfinishedList.size()));
            totalText.setVisibility(unfinishedList.size() > 0 ? View.VISIBLE : View.GONE);
            if (isAdded()) {
                setTotalVisibility(unfinishedList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected boolean deleteSelected() {
        // With nothing selected it returns false, so the base keeps the editor open.
        if (adapter != null && adapter.getSelectedItems().size() > 0) {
            // A separate copy of the selection, because returning true makes the base clear the
            // adapter's selection at once while the removal runs asynchronously.
            final List<DownloadObject> deleteItems = new ArrayList<>(adapter.getSelectedItems());
            final List<String> videoIds = new ArrayList<>(deleteItems.size());
            for (DownloadObject vo : deleteItems) {
                videoIds.add(vo.getVideoId());
            }
            // When the store's tip callback runs, the removed ids go to the pending list of a
            // second DownloadManager class.
            DownloadManager.getInstance().getVideoStore().removeDownloadTasksAsync(deleteItems, new VideoDownloadController.DownloadTipListener() {
                @Override
                public void onTipShown() {
                    com.mirovex.commponent.download.DownloadManager.getInstance().notifyPendingList(videoIds);
                }
            }, true);
            return true;
        }
        return false;
    }

    @Override
    protected void applyChoiceMode(boolean editMode, boolean all) {
        if (editMode) {
            adapter.setEditMode(true);
        } else {
            adapter.setEditMode(false);
        }
        if (all) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
        // selectAll and clearSelection only change the selection list, so this redraw shows the
        // new checkboxes and edit state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums the selected sizes, ignoring negatives, and shows the total in parentheses on the
     * delete button. With nothing selected, or only zero-size items, the suffix is empty.
     */
    private void updateDeleteCount() {
        List<DownloadObject> items = adapter.getSelectedItems();
        long deleteCount = 0;
        for (DownloadObject vo : items) {
            deleteCount += Math.max(0, vo.totalSize);
        }
        String deleteCountStr = StringUtils.byte2XB(deleteCount);
        deleteText.setText(getResources().getString(R.string.kg_down_delete_count, deleteCount == 0 ? "" : "(" + StringUtils.maskNull(deleteCountStr) + ")"));

    }


    /**
     * Holds the displayed rows and the selected subset. Membership uses DownloadObject equality
     * through contains and remove.
     */
    private static class DownFinishAdapter extends BaseAdapter {
        private List<DownloadObject> items;
        private List<DownloadObject> selectedItems;
        private Activity activity;
        private boolean inEditMode = false;
        private DownFinishFragment fragment;

        public DownFinishAdapter(Activity activity, DownFinishFragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
            items = new ArrayList<>();
            selectedItems = new ArrayList<>();
        }

        /**
         * 0 sorts by creation time descending, 1 by name and 2 by size; any other value keeps the
         * store's order. The list is redrawn in every case.
         */
        public void sortItems(int sortType) {
            if (sortType == 0) {
                Collections.sort(items, new DownloadObject.CreateTimeDescComparator());
            } else if (sortType == 1) {
                Collections.sort(items, new DownloadObject.NameComparator());
            } else if (sortType == 2) {
                Collections.sort(items, new DownloadObject.SizeComparator());
            }
            notifyDataSetChanged();
        }


        /**
         * Copies the given list before sorting, so the store's list is never reordered. The sort
         * type comes from the download_sort_list preference, default 0. Null empties the rows.
         */
        public void setItems(List<DownloadObject> datas) {
            DebugLog.e(TAG, " setDatas : " + (datas == null ? "null" : datas.size()));
            if (datas == null) {
                items.clear();
                notifyDataSetChanged();
            } else {
                items.clear();
                items.addAll(datas);
                sortItems(PreferenceHelper.getInstance().getInt("download_sort_list", 0));
            }
        }

        /**
         * Returns the live list, not a copy, so a caller that keeps it across a selection change
         * must copy it.
         */
        public List<DownloadObject> getSelectedItems() {
            return selectedItems;
        }


        public void setEditMode(boolean editMode) {
            inEditMode = editMode;
        }


        /**
         * Adds or removes the item, then sets allSelected by comparing counts. Example: with 3
         * rows and 2 selected, selecting the third makes the counts equal, so allSelected becomes
         * true and the label switches to select-none; deselecting any row drops it back.
         */
        public void toggleSelection(DownloadObject vo) {
            if (vo != null) {
                if (selectedItems.contains(vo)) {
                    selectedItems.remove(vo);
                } else {
                    selectedItems.add(vo);
                }
                if (selectedItems.size() != items.size()) {
                    fragment.allSelected = false;
                    fragment.chooseAllText.setText(fragment.allSelected ? R.string.kg_down_choice_none : R.string.kg_down_choice_all);
                } else if (selectedItems.size() == items.size()) {
                    fragment.allSelected = true;
                    fragment.chooseAllText.setText(fragment.allSelected ? R.string.kg_down_choice_none : R.string.kg_down_choice_all);
                }
                fragment.updateDeleteCount();
            }
        }

        /**
         * Replaces the selection with every current row and refreshes the delete size; the caller
         * redraws.
         */
        public void selectAll() {
            selectedItems.clear();
            selectedItems.addAll(items);
            fragment.updateDeleteCount();
        }

        public void clearSelection() {
            selectedItems.clear();
            fragment.updateDeleteCount();
        }

        public boolean isEditMode() {
            return inEditMode;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the rows are re-sorted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A holder is made only for new row views; recycled ones keep theirs and are rebound
            // below.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.kg_downfinish_item, null);
                ItemViewHolder holder = new ItemViewHolder();
                holder.bindViews(position, convertView);
                convertView.setTag(holder);
            }
            // The skin is applied on each bind so recycled rows follow a skin change.
            SkinManager.getInstance().applySkin(convertView, true);
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            holder.bind(items.get(position), selectedItems, inEditMode);
            return convertView;
        }


        class ItemViewHolder implements View.OnClickListener {
            private TextView channelText;
            private TextView watchCountText;
            private TextView extraText;
            private TextView durationText;
            private TextView titleText;

            public DownloadObject item;
            private ImageView thumbnailView;
            private LinearLayout rootLayout;
            private CheckBox checkBox;

            public void bindViews(int position, View convertView) {
                thumbnailView = convertView.findViewById(R.id.item_image);
                titleText = convertView.findViewById(R.id.item_title);
                durationText = convertView.findViewById(R.id.item_duration);
                watchCountText = convertView.findViewById(R.id.item_watch_count);
                channelText = convertView.findViewById(R.id.item_channel_title);
                checkBox = convertView.findViewById(R.id.item_check);
                rootLayout = convertView.findViewById(R.id.item_root);
                rootLayout.setOnClickListener(this);
            }

            /**
             * Every field is rebound because the view may have shown another item. The checkbox is
             * hidden outside edit mode, but its checked state is still set.
             */
            public void bind(DownloadObject vo, List<DownloadObject> selectedItems, boolean inEditMode) {
                item = vo;
                checkBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
                checkBox.setChecked(selectedItems.contains(vo));
                titleText.setText(StringUtils.maskNull(vo.getDisplayName()));
                // The duration line shows the token field.
                durationText.setText(StringUtils.maskNull(vo.token));
                // scanCode -1 means finished, positive values show a resume position, and 0 (never
                // played) shows no text; retryCount 2 chooses the audio strings.
                if (vo.scanCode == -1) {
                    watchCountText.setText(activity.getString(vo.retryCount == 2 ? R.string.kg_audio_finish_video : R.string.kg_look_finish_video));
                } else if (vo.scanCode > 0) {
                    watchCountText.setText(activity.getString(vo.retryCount == 2 ? R.string.kg_audio_last_video : R.string.kg_last_video, CommonTools.stringForTime(vo.scanCode)));
                } else {
                    watchCountText.setText("");
                }
                // With an empty url the image load is skipped and the row's earlier thumbnail is
                // cleared.
                if (!TextUtils.isEmpty(vo.url)) {
                    ImageLoader.getInstance().displayImage(activity, thumbnailView, vo.url, ImageOptions.defaultOptions());
                } else {
                    thumbnailView.setImageDrawable(null);
                }
                String totalSize = StringUtils.byte2XB(Math.max(0, vo.totalSize));
                channelText.setText(StringUtils.maskNull(totalSize));
            }

            /**
             * In edit mode a tap toggles this row's selection and redraws. Otherwise it passes the
             * adapter's current sorted rows and this item to sendSelectionMap.
             */
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item_root) {
                    if (inEditMode) {
                        toggleSelection(item);
                        notifyDataSetChanged();
                    } else {
                        fragment.sendSelectionMap(items, item);
                    }
                }
            }
        }
    }


}
