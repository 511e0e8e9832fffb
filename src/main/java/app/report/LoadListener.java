/*
 * Listener called when a load starts and again when it finishes, receiving an error object.
 */
package app.report;

import error.AdError2;

public interface LoadListener {
    void onStart();
    void onLoaded(AdError2 error);
}
