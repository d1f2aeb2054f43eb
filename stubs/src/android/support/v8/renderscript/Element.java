// Stand-in for the support library's RenderScript Element: the one pixel type used, four 8-bit channels.
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
