/*
 * Process-wide registry that passes a boolean selection change on to every registered listener;
 * the instance is created lazily on the first getInstance.
 */
package com.renvoza.core.automix;

import java.util.ArrayList;
import java.util.List;

public class SelectionListeners {
    private static SelectionListeners instance = null;
    private List<SelectionListener> listeners = new ArrayList<>();

    public static SelectionListeners getInstance() {
        if (instance == null) {
            instance = new SelectionListeners();
        }
        return instance;
    }

    private SelectionListeners() {

    }

    public void addListener(SelectionListener listener){
        // contains uses equals, so a listener already present is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(boolean selected) {
        // Runs in registration order; onChanged must not add or remove listeners, or ArrayList
        // iteration throws ConcurrentModificationException.
        for (SelectionListener listener : listeners) {
            listener.onChanged(selected);
        }
    }

    public interface SelectionListener {
        void onChanged(boolean selected);
    }
}
