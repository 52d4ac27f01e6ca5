/*
 * Holds named int values as public static fields, one per name, with no methods. The fields are
 * not final, so they are not compile-time constants. javac does not inline them into callers, they
 * cannot serve as switch case labels, and a write from anywhere changes what every later reader
 * sees.
 */
package app.core;

public final class ViewIds {
    /**
     * Names are listed in ASCII order, so capitalised names precede all lowercase ones. Values
     * rise down the whole list without repeating, so NO_DEBUG holds the smallest value and x_right
     * the largest.
     */
    public static int NO_DEBUG = 2131427372;
    public static int SHOW_ALL = 2131427379;
    public static int SHOW_PATH = 2131427380;
    public static int SHOW_PROGRESS = 2131427381;
    /**
     * Values are not consecutive, e.g. SHOW_PROGRESS is 2131427381 and above is 2131427387, so no
     * value can be computed from a neighbour by adding a fixed step.
     */
    public static int above = 2131427387;
    public static int accelerate = 2131427388;
    public static int actionDown = 2131427426;
    public static int actionDownUp = 2131427427;
    public static int actionUp = 2131427435;
    public static int aligned = 2131427503;
    public static int allStates = 2131427505;
    public static int animateToEnd = 2131427523;
    public static int animateToStart = 2131427524;
    /**
     * antiClockwise sorts before anticipate because uppercase C precedes lowercase c in ASCII, and
     * its value 2131427525 is one below anticipate's.
     */
    public static int antiClockwise = 2131427525;
    public static int anticipate = 2131427526;
    public static int asConfigured = 2131427533;
    public static int auto = 2131427537;
    public static int autoComplete = 2131427538;
    public static int autoCompleteToEnd = 2131427540;
    public static int autoCompleteToStart = 2131427541;
    public static int axisRelative = 2131427546;
    public static int baseline = 2131427567;
    public static int below = 2131427570;
    public static int bestChoice = 2131427572;
    public static int bottom = 2131427582;
    public static int bounce = 2131427592;
    public static int callMeasure = 2131427632;
    public static int carryVelocity = 2131427641;
    public static int center = 2131427646;
    public static int chain = 2131427651;
    /**
     * chain2 follows chain directly, and its value is exactly one higher.
     */
    public static int chain2 = 2131427652;
    public static int clockwise = 2131427670;
    public static int closest = 2131427673;
    public static int constraint = 2131427689;
    public static int continuousVelocity = 2131427704;
    public static int cos = 2131427726;
    public static int currentState = 2131427752;
    public static int decelerate = 2131427762;
    public static int decelerateAndComplete = 2131427763;
    public static int deltaRelative = 2131427769;
    public static int dragAnticlockwise = 2131427805;
    public static int dragClockwise = 2131427806;
    public static int dragDown = 2131427807;
    public static int dragEnd = 2131427808;
    public static int dragLeft = 2131427809;
    public static int dragRight = 2131427810;
    public static int dragStart = 2131427811;
    public static int dragUp = 2131427812;
    public static int easeIn = 2131427817;
    public static int easeInOut = 2131427818;
    public static int easeOut = 2131427819;
    public static int east = 2131427820;
    public static int end = 2131427887;
    public static int flip = 2131427929;
    public static int frost = 2131427951;
    public static int gone = 2131427966;
    public static int honorRequest = 2131427996;
    public static int horizontal = 2131427997;
    /**
     * An underscored name such as horizontal_only sorts after its shorter prefix, and its value is
     * higher too.
     */
    public static int horizontal_only = 2131427999;
    /**
     * Gaps vary in size, e.g. horizontal_only is 2131427999 while ignore is 2131428007.
     */
    public static int ignore = 2131428007;
    public static int ignoreRequest = 2131428008;
    public static int immediateStop = 2131428021;
    public static int included = 2131428024;
    public static int invisible = 2131428038;
    public static int jumpToEnd = 2131428053;
    public static int jumpToStart = 2131428054;
    public static int layout = 2131428068;
    public static int left = 2131428069;
    public static int linear = 2131428080;
    public static int match_constraint = 2131428110;
    public static int match_parent = 2131428111;
    public static int middle = 2131428138;
    public static int motion_base = 2131428157;
    public static int neverCompleteToEnd = 2131428198;
    public static int neverCompleteToStart = 2131428199;
    public static int noState = 2131428204;
    public static int none = 2131428206;
    public static int normal = 2131428207;
    public static int north = 2131428211;
    public static int overshoot = 2131428278;
    public static int packed = 2131428279;
    public static int parent = 2131428282;
    public static int parentRelative = 2131428284;
    public static int path = 2131428287;
    public static int pathRelative = 2131428288;
    public static int percent = 2131428334;
    public static int position = 2131428341;
    public static int postLayout = 2131428342;
    public static int rectangles = 2131428412;
    public static int reverseSawtooth = 2131428416;
    public static int right = 2131428417;
    public static int sawtooth = 2131428432;
    public static int sharedValueSet = 2131428465;
    public static int sharedValueUnset = 2131428466;
    public static int sin = 2131428490;
    public static int skipped = 2131428493;
    public static int south = 2131428504;
    public static int spline = 2131428517;
    public static int spread = 2131428520;
    public static int spread_inside = 2131428521;
    public static int spring = 2131428522;
    public static int square = 2131428523;
    public static int standard = 2131428528;
    public static int start = 2131428529;
    public static int startHorizontal = 2131428530;
    public static int startVertical = 2131428532;
    public static int staticLayout = 2131428536;
    public static int staticPostLayout = 2131428537;
    public static int stop = 2131428541;
    public static int top = 2131428651;
    public static int triangle = 2131428671;
    public static int vertical = 2131428700;
    public static int vertical_only = 2131428702;
    public static int view_transition = 2131428705;
    public static int visible = 2131428711;
    public static int west = 2131428717;
    public static int wrap = 2131428730;
    public static int wrap_content = 2131428731;
    public static int wrap_content_constrained = 2131428732;
    /**
     * x_left and x_right close the list; nothing in this class reads any of the fields, so a value
     * only matters to code that reads it.
     */
    public static int x_left = 2131428737;
    public static int x_right = 2131428738;
}
