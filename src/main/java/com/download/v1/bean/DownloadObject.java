/*
 * Holds the state of one download: its ids, URL, target directory and file names, sizes, progress,
 * status and display metadata. It moves between Android components as a Parcelable, so the parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The numeric
 * statusCode is the source for the status enum, and setStatusCode keeps the two in step. Identity
 * rests on videoId and itemId: the key, equals, hashCode and copyFrom all build on that pair. The
 * nested comparators sort lists by display name, creation time or size, while compareTo orders by
 * addedTime.
 */
package com.download.v1.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.DownloadManager;
import com.download.v1.utils.FileTypeUtils;

import storage.ProgressUtils;
import downloadtask.DownloadItem;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 下载实体对象
 */
public class DownloadObject implements Parcelable, DownloadItem, Comparable {
    /**
     * 媒资ID
     */
    public String videoId = null;
    /**
     * 单集ID
     */
    public String itemId = null;
    /**
     * 显示的名称（如集名）
     */
    public String displayName;

    /**
     * Not read by any code in this class.
     */
    public static final String TYPE_M3U8 = "m3u8";
    /**
     * isVideoPart compares suffix with this value.
     */
    public static final String TYPE_VIDEO = "video";
    /**
     * Appended by appendDefaultSuffix after an underscore.
     */
    public static final String DEFAULT_SUFFIX = "01";

    /**
     * Always builds a plain DownloadObject through the parcel constructor, whatever subclass was
     * written.
     */
    public static final Parcelable.Creator<DownloadObject> CREATOR = new Parcelable.Creator<DownloadObject>() {
        @Override
        public DownloadObject createFromParcel(Parcel parcel) {
            return new DownloadObject(parcel);
        }

        @Override
        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };


    /**
     * Derived from statusCode in setStatusCode; copyFrom also copies it directly. It is not
     * written to the parcel and is rebuilt on read from the status code.
     */
    public DownloadStatus status;
    /**
     * 播放地址
     */
    public String url;

    /**
     * 保存路径
     */
    public String directory;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 自定义文件名 默认为null  为null的时候使用fileName
     */
    public String customFileName;

    /**
     * 下载文件的总大小
     */
    public long totalSize;

    /**
     * 时长
     */
    public long duration;

    /**
     * 最后一次更新时间（视频的更新时间）
     */
    public long lastModified;

    /**
     * 任务暂停的原因
     */
    public PausedReason pausedReason = PausedReason.MANUALLY;

    /**
     * 下载视频的显示类型（目前包含单集和多音轨）
     */
    public DisplayType displayType = DisplayType.SINGLE_EPISODE;

    /**
     * 下载进度（展示使用）
     */
    public float progress = 0;

    /**
     * 下载备注
     */
    public String remark;

    /**
     * 附加参数
     */
    public String extra;

    /**
     * 错误状态
     */
    public int errorStatus = -1;

    /**
     * 下载类型（2 为批量下载）
     */
    public int mode = 1;

    /**
     * 存储的创建时间（添加到下载库的时间）
     */
    public long createTime;

    /**
     * 存储的更新时间（下载的最后更新时间）
     */
    public long updateTime;
    /**
     * 下载权重
     */
    public int weight = 0;

    /**
     * 缩略图
     */
    public String thumbnail;

    /**
     * 分类
     */
    public String category;

    /**
     * 标签
     */
    public String tags;

    /**
     * 别名
     */
    public String alias;

    /**
     * 文件类型
     */
    public int fileType;

    /**
     * 扫描清理状态码
     */
    public int scanCode = -100;

    /**
     * 文件后缀或者是{@link #TYPE_VIDEO}
     */
    public String suffix = FileTypeUtils.VideoType.UNKNOWN.suffix;

    /**
     * 下载来源
     */
    public int sourceType;

    /**
     * 标题
     */
    public String title;

    /**
     * 下载任务key值
     */
    public String key;

    /**
     * 用来排序的时间标记
     */
    public long addedTime;

    /**
     * 下载状态码
     */
    private int statusCode;

    /**
     * 下载速度
     */
    public long speed;

    /**
     * 重试次数
     */
    public int retryCount;

    /**
     * 优先级
     */
    public int priorityLevel;

    /**
     * 版本号
     */
    public int version = 1;

    /**
     * 错误码
     */
    public int errorCode;

    /**
     * 加密Token
     */
    public String token;

    /**
     * http 请求时的自定义 Header
     */
    public String headers;
    /**
     * referer
     */
    public String referer;

    /**
     * 已下载的字节数
     */
    public long completeSize;

