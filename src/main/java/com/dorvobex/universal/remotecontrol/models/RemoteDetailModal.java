/*
 * Plain Parcelable holder of an id, a name and an image id. The Parcel constructor reads the
 * fields back in the same order that writeToParcel writes them. Android uses CREATOR to rebuild
 * the object from the extra.
 */
package com.dorvobex.universal.remotecontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One remote in the lists (a TV brand or an IR remote), passed between screens as the
 * "REMOTE_MODEL_KEY" extra. courseID is one of the AdState course codes; courseImage a drawable id.
 */
public class RemoteDetailModal implements Parcelable {
    /**
     * Boxed, so it may be null; writeValue and readValue carry that null through the parcel.
     */
    private Integer courseID;
    private String courseName;
    private int courseImage;

    /**
     * Leaves courseID and courseName null and courseImage 0.
     */
    public RemoteDetailModal() {
    }

    public RemoteDetailModal(Integer courseID, String courseName, int courseImage) {
        this.courseID = courseID;
        this.courseName = courseName;
        this.courseImage = courseImage;
    }

    protected RemoteDetailModal(Parcel in) {
        // Reads must follow the write order of writeToParcel: value, then string, then int.
        // Reordering either side shifts every field.
        courseID = (Integer) in.readValue(Integer.class.getClassLoader());
        courseName = in.readString();
        courseImage = in.readInt();
    }

    public static final Creator<RemoteDetailModal> CREATOR = new Creator<RemoteDetailModal>() {
        @Override
        public RemoteDetailModal createFromParcel(Parcel in) {
            return new RemoteDetailModal(in);
        }

        @Override
        public RemoteDetailModal[] newArray(int size) {
            return new RemoteDetailModal[size];
        }
    };

    public Integer getCourseID() {
        return courseID;
    }

    public void setCourseID(Integer courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseImage() {
        return courseImage;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(courseID);
        dest.writeString(courseName);
        dest.writeInt(courseImage);
    }
}
