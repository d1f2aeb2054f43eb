// Stand-in for the support library's RenderScript Element: the one pixel type used, four 8-bit channels.
package android.support.v8.renderscript;

public class Element {

    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
