/*
 * Video metadata carried between components as a Parcelable, for example as an intent extra; all
 * descriptive fields except the id are strings.
 */
package app.floating.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel order is id, path, title, duration, size, resolution, extension. The reader and
 * writer must change together.
 */
public class VideoItem implements Parcelable {
    public long id;
    public String path;
    /**
     * Both constructors assign every field, so these defaults are always replaced, even by null.
     */
    public String title = "Untitled";
    public String duration = "00", extension = "Undefined";
    public String size = "******";
    public String resolution = "*";


    /**
     * Parameter order differs from the field order; extension comes last here.
     */
    public VideoItem(long id, String path, String title, String duration, String size, String resolution, String extension) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.resolution = resolution;
        this.extension = extension;
    }

    /**
     * Used by CREATOR; a null string written to the parcel comes back as null here.
     */
    public VideoItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        title = in.readString();
        duration = in.readString();
        size = in.readString();
        resolution = in.readString();
        extension = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(duration);
        dest.writeString(size);
        dest.writeString(resolution);
        dest.writeString(extension);

    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, for example
     * when reading the item back from an intent.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new VideoItem[size];
        }
    };
}
