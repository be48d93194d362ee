package app.floating.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel order is duration, path, title, code, tag, artist, category. The reader and writer
 * must change together.
 */
public class VideoItem implements Parcelable {
    public long duration;
    public String path;
    /**
     * Both constructors assign every field, so these initial values are always replaced.
     */
    public String title = "Untitled";
    public String code = "00", category = "Undefined";
    public String tag = "******";
    public String artist = "*";


    /**
     * Parameter order differs from the parcel order; category comes last here.
     */
    public VideoItem(long duration, String path, String title, String code, String tag, String artist, String category) {
        this.duration = duration;
        this.path = path;
        this.title = title;
        this.code = code;
        this.tag = tag;
        this.artist = artist;
        this.category = category;
    }

    public VideoItem(Parcel in) {
        duration = in.readLong();
        path = in.readString();
        title = in.readString();
        code = in.readString();
        tag = in.readString();
        artist = in.readString();
        category = in.readString();
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(code);
        dest.writeString(tag);
        dest.writeString(artist);
        dest.writeString(category);

    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
