// Stand-in for the LeCloud media data of a VOD (com.lecloud.sdk.api.md.entity.vod.VideoHolder):
// the default bitrate type and the bitrate types with their names.
package com.lecloud.sdk.api.md.entity.vod;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public class VideoHolder implements Parcelable {
    private final String defaultVtype;
    private final LinkedHashMap<String, String> vtypes;

    public VideoHolder(String defaultVtype, LinkedHashMap<String, String> vtypes) {
        this.defaultVtype = defaultVtype;
        this.vtypes = vtypes;
    }

    public String getDefaultVtype() {
        return defaultVtype;
    }

    public LinkedHashMap<String, String> getVtypes() {
        return vtypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultVtype);
        dest.writeInt(vtypes.size());
        for (String key : vtypes.keySet()) {
            dest.writeString(key);
            dest.writeString(vtypes.get(key));
        }
    }

    public static final Creator<VideoHolder> CREATOR = new Creator<VideoHolder>() {
        @Override
        public VideoHolder createFromParcel(Parcel in) {
            String defaultVtype = in.readString();
            LinkedHashMap<String, String> vtypes = new LinkedHashMap<String, String>();
            for (int n = in.readInt(); n > 0; n--) {
                vtypes.put(in.readString(), in.readString());
            }
            return new VideoHolder(defaultVtype, vtypes);
        }

        @Override
        public VideoHolder[] newArray(int size) {
            return new VideoHolder[size];
        }
    };
}
