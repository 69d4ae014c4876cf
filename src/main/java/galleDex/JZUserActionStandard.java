/*
 * Marker interface that extends JZUserAction and adds no methods, so implementers supply only
 * onEvent.
 */
package galleDex;

@SuppressWarnings({"unused"})
public interface JZUserActionStandard extends JZUserAction {
}
