/*
 * Request body for EnvApi.reportGaidVary, pairing the previous and the new advertising ID with the
 * Google ID; the constructor takes them in from, to, googleId order and stores them as given,
 * without comparing them.
 */
package vip.earnjoy.app.entity;

import com.google.gson.annotations.SerializedName;

public class GaidVary {
    @SerializedName("gaidFrom")
    private String gaidFrom;
    @SerializedName("gaidTo")
    private String gaidTo;
    @SerializedName("googleId")
    private String googleId;

    public GaidVary(String from, String to, String googleId) {
        this.gaidFrom = from;
        this.gaidTo = to;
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