    /**
     * 状态信息
     */
    public String statusMessage;

    /**
     * 待删除标记（1 为待删除）
     */
    public int needDel;

    /**
     * 下载方式
     */
    public int downloadWay;

    /**
     * 按显示名称排序
     */
    public static class NameComparator implements Comparator {

        /**
         * Both arguments must be DownloadObject instances, or the cast throws ClassCastException.
         */
        @Override
        public int compare(Object o1, Object o2) {
            return compareByName((DownloadObject) o1, (DownloadObject) o2);
        }

        /**
         * Groups by first character: 1 Chinese, 2 Latin letter, 3 digit 1 to 9, 4 anything else.
         * Digit 0 falls into group 4. An empty display name sorts before any other.
         */
        public final int compareByName(DownloadObject obj1, DownloadObject obj2) {
            String name1, name2;
            // 非空判断
            name1 = StringUtils.maskNull(obj1.getDisplayName());
            // Sorts by getDisplayName, which comes from the file name and not from the displayName
            // field.
            name2 = StringUtils.maskNull(obj2.getDisplayName());
            if (name1.isEmpty() || name2.isEmpty()) {
                // If either name is empty the plain string order decides, so "" vs "abc" is
                // negative and two empty names give 0.
                return name1.compareTo(name2);
            }
            // Lower-casing only the char used for the Latin test lets "Apple" and "apple" both
            // fall into group 2. firstLetters keeps the original first character for the Chinese
            // regex.
            char[] firstChars = new char[]{name1.toLowerCase().charAt(0), name2.toLowerCase().charAt(0)};

            String[] firstLetters = new String[]{name1.substring(0, 1), name2.substring(0, 1)};

            // 1是汉字,2是小写英文,3是数字,4是其他
            int[] groups = new int[]{1, 1};
            // Only the first character of each name is classified. Every branch assigns a group,
            // so the initial value of 1 is always replaced.
            for (int i = 0; i < 2; i++) {
                // 判断是否汉字
                if (firstLetters[i].matches("[\\u4e00-\\u9fbb]+")) {
                    groups[i] = 1;
                } else {
                    // 用char的最大最小范围直接来判断是否英文
                    if (firstChars[i] >= 'a' && firstChars[i] <= 'z') {
                        groups[i] = 2;
                    } else if (firstChars[i] >= '1' && firstChars[i] <= '9') {
                        groups[i] = 3;
                    } else {
                        groups[i] = 4;
                    }
                }
            }
            if (groups[0] == 1 && groups[1] == 1) {
                // 中文用中文的拼音排序
                Collator collator = Collator.getInstance(Locale.CHINESE);

                // A new Chinese-locale Collator is created on each call and orders names by the
                // locale's rules, not by raw char codes.
                return collator.compare(name1, name2);
            } else {
                // 不同文字间按类别排序
                if (groups[0] == groups[1]) {
                    // Within a non-Chinese group the comparison is plain case-sensitive UTF-16
                    // order, so "B..." sorts before "a...".
                    return name1.compareTo(name2);
                }
                // Higher group numbers sort first. Latin "abc" (2) against Chinese (1) gives 1 - 2
                // = -1, so the Latin name comes first. The final order is other, then digits, then
                // Latin, then Chinese.
                return groups[1] - groups[0];
            }
        }
    }

