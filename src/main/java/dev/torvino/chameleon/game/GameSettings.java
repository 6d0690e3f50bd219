/*
 * Holds every match tunable as one immutable record and drives all generic handling from the
 * SCHEMA list, whose i-th entry describes the i-th record component. Values move as Object arrays
 * in schema order: values() reads them out through each entry's getter, a caller edits a slot, and
 * of() passes the array to the canonical constructor found by reflection. withValue and the typed
 * with* shortcuts store whatever they are given, so out-of-range numbers persist until sanitized()
 * clamps them to the schema bounds. Static fields initialise top to bottom, and DEFAULT is built
 * last from the per-entry defaults.
 */
package dev.torvino.chameleon.game;

import java.lang.reflect.Constructor;
import java.lang.reflect.RecordComponent;
import java.util.List;
import java.util.function.Function;

/**
 * All tunables for a hide-and-seek match, as one immutable value.
 *
 * <p>Each setting is defined in {@link #SCHEMA}: its key, type bounds, default, and accessor.
 * Generic access ({@link #of}, {@link #get}, {@link #withValue}, {@link #sanitized()}) works from that
 * list via reflection. {@code SCHEMA} is kept in lockstep with the record's component order
 * (its size is verified at class load).
 */
public record GameSettings(
        int seekers,
        int hideSeconds,
        int seekSeconds,
        boolean seekerBlindness,
        boolean glowHiders,
        int secondsPerPlayer,
        boolean spectatorOnCatch,
        int lobbySeconds,
        boolean autoRotate,
        float playerSize,
        boolean climbing,
        float seekerSpeed,
        float hiderSpeed,
        int glowDelaySeconds,
        boolean whistle,
        boolean collision,
        boolean positionLock,
        int catchPoints,
        int survivePoints,
        int escapePoints,
        int sweepPoints,
        int catchTimeBonus,
        int glowDuration,
        boolean seekerNightVision,
        boolean seekerGlow,
        boolean fallDamage,
        boolean keepFed,
        int minPlayers,
        boolean regeneration,
        boolean seekerJumpBoost,
        boolean hiderJumpBoost,
        int maxClimbHeight,
        int endGlowSeconds,
        int graceSeconds
) {

    /**
     * Bounds shared by the size entry and the two speed entries in SCHEMA.
     */
    public static final float MIN_SIZE = 0.5f;
    public static final float MAX_SIZE = 3.0f;
    public static final float MIN_SPEED = 0.5f;
    public static final float MAX_SPEED = 2.0f;

    /** The value type of a setting. */
    public enum Kind { INT, FLOAT, BOOL }

    /**
     * One tunable: its {@link #key}, {@link #kind}, numeric {@link #min}/{@link #max}
     * bounds (ignored for {@link Kind#BOOL}), the value {@link #def default} used by {@link GameSettings#DEFAULT},
     * and an accessor pulling its current value off a {@link GameSettings}. Entries must be listed in
     * record-component order (see {@link GameSettings#SCHEMA}).
     */
    public record Setting(String key, Kind kind, float min, float max, Object def,
                          Function<GameSettings, Object> getter) {
        /**
         * Truncating casts. Every INT bound in SCHEMA is a whole number, so the hidetime range
         * 5..3600 comes back exactly; sanitized() uses these for INT clamping.
         */
        int minInt() { return (int) min; }
        int maxInt() { return (int) max; }
    }

    /** Every tunable, keyed by its setting id. Order matches the record components. */
    public static final List<Setting> SCHEMA = List.of(
            new Setting("seekers",       Kind.INT,   1,    8,    1,     GameSettings::seekers),
            new Setting("hidetime",      Kind.INT,   5,    3600, 60,    GameSettings::hideSeconds),
            new Setting("seektime",      Kind.INT,   5,    3600, 300,   GameSettings::seekSeconds),
            new Setting("blindness",     Kind.BOOL,  0,    0,    true,  GameSettings::seekerBlindness),
            new Setting("glow",          Kind.BOOL,  0,    0,    false, GameSettings::glowHiders),
            new Setting("timeperplayer", Kind.INT,   0,    300,  0,     GameSettings::secondsPerPlayer),
            new Setting("spectateoncatch", Kind.BOOL, 0,   0,    false, GameSettings::spectatorOnCatch),
            new Setting("lobby",         Kind.INT,   0,    10,   5,     GameSettings::lobbySeconds),
            new Setting("autorotate",    Kind.BOOL,  0,    0,    false, GameSettings::autoRotate),
            new Setting("size",          Kind.FLOAT, MIN_SIZE,  MAX_SIZE,  1f, GameSettings::playerSize),
            new Setting("climbing",      Kind.BOOL,  0,    0,    true,  GameSettings::climbing),
            new Setting("seekerspeed",   Kind.FLOAT, MIN_SPEED, MAX_SPEED, 1f, GameSettings::seekerSpeed),
            new Setting("hiderspeed",    Kind.FLOAT, MIN_SPEED, MAX_SPEED, 1f, GameSettings::hiderSpeed),
            new Setting("glowdelay",     Kind.INT,   0,    300,  0,     GameSettings::glowDelaySeconds),
            new Setting("whistle",       Kind.BOOL,  0,    0,    true,  GameSettings::whistle),
            new Setting("collision",     Kind.BOOL,  0,    0,    false, GameSettings::collision),
            new Setting("positionlock",  Kind.BOOL,  0,    0,    true,  GameSettings::positionLock),
            new Setting("catchpoints",   Kind.INT,   0,    100,  10,    GameSettings::catchPoints),
            new Setting("survivepoints", Kind.INT,   0,    50,   2,     GameSettings::survivePoints),
            new Setting("escapepoints",  Kind.INT,   0,    200,  25,    GameSettings::escapePoints),
            new Setting("sweeppoints",   Kind.INT,   0,    200,  15,    GameSettings::sweepPoints),
            new Setting("catchtimebonus", Kind.INT,  0,    60,   0,     GameSettings::catchTimeBonus),
            new Setting("glowduration",  Kind.INT,   0,    300,  0,     GameSettings::glowDuration),
            new Setting("seekernightvision", Kind.BOOL, 0, 0,    false, GameSettings::seekerNightVision),
            new Setting("seekerglow",    Kind.BOOL,  0,    0,    false, GameSettings::seekerGlow),
            new Setting("falldamage",    Kind.BOOL,  0,    0,    true,  GameSettings::fallDamage),
            new Setting("keepfed",       Kind.BOOL,  0,    0,    true,  GameSettings::keepFed),
            new Setting("minplayers",    Kind.INT,   2,    8,    2,     GameSettings::minPlayers),
            new Setting("regeneration",  Kind.BOOL,  0,    0,    true,  GameSettings::regeneration),
            new Setting("seekerjumpboost", Kind.BOOL, 0,   0,    false, GameSettings::seekerJumpBoost),
            new Setting("hiderjumpboost",  Kind.BOOL, 0,   0,    false, GameSettings::hiderJumpBoost),
            new Setting("maxclimbheight", Kind.INT,   0,   256,  0,     GameSettings::maxClimbHeight),
            new Setting("endglowseconds", Kind.INT,   0,   60,   20,    GameSettings::endGlowSeconds),
            new Setting("graceseconds",  Kind.INT,   0,    30,   0,     GameSettings::graceSeconds));

    /** Canonical constructor, looked up via reflection. */
    private static final Constructor<GameSettings> CTOR = canonicalCtor();

    static {
        // Runs after SCHEMA and CTOR are set and before DEFAULT is built. It compares counts only,
        // so adding a record component without a schema entry fails class loading here, while
        // order and kind agreement must still be kept by hand.
        if (SCHEMA.size() != GameSettings.class.getRecordComponents().length) {
            throw new IllegalStateException("GameSettings.SCHEMA has " + SCHEMA.size()
                    + " entries but the record has " + GameSettings.class.getRecordComponents().length
                    + " components; keep them in lockstep.");
        }
    }

    /**
     * Must stay below SCHEMA and CTOR: buildDefault calls of(), which reads both, and static
     * initialisers run in textual order, so moving this line up would meet null fields.
     */
    public static final GameSettings DEFAULT = buildDefault();

    private static GameSettings buildDefault() {
        // Collects each entry's def in schema order, so slot 0 gets 1 seeker and slot 1 gets 60
        // hide seconds, matching the constructor's parameter positions.
        Object[] v = new Object[SCHEMA.size()];
        for (int i = 0; i < v.length; i++) v[i] = SCHEMA.get(i).def();
        return of(v);
    }

    /** This config's values in {@link #SCHEMA} order (a fresh array, so callers may mutate it). */
    public Object[] values() {
        Object[] out = new Object[SCHEMA.size()];
        // Each getter is a record accessor, so primitives come back boxed; changing this array
        // never alters the record.
        for (int i = 0; i < out.length; i++) out[i] = SCHEMA.get(i).getter().apply(this);
        return out;
    }

    /** Builds a config from {@code values} (in {@link #SCHEMA} order). */
    public static GameSettings of(Object[] values) {
        try {
            // Each element is unboxed into its parameter. An array of the wrong length, or an
            // element that cannot convert to its parameter type, throws IllegalArgumentException,
            // which this catch does not handle.
            return CTOR.newInstance(values);
        } catch (ReflectiveOperationException e) {
            // The wrapping covers the checked reflective failures, including an exception raised
            // inside the constructor, which arrives as InvocationTargetException.
            throw new IllegalStateException("Failed to build GameSettings", e);
        }
    }

    /** Current value of the setting with the given {@code key} (a boxed {@link Integer}/{@link Float}/{@link Boolean}). */
    public Object get(String key) {
        // Finds the entry by linear scan and applies its getter; an unknown key throws from
        // indexOf.
        return SCHEMA.get(indexOf(key)).getter().apply(this);
    }

    /** A copy with the setting {@code key} set to {@code value} (must be the right boxed type). */
    public GameSettings withValue(String key, Object value) {
        // Copies all values, replaces one slot and rebuilds. The value is not clamped, so
        // withValue("seekers", 20) yields 20 seekers until sanitized() brings it down to 8.
        Object[] v = values();
        v[indexOf(key)] = value;
        return of(v);
    }

    private static int indexOf(String key) {
        // Keys match exactly and case-sensitively, so "HideTime" fails. The scan is linear over
        // the schema and runs on every get and withValue.
        for (int i = 0; i < SCHEMA.size(); i++) if (SCHEMA.get(i).key().equals(key)) return i;
        throw new IllegalArgumentException("Unknown setting: " + key);
    }

    /** Returns a copy with all numeric settings clamped to their schema range. */
    public GameSettings sanitized() {
        // Works on a fresh copy. For example, hidetime 2 becomes 5 and size 4.5 becomes 3.0, while
        // boolean slots pass through untouched.
        Object[] v = values();
        for (int i = 0; i < v.length; i++) {
            Setting s = SCHEMA.get(i);
            // The (int) and (float) casts unbox the Integer or Float taken from values(), so they
            // rely on each entry's kind matching its record component.
            if (s.kind() == Kind.INT) v[i] = clamp((int) v[i], s.minInt(), s.maxInt());
            else if (s.kind() == Kind.FLOAT) v[i] = clamp((float) v[i], s.min(), s.max());
        }
        return of(v);
    }

    private static int clamp(int v, int lo, int hi) {
        // The lower bound is checked first, then the upper: clamp(0, 1, 8) gives 1, clamp(12, 1,
        // 8) gives 8, and values inside the range come back unchanged.
        return v < lo ? lo : Math.min(v, hi);
    }

    private static float clamp(float v, float lo, float hi) {
        // Same order as the int version; a speed of 0.2 with bounds 0.5..2.0 gives 0.5.
        return v < lo ? lo : Math.min(v, hi);
    }

    private static Constructor<GameSettings> canonicalCtor() {
        // Record components are reported in declaration order, which is also the canonical
        // constructor's parameter order, so this type list selects exactly that constructor.
        RecordComponent[] comps = GameSettings.class.getRecordComponents();
        Class<?>[] types = new Class<?>[comps.length];
        for (int i = 0; i < comps.length; i++) types[i] = comps[i].getType();
        try {
            return GameSettings.class.getDeclaredConstructor(types);
        } catch (NoSuchMethodException e) {
            // This runs inside CTOR's static initialiser, so a failed lookup makes GameSettings
            // fail to initialise instead of failing later on the first build.
            throw new ExceptionInInitializerError(e);
        }
    }

    // Typed shortcuts over withValue().
    public GameSettings withSeekers(int v) { return withValue("seekers", v); }
    /**
     * Each key string must equal a SCHEMA key exactly. A mismatch compiles but throws
     * IllegalArgumentException from indexOf when the method is called.
     */
    public GameSettings withHideSeconds(int v) { return withValue("hidetime", v); }
    public GameSettings withSeekSeconds(int v) { return withValue("seektime", v); }
    public GameSettings withSecondsPerPlayer(int v) { return withValue("timeperplayer", v); }
    public GameSettings withLobbySeconds(int v) { return withValue("lobby", v); }
    public GameSettings withPlayerSize(float v) { return withValue("size", v); }
    public GameSettings withClimbing(boolean v) { return withValue("climbing", v); }
    public GameSettings withSeekerSpeed(float v) { return withValue("seekerspeed", v); }
    public GameSettings withHiderSpeed(float v) { return withValue("hiderspeed", v); }
    public GameSettings withGlowDelaySeconds(int v) { return withValue("glowdelay", v); }
    public GameSettings withSeekerBlindness(boolean v) { return withValue("blindness", v); }
    public GameSettings withGlowHiders(boolean v) { return withValue("glow", v); }
    public GameSettings withSpectatorOnCatch(boolean v) { return withValue("spectateoncatch", v); }
    public GameSettings withAutoRotate(boolean v) { return withValue("autorotate", v); }
    public GameSettings withWhistle(boolean v) { return withValue("whistle", v); }
    public GameSettings withCollision(boolean v) { return withValue("collision", v); }
    public GameSettings withPositionLock(boolean v) { return withValue("positionlock", v); }
    public GameSettings withCatchPoints(int v) { return withValue("catchpoints", v); }
    public GameSettings withSurvivePoints(int v) { return withValue("survivepoints", v); }
    public GameSettings withEscapePoints(int v) { return withValue("escapepoints", v); }
    public GameSettings withSweepPoints(int v) { return withValue("sweeppoints", v); }
    public GameSettings withCatchTimeBonus(int v) { return withValue("catchtimebonus", v); }
    public GameSettings withGlowDuration(int v) { return withValue("glowduration", v); }
    public GameSettings withSeekerNightVision(boolean v) { return withValue("seekernightvision", v); }
    public GameSettings withSeekerGlow(boolean v) { return withValue("seekerglow", v); }
    public GameSettings withFallDamage(boolean v) { return withValue("falldamage", v); }
    public GameSettings withKeepFed(boolean v) { return withValue("keepfed", v); }
    /**
     * As with every shortcut here, the argument is boxed and stored unclamped, so
     * withMinPlayers(1) keeps 1 until sanitized() raises it to 2.
     */
    public GameSettings withMinPlayers(int v) { return withValue("minplayers", v); }
    public GameSettings withRegeneration(boolean v) { return withValue("regeneration", v); }
    public GameSettings withSeekerJumpBoost(boolean v) { return withValue("seekerjumpboost", v); }
    public GameSettings withHiderJumpBoost(boolean v) { return withValue("hiderjumpboost", v); }
    public GameSettings withMaxClimbHeight(int v) { return withValue("maxclimbheight", v); }
    public GameSettings withEndGlowSeconds(int v) { return withValue("endglowseconds", v); }
    /**
     * graceseconds is both the last schema entry and the last record component. A new setting must
     * be appended at the same position in both so that indexes stay aligned.
     */
    public GameSettings withGraceSeconds(int v) { return withValue("graceseconds", v); }
}
