/*
 * Callback pair: onLoaded takes a string list and an int; onDone takes nothing.
 */
package app.login;

import java.util.List;

public interface ResultListener {
    void onDone();

    void onLoaded(List<String> list, int i);
}
