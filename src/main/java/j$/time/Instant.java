/*
 * Represents a point on the time line as whole seconds from the epoch plus a nanosecond part, and
 * is immutable and comparable. The factories end in create, which returns the shared EPOCH for
 * zero and rejects second counts outside the supported bounds. Unit arithmetic in plus(long,
 * TemporalUnit) splits an amount into a seconds part and a nanoseconds part. It hands both to the
 * private plus, which rebuilds the result through ofEpochSecond. Among ChronoField values, only
 * instant seconds and the nano, micro and milli of second are supported; fields and units of other
 * kinds run their own methods.
 */
package j$.time;

import j$.time.format.DateTimeFormatter;
import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.Temporal;
import j$.time.temporal.TemporalAdjuster;
import j$.time.temporal.TemporalField;
import j$.time.temporal.TemporalQuery;
import j$.time.temporal.TemporalUnit;
import j$.time.temporal.UnsupportedTemporalTypeException;
import j$.time.temporal.ValueRange;
import j$.time.temporal.s;
import j$.time.temporal.t;
import j$.time.temporal.u;

import java.io.Serializable;

public final class Instant implements Temporal, TemporalAdjuster, Comparable<Instant>, Serializable {
    public static final Instant EPOCH = new Instant(0L, 0);
    /**
     * Seconds since the epoch, which create keeps inside the bounds named in the static block.
     */
    private final long seconds;
    /**
     * Nanoseconds within the second. get, getLong and with derive the micro and milli fields from
     * it by integer division or multiplication.
     */
    private final int nanos;

    static {
        // Minimum and maximum supported instants
        ofEpochSecond(-31557014167219200L, 0L);
        ofEpochSecond(31556889864403199L, 999999999L);
    }

    public static Instant now() {
        ZoneOffset offset = ZoneOffset.UTC;
        // Only millisecond precision reaches the result, since the time comes from
        // System.currentTimeMillis and goes through ofEpochMilli.
        return ofEpochMilli(System.currentTimeMillis());
    }

