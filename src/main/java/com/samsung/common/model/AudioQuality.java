package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Area that contains track's audio quality info
 *
 */
public class AudioQuality implements Parcelable {

    /**
     * Bitrate info per track.
     */
    private String mBitrate;

    /**
     * Codec info per track.
     */
    private String mCodec;

    AudioQuality() {
        super();
    }

    public String getBitrate() {
        return mBitrate;
    }

    /**
     * Returns Short bitrate
     *
     * @return bitrate divided by 1000 if it is at least 1000; otherwise the bitrate
     */
    public int getBitrateShort() {
        // Throws NumberFormatException when the bitrate is null or not an integer.
        int bitrate = Integer.parseInt(mBitrate);

        // For example 320000 becomes 320, while 128 stays 128 because 128 / 1000 is zero.
        if (bitrate / 1000 > 0) {
            bitrate = bitrate / 1000;
        }

        return bitrate;
    }

    public String getCodec() {
        return mCodec;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * Writes AudioQuality object to the parcel.
     * <p> Bitrate and codec will be written to the parcel object
     * @param dest : Parcel object to be written
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bitrate is written before codec, and the Parcel constructor reads them in that same
        // order.
        dest.writeString(mBitrate);
        dest.writeString(mCodec);
    }

    /*
     * Creates an AudioQuality object from the parcel.
     * <p>
     * @param in : Parcel object
     */
    AudioQuality(Parcel in) {
        this.mBitrate = in.readString();
        this.mCodec = in.readString();
    }

    /**
     * Get constructed audio quality object
     */
    public static AudioQuality createAudioQuality (int bitrate, String codec) {
        AudioQuality audioQuality = new AudioQuality();

        // The bitrate is stored as a decimal string so that getBitrateShort can parse it back to
        // an int.
        audioQuality.mBitrate = String.valueOf(bitrate);
        audioQuality.mCodec = codec;

        return audioQuality;
    }

    /**
     * Creator for the AudioQuality object
     */
    public static final Creator<AudioQuality> CREATOR = new Creator<AudioQuality>() {
        @Override
        public AudioQuality createFromParcel(Parcel in) {
            return new AudioQuality(in);
        }

        @Override
        public AudioQuality[] newArray(int size) {
            return new AudioQuality[size];
        }
    };

}
