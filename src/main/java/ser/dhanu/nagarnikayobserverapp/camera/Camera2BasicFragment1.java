package ser.dhanu.nagarnikayobserverapp.camera;

/**
 * The capture screen under the name that observation report 1 starts; Camera2BasicFragment does
 * the work.
 */
public class Camera2BasicFragment1 extends Camera2BasicFragment {
}