    @Override
    public final int get(TemporalField field) {
        if (field instanceof ChronoField) {
            switch ((ChronoField) field) {
                case NANO_OF_SECOND:
                    return this.nanos;
                case MICRO_OF_SECOND:
                    return this.nanos / 1000;
                case MILLI_OF_SECOND:
                    return this.nanos / 1000000;
                case INSTANT_SECONDS:
                    ChronoField.INSTANT_SECONDS.checkValidIntValue(this.seconds);
                    break;
                default:
                    break;
            }
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        // Fields of other kinds are read through their own getFrom. The result must fit, as an
        // int, within the ValueRange obtained for that field.
        return j$.time.temporal.k.d(this, field).checkValidIntValue(field.getFrom(this), field);
    }

    @Override
    public Instant plus(long amount, TemporalUnit unit) {
        if (unit instanceof ChronoUnit) {
            switch ((ChronoUnit) unit) {
                case NANOS:
                    return this.plus(0L, amount);
                case MICROS:
                    // Java's % keeps the sign of the amount. So 2,500,000 micros becomes 2 seconds
                    // and 500,000,000 nanos, while -1 micro becomes 0 seconds and -1,000 nanos.
                    return this.plus(amount / 1000000L, amount % 1000000L * 1000L);
                case MILLIS:
                    return this.plus(amount / 1000L, amount % 1000L * 1000000L);
                case SECONDS:
                    return this.plusSeconds(amount);
                case MINUTES:
                    // Larger units are combined with their length in seconds (60, 3600, 43200 or
                    // 86400) and then added as seconds.
                    return this.plusSeconds(c.d(amount, 60L));
                case HOURS:
                    return this.plusSeconds(c.d(amount, 3600L));
                case HALF_DAYS:
                    return this.plusSeconds(c.d(amount, 43200L));
                case DAYS:
                    return this.plusSeconds(c.d(amount, 86400L));
                default:
                    throw new UnsupportedTemporalTypeException("Unsupported unit: " + unit);
            }
        }
        // Units that are not ChronoUnit perform the addition themselves through addTo.
        return (Instant) unit.addTo(this, amount);
    }

    private Instant(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    private static Instant create(long l, int n) {
        // The OR is zero only when both parts are zero, and then the shared EPOCH instance is
        // returned instead of a new object.
        if ((l | (long) n) == 0L) {
            return EPOCH;
        }
        // Only the seconds are range-checked here; the nano argument is stored as given.
        if (l < -31557014167219200L || l > 31556889864403199L) {
            throw new DateTimeException("Instant exceeds minimum or maximum instant");
        }
        return new Instant(l, n);
    }

    public static Instant ofEpochSecond(long l, long l2) {
        // Both helpers receive l2 and 1,000,000,000. One result is combined with l as the seconds,
        // and the other, cast to int, becomes the nano field.
        return Instant.create(c.a(l, c.c(l2, 1000000000L)), (int) c.b(l2, 1000000000L));
    }

    private Instant plus(long l, long l2) {
        // Adding nothing returns this unchanged, with no call to create.
        if ((l | l2) == 0L) {
            return this;
        }
        // Whole seconds inside the nano amount move to the seconds side first; e.g. l2 =
        // 2,300,000,000 adds 2 seconds and leaves 300,000,000 to add to the current nanos. The
        // nano sum, which may be negative or at least a second, goes to ofEpochSecond.
        long l3 = c.a(c.a(this.seconds, l), l2 / 1000000000L);
        long l4 = l2 % 1000000000L;
        return Instant.ofEpochSecond(l3, this.nanos + l4);
    }

    public static Instant ofEpochMilli(long l) {
        // The part from c.b is scaled by 1,000,000 into nanoseconds, and the part from c.c is
        // passed to create as the seconds.
        return Instant.create(c.c(l, 1000L), (int) c.b(l, 1000L) * 1000000);
    }

    public static Instant ofEpochSecond(long l) {
        return Instant.create(l, 0);
    }

    @Override
    public final Temporal with(TemporalAdjuster adjuster) {
        return (Instant) ((i) adjuster).i(this);
    }

    public OffsetDateTime atOffset(ZoneOffset offset) {
        return OffsetDateTime.ofInstant(this, offset);
    }

    @Override
    public final Temporal with(TemporalField field, long l) {
        Instant instant;
        if (field instanceof ChronoField) {
            ChronoField chronoField = (ChronoField) field;
            // The value is checked against the field's range before the switch, so an out-of-range
            // value throws even if it would match the current one.
            chronoField.checkValidValue(l);
            int n;
            switch (chronoField) {
                case NANO_OF_SECOND:
                    // Returning this when nothing changes avoids building a new Instant. The micro
                    // and milli cases compare after scaling; e.g. 250 millis becomes 250,000,000
                    // nanos, which replaces any finer digits already stored.
                    if (l != this.nanos) {
                        return Instant.create(this.seconds, (int) l);
                    }
                    break;
                case MICRO_OF_SECOND:
                    n = (int) l * 1000;
                    if (n != this.nanos) {
                        return Instant.create(this.seconds, n);
                    }
                    break;
                case MILLI_OF_SECOND:
                    n = (int) l * 1000000;
                    if (n != this.nanos) {
                        return Instant.create(this.seconds, n);
                    }
                    break;
                case INSTANT_SECONDS:
                    if (l != this.seconds) {
                        return Instant.create(l, this.nanos);
                    }
                    break;
                default:
                    throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
            }
            instant = this;
        } else {
            // Fields of other kinds apply the change themselves through adjustInto.
            instant = (Instant) field.adjustInto(this, l);
        }
        return instant;
    }

    @Override
    public final ValueRange range(TemporalField field) {
        return j$.time.temporal.k.d(this, field);
    }

    @Override
    public final long getLong(TemporalField field) {
        if (field instanceof ChronoField) {
            int n;
            switch ((ChronoField) field) {
                case NANO_OF_SECOND:
                    n = this.nanos;
                    break;
                case MICRO_OF_SECOND:
                    n = this.nanos / 1000;
                    break;
                case MILLI_OF_SECOND:
                    n = this.nanos / 1000000;
                    break;
                case INSTANT_SECONDS:
                    // Only the seconds are returned as a full long; the sub-second values are
                    // computed as ints.
                    return this.seconds;
                default:
                    throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
            }
            return n;
        }
        return field.getFrom(this);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof Instant) {
            Instant other = (Instant) object;
            return this.seconds == other.seconds && this.nanos == other.nanos;
        }
        return false;
    }

    @Override
    public final Object query(TemporalQuery query) {
        // The q.a query is answered with NANOS, the six queries listed next get null, and any
        // other query runs against this instant.
        if (query == j$.time.temporal.q.a) {
            return ChronoUnit.NANOS;
        }
        if (query != j$.time.temporal.p.a && query != j$.time.temporal.o.a && query != s.a && query != j$.time.temporal.r.a_2
                && query != t.a_2 && query != u.a_2) {
            return query.queryFrom(this);
        }
        return null;
    }

    public long getEpochSecond() {
        return this.seconds;
    }

    @Override
    public final boolean isSupported(TemporalField field) {
        if (field instanceof ChronoField) {
            return field == ChronoField.INSTANT_SECONDS || field == ChronoField.NANO_OF_SECOND
                    || field == ChronoField.MICRO_OF_SECOND || field == ChronoField.MILLI_OF_SECOND;
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    public final int hashCode() {
        long l = this.seconds;
        // Folds the high and low halves of the seconds together and adds 51 times the nanos. This
        // matches equals, which compares the same two fields.
        return (int) (l ^ l >>> 32) + 51 * this.nanos;
    }

    @Override
    public final int compareTo(Instant other) {
        int n = Long.compare(this.seconds, other.seconds);
        if (n != 0) {
            return n;
        }
        // Seconds decide the order, and the sign of the nano difference breaks ties.
        return this.nanos - other.nanos;
    }

    public boolean isAfter(Instant other) {
        return compareTo(other) > 0;
    }

    public final int getNano() {
        return this.nanos;
    }

    public final Instant plusSeconds(long l) {
        return this.plus(l, 0L);
    }

    public long toEpochMilli() {
        long seconds = this.seconds;
        long millis;
        int adjustment;
        // Before the epoch with a nonzero nano part, one second is moved up and the millisecond
        // part is made negative; e.g. seconds -1 and nanos 500,000,000 become seconds 0 and
        // adjustment 500 - 1000 = -500. Digits finer than a millisecond are dropped by the
        // division.
        if (seconds < 0L && this.nanos > 0) {
            millis = c.d(seconds + 1L, 1000L);
            adjustment = this.nanos / 1000000 - 1000;
        } else {
            millis = c.d(seconds, 1000L);
            adjustment = this.nanos / 1000000;
        }
        return c.a(millis, adjustment);
    }

    @Override
    public final String toString() {
        // The text form comes from the ISO_INSTANT formatter.
        return DateTimeFormatter.ISO_INSTANT.format(this);
    }
}
