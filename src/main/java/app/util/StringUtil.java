/*
 * Small static helpers that assemble text with StringBuilder or concatenation. One reports an
 * error before returning a RemoteException, and another reads a binder interface from a Parcel.
 * Methods that take a builder append to the caller's builder, and those that return a String
 * return its whole content, including any text it held before.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import app.log.ErrorReporter;
import app.remote.RemoteService;

import org.xmlpull.v1.XmlPullParser;

public class StringUtil {
    /**
     * Plain int addition, so a total above Integer.MAX_VALUE wraps to a negative number.
     */
    public static int sumFour(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    /**
     * Returns the exception instead of throwing it, so the caller must throw it. The message and
     * cause go only to ErrorReporter, and the returned exception carries neither.
     */
    public static RemoteException remoteExceptionOf(String message, Throwable cause) {
        ErrorReporter.reportError(message, cause);
        return new RemoteException();
    }
    /**
     * The builder is changed in place: given a builder holding a and the arguments x, y and z, the
     * result is axyz and the builder keeps that text.
     */
    public static String joinThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }
    public static String joinFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }
    public static String appendWithPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }
    /**
     * Returns the builder rather than a String, so the caller can keep appending; buildMixedString
     * is the same chain ending in toString.
     */
    public static StringBuilder buildMixed(int capacity, String first, int firstValue, String second, int secondValue) {
        return (new StringBuilder(capacity)).append(first).append(firstValue).append(second).append(secondValue);
    }
    public static StringBuilder newBuilderWith(String text) {
        return (new StringBuilder()).append(text);
    }
    public static void appendLong(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * Recycles the Parcel after reading it, so the caller gives up the parcel and must not read
     * from it or recycle it again.
     */
    public static RemoteService readInterface(Parcel in) {
        RemoteService result = RemoteService.Stub.asInterface(in.readStrongBinder());
        in.recycle();
        return result;
    }
    /**
     * capacity only sizes the initial buffer; longer text still grows the builder.
     */
    public static String buildIntText(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }
    public static String buildMixedString(int capacity, String first, int firstValue, String second, int secondValue) {
        return (new StringBuilder(capacity)).append(first).append(firstValue).append(second).append(secondValue).toString();
    }
    public static String buildLongText(int capacity, String prefix, long value, String suffix) {
        return (new StringBuilder(capacity)).append(prefix).append(value).append(suffix).toString();
    }
    public static String appendViewInfo(RecyclerView view, StringBuilder builder) {
        builder.append(view.toString());
        return builder.toString();
    }
    /**
     * A null argument appears as the text null, following Java string concatenation.
     */
    public static String concatTwo(String first, String second) {
        return first + second;
    }
    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

}
