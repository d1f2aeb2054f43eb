package me.mitador.circularslider;

public final class R {
    public static final class attr {
        public static final int angle = 2130772163;
        public static final int border_color = 2130772165;
        public static final int border_thickness = 2130772164;
        public static final int start_angle = 2130772162;
        public static final int thumb_color = 2130772168;
        public static final int thumb_image = 2130772167;
        public static final int thumb_size = 2130772166;
    }

    public static final class id {
        public static final int circular = 2131624286;
    }

    public static final class layout {
        public static final int demo_slider = 2130968632;
    }

    public static final class string {
        public static final int app_name = 2131165258;
    }

    public static final class styleable {
        public static final int CircularSlider_angle = 1;
        public static final int CircularSlider_border_color = 3;
        public static final int CircularSlider_border_thickness = 2;
        public static final int CircularSlider_start_angle = 0;
        public static final int CircularSlider_thumb_color = 6;
        public static final int CircularSlider_thumb_image = 5;
        public static final int CircularSlider_thumb_size = 4;
        public static final int[] CircularSlider = new int[]{2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168};
    }
}
