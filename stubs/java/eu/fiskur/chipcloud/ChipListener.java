// Stand-in for ChipCloud 2.x's ChipListener: only the members the app calls.
package eu.fiskur.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
