package androidx.cardview;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968711;
        public static final int cardCornerRadius = 2130968712;
        public static final int cardElevation = 2130968713;
        public static final int cardMaxElevation = 2130968715;
        public static final int cardPreventCornerOverlap = 2130968716;
        public static final int cardUseCompatPadding = 2130968717;
        public static final int cardViewStyle = 2130968718;
        public static final int contentPadding = 2130968853;
        public static final int contentPaddingBottom = 2130968854;
        public static final int contentPaddingLeft = 2130968856;
        public static final int contentPaddingRight = 2130968857;
        public static final int contentPaddingTop = 2130968859;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099696;
        public static final int cardview_light_background = 2131099697;
        public static final int cardview_shadow_end_color = 2131099698;
        public static final int cardview_shadow_start_color = 2131099699;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165269;
        public static final int cardview_default_elevation = 2131165270;
        public static final int cardview_default_radius = 2131165271;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131886097;
        public static final int CardView = 2131886357;
        public static final int CardView_Dark = 2131886358;
        public static final int CardView_Light = 2131886359;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }

        static {
            int[] iArr = new int[13];
            // android:minWidth and android:minHeight
            iArr[0] = 16843071;
            iArr[1] = 16843072;
            iArr[2] = R.attr.cardBackgroundColor;
            iArr[3] = R.attr.cardCornerRadius;
            iArr[4] = R.attr.cardElevation;
            iArr[5] = R.attr.cardMaxElevation;
            iArr[6] = R.attr.cardPreventCornerOverlap;
            iArr[7] = R.attr.cardUseCompatPadding;
            iArr[8] = R.attr.contentPadding;
            iArr[9] = R.attr.contentPaddingBottom;
            iArr[10] = R.attr.contentPaddingLeft;
            iArr[11] = R.attr.contentPaddingRight;
            iArr[12] = R.attr.contentPaddingTop;
            CardView = iArr;
        }
    }
}
