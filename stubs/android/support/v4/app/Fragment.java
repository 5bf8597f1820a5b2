package android.support.v4.app;

/**
 * Build-only stand-in: ARouter's annotation processor (arouter-compiler 1.5.2) looks this pre-AndroidX
 * type up for every @Route and fails when it is absent. The app uses androidx fragments; nothing runs this.
 */
public class Fragment {
}
