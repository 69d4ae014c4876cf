// Stand-in for android-wheel's (kankan.wheel) item source of a WheelView.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
