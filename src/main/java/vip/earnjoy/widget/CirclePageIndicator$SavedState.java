package vip.earnjoy.widget;

import android.os.Parcel;
import android.view.View;

/**
 * Saved state carrying only the current page across recreation.
 */
class CirclePageIndicator$SavedState extends View.BaseSavedState {
    int currentPage;

    public static final Creator<CirclePageIndicator$SavedState> CREATOR = new Creator<CirclePageIndicator$SavedState>() {
        @Override
        public CirclePageIndicator$SavedState createFromParcel(Parcel source) {
            return new CirclePageIndicator$SavedState(source);
        }

        @Override
        public CirclePageIndicator$SavedState[] newArray(int size) {
            return new CirclePageIndicator$SavedState[size];
        }
    };

    /**
     * Write order must match the read order in the Parcel constructor: superclass state first,
     * then currentPage.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(currentPage);
    }

    /**
     * Private, so instances are created from a Parcel only through CREATOR.
     */
    private CirclePageIndicator$SavedState(Parcel in) {
        super(in);
        currentPage = in.readInt();
    }
}
