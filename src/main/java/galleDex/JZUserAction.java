/*
 * Callback contract for user events, carrying an event type, URL, screen number and extra
 * arguments.
 */
package galleDex;

@SuppressWarnings({"unused"})
public interface JZUserAction {
    void onEvent(int type, String url, int screen, Object... objects);
}
