package ge.mobility.georgiancurrency.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank of the rates API: its code (e.g. "NBG") and its name in the current language. It is
 * Parcelable so that a picked bank can travel in a Bundle.
 */
public class Bank implements Parcelable {
    private String name;
    private String code;

    public Bank() {
    }

    private Bank(Parcel in) {
        name = in.readString();
        code = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
    }

    public static final Creator<Bank> CREATOR = new Creator<Bank>() {
        @Override
        public Bank createFromParcel(Parcel in) {
            return new Bank(in);
        }

        @Override
        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };
}
