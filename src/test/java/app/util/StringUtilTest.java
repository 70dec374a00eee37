/*
 * Checks StringUtil's builder helpers, its RemoteException helper and its binder read on
 * Robolectric. The runner supplies the application for the RecyclerView, ShadowLog for the
 * reported error, and working Parcel and Binder classes.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.remote.RemoteService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void buildersAppendToWhatTheBuilderHolds() {
        StringBuilder builder = new StringBuilder("a");
        // The helpers append to the builder passed in, so its "a" stays in front and the builder
        // keeps "abcd" for the next call.
        assertEquals("abcd", StringUtil.joinThree(builder, "b", "c", "d"));
        // The builder already holds "abcd", null appends as "null", and "" adds nothing.
        assertEquals("abcdnull", StringUtil.appendPair(builder, null, ""));
        assertEquals("x1y-2", StringUtil.buildMixed(1, "x", 1, "y", -2).toString());
        assertEquals("t:5s", StringUtil.buildLongText(0, "t:", 5L, "s"));
        // MAX_VALUE + 1 wraps to MIN_VALUE in int arithmetic.
        assertEquals(Integer.MIN_VALUE, StringUtil.sumFour(Integer.MAX_VALUE, 1, 0, 0));
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        // The expected text is ">" followed by the view's toString.
        assertEquals(">" + view, StringUtil.appendViewInfo(view, new StringBuilder(">")));
    }

    @Test
    public void remoteExceptionOfReportsTheMessageAndCause() {
        Throwable cause = new IllegalStateException("dead");
        RemoteException exception = StringUtil.remoteExceptionOf("binder gone", cause);
        // The exception carries no message; the message and cause go to the log instead.
        assertNull(exception.getMessage());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The newest log entry has to be the report made by remoteExceptionOf.
        ShadowLog.LogItem report = logs.get(logs.size() - 1);
        assertEquals("binder gone", report.msg);
        assertSame(cause, report.throwable);
    }

    @Test
    public void readInterfaceReadsTheBinderAndRecyclesTheParcel() {
        // The Stub constructor attaches the object under DESCRIPTOR, so asInterface finds this
        // same instance.
        RemoteService service = new RemoteService.Stub() {};
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(service.asBinder());
        // Rewinds so the read starts at the binder just written.
        parcel.setDataPosition(0);
        assertSame(service, StringUtil.readInterface(parcel));
        // An empty parcel is taken as the sign that readInterface recycled it.
        assertEquals(0, parcel.dataSize());
    }
}
