/*
 * Holds arrays of attribute ids, with int constants that give each attribute's position in its
 * array, so styled values can be read by index.
 */
package com.quavifen.circlemenu;

// Attribute id arrays and attribute indices for the CircleImageView and CircleLayout styleables
public final class ResourceIds {
    public static final class Styleable {
        /**
         * The CircleImageView_ constants below are positions in this array, so reordering its
         * entries would shift what each index selects.
         */
        public static final int[] CircleImageView = new int[]{2130968727, 2130968728, 2130968729, 2130968730, 2130969077};
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_circle_background_color = 3;
        public static final int CircleImageView_name = 4;
        /**
         * The CircleLayout_ indices 0 to 3 select from this four-entry array; for example,
         * CircleLayout_radius reads position 2.
         */
        public static final int[] CircleLayout = new int[]{2130968858, 2130968915, 2130969114, 2130969162};
        public static final int CircleLayout_firstChildPosition = 0;
        public static final int CircleLayout_isRotating = 1;
        public static final int CircleLayout_radius = 2;
        public static final int CircleLayout_speed = 3;
    }
}
