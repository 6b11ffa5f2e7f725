// Stand-in for the work library's constraint tracker: holds the state last read.
package trackers;

public class StateTracker {
    public Object currentState;
}
