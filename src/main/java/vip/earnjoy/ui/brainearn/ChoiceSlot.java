package vip.earnjoy.ui.brainearn;

/**
 * Holds a grid position and the chosen index; -1 means nothing selected.
 */
class ChoiceSlot {
    int row;
    int column;

    int selected = -1;

    ChoiceSlot(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public void setSelected(int selectedPos) {
        this.selected = selectedPos;
    }
}
