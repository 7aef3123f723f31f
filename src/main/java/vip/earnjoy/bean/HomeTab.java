/*
 * Parcelable value naming a home tab by index and display name, so it can travel in Intents and
 * Bundles; equality compares both fields.
 */
package vip.earnjoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeTab implements Parcelable {
    public int tabIndex = 0;
    public String tabName = "For U";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor: the int first, then the String.
        dest.writeInt(this.tabIndex);
        dest.writeString(this.tabName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        // Two tabs are equal only when both the name and the index match.
        if(obj != null && obj instanceof HomeTab) {
            equals = tabName.equals(((HomeTab)obj).tabName) && (tabIndex == ((HomeTab)obj).tabIndex);
        }
        return equals;
    }


    @Override
    public String toString() {
        return "HomeTab{" +
                "name='" + tabName + '\'' +
                ", tab=" + tabIndex +
                '}';
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, replacing the defaults 0 and "For
     * U".
     */
    protected HomeTab(Parcel in) {
        this.tabIndex = in.readInt();
        this.tabName = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild HomeTab objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HomeTab> CREATOR = new Parcelable.Creator<HomeTab>() {
        @Override
        public HomeTab createFromParcel(Parcel source) {
            return new HomeTab(source);
        }

        @Override
        public HomeTab[] newArray(int size) {
            return new HomeTab[size];
        }
    };
}
