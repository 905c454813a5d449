package dev.chrisbanes.haze.blur;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int haze_noise = 2131165509;
    }
}
