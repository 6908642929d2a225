package ge.mobility.georgiancurrency.entity;

/**
 * Holds a single int, fixed at construction and read through getmFlag.
 */
public class FlagImage {
    private int mFlag;

    public int getmFlag() {
        return mFlag;
    }

    public FlagImage(int flag) {
        mFlag = flag;
    }

}
