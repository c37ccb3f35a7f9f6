package unnamed

import android.app.Notification
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Parcel
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.work.impl.foreground.SystemForegroundService
import java.io.IOException
import java.util.concurrent.CancellationException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryAndroidPiecesTest {
    @Test
    fun parcelsAndBinderCallsTravelWithTheirCodes() {
        val parcel = Parcel.obtain()
        V40("scan", 42L, 7).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = V40.CREATOR.createFromParcel(parcel)
        assertEquals(listOf<Any?>("scan", 42L, 7), listOf(back.a, back.b, back.c))

        val answer = Py()
        val sent = mutableListOf<Any?>()
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("loader")
                sent.addAll(listOf(code, data.readStrongBinder(), data.readString(), data.readInt()))
                if (code == 7) sent += data.readLong()
                if (code == 8) sent += data.readStrongBinder()
                reply!!.writeNoException()
                reply.writeStrongBinder(answer)
                return true
            }
        }
        val proxy = V60(remote, "loader", 0)
        val w = Py()
        val results = listOf(proxy.D(w, "a", 1), proxy.F(w, "b", 2), proxy.G(w, "c", true, 9L), proxy.E(w, "d", 3, answer))
        assertEquals(List(4) { answer }, results)
        assertEquals(listOf<Any?>(2, w, "a", 1, 4, w, "b", 2, 7, w, "c", 1, 9L, 8, w, "d", 3, answer), sent)
    }

    @Test
    fun multiFunctionKindsRunTheirBodies() {
        fun run(target: Any?, kind: Int, arg: Any?) = MultiFunction(target, kind).invoke(arg)
        val self = object : ThisRef {}
        val col = object : CollectionBase {}
        val map = EntryFormatter()
        val child = View(getApplicationContext())
        val group = FrameLayout(getApplicationContext()).apply { addView(child) }
        val seen = mutableListOf<Any?>()
        val boom = IOException("boom")
        fun copy(make: (Any?) -> Any?) = run(object : AboutScreenListContent { override fun invoke(p1: Any?) = make(p1) }, 9, boom)
        val intDescriptor = DescriptorUtils.buildDescriptor("kotlin.Int", DescriptorKind.SUBTYPES, arrayOf(), MultiFunction(AnnotationHolder(), 13))
        val provider = object : ListProvider {}
        assertEquals(
            listOf("(this)", "5", listOf("a", child), "(this Collection)", "k=(this Map)", "called", 6, "ell", Unit, Unit, "x: kotlin.Int", provider),
            listOf(run(self, 0, self), run(self, 0, 5), run(listOf("a"), 1, mapOf("k" to group).entries.first()), run(col, 3, col),
                run(map, 4, mapOf("k" to map).entries.first()), run(Callback { "called" }, 5, 1), run(IntLookup { it * 2 }, 6, 3),
                run("hello", 7, CharMatcher(1, 3)), run(ResumableContinuation { seen += it }, 8, null), run(ActionCallback { seen += "acted" }, 10, null),
                run(object : DescriptorBase(arrayOf("x")) { override fun getElementDescriptor(index: Int) = intDescriptor }, 14, 0), run(provider, 11, emptyList<Any>())))
        assertEquals(listOf(Unit, "acted"), seen)
        assertEquals("java.io.IOException: boom", (copy { IllegalStateException(boom.toString()) } as Throwable).message)
        assertNull(copy { IllegalStateException("other") })
        assertNull(copy { throw IllegalStateException() })

        val cancelled = WorkerState()
        run(cancelled, 2, CancellationException())
        val failed = WorkerState()
        run(failed, 2, RuntimeException(boom))
        assertTrue(cancelled.future.isCancelled)
        assertSame(boom, assertThrows(Exception::class.java) { failed.future.get() }.cause)
        assertThrows(IllegalArgumentException::class.java) { run(WorkerState(), 2, null) }
        assertThrows(IllegalStateException::class.java) { MultiFunction(self, 0).invoke(boom as Throwable) }
    }

    @Test
    fun foregroundStartRunsOnSdk35() {
        val service = Robolectric.buildService(SystemForegroundService::class.java).get()
        val notification = Notification()
        ForegroundStartRunnable(service, 3, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC).run()
        assertSame(notification, shadowOf(service).lastForegroundNotification)
        assertEquals(listOf(3, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC), listOf(shadowOf(service).lastForegroundNotificationId, service.foregroundServiceType))
    }

    @Test
    fun composeAndAndroidPiecesRunThroughTheRealLibraries() {
        val state = mutableStateOf(0)
        val calls = mutableListOf<Any?>()
        val handles = listOf(
            SnapshotObservers.registerApplyObserver(object : SuspendFunction2 { override fun invoke(p1: Any?, p2: Any?) = calls.add("applied") }),
            SnapshotObservers.registerGlobalWriteObserver(object : AboutScreenListContent { override fun invoke(p1: Any?) = calls.add("written") }))
        for (v in 1..2) {
            state.value = v
            Snapshot.sendApplyNotifications()
            handles.forEach { it.dispose() }
        }
        val family = Class.forName("android.graphics.FontFamily").getConstructor().newInstance()
        assertNotNull(FamilyTypefaceReflection().createTypeface(family))
        val saved = VG(SavedStateHandle(mapOf("k" to 1)), 1).saveState()
        calls += SavedStateHandle.createHandle(saved, null).get<Int>("k")
        val ph = object : PH {}
        VD { p, i -> calls.addAll(listOf(p, i)) }.a(ph, 4)
        ObserverGroup(arrayOf(LongListener { calls += "first $it" }, LongListener { calls += "second $it" })).dispatch(9)
        assertEquals(listOf("written", "applied", 1, ph, 4, "first 9", "second 9"), calls)
    }
}
