package app.core;

/** The touch points of a gesture (batch input): x, y, pointer id and time of each point. */
public final class BatchPointers {
    private int size;
    private int[] xs = new int[16];
    private int[] ys = new int[16];
    private int[] ids = new int[16];
    private int[] times = new int[16];

    public void addPointer(int x, int y, int pointerId, int time) {
        if (size == xs.length) {
            xs = java.util.Arrays.copyOf(xs, size * 2);
            ys = java.util.Arrays.copyOf(ys, size * 2);
            ids = java.util.Arrays.copyOf(ids, size * 2);
            times = java.util.Arrays.copyOf(times, size * 2);
        }
        xs[size] = x;
        ys[size] = y;
        ids[size] = pointerId;
        times[size] = time;
        size++;
    }

    public int getPointerSize() { return size; }
    public int getX(int i) { return xs[i]; }
    public int getY(int i) { return ys[i]; }
    public int getPointerId(int i) { return ids[i]; }
    public int getTime(int i) { return times[i]; }

    public void reset() {
        size = 0;
    }
}
