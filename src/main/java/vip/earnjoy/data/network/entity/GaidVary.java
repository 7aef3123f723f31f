package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body linking an earlier gaid to a new gaid for one googleId; the constructor fills all
 * three fields.
 */
public class GaidVary {

    @SerializedName("gaidFrom")
    private String gaidFrom;

    @SerializedName("gaidTo")
    private String gaidTo;

    @SerializedName("googleId")
    private String googleId;

    /**
     * Arguments are stored in order without checks, so swapping gaidFrom and gaidTo reverses the
     * reported change.
     */
    public GaidVary(String gaidFrom, String gaidTo, String googleId) {
        this.gaidFrom = gaidFrom;
        this.gaidTo = gaidTo;
        this.googleId = googleId;
    }

    public String getGaidFrom() {
        return gaidFrom;
    }

    public String getGaidTo() {
        return gaidTo;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGaidFrom(String gaidFrom) {
        this.gaidFrom = gaidFrom;
    }

    public void setGaidTo(String gaidTo) {
        this.gaidTo = gaidTo;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }
}
