package ge.mobility.georgiancurrency.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One currency of a bank: its name, its lower-case code, and the bank's buy and sell rates to GEL.
 * It is Parcelable so that it can travel in a Bundle to the calculator.
 */
public class Currency implements Parcelable {
    private String name;
    private String code;
    private double buy;
    private double sell;

    public Currency() {
    }

    private Currency(Parcel in) {
        name = in.readString();
        code = in.readString();
        buy = in.readDouble();
        sell = in.readDouble();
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

    public double getBuy() {
        return buy;
    }

    public void setBuy(double buy) {
        this.buy = buy;
    }

    public double getSell() {
        return sell;
    }

    public void setSell(double sell) {
        this.sell = sell;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeDouble(buy);
        dest.writeDouble(sell);
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
