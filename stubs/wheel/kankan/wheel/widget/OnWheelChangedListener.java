// Stand-in for android-wheel's (kankan.wheel, source library not served by a registry) current-item listener.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
