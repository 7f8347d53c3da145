/*
 * Single-method callback that receives progress updates as a float value.
 */
package ser.dhanu.nagarnikayobserverapp.videoslimmer.listner;

public interface SlimProgressListener {

    void onProgress(float progress);
}
