/*
 * Shows unfinished video downloads as a list with a thumbnail, progress, sizes and state on each
 * row. Tapping a row pauses or resumes its task, and in edit mode tapping picks rows for deletion
 * instead. Messages from the base fragment's handler drive updates: a full reload rebuilds the
 * adapter from the video store, while a progress message rebinds only the matching visible row.
 * The inner adapter owns the shown list and the selection, and calls back into the fragment to
 * refresh the select-all label and the delete-size label whenever the selection changes.
 * onDownloadUpdate and the repaint codes use the adapter without a null check, so they expect
 * onViewCreated to have run first.
 */
package app.download.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.download.controller.VideoDownloadController;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.DownloadManager;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.VideoDownObject;
import com.download.v1.utils.DialogUtils;
import com.download.v1.utils.NetworkStatus;
import com.download.v1.utils.NetworkUtils;
import com.example.kgdownload.R;

import images.ImageOptions;

import core.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.image.ImageLoader;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class DownloadManagerFragment extends BaseDownloadFragment {

	private static final String TAG = "DownLoadMgrFragment";

	/**
	 * Created in onViewCreated and null before that; refreshData checks for this, the other
	 * handlers do not.
	 */
	private DownloadAdapter adapter;

	@Override
	protected int getTitleRes() {
		return R.string.kg_down_download;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new DownloadAdapter(getContext(), this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onTotalClicked() {

	}

	@Override
	protected int getTipVisibility() {
		return View.GONE;
	}

	/**
	 * Dispatches on msg.what: 4614 rebuilds everything, 4613 carries one DownloadObject in obj,
	 * and 4617, 4618 and 4620 only repaint so that bind rereads current state; any other code is
	 * ignored.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		DebugLog.e(TAG, " handleMessage : " + msg.what);
		switch (msg.what) {
			case 4614:
				refreshData();
				break;
			case 4613:
				onDownloadUpdate(msg);
				break;
			case 4617:
			case 4618:
			case 4620:
				DebugLog.d(TAG, "handler  net" + msg.what);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * Only unfinished tasks become rows; finished tasks are read solely so updateStorageInfo can
	 * report on them. The empty view is toggled after setData, since setData decides the row
	 * count.
	 */
	private void refreshData() {
		if (adapter != null) {
			List<DownloadObject> dataList = DownloadManager.getInstance().getVideoStore().getUnfinishedTasks();
			List<DownloadObject> finishedList = DownloadManager.getInstance().getVideoStore().getFinishedTasks();
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
			updateStorageInfo(finishedList);
		}
	}

	/**
	 * A finished task drops out of the unfinished list, so it needs the full reload; any other
	 * state change only rebinds the row on screen.
	 */
	private void onDownloadUpdate(Message msg) {
		DownloadObject item = (DownloadObject) msg.obj;
		if (item.status == DownloadStatus.FINISHED) { // if status is finished reload data
			List<DownloadObject> dataList = DownloadManager.getInstance().getVideoStore().getUnfinishedTasks();
			List<DownloadObject> finishedList = DownloadManager.getInstance().getVideoStore().getFinishedTasks();
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
			updateStorageInfo(finishedList);
		} else {
			// Only arg1 == 0 rebinds; rows not on screen are left alone and get fresh data from
			// getView when they scroll into view.
			int updateMode = msg.arg1;
			View view = findItemViewById(item.key);
			if (view != null && updateMode == 0) {
				DownloadAdapter.DownloadItemHolder itemHolder = (DownloadAdapter.DownloadItemHolder) view.getTag();
				itemHolder.bind(item, adapter.getSelectedList(), adapter.isEditMode());
			}
		}
	}

	private View findItemViewById(String itemKey) {
		if (listView != null) {
			// getChildAt counts from the first visible row, so indices 0 to last minus first cover
			// exactly the rows on screen; e.g. positions 5 to 9 map to children 0 to 4.
			for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
				View view = listView.getChildAt(i);
				if (view != null && view.getTag() != null) {
					DownloadAdapter.DownloadItemHolder holder = (DownloadAdapter.DownloadItemHolder) view.getTag();
					if (TextUtils.equals(itemKey, holder.item.getKey())) {
						return view;
					}
				}
			}
		}
		// Reached when no visible row's holder has the given key, or when there is no list view.
		return null;
	}

	/**
	 * Returns true only when at least one row was selected and handed to the store for removal;
	 * with nothing selected it returns false and removes nothing.
	 */
	@Override
	protected boolean deleteSelected() {
		boolean isNeedClose = false;
		if (adapter != null && adapter.getSelectedList().size() > 0) {
			isNeedClose = true;
			// The selection is copied so the async removal works on a fixed list even if the
			// adapter's selection changes meanwhile.
			List<DownloadObject> list = new ArrayList<>(adapter.getSelectedList());
			// Video ids are collected now and passed to the other DownloadManager's pending list
			// once the removal's tip has been shown.
			final List<String> items = new ArrayList<>(list.size());
			for (DownloadObject downloadObject : list) {
				items.add(downloadObject.getVideoId());
			}
			DownloadManager.getInstance().getVideoStore().removeDownloadTasksAsync(list, new VideoDownloadController.DownloadTipListener() {
				@Override
				public void onTipShown() {
					com.mirovex.commponent.download.DownloadManager.getInstance().notifyPendingList(items);
				}
			}, true);
		}
		return isNeedClose;
	}

	/**
	 * shouldShowBottom switches row checkboxes and tap behaviour; selectAll either fills or
	 * empties the selection, and both paths refresh the delete label before the repaint.
	 */
	@Override
	public void applyChoiceMode(boolean shouldShowBottom, boolean selectAll) {
		if (shouldShowBottom) {
			adapter.setEditMode(true);
		} else {
			adapter.setEditMode(false);
		}
		if (selectAll) {
			adapter.selectAll();
		} else {
			adapter.clearSelection();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sums the sizes of selected objects, counting negative sizes as zero, e.g. sizes 2048 and -1
	 * total 2048; a zero total leaves the parentheses out, so the label shows no size.
	 */
	private void updateDeleteCount() {
		long total = 0;
		for (DownloadObject object : adapter.getSelectedList()) {
			total += Math.max(0, object.totalSize);
		}
		String info = StringUtils.byte2XB(total);
		String number = total == 0 ? "" : "(" + StringUtils.maskNull(info) + ")";
		deleteText.setText(getResources().getString(R.string.kg_down_delete_count, number));
	}

	/**
	 * Holds the rows, the selection and the edit flag; the fragment reference is used to update
	 * its labels when the selection changes.
	 */
	private static class DownloadAdapter extends BaseAdapter {

		private Context context;
		private DownloadManagerFragment fragment;
		private List<DownloadObject> dataList;
		/**
		 * Subset of dataList matched through List.contains, so DownloadObject.equals decides
		 * membership; it drives checkbox state and deletion.
		 */
		private List<DownloadObject> selectedList;
		private boolean editMode = false;

		public DownloadAdapter(Context ctx, DownloadManagerFragment mgrFragment) {
			super();
			this.context = ctx;
			this.fragment = mgrFragment;
			this.dataList = new ArrayList<>();
			this.selectedList = new ArrayList<>();
		}

		/**
		 * 0 sorts by creation time ascending, 1 by name, 2 by size; any other value keeps the
		 * current order but still repaints.
		 */
		public void sortBy(int sortMode) {
			if (sortMode == 0) {
				Collections.sort(dataList, new DownloadObject.CreateTimeAscComparator());
			} else if (sortMode == 1) {
				Collections.sort(dataList, new DownloadObject.NameComparator());
			} else if (sortMode == 2) {
				Collections.sort(dataList, new DownloadObject.SizeComparator());
			}
			notifyDataSetChanged();
		}

		public void setData(List<DownloadObject> objectList) {
			DebugLog.e(TAG, " setDatas : " + (objectList == null ? "null" : objectList.size()));
			// Null is treated as an empty list. The selection keeps only objects still shown, and
			// the delete label is counted again.
			if (objectList == null) {
				// In this branch the selection and the delete label are kept as they were.
				dataList.clear();
				notifyDataSetChanged();
			} else {
				dataList.clear();
				dataList.addAll(objectList);
				// Selected objects no longer present are dropped before the label is recounted;
				// sorting then uses the saved preference, defaulting to mode 0, and sortBy also
				// triggers the repaint.
				selectedList.retainAll(dataList);
				fragment.updateDeleteCount();
				sortBy(PreferenceHelper.getInstance().getInt("download_sort_list", 0));
			}
		}

		public List<DownloadObject> getSelectedList() {
			return selectedList;
		}

		public void setEditMode(boolean shouldShow) {
			this.editMode = shouldShow;
		}

		public void toggleSelect(DownloadObject item) {
			if (item != null) {
				if (selectedList.contains(item)) {
					selectedList.remove(item);
				} else {
					selectedList.add(item);
				}
				// E.g. with 3 rows and 2 selected, selecting the third makes the sizes equal, so
				// allSelected becomes true and the label switches to the choose-none text;
				// deselecting any row then flips it back.
				if (selectedList.size() != dataList.size()) {
					// Both branches then refresh the delete label through updateDeleteCount.
					fragment.allSelected = false;
					fragment.chooseAllText.setText(fragment.allSelected ? R.string.kg_down_choice_none : R.string.kg_down_choice_all);
				} else if (selectedList.size() == dataList.size()) {
					fragment.allSelected = true;
					fragment.chooseAllText.setText(fragment.allSelected ? R.string.kg_down_choice_none : R.string.kg_down_choice_all);
				}
				fragment.updateDeleteCount();
			}
		}

		public void selectAll() {
			selectedList.clear();
			selectedList.addAll(dataList);
			fragment.updateDeleteCount();
		}

		public void clearSelection() {
			selectedList.clear();
			fragment.updateDeleteCount();
		}

		public boolean isEditMode() {
			return editMode;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change whenever the list is re-sorted or reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated and given a holder only once; recycled views reuse the holder
			// stored in their tag, which findItemViewById also reads.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.kg_download_item, null);
				DownloadItemHolder holder = new DownloadItemHolder();
				holder.bindViews(position, convertView);
				convertView.setTag(holder);
			}
			// The skin is applied on each call, whether the view is new or recycled.
			SkinManager.getInstance().applySkin(convertView, true);
			DownloadItemHolder itemHolder = (DownloadItemHolder) convertView.getTag();
			itemHolder.bind(dataList.get(position), this.getSelectedList(), isEditMode());
			return convertView;
		}

		/**
		 * One per inflated row; item is the object last bound, and the row's root layout routes
		 * taps here.
		 */
		class DownloadItemHolder implements View.OnClickListener {
			public DownloadObject item;
			private ImageView thumbView;
			private TextView titleView;
			private TextView durationView;
			private TextView stateView;
			private TextView channelView;
			private ProgressBar progressBar;
			private CheckBox checkBox;
			private LinearLayout rootLayout;

			public void bindViews(int position, View rootView) {
				thumbView = rootView.findViewById(R.id.item_image);
				titleView = rootView.findViewById(R.id.item_title);
				durationView = rootView.findViewById(R.id.item_duration);
				stateView = rootView.findViewById(R.id.item_watch_count);
				channelView = rootView.findViewById(R.id.item_channel_title);
				progressBar = rootView.findViewById(R.id.download_progress_bar);
				checkBox = rootView.findViewById(R.id.item_check);
				rootLayout = rootView.findViewById(R.id.item_root);
				rootLayout.setOnClickListener(this);
			}

			/**
			 * Rebinds every widget from the object, so calling it again with fresh data fully
			 * refreshes the row.
			 */
			public void bind(DownloadObject object, List<DownloadObject> checkedList, boolean isEdit) {
				this.item = object;
				checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
				checkBox.setChecked(checkedList.contains(object));
				titleView.setText(StringUtils.maskNull(object.getDisplayName()));
				durationView.setText(StringUtils.maskNull(object.token));

				if (!TextUtils.isEmpty(object.url)) {
					ImageLoader.getInstance().displayImage(context, thumbView, object.url,
							ImageOptions.defaultOptions());
				} else {
					thumbView.setImageDrawable(null);
				}

				// Downloaded bytes are clamped to 0..total, e.g. total -1 and downloaded 500 give
				// 0/0; the percent is the progress field cast to int, dropping any fraction.
				long totalNum = Math.max(0L, object.totalSize);
				long progressNum = Math.min(Math.max(0L, object.getDownloadedBytes()), totalNum);
				int percent = (int) object.progress;
				String speedText = StringUtils.byte2XB(object.speed) + "/s";
				String progressText = StringUtils.byte2XB(progressNum) + "/" + StringUtils.byte2XB(totalNum);

				channelView.setText(StringUtils.maskNull(progressText));
				progressBar.setProgress(percent);
				// Switches on item, which was just set to object; paused states caused by network
				// or storage show fixed literal texts rather than string resources.
				switch (item.status) {
					case WAITING:
					case PAUSING:
						stateView.setText(R.string.kg_down_state_stop);
						break;
					case DOWNLOADING:
						stateView.setText(speedText);
						break;
					case DEFAULT:
					case STARTING:
						stateView.setText(R.string.kg_down_state_waiting);
						break;
					case FINISHED:
						stateView.setText(R.string.kg_down_state_complete);
						break;
					case FAILED:
						stateView.setText(R.string.kg_down_state_failure);
						break;
					case PAUSING_NO_WIFI:
						stateView.setText("运营商网络 " + " 暂停");
						break;
					case PAUSING_NO_NETWORK:
						stateView.setText("无网络 暂停");
						break;
					case PAUSING_SDFULL:
						stateView.setText("SD卡已满 暂停");
						break;
					case PAUSING_SDREMOVE:
						stateView.setText("SD卡移除 暂停");
						break;
					default:
						break;
				}
			}

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.item_root) {
					// Outside edit mode a tap pauses or resumes the task; in edit mode it toggles
					// selection and repaints so the checkbox matches.
					if (!editMode) {
						onStateClick(context, item);
					} else {
						toggleSelect(item);
						notifyDataSetChanged();
					}
				}
			}

			/**
			 * Running states are paused; paused, waiting and failed states resume only when the
			 * network is on and storage is not full, each refusal showing a toast. Both paths cast
			 * the item to VideoDownObject.
			 */
			private String onStateClick(final Context context, final DownloadObject item) {
				if (item.status == null) {
					//没有状态的不操作
					DebugLog.e(TAG, " clickStateImg STATUS NULL ERROR");
				} else {
					switch (item.status) {
						case STARTING:
						case DEFAULT:
						case DOWNLOADING:
							DownloadManager.getInstance().getVideoStore().pauseTask((VideoDownObject) item);
							break;
						case PAUSING_NO_NETWORK:// 无网暂停
						case PAUSING_NO_WIFI:// wifi暂停
						case PAUSING_SDFULL:// sd卡满暂停
						case PAUSING_SDREMOVE:// sd卡移除暂停
						case PAUSING:
						case WAITING:// 恢复
						case FAILED:
							NetworkStatus net = NetworkUtils.getNetworkStatus(context);
							boolean onlyWifi = PreferenceHelper.getInstance().getBoolean("setting_only_download_in_wifi", false);
							if (NetworkStatus.OFF == net) {
								Toast.makeText(context, R.string.kg_down_net_error_tips, Toast.LENGTH_SHORT).show();
							} else if (item.isStorageFull()) {
								Toast.makeText(context, R.string.kg_down_sdcard_is_full_error_tips, Toast.LENGTH_SHORT).show();
							} else {
								// on a mobile network, ask once before resuming
								if (NetworkStatus.WIFI == net || !(onlyWifi || (!onlyWifi && DownloadManager.isEnabled()))) {
									DownloadManager.getInstance().getVideoStore().startTask((VideoDownObject) item);
								} else {
									DownloadManager.setEnabled(false);
									DialogUtils.showDialog((Activity) context, context.getResources().getString(R.string.kg_down_mobile_net_download_tips), context.getResources().getString(R.string.kg_down_yes), context.getResources().getString(R.string.kg_down_no), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											DownloadManager.getInstance().getVideoStore().startTask((VideoDownObject) item);
										}
									}, null, null, null);
								}
							}
							break;
						default:
							break;
					}
				}
				return "0 B/s";
			}
		}
	}


}