    public static class CreateTimeAscComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Same casting rule as the name comparator: non-DownloadObject arguments throw
            // ClassCastException.
            return compareByCreateTimeAsc((DownloadObject) o1, (DownloadObject) o2);
        }

        /**
         * Oldest first; equal createTime values return 0.
         */
        public final int compareByCreateTimeAsc(DownloadObject obj1, DownloadObject obj2) {
            // Example: obj1 created at 5 and obj2 at 9 gives -1 here, so obj1 sorts first. The
            // explicit comparisons avoid the overflow that subtracting two longs could cause.
            if (obj2.createTime < obj1.createTime) {
                return 1;
            }
            return obj2.createTime == obj1.createTime ? 0 : -1;
        }
    }

    public static class CreateTimeDescComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByCreateTimeDesc((DownloadObject) o1, (DownloadObject) o2);
        }

        /**
         * Newest first; ties likewise return 0.
         */
        public final int compareByCreateTimeDesc(DownloadObject obj1, DownloadObject obj2) {
            // Mirror of the ascending version: obj1 at 9 and obj2 at 5 gives -1, so the newer obj1
            // sorts first.
            if (obj2.createTime < obj1.createTime) {
                return -1;
            }
            return obj2.createTime == obj1.createTime ? 0 : 1;
        }
    }

    public static class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareBySize((DownloadObject) o1, (DownloadObject) o2);
        }

        /**
         * Larger sizes sort first; equal sizes return 0.
         */
        public final int compareBySize(DownloadObject obj1, DownloadObject obj2) {
            // Example: obj1 size 100 and obj2 size 300 give 1, so the larger obj2 sorts first.
            if (obj2.totalSize > obj1.totalSize) {
                return 1;
            }
            return obj2.totalSize == obj1.totalSize ? 0 : -1;
        }
    }

    /**
     * 在文件名后追加默认后缀
     */
    public static String appendDefaultSuffix(final String fileName) {
        // Example: "movie" becomes "movie_01". A null name gives "null_01" through string
        // concatenation.
        return fileName + '_' + DEFAULT_SUFFIX;
    }

    /**
     * Every read here must match writeToParcel field for field and type for type. A field added to
     * one method must go in at the same position in the other, or all later values shift.
     */
    protected DownloadObject(Parcel parcel) {
        this.sourceType = parcel.readInt();
        this.videoId = parcel.readString();
        this.itemId = parcel.readString();
        this.title = parcel.readString();
        this.url = parcel.readString();
        this.directory = parcel.readString();
        this.fileName = parcel.readString();
        this.totalSize = parcel.readLong();
        this.duration = parcel.readLong();
        this.lastModified = parcel.readLong();
        this.displayName = parcel.readString();
        this.progress = parcel.readFloat();
        this.remark = parcel.readString();
        this.errorStatus = parcel.readInt();
        this.mode = parcel.readInt();
        this.createTime = parcel.readLong();
        this.updateTime = parcel.readLong();
        this.weight = parcel.readInt();
        this.thumbnail = parcel.readString();
        this.category = parcel.readString();
        this.tags = parcel.readString();
        this.alias = parcel.readString();
        this.fileType = parcel.readInt();
        this.suffix = parcel.readString();
        this.key = parcel.readString();
        this.addedTime = parcel.readLong();
        // Goes through setStatusCode so that the status enum is rebuilt from the code as well.
        setStatusCode(parcel.readInt());
        this.speed = parcel.readLong();
        this.retryCount = parcel.readInt();
        this.priorityLevel = parcel.readInt();
        this.customFileName = parcel.readString();
        this.extra = parcel.readString();
        // The key read earlier is replaced by one built from the ids. That earlier read is still
        // needed to advance the parcel to the next value.
        this.key = videoId + "_" + itemId;
        // These reads follow the extra string, matching the order in which writeToParcel writes
        // version through completeSize.
        this.version = parcel.readInt();
        this.errorCode= parcel.readInt();
        this.token = parcel.readString();
        this.scanCode = parcel.readInt();
        this.headers =  parcel.readString();
        this.referer =  parcel.readString();
        this.completeSize = parcel.readLong();
    }

    /**
     * The key is built here as videoId + "_" + itemId. For example, "v1" and "e2" give "v1_e2",
     * and a null id turns into the text "null".
     */
    public DownloadObject(String videoId, String itemId) {
        this.videoId = videoId;
        this.itemId = itemId;
        this.key = videoId + "_" + itemId;
    }

    @Override
    public int compareTo(Object another) {
        // Natural order comes from addedTime. Comparing with a non-DownloadObject throws
        // ClassCastException.
        return compareByAddedTime((DownloadObject) another);
    }

    public int compareByAddedTime(DownloadObject another) {
        // Oldest addedTime first. Long.compare avoids overflow from subtracting two longs.
        return Long.compare(addedTime, another.addedTime);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pausedReason, displayType, status, needDel and downloadWay are not written. A copy read
        // back gets their defaults, or the status derived from statusCode.
        dest.writeInt(this.sourceType);
        dest.writeString(this.videoId);
        dest.writeString(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.directory);
        dest.writeString(this.fileName);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.duration);
        dest.writeLong(this.lastModified);
        dest.writeString(this.displayName);
        dest.writeFloat(this.progress);
        dest.writeString(this.remark);
        dest.writeInt(this.errorStatus);
        dest.writeInt(this.mode);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.weight);
        dest.writeString(this.thumbnail);
        dest.writeString(this.category);
        dest.writeString(this.tags);
        dest.writeString(this.alias);
        dest.writeInt(this.fileType);
        dest.writeString(this.suffix);
        dest.writeString(this.key);
        dest.writeLong(this.addedTime);
        dest.writeInt(this.statusCode);
        dest.writeLong(this.speed);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.priorityLevel);
        dest.writeString(this.customFileName);
        dest.writeString(this.extra);
        dest.writeInt(this.version);
        dest.writeInt(this.errorCode);
        dest.writeString(this.token);
        dest.writeInt(this.scanCode);
        dest.writeString(this.headers);
        dest.writeString(this.referer);
        dest.writeLong(this.completeSize);
    }

    @Override
    public boolean equals(Object o) {
        // 有videoId,itemId都不为空的时候，才判断videoId是否相等
        if (o instanceof DownloadObject && !TextUtils.isEmpty(((DownloadObject) o).videoId) && !TextUtils.isEmpty(((DownloadObject) o).itemId)) {
            return ((DownloadObject) o).videoId.equals(videoId) && ((DownloadObject) o).itemId.equals(itemId);
        }
        // Otherwise this falls back to Object identity, so two objects without ids are equal only
        // if they are the same instance.
        return super.equals(o);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public void setStatusCode(int statusCode) {
        // The raw code is always stored, even when it matches none of the cases below.
        this.statusCode = statusCode;
        switch (statusCode) {
            case -1:
                status = DownloadStatus.WAITING;
                break;
            case 0:
                status = DownloadStatus.DEFAULT;
                break;
            case 1:
                status = DownloadStatus.DOWNLOADING;
                break;
            case 2:
                status = DownloadStatus.FINISHED;
                break;
            case 3:
                status = DownloadStatus.FAILED;
                break;
            case 4:
                status = DownloadStatus.STARTING;
                break;
            case 5:
                status = DownloadStatus.PAUSING;
                break;
            case 7:
                status = DownloadStatus.PAUSING_NO_NETWORK;
                break;
            case 9:
                status = DownloadStatus.PAUSING_SDFULL;
                break;
            case 8:
                status = DownloadStatus.PAUSING_NO_WIFI;
                break;
            case 10:
                status = DownloadStatus.PAUSING_SDREMOVE;
                break;
            // Codes not listed, such as 6, leave status at its previous value while statusCode
            // still changes.
            default:
                break;
        }
    }

    /**
     * This method, isCancellable, isDeletable and isShowNotification return true for every
     * instance.
     */
    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public boolean isStorageFull() {
        // Checks the storage through the DownloadManager singleton's context on each call instead
        // of using a stored flag.
        return ProgressUtils.isSDFull(DownloadManager.getInstance().getContext());
    }

    @Override
    public void setDisplayName(String displayName) {
        // Only sets the field; getDisplayName derives its result from the file names instead.
        this.displayName = displayName;
    }

    @Override
    public int getWeight() {
        return this.weight;
    }

    @Override
    public boolean isShowNotification() {
        return true;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    public void clearState() {
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        // Empty or null ids add 0, and the two hashes are summed. Objects that are equal by id
        // therefore share a hash.
        hashCode += TextUtils.isEmpty(this.videoId) ? 0 : this.videoId.hashCode();
        hashCode += TextUtils.isEmpty(this.itemId) ? 0 : this.itemId.hashCode();
        return hashCode;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // If super.clone throws, the caught exception leaves object as this, so callers get the
        // same instance instead of an error.
        DownloadObject object = this;
        try {
            object = (DownloadObject) super.clone();
        } catch (CloneNotSupportedException e) {
            // 克隆失败时返回自身
        }
        return object;
    }

    /**
     * 已下载的字节数
     */
    @Override
    public long getDownloadedBytes() {
        return completeSize;
    }

    public void updateProgress(final long downloadedBytes) {
        // completeSize is updated before the guard, so it changes even when progress cannot be
        // computed.
        completeSize = downloadedBytes;
        // A totalSize of zero or less would make the division meaningless, so progress is set to 0
        // instead.
        if (totalSize <= 0) {
            progress = 0f;
        } else {
            double nowProgress = ((double) downloadedBytes / (double) totalSize);
            // Progress is a percentage. For example, 250 of 1000 bytes gives 0.25 * 100 = 25.0. It
            // is not clamped, so more bytes than totalSize gives over 100.
            progress = (float) nowProgress * 100.0F;
        }

    }

    /**
     * 获取文件名
     *
     * @see #getRawFileName()
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取实际下载的文件名（带后缀名）
     */
    public String getRawFileName() {
        return fileName;
    }

    /**
     * 获得文件完整路径
     */
    public String getFilePath() {
        // A non-empty customFileName takes precedence over fileName when building the path.
        if (!TextUtils.isEmpty(customFileName)) {
            File file = new File(directory, customFileName);
            return file.getAbsolutePath();
        }
        File file = new File(directory, fileName);
        return file.getAbsolutePath();
    }

    /**
     * 作为本地视频显示名称，去掉后缀名
     */
    public String getDisplayName() {
        // Uses the same precedence as getFilePath, then removes the extension if it equals suffix.
        if (!TextUtils.isEmpty(customFileName)) {
            return stripSuffix(customFileName);
        }
        return stripSuffix(fileName);
    }

    /**
     * 如果文件名的后缀是suffix则去掉后缀
     */
    private String stripSuffix(String fileName) {
        // Only the text after the last dot is checked. For example, "clip.mp4" with suffix "mp4"
        // gives "clip", but "clip.mkv" is returned unchanged, and "a.b.mp4" gives "a.b".
        int pos = fileName.lastIndexOf(".");
        if (pos >= 0 && pos < fileName.length()) {
            String fileSuffix = fileName.substring(pos + 1, fileName.length());
            if (TextUtils.equals(fileSuffix, suffix)) {
                return fileName.substring(0, pos);
            }

        }
        return fileName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getItemId() {
        return itemId;
    }

    public void copyFrom(DownloadObject obj) {
        // Copies only when equals holds, meaning the same instance or matching non-empty ids. key,
        // addedTime, needDel and downloadWay keep their own values.
        if (obj.equals(this)) {
            this.sourceType = obj.sourceType;
            this.videoId = obj.videoId;
            this.itemId = obj.itemId;
            this.title = obj.title;
            this.alias = obj.alias;
            this.url = obj.url;
            this.directory = obj.directory;
            this.fileName = obj.fileName;
            this.customFileName = obj.customFileName;
            this.totalSize = obj.totalSize;
            this.duration = obj.duration;
            this.lastModified = obj.lastModified;
            this.pausedReason = obj.pausedReason;
            this.displayType = obj.displayType;
            this.displayName = obj.displayName;
            this.status = obj.status;
            this.progress = obj.progress;
            this.remark = obj.remark;
            this.extra = obj.extra;
            this.errorStatus = obj.errorStatus;
            this.mode = obj.mode;
            this.createTime = obj.createTime;
            this.updateTime = obj.updateTime;
            this.weight = obj.weight;
            this.thumbnail = obj.thumbnail;
            this.category = obj.category;
            this.tags = obj.tags;
            this.alias = obj.alias;
            this.fileType = obj.fileType;
            this.suffix = obj.suffix;
            this.speed = obj.speed;
            this.retryCount = obj.retryCount;
            this.priorityLevel = obj.priorityLevel;
            // Assigned directly rather than through setStatusCode. status is copied as well, so
            // the two stay in step.
            this.statusCode = obj.statusCode;
            this.version = obj.version;
            this.errorCode = obj.errorCode;
            this.token = obj.token;
            this.scanCode = obj.scanCode;
            this.headers = obj.headers;
            this.referer = obj.referer;
            this.completeSize = obj.completeSize;
        }
    }

    public boolean isVideoFile() {
        // The suffix is mapped through FileTypeUtils, and only the MP4, WEBM and GP3 types count
        // as video files.
        FileTypeUtils.VideoType type = FileTypeUtils.VideoType.toConvertToFileTypeBySuffix(this.suffix);
        return type == FileTypeUtils.VideoType.MP4 || type == FileTypeUtils.VideoType.WEBM || type == FileTypeUtils.VideoType.GP3;
    }

    public boolean isMultiPart() {
        // Mode 2 is the batch mode named in the mode field's comment.
        return mode == 2;
    }

    /**
     * 判断是不是正在下载
     */
    public boolean isDownloading() {
        // Relies on status, which only setStatusCode and copyFrom update.
        return status == DownloadStatus.DOWNLOADING;
    }

    public boolean isVideoPart() {
        // True only when suffix is exactly "video" and the object is in mode 2.
        return TextUtils.equals(suffix, TYPE_VIDEO) && isMultiPart();
    }

    /**
     * 任务暂停的原因
     */
    public enum PausedReason {
        /**
         * 手动暂停
         */
        MANUALLY,
        /**
         * 最后一个下载任务暂停
         */
        LAST_DOWNLOADING,
        /**
         * 下载任务由于网络变化自动暂停
         */
        NETWORK_CHANGE,
        /**
         * SDCard不可用
         */
        SDCARD_UNMOUNT,
        /**
         * 存储空间已满
         */
        STORAGE_INSUFFICIENT
    }

    /**
     * 显示类型
     */
    public enum DisplayType {
        /**
         * 单集
         */
        SINGLE_EPISODE,

        /**
         * 多音轨
         */
        AudioType
    }

}
