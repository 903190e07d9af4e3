package solnodex.library.rbgcolorpicker;

public final class R {
    public static final class string {
        public static final int action_settings=0x7f0a0000;
        public static final int app_name=0x7f0a0001;
        public static final int hello_world=0x7f0a001e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class id {
        public static final int alphaBar=0x7f070036;
        public static final int alphaLayout=0x7f070034;
        public static final int alphaTV=0x7f070035;
        public static final int blueBar=0x7f07003f;
        public static final int blueLayout=0x7f07003d;
        public static final int blueTV=0x7f07003e;
        public static final int currentColorTV=0x7f070033;
        public static final int greenBar=0x7f07003c;
        public static final int greenLayout=0x7f07003a;
        public static final int greenTV=0x7f07003b;
        public static final int redBar=0x7f070039;
        public static final int redLayout=0x7f070037;
        public static final int redTV=0x7f070038;
    }
    public static final class layout {
        public static final int color_picker=0x7f030005;
    }
}
