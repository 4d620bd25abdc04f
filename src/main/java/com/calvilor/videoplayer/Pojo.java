/*
 * Carries one video's file path, thumbnail path, bucket name and a size string, and is Parcelable
 * so a list of them can travel in an Intent extra between activities. The Parcel constructor and
 * writeToParcel must keep the same four-string order, since values are read back by position, not
 * by name.
 */
package com.calvilor.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this is pojo class for insert data to array
 */

public class Pojo  implements Parcelable {
    String filepath,filethum,folder,foldersize;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilethum() {
        return filethum;
    }

    public void setFilethum(String filethum) {
        this.filethum = filethum;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFoldersize() {
        return foldersize;
    }

    public void setFoldersize(String foldersize) {
        this.foldersize = foldersize;
    }

    /**
     * Reads in the order writeToParcel wrote: path, thumbnail, folder, size; any mismatch would
     * shift values into the wrong fields.
     */
    protected Pojo(Parcel in) {
        filepath = in.readString();
        filethum = in.readString();
        folder = in.readString();
        foldersize = in.readString();
    }

    /**
     * Required by the Parcelable contract to rebuild entries, as when Videos reads its "videolist"
     * extra.
     */
    public static final Creator<Pojo> CREATOR = new Creator<Pojo>() {
        @Override
        public Pojo createFromParcel(Parcel in) {
            return new Pojo(in);
        }

        @Override
        public Pojo[] newArray(int size) {
            return new Pojo[size];
        }
    };

    public Pojo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filepath);
        dest.writeString(filethum);
        dest.writeString(folder);
        dest.writeString(foldersize);
    }
}
