// Stand-in for the support library's ScriptIntrinsicBlur: a Gaussian blur of the input allocation, done in
// Java as a horizontal and then a vertical pass over each ARGB channel.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float mRadius;
    private Allocation mInput;

    /**
     * The library accepts only U8 or U8_4 elements; this stub ignores e.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * The library rejects radii outside 0 < radius <= 25, and this stub takes any value. A radius
     * of 0 gives a one-tap kernel of weight 1 that copies the input.
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    public void forEach(Allocation output) {
        int r = (int) Math.ceil(mRadius);
        float sigma = 0.4f * mRadius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = new int[mInput.mPixels.length];
        blur(mInput.mPixels, rows, mInput.mWidth, mInput.mHeight, kernel, true);
        blur(rows, output.mPixels, mInput.mWidth, mInput.mHeight, kernel, false);
    }

    private static void blur(int[] src, int[] dst, int w, int h, float[] kernel, boolean horizontal) {
        int r = kernel.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int p = horizontal ? src[y * w + Math.max(0, Math.min(w - 1, x + k))]
                            : src[Math.max(0, Math.min(h - 1, y + k)) * w + x];
                    float f = kernel[k + r];
                    a += f * (p >>> 24);
                    red += f * (p >> 16 & 0xff);
                    green += f * (p >> 8 & 0xff);
                    blue += f * (p & 0xff);
                }
                dst[y * w + x] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue);
            }
        }
    }
}
