// Stand-in for the app's server (test support only): a synthetic, deterministic weather model.
// Per region a pattern of rain cells drifts over the radar box at a constant speed, so radar frames,
// flow image, lightning, forecast and alert info all describe the same moving rain area.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class RainModel {
    /** Seconds between radar frames (frame times are multiples of this since the epoch). */
    static final int INTERVAL = 300;
    /** Motion of the rain pattern in radar pixels per interval: east (+x) and south (+row). */
    static final int VX = 2, VY = 1;

    /** A radar box: [left, right] longitude, [bottom, top] latitude, frame size in pixels. */
    record Region(String code, double left, double top, double right, double bottom,
                  double centerLat, double centerLon, int w, int h) {
        double px(double lon) { return (lon - left) / (right - left) * w; }
        double py(double lat) { return (top - lat) / (top - bottom) * h; }   // row 0 = north
        double lon(double px) { return left + px / w * (right - left); }
        double lat(double py) { return top - py / h * (top - bottom); }
    }

    static final List<Region> REGIONS = List.of(
            new Region("nl", 3.0, 54.0, 7.5, 50.5, 52.126744, 5.284424, 80, 80),
            new Region("uk", -11.0, 61.0, 2.5, 49.5, 54.783093, -4.385031, 80, 96),
            new Region("de", 5.5, 55.2, 15.5, 47.0, 51.0, 10.612796, 80, 96),
            new Region("fi", 19.0, 70.2, 32.0, 59.5, 63.6, 25.25, 64, 112));

    static Region region(String code) {
        for (Region r : REGIONS) if (r.code.equals(code)) return r;
        return null;
    }

    /** The region whose centre is nearest (as the app picks its region), used for point queries. */
    static Region nearest(double lat, double lon) {
        Region best = null;
        double bestD = Double.MAX_VALUE;
        for (Region r : REGIONS) {
            double dx = (lon - r.centerLon) * Math.cos(Math.toRadians(lat)), dy = lat - r.centerLat;
            if (dx * dx + dy * dy < bestD) { bestD = dx * dx + dy * dy; best = r; }
        }
        return best;
    }

    // Rain cells in pattern space: centre as a fraction of the period, radii as a fraction of the
    // frame size, peak intensity (app scale 0..1, 1.0 = 30 mm/h). Cell 0 is the thunderstorm.
    private static final double[][] CELLS = {
            {0.30, 0.35, 0.20, 0.16, 0.85},
            {0.75, 0.75, 0.14, 0.20, 0.50},
            {0.60, 0.12, 0.09, 0.08, 0.30}};
    private static final double STORM_CORE_Q = 0.35;

    private static double periodX(Region r) { return r.w + 48; }
    private static double periodY(Region r) { return r.h + 48; }
    private static double steps(long t) { return t / (double) INTERVAL; }

    private static double wrap(double v, double m) { return ((v % m) + m) % m; }
    private static double wrapDiff(double d, double m) { d = wrap(d, m); return d > m / 2 ? d - m : d; }

    /** Intensity (0..1) at radar pixel coordinates (px, py) of region r at epoch second t. */
    static double intensity(Region r, double px, double py, long t) {
        double mx = periodX(r), my = periodY(r);
        double x = wrap(px - VX * steps(t), mx), y = wrap(py - VY * steps(t), my);
        double v = 0;
        for (double[] c : CELLS) {
            double dx = wrapDiff(x - c[0] * mx, mx) / (c[2] * r.w);
            double dy = wrapDiff(y - c[1] * my, my) / (c[3] * r.h);
            double q = dx * dx + dy * dy;
            if (q < 1) v = Math.max(v, c[4] * (1 - q));
        }
        // Texture that travels with the pattern, so frames stay shifted copies of each other.
        v *= 0.85 + 0.15 * Math.sin(x * 0.7) * Math.cos(y * 0.5);
        return v < 0.02 ? 0 : Math.min(1, v);
    }

    static double intensityAt(double lat, double lon, long t) {
        Region r = nearest(lat, lon);
        return intensity(r, r.px(lon), r.py(lat), t);
    }

    /** Intensity <-> blue byte and mm/h, as the app maps them. */
    static int blue(double v) { return (int) Math.round(255 * Math.max(0, Math.min(1, v))); }

    static double mmPerHour(double v) {
        if (v <= 0) return 0;
        return v < 0.1 ? v / 0.1 * Math.pow(30, 0.14 - 0.4) : Math.pow(30, 1.4 * v - 0.4);
    }

    /** Radar frame of region r at time t. Pixel (i, j) samples its centre; blue = intensity. */
    static byte[] frame(Region r, long t) {
        int[] px = new int[r.w * r.h];
        for (int j = 0; j < r.h; j++)
            for (int i = 0; i < r.w; i++)
                px[j * r.w + i] = blue(intensity(r, i + 0.5, j + 0.5, t));
        return Png.rgb(r.w, r.h, px);
    }

    /** A picture of the rain at time t over the lat/lon box, sampled from the nearest region's model. */
    static byte[] picture(double left, double top, double right, double bottom, int w, int h, long t) {
        Region r = nearest((top + bottom) / 2, (left + right) / 2);
        int[] px = new int[w * h];
        for (int j = 0; j < h; j++) {
            double lat = top - (j + 0.5) / h * (top - bottom);
            for (int i = 0; i < w; i++) {
                double lon = left + (i + 0.5) / w * (right - left);
                px[j * w + i] = blue(intensity(r, r.px(lon), r.py(lat), t));
            }
        }
        return Png.rgb(w, h, px);
    }

    /** Flow image, same size as the frames: R/G = 128 + 5 * pixels per interval (east/south). */
    static byte[] flow(Region r) {
        return Png.solid(r.w, r.h, ((128 + 5 * VX) << 16) | ((128 + 5 * VY) << 8) | 128);
    }

    /** Flow for the 11x11 vertex grid (grid_flow): same values, read in units of flow pixels. */
    static byte[] gridFlow() {
        return Png.solid(4, 4, ((128 + 5 * VX) << 16) | ((128 + 5 * VY) << 8) | 128);
    }

    /**
     * Lightning strikes for the frame at time t: a few strikes in the storm core during
     * (t - INTERVAL, t], each {epoch seconds, lat, lon}. Deterministic per region and frame.
     */
    static List<double[]> strikes(Region r, long t) {
        Random rnd = new Random(r.code.hashCode() * 1_000_003L + t);
        double[] c = CELLS[0];
        List<double[]> out = new ArrayList<>();
        int n = 2 + rnd.nextInt(3);
        for (int k = 0; k < n; k++) {
            long ts = t - rnd.nextInt(INTERVAL);
            double rad = Math.sqrt(rnd.nextDouble() * STORM_CORE_Q), ang = rnd.nextDouble() * 2 * Math.PI;
            double x = c[0] * periodX(r) + rad * Math.cos(ang) * c[2] * r.w + VX * steps(ts);
            double y = c[1] * periodY(r) + rad * Math.sin(ang) * c[3] * r.h + VY * steps(ts);
            x = wrap(x, periodX(r));
            y = wrap(y, periodY(r));
            if (x < r.w && y < r.h) out.add(new double[] {ts, r.lat(y), r.lon(x)});
        }
        return out;
    }

    /** Temperature in °C: latitude term, season, daily sine on local solar time, cooling by rain. */
    static double temperature(double lat, double lon, long t) {
        double day = t / 86400.0;
        double season = Math.cos(2 * Math.PI * (wrap(day, 365.25) - 196) / 365.25) * Math.signum(lat + 1e-9);
        double solarHour = wrap(t / 3600.0 + lon / 15.0, 24);
        double daily = Math.sin(2 * Math.PI * (solarHour - 9) / 24);
        return 27 - 0.4 * Math.abs(lat) + 8 * season + 4 * daily - 3 * intensityAt(lat, lon, t);
    }

    static String icon(double lat, double lon, long t) {
        if (intensityAt(lat, lon, t) > 0) return "rain";
        double solarHour = wrap(t / 3600.0 + lon / 15.0, 24);
        return solarHour >= 6 && solarHour < 20 ? "clear-day" : "clear-night";
    }
}
